/*
 * Keeps a static pool of up to MaxShar magic crystals, each with a colour, power, trait and
 * availability flag. It also holds the player's hand and scores the selected crystals as
 * poker-like spell combinations. StartNewGame builds the pool, AddNewSharAfterAct shrinks or grows
 * it, and BeforeBattle deals CurHand distinct crystals into Hand. GetCombo, SharInCombo,
 * SharAddStr and SharAddToc then read the Selected flags to rank the selection and score each
 * crystal. Combination codes 0..11 index the strength and accuracy tables, names, descriptions and
 * ComboLevel.
 */
package com.milevan.artofmagic;

import java.util.Arrays;
import java.util.Random;

public class shar
{
	/**
	 * Hand and Selected are sized from this value once, at class initialization, with one extra
	 * slot because the hand loops here run from index 1 to CurHand.
	 */
	public static int MaxHand=10;//Макс. кол-во кристаллов на руке
    /**
     * Holds crystal ids, which index Color, Val, Osob, Avl and Played, in slots 1..CurHand.
     */
    public static int[] Hand=new int[MaxHand+1]; //Карты в руке
    public static int CurHand;//Текущее кол-во кристаллов на руке
    /**
     * Parallel to Hand by slot; the combination code copies selected slots into a five-element
     * buffer, so at most five may be selected.
     */
    public static boolean[] Selected=new boolean[MaxHand+1];//Выбраны ли карты
    public static int MaxShar=100;//Макс. кол-во кристаллов в общем списке
    public static int[] Color=new int[MaxShar];//цвет каждого кристалла
	public static int[] Val = new int[MaxShar];//Сила каждого кристалла
	/**
	 * Trait codes read here: 1, 2 and 3 add 10, 20 and 40 power; 5 adds accuracy when the crystal
	 * is outside the combination.
	 */
	public static int[] Osob = new int[MaxShar];//Особенность - большие и гигантские и т.д.
    public static boolean[] Avl=new boolean[MaxShar];//Имеется ли каждый кристалл в наличии
    /**
     * Set when BeforeBattle deals a crystal, so GetNewSharForHand never deals the same crystal
     * twice in one battle.
     */
    public static boolean[] Played=new boolean[MaxShar];//роздан ли кристалл в текущей битве
    public static int OstAttack;
    public static int OstDefend;
    public static int StartAttack;
    public static int StartDefend;

    //Вычисление названия кристалла
    public static String SharNam(int Val, int Color, int Osob)
    {
    	// Built from a colour prefix, then a trait adjective, then the noun; trait 5 replaces the
    	// colour prefix, and trait 4 appends a suffix after the noun.
    	String Nam = "";
    	
    	if(Color==0) Nam="Бесцветный ";
    	if(Color==1) Nam="Земляной ";
    	if(Color==2) Nam="Водный ";
    	if(Color==3) Nam="Огненный ";
    	if(Color==4) Nam="Воздушный ";
    	if(Osob==5) Nam="Астральный ";
    	
    	if(Osob==1) Nam+="большой ";
    	if(Osob==2) Nam+="огромный ";
    	if(Osob==3) Nam+="гигантский ";
    	if(Osob==6) Nam+="святой ";
    	if(Osob==7) Nam+="усиливающий ";
       	
    	Nam+="кристалл";
    	if(Osob==4) Nam+=" знаний";
        
    	return Nam;
    }
    
    //Описание названия кристалла
    public static String SharOpis(int Val, int Color,int Osob)
    {
    	// Traits 1..7 get fixed texts; only trait 0 gets a text built from colour and power, e.g.
    	// Val 9 ends with "силу 9"; a trait outside 0..7 yields an empty string.
    	String Opis="";
    	
    	if(Osob==1) Opis="Большой кристалл дает +10 к силе при розыгрыше";
    	if(Osob==2) Opis="Огромный кристалл дает +20 к силе при розыгрыше";
    	if(Osob==3) Opis="Гигантский кристалл дает +40 к силе при розыгрыше";
    	if(Osob==4) Opis="Кристалл знаний даёт 2 опыта при его сбросе в защите";
    	if(Osob==5) Opis="Входит в любое заклинание и даёт +25% к его точности";
    	if(Osob==6) Opis="Святой кристалл работает со свойствами священных существ";
    	if(Osob==7) Opis="Удваивают силу 1-го кристалла, если не разыгрывается";
    	
    	if(Osob==0)
    	{
    		if(Color==4) Opis+="Воздушный ";		
    		if(Color==3) Opis+="Огненный ";		
    		if(Color==2) Opis+="Водный ";		
    		if(Color==1) Opis+="Земляной ";		
    		if(Color==0) Opis+="Бесцветный ";		

    		Opis+="кристалл, имеющий силу "+String.valueOf(Val);   		
    	}
    	
    	return Opis;
    }
                  
