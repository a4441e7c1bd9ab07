/*
 * Robolectric tests of the training screen acttren and the selection screen actnabor. offer writes
 * one of the four offer slots straight into the shared static state, so a test can stage exact
 * purchases before starting a screen. Afterwards the asserts read experience, creatures, crystals
 * and spell levels from that same state. Buying a set or an upgrade hands over to actnabor through
 * tren's Nabor fields, and its accept returns to training. Both screens save the game with the
 * number of the open screen.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrainingTest extends GameTest {

    static void offer(int slot, int typ, int val, int dop, int dop2, int level) {
        tren.Typ[slot] = typ;
        tren.Val[slot] = val;
        tren.Dop[slot] = dop;
        tren.Dop2[slot] = dop2;
        tren.Level[slot] = level;
        // A purchase clears this flag and hides the slot's buy button, as the purchase test
        // checks.
        tren.Avl[slot] = true;
    }

    static String infoText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tInfoText)).getText().toString();
    }

    @Test
    public void trainingShowsTheActCalendarAndScoreboardAndSaves() {
        newGame("Мерлин");
        acttren t = start(acttren.class);
        for (int day = 1; day <= 10; day++) {
            // The first act shows eight calendar days and hides days 9 and 10, which matches the
            // 1/8 battle count below.
            assertEquals(day <= 8 ? View.VISIBLE : View.GONE, visibility(t, id("imCalendar" + day)));
        }
        tap(t, R.id.imCalendar1);
        assertEquals("Ваш текущий соперник", toast());
        int[] day2 = soper.LoadSoper(1, 2);
        tap(t, R.id.imCalendar2);
        // Day 2 shows the name with LoadSoper's third value as lives, day 4 shows the name with
        // the text for its second value, and day 1 is only named as the current opponent.
        assertEquals(soper.Nam(day2[0]) + " - " + day2[2] + " жиз.", toast());
        int[] day4 = soper.LoadSoper(1, 4);
        tap(t, R.id.imCalendar4);
        assertEquals(soper.Nam(day4[0]) + " - " + soper.OsobInfo(day4[1]), toast());

        assertEquals("10", text(t, R.id.tTrenTablo1));
        assertEquals("1/6", text(t, R.id.tTrenTablo2));
        assertEquals("1/8", text(t, R.id.tTrenTablo3));
        assertEquals("0/4", text(t, R.id.tTrenTablo4));
        tap(t, R.id.tTrenTablo3);
        assertEquals("Текущее и общее число боев в главе", toast());

        // Opening the training screen saves the game, which loads back with screen 0 recorded.
        assertTrue(MD.LoadGame(main.GameID, t));
        assertEquals(0, MD.CurrentActivity);
    }

    @Test
    public void buyingACreatureASpellAndACrystal() {
        newGame("Мерлин");
        joker.Exp = 30;
        offer(0, 1, joker.ELEG, 1, 0, 1);
        offer(1, 2, 4, 0, 0, 1);
        offer(2, 4, 12, 3, 1, 1);
        offer(3, 5, 7, 0, 0, 1);
        acttren t = start(acttren.class);

        // The costs follow from experience: the creature takes 30 to 24, a cost of 6, then the
        // spell costs 5 and the crystal 3, ending at 16, which the board's first cell shows.
        tap(t, R.id.butTrenBuy1);
        assertEquals(24, joker.Exp);
        assertEquals(joker.ELEG, joker.Typ[1]);
        assertEquals(1, joker.InPlay[1]);
        assertEquals("Существо призвано и будет помогать в следующем сражении.", infoText());
        assertFalse(tren.Avl[0]);
        assertEquals(View.INVISIBLE, visibility(t, R.id.butTrenBuy1));

        // Two clicks on the same button buy only once: 5 is charged a single time and the spell
        // rises one level, to II.
        t.findViewById(R.id.butTrenBuy2).performClick();
        tap(t, R.id.butTrenBuy2);
        assertEquals(2, shar.ComboLevel[4]);
        assertEquals(19, joker.Exp);
        assertTrue(infoText().endsWith("повышено до уровня II."));

        tap(t, R.id.butTrenBuy3);
        assertEquals(16, joker.Exp);
        assertTrue(shar.Avl[58]);
        // The new crystal takes index 58, and its value, color and special come from the offer's
        // val, dop and dop2.
        assertArrayEquals(new int[]{12, 3, 1}, new int[]{shar.Val[58], shar.Color[58], shar.Osob[58]});
        assertEquals("Кристалл магии добавлен.", infoText());
        assertEquals("16", text(t, R.id.tTrenTablo1));
    }

    @Test
    public void actionsGiveBattleBonusesExperienceOrNewOffers() {
        newGame("Мерлин");
        joker.Exp = 20;
        offer(0, 5, 1, 0, 0, 1);
        offer(1, 5, 2, 0, 0, 1);
        offer(2, 5, 3, 0, 0, 1);
        offer(3, 5, 4, 0, 0, 1);
        acttren t = start(acttren.class);
        tap(t, R.id.butTrenBuy1);
        tap(t, R.id.butTrenBuy2);
        tap(t, R.id.butTrenBuy3);
        // The first three actions each set one BattleAct flag and together cost 9, 20 down to 11.
        assertArrayEquals(new boolean[]{true, true, true}, tren.BattleAct);
        assertEquals(11, joker.Exp);
        tap(t, R.id.butTrenBuy4);
        // Action 4 is refused after the others were taken: its offer stays and nothing is charged.
        assertEquals("Действие доступно, только если не делать другие действия!", toast());
        assertTrue(tren.Avl[3]);
        assertEquals(11, joker.Exp);

        offer(0, 5, 4, 0, 0, 1);
        offer(1, 5, 5, 0, 0, 1);
        offer(2, 5, 6, 0, 0, 1);
        t = start(acttren.class);
        tap(t, R.id.butTrenBuy1);
        // With new offers staged, action 4 costs 2 and leaves all four offers available.
        assertEquals(9, joker.Exp);
        assertArrayEquals(new boolean[]{true, true, true, true}, tren.Avl);

        offer(0, 5, 5, 0, 0, 1);
        t = start(acttren.class);
        tap(t, R.id.butTrenBuy1);
        // Action 5 adds 10 experience, 9 to 19, and clears every offer.
        assertEquals(19, joker.Exp);
        assertArrayEquals(new boolean[]{false, false, false, false}, tren.Avl);
    }

    @Test
    public void purchasesAreRefusedWithoutExperienceTwinsOrRoom() {
        newGame("Мерлин");
        joker.Exp = 5;
        offer(0, 1, joker.ELEG, 1, 0, 1);
        acttren t = start(acttren.class);
        tap(t, R.id.butTrenBuy1);
        // The creature costs 6 and only 5 is held, so nothing changes.
        assertEquals("Недостаточно опыта!", toast());
        assertEquals(0, joker.Typ[1]);
        assertEquals(5, joker.Exp);

        joker.Exp = 50;
        // An ELEG already in slot 3 blocks a second one, even with enough experience.
        joker.Typ[3] = joker.ELEG;
        tap(t, R.id.butTrenBuy1);
        assertEquals("Нельзя призывать одинаковых существ!", toast());
        assertTrue(tren.Avl[0]);

        for (int i = 1; i <= 8; i++) {
            // With slots 1 to 8 all taken there is no room, and the 50 experience stays.
            joker.Typ[i] = i;
        }
        tap(t, R.id.butTrenBuy1);
        assertEquals("Нет места для существа. Но вы можете выгнать ненужных.", toast());
        assertEquals(50, joker.Exp);
    }

    @Test
    public void setsAndUpgradesOpenTheSelectionScreen() {
        newGame("Мерлин");
        joker.Exp = 30;
        offer(0, 12, 0, 0, 0, 1);
        acttren t = start(acttren.class);
        tap(t, R.id.butTrenBuy1);
        // A set offer costs 4, then hands over to actnabor with NaborTyp 12 and distinct choices.
        assertEquals(actnabor.class, nextScreen(t));
        assertEquals(12, tren.NaborTyp);
        assertEquals(26, joker.Exp);
        assertNotEquals(tren.NaborVal[0], tren.NaborVal[1]);

        offer(1, 3, 2, 3, 0, 1);
        t = start(acttren.class);
        tap(t, R.id.butTrenBuy2);
        assertEquals(actnabor.class, nextScreen(t));
        // An upgrade offer copies its val and dop into NaborUpg and NaborUpgDop and costs 6, 26
        // down to 20.
        assertArrayEquals(new int[]{3, 2, 3}, new int[]{tren.NaborTyp, tren.NaborUpg, tren.NaborUpgDop});
        assertEquals(20, joker.Exp);

        for (int i = 1; i <= 7; i++) {
            joker.Typ[i] = i;
        }
        offer(2, 21, 0, 0, 0, 1);
        t = start(acttren.class);
        tap(t, R.id.butTrenBuy3);
        // Type 21 needs two free creature slots; with slots 1 to 7 filled only slot 8 is free, so
        // it is refused, stays on offer and opens no screen.
        assertEquals("Нет места для 2-х новых существ. Но можно выгнать ненужных.", toast());
        assertNull(nextScreen(t));
        assertTrue(tren.Avl[2]);
    }

    @Test
    public void selectionCapsThePickAndAcceptsAtTheExactCount() {
        newGame("Мерлин");
        tren.Generate_Nabor(22, 1);
        actnabor n = start(actnabor.class);
        // Generate_Nabor(22, 1) offers five spells, asks for two and shows no cancel row.
        assertEquals("Выберите 2 заклинания", text(n, R.id.tNaborZagl));
        for (int row = 1; row <= 6; row++) {
            assertEquals(row <= 5 ? View.VISIBLE : View.INVISIBLE, visibility(n, id("LayoutTrenNabor" + row)));
        }
        assertEquals(View.GONE, visibility(n, R.id.LayoutTrenNaborCancel));
        // Accept shows only at exactly two picks: a picked row reads Отменить, a third pick is
        // ignored and keeps Выбрать, and unpicking row 1 hides accept until row 3 is picked.
        tap(n, R.id.butTrenNaborSelect1);
        assertEquals("Отменить", text(n, R.id.tTrenNaborSelect1));
        assertEquals(View.INVISIBLE, visibility(n, R.id.LayoutTrenNaborSelect));
        tap(n, R.id.butTrenNaborSelect2);
        assertEquals(View.VISIBLE, visibility(n, R.id.LayoutTrenNaborSelect));
        tap(n, R.id.butTrenNaborSelect3);
        assertEquals("Выбрать", text(n, R.id.tTrenNaborSelect3));
        tap(n, R.id.butTrenNaborSelect1);
        assertEquals(View.INVISIBLE, visibility(n, R.id.LayoutTrenNaborSelect));
        tap(n, R.id.butTrenNaborSelect3);

        tap(n, R.id.LayoutTrenNaborSelect);
        for (int row = 0; row < 5; row++) {
            // Only the picked rows, zero-based 1 and 2, reach level 2.
            assertEquals(row == 1 || row == 2 ? 2 : 1, shar.ComboLevel[tren.NaborVal[row]]);
        }
        assertEquals(acttren.class, nextScreen(n));
    }

    @Test
    public void chosenCreaturesAndCrystalsJoinTheGame() {
        newGame("Мерлин");
        tren.Generate_Nabor(11, 2);
        actnabor n = start(actnabor.class);
        // Type 11 hides row 4 and allows one pick, so row 3 still reads Выбрать after row 2 was
        // picked.
        assertEquals(View.INVISIBLE, visibility(n, R.id.LayoutTrenNabor4));
        tap(n, R.id.butTrenNaborSelect2);
        tap(n, R.id.butTrenNaborSelect3);
        assertEquals("Выбрать", text(n, R.id.tTrenNaborSelect3));
        tap(n, R.id.LayoutTrenNaborSelect);
        assertEquals(tren.NaborVal[1], joker.Typ[1]);
        // The chosen creature enters slot 1, in play, at level 2, the level passed to
        // Generate_Nabor.
        assertEquals(2, joker.Level[1]);
        assertEquals(1, joker.InPlay[1]);

        tren.Generate_Nabor(23, 1);
        n = start(actnabor.class);
        tap(n, R.id.butTrenNaborSelect1);
        tap(n, R.id.butTrenNaborSelect4);
        tap(n, R.id.LayoutTrenNaborSelect);
        // Crystals picked in rows 1 and 4 fill indices 58 and 59 in row order.
        assertArrayEquals(new int[]{tren.NaborVal[0], tren.NaborDop[0], tren.NaborDop2[0]},
                new int[]{shar.Val[58], shar.Color[58], shar.Osob[58]});
        assertArrayEquals(new int[]{tren.NaborVal[3], tren.NaborDop[3], tren.NaborDop2[3]},
                new int[]{shar.Val[59], shar.Color[59], shar.Osob[59]});
        assertTrue(shar.Avl[59]);
        assertEquals(acttren.class, nextScreen(n));
    }

    @Test
    public void upgradesChangeTheTwoChosenCrystals() {
        for (int upgrade = 1; upgrade <= 5; upgrade++) {
            newGame("Мерлин");
            // crystal 0 is earth 0, crystal 1 earth 5, crystal 2 earth 6
            shar.Osob[1] = 1;
            tren.NaborTyp = 3;
            tren.NaborUpg = upgrade;
            tren.NaborUpgDop = 3;
            // Rows 1 and 2 pick crystals 0 and 1; crystal 2 is never picked and stays unchanged in
            // every case.
            tren.NaborVal = new int[]{0, 1, 2, 3, 4, 5};
            tren.NaborSelect = new boolean[6];
            actnabor n = start(actnabor.class);
            for (int row = 1; row <= 6; row++) {
                assertEquals(View.VISIBLE, visibility(n, id("LayoutTrenNabor" + row)));
            }
            tap(n, R.id.butTrenNaborSelect1);
            tap(n, R.id.butTrenNaborSelect2);
            tap(n, R.id.LayoutTrenNaborSelect);
            // Upgrade 1 removes both picks, 2 recolors them to the NaborUpgDop color 3, and 3
            // raises their values from 0 and 5 to 4 and 7.
            if (upgrade == 1) {
                assertArrayEquals(new boolean[]{false, false, true}, java.util.Arrays.copyOf(shar.Avl, 3));
            } else if (upgrade == 2) {
                assertArrayEquals(new int[]{3, 3, 1}, java.util.Arrays.copyOf(shar.Color, 3));
            } else if (upgrade == 3) {
                assertArrayEquals(new int[]{4, 7, 6}, java.util.Arrays.copyOf(shar.Val, 3));
            } else if (upgrade == 4) {
                // Upgrade 4 raises the specials 0 and 1 to 1 and 2, while upgrade 5 sets both to
                // 6.
                assertArrayEquals(new int[]{1, 2, 0}, java.util.Arrays.copyOf(shar.Osob, 3));
            } else {
                assertArrayEquals(new int[]{6, 6, 0}, java.util.Arrays.copyOf(shar.Osob, 3));
            }
            assertEquals(acttren.class, nextScreen(n));
        }
    }

    @Test
    public void onlyAnUpgradeMayBeCancelledAndBackDoesNothing() {
        newGame("Мерлин");
        tren.Generate_NaborUpgrade(1, 0);
        actnabor n = start(actnabor.class);
        // Unlike a set, this removal of two crystals offers a cancel row.
        assertEquals("Удаление 2-х кристаллов", text(n, R.id.tNaborZagl));
        // Back is ignored: the screen stays open and no dialog appears.
        n.onBackPressed();
        assertFalse(n.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(n, R.id.LayoutTrenNaborCancel);
        assertEquals("Подтверждение отказа", alertTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(acttren.class, nextScreen(n));
        assertTrue(n.isFinishing());
    }

    @Test
    public void nextBattleIsRefusedWhileTheDruidFacesMoreThanOneCreature() {
        newGame("Мерлин");
        // Opponent special 9 allows only one creature in play, so with two in play the next battle
        // is refused with a toast.
        soper.Osob = 9;
        joker.Typ[1] = joker.ELEG;
        joker.Typ[2] = joker.ELEW;
        joker.InPlay[1] = 1;
        joker.InPlay[2] = 2;
        acttren t = start(acttren.class);
        tap(t, R.id.imButNextFight);
        assertEquals("В бою с этим соперником можно использовать только 1 существо", toast());
        assertNull(nextScreen(t));

        joker.InPlay[2] = 0;
        tren.BattleAct[0] = true;
        // A double press opens the battle only once, so the second nextScreen finds nothing.
        t.findViewById(R.id.imButNextFight).performClick();
        tap(t, R.id.imButNextFight);
        assertEquals(actgame.class, nextScreen(t));
        assertNull(nextScreen(t));
        assertEquals(5, shar.OstAttack);
        assertEquals(7, shar.CurHand);
    }

    @Test
    public void popupMenuOpensInfoScreensAndExitSaves() {
        newGame("Мерлин");
        acttren t = start(acttren.class);
        menuItem(t, R.id.menu1);
        assertEquals(actcombos.class, nextScreen(t));
        menuItem(t, R.id.menu2);
        assertEquals(actshars.class, nextScreen(t));
        menuItem(t, R.id.menu3);
        assertEquals(actjokers.class, nextScreen(t));
        menuItem(t, R.id.menu4);
        // Items 1 to 3 open the info screens, and item 4 closes the training screen.
        assertTrue(t.isFinishing());

        tren.Generate_Nabor(13, 1);
        actnabor n = start(actnabor.class);
        menuItem(n, R.id.menu2);
        assertEquals(actshars.class, nextScreen(n));
        menuItem(n, R.id.menu4);
        assertTrue(n.isFinishing());
        // Leaving the selection screen the same way saves the game with screen 3 recorded.
        assertTrue(MD.LoadGame(main.GameID, n));
        assertEquals(3, MD.CurrentActivity);
    }
}
