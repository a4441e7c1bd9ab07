/*
 * Robolectric tests of saving and loading games. Each test saves games through the save call, then
 * either reads the index file savedata.dat directly or opens the main menu's load panel and checks
 * what it lists and where a chosen row leads. The helpers share the static game state set up by
 * newGame, so the name and id must be set before each save, and the last save's id stays the
 * current game. The assertions show the index holding seven lines per game, newest first, with the
 * name on a record's second line and the id on its seventh.
 */
package com.milevan.artofmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SaveLoadTest extends GameTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a new game named name with the given id, as the screen numbered screen does. */
    static void savedGame(String name, int id, int screen) {
        newGame(name);
        // The id names the state file s<id>.dat and marks the record in the index; saving again
        // under the same id replaces that game's record instead of adding one.
        main.GameID = id;
        MD.SaveGame(screen, context());
    }

    static List<String> index() throws Exception {
        return Files.readAllLines(new File(context().getExternalFilesDir(null), "savedata.dat").toPath());
    }

    static actmainmenu loadPanel() {
        actmainmenu menu = start(actmainmenu.class);
        tap(withText(menu, "Загрузить игру"));
        return menu;
    }

    @Test
    public void eachGameIsListedOnceNewestFirst() throws Exception {
        savedGame("Мерлин", 11, 0);
        savedGame("Моргана", 22, 0);
        main.YourName = "Мерлин";
        main.GameID = 11;
        MD.SaveGame(1, context());
        List<String> index = index();
        assertEquals(14, index.size());
        assertEquals("Мерлин", index.get(1));
        assertEquals("11", index.get(6));
        assertEquals("Моргана", index.get(8));
        assertEquals("22", index.get(13));
    }

    @Test
    public void withoutSavesTheMenuStays() {
        actmainmenu menu = loadPanel();
        assertEquals("Сохраненных игр не найдено.", toast());
        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuOsn));
        assertEquals(View.GONE, visibility(menu, R.id.LayoutMainMenuLoadGame));
    }

    @Test
    public void aSavedGameIsListedAndRestoredOnItsScreen() {
        newGame("Мерлин");
        main.GameID = 11;
        main.YourFace = 4;
        main.Act = 2;
        main.ActDay = 3;
        joker.Exp = 37;
        shar.ComboLevel[5] = 3;
        MD.SaveGame(1, context());
        savedGame("Моргана", 22, 0);
        // These values are changed after both saves, so the asserts of 37 and 3 after loading can
        // only pass if the load brings them back.
        joker.Exp = 0;
        shar.ComboLevel[5] = 1;

        actmainmenu menu = loadPanel();
        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutMainMenuLoadGame));
        assertEquals("Моргана", text(menu, R.id.tLoadGameNam1));
        assertEquals("Мерлин", text(menu, R.id.tLoadGameNam2));
        assertEquals("Глава II, акт 3", text(menu, R.id.tLoadGameAct2));
        assertFalse(text(menu, R.id.tLoadGameTime2).isEmpty());
        assertEquals(R.drawable.myface4, picture(menu, R.id.imLoadGame2));
        assertEquals(View.GONE, visibility(menu, R.id.TRowLoadGame3));
        assertEquals(View.GONE, visibility(menu, R.id.LayoutLoadGameNextPrev));

        tap(menu, R.id.TRowLoadGame2);
        // Screen 1 at save time makes the row reopen the battle screen, while screen 0 leads to
        // the training screen, as the later tests show.
        assertEquals(actgame.class, nextScreen(menu));
        assertEquals(37, joker.Exp);
        assertEquals(3, shar.ComboLevel[5]);
        assertEquals("Мерлин", main.YourName);
        assertEquals(11, main.GameID);
    }

    @Test
    public void aRowLoadsTheGameItShowsPastASkippedRecord() throws Exception {
        savedGame("Мерлин", 33, 0);
        savedGame("Моргана", 44, 1);
        List<String> index = index();
        index.set(0, "0");
        Files.write(new File(context().getExternalFilesDir(null), "savedata.dat").toPath(), index);
        actmainmenu menu = loadPanel();
        assertEquals("Мерлин", text(menu, R.id.tLoadGameNam1));
        assertEquals(View.GONE, visibility(menu, R.id.TRowLoadGame2));
        tap(menu, R.id.TRowLoadGame1);
        assertEquals(acttren.class, nextScreen(menu));
        assertEquals(33, main.GameID);
    }

    @Test
    public void aRecordWithoutItsStateFileCannotBeLoaded() {
        savedGame("Мерлин", 11, 0);
        // The index record is still listed after its state file is deleted, but tapping it only
        // shows an error toast and opens no screen.
        assertTrue(new File(context().getExternalFilesDir(null), "s11.dat").delete());
        actmainmenu menu = loadPanel();
        tap(menu, R.id.TRowLoadGame1);
        assertEquals("Ошибка при загрузке игры!", toast());
        assertNull(nextScreen(menu));
    }

    @Test
    public void eightGamesTakeTwoPages() {
        for (int id = 1; id <= 8; id++) {
            savedGame("Маг " + id, id, 0);
        }
        actmainmenu menu = loadPanel();
        // Seven rows fit on a page: the first page shows Маг 8 down to Маг 2 in rows 1 to 7, with
        // Prev hidden.
        assertEquals(View.VISIBLE, visibility(menu, R.id.LayoutLoadGameNextPrev));
        assertEquals(View.INVISIBLE, visibility(menu, R.id.butLoadGamePrev));
        assertEquals("Маг 8", text(menu, R.id.tLoadGameNam1));
        assertEquals("Маг 2", text(menu, R.id.tLoadGameNam7));

        tap(menu, R.id.butLoadGameNext);
        // On the second page the eighth game, Маг 1, sits in row 7 and Next is hidden.
        assertEquals("Маг 1", text(menu, R.id.tLoadGameNam7));
        assertEquals(View.VISIBLE, visibility(menu, R.id.butLoadGamePrev));
        assertEquals(View.INVISIBLE, visibility(menu, R.id.butLoadGameNext));
        tap(menu, R.id.TRowLoadGame7);
        assertEquals(acttren.class, nextScreen(menu));
        assertEquals(1, main.GameID);

        menu = loadPanel();
        tap(menu, R.id.butLoadGamePrev);
        assertEquals("Маг 8", text(menu, R.id.tLoadGameNam1));
    }

    @Test
    public void anEndedGameDeletesOnlyItsOwnSave() throws Exception {
        savedGame("Мерлин", 11, 0);
        savedGame("Моргана", 22, 0);
        // With intro 120 shown, Далее returns to the menu and deletes only the current game, id 22
        // from the last save, leaving Мерлин's file and a single seven-line record.
        main.IntroNum = 120;
        actintro intro = start(actintro.class);
        tap(withText(intro, "Далее"));
        assertEquals(actmainmenu.class, nextScreen(intro));
        assertFalse(new File(context().getExternalFilesDir(null), "s22.dat").exists());
        assertTrue(new File(context().getExternalFilesDir(null), "s11.dat").exists());
        List<String> index = index();
        assertEquals(7, index.size());
        assertEquals("Мерлин", index.get(1));
    }
}
