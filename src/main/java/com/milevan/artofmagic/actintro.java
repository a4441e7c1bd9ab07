/*
 * Shows a numbered story one part at a time, each part a line of HTML from the raw story resource
 * paired with a drawable named story plus the part number. The shared counter main.IntroNum picks
 * the part: ReadNext shows it and advances the counter. When no text is found, GameCont uses the
 * counter to choose the next screen or to restart reading at part 11.
 */
package com.milevan.artofmagic;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Scanner;

public class actintro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_intro);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ReadNext();
    }

    @Override
    public void onBackPressed() {
        openQuitDialog();
    }
    /**
     * Yes calls finishAffinity, closing this and every activity below it in the task; No has an
     * empty handler, so the dialog just closes.
     */
    private void openQuitDialog() {
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);
        quitDialog.setTitle("Выход: Вы уверены?");

        quitDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });

        quitDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        quitDialog.show();
    }

    public void OnClick_IntroNext(View view) {
        ReadNext();
    }

    /**
     * IntroNum is incremented only after a part is shown, so GameCont sees the first missing part
     * number; with parts 1 to 4 present it sees 5.
     */
    public void ReadNext() {
        String st = GetStoryText(main.IntroNum);
        if (st.length() <= 1) {
            GameCont();
            return;
        }
        TextView ta = findViewById(R.id.tIntro);
        ta.setText(Html.fromHtml(st));
        ImageView tb = findViewById(R.id.imIntro);
        Resources res = getResources();
        // Each part with text needs a matching storyN drawable, otherwise getIdentifier returns 0
        // and getDrawable throws.
        tb.setImageDrawable(res.getDrawable(res.getIdentifier("story"+main.IntroNum, "drawable", getPackageName())));
        tb.setAlpha(0.1f);
        tb.animate().alpha(1.0f).setDuration(2000);
        main.IntroNum++;
    }



    // The text of part ind is the line following the marker line "!ind"
    public String GetStoryText(int ind) {
        Scanner sc = new Scanner(getResources().openRawResource(R.raw.story));
        // The first line is read before the loop and never compared, so a marker there is never
        // matched.
        String str = sc.nextLine();
        String str1 = "";
        // Scanning runs to the end of the file, so a repeated marker yields the later line; no
        // match returns an empty string.
        while (sc.hasNext()) {

            str = sc.nextLine();
            if (str.equals("!" + ind)) {
                str = sc.nextLine();
                str1 = str;
            }

        }
        sc.close();
        return str1;
    }

    public void GameCont() {

        Intent intent = null;
        // The ranges cover every int, so exactly one branch runs; 15 opens acttren, 50 opens
        // actwizardclass, and 100 or more first deletes the saved game.
        if (main.IntroNum >= 100) {MD.DeleteGame(this); intent = new Intent(this, actmainmenu.class);}
        if (main.IntroNum >= 21 & main.IntroNum < 100) {intent = new Intent(this, actwizardclass.class);}
        if (main.IntroNum >= 10 & main.IntroNum <= 20) {intent = new Intent(this, acttren.class);}
        if (main.IntroNum < 10) {
            // With NomNeed not 1 the tutorial is skipped: a new game starts and reading continues
            // at part 11 on this same screen.
            if (tutorial.NomNeed != 1) {
                main.StartNewGame();
                main.IntroNum = 11;
                ReadNext();
                return;
            }
            tutorial.StartTutorial();
            intent = new Intent(this, actgame.class);
        }

        startActivity(intent);
        finish();
    }



}
