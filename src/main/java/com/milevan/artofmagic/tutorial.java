/*
 * Builds a fixed tutorial state: it resets act, experience, combo levels and jokers, rebuilds a
 * 56-entry shar deck, starts a battle and then forces a known hand, which TutorialSharGen later
 * changes slot by slot.
 */
package com.milevan.artofmagic;

import java.util.Arrays;

public class tutorial {

	public static int NomNeed;
	
	public static void StartTutorial() {
		
		int Nom=0;
		
		NomNeed=1;
		main.Act=0;
		main.ActDay=1;
		joker.Exp=8;
		
		Arrays.fill(shar.Avl,false);
	
		Arrays.fill(shar.ComboLevel,1);
	
		Arrays.fill(joker.Typ,0);
		joker.Typ[1]=joker.AF;
	
		Arrays.fill(joker.Level,1);
		Arrays.fill(joker.InPlay,0);
		joker.InPlay[1]=1;
	
	// Index = (color-1)*14 + (j-4); e.g. color 2 with j 4 is index 14 and has Val 0.
	for(int i = 1; i <= 4; i++) 
	{
		for(int j = 4; j <= 17; j++)
		{
			shar.Color[Nom]=i; 
			shar.Val[Nom]=j;
			if (j == 4) shar.Val[Nom]=0;
			shar.Osob[Nom]=0;
			shar.Avl[Nom]=true;
			Nom++;
		}
	}	


	soper.GetSoper();
	main.BeforeBattle();
	
	// These assignments come after main.BeforeBattle, so they are the values left in place.
	shar.OstAttack=3;
	shar.OstDefend=2;
	shar.CurHand=7;
	
	for(int i = 1; i <= shar.CurHand; i++)
	{
		if (i==1) shar.Hand[i]=1;
		if (i==2) shar.Hand[i]=34;
		if (i==3) shar.Hand[i]=5;
		if (i==4) shar.Hand[i]=15;
		if (i==5) shar.Hand[i]=41;
		if (i==6) shar.Hand[i]=30;
		if (i==7) shar.Hand[i]=19;
	}
	}		
			
	/**
	 * Dop 1 to 3 overwrite only the listed hand slots; any other Dop changes nothing.
	 */
	public static void TutorialSharGen(int Dop)
	{
		if (Dop==1) {
			shar.Hand[1]=3;
			shar.Hand[3]=27;
			shar.Hand[4]=43;
			shar.Hand[7]=38;
		}	
		if (Dop==2) {
			shar.Hand[2]=4;
			shar.Hand[5]=23;
			shar.Hand[6]=36;
			shar.Hand[7]=25;
		}	
		if (Dop==3) {
			shar.Hand[1]=2;
			shar.Hand[2]=49;
			shar.Hand[3]=37;
			shar.Hand[4]=31;
			shar.Hand[5]=24;
		}	
		
	}
	
}
