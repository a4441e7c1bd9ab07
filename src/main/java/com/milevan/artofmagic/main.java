/*
 * Holds the global state of a run (act, day, chosen hero classes, game seed) and drives its flow.
 * StartNewGame resets this state and builds the first day. BeforeBattle combines classes,
 * creatures in play, training and the opponent's feature into the starting attacks, defences and
 * hand size. AfterBattle records the result and advances the day and the act. Other classes read
 * these statics, so act and day must change before the next opponent and training are generated.
 */
package com.milevan.artofmagic;

import java.util.Arrays;
import java.util.Random;

public class main {
	/**
	 * Class taken in each act, indexed by act minus one. BeforeBattle reads entries 0..Act-1, and
	 * zero means no class.
	 */
	public static int[] HeroClass = new int[6];
	
	
	/**
	 * The two distinct class numbers (1..8) offered by GetHeroClassSelect.
	 */
	public static int[] HeroClassSelect = new int[2];
	
	public static int[] HistoryCombo = new int[3];
	
	
	
	public static int GameID;
	public static String HeroClass_Nam(int Num){
		if(Num==1)return "Боевой маг";
		if(Num==2)return "Ворожей";
		if(Num==3)return "Колдун";
		if(Num==4)return "Шаман";
		if(Num==5)return "Чернокнижник";
		if(Num==6)return "Чародей";
		if(Num==7)return "Ведун";
		if(Num==8)return "Ведьмак";
		return "-";
	}
	public static String HeroClass_Opis(int Num){
		if(Num==1)return "Может произвести на 1 атаку заклинанием больше";
		if(Num==2)return "Получает 2 дополнительных защитных действия";
		if(Num==3)return "Получает дополнительный кристалл в руке";
		if(Num==4)return "Позволяет использовать на 1 существо больше";
		if(Num==5)return "Получает по 2 опыта дополнительно после каждого боя";
		if(Num==6)return "Не получает штраф за 3 одинаковых волшебства подряд";
		if(Num==7)return "Не добавляет кристаллы без силы или стихии в конце акта и удаляет имеющиеся";
		if(Num==8)return "Уменьшает жизни соперников без особенностей на 20%";
		return "-";
	}
	
	
	
	
	
	
	public static int GameSpeed = 100;
	
	public static int YourFace = 1;
	
	public static String YourName = "";
	
	public static String CifraInRoman(int n){
		if(n==1)return "I";
		if(n==2)return "II";
		if(n==3)return "III";
		if(n==4)return "IV";
		if(n==5)return "V";
		if(n==6)return "VI";
		if(n==7)return "VII";
		return "-";
	}
	
	public static int Act = 1;
	public static int ActDay = 1;	
	public static int ActCount = 6;
	/**
	 * Every act before the last lasts 8 days, and the final act lasts 10.
	 */
	public static int DaysInAct(){
		if(Act<ActCount){
			return 8;
		}else{
			return 10;
		}
	}
	/**
	 * Returns 3 during the final act. Otherwise it returns 1 if any earlier day of the current act
	 * was lost, 2 on the act's last day and 0 in all other cases. The loss check comes first, so a
	 * lost day outranks reaching the last day.
	 */
	public static int LoseStatus(){
		if(Act==ActCount)return 3;
		for(int i=1;i<=ActDay-1;++i){
			if(statis.LostDay[i])return 1;
		}
		if(ActDay==DaysInAct())return 2;
		return 0;
	}
	
	public static boolean InBattle;
	public static float AttackStr;
	public static float AttackToc;
	public static int IntroNum;
	
	public static void StartNewGame(){
		Arrays.fill(HeroClass, 0);
		Act = 1;
		ActDay = 1;
		joker.Exp = 10;
		Arrays.fill(statis.LostDay, false);
		ActCount = 6;
		tutorial.NomNeed=0;
		
		
		Random rand = new Random();
		// Range 1..900000. It seeds the opponent generator, so it must be set before
		// soper.GetSoper below.
		GameID = rand.nextInt(900000)+1;
		
		shar.StartNewGame();
		joker.StartNewGame();
		tren.GenTren();
		soper.GetSoper();
	}
	