	//Определение ID кристалла на руке в соответствии с расположением
    public static int SelSharID(int SelFirstTo5)
    {
    	// Accepted positions are 1..5; 0 or anything above 5 returns -1.
    	if(SelFirstTo5==0 | SelFirstTo5>5) return -1;
   	
    	int i=0,j=0,k=0;
    	int X,Y;
    	
    	// Unfilled slots stay -1, so asking for a position beyond the number of selected crystals
    	// returns -1.
    	int[] Shar=new int[5];
    	Arrays.fill(Shar,-1);
    	
    	//Раскидываем кристаллы
    	for(i=1;i<=CurHand;i++)
    	{
    		if(Selected[i])
    		{
    			Shar[j]=Hand[i];
    			j+=1;
    			k+=1;
    		}
    	}
		
        //Сортируем кристаллы
        for(i=0;i<=k-2;i++)
        	for(j=i+1;j<=k-1;j++)
            {
            	// Exchange sort into descending power: e.g. selected powers 7, 12, 9 become 12, 9,
            	// 7, so position 2 returns the id of the 9-power crystal.
            	X=Shar[i];
            	Y=Shar[j];
                if(Val[X]<Val[Y])
                {
                	Shar[i]=Y;
                	Shar[j]=X;
                }
            }
    	
    	return Shar[SelFirstTo5-1];
    }
    
    //Получить случайный доступный кристалл
    public static int GetRandomShar()
    {
    	// Draws uniformly over all ids and retries until an available one comes up; with no
    	// available crystal the loop never ends.
    	Random RndGen=new Random();
    	int i=0;
    	boolean FindFree=false;
    	while (!FindFree)
    	{
    		i=RndGen.nextInt(MaxShar);
    		if(Avl[i])
    			FindFree=true;
    	}
    	return i;
    }
       
	//Вычислить свойства кристаллов, необходимые на начало игры
    public static void StartNewGame()
    {
    	Arrays.fill(Avl,false);
    	Arrays.fill(Osob,0);
    	Arrays.fill(Val,0);
    	// Every spell type restarts at level 1, so ComboStr and ComboToc return their base values.
    	Arrays.fill(ComboLevel,1);
    	Arrays.fill(tren.BattleAct,false);

    	int i=0;
    	//Заполняем обычные кристаллы
    	for(int j=1;j<=4;j++)
    		for(int k=4;k<=17;k++)
    		{
    			// Colours 1..4 times powers 4..17 give 56 crystals with ids 0..55; power 4 becomes
    			// 0, so each colour gets one zero-power crystal plus powers 5..17.
    			Color[i] = j;
    			Val[i]=k;
    			if(Val[i]==4)
                  Val[i]=0;//Если сила 4, то делаем нулевой
    			Avl[i]=true;
    			i+=1;
    		}
    	
    	//Заполняем бесцветные кристаллы с силой 9 и 12
    	for(int j=1;j<=2;j++)
    	{
    		Color[i]=0;
    		// j=1 gives 9 and j=2 gives 12, at ids 56 and 57.
    		Val[i]=(j-1)*3+9;
    		Avl[i]=true;
    		i+=1;
    	}
    }
  
