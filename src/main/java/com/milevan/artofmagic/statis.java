/*
 * Holds eleven static LostDay flags in one program-wide shared array.
 */
package com.milevan.artofmagic;

public class statis {
	
 public static boolean[] LostDay=new boolean[11];
	
	
}
