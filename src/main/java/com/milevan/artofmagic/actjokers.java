/*
 * Shows the player's creatures from the static state in joker on one portrait screen and lets the
 * player put each one into play, take it out of play or remove it. onCreate sets up the layout,
 * the click animation and the orientation, then calls ShowJokers to draw every slot.
 * Click_ButJoker turns the pressed button into a slot code and changes joker.InPlay or joker.Typ.
 * Each branch that changes state redraws through ShowJokers. While main.InBattle is set, no change
 * is allowed.
 */
package com.milevan.artofmagic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class actjokers extends AppCompatActivity {
    /**
     * Loaded in onCreate and started on every press in Click_ButJoker, so it must be set before
     * any button can be clicked.
     */
    Animation animClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_jokers);
        // With edge-to-edge drawing on, the root view is padded by the system bar sizes so the
        // slots do not sit under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
    // Анимация нажатия
        animClick = AnimationUtils.loadAnimation(this, R.anim.animclick);
        // Принудительный портретный режим
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ShowJokers();
    }

    /**
     * Closes this screen and goes back to the previous activity.
     */
    public void Click_Finish(View v) { finish(); }

    /**
     * Button ids encode the slot and the action: butJokerN1 gives x = N (toggle play) and
     * butJokerN2 gives x = N + 10 (remove), for N from 1 to 8. Any other id leaves x at 0, and
     * neither branch runs.
     */
    public void  Click_ButJoker(View v) {
    v.startAnimation(animClick);
    // The animation has already started, so a blocked press still gives visual feedback before the
    // message.
    if (main.InBattle) {
        ShowMessage("Не доступно во время сражения!");
        return;
    }
        int x=0,i;
        if (v.getId() == R.id.butJoker11) x=1;
        if (v.getId() == R.id.butJoker21) x=2;
        if (v.getId() == R.id.butJoker31) x=3;
        if (v.getId() == R.id.butJoker41) x=4;
        if (v.getId() == R.id.butJoker51) x=5;
        if (v.getId() == R.id.butJoker61) x=6;
        if (v.getId() == R.id.butJoker71) x=7;
        if (v.getId() == R.id.butJoker81) x=8;
        if (v.getId() == R.id.butJoker12) x=11;
        if (v.getId() == R.id.butJoker22) x=12;
        if (v.getId() == R.id.butJoker32) x=13;
        if (v.getId() == R.id.butJoker42) x=14;
        if (v.getId() == R.id.butJoker52) x=15;
        if (v.getId() == R.id.butJoker62) x=16;
        if (v.getId() == R.id.butJoker72) x=17;
        if (v.getId() == R.id.butJoker82) x=18;

        // For butJoker32, x = 13 and MyJoker = 3, so the dialog acts on slot 3.
        if ((10<x) & (x<20)) {
        final int MyJoker = x-10;

            // Диалог подтверждения
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Подтверждение");
            builder.setMessage("Вы уверены, что хотите выгнать существо?");
            builder.setCancelable(true);
            builder.setNegativeButton("Нет", (dialog, id) -> dialog.cancel());
            builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Setting Typ to 0 marks the slot empty. InPlay is not touched here, because
                    // ShowJokers hides the remove button for any slot that is in play.
                    joker.Typ[MyJoker]=0;
                    // joker.Exp goes up once per confirmed removal.
                    joker.Exp++;
                    joker.ResortJokers();
                    dialog.dismiss();
                    ShowJokers();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }


        if ((0<x) & (x<10)) {
            // InPlay indices 1 to 6 hold slot numbers. The first index holding x is cleared, the
            // list is resorted and the screen is redrawn before returning.
            if (joker.IsInPlay(x)) {
                // Отключаем
                for (i=1; i<=6; i++) {
                    if (joker.InPlay[i]==x) { joker.InPlay[i]=0; joker.ResortJokers(); ShowJokers(); return; }
                }
            }
            else {
                // Добавляем
                int FirstFree=0; // индекс первого свободного в InPlay
                // Only indices up to MaxHave() are searched, so that value caps how many creatures
                // can be active at once.
                for (i=1; i<=joker.MaxHave(); i++) {
                    // i is added only while FirstFree is still 0, so FirstFree keeps the first free
                    // index. With InPlay[1]=3 and InPlay[2]=InPlay[3]=0, FirstFree = 2.
                    FirstFree += ((joker.InPlay[i]==0) & (FirstFree==0)) ? i:0;
                    }
                // FirstFree stays 0 when every index 1..MaxHave() is taken.
                if (FirstFree==0) { ShowMessage("Лимит существ исчерпан!"); return; }
                // The free index now stores the slot number x, which is what IsInPlay and the
                // removal loop above search for.
                joker.InPlay[FirstFree]=x;
                ShowJokers();
            }
        }
    }

    public void  ShowJokers() {
        int i,TotalCount=0;
        String foto;
        ImageView image_joker_pic,image_but1,image_but2;
        findViewById(R.id.textView9).setBackgroundResource(R.drawable.textboard);
        // Заполняем Board
        int ActiveCount = joker.CurHave();
        // Counts occupied slots among indices 1 to MaxKol-1, while the label shows a fixed total
        // of 8.
        for (i=1; i<=joker.MaxKol-1; i++) { TotalCount += (joker.Typ[i]>0) ? 1:0; }
        TextView tActive = findViewById(R.id.tJokerActive);
        TextView tCount = findViewById(R.id.tJokerCount);
        tActive.setText("Активных существ: "+ActiveCount+"/"+joker.MaxHave());
        tCount.setText("Всего существ: "+TotalCount+"/8");
        LinearLayout layout;
        TextView tJokerNam,tJokerOpis,tbut1,tbut2; // заголовок, описание, text(кнопки)

        // Views are looked up by name, so slot i needs ids such as LayoutJokerOpis i, tJokerNam i,
        // butJoker i1 and butJoker i2 in the layout.
        for  (i=1; i<=8; i++) {
            layout= findViewById(getResources().getIdentifier("LayoutJokerOpis"+i,
                    "id", getPackageName()));
            // INVISIBLE hides an empty slot but keeps its space, so the other slots stay in place.
            if (joker.Typ[i] == 0) layout.setVisibility(View.INVISIBLE);
            else {
                layout.setVisibility(View.VISIBLE);
                tJokerNam = findViewById(getResources().getIdentifier("tJokerNam"+i,
                        "id", getPackageName()));
                image_joker_pic = findViewById(getResources().getIdentifier("imJokerPic"+i,
                        "id", getPackageName()));
                tJokerOpis = findViewById(getResources().getIdentifier("tJokerOpis"+i,
                        "id", getPackageName()));
                tbut1 = findViewById(getResources().getIdentifier("tJokerBut"+i+"1",
                        "id", getPackageName()));
                tbut2 = findViewById(getResources().getIdentifier("tJokerBut"+i+"2",
                        "id", getPackageName()));
                image_but1 = findViewById(getResources().getIdentifier("butJoker"+i+"1",
                        "id", getPackageName()));
                image_but2 = findViewById(getResources().getIdentifier("butJoker"+i+"2",
                        "id", getPackageName()));
                // Levels 1 to 3 each set their own background and name suffix. Any other level
                // leaves the text and background from the last redraw.
                if (joker.Level[i]==1)  tJokerNam.setBackgroundResource(R.drawable.jokerlev1);
                if (joker.Level[i]==2)  tJokerNam.setBackgroundResource(R.drawable.jokerlev2);
                if (joker.Level[i]==3)  tJokerNam.setBackgroundResource(R.drawable.jokerlev3);
                if (joker.Level[i]==1)  tJokerNam.setText(joker.Nam(joker.Typ[i]));
                if (joker.Level[i]==2)  tJokerNam.setText(joker.Nam(joker.Typ[i])+" II");
                if (joker.Level[i]==3)  tJokerNam.setText(joker.Nam(joker.Typ[i])+" III");
                // The picture name is built from the creature type: Typ 5 gives the drawable
                // "joker5".
                foto = "joker"+String.valueOf(joker.Typ[i]);
                Resources res = getResources();
                image_joker_pic.setImageDrawable(res.getDrawable(res.getIdentifier(foto, "drawable", getPackageName())));
                tJokerOpis.setText(joker.Opis(joker.Typ[i],joker.Level[i]));
                // An active creature gets an exclude button and has its remove button hidden. An
                // inactive creature gets an include button and a visible remove button.
                if (joker.IsInPlay(i)){
                    layout.setBackgroundResource(R.drawable.layoutborder);
                    tbut1.setText("Исключить");
                    image_but1.setBackgroundResource(R.drawable.but_yellow);
                    tbut2.setVisibility(View.INVISIBLE);
                    image_but2.setVisibility(View.INVISIBLE);
                }
                else {
                    layout.setBackgroundResource(R.drawable.layoutborder_fire);
                    tbut1.setText("Включить");
                    image_but1.setBackgroundResource(R.drawable.but_green);
                    tbut2.setVisibility(View.VISIBLE);
                    image_but2.setVisibility(View.VISIBLE);
                }
                // The remove button's label and colour are the same in both states, so they are
                // set after the branch.
                tbut2.setText("Выгнать");
                image_but2.setBackgroundResource(R.drawable.but_red);
            }
        }
    }

    void ShowMessage(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Shows the toast near the top of the screen, 10 px in from the side and 160 px down,
        // instead of at the default position.
        toast.setGravity(Gravity.TOP, 10, 160);
        toast.show();
    }
}