	//Убираем бесцветные и нулевые кристаллы либо добавляем случайные кристаллы после каждого акта
    public static void AddNewSharAfterAct()
    {
    	int i=0;
    	
    	// If any HeroClass entry 0..ActCount-2 is 7, the pool only shrinks and nothing is added.
    	for(int j=0;j<=main.ActCount-2;j++)
    		if(main.HeroClass[j]==7)//Если класс героя 7, то убираем часть кристаллов и всё
    		{
    			for(i=0;i<=MaxShar-1;i++)
    			{
    				//Убираем обычные бесцветные и нулевые кристаллы
    				if(Avl[i] & Osob[i]==0 & (Color[i]==0 | Val[i]==0))
    					Avl[i]=false;
    			}
    				
    			return;
    		}	
    		
    	Random RndGen=new Random();
    	int StartS=0;
    	
    	//Вызываем дважды получение случайного кристалла
    	for(int j=1;j<=2;j++)
    	{
    		// The scan starts at id 1 and keeps the first unavailable id, so id 0 is never
    		// refilled and a StartS of 0 means no free id; the first pass marks its slot
    		// available, so the second pass takes the next free id.
    		StartS=0;
    		
    		//ищем первый свободный кристалл  
    		for(i=1;i<MaxShar;i++)
    			if(StartS==0 & !Avl[i])
    				StartS=i;
    	
    		//если нашёлся
    		if(StartS>0)
    		{
    			// Even odds between a zero-power crystal of random colour 1..4 and a colourless
    			// one.
    			if(RndGen.nextInt(2)==0)
    			{	
    				//Добавляем цветной кристалл с нулевой силой
    				Color[StartS]=RndGen.nextInt(4)+1;
		            Val[StartS]=0;
		            Osob[StartS]=0;
		            Avl[StartS]=true;
    			}
    			else
    			{
    				//Добавляем бесцветный кристалл
    				Color[StartS]=0;
		            // nextInt(12)+5 gives powers 5..16.
		            Val[StartS]=RndGen.nextInt(12)+5;
		            Osob[StartS]=0;
		            Avl[StartS]=true;
    			}
    		}
    	}
    }

    //Получить кристаллы, необходимые для предстоящей битвы
    public static void BeforeBattle()
    {
    	// Played is cleared so crystals from the last battle can be dealt again, and Selected so
    	// no earlier choice carries over.
    	Arrays.fill(Played,false);
    	Arrays.fill(Selected,false);
  	
    	//раздача номеров кристаллов
        for(int i=1;i<=CurHand;i++)
            {
        		// Marking each id Played right after drawing it keeps the hand free of duplicates;
        		// at least CurHand available crystals are needed, or the draw never ends.
        		Hand[i]=GetNewSharForHand();
        		Played[Hand[i]]=true;
            }
    }

    //Выбор кристалла для новой битвы    
    public static int GetNewSharForHand()
    {
    	Random RndGen;
    	int i=0;
    	boolean FindFree=false;
    	while (!FindFree)
    	{
    		// Same retry scheme as GetRandomShar, but it also skips crystals already dealt this
    		// battle.
    		RndGen=new Random();
    		i=RndGen.nextInt(MaxShar);
    		if(Avl[i] & !Played[i])
    			FindFree=true;
    	}
    	return i;
    }
    
