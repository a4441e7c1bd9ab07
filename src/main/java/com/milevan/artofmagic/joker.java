/*
 * Keeps the player's collection of jokers as parallel type-code and level arrays, plus the play
 * slots that refer to them. It turns each slotted joker into strength and accuracy bonuses for the
 * spell being cast. Slots in InPlay hold list indices into Typ and Level rather than type codes,
 * so ResortJokers must renumber slots whenever it compacts the list. The bonus lookups read the
 * hand, selection and combo from shar, the opponent trait from soper, and the party and combo
 * history from main, while MaxHave bounds which slots count. Nam and Opis give the display name
 * and description text for a type code and level.
 */
package com.milevan.artofmagic;

import java.util.Arrays;

public class joker {
	/**
	 * MaxKol sizes Typ and Level, and ResortJokers works on entries 1 through MaxKol-1, so the
	 * list holds eight jokers at the current value. Exp starts at 10 in StartNewGame.
	 */
	public static int MaxKol = 9, Exp;
	//максимальное количество дженокров

	public static final int AG = 1, AW = 2, AF = 3, AA = 4, BALL = 5, BARROW = 6, BTWOBALL = 7, BPUNCH = 8, BMOVECONTROL = 9,
			BEXPLOSE = 10, BSWORD = 11, BBOTH = 12, BARM = 39, FLIGHT5 = 13, FLIGHT7 = 14, FLIGHT9 = 15, FLIGHT11 = 16,
			FLIGHT13 = 17, FLIGHT15 = 18, FLIGHT17 = 19, ELEG = 20, ELEW = 21, ELEF = 22, ELEA = 23, ENOCHET = 24,
			ENECHET = 25, RAIN = 26, ONECOCK = 27, HIMERA = 28, FAIRKIC = 29, JAR = 30, BKIC = 31, BDEFEND = 32,
			BCONTROL = 33, BLEARN = 34, ANGEL = 35, APOSTLE = 36, IMPS = 37, IMPV = 38, PUSTIC = 40;
			
	/**
	 * Slots 1 to 6 each hold a list index into Typ and Level, with 0 marking an empty slot; index
	 * 0 is not used by the loops here, and 6 matches the cap in MaxHave.
	 */
	public static int InPlay[] = new int [7];
	public static int Level[] = new int [MaxKol], Typ[] = new int [MaxKol];
	//Typ - код карты дженокра. Level - уровень карты дженокра 
	
	public static int MaxHave () {
		//максимально допустимое число используемых дженокров
		int MH = 4;
		// Each hero among the first ActCount with HeroClass 4 adds one slot, e.g. two such heroes
		// give 6.
		for (int pl = 0; pl <= main.ActCount-1; pl++) if (main.HeroClass[pl] == 4) MH++;	
		// Opponent trait 9 overrides the party bonus; because this runs before the cap, the result
		// is exactly 1.
		if (soper.Osob == 9) MH=1;
		if (MH > 6) MH = 6;
		return MH;
		
	}
	
	public static int CurHave () {
		//Сколько дженокров сейчас используется
		int CH=0;
		// Every slot counts: against trait 9 MaxHave is 1, and creatures in play beyond it must show.
		for (int i=1; i <= 6; i++) if (InPlay[i] > 0) CH++; 
		return CH;		
	}
	
	/**
	 * Jok is a list position, not a type code, and only slots 1 to MaxHave() are checked, so a
	 * joker parked in a slot beyond the current limit reports false.
	 */
	public static boolean IsInPlay (int Jok) {
		//проверка - есть ли карта дженокра в списке разыгрываемых
		for (int i=1; i <= MaxHave(); i++) if (InPlay[i] == Jok) return true;
		return false;		
	}
	