	public static void GetHeroClassSelect(){
		Random rand = new Random();
		boolean OK;
		
		while(true){
			OK = false;
			
			// Roll two distinct classes until the choice fits the classes already taken
			while(!OK){
				for(int i=0;i<=1;++i){
					HeroClassSelect[i]=rand.nextInt(8)+1;
				}
				// On act 2 the first option is always class 3; the second is still rolled and is
				// rerolled if it repeats 3.
				if(Act==2){
					HeroClassSelect[0]=3;
				}
				
				
				OK = true;
				for(int i=0;i<=1;++i){
					for(int i2=0;i2<=1;++i2){
						if((HeroClassSelect[i]==HeroClassSelect[i2])&(i!=i2)){
							OK=false;
						}
					}
				}
				
				// TakenFirst and TakenSecond count how often each offered class was already taken in
				// earlier acts (HeroClass[0..Act-3]). Classes 6 and 7 may be held once, others at most
				// twice.
				int TakenFirst=0;
				int TakenSecond=0;
				for(int i=0;i<=Act-3;++i){
					if(HeroClass[i]==HeroClassSelect[0])TakenFirst+=1;
					if(HeroClass[i]==HeroClassSelect[1])TakenSecond+=1;
				}
				if((HeroClassSelect[0] == 7|HeroClassSelect[0] == 6)&TakenFirst>=1)OK=false;
				if((HeroClassSelect[1] == 7|HeroClassSelect[1] == 6)&TakenSecond>=1)OK=false;
				
				if((TakenFirst>=2)|(TakenSecond>=2))OK=false;
			}
			
			return;
		}
	}
	
	public static void AfterBattle(){
		// Experience is summed over all three training slots.
		joker.Exp += tren.AfterBattleExp(1)+tren.AfterBattleExp(2)+tren.AfterBattleExp(3);
		// Lives above zero mean the opponent survived, and LoseStatus later counts this as a lost
		// day.
		if(soper.Lives>0)statis.LostDay[ActDay] = true;
		for(int i=0;i<=2;++i){
			tren.BattleAct[i]=false;
		}
		
		ActDay+=1;
		// Passing the act's day count starts the next act, clears its lost days and offers a new
		// class pair. For example, after day 8 of act 2 the game moves to act 3 day 1.
		if(ActDay>DaysInAct()){
			Act+=1;
			ActDay=1;
			Arrays.fill(statis.LostDay, false);
			
			
			GetHeroClassSelect();
		}
		
		// These are regenerated only after Act and ActDay change, because GetSoper reads them.
		tren.GenTren();
		soper.GetSoper();
	}
	public static void BeforeBattle(){
		// Base values before bonuses are 4 attacks, 4 defences and 7 crystals in hand.
		shar.StartAttack = 4;
		shar.StartDefend = 4;
		shar.CurHand = 7;
		
		for(int i=0;i<=Act-1;++i){
			if(HeroClass[i]==1)shar.StartAttack++;
			if(HeroClass[i]==2)shar.StartDefend+=2;
			if(HeroClass[i]==3)shar.CurHand++;
		}
		for(int i=1;i<=joker.MaxHave();++i){
			int T = joker.InPlay[i];
			if(T>0){
				if(joker.Typ[T]==joker.BKIC)shar.StartAttack++;
				if(joker.Typ[T]==joker.BDEFEND)shar.StartDefend+=2;
				if(joker.Typ[T]==joker.BCONTROL)shar.CurHand++;
			}
		}
		if(tren.BattleAct[0])shar.StartAttack+=1;
		if(tren.BattleAct[1])shar.StartDefend+=2;
		if(tren.BattleAct[2])shar.CurHand+=1;
		
		// Opponent features apply after all bonuses, so feature 6 removes every defence gained.
		// The boss feature 31 doubles the summed totals, e.g. 5 attacks become 10.
		if(soper.Osob==6)shar.StartDefend = 0;
		if(soper.Osob==10)shar.StartAttack--;
		if(soper.Osob==11)shar.StartDefend -= 2;
		if(soper.Osob==12)shar.CurHand--;
		if(soper.Osob==31){
			shar.StartAttack *= 2;
			shar.StartDefend *= 2;
		}
		
		if(shar.CurHand>10)shar.CurHand = 10;
		
		// Class 8 cuts a featureless opponent's lives by 20% each time it was taken, compounding:
		// 1000 becomes 800, then 640.
		if(soper.Osob==0){
			for(int i=0;i<=Act-1;++i){
				if(HeroClass[i]==8){
					soper.Lives = (int) Math.round(soper.Lives*0.8);
				}
			}
		}
		// AbsLives records lives after these reductions, and the remaining attack and defence
		// counters start at their maxima.
		soper.AbsLives=soper.Lives;
		shar.OstAttack = shar.StartAttack;
		shar.OstDefend = shar.StartDefend;

		shar.BeforeBattle();
	}
}