    //Вычисление комбинации в комбинаторе
    public static int GetCombo()
    {
    	// Codes: 0 none selected, 1 highest, 2 pair, 3 four of one colour, 4 two pairs, 5 three
    	// equal, 6 four descending by one, 7 five of one colour, 8 five descending, 9 triple plus
    	// pair, 10 four equal, 11 five of one colour descending; tests run from strongest and the
    	// first match wins.
    	int i,j,N;
    	int X,Y,X1,X2,X3,Kol;
    	
    	int SameKol;
    	
    	int[] Shar=new int[5];
    	Arrays.fill(Shar,-1);
    	
    	//Раскидываем кристаллы
    	for(i=1,j=0,N=0;i<=CurHand;i++)
    	{
    		if(Selected[i])
    		{
    			Shar[j]=Hand[i];
    			j+=1;
    			N+=1;
    		}
    	}
		
        //Сортируем кристаллы
        for(i=0;i<=N-2;i++)
        	for(j=i+1;j<=N-1;j++)
            {
            	X=Shar[i];
            	Y=Shar[j];
                if(Val[X]<Val[Y])
                {
                	Shar[i]=Y;
                	Shar[j]=X;
                }
            }
     
        // Empty slots hold -1, which makes SameColor and DecrNumber false, so codes 11, 8 and 7
        // need five crystals.
        if(N==0)
        	return 0;
        
        //Находим флеш-рояль
        if(SameColor(Shar[0],Shar[1]) & SameColor(Shar[1],Shar[2]) & 
        		SameColor(Shar[2],Shar[3]) & SameColor(Shar[3],Shar[4]))
            if(DecrNumber(Shar[0],Shar[1]) & DecrNumber(Shar[1],Shar[2]) &
            DecrNumber(Shar[2],Shar[3]) & DecrNumber(Shar[3],Shar[4]))
        	return 11;
        
        // Each value counts the other selected crystals sharing that slot's power; after sorting,
        // any four equal include slot 0 or 1 and any three equal include one of slots 0..2.
        X1=OtherWithSameNumber(Shar[0],Shar[1],Shar[2],Shar[3],Shar[4]);
        X2=OtherWithSameNumber(Shar[1],Shar[0],Shar[2],Shar[3],Shar[4]);
        X3=OtherWithSameNumber(Shar[2],Shar[0],Shar[1],Shar[3],Shar[4]);
        Y=OtherWithSameNumber(Shar[3],Shar[0],Shar[1],Shar[2],Shar[4]);
        X=OtherWithSameNumber(Shar[4],Shar[0],Shar[1],Shar[2],Shar[3]);
        
        //Число пар
        Kol=0;
        // Kol counts slots with a match, halved: e.g. mixed-colour powers 12,8,8,5,5 give counts
        // 0,1,1,1,1, so Kol is 4/2=2 (code 4); three equal give 3/2=1, but the set test runs
        // before Kol is read.
        if(X1>=1) Kol+=1;
        if(X2>=1) Kol+=1;
        if(X3>=1) Kol+=1;
        if(Y>=1) Kol+=1;
        if(X>=1) Kol+=1;
        Kol/=2;
        
        //Находим каре
        if(X1>=3 | X2>=3)
        	return 10;
        // For example 9,9,9,5,5 gives X1=2 and Y=1, and 9,9,5,5,5 gives X3=2 and X1=1; a triple
        // with two unmatched crystals has no slot counting 1.
        if(X1>=2 | X2>=2 | X3>=2)
        	if(Y==1 | X1==1 | X2==1 | X3==1)
        		return 9;

        //Находим стрит
        if(DecrNumber(Shar[0],Shar[1]) & DecrNumber(Shar[1],Shar[2])
        & DecrNumber(Shar[2],Shar[3]) & DecrNumber(Shar[3],Shar[4]))
           return 8;
        
        //Находим флеш
        if(SameColor(Shar[0],Shar[1]) & SameColor(Shar[1],Shar[2]) & 
        		SameColor(Shar[2],Shar[3]) & SameColor(Shar[3],Shar[4]))
           return 7;
        
        //Находим неполный стрит
        if(DecrNumber(Shar[0],Shar[1]) & DecrNumber(Shar[1],Shar[2]) &
        		DecrNumber(Shar[2],Shar[3]))
           return 6;
        // The run of four may be the top or bottom four in sorted order; with only four selected,
        // Shar[4] is -1 and only the first test can match.
        if(DecrNumber(Shar[1],Shar[2]) & DecrNumber(Shar[2],Shar[3]) &
        		DecrNumber(Shar[3],Shar[4]))
           return 6;

        //Находим сет
        if(X1>=2 | X2>=2 | X3>=2)
           return 5;
        
        //Находим 2 пары
        if(Kol==2)
           return 4;
        
        //Находим флеш из 4-х
        for(i=0;i<=N-2;i++)
       	{
       		// Counts later crystals of the same colour; three or more means four share a colour,
       		// since five of one colour already returned 7 or 11.
       		SameKol=0;
       		for(j=i+1;j<=N-1;j++)
       			if(SameColor(Shar[i],Shar[j]))
       				SameKol+=1;
       		if(SameKol>=3)
       			return 3;
       	}
        
        //Находим пару
        if(Kol==1)	
           return 2;
        
    	return 1;
    }

