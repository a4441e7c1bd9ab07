/*
 * Saves, loads and deletes games as plain text files in the app's external files directory, with
 * one value per line. An index file, savedata.dat, holds one seven-line record per saved game: a
 * literal 1, the player name, the save time, Act, ActDay, YourFace and GameID. Each game's full
 * state lives in s<GameID>.dat. SaveGame copies static fields of main, joker, shar, soper, statis,
 * tren and tutorial into that file and writes the game's record first in the index, LoadGame reads
 * the same fields back in the same order, and DeleteGame drops both the record and the state file.
 * Index edits go through savedata2.dat, which is then renamed over savedata.dat.
 */
package com.milevan.artofmagic;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.Date;
import java.util.Scanner;

/**
 * Every member is static, so there is one set of values for the whole process; the Context passed
 * to each method is used only to find the external files directory.
 */
public class MD {
    public static int LoadGameStartSlot = 0;
    public static int[] LoadGameSlot = new int[8];
    /**
     * Set by LoadGame from the last line of the state file, which SaveGame fills from its
     * currentActivity argument rather than from this field.
     */
    public static int CurrentActivity = 0;

    /**
     * Removes the game named by main.GameID from disk, and a GameID of 0 does nothing. The state
     * file is deleted even when there is no index file, but not when rewriting the index throws.
     */
    public static void DeleteGame(Context context) {
        File savesgame, saves2game;

        if (main.GameID != 0) {
            savesgame = new File(context.getExternalFilesDir(null) + "/savedata.dat");
            if (savesgame.exists()) {
                // copy every entry except the current game into savedata2.dat, then replace savedata.dat
                saves2game = new File(context.getExternalFilesDir(null), "savedata2.dat");
                try (FileWriter writer = new FileWriter(saves2game); Scanner savesscan2 = new Scanner(savesgame)) {

                    // hasNext() is false once only whitespace remains, so a trailing newline does
                    // not start another record. A record cut short makes nextLine() throw, the
                    // catch returns, and savedata.dat and the game's state file are left as they were.
                    while (savesscan2.hasNext()) {
                        String s1savesgame = savesscan2.nextLine();
                        String s2savesgame = savesscan2.nextLine();
                        String s3savesgame = savesscan2.nextLine();
                        String s4savesgame = savesscan2.nextLine();
                        String s5savesgame = savesscan2.nextLine();
                        String s6savesgame = savesscan2.nextLine();
                        String s7savesgame = savesscan2.nextLine();

                        // Records are matched on their seventh line as text. With GameID 42, a
                        // record ending in "42" is dropped, while one ending in "042" is kept.
                        if (!s7savesgame.equals(String.valueOf(main.GameID))) {
                            writer.write(s1savesgame + "\n");
                            writer.write(s2savesgame + "\n");
                            writer.write(s3savesgame + "\n");
                            writer.write(s4savesgame + "\n");
                            writer.write(s5savesgame + "\n");
                            writer.write(s6savesgame + "\n");
                            writer.write(s7savesgame + "\n");
                        }
                    }
                    // The writer and scanner are closed here, before the rename, because
                    // try-with-resources would only close them after the block ends; the later
                    // automatic close of an already closed stream has no effect.
                    writer.flush();
                    writer.close();
                    savesscan2.close();
                    new File(context.getExternalFilesDir(null) + "/savedata2.dat")
                            .renameTo(new File(context.getExternalFilesDir(null) + "/savedata.dat"));
                } catch (Throwable ignored) {
                    return;
                }
            }
            // Uses the same s<GameID>.dat name that SaveGame writes and LoadGame reads.
            File sfilegame = new File(context.getExternalFilesDir(null) + "/s" + main.GameID + ".dat");
            if (sfilegame.exists()) {
                sfilegame.delete();
            }

        }

    }

