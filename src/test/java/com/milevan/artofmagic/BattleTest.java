/*
 * Drives the battle screen actgame under Robolectric. battle() starts a new game with one creature
 * and a fixed seven-crystal hand, then opens the screen. The tests tap hand crystals and the
 * attack and defence buttons, then check the views, toasts, the result dialog and the static state
 * in shar, soper, joker and main. Because that state is static, each test calls battle() after the
 * GameTest reset, and some tests change fields between taps to force a rule. ok() presses the
 * dialog's positive button and idles 300 ms so its action runs before the next screen is checked.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BattleTest extends GameTest {

    /** The index of a new game's crystal of an element (1..4) and strength (5..17). */
    static int crystal(int element, int strength) {
        // Each element takes a block of 14 indices and strength 5 is the block's first used index,
        // so earth 5 is 1 and water 9 is 1 * 14 + 9 - 4 = 19.
        return (element - 1) * 14 + strength - 4;
    }

    /** Earth 9, water 9, fire 12, air 5, earth 15, water 6, fire 7. */
    static final int[] HAND = {crystal(1, 9), crystal(2, 9), crystal(3, 12), crystal(4, 5), crystal(1, 15), crystal(2, 6), crystal(3, 7)};

    /** A new game's first battle with the earth elemental in play and a known hand. */
    static actgame battle() {
        newGame("Мерлин");
        // Creature slot 1 becomes the earth elemental and is put in play as number 1.
        joker.Typ[1] = joker.ELEG;
        joker.InPlay[1] = 1;
        // BeforeBattle deals a hand, so the known hand below must be written after it.
        main.BeforeBattle();
        // Hand is 1-based: slot i gets HAND[i - 1], and that crystal is flagged in Played.
        for (int i = 1; i <= 7; i++) {
            shar.Hand[i] = HAND[i - 1];
            shar.Played[HAND[i - 1]] = true;
        }
        // The screen reads the static state when it is created, so it starts only after the state
        // is set.
        return start(actgame.class);
    }

    static void select(actgame game, int... positions) {
        for (int position : positions) {
            // Positions are 1-based hand slots matching the view names LayoutSharHand1 to
            // LayoutSharHand10; each tap idles 500 ms.
            tap(game.findViewById(id("LayoutSharHand" + position)));
        }
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    @Test
    public void battleOpensWithHandOpponentTailAndCreatures() {
        actgame game = battle();
        for (int n = 1; n <= 10; n++) {
            // Only the seven filled slots of the ten hand views are shown.
            assertEquals(n <= 7 ? View.VISIBLE : View.GONE, visibility(game, id("LayoutSharHand" + n)));
        }
        // Slot 3 holds fire 12.
        assertEquals("12", text(game, R.id.tSharHand3));
        assertEquals(soper.Nam(soper.CurID), text(game, R.id.tSoperName));
        assertEquals(soper.OsobInfo(0), text(game, R.id.tSoperOsob));
        assertEquals("1000/1000", text(game, R.id.tSoperLives));
        assertEquals(R.drawable.lives1, picture(game, R.id.imSoperLives));
        assertEquals("4", text(game, R.id.tTailInfo1));
        assertEquals("4", text(game, R.id.tTailInfo2));
        assertEquals("10", text(game, R.id.tTailInfo3));
        assertEquals("1/8", text(game, R.id.tTailInfo4));
        assertEquals("I", text(game, R.id.tTailInfo5));
        assertEquals("Элементаль Земли", text(game, R.id.tJoker1));
        assertEquals(View.INVISIBLE, visibility(game, R.id.LayoutJoker2));
        assertTrue(main.InBattle);
    }

    @Test
    public void selectionShowsTheSortedCrystalsAndTheSpell() {
        actgame game = battle();
        // Spell 2 at level 2 shows as strength 22 and accuracy 5.5, and the total shown is 22 *
        // 5.5 = 121.
        shar.ComboLevel[2] = 2;
        // Slots 4, 1 and 2 hold air 5, earth 9 and water 9; the selection is shown sorted, so the
        // air 5, tapped first, shows in the third place.
        select(game, 4, 1, 2);
        assertEquals("Магический шар (уровень 2)", text(game, R.id.tComboNam));
        assertEquals("5", text(game, R.id.tSelShar3));
        assertEquals(View.INVISIBLE, visibility(game, R.id.tSelCardToc1));
        assertEquals("x", text(game, R.id.tSelCardToc3));
        assertEquals(View.VISIBLE, visibility(game, R.id.tSelCardToc3));
        assertEquals(View.INVISIBLE, visibility(game, R.id.LayoutSelectedShar4));
        assertEquals("22", text(game, R.id.tComboStr));
        assertEquals("5.5", text(game, R.id.tComboToc));
        assertEquals("121", text(game, R.id.tComboTotal));
        assertEquals(View.GONE, visibility(game, R.id.tTabloSpec));

        // Slots 4, 1, 2, 3 and 5 are now selected, so the sixth tap is refused; tapping slot 5
        // again unselects it.
        select(game, 3, 5, 6);
        assertFalse(shar.Selected[6]);
        select(game, 5);
        assertFalse(shar.Selected[5]);

        // With spell 2 in both history places, tapping slot 3 unselects it and leaves spell 2
        // again, whose accuracy falls to 5 * 0.666 * 1.1, about 3.7.
        main.HistoryCombo[1] = 2;
        main.HistoryCombo[2] = 2;
        select(game, 3);
        assertEquals(View.VISIBLE, visibility(game, R.id.tTabloSpec));
        assertEquals(View.GONE, visibility(game, R.id.textView3));
        assertEquals(String.format("%.1f", 5 * 0.666f * 1.1f), text(game, R.id.tComboToc));
    }

    @Test
    public void attackAddsBonusesDamagesTheOpponentAndSaves() {
        actgame game = battle();
        select(game, 1, 2);
        tap(game, R.id.butAttack);
        // The long idle lets the attack's animation and delayed steps finish.
        idle(10000);
        // spell 20, crystals 9 + 9, the earth elemental +8 on the earth crystal; accuracy 5
        assertEquals(1000 - 46 * 5, soper.Lives);
        assertEquals("46", text(game, R.id.tComboStr));
        // The attack uses one of the four attacks.
        assertEquals(3, shar.OstAttack);
        assertEquals(2, main.HistoryCombo[2]);
        // Played slots 1 and 2 get new crystals; unplayed slot 3 keeps its own.
        assertNotEquals(HAND[0], shar.Hand[1]);
        assertNotEquals(HAND[1], shar.Hand[2]);
        assertEquals(HAND[2], shar.Hand[3]);
        assertFalse(shar.Selected[1]);
        // The attack saved the game, and the save records screen 1 as the current one.
        assertTrue(MD.LoadGame(main.GameID, game));
        assertEquals(1, MD.CurrentActivity);
    }

    @Test
    public void attacksThatTheRulesForbid() {
        actgame game = battle();
        // Nothing is selected yet.
        tap(game, R.id.butAttack);
        assertEquals("Выберите до 5 кристаллов магии в нижней части экрана!", toast());
        select(game, 1, 2);
        // Opponent trait 5 requires exactly five crystals.
        soper.Osob = 5;
        tap(game, R.id.butAttack);
        assertEquals("Особенность соперника требует, чтобы Вы атаковали 5 кристаллами!", toast());
        // Trait 7 refuses spell 2 because HistoryCombo already holds it.
        soper.Osob = 7;
        main.HistoryCombo[2] = 2;
        tap(game, R.id.butAttack);
        assertEquals("Вы не можете повторять заклинание дважды из-за особенности соперника!", toast());
        soper.Osob = 2;
        tap(game, R.id.butAttack);
        assertEquals("Соперник не позволяет играть кристаллы этой стихии!", toast());
        // None of the refused attacks uses an attack or costs the opponent lives.
        assertEquals(4, shar.OstAttack);
        assertEquals(1000, soper.Lives);
    }

    @Test
    public void defenceReplacesTheSelectionAndKnowledgePaysExperience() {
        actgame game = battle();
        tap(game, R.id.butDefend);
        assertEquals("Выберите до 5 кристаллов магии в нижней части экрана!", toast());
        // Trait 4 on the first crystal makes defending with it pay experience: Exp goes from the
        // 10 shown at the start to 12.
        shar.Osob[HAND[0]] = 4;
        select(game, 1, 2);
        tap(game, R.id.butDefend);
        assertEquals(3, shar.OstDefend);
        assertEquals(12, joker.Exp);
        assertEquals("12", text(game, R.id.tTailInfo3));
        assertNotEquals(HAND[0], shar.Hand[1]);
        assertNotEquals(HAND[1], shar.Hand[2]);
        assertFalse(shar.Selected[1]);

        // With no defences left, defending is refused even with a crystal selected.
        shar.OstDefend = 0;
        select(game, 3);
        tap(game, R.id.butDefend);
        assertEquals("Не осталось попыток защиты!", toast());
    }

    /** Plays one attack with the pair of nines and returns the result dialog's title. */
    static String lastAttack(actgame game) {
        select(game, 1, 2);
        tap(game, R.id.butAttack);
        // After the idle the battle has ended and the result dialog is the newest one.
        idle(10000);
        return dialogText(R.id.tBattleRes);
    }

    @Test
    public void wonBattleShowsTheResultAndLeadsToTheNextDay() {
        actgame game = battle();
        // Ten lives are below the 230 damage of the pair of nines, so this attack wins.
        soper.Lives = 10;
        assertEquals("Победа", lastAttack(game));
        assertEquals("Вы одержали победу в сражении!", dialogText(R.id.tBattleItog));
        assertEquals("Опыт за победу:", dialogText(R.id.tBattleItogExp0));
        assertEquals(String.valueOf(tren.AfterBattleExp(1)), dialogText(R.id.tBattleItogExp1));
        assertEquals("3", dialogText(R.id.tBattleItogExp3));
        assertEquals("0", dialogText(R.id.tBattleItogExp5));
        // The expected total is taken before ok(), since the experience is added when the dialog
        // is confirmed.
        int experience = joker.Exp + tren.AfterBattleExp(1) + tren.AfterBattleExp(2) + tren.AfterBattleExp(3);
        ok();
        assertEquals(acttren.class, nextScreen(game));
        assertEquals(2, main.ActDay);
        assertEquals(experience, joker.Exp);
        assertFalse(statis.LostDay[1]);
    }

    @Test
    public void battleEndsLeadToTheNextActTheLossOrTheVictoryIntro() {
        // act 1 won on its last day
        actgame game = battle();
        main.ActDay = 8;
        soper.Lives = 10;
        assertEquals("Победа в акте!", lastAttack(game));
        ok();
        assertEquals(actintro.class, nextScreen(game));
        // Winning the act moves to act 2 and the intro part 21 that opens it.
        assertEquals(21, main.IntroNum);
        assertEquals(2, main.Act);

        // the last attack misses on the act's last day: the game is lost
        game = battle();
        main.ActDay = 8;
        // Only one attack is left and 230 damage cannot take 1000 lives, so the battle is lost on
        // the act's last day.
        shar.OstAttack = 1;
        assertEquals("Проигрыш в игре!", lastAttack(game));
        assertEquals("Игра закончена, так как Вы потерпели поражение в финале главы!", dialogText(R.id.tBattleItog));
        ok();
        assertEquals(actintro.class, nextScreen(game));
        assertEquals(110, main.IntroNum);

        // a first loss in the act is allowed
        game = battle();
        // On day 1 with no earlier loss, the battle is lost but the game goes on and day 1 is
        // marked lost.
        shar.OstAttack = 1;
        assertEquals("Поражение", lastAttack(game));
        ok();
        assertEquals(acttren.class, nextScreen(game));
        assertTrue(statis.LostDay[1]);

        // the last act won
        game = battle();
        // Day 10 of act 6 is the end of the game, so winning leads to intro part 201.
        main.Act = 6;
        main.ActDay = 10;
        soper.Lives = 10;
        assertEquals("Победа в игре!", lastAttack(game));
        ok();
        assertEquals(actintro.class, nextScreen(game));
        assertEquals(201, main.IntroNum);
    }

    @Test
    public void tailAndCreatureTips() {
        actgame game = battle();
        tap(game, R.id.imTailInfo1);
        assertEquals("Количество оставшихся атак.", toast());
        tap(game, R.id.tTailInfo5);
        assertEquals("Вы можете проиграть этот поединок и продолжить игру.", toast());
        tap(game, R.id.imJoker1);
        assertEquals("+8 к силе земляных кристаллов", toast());
    }

    @Test
    public void menuExitSavesTheBattle() {
        actgame game = battle();
        // menu4 closes the screen and saves it as a battle in progress.
        menuItem(game, R.id.menu4);
        assertTrue(game.isFinishing());
        assertTrue(MD.LoadGame(main.GameID, game));
        assertEquals(1, MD.CurrentActivity);
        assertTrue(main.InBattle);
    }
}
