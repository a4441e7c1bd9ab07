/*
 * Walks actintro through its numbered story parts, starting from main.IntroNum. Each tap on the
 * next button changes the picture and text, or starts the game or another screen. Other tests
 * cover the wizard-class choice that follows an act opening, and how a chosen class changes the
 * crystals counted in shar.Avl. The last tests cover the endings that return to the main menu and
 * the back-press confirmation.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

public class IntroTest extends GameTest {

    /**
     * Counts the true entries in shar.Avl.
     */
    static int crystals() {
        int count = 0;
        for (boolean avl : shar.Avl) {
            count += avl ? 1 : 0;
        }
        return count;
    }

    @Test
    public void newGameShowsThreePartsThenStartsAndOpensTraining() {
        main.IntroNum = 1;
        actintro intro = start(actintro.class);
        assertTrue(text(intro, R.id.tIntro).startsWith("Вы — юный ученик"));
        assertEquals(R.drawable.story1, picture(intro, R.id.imIntro));
        tap(withText(intro, "Далее"));
        assertEquals(R.drawable.story2, picture(intro, R.id.imIntro));
        tap(withText(intro, "Далее"));
        assertEquals(R.drawable.story3, picture(intro, R.id.imIntro));
        // No game exists until the third part is passed.
        assertEquals(0, main.GameID);

        // Passing part 3 starts the game in act 1 and shows the chapter's opening part on the same
        // screen.
        tap(withText(intro, "Далее"));
        assertTrue(main.GameID > 0);
        assertEquals(1, main.Act);
        assertEquals(R.drawable.story11, picture(intro, R.id.imIntro));
        assertTrue(text(intro, R.id.tIntro).startsWith("Первая глава"));
        assertNull(nextScreen(intro));

        tap(withText(intro, "Далее"));
        assertEquals(acttren.class, nextScreen(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void tutorialSwitchLeadsToTheTutorialBattle() {
        main.IntroNum = 3;
        // With the tutorial flag set, passing part 3 opens the battle screen in act 0 with three
        // attacks and a fixed hand.
        tutorial.NomNeed = 1;
        actintro intro = start(actintro.class);
        tap(withText(intro, "Далее"));

        assertEquals(actgame.class, nextScreen(intro));
        assertEquals(1, tutorial.NomNeed);
        assertEquals(0, main.Act);
        assertEquals(3, shar.OstAttack);
        assertArrayEquals(new int[]{1, 34, 5, 15, 41, 30, 19}, java.util.Arrays.copyOfRange(shar.Hand, 1, 8));
    }

    @Test
    public void actOpeningLeadsToTheWizardClassChoice() throws Exception {
        newGame("Мерлин");
        main.Act = 2;
        // Act 2 offers classes 3 and 5; intro parts 21 and 22 lead to the choice screen.
        main.HeroClassSelect[0] = 3;
        main.HeroClassSelect[1] = 5;
        main.IntroNum = 21;
        actintro intro = start(actintro.class);
        assertEquals(R.drawable.story21, picture(intro, R.id.imIntro));
        tap(withText(intro, "Далее"));
        assertEquals(R.drawable.story22, picture(intro, R.id.imIntro));
        tap(withText(intro, "Далее"));
        assertEquals(actwizardclass.class, nextScreen(intro));

        // The count is taken before the choice screen opens, so the difference made by the chosen
        // class can be measured.
        int before = crystals();
        actwizardclass choice = start(actwizardclass.class);
        assertEquals("Колдун", text(choice, R.id.tWizardClassNam1));
        assertEquals(main.HeroClass_Opis(5), text(choice, R.id.tWizardClassOpis2));
        assertEquals(R.drawable.wizardclass_5, picture(choice, R.id.imWizardClass2));
        // Opening the choice screen saved the game with screen 2 as the current one.
        assertTrue(MD.LoadGame(main.GameID, choice));
        assertEquals(2, MD.CurrentActivity);

        // The second button picks class 5, which becomes the first class and adds two crystals.
        tap(choice, R.id.butSelectWizardClass2);
        assertEquals(5, main.HeroClass[0]);
        assertEquals(before + 2, crystals());
        assertEquals(acttren.class, nextScreen(choice));
    }

    @Test
    public void classSevenRemovesWeakCrystalsInsteadOfAddingThem() {
        newGame("Мерлин");
        main.Act = 2;
        main.HeroClassSelect[0] = 3;
        // Class 7 is offered second, so the second button picks it.
        main.HeroClassSelect[1] = 7;
        actwizardclass choice = start(actwizardclass.class);
        tap(choice, R.id.butSelectWizardClass2);

        assertEquals(7, main.HeroClass[0]);
        // 56 coloured crystals of which 4 have no strength, and 2 colourless ones, go.
        assertEquals(52, crystals());
    }

    @Test
    public void lostAndWonGamesEndInTheMainMenu() {
        // Part 120 and part 201 both end by opening the main menu.
        for (int part : new int[]{120, 201}) {
            main.IntroNum = part;
            actintro intro = start(actintro.class);
            assertEquals(part == 120 ? R.drawable.story120 : R.drawable.story201, picture(intro, R.id.imIntro));
            tap(withText(intro, "Далее"));
            assertEquals(actmainmenu.class, nextScreen(intro));
        }
    }

    @Test
    public void backAsksBeforeLeaving() {
        main.IntroNum = 1;
        actintro intro = start(actintro.class);
        // Back opens a confirmation dialog and does not close the screen.
        intro.onBackPressed();
        assertEquals("Выход: Вы уверены?", dialogTitle());
        assertFalse(intro.isFinishing());
    }
}