    //проверка находится ли кристалл в стрии, каре и др.
    public static boolean SharInCombo(int ShaID)
    {
    	// For codes 7, 8, 9 and 11 every selected crystal takes part; with nothing selected, none
    	// does.
    	int Combo=GetCombo();
    	if(Combo==7 | Combo==8 | Combo==9 | Combo==11)
            return true;
    	
    	if(Combo==0)
            return false;
    	
        int i=0,j=0,k=0;
        int X,Y,N;

      	int[] Shar=new int[5];
    	Arrays.fill(Shar,-1);
    	
    	for(i=1,j=0,k=0;i<=CurHand;i++)
    	{
    		if(Selected[i])
    		{
    			Shar[j]=Hand[i];
    			j+=1;
    			k+=1;
    		}
    	}
		
        if(Combo==3)
        {
            // N ends at the last index with a same-colour partner; with four of one colour and one
            // other crystal, that index belongs to the four, so the test checks for the shared
            // colour.
            N=0;
            for(i=0;i<=k-2;i++)
            	for(j=i+1;j<=k-1;j++)
                    if(SameColor(Shar[i],Shar[j]))
                      N=i;
            if(SameColor(ShaID,Shar[N]))
                   return true;
            else return false;
        }
        
        // Sorted as in GetCombo, so slot positions match the runs found there.
        for(i=0;i<=k-2;i++)
        	for(j=i+1;j<=k-1;j++)
            {
            	X=Shar[i];
            	Y=Shar[j];
                if(Val[X]<Val[Y])
                {
                	Shar[i]=Y;
                	Shar[j]=X;
                }
            }

        // Membership is checked against whichever run of four GetCombo detected.
        if(Combo==6)
        {
        	if(DecrNumber(Shar[0],Shar[1]) & DecrNumber(Shar[1],Shar[2])
        			& DecrNumber(Shar[2],Shar[3]))
        	{
                if(Shar[0]==ShaID | Shar[1]==ShaID | Shar[2]==ShaID | Shar[3]==ShaID)
                       return true;
                   else return false;
        	}
                
            if(DecrNumber(Shar[1],Shar[2]) & DecrNumber(Shar[2],Shar[3])
            & DecrNumber(Shar[3],Shar[4]))
            {
            	if(Shar[1]==ShaID | Shar[2]==ShaID | Shar[3]==ShaID | Shar[4]==ShaID)
                       return true;
                   else return false;
            }
        }
        // High card: only the strongest selected crystal counts.
        if(Combo==1)
        {
            if(Shar[0]==ShaID)
                   return true;
               else
                   return false;
        }

            // Codes 2, 4, 5 and 10 rest on equal powers, so a crystal counts when another selected
            // crystal shares its power; the odd fifth crystal beside four equal gets false.
            if(Shar[0]==ShaID)
				{
                if(OtherWithSameNumber(Shar[0],Shar[1],Shar[2],Shar[3],Shar[4])>=1)
                       return true;
                   else return false;
				}
            
            if(Shar[1]==ShaID)
                {
                    if(OtherWithSameNumber(Shar[1],Shar[0],Shar[2],Shar[3],Shar[4])>=1)
                       return true;
                   else return false;
                }            
            
            if(Shar[2]==ShaID)
			{
                if(OtherWithSameNumber(Shar[2],Shar[1],Shar[0],Shar[3],Shar[4])>=1)
                       return true;
                   else return false;
			}    		
    		
            if(Shar[3]==ShaID)
			{
            	if(OtherWithSameNumber(Shar[3],Shar[1],Shar[2],Shar[0],Shar[4])>=1)
                       return true;
                   else return false;
			}    		
    		
            
            if(Shar[4]==ShaID)
			{
            	if(OtherWithSameNumber(Shar[4],Shar[1],Shar[2],Shar[3],Shar[0])>=1)
                       return true;
                   else return false;
			}    		    		

        // Ids that are not among the selected crystals end here.
        return false;
    }
    
    /**
     * -1 marks an empty slot and never matches.
     */
    public static boolean SameColor(int ID1,int ID2)
    {
    	if(ID1==-1 | ID2==-1)
    		return false;
    	
    	if(Color[ID1]==Color[ID2])
    		return true;
    	else return false;
    }
    
    /**
     * Returns 0..4: how many of the other four ids share ID1's power.
     */
    public static int OtherWithSameNumber(int ID1,int ID2, int ID3, int ID4, int ID5)
    {
    	int Kol=0;
    	
    	if(SameNumber(ID1,ID2)) Kol+=1;
    	if(SameNumber(ID1,ID3)) Kol+=1;
        if(SameNumber(ID1,ID4)) Kol+=1;
        if(SameNumber(ID1,ID5)) Kol+=1;
        
    	return Kol;
    }
    
    /**
     * Only positive powers can match, so zero-power crystals never form pairs or sets.
     */
    public static boolean SameNumber(int ID1,int ID2)
    {
    	if(ID1==-1 | ID2==-1)
            return false;

        if(Val[ID1]>0)
            if(Val[ID1]==Val[ID2])
                return true;
            else return false;
        else
            return false;
    }

