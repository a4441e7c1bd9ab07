/*
 * Chooses and describes the day's opponent. LoadSoper derives the opponent's id, feature and lives
 * from the act, the day and the game seed, and GetSoper copies that result into the static fields
 * read around battle. A given game, act and day always yield the same feature, because the random
 * generator is seeded from these values. OsobLivesKoef scales lives by feature, so restricting
 * features give fewer lives and the boss more.
 */
package com.milevan.artofmagic;

import java.util.Random;

public class soper {
	public static int CurID;
	/**
	 * Unknown numbers give an empty string.
	 */
	public static String Nam(int Num){
		if(Num==0)return "Каменный голем";
		if(Num==1)return "Талантливая ученица";
		if(Num==2)return "Талантливый ученик";
		if(Num==3)return "Елена";
		if(Num==4)return "Кристоф";
		if(Num==5)return "Однокурсник";
		if(Num==18)return "Однокурсница";
		if(Num==6)return "София";
		if(Num==7)return "Освальд";
		if(Num==8)return "Жабокряк";
		if(Num==9)return "Жабокряк - вождь";
		if(Num==10)return "Волколак";
		if(Num==11)return "Волколак - альфа";
		if(Num==12)return "Имп";
		if(Num==13)return "Умертвие";
		if(Num==14)return "Страхоглаз";
		if(Num==15)return "Злопрыл";
		if(Num==16)return "Шершун";
		if(Num==17)return "Зломаг";
		return "";
	}
	
	/**
	 * main.BeforeBattle sets this equal to Lives after any class reductions.
	 */
	public static int AbsLives;
	public static int Lives;
	
	public static int Osob;
	public static String OsobInfo(int NumOsob){
		if(NumOsob==-1)return "Учебная машина для тренировок";
		
		if(NumOsob==0)return "-";
		if(NumOsob==1)return "Элементаль Земли - нельзя играть земляные кристаллы";
		if(NumOsob==2)return "Элементаль Воды - нельзя играть водные кристаллы";
		if(NumOsob==3)return "Элементаль Огня - нельзя играть огненные кристаллы";
		if(NumOsob==4)return "Элементаль Воздуха - нельзя играть воздушные кристаллы";
		if(NumOsob==5)return "Гигант - атаки должны содержать 5 кристаллов";
		if(NumOsob==6)return "Смертоносный - в этом бою нельзя защищаться";
		if(NumOsob==7)return "Мастер Магии - нельзя играть заклинание 2 раза подряд";
		if(NumOsob==8)return "Быстрый - меняет все кристаллы после атаки";
		if(NumOsob==9)return "Друид - можете взять на бой только 1 существо";
		if(NumOsob==10)return "Ветеран - в бою с ним имеете на 1 атаку меньше";
		if(NumOsob==11)return "Безжалостный - в бою с ним имеете на 2 защиты меньше";
		if(NumOsob==12)return "Жуткий - в бою с ним используете на 1 кристалл меньше";
		if(NumOsob==31)return "Босс - очень много жизней, но число атак и защит удваивается";
		return "-";
	}
	
	/**
	 * Returns {opponent id, feature, lives}. Lives grow per day within each act, e.g. act 3 day 5
	 * gives 3000+150*4 = 3600; acts outside 1..6 keep 1500.
	 */
	public static int[] LoadSoper(int Act,int Day){
		int CId=0;
		int COsob;
		int CLives = 1500;
		
		//{врагов=CId,особенности враг=COsob,жизни враг=CLives}
		
		if(Act == 1)CLives = 1000+100*(Day-1);
		if(Act == 2)CLives = 2000+100*(Day-1);
		if(Act == 3)CLives = 3000+150*(Day-1);
		if(Act == 4)CLives = 4000+200*(Day-1);
		if(Act == 5)CLives = 5000+250*(Day-1);
		if(Act == 6)CLives = 6000+500*(Day-1);
		
		// Day+Act*20 stays distinct across acts while days remain below 20, so each day of a game
		// gets its own repeatable sequence.
		Random rand = new Random(main.GameID+Day+Act*20);
		
		// The ternary sets 1 or 0 for every day, and the next lines override days 2, 4, 5, 7 and
		// 8.
		if(Act == 1)CId=Day==1|Day==3|Day==6?1:0;
		if(Act == 1)if(Day==2|Day==5|Day==7)CId=2;
		if(Act == 1)if(Day==4)CId=3;
		if(Act == 1)if(Day==8)CId=4;
		
		if(Act == 2)if(Day==1|Day==3|Day==6)CId=5;
		if(Act == 2)if(Day==2|Day==5|Day==7)CId=18;
		if(Act == 2)if(Day==4)CId=6;
		if(Act == 2)if(Day==8)CId=7;
		
		if(Act == 3)CId=Day==4|Day==8?9:8;
		
		if(Act == 4)CId=Day==4|Day==8?11:10;
		
		if(Act == 5)CId=Day==4|Day==8?13:12;
		
		if(Act == 6)CId=Day==10?17:14;
		if(Act == 6)if(Day==8|Day==4)CId=16;
		if(Act == 6)if(Day==2|Day==6)CId=15;
		
		COsob=0;
		// In acts 1 to 5, days 4 and 8 get a random feature 1..12; all other days have none (0).
		if((Act>=1)&(Act<=5)&((Day==4)|(Day==8))){
			COsob=rand.nextInt(12)+1;
		}
		
		// In act 6 every even day gets a feature. Day 10 is then overwritten with the boss feature
		// 31.
		if((Act == 6)&(Day%2==0)){
			COsob=rand.nextInt(12)+1;
			if(Day==10)COsob=31;
		}
		
		
		// Lives are divided by the feature's factor and rounded, e.g. act 1 day 4 with feature 6
		// gives 1300/2 = 650, and the act 6 boss gives 10500/0.5 = 21000.
		return new int[]{CId,COsob,(int) Math.round(CLives/OsobLivesKoef(COsob))};
	}
	public static void GetSoper(){
		// Reads main.Act and main.ActDay, so it must run after they are advanced.
		int[] t=LoadSoper(main.Act,main.ActDay);
		CurID = t[0];
		Osob = t[1];
		Lives = t[2];
	}
	
	/**
	 * Factors above 1 lower lives for features that restrict the player, 0.5 doubles them for the
	 * boss, and any other value, including 0, gives 1.
	 */
	public static double OsobLivesKoef(int COsob){
		if((COsob<=4)&(COsob>=1))return 1.5;
		if(COsob==5)return 1.15;
		if(COsob==6)return 2;
		if(COsob==7)return 2;
		if(COsob==8)return 1.15;
		if(COsob==9)return 2;
		if(COsob==10)return 1.25;
		if(COsob==11)return 1.25;
		if(COsob==12)return 1.25;
		if(COsob==31)return 0.5;
		return 1;
	}
	
	
}
