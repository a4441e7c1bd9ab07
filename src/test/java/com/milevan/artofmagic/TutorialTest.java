/*
 * Robolectric tests of the scripted tutorial battle. After tutorial.StartTutorial, the test
 * answers each timed tutorial dialog in turn, makes the picks it asks for and checks the fixed
 * hand after every move. A wrong pick, or a refused attack or defence, brings the current hint
 * back instead of moving on. Finishing or skipping the tutorial both lead to intro 11 of a newly
 * started game.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;

import java.util.Arrays;

public class TutorialTest extends GameTest {

    /** Lets the tutorial timer open its next dialog and returns that dialog's text. */
    static String nextDialog() {
        // The tutorial opens its dialogs on a timer, so 300 ms of looper time must pass before
        // there is a dialog to read.
        idle(300);
        return BattleTest.dialogText(R.id.tTutorial);
    }

    static void attack(actgame game) {
        tap(game, R.id.butAttack);
        // Ten seconds let the attack's timed steps finish before the hand is read.
        idle(10000);
    }

    static int[] hand() {
        // Hand positions 1 to 7 are the ones the dialogs name; index 0 is left out.
        return Arrays.copyOfRange(shar.Hand, 1, 8);
    }

    @Test
    public void tutorialBattleLeadsThroughItsLessonsIntoANewGame() {
        main.YourName = "Мерлин";
        tutorial.StartTutorial();
        actgame game = start(actgame.class);
        assertTrue(nextDialog().startsWith("Добро пожаловать"));
        BattleTest.ok();
        assertTrue(nextDialog().startsWith("Выберите кристаллы на позициях 1, 3, 4 и 7"));
        BattleTest.ok();

        // a wrong crystal brings the hint back
        BattleTest.select(game, 2);
        assertTrue(BattleTest.dialogText(R.id.tTutorial).startsWith("Выберите кристаллы на позициях"));
        BattleTest.ok();
        BattleTest.select(game, 2, 1, 3, 4, 7);
        assertTrue(nextDialog().startsWith("Отлично!"));
        BattleTest.ok();
        attack(game);
        // The hands are scripted, so each move must leave exactly these crystals.
        assertArrayEquals(new int[]{3, 34, 27, 43, 41, 30, 38}, hand());

        assertTrue(nextDialog().startsWith("Выберите четыре огненных"));
        BattleTest.ok();
        BattleTest.select(game, 1, 2);
        tap(game, R.id.butAttack);
        assertTrue(BattleTest.dialogText(R.id.tTutorial).startsWith("Выберите четыре огненных"));
        BattleTest.ok();
        BattleTest.select(game, 1, 5, 6, 7);
        attack(game);
        assertArrayEquals(new int[]{3, 4, 27, 43, 23, 36, 25}, hand());

        assertTrue(nextDialog().startsWith("Атаки ограничены"));
        BattleTest.ok();
        assertTrue(nextDialog().startsWith("Выберите первые пять"));
        BattleTest.ok();
        BattleTest.select(game, 1, 2);
        tap(game, R.id.butDefend);
        // With only positions 1 and 2 chosen, the defence is refused and the hint comes back;
        // adding 3 to 5 completes it.
        assertTrue(BattleTest.dialogText(R.id.tTutorial).startsWith("Для защиты нужно выбрать"));
        BattleTest.ok();
        BattleTest.select(game, 3, 4, 5);
        tap(game, R.id.butDefend);
        assertArrayEquals(new int[]{2, 49, 37, 31, 24, 36, 25}, hand());

        assertTrue(nextDialog().startsWith("Выберите кристаллы силой 11"));
        BattleTest.ok();
        BattleTest.select(game, 2, 3, 5, 6, 7);
        attack(game);
        assertTrue(nextDialog().startsWith("Существа"));
        BattleTest.ok();
        assertTrue(nextDialog().startsWith("Для защиты"));
        BattleTest.ok();
        assertTrue(nextDialog().startsWith("После боя"));
        BattleTest.ok();

        idle(300);
        BattleTest.dialogText(R.id.tBattleRes);
        BattleTest.ok();
        assertEquals(actintro.class, nextScreen(game));
        // Finishing starts a real game: intro 11, act 1 and an id above zero.
        assertEquals(11, main.IntroNum);
        assertEquals(0, tutorial.NomNeed);
        assertEquals(1, main.Act);
        assertTrue(main.GameID > 0);
    }

    @Test
    public void endTutorialStartsTheGame() {
        tutorial.StartTutorial();
        actgame game = start(actgame.class);
        nextDialog();
        // The negative button on the first dialog skips the tutorial straight to the same intro.
        BattleTest.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(actintro.class, nextScreen(game));
        assertEquals(11, main.IntroNum);
        assertEquals(0, tutorial.NomNeed);
    }
}
