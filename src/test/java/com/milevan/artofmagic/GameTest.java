package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Shared set-up: the game's static state leaks between tests, so each test starts from a reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @Before
    public void resetGameState() {
        // Nothing listens on the discard port, so the version check fails at once.
        actmainmenu.GameVerUrl = "http://127.0.0.1:9/gamever.html";
        tutorial.NomNeed = 0;
        main.InBattle = false;
        main.GameSpeed = 100;
        main.GameID = 0;
        main.IntroNum = 0;
        main.YourName = "";
        main.YourFace = 1;
        main.ActCount = 6;
        Arrays.fill(main.HeroClass, 0);
        Arrays.fill(main.HistoryCombo, 0);
        Arrays.fill(statis.LostDay, false);
        Arrays.fill(tren.BattleAct, false);
        soper.Osob = 0;
        MD.LoadGameStartSlot = 0;
        MD.CurrentActivity = 0;
    }

    /** A new game as the intro starts it, with a name for the save list. */
    static void newGame(String name) {
        main.YourName = name;
        main.StartNewGame();
    }

    static <T extends Activity> T start(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        idle(0);
        return controller.get();
    }

    /** Runs the main looper for the given time, e.g. the 400 ms click delays. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view, then lets the click animation and its delayed action run. */
    static void tap(View view) {
        view.performClick();
        idle(500);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The view whose text is the given word, as a player finds a button. */
    static View withText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an ImageView of the screen shows. */
    static int picture(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static Class<?> nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The id of a view whose name the screens compose, e.g. "LayoutSharHand" + n. */
    static int id(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The title of the newest AppCompat AlertDialog. */
    static String dialogTitle() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(0);
    }

    /** The title of the newest framework AlertDialog. */
    static String alertTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** Opens the screen's popup menu (menu_game) and picks an item. */
    static void menuItem(Activity screen, int item) {
        tap(screen, R.id.button6);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(4, popup.getMenu().size());
        popup.getMenu().performIdentifierAction(item, 0);
        idle(0);
    }
}
