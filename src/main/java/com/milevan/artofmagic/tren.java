/*
 * Generates random contents for four slots and for the choice sets that follow them, all kept in
 * shared static arrays. GenTren fills Typ, Val, Dop, Dop2 and Level for slots 0 to 3 and lowers
 * OnNabor. Generate_Nabor and Generate_NaborUpgrade fill the Nabor arrays, clear NaborSelect, set
 * NaborTyp and raise OnNabor. Power levels 1 to 3 come from GenTren_Level, which reads main.Act,
 * and candidates are redrawn in loops until every filter passes. Price and AfterBattleExp turn
 * slot contents and battle state into numbers.
 */
package com.milevan.artofmagic;

import java.util.Arrays;
import java.util.Random;

public class tren {

	/**
	 * Per-slot arrays indexed 0 to 3; GenTren sets Avl true once it has written a slot.
	 */
	public static boolean[] Avl=new boolean[4];
	/**
	 * Slot kind as GenTren writes it: 1 joker, 2 combo, 3 upgrade, 4 shar, 5 from draw 8, or 11 to
	 * 13 and 21 to 23, the same numbers Generate_Nabor accepts as Kind.
	 */
	public static int[] Typ=new int[4];
	public static int[] Val=new int[4];
	public static int[] Dop=new int[4];
	public static int[] Dop2=new int[4];
	public static int[] Level=new int[4];
	
	/**
	 * Either the Kind given to Generate_Nabor or 3 after Generate_NaborUpgrade.
	 */
	public static int NaborTyp;
	public static boolean[] NaborSelect=new boolean[6];
	/**
	 * Six entries because Generate_NaborUpgrade fills all six; Generate_Nabor fills three or five.
	 */
	public static int[] NaborVal=new int[6];
	public static int[] NaborDop=new int[6];
	public static int[] NaborDop2=new int[6];
	
	public static int NaborUpg;
	public static int NaborUpgDop;
	
	public static boolean OnNabor=false;
	
	public static boolean[] BattleAct=new boolean[3];
	
	public static boolean Generate_NaborUpgrade(int NomUpgrade, int NomDop) {
		
		int i, j;
		boolean ChoiceOk;
		// Only kind 2 stores NomDop; other kinds keep the previous NaborUpgDop.
		if (NomUpgrade == 2)NaborUpgDop=NomDop;
		
		// Entries not yet drawn read as -1.
		Arrays.fill(NaborVal,-1);
			
			for (i = 0; i <= 5; i++) {
				ChoiceOk = false;
				while (!ChoiceOk) {
					NaborVal[i] = shar.GetRandomShar();
					ChoiceOk = true;
					
					// Comparing with earlier entries only is enough to make all six indices
					// pairwise distinct.
					for (j = 0; j < i; j++) {
						if ( NaborVal[j] ==NaborVal[i])
							ChoiceOk = false;
					}
					
					// Kind 2 drops shar whose Color equals NaborUpgDop or whose Osob is 5.
					if ((NomUpgrade == 2)&(ChoiceOk)) {
						if ((shar.Color[NaborVal[i]]==NaborUpgDop)|(shar.Osob[NaborVal[i]]==5)) ChoiceOk=false;
						}
					if ((NomUpgrade == 3)&(ChoiceOk)) {
						// Kind 3 drops shar with Val 19 or more.
						if (shar.Val[NaborVal[i]]>=19)ChoiceOk=false;
					}
					if ((NomUpgrade == 4)&(ChoiceOk)) {
						if (shar.Osob[NaborVal[i]]>=3) ChoiceOk=false;
						// Each test calls GenTren_Level again, so these are independent level
						// rolls: Osob 1 is dropped when its roll gives 1, Osob 2 when its roll
						// gives 1 or 2, and Osob 3 or higher always.
						if  ((shar.Osob[NaborVal[i]]==1)&(GenTren_Level()==1)) ChoiceOk=false;
						if  ((shar.Osob[NaborVal[i]]==2)&(GenTren_Level()<=2)) ChoiceOk=false;
					}
					if ((NomUpgrade == 5)&(ChoiceOk)) {
						// Kind 5 drops shar with Osob 6.
						if (shar.Osob[NaborVal[i]]==6) ChoiceOk=false;
					}
					
				
				}
				
			}
		
		Arrays.fill(NaborSelect,false);
		
		// 3 is the same number GenTren uses as Typ for upgrade slots.
		NaborTyp=3;
		NaborUpg=NomUpgrade;
		OnNabor=true;
		return true;
	}
	