	/**
	 * Compacts the collection by shifting entries down over each empty type, then closes gaps in
	 * the slot list.
	 */
	public static void ResortJokers () {
		//вызываемая после очередного изменения списка дженокров
		//пересортировываем дженокры, чтобы все новые были непрерывным списком
		for (int i = 1; i <= MaxKol-2; i++) if (Typ[i] == 0) {
			// Example: with Typ[1..4] = 5, 0, 13, 20 and a slot holding 3, at i=2 entry 3 is
			// copied to 2 and entry 4 to 3, and so on to the end, after which Typ[8] is cleared.
			for (int j = i; j <= MaxKol-2; j++) {
				Typ[j] = Typ[j+1]; Level[j] = Level[j+1];
				// Renumbering in the same pass keeps each slot pointing at the joker it held, e.g.
				// a slot holding 3 becomes 2 when entry 3 moves to 2.
				for (int k=1; k <= 6; k++) if (InPlay[k] == j+1) InPlay[k] = j;				
			}								
			// The last entry has moved down, so its old place is cleared.
			Typ[MaxKol-1] = 0;
		}
		//теперь - все дженокры в списке тоже перепорядочиваем
		for (int i=5; i >= 1; i--) if (InPlay[i] == 0) {
			// Shifts later slots down and clears slot 6. Going from the end, the later slots are
			// already contiguous, so adjacent empty slots close up too.
			for (int k=i; k <= 5; k++) InPlay[k] = InPlay[k+1]; InPlay[6] = 0;
		}		
	}
	
	/**
	 * Empties the collection, sets every level to 1, clears all slots, sets Exp to 10 and zeroes
	 * the combo history that the bonus and repeat checks read.
	 */
	public static void StartNewGame () {
		Arrays.fill(Typ, 0); Arrays.fill(Level, 1);
		Arrays.fill(InPlay, 0);
		Exp = 10;
		Arrays.fill(main.HistoryCombo, 0);
		
	}
	
	/**
	 * The range tests only group codes; a code with no name, including 0, yields "Д - " followed
	 * by the number.
	 */
	public static String Nam (int jok) {
		//Название (а) дженокра
		if (jok == AG) return "Дух Земли";
		if (jok == AW) return "Дух Воды";
		if (jok == AF) return "Дух Огня";
		if (jok == AA) return "Дух Воздуха";
		if (jok >= BALL & jok <= BBOTH) {
			if (jok == BALL) return "Бес шара магии";	
			if (jok == BARROW) return "Бес луча магии";	
			if (jok == BTWOBALL) return "Бес двойного шара";	
			if (jok == BPUNCH) return "Бес удара магии";	
			if (jok == BMOVECONTROL) return "Бес кинжала магии";	
			if (jok == BEXPLOSE) return "Бес взрыва магии";	
			if (jok == BSWORD) return "Бес меча магии";			
			if (jok == BBOTH) return "Бес шара и удара";	
		}
		if (jok == BARM) return "Бес армагеддона";	
		if (jok >= FLIGHT5 & jok <= FLIGHT17) {
			if (jok == FLIGHT5) return "Фея 5-6";	
			if (jok == FLIGHT7) return "Фея 7-8";	
			if (jok == FLIGHT9) return "Фея 9-10";	
			if (jok == FLIGHT11) return "Фея 11-12";	
			if (jok == FLIGHT13) return "Фея 13-14";	
			if (jok == FLIGHT15) return "Фея 15-16";	
			if (jok == FLIGHT17) return "Фея 17-18";			
		}
		if (jok >= ELEG & jok <= ELEA) {
			if (jok == ELEG) return "Элементаль Земли";	
			if (jok == ELEW) return "Элементаль Воды";	
			if (jok == ELEF) return "Элементаль Огня";	
			if (jok == ELEA) return "Элементаль Воздуха";					
		}
		if (jok == ENOCHET | jok == ENECHET) {
			if (jok == ENOCHET) return "Грок четности";	
			if (jok == ENECHET) return "Грок нечетности";	
		}
		if (jok == RAIN) return "Дева радуги";	
		if (jok == ONECOCK) return "Единорог";	
		if (jok == HIMERA) return "Химера";	
		if (jok == FAIRKIC) return "Кицунэ";	
		if (jok == JAR) return "Жар-птица";	
		if (jok == BKIC) return "Бестия атаки";	
		if (jok == BDEFEND) return "Бестия защиты";	
		if (jok == BCONTROL) return "Бестия контоля";	
		if (jok == BLEARN) return "Бестия познания";	
		if (jok == ANGEL) return "Ангел";	
		if (jok == APOSTLE) return "Апостол";	
		if (jok == IMPS) return "Имп силы";	
		if (jok == IMPV) return "Имп точности";		
		if (jok == PUSTIC) return "Пушистик";	
		return "Д - " + String.valueOf(jok);
	}

