/*
 * Tests the launcher screen actmainmenu and its main, new-game and load-game panels, which taps
 * switch between. The new-game panel proposes a name from NAMES and steps a face picture through 1
 * to 6 with wrap-around. Starting checks the name's length and copies the tutorial switch into
 * tutorial.NomNeed before opening the intro. Back, exit and the project-site button are checked
 * last.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class MainMenuTest extends GameTest {
    /**
     * The name field must start with one of these; only membership is checked, so the order does
     * not matter.
     */
    static final List<String> NAMES = Arrays.asList("Роланд", "Оливер", "Бенджамин", "Александр", "Вилльям",
            "Самуэль", "Джейкоб", "Харпер", "Мартин", "Николас", "Леви", "Лукас");

    @Test
    public void launcherOpensOnTheMainPanel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the package manager rather than named, so the cast to
        // actmainmenu checks that it is the launch screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        actmainmenu menu = (actmainmenu) Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuOsn));
        assertEquals(View.GONE, visibility(menu, R.id.LayoutMainMenuNewGame));
        assertEquals(View.GONE, visibility(menu, R.id.LayoutMainMenuLoadGame));
    }

    @Test
    public void newGamePanelOffersANameAndStepsThroughFaces() {
        actmainmenu menu = start(actmainmenu.class);
        tap(withText(menu, "Новая игра"));

        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuNewGame));
        assertEquals(View.GONE, visibility(menu, R.id.LayoutMainMenuOsn));
        assertTrue(NAMES.contains(((EditText) menu.findViewById(R.id.editMyName)).getText().toString()));
        assertEquals(drawable("myface" + main.YourFace), picture(menu, R.id.imMyFace));

        // Going forward from face 6 wraps to 1, and going back from 1 wraps to 6.
        main.YourFace = 6;
        tap(menu, R.id.button5);
        assertEquals(1, main.YourFace);
        assertEquals(drawable("myface1"), picture(menu, R.id.imMyFace));
        tap(menu, R.id.button4);
        assertEquals(6, main.YourFace);

        tap(withText(menu, "Назад"));
        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuOsn));
        assertEquals(View.GONE, visibility(menu, R.id.LayoutMainMenuNewGame));
    }

    @Test
    public void startNeedsANameOfTwoCharactersAndOpensTheIntro() {
        actmainmenu menu = start(actmainmenu.class);
        tap(withText(menu, "Новая игра"));
        EditText name = menu.findViewById(R.id.editMyName);

        // A one-letter name is refused with a toast; no screen starts and the menu stays open.
        name.setText("Я");
        tap(withText(menu, "Начать игру"));
        assertEquals("Введите имя персонажа", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(menu));
        assertFalse(menu.isFinishing());

        name.setText("Мерлин");
        // The switch starts off, so this click turns the tutorial on.
        menu.findViewById(R.id.switch1).performClick();
        tap(withText(menu, "Начать игру"));
        assertEquals(actintro.class, nextScreen(menu));
        // Part 1 is the new game's first intro part.
        assertEquals(1, main.IntroNum);
        assertEquals("Мерлин", main.YourName);
        assertEquals(1, tutorial.NomNeed);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tutorialSwitchOffClearsTheTutorial() {
        // The switch is left off, so starting clears the flag set here.
        tutorial.NomNeed = 1;
        actmainmenu menu = start(actmainmenu.class);
        tap(withText(menu, "Новая игра"));
        tap(withText(menu, "Начать игру"));
        assertEquals(0, tutorial.NomNeed);
    }

    @Test
    public void exitBackAndSite() {
        actmainmenu menu = start(actmainmenu.class);
        menu.onBackPressed();
        assertEquals("Выход: Вы уверены?", dialogTitle());
        // The negative button keeps the menu; the positive one closes it.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());

        menu = start(actmainmenu.class);
        tap(withText(menu, "Сайт проекта"));
        // The site button starts an ACTION_VIEW intent without closing the menu.
        Intent site = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.gamesite.example", site.getDataString());
        assertFalse(menu.isFinishing());

        tap(withText(menu, "Выход"));
        assertTrue(menu.isFinishing());
    }

    /**
     * Resolves a drawable id by name, giving 0 when there is none.
     */
    static int drawable(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
