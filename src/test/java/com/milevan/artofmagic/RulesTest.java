/*
 * Checks the game rules on the static classes without any screen or Robolectric runner. Before
 * each test a new game starts. hold() writes chosen crystals into the hand for the spell, strength
 * and accuracy checks. Other tests call BeforeBattle, AfterBattle, LoseStatus, the opponent
 * calendar LoadSoper, training prices, upgrade-offer generation and creature bonuses directly.
 * RulesTest does not extend GameTest, so it resets only the fields it relies on.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The rules the screens rest on: spells, battle set-up, days and acts, opponents, prices, creatures. */
public class RulesTest {

    /**
     * ActCount and the class, history and lost-day arrays are reset before StartNewGame; the
     * opponent trait is cleared after it.
     */
    @Before
    public void newGame() {
        main.ActCount = 6;
        Arrays.fill(main.HeroClass, 0);
        Arrays.fill(main.HistoryCombo, 0);
        Arrays.fill(statis.LostDay, false);
        main.StartNewGame();
        soper.Osob = 0;
    }

    /** Puts crystals of the given {element, strength} pairs in hand, all of them selected. */
    static int[] hold(int[]... crystals) {
        // Earlier selections are cleared first, so slots beyond the new hand are not left
        // selected.
        Arrays.fill(shar.Selected, false);
        shar.CurHand = crystals.length;
        int[] ids = new int[crystals.length];
        for (int i = 0; i < crystals.length; i++) {
            // Crystal indices 60 upward receive the given element and strength and no trait;
            // hold(c(1, 9), c(2, 9)) puts earth 9 at index 60 in slot 1 and water 9 at index 61 in
            // slot 2.
            ids[i] = 60 + i;
            shar.Color[ids[i]] = crystals[i][0];
            shar.Val[ids[i]] = crystals[i][1];
            shar.Osob[ids[i]] = 0;
            shar.Hand[i + 1] = ids[i];
            shar.Selected[i + 1] = true;
        }
        return ids;
    }

    static int[] c(int element, int strength) {
        return new int[]{element, strength};
    }

    @Test
    public void spellsAreRecognisedFromTheSelectedCrystals() {
        // Each hold replaces the whole hand, so every case is judged on its own crystals.
        hold(c(1, 9));
        assertEquals(1, shar.GetCombo());
        hold(c(1, 9), c(2, 9), c(3, 5));
        assertEquals(2, shar.GetCombo());
        hold(c(1, 9), c(1, 12), c(1, 5), c(1, 14));
        assertEquals(3, shar.GetCombo());
        hold(c(1, 9), c(2, 9), c(3, 5), c(4, 5));
        assertEquals(4, shar.GetCombo());
        hold(c(1, 9), c(2, 9), c(3, 9), c(4, 5));
        assertEquals(5, shar.GetCombo());
        hold(c(1, 9), c(2, 8), c(3, 7), c(4, 6), c(1, 13));
        assertEquals(6, shar.GetCombo());
        hold(c(3, 9), c(3, 12), c(3, 5), c(3, 14), c(3, 0));
        assertEquals(7, shar.GetCombo());
        hold(c(1, 9), c(2, 8), c(3, 7), c(4, 6), c(1, 5));
        assertEquals(8, shar.GetCombo());
        hold(c(1, 6), c(2, 6), c(3, 9), c(4, 9), c(1, 9));
        assertEquals(9, shar.GetCombo());
        hold(c(1, 8), c(2, 8), c(3, 8), c(4, 8), c(1, 5));
        assertEquals(10, shar.GetCombo());
        hold(c(2, 15), c(2, 14), c(2, 13), c(2, 12), c(2, 11));
        assertEquals(11, shar.GetCombo());

        // crystals without strength never pair; the one outside the pair gets no strength
        int[] ids = hold(c(1, 0), c(2, 0), c(3, 7), c(4, 7));
        assertEquals(2, shar.GetCombo());
        // The earth 0 is outside the spell and adds no strength; with trait 2, the fire 7 inside
        // it adds 27.
        assertFalse(shar.SharInCombo(ids[0]));
        assertTrue(shar.SharInCombo(ids[2]));
        assertEquals(0, shar.SharAddStr(ids[0]), 0);
        shar.Osob[ids[2]] = 2;
        assertEquals(27, shar.SharAddStr(ids[2]), 0);
        // SelSharID counts selected crystals from 1: position 1 is a 7 even though a 0 was held
        // first, and position 5 of four gives -1.
        assertEquals(7, shar.Val[shar.SelSharID(1)]);
        assertEquals(-1, shar.SelSharID(5));
    }