	/**
	 * Levels 1 to 3 choose the number in the text; any other level drops the numeric prefix but
	 * keeps the condition, and an unlisted code gives an empty string.
	 */
	public static String Opis (int jok, int level) {

		if (jok >= AG & jok <= AA) {//четыре духа
			String dop = "";
			if (level==3) dop = "+80% к точности, ";
			if (level==2) dop = "+60% к точности, ";
			if (level==1) dop = "+40% к точности, ";
			dop = dop + "если используются хотя бы 2 ";
			if (jok == AG) dop = dop + "земляных";
			if (jok == AW) dop = dop + "водных";
			if (jok == AF) dop = dop + "огненных";
			if (jok == AA) dop = dop + "воздушных";
			dop = dop + " кристалла";
			return dop;
		}		
		// & binds tighter than |, so this is the BALL to BBOTH range or BARM.
		if (jok >= BALL & jok <= BBOTH | jok == BARM) {//бесы
			String dop = "";
			if (level==3) dop = "+50% к точности ";
			if (level==2) dop = "+40% к точности ";
			if (level==1) dop = "+30% к точности ";			
			dop = dop + " к этому заклинанию";	
			return dop;
		}		
		if (jok >= FLIGHT5 & jok <= FLIGHT17) {//7 фей
			String dop = "";
			if (level==3) dop = "+80% к точности ";
			if (level==2) dop = "+60% к точности ";
			if (level==1) dop = "+40% к точности ";			
			dop = dop + ", если в заклинании есть шар c силой ";	
			if (jok == FLIGHT5) dop = dop + "5 или 6";
			if (jok == FLIGHT7) dop = dop + "7 или 8";
			if (jok == FLIGHT9) dop = dop + "9 или 10";
			if (jok == FLIGHT11) dop = dop + "11 или 12";
			if (jok == FLIGHT13) dop = dop + "13 или 14";
			if (jok == FLIGHT15) dop = dop + "15 или 16";
			if (jok == FLIGHT17) dop = dop + "17 или 18";			
			return dop;
		}		
		if (jok >= ELEG & jok <= ELEA) {//4 элементали
			String dop = "";
			if (level==1) dop = "+8 к силе ";
			if (level==2) dop = "+12 к силе ";
			if (level==3) dop = "+16 к силе ";			
			if (jok == ELEG) dop = dop + "земляных";
			if (jok == ELEW) dop = dop + "водных";
			if (jok == ELEF) dop = dop + "огненных";
			if (jok == ELEA) dop = dop + "воздушных";
			dop = dop + " кристаллов";	
			return dop;
		}			
		if (jok == ENOCHET | jok == ENECHET) {//четность\нечетность
			String dop = "";
			if (level==3) dop = "+8 к силе ";
			if (level==2) dop = "+6 к силе ";
			if (level==1) dop = "+4 к силе ";		
			dop = dop + " кристаллов c ";
			if (jok == ENOCHET) dop = dop + "четной силой (6, 8, 10 и т.д.)";
			if (jok == ENECHET) dop = dop + "нечетной силой (5, 9, 11 и т.д.)";
			return dop;
		}			
		// Each ternary picks the level 3, 2 or 1 figure and falls back to an empty prefix.
		if (jok == RAIN) return (level==3?"+300% к точности":(level==2?"+220% к точности":(level==1?"+150% к точности":"")))+", если заклинание содержит кристаллы всех 4 стихий";//Дева радуги
		if (jok == ONECOCK) return (level==3?"+100% к точности":(level==2?"+75% к точности":(level==1?"+50% к точности":"")))+" в последней оставшейся атаке";//Единорог
		if (jok == HIMERA) return (level==3?"+25% к точности":(level==2?"+20% к точности":(level==1?"+15% к точности":"")))+" против противников с особым навыком";//Химера
		if (jok == FAIRKIC) return (level==3?"+80% к точности":(level==2?"+60% к точности":(level==1?"+40% к точности":"")))+" в первой атаке боя";//Кицунэ
		if (jok == JAR) return (level==3?"+40% к точности":(level==2?"+30% к точности":(level==1?"+20% к точности":"")))+", если волшебство другое, чем в прошлой атаке боя";//жар-птица
		if (jok == BKIC) return "+1 атака в бою";//Бестия атаки
		if (jok == BDEFEND) return "+2 защиты в бою";//бестия защиты
		if (jok == BCONTROL) return "+1 кристалл в руке";//бестия контроля
		if (jok == BLEARN) return "+3 опыта в бою";//бестия познания
		if (jok == ANGEL) return "+30 к силе каждого святого кристалла";//Ангел
		if (jok == APOSTLE) return "+60% к точности, если в заклинании есть святой кристалл";//Апостол
		if (jok == IMPS) return (level==3?"+10 к силе":(level==2?"+7 к силе":(level==1?"+5 к силе":"")))+" любого заклинания";//Имп силы
		if (jok == IMPV) return (level==3?"+20% к точности ":(level==2?"+15% к точности ":(level==1?"+10% к точности ":"")))+" любого заклинания";//Имп точности
		if (jok == PUSTIC) return (level==3?"+20 к силе ":(level==2?"+15 к силе ":(level==1?"+10 к силе ":"")))+" кристаллов без силы или стихии";//Пушистик
		return "";
	}
	