	public static boolean Generate_Nabor(int Kind, int Level) {
	
		
		int RazmerNabor;
		int i;
		boolean ChoiceOk;
		int[] Shar3=new int[3];
		
		// Kinds below 20 draw three entries, others five; e.g. Kind 22 draws five combos.
		if (Kind<20)RazmerNabor=3; else RazmerNabor=5;
		
		if ((Kind==11)|(Kind==21)) {
			for (i = 0; i <= RazmerNabor-1; i++) {
				NaborVal[i]=GenTren_Joker(Level);
				// NaborDop keeps the level each joker was drawn for.
				NaborDop[i]=Level;
			}
		}
		
		if ((Kind==12)|(Kind==22)) {
			ChoiceOk=false;
			// The whole set is redrawn until no two entries match, so five combos must all differ
			// among the 11 numbers GenTren_Combo returns.
			while (!ChoiceOk) {
				for (i = 0; i <= RazmerNabor-1; i++) {
					NaborVal[i]=GenTren_Combo(Level);
				}
				ChoiceOk=true;
				for (i = 0; i <= RazmerNabor-1; i++) {
					for (int j = 0; j <= RazmerNabor-1; j++) {
							if ((NaborVal[i]==NaborVal[j])&(i!=j)) ChoiceOk=false;
					}
				}
			}
		}
		
		if ((Kind==13)|(Kind==23)) {
			for (i = 0; i <= RazmerNabor-1; i++) {
				Shar3=GenTren_Shar(Level);
				NaborVal[i]=Shar3[0];
				NaborDop[i]=Shar3[1];
				NaborDop2[i]=Shar3[2];
			}
		}
		
		Arrays.fill(NaborSelect,false);
		
		NaborTyp=Kind;
		OnNabor=true;
		return true;
	}
	
	/**
	 * Maps one roll of 1 to 4 to a level by act: Act 2 gives level 2 one time in four, Act 3 half
	 * the time, Act 5 gives level 3 half the time, Act 6 three times in four.
	 */
	public static int GenTren_Level() {
	
		Random rnd = new Random();
		int Popal=rnd.nextInt(4)+1;
		int RLevel=1;
		
		// Act 0 or 1 gives level 1, and any Act above 6 also keeps the default 1.
		if (main.Act<=1)RLevel=1;
		
		if (main.Act==2) {
			if (Popal<=3) RLevel=1; else RLevel=2;
		}
		
		if (main.Act==3) {
			if (Popal<=2) RLevel=1; else RLevel=2;
		}
		
		// Act 4 gives level 1 one time in four, level 2 two in four and level 3 one in four.
		if (main.Act==4) {
			if (Popal==1) RLevel=1;
			if ((Popal==3)|(Popal==2)) RLevel=2;
			if (Popal==4) RLevel=3;
		}
		
		if (main.Act==5) {
			if (Popal<=2) RLevel=2; else RLevel=3;
		}
		
		if (main.Act==6) {
			if (Popal<=1) RLevel=2; else RLevel=3;
		}
		
		return RLevel;
	}
	