    /**
     * True when ID1 is exactly one stronger than ID2, e.g. 9 then 8; ID1 must have positive power.
     */
    public static boolean DecrNumber(int ID1,int ID2)
    {
    	if(ID1==-1 | ID2==-1)
            return false;

        if(Val[ID1]>0)
            if(Val[ID1]-Val[ID2]==1)
                return true;
            else return false;
        else
            return false;
    }
    
    /**
     * Base strength is multiplied by ComboLevelMnozStr once per level above 1, then rounded: type
     * 2 at level 3 gives 20·1.1·1.1=24.2, returned as 24; ComboType indexes ComboLevel, so it must
     * be 0..11.
     */
    public static int ComboStr(int ComboType, boolean WithBonus)
    {
    	float Str;
    	Str=InitialComboStr(ComboType);
    	for(int i=1;i<ComboLevel[ComboType];i++)
    		Str=Str*ComboLevelMnozStr;
    	
    	return Math.round(Str);
    }    
    
    /**
     * Accuracy is cut to about two thirds for a repeated type when WithBonus is set, then scaled
     * per level without rounding: type 6, level 2, repeated gives 9·0.666·1.1 ≈ 6.59.
     */
    public static float ComboToc(int ComboType, boolean WithBonus)
    {
    	float Toc;
    	Toc=InitialComboToc(ComboType);
    	
    	//Снижение точности при повторе типа заклинания
    	if(WithBonus && joker.RepeatShrtaf(ComboType))
    		Toc=Toc*0.666f;
    	
    	for(int i=1;i<ComboLevel[ComboType];i++)
    		Toc=Toc*ComboLevelMnozToc;
        
        return Toc;
    }    
    
    public static String ComboOpis(int ComboType)
    {
    	// Codes other than 1..11 yield an empty string.
    	String Opis="";

    	if(ComboType==1)
   			Opis="Наибольший из выбранных кристаллов магии";	
    	if(ComboType==2)
   			Opis="Пара кристаллов магии одинаковой силы";
    	if(ComboType==3)
   			Opis="Четыре кристалла магии одной стихии";
    	if(ComboType==4)
   			Opis="Две пары кристаллов магии одинаковой силы";
    	if(ComboType==5)
   			Opis="Три кристалла магии одинаковой силы";
    	if(ComboType==6)
   			Opis="Четыре кристалла магии по убыванию на 1";
    	if(ComboType==7)
   			Opis="Пять кристаллов магии одной стихии";
    	if(ComboType==8)
   			Opis="Пять кристаллов магии по убыванию на 1";
    	if(ComboType==9)
   			Opis="Пара и тройка кристаллов одной силы";
    	if(ComboType==10)
   			Opis="Четыре кристалла магии одинаковой силы";
    	if(ComboType==11)
   			Opis="Пять кристаллов одной стихии по убыванию на 1";
    	
    	return Opis;
    }  
    
    public static String ComboLevName(int Level)
    {
    	// Levels other than 1..7 yield an empty string.
    	String Nam="";
   	
    	if(Level==1)
    		Nam="I";
    	if(Level==2)
    		Nam="II";
    	if(Level==3)
    		Nam="III";
    	if(Level==4)
    		Nam="IV";
    	if(Level==5)
    		Nam="V";
    	if(Level==6)
    		Nam="VI";
    	if(Level==7)
    		Nam="VII";
    	
    	return Nam;
    }
    