	//Усиление по силе от дженокра x для шара y
	public static float JokerAddStr (int x, int y) {//y - номер шара в кристалле, x - номер дженокра в списке
		// Forwards unchanged; x is a slot position in InPlay, which is then mapped to a list
		// index.
		return JokerAddStrAbs (x, y);
	}
	
	//Усиление по точности от дженокра x для шара y
	public static float JokerAddToc (int x, int y) {//y - номер шара в кристалле, x - номер дженокра в списке
		return JokerAddTocAbs (x, y);
	}
	
	/**
	 * Returns a per-ball strength bonus when y is positive, and the spell-wide one otherwise, with
	 * -1 meaning no ball.
	 */
	public static float JokerAddStrAbs (int x, int y) {
		if (y == -1) return 0; 
		// Slots past MaxHave give nothing, so under trait 9 only slot 1 contributes.
		if (x <= 0 | x > MaxHave()) return 0;
		// am is the list index held by the slot; an empty slot or an empty list entry yields 0.
		int am = InPlay[x]; if (am == 0) return 0;
		float AddStr = 0;
		if (Typ[am] == 0) return 0;	
		// A ball bonus only applies when the ball takes part in the current combo.
		if (y > 0) if (shar.SharInCombo(y)) { 
			// Typ-19 maps ELEG..ELEA (20..23) to colors 1..4, e.g. ELEF 22 needs Color 3.
			if (Typ[am] <= ELEA & Typ[am] >= ELEG) if (shar.Color[y] == Typ[am]-19) {//элементали кристаллам		
				if (Level[am] == 1) AddStr = 8;
				if (Level[am] == 2) AddStr = 12; 
				if (Level[am] == 3) AddStr = 16; 				
			}
			// Typ-24 is 0 for ENOCHET and 1 for ENECHET, the remainder the value must have, e.g.
			// value 9 with ENECHET gives 9%2 = 1 and matches.
			if (Typ[am] == ENECHET | Typ[am] == ENOCHET) if (shar.Val[y] > 0) if (shar.Val[y] % 2 == Typ[am]-24 & shar.Val[y] > 0) {//грок чет/нечет			
				if (Level[am] == 1) AddStr = 4; 
				if (Level[am] == 2) AddStr = 6; 
				if (Level[am] == 3) AddStr = 8;						
			}	
		}
		if (y > 0 && shar.SharInCombo(y))  {//ангел
			// A ball with Osob 6 gets a flat 30 at any level.
			if (Typ[am] == ANGEL & shar.Osob[y] == 6) { 
				AddStr = 30;	
			}
		}
		if (y > 0 && shar.SharInCombo(y))  {//пушистик
			// Applies when the ball has no color or no value.
			if (Typ[am] == PUSTIC & (shar.Color[y] == 0 | shar.Val[y] == 0))  { 
				if (Level[am] == 1) AddStr = 10; 
				if (Level[am] == 2) AddStr = 15; 
				if (Level[am] == 3) AddStr = 20; 					
			}
		}		
		// Every positive y returns here, so the Imp bonus only comes from a call with a
		// non-positive y other than -1.
		if (y > 0) return AddStr;
		if (Typ[am] == IMPS) {//Имп силы
			if (Level[am] == 1) AddStr = 5;
			if (Level[am] == 2) AddStr = 7; 
			if (Level[am] == 3) AddStr = 10; 		
		}

		
		// Each entry has one type, so at most one branch above has set AddStr.
		return AddStr;
	}

	
	/**
	 * Accuracy is returned as a fraction, where 0.4 means +40%, and uses the same slot guards as
	 * the strength lookup.
	 */
	public static float JokerAddTocAbs (int x, int y) {
		if (y == -1) return 0; 
		if (x <= 0 | x > MaxHave()) return 0;
		int am = InPlay[x]; if (am == 0) return 0;
		float AddToc = 0;
		if (Typ[am] == 0) return 0;
		// Per-ball calls get nothing; every accuracy bonus is spell-wide.
		if (y > 0) return 0;
		if (Typ[am] >= AG & Typ[am] <= AA) {//четыре духа
			int ct = 0;
			// Counts selected hand cards whose ball is in the combo and whose color equals the
			// spirit's code, since AG..AA share the numbers 1..4 with colors.
			for (int i=1; i <= shar.CurHand; i++) if (shar.Selected[i]) if (shar.SharInCombo(shar.Hand[i])) if (shar.Color[shar.Hand[i]] == Typ[am]) ct++;
			if (ct >= 2) {
				if (Level[am] == 1) AddToc = 0.4f; 
				if (Level[am] == 2) AddToc = 0.6f; 
				if (Level[am] == 3) AddToc = 0.8f; 				
			}
		}
		if (Typ[am] == BARM | (Typ[am] >= BALL & Typ[am] <= BBOTH)) {//бесы
			int combo = shar.GetCombo();
			// BARM needs combo 10, while the rest need combo Typ-3, e.g. BALL 5 needs 2 and BBOTH
			// 12 needs 9.
			if (combo == 10 & Typ[am] == BARM | combo == Typ[am]-3) { 
				if (Level[am] == 1) AddToc = 0.3f;
				if (Level[am] == 2) AddToc = 0.4f; 
				if (Level[am] == 3) AddToc = 0.5f; 				
			}
		}		
		if (Typ[am] >= FLIGHT5 & Typ[am] <= FLIGHT17) {//феи		
			int ct = 0;
			// The two accepted values are 2*(Typ-11)+1 and +2, e.g. FLIGHT5 13 gives 5 or 6 and
			// FLIGHT17 19 gives 17 or 18.
			for (int i=1; i <= shar.CurHand; i++) if (shar.Selected[i]) if (shar.SharInCombo(shar.Hand[i])) 
			if (shar.Val[shar.Hand[i]] == 2*(Typ[am]-11)+1 | shar.Val[shar.Hand[i]] == 2*(Typ[am]-11)+2) ct++;
			if (ct >= 1) {
				if (Level[am] == 1) AddToc = 0.4f;
				if (Level[am] == 2) AddToc = 0.6f; 
				if (Level[am] == 3) AddToc = 0.8f; 				
			}
		}	
		if (Typ[am] == RAIN) { //дева радуги
			boolean flag = true;
			// Each color 1 to 4 must appear among the selected in-combo cards; one missing color
			// clears flag.
			for (int col = 1; col <= 4; col++)  {
				boolean cflag = false;
				for (int i=1; i <= shar.CurHand; i++) if (shar.Selected[i]) if (shar.SharInCombo(shar.Hand[i])) 
				 if (shar.Color[shar.Hand[i]] == col) cflag = true;
				if (!cflag) flag = false;				
			}
			if (flag) {
				if (Level[am] == 1) AddToc = 1.5f;
				if (Level[am] == 2) AddToc = 2.2f; 
				if (Level[am] == 3) AddToc = 3.0f;
			}
		}
		// Applies only while OstAttack is 1.
		if (Typ[am] == ONECOCK & shar.OstAttack == 1) { //единорог
			if (Level[am] == 1) AddToc = 0.5f;
			if (Level[am] == 2) AddToc = 0.75f; 
			if (Level[am] == 3) AddToc = 1.0f;
		}
		// Any nonzero opponent trait counts.
		if (Typ[am] == HIMERA & soper.Osob > 0) { //химера против особых
			if (Level[am] == 1) AddToc = 0.15f;
			if (Level[am] == 2) AddToc = 0.2f; 
			if (Level[am] == 3) AddToc = 0.25f;
		}
		// Applies while OstAttack still equals StartAttack.
		if (Typ[am] == FAIRKIC & shar.OstAttack == shar.StartAttack) { //кицунэ
			if (Level[am] == 1) AddToc = 0.4f;
			if (Level[am] == 2) AddToc = 0.6f; 
			if (Level[am] == 3) AddToc = 0.8f;
		}
		// Needs a combo different from HistoryCombo[2] and excludes the case where OstAttack
		// equals StartAttack.
		if (Typ[am] == JAR && (shar.GetCombo() != main.HistoryCombo[2] & shar.OstAttack != shar.StartAttack)) {//жар птица
			if (Level[am] == 1) AddToc = 0.2f;
			if (Level[am] == 2) AddToc = 0.3f; 
			if (Level[am] == 3) AddToc = 0.4f;			
		}
		if (Typ[am] == APOSTLE) {//Апостол
			boolean flag = false;
			for (int i=1; i <= shar.CurHand; i++) if (shar.Selected[i]) if (shar.SharInCombo(shar.Hand[i])) 
			if (shar.Osob[shar.Hand[i]] == 6) flag = true;
			// A flat 0.6 at any level.
			if (flag) AddToc = 0.6f;
		}
		
		if (Typ[am] == IMPV) {//имп точности
			if (Level[am] == 1) AddToc = 0.1f;
			if (Level[am] == 2) AddToc = 0.15f; 
			if (Level[am] == 3) AddToc = 0.2f;
		}		
		return AddToc;
	}
	
	
	/**
	 * Returns true when combo equals both HistoryCombo[1] and HistoryCombo[2], e.g. 4 with history
	 * 4, 4; a HeroClass 6 among heroes 0 to ActCount-2 makes it always false.
	 */
	public static boolean RepeatShrtaf (int combo) {
		for (int i=0; i <= main.ActCount-2; i++) if (main.HeroClass[i] == 6) return false;
		
		// A zero combo never counts as a repeat, which matters because StartNewGame zero-fills the
		// history.
		if (combo > 0) if (main.HistoryCombo[2] == combo & main.HistoryCombo[1] == combo) return true;
		return false;		
	}	
}