	/**
	 * Returns a combo number from 1 to 11 whose shar.ComboLevel suits RLevel.
	 */
	public static int GenTren_Combo(int RLevel) {
		
		Random rnd = new Random();
		int Combo;
		boolean ChoiceOk;
		
		/*** Выбираем тип комбо */
		
		ChoiceOk=false;
		Combo=0;
		while (!ChoiceOk) {
			Combo=rnd.nextInt(11)+1;
			ChoiceOk = true;
			// Combos 1 and 11 are refused half the time, so when allowed they come up at half the
			// rate of the others.
			if (((Combo==11)|(Combo==1))&(rnd.nextInt(2)==1))ChoiceOk=false;
			// Combos with ComboLevel of RLevel+2 or more are refused; e.g. at level 2 only
			// ComboLevel 3 or lower passes.
			if ((RLevel==1)&(shar.ComboLevel[Combo]>=3)) ChoiceOk=false;
			if ((RLevel==2)&(shar.ComboLevel[Combo]>=4)) ChoiceOk=false;
			if ((RLevel==3)&(shar.ComboLevel[Combo]>=5)) ChoiceOk=false;
			
		}
		return Combo;
	}
	
	/**
	 * Returns three numbers: a value, a second number from 1 to 4 (5 for kind 5) and a kind that
	 * ends up in Dop2 or NaborDop2.
	 */
	public static int[] GenTren_Shar(int RLevel) {
		
		Random rnd = new Random();
		int[] RezShar=new int[3];
		int Popal;
		
		
		/*** Выбираем тип шара */
		
		Popal=rnd.nextInt(10)+1;
		// Level 1 on a roll of 1 to 10: 1 to 4 give kind 1, 5 gives kind 4 or 5, 6 to 10 give kind
		// 0.
		if (RLevel==1) {
			if (Popal<=4)RezShar[2]=1;
			if (Popal==5)RezShar[2]=rnd.nextInt(2)+4;
			if (Popal>5)RezShar[2]=0;
		}
		if (RLevel==2) {
			if (Popal<=5)RezShar[2]=2;
			if (Popal==6)RezShar[2]=4;
			if (Popal==7)RezShar[2]=5;
			// Roll 8 sets no kind here, so at level 2 kind 0 comes up one time in ten.
			if (Popal>8)RezShar[2]=1;
		}
		if (RLevel==3) {
			if (Popal<=4)RezShar[2]=3; 
			if (Popal==5)RezShar[2]=2;
			if (Popal>=6)RezShar[2]=6;
		}
		
		// Kind 0 draws a value from 10 to 16 and any other kind one from 5 to 16.
		if (RezShar[2]==0) {
			RezShar[0]=rnd.nextInt(7)+10;
			RezShar[1]=rnd.nextInt(4)+1;
		}
		
		if (RezShar[2]>0) {
			RezShar[0]=rnd.nextInt(12)+5;
			RezShar[1]=rnd.nextInt(4)+1;
		}
		
		// Kind 5 replaces both numbers with value 0 and second number 5.
		if (RezShar[2]==5) {
			RezShar[0]=0;
			RezShar[1]=5;
		}
		
		return RezShar;
	}
	
	
	