    public static String ComboName(int Combo, int Stih)
    {
    	// Stih is a colour code 0..4; for codes 3 and 7 an out-of-range Stih picks a fallback
    	// name, while code 11 has none.
    	String Name="";
    	   	
    	if(Combo==1)
    		Name="Стрела мага";
    	if(Combo==2)
    		Name="Магический шар";
    	if(Combo==3 && Stih==1)
    		Name="Земляной луч";
    	if(Combo==3 && Stih==2)
    		Name="Водный луч";
    	if(Combo==3 && Stih==3)
    		Name="Огненный луч";
    	if(Combo==3 && Stih==4)
    		Name="Воздушный луч";
    	if(Combo==3 && Stih==0)
    		Name="Луч магии";
    	if(Combo==3 && (Stih<0 | Stih>4))
    		Name="Двойной магический шар";
    	if(Combo==5)
    		Name="Магический удар";
    	if(Combo==6)
    		Name="Волшебный кинжал";
    	if(Combo==8)
    		Name="Волшебный меч";
    	if(Combo==7 && Stih==1)
    		Name="Земляной взрыв";
    	if(Combo==7 && Stih==2)
    		Name="Водный взрыв";
    	if(Combo==7 && Stih==3)
    		Name="Огненный взрыв";
    	if(Combo==7 && Stih==4)
    		Name="Воздушный взрыв";
    	if(Combo==7 && Stih==0)
    		Name="Взрыв стихии";
    	if(Combo==7 && (Stih<0 | Stih>4))
    		Name="Шар и удар";
    	if(Combo==9)
    		Name="Шар и удар";
    	if(Combo==10)
    		Name="Молния";
    	if(Combo==11 && Stih==1)
    		Name="Земляной армагеддон";
    	if(Combo==11 && Stih==2)
    		Name="Водный армагеддон";
    	if(Combo==11 && Stih==3)
    		Name="Огненный армагеддон";
    	if(Combo==11 && Stih==4)
    		Name="Воздушный армагеддон";
    	if(Combo==11 && Stih==0)
    		Name="Армагеддон";
    	if(Combo==4)
    		Name="Двойной магический шар";
    	
    	
    	
    	// Name still refers to the initial empty literal only when no case matched, e.g. code 0,
    	// and then becomes "-".
    	if(Name=="")
    		Name="-";
    	
    	return Name;
    }    

    //Прибавка к силе заклинания
    public static float SharAddStr(int ShaID)
    {
    	float AddStr;
    	
    	// -1 comes from SelSharID for an empty position.
    	if(ShaID==-1) return 0;
    	
    	if(!SharInCombo(ShaID))
    		return 0;
    	
    	// Only crystals in the combination add strength, as power plus the trait bonus: power 12
    	// with trait 2 adds 32.
    	AddStr=Val[ShaID];
    	
    	if(Osob[ShaID]==1) AddStr+=10;
    	if(Osob[ShaID]==2) AddStr+=20;
    	if(Osob[ShaID]==3) AddStr+=40;

        return AddStr;
    }

    //Прибавка к точности заклинания
    public static float SharAddToc(int ShaID)
    {
    	float AddToc;
    	
    	if(ShaID==-1) return 0;

    	// The reverse of SharAddStr: only crystals outside the combination add accuracy, and only
    	// trait 5 adds 1.
    	if(SharInCombo(ShaID)) return 0;

    	if(Osob[ShaID]==5)
            AddToc=1;
        else
            AddToc=0;

    	return AddToc;
    }
    
    //Начальная сила заклинания
    public static float InitialComboStr(int ComboType)
    {
    	// Unknown codes, including 0 for an empty selection, give 0.
    	float Str;   	
    	Str=0;
    	
    	if(ComboType==1)
    		Str=10;
    	if(ComboType==2)
    		Str=20;
    	if(ComboType==3)
    		Str=25;
    	if(ComboType==4)
    		Str=30;
    	if(ComboType==5)
    		Str=35;
    	if(ComboType==6 | ComboType==7)
    		Str=40;
    	if(ComboType==8 | ComboType==9)
    		Str=50;
    	if(ComboType==10)
    		Str=70;
    	if(ComboType==11)
    		Str=100;    
    	
    	return Str;
    }

    //Начальная точность заклинания
    public static float InitialComboToc(int ComboType)
    {
    	// Unknown codes, including 0, give 0 accuracy.
    	float Toc;   	
    	Toc=0;
    	
    	if(ComboType==1 | ComboType==2)
    		Toc=5;
    	if(ComboType==3)
    		Toc=6;
    	if(ComboType==4)
    		Toc=7;
    	if(ComboType==5)
    		Toc=8;
    	if(ComboType==6)
    		Toc=9;
    	if(ComboType==7 | ComboType==8)
    		Toc=10;
    	if(ComboType==9)
    		Toc=12;
    	if(ComboType==10)
    		Toc=13;
    	if(ComboType==11)
    		Toc=15;    

    	return Toc;
    }

    //**************************************************************//
    public static int[] ComboLevel=new int[12];//Уровень каждого типа заклинаний
    /**
     * ComboLevel holds one level per code 0..11; each level above 1 multiplies accuracy in
     * ComboToc, and the next field does the same for strength in ComboStr.
     */
    public static float ComboLevelMnozToc=1.1f;//Множитель точности заклинаний
    public static float ComboLevelMnozStr=1.1f;//Множитель силы заклинаний
    
  
}