    @Test
    public void spellLevelsGrowStrengthAndAccuracyAndRepeatsCostAThird() {
        // Each level above 1 multiplies accuracy by 1.1, so level 3 gives 5 * 1.21 = 6.05, and
        // strength 20 becomes 24.
        shar.ComboLevel[2] = 3;
        assertEquals(24, shar.ComboStr(2, true));
        assertEquals(5 * 1.1f * 1.1f, shar.ComboToc(2, true), 0.001);
        // Spell 2 in both history places multiplies accuracy by 0.666 when the second argument is
        // true; false ignores the history.
        main.HistoryCombo[1] = 2;
        main.HistoryCombo[2] = 2;
        assertEquals(5 * 0.666f * 1.1f * 1.1f, shar.ComboToc(2, true), 0.001);
        assertEquals(5 * 1.1f * 1.1f, shar.ComboToc(2, false), 0.001);
        // With class 6, RepeatShrtaf gives false for spell 2.
        main.HeroClass[0] = 6;
        assertFalse(joker.RepeatShrtaf(2));
    }

    @Test
    public void battleSetUpAddsClassCreatureAndTrainingBonusesThenTraits() {
        // Classes 1 and 2, a BCONTROL creature and training flag 2 together give 10 attacks, 12
        // defences and a hand of 9, and AbsLives records the 21000 lives.
        main.Act = 3;
        main.HeroClass[0] = 1;
        main.HeroClass[1] = 2;
        joker.Typ[1] = joker.BCONTROL;
        joker.InPlay[1] = 1;
        tren.BattleAct[2] = true;
        soper.Osob = 31;
        soper.Lives = 21000;
        main.BeforeBattle();
        assertEquals(10, shar.StartAttack);
        assertEquals(12, shar.StartDefend);
        assertEquals(9, shar.CurHand);
        assertEquals(21000, soper.AbsLives);

        // two wizards of class 8 cut a plain opponent twice; trait 6 forbids defence
        newGame();
        main.Act = 3;
        main.HeroClass[0] = 8;
        main.HeroClass[1] = 8;
        soper.Lives = 1000;
        main.BeforeBattle();
        // Two cuts give 1000 * 0.8 * 0.8 = 640.
        assertEquals(640, soper.Lives);
        soper.Osob = 6;
        // Running set-up again with trait 6 leaves the lives at 640.
        main.BeforeBattle();
        assertEquals(0, shar.StartDefend);
        assertEquals(640, soper.Lives);
    }

    @Test
    public void daysLostAndActsDecideWhetherALossEndsTheGame() {
        // A fresh game has status 0; a battle left with 5 lives is a loss, which marks day 1 lost,
        // moves to day 2 and raises the status to 1.
        assertEquals(0, main.LoseStatus());
        soper.Lives = 5;
        main.AfterBattle();
        assertTrue(statis.LostDay[1]);
        assertEquals(2, main.ActDay);
        assertEquals(1, main.LoseStatus());

        // With no lost day, status 2 is returned on day 8; winning there moves to day 1 of act 2
        // and offers class 3 and one other class.
        main.ActDay = 8;
        soper.Lives = 0;
        Arrays.fill(statis.LostDay, false);
        assertEquals(2, main.LoseStatus());
        main.AfterBattle();
        assertEquals(2, main.Act);
        assertEquals(1, main.ActDay);
        assertEquals(3, main.HeroClassSelect[0]);
        assertTrue(main.HeroClassSelect[1] != 3);

        // Act 6 has 10 days and gives status 3.
        main.Act = 6;
        assertEquals(10, main.DaysInAct());
        assertEquals(3, main.LoseStatus());
    }

