/*
 * Runs the game's main menu, which switches between three panels in one layout: the main buttons,
 * new-character setup and the saved-game list. On start it reads a version page on a background
 * thread and, back on the UI thread, offers to open the project site when the server lists a newer
 * build. Menu buttons play a shared click animation and act 400 ms later. New games write the
 * chosen name, face and tutorial flag into static fields of main and tutorial before opening the
 * intro. Loading reads the save file, fills up to seven rows from MD.LoadGameStartSlot and hands
 * the chosen slot to MD.LoadGame.
 */
package com.milevan.artofmagic;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;

public class actmainmenu extends AppCompatActivity {

    /**
     * Loaded once in onCreate and reused by every button handler, so no handler may run before
     * onCreate.
     */
    Animation animClick;

    // The page that names the newest version of each game.
    public static String GameVerUrl = "https://www.gamesite.example/gamever.html";

    /**
     * Pads the root view by the system-bar insets so edge-to-edge content stays clear of the bars,
     * then shows only the main panel, locks portrait and starts the version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_mainmenu);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        animClick = AnimationUtils.loadAnimation( this, R.anim.animclick);

        findViewById( R.id.LayoutMainMenuNewGame).setVisibility( View.GONE );
        findViewById( R.id.LayoutMainMenuOsn).setVisibility( View.VISIBLE );
        findViewById( R.id.LayoutMainMenuLoadGame).setVisibility( View.GONE );
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((Button)findViewById( R.id.button4)).setText( "<");
        ((Button)findViewById( R.id.button5)).setText( ">");

        // The second argument is this build's version number; the update dialog opens only when
        // the server's number for "AOM" is strictly larger.
        CheckVer("AOM", 20260719);
    }

    /**
     * Each line of the page is read into a list; a line of the form "<GameObz>:<number><one
     * trailing character>" is compared with ActualGameVer.
     */
    public void CheckVer(String GameObz, Integer ActualGameVer) {
        // The HTTP read runs on its own thread because Android does not allow network access on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<>();
                try {
                    URL obj = new URL(GameVerUrl);
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                    // Only the connect timeout is set, to 10 seconds; if connecting or reading
                    // fails, the exception is printed and the list keeps whatever lines were read,
                    // possibly none, so no dialog appears.
                    conn.setConnectTimeout(10000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        urls.add(line);
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Обновляем UI на главном потоке
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every matching line is checked, so several newer entries for the same
                        // game would each open a dialog.
                        for (int i = 0; i < urls.size(); i ++) {
                            if (urls.get(i).indexOf(GameObz + ":") == 0) {
                                // The number starts just after "GameObz:" and stops one character
                                // before the end; for "AOM:20260801;" the start is 1 + 3 = 4 and
                                // the end is 13 - 1 = 12, which gives 20260801.
                                Integer ServerVer = Integer.valueOf((urls.get(i)).substring((urls.get(i).indexOf(GameObz + ":") + 1) + GameObz.length(), (urls.get(i)).length() - 1));
                                if (ServerVer > ActualGameVer) {
                                    openObnovDialog();
                                }

                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * "Да" opens the project site and then closes every activity in this task with finishAffinity;
     * "Нет" only dismisses the dialog.
     */
    public void openObnovDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Обновление версии");
        builder.setMessage("Вышла новая версия игры. Хотите ли перейти на сайт проекта для обновления?" );

        builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StartMilevanSite();
                finishAffinity();
            }
        });
        builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    void StartMilevanSite() {
        // Hands the URL to any app that handles ACTION_VIEW, usually a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamesite.example"));
        startActivity(intent);
    }

    /**
     * The exit and the other menu actions below run 400 ms after their click animation starts,
     * through a Handler on the current thread's Looper.
     */
    public void OnClick_ExitGame(View view) {
        view.startAnimation(animClick);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishAffinity();
            }
        }, 400);
    }

    public void OnClick_MilevanSite(View view) {
        view.startAnimation(animClick);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StartMilevanSite();
            }
        }, 400);
    }

    public void OnClick_NewGame(View view) {
        view.startAnimation(animClick);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                NewGameClicked();
            }
        }, 400);
    }

    public void OnClick_LoadGame(View view) {
        view.startAnimation(animClick);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ShowLoadGame();
            }
        }, 400);
    }

    /**
     * Picks a random face from 1 to 6 and one of twelve names, fills the name field so the player
     * can edit it, and swaps the main panel for the setup panel.
     */
    public void NewGameClicked() {

        Random random = new Random();
        //Узнаем номер лица нашего игрока
        main.YourFace = random.nextInt(6)+1;

        // nextInt(12) + 1 gives 1 to 12, so exactly one of the twelve checks below matches.
        int NomName = random.nextInt(12)+1;

        if (NomName == 1) main.YourName = "Роланд";
        if (NomName == 2) main.YourName = "Оливер";
        if (NomName == 3) main.YourName = "Бенджамин";
        if (NomName == 4) main.YourName = "Александр";
        if (NomName == 5) main.YourName = "Вилльям";
        if (NomName == 6) main.YourName = "Самуэль";
        if (NomName == 7) main.YourName = "Джейкоб";
        if (NomName == 8) main.YourName = "Харпер";
        if (NomName == 9) main.YourName = "Мартин";
        if (NomName == 10) main.YourName = "Николас";
        if (NomName == 11) main.YourName = "Леви";
        if (NomName == 12) main.YourName = "Лукас";

        ((EditText)findViewById(R.id.editMyName)).setText(main.YourName);
        ShowYourFace();

        findViewById( R.id.LayoutMainMenuNewGame).setVisibility( View.VISIBLE );
        findViewById( R.id.LayoutMainMenuOsn).setVisibility( View.GONE );

    }

    /**
     * The drawable is looked up by name at run time, so resources myface1 to myface6 must exist
     * for every value main.YourFace can hold.
     */
    public void ShowYourFace() {
        ImageView ImMyFace = findViewById(R.id.imMyFace);
        Resources res = getResources();
        Drawable image = res.getDrawable(res.getIdentifier("myface"+String.valueOf(main.YourFace), "drawable", getPackageName()));
        ImMyFace.setImageDrawable(image);
    }

    /**
     * Steps down through faces 1 to 6, wrapping from 1 to 6.
     */
    public void OnClick_ChangeFaceLeft(View view) {
        main.YourFace = main.YourFace - 1;
        if (main.YourFace == 0) main.YourFace = 6;
        ShowYourFace();
    }

    /**
     * Steps up through faces 1 to 6, wrapping from 6 to 1.
     */
    public void OnClick_ChangeFaceRight(View view) {
        main.YourFace = main.YourFace + 1;
        if (main.YourFace == 7) main.YourFace = 1;
        ShowYourFace();
    }

    /**
     * Back asks for confirmation instead of leaving the menu at once.
     */
    @Override
    public void onBackPressed() {
        openQuitDialog();
    }

    private void openQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выход: Вы уверены?");
        builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAffinity();
            }
        });
        builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    public void OnClick_StartNewGame(View view) {
        view.startAnimation(animClick);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StartNewGame();
            }
        }, 400);
    }

    /**
     * The typed name replaces the random one only if it has at least two characters; otherwise a
     * toast asks for a name and nothing changes.
     */
    public void StartNewGame() {
        EditText YourNameIns = findViewById(R.id.editMyName);

        if (YourNameIns.getText().toString().length() <= 1) {
            ShowMessage("Введите имя персонажа");
        } else {
            main.YourName = YourNameIns.getText().toString();
            main.IntroNum = 1;

            Switch swTutor = findViewById(R.id.switch1);

            // The tutorial switch is stored as 1 or 0 in tutorial.NomNeed for later screens to
            // read.
            if (swTutor.isChecked()) tutorial.NomNeed = 1; else tutorial.NomNeed = 0;

            // finish removes the menu from the back stack once the intro opens.
            startActivity(new Intent(this, actintro.class));
            finish();
        }
    }

    void ShowMessage(String Mess) {
        Toast toast = Toast.makeText(this, Mess, Toast.LENGTH_SHORT);
        // Shows the toast near the top, offset 10 px right and 160 px down.
        toast.setGravity(Gravity.TOP, 10, 160);
        toast.show();
    }

    /**
     * Resets the display to the main panel from either sub-panel.
     */
    public void OnClick_ReturnToMainMenu(View view) {
        findViewById( R.id.LayoutMainMenuNewGame).setVisibility( View.GONE );
        findViewById( R.id.LayoutMainMenuOsn).setVisibility( View.VISIBLE );
        findViewById( R.id.LayoutMainMenuLoadGame).setVisibility( View.GONE );
    }

    /**
     * Each save is seven lines in savedata.dat: state, name, time, chapter, act, face and the slot
     * number passed to MD.LoadGame. The file is read twice, first to count saves and then to fill
     * the rows.
     */
    public void ShowLoadGame() {

        File ReadFile = new File(getExternalFilesDir(null) + "/savedata.dat");

        if (!ReadFile.exists()) {
            ShowMessage("Сохраненных игр не найдено.");
            return;
        }

        findViewById( R.id.LayoutMainMenuOsn).setVisibility( View.GONE);
        findViewById( R.id.LayoutMainMenuLoadGame).setVisibility( View.VISIBLE );

        int NumLines = 0;
        Scanner fr = null;
        try {
            fr = new Scanner(ReadFile);
            while (fr.hasNext()) {
                fr.nextLine();
                NumLines ++;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Integer division, so a trailing partial record of fewer than seven lines is not counted.
        int NumGames = NumLines/7;
        fr.close();

        // The page start is pulled back so a page never runs past the last save, then floored at
        // 0; with 10 saves and a start of 7, 7 + 7 > 10 gives a start of 3, showing saves 3 to 9.
        if (((MD.LoadGameStartSlot + 7) > NumGames)) MD.LoadGameStartSlot = NumGames-7;
        if (MD.LoadGameStartSlot < 0) MD.LoadGameStartSlot = 0;

        Button butLoadGamePrev = findViewById(R.id.butLoadGamePrev);
        butLoadGamePrev.setText("<--");
        // Prev is hidden on the first page, and Next only while saves remain beyond the seven from
        // the start slot.
        if (MD.LoadGameStartSlot == 0) {
            butLoadGamePrev.setVisibility(View.INVISIBLE);
        } else
            butLoadGamePrev.setVisibility(View.VISIBLE);

        Button butLoadGameNext = findViewById(R.id.butLoadGameNext);
        butLoadGameNext.setText("-->");
        if ((MD.LoadGameStartSlot + 7) < NumGames) {
            butLoadGameNext.setVisibility(View.VISIBLE);
        } else
            butLoadGameNext.setVisibility(View.INVISIBLE);

        LinearLayout LayoutLoadGameNextPrev = findViewById(R.id.LayoutLoadGameNextPrev);
        // The prev/next row appears when there are more games than one page of 7 holds.
        if (NumGames > 7) {
            LayoutLoadGameNextPrev.setVisibility(View.VISIBLE);
        } else
            LayoutLoadGameNextPrev.setVisibility(View.GONE);

        // Set to one before minus the start so the first save read becomes -start; saves from the
        // start slot to start + 6 then get CountSave values 0 to 6.
        int CountSave = -MD.LoadGameStartSlot-1;

        //Hide all Tables
        for (int i = 1; i <= 8; i++) {
            String TRowLoadGame = "TRowLoadGame" + String.valueOf(i);
            TableRow TableSlot = findViewById(getResources().getIdentifier(TRowLoadGame, "id", getPackageName()));
            TableSlot.setVisibility(View.GONE);
        }

        try {
            fr = new Scanner(ReadFile);
            int CountShow = 0;
            while (fr.hasNext()) {
                String Slot_str = fr.nextLine();
                String SlotName_str = fr.nextLine(); // Имя слота (в основном, имя героя)
                String SlotTime_str = fr.nextLine(); // Дата и время
                String SlotNomGlav_str = fr.nextLine(); // Номер главы
                String SlotNomAct_str = fr.nextLine(); // Номер акта
                String SlotFaceNum_str = fr.nextLine(); // Номер лица
                String SlotNumInArray_str = fr.nextLine(); // Номер сохранения для MD.LoadGame
                CountSave++;
                // A save is skipped when its first line is below 1; CountShow grows only for shown
                // saves, so the visible rows stay contiguous even if the page holds fewer than
                // seven. The & operator does not short-circuit, so the first line of every save is
                // parsed, including saves outside the page.
                if ((CountSave >= 0) & (CountSave <= 6) & ((Integer.valueOf(Slot_str) >= 1))) {
                    CountShow++;
                    // The slot is stored at the shown row minus one, where OnClick_LoadRow reads it.
                    MD.LoadGameSlot[CountShow-1] = Integer.valueOf(SlotNumInArray_str);
                    String TLoadGameNam = "tLoadGameNam" + String.valueOf(CountShow);
                    TextView VtLoadGameNam = findViewById(getResources().getIdentifier(TLoadGameNam, "id", getPackageName()));
                    VtLoadGameNam.setText(SlotName_str);
                    String TLoadGameAct = "tLoadGameAct" +String.valueOf(CountShow);
                    TextView VtLoadGameAct = findViewById(getResources().getIdentifier(TLoadGameAct, "id", getPackageName()));
                    // The chapter is shown through main.CifraInRoman and the act as written, for
                    // example "Глава " followed by chapter 3 as converted there, then ", акт 2".
                    VtLoadGameAct.setText("Глава " + main.CifraInRoman(Integer.valueOf(SlotNomGlav_str)) + ", акт " + SlotNomAct_str);
                    String TLoadGameTime = "tLoadGameTime" +String.valueOf(CountShow);
                    TextView VtLoadGameTime = findViewById(getResources().getIdentifier(TLoadGameTime, "id", getPackageName()));
                    VtLoadGameTime.setText((SlotTime_str));

                    ImageView imLoadGame = findViewById(getResources().getIdentifier("imLoadGame"+String.valueOf(CountShow), "id", getPackageName()));
                    Drawable imLoadFace = getResources().getDrawable(getResources().getIdentifier("myface"+SlotFaceNum_str, "drawable", getPackageName()));
                    if (imLoadFace != null) imLoadGame.setImageDrawable(imLoadFace);

                    String TRowLoadGame = "TRowLoadGame" + String.valueOf(CountShow);
                    TableRow TableSlot = findViewById(getResources().getIdentifier(TRowLoadGame, "id", getPackageName()));
                    TableSlot.setVisibility(View.VISIBLE);
                }
            }
        } catch (FileNotFoundException e) {
        e.printStackTrace();
        }
        fr.close();

    }

    /**
     * Moves back one page of seven; ShowLoadGame clamps the start to 0 or more.
     */
    public void Click_butLoadPrev(View view) {
        MD.LoadGameStartSlot -= 7;
        ShowLoadGame();
    }

    /**
     * Moves forward one page of seven; ShowLoadGame clamps it, so with 10 saves a start of 0
     * becomes 7 and then 3.
     */
    public void Click_butLoadNext(View view) {
        MD.LoadGameStartSlot += 7;
        ShowLoadGame();
    }

    /**
     * Finds which of the eight rows was tapped by comparing the view reference, then loads
     * MD.LoadGameSlot at that row's index minus one, matching how ShowLoadGame filled the array.
     */
    public void OnClick_LoadRow(View view) {
        for (int i = 1; i <= 8; i++) {
            String TRowLoadGame = "TRowLoadGame" + String.valueOf(i);
            TableRow TableSlot = findViewById(getResources().getIdentifier(TRowLoadGame, "id", getPackageName()));
            if (TableSlot == view) {
                boolean boLoad = MD.LoadGame(MD.LoadGameSlot[i-1], this);
                if (!boLoad) ShowMessage("Ошибка при загрузке игры!"); else {
                    Intent intent = null;
                    // After a successful load, MD.CurrentActivity from 0 to 3 selects the screen
                    // to resume, and the menu closes behind it.
                    if (MD.CurrentActivity == 0) intent = new Intent(this, acttren.class);
                    if (MD.CurrentActivity == 1) intent = new Intent(this, actgame.class);
                    if (MD.CurrentActivity == 2) intent = new Intent(this, actwizardclass.class);
                    if (MD.CurrentActivity == 3) intent = new Intent(this, actnabor.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