	public static void GenTren() {
		
		int SlotNom, Popal;
		boolean ChoiceOk;
		int RLevel;
		int[] Shar3=new int[3];
		int ShComb;
		int UpgradeKind;
		
		OnNabor=false;
		Random rnd = new Random();
		
		// RLevel - Power level
		
		for (SlotNom=0;  SlotNom<=3; SlotNom++) {
			Avl[SlotNom]=false;
			
			// Each slot rolls its own level.
			RLevel=GenTren_Level();
			
			ChoiceOk=false;
			while (!ChoiceOk) {
				// Redraw once unless the first draw is an upgrade
				Popal=rnd.nextInt(8)+1;
				// The upgrade draw 3 thus comes out at 1/8 + 7/64 = 15/64, against 7/64 for each
				// other number.
				if (Popal!=3)Popal=rnd.nextInt(8)+1;
				ChoiceOk=true;
				
				// Draws 5 to 7 are refused half the time, and the loop draws again.
				if ((Popal>=5)&(Popal<=7)&(rnd.nextInt(2)==1))ChoiceOk=false;
				
				// Earlier slots are final, so at most one of the four slots ends with Typ 5.
				if (Popal==8)
					for (int i=0; i<SlotNom; i++) {
						if (Typ[i]==5)ChoiceOk=false;	
					}
				
				if (Popal==1) {
					Typ[SlotNom]=1;
					Val[SlotNom]=GenTren_Joker(RLevel);
					Dop[SlotNom]=RLevel;
					Level[SlotNom]=RLevel;
					Avl[SlotNom]=true;
				}
				
				if (Popal==4) {
					Shar3=GenTren_Shar(RLevel);
					Typ[SlotNom]=4;
					Val[SlotNom]=Shar3[0];
					Dop[SlotNom]=Shar3[1];
					Dop2[SlotNom]=Shar3[2];
					
					Level[SlotNom]=RLevel;
					Avl[SlotNom]=true;
				}
				
				if (Popal==2){
					ShComb=GenTren_Combo(RLevel);
					if (ShComb>0) {
						Typ[SlotNom]=2;
						Val[SlotNom]=ShComb;
						
						Level[SlotNom]=RLevel;
						Avl[SlotNom]=true;
					}
				}
				
				if (Popal==3) {
					UpgradeKind=rnd.nextInt(4)+1;
					// Upgrade kind is 1 to 4, and at level 3 it becomes 5 one time in three.
					if ((RLevel==3)&(rnd.nextInt(3)==1))UpgradeKind=5;
					
					Typ[SlotNom]=3;
					Val[SlotNom]=UpgradeKind;
					Dop[SlotNom]=rnd.nextInt(4)+1;
					
					Level[SlotNom]=RLevel;
					Avl[SlotNom]=true;
				}
				
				if ((Popal>=5)&(Popal<=7)) {
					// Draws 5 to 7 become 11 to 13 or 21 to 23 with equal odds; e.g. draw 6 gives
					// 12 or 22.
					if (rnd.nextInt(2)==1) Typ[SlotNom]=Popal+6; else Typ[SlotNom]=Popal+16;
					Level[SlotNom]=RLevel;
					Avl[SlotNom]=true;
				}
				
				if (Popal==8) {
					Typ[SlotNom]=5;
					
					Val[SlotNom]=rnd.nextInt(13)+1;
					// Rolls 1 to 3 keep their value, 4 to 6 become 4, 7 and 8 become 5 and 6, and
					// 9 to 13 become 7, so Val 7 comes up 5 times in 13.
					if ((Val[SlotNom]>=4)&(Val[SlotNom]<=6))Val[SlotNom]=4; 
					if ((Val[SlotNom]==8)|(Val[SlotNom]==7))Val[SlotNom]=Val[SlotNom]-2;
					if (Val[SlotNom]>=9) Val[SlotNom]=7;
					
					
					
					Level[SlotNom]=RLevel;
					Avl[SlotNom]=true;
				}
				
				
			}
			
			
		
		}
		
		
	}
	