    /**
     * Restores the game saved in s<num>.dat into the static fields and returns true, or returns
     * false with nothing changed when the file does not exist. num only picks the file;
     * main.GameID is then taken from the file's own contents.
     */
    public static boolean LoadGame(int num, Context context) {
        File sfilesavegame;
        sfilesavegame = new File(context.getExternalFilesDir(null) + "/s" + String.valueOf(num) + ".dat");
        try (Scanner scannergame = new Scanner(sfilesavegame)) {
            // A missing file returns false. A bad number (NumberFormatException) or a short file
            // (NoSuchElementException) propagates to the caller instead, and the fields read
            // before it keep their new values.
            // skip the "start" marker line
            scannergame.nextLine();
            // Reads must follow SaveGame's writes line for line. Adding, removing or reordering a
            // field on one side shifts every later value on the other.
            joker.Exp = Integer.parseInt(scannergame.nextLine());
            // InPlay is stored only from index 1 to 6, so index 0 is neither saved nor restored.
            for (int t = 1; t <= 6; t++) {
                joker.InPlay[t] = Integer.parseInt(scannergame.nextLine());
            }
            for (int t = 0; t <= joker.MaxKol - 1; t++) {
                joker.Level[t] = Integer.parseInt(scannergame.nextLine());
                joker.Typ[t] = Integer.parseInt(scannergame.nextLine());
            }
            // Boolean.parseBoolean never throws: any line other than "true", in any letter case,
            // yields false. A shifted line therefore shows up as a wrong flag rather than an
            // exception.
            main.InBattle = Boolean.parseBoolean(scannergame.nextLine());
            main.GameSpeed = Integer.parseInt(scannergame.nextLine());
            main.ActDay = Integer.parseInt(scannergame.nextLine());
            main.Act = Integer.parseInt(scannergame.nextLine());
            main.ActCount = Integer.parseInt(scannergame.nextLine());
            main.GameID = Integer.parseInt(scannergame.nextLine());
            main.YourFace = Integer.parseInt(scannergame.nextLine());
            // The name is taken as one raw line with no parsing, so the fields after it line up
            // only if the saved name held no line break.
            main.YourName = (scannergame.nextLine());
            main.IntroNum = Integer.parseInt(scannergame.nextLine());
            main.HeroClassSelect[0] = Integer.parseInt(scannergame.nextLine());
            main.HeroClassSelect[1] = Integer.parseInt(scannergame.nextLine());
            main.HistoryCombo[0] = Integer.parseInt(scannergame.nextLine());
            main.HistoryCombo[1] = Integer.parseInt(scannergame.nextLine());
            main.HistoryCombo[2] = Integer.parseInt(scannergame.nextLine());
            for (int t = 0; t <= 5; t++) {
                main.HeroClass[t] = Integer.parseInt(scannergame.nextLine());
            }
            shar.OstDefend = Integer.parseInt(scannergame.nextLine());
            shar.OstAttack = Integer.parseInt(scannergame.nextLine());
            shar.StartAttack = Integer.parseInt(scannergame.nextLine());
            shar.StartDefend = Integer.parseInt(scannergame.nextLine());
            shar.CurHand = Integer.parseInt(scannergame.nextLine());
            for (int t = 0; t <= 11; t++) {
                shar.ComboLevel[t] = Integer.parseInt(scannergame.nextLine());
            }
            // Hand and Selected run to MaxHand inclusive (MaxHand + 1 entries), while the shar
            // arrays in the next loop run to MaxShar - 1 (MaxShar entries).
            for (int t = 0; t <= shar.MaxHand; t++) {
                shar.Hand[t] = Integer.parseInt(scannergame.nextLine());
                shar.Selected[t] = Boolean.parseBoolean(scannergame.nextLine());
            }
            for (int t = 0; t <= shar.MaxShar - 1; t++) {
                shar.Color[t] = Integer.parseInt(scannergame.nextLine());
                shar.Val[t] = Integer.parseInt(scannergame.nextLine());
                shar.Osob[t] = Integer.parseInt(scannergame.nextLine());
                shar.Avl[t] = Boolean.parseBoolean(scannergame.nextLine());
                shar.Played[t] = Boolean.parseBoolean(scannergame.nextLine());
            }
            soper.CurID = Integer.parseInt(scannergame.nextLine());
            soper.Lives = Integer.parseInt(scannergame.nextLine());
            soper.AbsLives = Integer.parseInt(scannergame.nextLine());
            soper.Osob = Integer.parseInt(scannergame.nextLine());
            for (int t = 0; t <= 10; t++) {
                statis.LostDay[t] = Boolean.parseBoolean(scannergame.nextLine());
            }
            for (int t = 0; t <= 3; t++) {
                tren.Typ[t] = Integer.parseInt(scannergame.nextLine());
                tren.Val[t] = Integer.parseInt(scannergame.nextLine());
                tren.Dop[t] = Integer.parseInt(scannergame.nextLine());
                tren.Dop2[t] = Integer.parseInt(scannergame.nextLine());
                tren.Level[t] = Integer.parseInt(scannergame.nextLine());
                tren.Avl[t] = Boolean.parseBoolean(scannergame.nextLine());
            }
            for (int t = 0; t <= 5; t++) {
                tren.NaborSelect[t] = Boolean.parseBoolean(scannergame.nextLine());
                tren.NaborVal[t] = Integer.parseInt(scannergame.nextLine());
                tren.NaborDop[t] = Integer.parseInt(scannergame.nextLine());
                tren.NaborDop2[t] = Integer.parseInt(scannergame.nextLine());
            }
            tren.NaborTyp = Integer.parseInt(scannergame.nextLine());
            tren.NaborUpg = Integer.parseInt(scannergame.nextLine());
            tren.NaborUpgDop = Integer.parseInt(scannergame.nextLine());
            tren.OnNabor = Boolean.parseBoolean(scannergame.nextLine());
            tren.BattleAct[0] = Boolean.parseBoolean(scannergame.nextLine());
            tren.BattleAct[1] = Boolean.parseBoolean(scannergame.nextLine());
            tren.BattleAct[2] = Boolean.parseBoolean(scannergame.nextLine());
            tutorial.NomNeed = Integer.parseInt(scannergame.nextLine());
            CurrentActivity = Integer.parseInt(scannergame.nextLine());
            scannergame.close();
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    /**
     * Writes the current game to disk only when main.Act is at least 1 and main.GameID is
     * positive; otherwise nothing is written. Every Throwable is swallowed, so the caller gets no
     * sign of failure.
     */
    public static void SaveGame(int currentActivity, Context context) {
        File saves2game, saves3game, savesgame;

        if ((main.Act >= 1) & (main.GameID > 0)) {
            savesgame = new File(context.getExternalFilesDir(null) + "/savedata.dat");
            // With no index yet, a first record is written only so the next block finds a file to
            // rewrite. That block then drops this record again, since its seventh line matches
            // GameID, and writes a fresh one.
            if (!savesgame.exists()) {
                saves2game = new File(context.getExternalFilesDir(null), "savedata.dat");
                try (FileWriter writer = new FileWriter(saves2game)) {
                    writer.write("1\n");
                    writer.write(main.YourName + "\n");
                    writer.write(DateFormat.format("dd.MM.yyy kk:mm:ss", new Date()) + "\n");
                    writer.write(main.Act + "\n");
                    writer.write(main.ActDay + "\n");
                    writer.write(main.YourFace + "\n");
                    writer.write(main.GameID + "\n");

                    writer.flush();
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
            // exists() checks the disk again, so this block runs right after the block above has
            // created the file.
            if (savesgame.exists()) {
                saves2game = new File(context.getExternalFilesDir(null), "savedata2.dat");
                try (FileWriter writer = new FileWriter(saves2game); Scanner savesscan2 = new Scanner(savesgame)) {
                    // The current game's record goes in before the copied ones. Once the rename
                    // succeeds, the latest save is first and the game has exactly one record.
                    // Example: an index holding games 5 then 9, saved with GameID 9, becomes 9
                    // (new) then 5.
                    writer.write("1\n");
                    writer.write(main.YourName + "\n");
                    writer.write(DateFormat.format("dd.MM.yyy kk:mm:ss", new Date()) + "\n");
                    writer.write(main.Act + "\n");
                    writer.write(main.ActDay + "\n");
                    writer.write(main.YourFace + "\n");
                    writer.write(main.GameID + "\n");
                    while (savesscan2.hasNext()) {
                        String s1savesgame1 = savesscan2.nextLine();
                        String s2savesgame1 = savesscan2.nextLine();
                        String s3savesgame1 = savesscan2.nextLine();
                        String s4savesgame1 = savesscan2.nextLine();
                        String s5savesgame1 = savesscan2.nextLine();
                        String s6savesgame1 = savesscan2.nextLine();
                        String s7savesgame1 = savesscan2.nextLine();

                        if (!s7savesgame1.equals(String.valueOf(main.GameID))) {
                            writer.write(s1savesgame1 + "\n");
                            writer.write(s2savesgame1 + "\n");
                            writer.write(s3savesgame1 + "\n");
                            writer.write(s4savesgame1 + "\n");
                            writer.write(s5savesgame1 + "\n");
                            writer.write(s6savesgame1 + "\n");
                            writer.write(s7savesgame1 + "\n");
                        }
                    }
                    writer.flush();
                    writer.close();
                    savesscan2.close();
                    saves2game.renameTo(new File(context.getExternalFilesDir(null) + "/savedata.dat"));
                } catch (Throwable ignored) {
                }
            }

            // The state is written to sr<GameID>.dat first. If anything throws before the rename,
            // the catch skips the delete and rename below, so the previous s<GameID>.dat survives.
            try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), "sr" + main.GameID + ".dat"))) {
                // This line order is what LoadGame reads back: 119 + 2*joker.MaxKol +
                // 2*shar.MaxHand + 5*shar.MaxShar lines in all, starting with this marker, which
                // LoadGame skips without checking it.
                writer.write("start\n");
                writer.write(joker.Exp + "\n");
                for (int t = 1; t <= 6; t++) {
                    writer.write(joker.InPlay[t] + "\n");
                }
                for (int t = 0; t <= joker.MaxKol - 1; t++) {
                    writer.write(joker.Level[t] + "\n");
                    writer.write(joker.Typ[t] + "\n");
                }
                // String concatenation writes booleans as "true" or "false", which is exactly what
                // parseBoolean in LoadGame turns back into the same values.
                writer.write(main.InBattle + "\n");
                writer.write(main.GameSpeed + "\n");
                writer.write(main.ActDay + "\n");
                writer.write(main.Act + "\n");
                writer.write(main.ActCount + "\n");
                writer.write(main.GameID + "\n");
                writer.write(main.YourFace + "\n");
                // The name is written as is. It is the one free-text line, so a line break inside
                // it would split it and shift every later line for LoadGame.
                writer.write(main.YourName + "\n");
                writer.write(main.IntroNum + "\n");
                writer.write(main.HeroClassSelect[0] + "\n");
                writer.write(main.HeroClassSelect[1] + "\n");
                writer.write(main.HistoryCombo[0] + "\n");
                writer.write(main.HistoryCombo[1] + "\n");
                writer.write(main.HistoryCombo[2] + "\n");
                for (int t = 0; t <= 5; t++) {
                    writer.write(main.HeroClass[t] + "\n");
                }
                writer.write(shar.OstDefend + "\n");
                writer.write(shar.OstAttack + "\n");
                writer.write(shar.StartAttack + "\n");
                writer.write(shar.StartDefend + "\n");
                writer.write(shar.CurHand + "\n");
                for (int t = 0; t <= 11; t++) {
                    writer.write(shar.ComboLevel[t] + "\n");
                }

                for (int t = 0; t <= shar.MaxHand; t++) {
                    writer.write(shar.Hand[t] + "\n");
                    writer.write(shar.Selected[t] + "\n");
                }
                for (int t = 0; t <= shar.MaxShar - 1; t++) {
                    writer.write(shar.Color[t] + "\n");
                    writer.write(shar.Val[t] + "\n");
                    writer.write(shar.Osob[t] + "\n");
                    writer.write(shar.Avl[t] + "\n");
                    writer.write(shar.Played[t] + "\n");
                }
                writer.write(soper.CurID + "\n");
                writer.write(soper.Lives + "\n");
                writer.write(soper.AbsLives + "\n");
                writer.write(soper.Osob + "\n");
                for (int t = 0; t <= 10; t++) {
                    writer.write(statis.LostDay[t] + "\n");
                }
                for (int t = 0; t <= 3; t++) {
                    writer.write(tren.Typ[t] + "\n");
                    writer.write(tren.Val[t] + "\n");
                    writer.write(tren.Dop[t] + "\n");
                    writer.write(tren.Dop2[t] + "\n");
                    writer.write(tren.Level[t] + "\n");
                    writer.write(tren.Avl[t] + "\n");
                }
                for (int t = 0; t <= 5; t++) {
                    writer.write(tren.NaborSelect[t] + "\n");
                    writer.write(tren.NaborVal[t] + "\n");
                    writer.write(tren.NaborDop[t] + "\n");
                    writer.write(tren.NaborDop2[t] + "\n");
                }
                writer.write(tren.NaborTyp + "\n");
                writer.write(tren.NaborUpg + "\n");
                writer.write(tren.NaborUpgDop + "\n");
                writer.write(tren.OnNabor + "\n");
                writer.write(tren.BattleAct[0] + "\n");
                writer.write(tren.BattleAct[1] + "\n");
                writer.write(tren.BattleAct[2] + "\n");
                writer.write(tutorial.NomNeed + "\n");
                // The argument, not MD.CurrentActivity, is saved, so the caller decides which
                // value LoadGame will put back into CurrentActivity.
                writer.write(currentActivity + "\n");

                writer.flush();
                writer.close();

                // The old state file is deleted before the rename, so the new file can take over
                // its name.
                saves3game = new File(context.getExternalFilesDir(null) + "/sr" + main.GameID + ".dat");
                savesgame = new File(context.getExternalFilesDir(null) + "/s" + main.GameID + ".dat");
                if (savesgame.exists()) {
                    savesgame.delete();
                }
                saves3game.renameTo(savesgame);

            } catch (Throwable ignored) {
            }

        }
    }

}