    @Test
    public void opponentsFollowTheActCalendar() {
        // A fixed GameID makes repeated calls for the same day return equal arrays.
        main.GameID = 4242;
        assertArrayEquals(soper.LoadSoper(4, 4), soper.LoadSoper(4, 4));
        assertArrayEquals(new int[]{1, 0, 1000}, soper.LoadSoper(1, 1));
        assertArrayEquals(new int[]{2, 0, 1100}, soper.LoadSoper(1, 2));
        assertEquals(4, soper.LoadSoper(1, 8)[0]);
        assertArrayEquals(new int[]{17, 31, 21000}, soper.LoadSoper(6, 10));
        int[] day4 = soper.LoadSoper(3, 4);
        // The day's trait is between 1 and 12, and the lives are 3450 divided by that trait's
        // coefficient, rounded.
        assertTrue(day4[1] >= 1 && day4[1] <= 12);
        assertEquals(Math.round(3450 / soper.OsobLivesKoef(day4[1])), day4[2]);
    }

    @Test
    public void pricesFollowKindLevelAndSetSize() {
        // TrainingTest.offer fills offer 0, and Price reads it; the last case costs nothing.
        TrainingTest.offer(0, 1, joker.ELEG, 2, 0, 2);
        assertEquals(10, tren.Price(0));
        TrainingTest.offer(0, 21, 0, 0, 0, 2);
        assertEquals(16, tren.Price(0));
        TrainingTest.offer(0, 12, 0, 0, 0, 1);
        assertEquals(4, tren.Price(0));
        TrainingTest.offer(0, 3, 1, 0, 0, 3);
        assertEquals(16, tren.Price(0));
        TrainingTest.offer(0, 5, 2, 0, 0, 3);
        assertEquals(5, tren.Price(0));
        TrainingTest.offer(0, 5, 5, 0, 0, 3);
        assertEquals(0, tren.Price(0));
    }

    @Test
    public void upgradeSetsOfferOnlyCrystalsTheUpgradeCanChange() {
        // six water crystals among fire ones: a change to fire may offer the water ones alone
        for (int i = 0; i < shar.MaxShar; i++) {
            // The first 60 crystals are available: 6 water and the rest fire.
            shar.Avl[i] = i < 60;
            shar.Color[i] = i < 6 ? 2 : 3;
            shar.Osob[i] = 0;
        }
        // Generation is random, so it runs 20 times, and every one of the six offered rows must be
        // a water crystal.
        for (int round = 0; round < 20; round++) {
            tren.Generate_NaborUpgrade(2, 3);
            for (int row = 0; row < 6; row++) {
                assertEquals(2, shar.Color[tren.NaborVal[row]]);
            }
        }
    }

    @Test
    public void creaturesStrengthenMatchingCrystalsAndSpells() {
        joker.Typ[1] = joker.ELEW;
        joker.Level[1] = 2;
        joker.Typ[2] = joker.ENOCHET;
        joker.Typ[3] = joker.AF;
        joker.Typ[4] = joker.BTWOBALL;
        // Creatures 1 to 4 are put in play in slot order.
        for (int slot = 1; slot <= 4; slot++) {
            joker.InPlay[slot] = slot;
        }
        // Water 9, fire 9, water 6 and fire 6 make spell 4; the level-2 water elemental adds 12 to
        // the water 9 only.
        int[] ids = hold(c(2, 9), c(3, 9), c(2, 6), c(3, 6));
        assertEquals(4, shar.GetCombo());
        assertEquals(12, joker.JokerAddStr(1, ids[0]), 0);
        assertEquals(0, joker.JokerAddStr(1, ids[1]), 0);
        assertEquals(0, joker.JokerAddStr(2, ids[0]), 0);
        // ENOCHET adds 4 to the water 6 and nothing to the water 9.
        assertEquals(4, joker.JokerAddStr(2, ids[2]), 0);
        // AF adds 0.4 accuracy and BTWOBALL adds 0.3 when asked with index 0, but BTWOBALL adds
        // nothing for a single crystal.
        assertEquals(0.4f, joker.JokerAddToc(3, 0), 0.001);
        assertEquals(0.3f, joker.JokerAddToc(4, 0), 0.001);
        assertEquals(0, joker.JokerAddToc(4, ids[0]), 0);
        // a fifth slot beyond MaxHave gives nothing
        joker.Typ[5] = joker.IMPS;
        joker.InPlay[5] = 5;
        assertEquals(0, joker.JokerAddStr(5, 0), 0);
        main.HeroClass[0] = 4;
        // Class 4 lets the fifth slot count, and the creature there then adds 5.
        assertEquals(5, joker.JokerAddStr(5, 0), 0);
    }
}