	/**
	 * Draws a joker type for RLevel by first picking one of four groups from a roll of 1 to 6,
	 * with the special group taking half of all rolls.
	 */
	public static int GenTren_Joker(int RLevel) {

		boolean ChoiceOk;
		Random rnd = new Random();
		int Popal;
		int JokerTyp;
		
		ChoiceOk=false;
		JokerTyp=0;
		while (!ChoiceOk) {
				Popal=rnd.nextInt(6)+1;
				
				
				if (Popal==1)JokerTyp=rnd.nextInt(4)+1; //Simple
				
				if (Popal==2) { //combo
					JokerTyp=rnd.nextInt(9)+1;
					// Roll 9 becomes joker.BARM, and rolls 1 to 8 become 5 to 12.
					if (JokerTyp==9)JokerTyp=joker.BARM; else JokerTyp=JokerTyp+4;
				}
				
				if (Popal==3)JokerTyp=rnd.nextInt(7)+13; //Stable
				
				if (Popal>=4) { //Special
					// Types 20 to 39, with joker.BARM swapped for joker.PUSTIC.
					JokerTyp=rnd.nextInt(20)+20;
					if (JokerTyp==joker.BARM)JokerTyp=joker.PUSTIC;
					
					// ANGEL and APOSTLE need level 3; at level 3 every other special type is
					// refused half the time, and the BKIC to BLEARN range is barred at level 1.
					ChoiceOk = !(((JokerTyp==joker.ANGEL)|(JokerTyp==joker.APOSTLE))&(RLevel<3));
					if ((!((JokerTyp==joker.ANGEL)|(JokerTyp==joker.APOSTLE)))&(RLevel==3)&(rnd.nextInt(2)==1)) ChoiceOk=false;
					if ((JokerTyp>=joker.BKIC)&(JokerTyp<=joker.BLEARN)&(RLevel==1)) ChoiceOk=false;
				}
				else ChoiceOk=true;
						
				// В руке или уже есть с таким уровнем
					for (int i=0; i<=joker.MaxKol-1; i++) {
						// This check covers every group, and it runs over all MaxKol entries of
						// joker.Typ.
						if ((JokerTyp==joker.Typ[i])&(RLevel<=joker.Level[i])) ChoiceOk=false;
					}
			}
		return JokerTyp;
	}
	
	
	
public static int AfterBattleExp(int Kind) {
	
	int Rez=0;
	
	if (Kind==1) { //Basic
		// With Act 3 this gives 15 when soper.Lives is above 0, else 5.
		if (soper.Lives>0) Rez=(main.Act+2)*3; else Rez=main.Act+2;
	}
	
	if (Kind==2)Rez=shar.OstAttack;
	
	if (Kind==3) {
		// Only InPlay indices above 0 are looked up, and each BLEARN among them adds 3.
		for (int i=1; i<=joker.MaxHave(); i++) {
			int Nom=joker.InPlay[i];
			if (Nom>0)
				if (joker.Typ[Nom]==joker.BLEARN) Rez=Rez+3;
		}
		if (soper.Osob>0)Rez=Rez+3; 
		
		// HeroClass entries 0 to ActCount-2 each add 2 when equal to 5.
		for (int i=0; i<=main.ActCount-2; i++) {
			if (main.HeroClass[i]==5)Rez=Rez+2;
		}
	 
	}
	
	return Rez;
}

/**
 * Num is a slot index from 0 to 3; the cost depends on the slot's Typ and Level, and any other Typ
 * costs 0.
 */
public static int Price(int Num) {
	int Rez=0;
	int Typ=tren.Typ[Num];
	if ((Typ==11)|(Typ==1)|(Typ==21)) {
		Rez=0;
		if (Level[Num]==1)Rez=6;
		if (Level[Num]==2)Rez=10;
		if (Level[Num]==3)Rez=16;
	}
	if ((Typ==2)|(Typ==12)|(Typ==22)) {
		Rez=0;
		if (Level[Num]==1)Rez=5;
		if (Level[Num]==2)Rez=7;
		if (Level[Num]==3)Rez=9;
	}
	if ((Typ==4)|(Typ==13)|(Typ==23)) {
		Rez=0;
		if (Level[Num]==1)Rez=3;
		if (Level[Num]==2)Rez=4;
		if (Level[Num]==3)Rez=6;
	}
	if (Typ==3) {
		Rez=0;
		if (Level[Num]==1)Rez=6;
		if (Level[Num]==2)Rez=10;
		if (Level[Num]==3)Rez=16;
	}
	if (Typ==5) {
		Rez=0;
		// Val 1 to 3 costs Level+2, e.g. 5 at level 3.
		if ((Val[Num]<=3)&(Val[Num]>=1))Rez=Level[Num]+2;
		if (Val[Num]==4)Rez=2;
		if (Val[Num]==5)Rez=0;
		if (Val[Num]==6)Rez=0;
		if (Val[Num]==7)Rez=0;
	}
	// Types 11 to 19 cost 80 percent, rounded, and types 21 to 29 cost 160 percent; e.g. Typ 12 at
	// level 3 costs 9*0.8 = 7.2, rounded to 7, and Typ 21 at level 2 costs 10*1.6 = 16.
	if ((Typ>=11)&(Typ<=19))Rez=Math.round(Rez*0.8f);
	if ((Typ>=21)&(Typ<=29))Rez=Math.round(Rez*1.6f);
	
	return Rez;
}
	
}
