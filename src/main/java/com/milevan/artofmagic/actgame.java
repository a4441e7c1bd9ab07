/*
 * Runs one battle screen. The player picks up to five crystals from the hand held in shar and then
 * attacks or defends against the opponent held in soper, while jokers add bonuses. An attack reads
 * the combo's strength and multiplier. A repeating CountDownTimer then steps through the selected
 * stones and joker slots in TickMultik, growing main.AttackStr and main.AttackToc, and AfterAttack
 * applies the total, refills the hand and saves. A second repeating timer walks the tutorial steps
 * kept in tutorial.NomNeed, opening one dialog at a time. Battle_End applies the result and
 * chooses the next screen.
 */
package com.milevan.artofmagic;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Arrays;
import java.util.Scanner;

public class actgame extends AppCompatActivity {
    /**
     * Loaded once in onCreate and reused. animAlpha flashes the experience tail on defend,
     * animAlphaFull highlights bonus labels during the attack animation, and the two click
     * animations give tap feedback.
     */
    Animation animAlpha;
    Animation animAlphaFull;
    Animation animClick;
    Animation animClickShort;
    CountDownTimer TutorialTimer;
    /**
     * True while a tutorial or battle-result dialog is open, so the tutorial timer opens nothing
     * more. openTutorial and Draw_BattleRes set it, and only the tutorial's Ok button clears it.
     */
    boolean waitmessage = false;
    /**
     * True while the attack animation runs. StartAttack sets it and TickMultik clears it at step
     * 20. Taps on stones, attack and defend are ignored while it holds, so the selection cannot
     * change under a running attack.
     */
    boolean onMultik;
    /**
     * MultTurn is the animation step: 1 to 10 handle selected stones, 11 to 19 handle joker slots
     * 1 to 9, and 20 ends the attack. MultTik counts the ticks left before the next step.
     */
    int MultTurn, MultTik;
    /**
     * Kept in a field so StartAttack, TickMultik and onDestroy can cancel the running instance.
     */
    CountDownTimer MultikTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_game);
        // With edge-to-edge drawing the layout would sit under the status and navigation bars, so
        // the root view is padded by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        animAlpha = AnimationUtils.loadAnimation(actgame.this, R.anim.alpha);
        animAlphaFull = AnimationUtils.loadAnimation(actgame.this, R.anim.alphafull);
        animClick = AnimationUtils.loadAnimation(actgame.this, R.anim.animclick);
        animClickShort = AnimationUtils.loadAnimation(actgame.this, R.anim.animclickshort);

        // The layout is built for portrait only, so the orientation is locked.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        main.InBattle = true;

        // DrawDesign sets the fixed styling first; DrawMain then fills the hand, opponent,
        // selection panel, jokers and tail from the current game state.
        DrawDesign();
        DrawMain();

        // The tutorial timer runs only while a tutorial step is pending (NomNeed above zero);
        // otherwise no dialog logic runs on this screen.
        if (tutorial.NomNeed>0)
            startTimer_Tutorial();
        else
            cancelTimer_Tutorial();
    }

    /**
     * Back opens the quit confirmation instead of leaving the battle.
     */
    public void onBackPressed() {
        openQuitDialog();
    }

    // Both timers restart themselves, so a finished screen stops them here.
    @Override
    protected void onDestroy() {
        cancelTimer_Tutorial();
        cancelTimer_Multik();
        super.onDestroy();
    }

    /**
     * Asks before quitting the whole app; the "Нет" button has an empty handler, so choosing it
     * only closes the dialog.
     */
    private void openQuitDialog() {
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(
                actgame.this);
        quitDialog.setTitle("Выход: Вы уверены?");

        quitDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves before closing all activities, as menu_exit does.
                MD.SaveGame(1,actgame.this);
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

    /**
     * The raw tutorial resource is read line by line after skipping its first line. A line equal
     * to "!"+TutNum marks the next line as the text; if the marker appears more than once, the
     * last match wins, and with no match the dialog shows empty text.
     */
    private void openTutorial(final int TutNum) {
        String tut="";
        Scanner scan;

        scan = new Scanner(getResources().openRawResource(R.raw.tutorial));
        scan.nextLine();

        while (scan.hasNext()) {
            String s = scan.nextLine();
            if (s.equals("!"+TutNum))
                tut=scan.nextLine();
        }
        scan.close();

        AlertDialog.Builder tutDialog = new AlertDialog.Builder(actgame.this);
        LinearLayout l = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_tutorial, null);
        tutDialog.setView(l);

        TextView t = l.findViewById(R.id.tTutorial);
        // The stored text is HTML, so Html.fromHtml renders its markup in the TextView.
        t.setText(Html.fromHtml(tut));

        ImageView im = l.findViewById(R.id.imTutorial);
        im.setImageDrawable(getResources().getDrawable(R.drawable.tutorial));

        // Not cancelable, so the player must pick Ok (advance) or end the tutorial; the tutorial
        // state never stalls on a dismissed dialog.
        tutDialog.setCancelable(false);
        tutDialog.setPositiveButton("Ок", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ok advances the step: 14→100, 13→14, 12→13, 10→11, 7→8, 6→7, 4→5, 21→3, 2→20,
                // 1→2. Each check comes before the one that could produce its value, so one click
                // moves a step at most once; for example, 1 becomes 2 only after the 2→20 check
                // has been passed. Steps 3, 5, 8, 9, 11 and 20 advance only through player
                // actions.
                if (tutorial.NomNeed==14) tutorial.NomNeed = 100;
                if (tutorial.NomNeed==13) tutorial.NomNeed = 14;
                if (tutorial.NomNeed==12) tutorial.NomNeed = 13;
                if (tutorial.NomNeed==10) tutorial.NomNeed = 11;
                if (tutorial.NomNeed==7) tutorial.NomNeed = 8;
                if (tutorial.NomNeed==6) tutorial.NomNeed = 7;
                if (tutorial.NomNeed==4) tutorial.NomNeed = 5;
                if (tutorial.NomNeed==21) tutorial.NomNeed = 3;
                if (tutorial.NomNeed==2) tutorial.NomNeed = 20;
                if (tutorial.NomNeed==1) tutorial.NomNeed = 2;
                // Clearing the flag lets the tutorial timer open the next step's dialog on a later
                // tick.
                waitmessage=false;
            }
        });
        tutDialog.setNegativeButton("Завершить обучение", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Battle_End sees NomNeed above zero and starts a new game instead of applying a
                // battle result.
                Battle_End(); }
        });

        // Set before show() so the timer opens no second dialog while this one is visible.
        waitmessage=true;
        tutDialog.show();
    }

    public void onClick_Menu(View view) {
        // Click feedback plays on the menu button before the popup opens.
        view.startAnimation(animClick);
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.menu_game);
        popup.show();
    }
    public void menu_showcombos(MenuItem item) {
        Intent intent = new Intent(actgame.this, actcombos.class);
        startActivity(intent);
    }
    public void menu_showshars(MenuItem item) {
        Intent intent = new Intent(actgame.this, actshars.class);
        startActivity(intent);
    }
    public void menu_showjokers(MenuItem item) {
        Intent intent = new Intent(actgame.this, actjokers.class);
        startActivity(intent);
    }
    public void menu_exit(MenuItem item) {
        MD.SaveGame(1,this);
        finishAffinity();
    }

    void DrawDesign() {
        TextView t;

        t = findViewById(R.id.tSoperName);
        t.setBackgroundResource(R.drawable.textboard);
        t = findViewById(R.id.textView10);
        t.setBackgroundResource(R.drawable.textboard);
        t = findViewById(R.id.tComboNam);
        t.setBackgroundResource(R.drawable.textboard);

        t = findViewById(R.id.textView2);
        t.setBackgroundResource(R.drawable.textboard);
        t.setText("Искусство Магии");

        t = findViewById(R.id.tComboStr);
        t.setBackgroundResource(R.drawable.textmarkstr);
        t = findViewById(R.id.tComboToc);
        t.setBackgroundResource(R.drawable.textmarktoc);
        t = findViewById(R.id.tComboTotal);
        t.setBackgroundResource(R.drawable.textmarkitog);

        // icon_calend2 is shown when main.LoseStatus() is 0, the status whose tail hint says this
        // battle may be lost; any other status shows icon_calend.
        ImageView im = findViewById(R.id.imTailInfo5);
        if (main.LoseStatus()==0)
            im.setImageResource(R.drawable.icon_calend2);
        else
            im.setImageResource(R.drawable.icon_calend);
    }

    /**
     * Interval and length are both main.GameSpeed, and onFinish restarts the timer. This gives one
     * repeating check about every GameSpeed milliseconds until cancelTimer_Tutorial runs.
     */
    void startTimer_Tutorial() {
        TutorialTimer = new CountDownTimer(main.GameSpeed, main.GameSpeed) {

            public void onTick(long millisUntilFinished) {
                // действия на каждом тике таймера
                if (!waitmessage & tutorial.NomNeed==1) openTutorial(1);
                if (!waitmessage & tutorial.NomNeed==2) openTutorial(2);
                if (!waitmessage & tutorial.NomNeed==4) openTutorial(3);
                if (!waitmessage & tutorial.NomNeed==6) openTutorial(4);
                if (!waitmessage & tutorial.NomNeed==7) openTutorial(5);
                if (!waitmessage & tutorial.NomNeed==10) openTutorial(6);
                if (!waitmessage & tutorial.NomNeed==12) openTutorial(7);
                if (!waitmessage & tutorial.NomNeed==13) openTutorial(8);
                if (!waitmessage & tutorial.NomNeed==14) openTutorial(9);
                if (!waitmessage & tutorial.NomNeed==21) openTutorial(21);
                // Step 100 moves to 101 before the result dialog opens, so the summary is shown
                // only once.
                if (!waitmessage & tutorial.NomNeed==100) {
                    tutorial.NomNeed = 101;
                    Draw_BattleRes(); }
            }

            public void onFinish() {
                // Restarting here is what makes the timer repeat; only cancel() stops the cycle.
                TutorialTimer.start();
            }
        };
        TutorialTimer.start();
    }

    void cancelTimer_Tutorial() {
        // The timer exists only if onCreate found a pending tutorial step, hence the null check.
        if (TutorialTimer!=null)
            TutorialTimer.cancel();
    }

    void startTimer_Multik() {
        // Same self-restarting pattern as the tutorial timer, ticking about every GameSpeed
        // milliseconds and doing work only while onMultik is set.
        MultikTimer = new CountDownTimer(main.GameSpeed, main.GameSpeed) {

            public void onTick(long millisUntilFinished) {
                // действия на каждом тике таймера
                if (onMultik)
                    TickMultik();
            }

            public void onFinish() {
                MultikTimer.start();
            }
        };
        MultikTimer.start();
    }

    void cancelTimer_Multik() {
        if (MultikTimer!=null)
            MultikTimer.cancel();
    }

    /**
     * One animation tick. MultTik counts down, and when it reaches zero the step in MultTurn
     * advances. A step with nothing to add calls TickMultik again at once, so empty steps are
     * skipped within the same tick. The recursion ends because every call advances MultTurn and
     * step 20 returns.
     */
    public void TickMultik() {
        // если анимация завершена, выходим
        if (!onMultik) return;

        // считаем ход
        MultTik--;

        if (MultTik<=0) {

            MultTurn++;
            // Step 20 clears onMultik before AfterAttack so stray ticks do nothing, applies the
            // accumulated total, and then stops the timer.
            if (MultTurn>=20) {
                onMultik=false;
                AfterAttack();
                cancelTimer_Multik();
                return;
            }

            // джокеры
            if (MultTurn>10) {
                // Steps 11 to 19 map to joker slot MultTurn-10; for example, step 13 handles slot
                // 3. Here the joker bonus calls get 0 in place of the stone id that the stone
                // steps pass.
                int i = MultTurn-10;

                // Clears the previous step's label animations so only the current bonus pulses.
                StopTextAnimation();

                float s = joker.JokerAddStr(i,0);
                float t = joker.JokerAddToc(i,0);

                if (s>0|t>0) {
                    TextView v;
                    String S;
                    if (s>0) {
                        S="tJokerBonus"+String.valueOf(i);
                        v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                        v.setText("+"+Math.round(s));
                        v.setVisibility(View.VISIBLE);
                        v.setBackgroundColor(getResources().getColor(R.color.str));
                        v.startAnimation(animAlphaFull);
                    }

                    if (t>0) {
                        S="tJokerBonus"+String.valueOf(i);
                        v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                        v.setText("*"+t);
                        v.setVisibility(View.VISIBLE);
                        v.setBackgroundColor(getResources().getColor(R.color.toc));
                        v.startAnimation(animAlphaFull);
                    }

                    // увеличим Монитор (Str / Toc)
                    main.AttackStr+=Math.round(s);
                    // The multiplier compounds; for example, AttackToc 2.0 with t 0.5 becomes
                    // 2.0·1.5 = 3.0. Strength is added rounded, and DrawAttackRes refreshes the
                    // monitor.
                    if (t!=0) main.AttackToc*=(t+1);
                    DrawAttackRes();

                    // перепустим тик
                    MultTik=10;

                }
                else
                    // перейдем к следующему шагу
                    TickMultik();

            }

            // камни
            if (MultTurn<=10) {
                // Steps 1 to 10 take the stone id from shar.SelSharID(MultTurn), then apply the
                // stone's own bonus and every joker's bonus for that stone.
                int i = shar.SelSharID(MultTurn);

                StopTextAnimation();

                float s = shar.SharAddStr(i);
                float t = shar.SharAddToc(i);

                // j sums the jokers' strength for this stone and m multiplies their factors; for
                // example, factors 0.5 and 1.0 give m = 1.5·2 = 3. These values only decide
                // whether the step shows anything or is skipped.
                float j = 0;
                float m = 1;
                for (int k = 1; k <= 6; k++) {
                    j = j + joker.JokerAddStr(k, i);
                    float jt = joker.JokerAddToc(k, i);
                    if (jt != 0)
                        m = m * (jt + 1);
                }

                // If nothing applies, the else branch recurses to the next step right away, so no
                // pause is spent on this stone.
                if (j > 0 | s > 0 | t > 0 | m != 1) {
                    TextView v;
                    String S;
                    if (s>0) {
                        S="tSelCardStr"+String.valueOf(MultTurn);
                        v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                        v.setText("+"+Math.round(s));
                        v.setVisibility(View.VISIBLE);
                        v.startAnimation(animAlphaFull);
                    }

                    if (t>0) {
                        S="tSelCardToc"+String.valueOf(MultTurn);
                        v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                        v.setText("*"+t);
                        v.setVisibility(View.VISIBLE);
                        v.startAnimation(animAlphaFull);
                    }

                    // Each joker's per-stone bonus is applied to the totals while its slot label
                    // is shown. The order of the updates does not matter, since strength only adds
                    // and the multiplier only multiplies.
                    for (int k = 1; k <= joker.MaxHave(); k++) {
                        float js = joker.JokerAddStr(k, i);
                        float jt = joker.JokerAddToc(k, i);

                        if (js>0) {
                            S="tJokerBonus"+String.valueOf(k);
                            v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                            v.setText("+"+Math.round(js));
                            v.setVisibility(View.VISIBLE);
                            v.setBackgroundColor(getResources().getColor(R.color.str));
                            v.startAnimation(animAlphaFull);
                        }

                        if (jt>0) {
                            S="tJokerBonus"+String.valueOf(k);
                            v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                            v.setText("*"+jt);
                            v.setVisibility(View.VISIBLE);
                            v.setBackgroundColor(getResources().getColor(R.color.toc));
                            v.startAnimation(animAlphaFull);
                        }

                        // увеличим Монитор (Str / Toc)
                        main.AttackStr+=Math.round(js);
                        // Example: AttackToc 1.5 and a joker factor jt 1.0 give 3.0.
                        if (jt>0) main.AttackToc*=(jt+1);

                    }

                    // увеличим Монитор (Str / Toc)
                    main.AttackStr+=Math.round(s);
                    // The stone's own bonus is applied after its jokers; after all updates the
                    // monitor shows the new running totals.
                    if (t!=0) main.AttackToc*=(t+1);
                    DrawAttackRes();

                    // перепустим тик
                    MultTik=10;

                }
                else
                    // перейдем к следующему шагу
                    TickMultik();

            }
        }

    }

    /**
     * Stops the pulse on the five stone-slot labels and the joker-slot labels up to
     * joker.MaxHave() before new bonuses are shown.
     */
    public void StopTextAnimation() {
        int i;
        TextView v;
        String S;

        for (i=1;i<=5;i++) {
            S = "tSelCardStr" + String.valueOf(i);
            v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
            v.clearAnimation();

            S = "tSelCardToc" + String.valueOf(i);
            v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
            v.clearAnimation();
        }

        for (i=1;i<=joker.MaxHave();i++) {
            S = "tJokerBonus" + String.valueOf(i);
            v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
            v.clearAnimation();
        }
    }

    public void AfterAttack() { // после анимации применяем монитор

        // история ходов
        main.HistoryCombo[0]=main.HistoryCombo[1];
        // Keeps the last three combos with [2] the newest; TryAttack reads [2] for the rule that
        // forbids repeating a spell.
        main.HistoryCombo[1]=main.HistoryCombo[2];
        main.HistoryCombo[2]=shar.GetCombo();

        // атаку затратим
        shar.OstAttack--;

        // применим тотал
        soper.Lives-=Math.round(main.AttackStr * main.AttackToc);
        // The attack first spends one attack charge, and damage is round(AttackStr·AttackToc), for
        // example 30·1.5 = 45. Lives are clamped at zero so the display and the end check never
        // see a negative value.
        if (soper.Lives<0) soper.Lives=0;
        DrawSoper_Lives();

        // проверка на обучение (сброс отмеченных на шагах 3 и 5)
        if (tutorial.NomNeed==5|tutorial.NomNeed==3) {
            // In tutorial steps 3 and 5 the selection is cleared and TutorialSharGen builds the
            // next prepared hand, so the discard loop below replaces nothing unless soper.Osob is
            // 8.
            for (int i=1; i<=shar.CurHand; i++)
                if (shar.Selected[i]) shar.Selected[i]=false;
            if (tutorial.NomNeed==3) tutorial.TutorialSharGen(1);
            if (tutorial.NomNeed==5) tutorial.TutorialSharGen(2);
        }
        // отбрасываем отмеченные (или все при особенности соперника 8)
        for (int i=1; i<=shar.CurHand; i++)
            if (shar.Selected[i]|soper.Osob==8) {
                // Each selected stone, or every stone in the hand when soper.Osob is 8, is
                // deselected and replaced by shar.GetNewSharForHand().
                shar.Selected[i]=false;
                shar.Hand[i]=shar.GetNewSharForHand();
            }

        DrawAllShar();
        // With the selection now empty, passing false hides all five selected slots and returns
        // before the combo panel, which keeps showing the attack totals.
        DrawSelectedShar(false);
        DrawTail();

        // Post-attack tutorial advances: 5→6, 3→4 and 11→12. No target value is tested later in
        // this chain, so each step moves once.
        if (tutorial.NomNeed==5) tutorial.NomNeed = 6;
        if (tutorial.NomNeed==3) tutorial.NomNeed = 4;
        if (tutorial.NomNeed==11) tutorial.NomNeed = 12;

        // проверка на конец (жизни или атаки)
        if ((soper.Lives<=0|shar.OstAttack<=0) & tutorial.NomNeed<=0) {
            Draw_BattleRes();
        }

        // Saves after every attack so the new lives, hand and history persist.
        MD.SaveGame(1,this);
    }

    /**
     * Seeds the monitor with the combo's strength and multiplier (the true argument matches the
     * preview in DrawSelectedShar), then starts the step animation that adds stone and joker
     * bonuses.
     */
    void StartAttack() {

        int Combo;

        // получить комбинацию
        Combo=shar.GetCombo();

        // str + (*)(*)(*)(*)...toc
        main.AttackStr=shar.ComboStr(Combo, true);
        main.AttackToc=shar.ComboToc(Combo, true);
        DrawAttackRes();

        // анимация
        cancelTimer_Multik();
        onMultik=true;
        MultTurn=0;
        MultTik=0;
        startTimer_Multik();

    }

    /**
     * Strength is rounded, the multiplier shows one decimal in the default locale, and the total
     * is their rounded product; for example, 42 and 1.5 show "42", "1.5" and "63".
     */
    void DrawAttackRes() {
        TextView
                t1=findViewById(R.id.tComboStr),
                t2=findViewById(R.id.tComboToc),
                total=findViewById(R.id.tComboTotal);
        t1.setText(String.valueOf(Math.round(main.AttackStr)));
        t2.setText(String.format("%.1f",main.AttackToc));
        total.setText(String.valueOf(Math.round(main.AttackStr*main.AttackToc)));
    }

    /**
     * Fills joker slots 1 to 6 from joker.InPlay.
     */
    void DrawJokers() {
        TextView t, tb;
        ImageView im;
        LinearLayout l;
        String S;

        for (int i=1; i<=6; i++){
            S = "tJoker"+String.valueOf(i);
            t=findViewById(getResources().getIdentifier(S, "id", getPackageName()));
            S = "tJokerBonus"+String.valueOf(i);
            tb=findViewById(getResources().getIdentifier(S, "id", getPackageName()));

            S = "imJoker"+String.valueOf(i);
            im=findViewById(getResources().getIdentifier(S, "id", getPackageName()));
            S = "LayoutJoker"+String.valueOf(i);
            l=findViewById(getResources().getIdentifier(S, "id", getPackageName()));

            // An InPlay value of 0 means an empty slot, which stays hidden but keeps its space.
            // Any other value indexes joker.Typ and joker.Level.
            if (joker.InPlay[i]==0)
                l.setVisibility(View.INVISIBLE);
            else {
                t.setText(joker.Nam(joker.Typ[joker.InPlay[i]]));
                // The bonus label stays hidden until the attack animation shows it.
                tb.setVisibility(View.INVISIBLE);

                Resources res = getResources();
                // The image is looked up by name as "joker" plus the joker's type number.
                im.setImageDrawable(res.getDrawable(res.getIdentifier("joker"+String.valueOf(joker.Typ[joker.InPlay[i]]), "drawable", getPackageName())));

                // Levels 1 to 3 each get their own background; any other level leaves the
                // background unchanged.
                if (joker.Level[joker.InPlay[i]]==1) t.setBackgroundResource(R.drawable.jokerlev1);
                if (joker.Level[joker.InPlay[i]]==2) t.setBackgroundResource(R.drawable.jokerlev2);
                if (joker.Level[joker.InPlay[i]]==3) t.setBackgroundResource(R.drawable.jokerlev3);

                l.setVisibility(View.VISIBLE);
            }
        }
    }

    public void OnClick_Attack(View view) {
        // Ignored while the attack animation runs.
        if (onMultik) return;
        TryAttack();
    }

    public void OnClick_Defend(View view) {
        if (onMultik) return;
        TryDefend();
    }

    /**
     * Collects the selected stones into Arr, sorts them by value, and then checks the opponent's
     * rules and the tutorial gates. The first failure shows a toast or a tutorial dialog and
     * returns; only a selection that passes everything reaches StartAttack. Arr's length of 5
     * holds because SelShar never lets more than five stones be selected.
     */
    void TryAttack() {

        int[] Arr = new int[5];
        Arrays.fill(Arr,-1);
        int i,i2,j,k,k2,L;

        // заполнение массива и сортировка + проверка заполнения
        L=0; k=0;
        for (i=1; i<=shar.CurHand; i++) {
            if (shar.Selected[i]) {
                Arr[k]=shar.Hand[i];
                k++;
                L++;
            }
        }

        // Exchange sort by descending Val; for example, values 3,9,5 become 9,3,5 after the first
        // pass and 9,5,3 after the second.
        for (i=0; i<=L-2; i++) {

            i2=i+1;
            for (j=i2; j<=L-1; j++)

                if (shar.Val[Arr[i]]<shar.Val[Arr[j]]) {
                    k=Arr[i];
                    k2=Arr[j];
                    Arr[i]=k2;
                    Arr[j]=k;
                }

        }

        if (L==0) {
            ShowMessage("Выберите до 5 кристаллов магии в нижней части экрана!");
            return;
        }

        // With soper.Osob 5, an attack must use exactly five stones.
        if (L<5&soper.Osob==5) {
            ShowMessage("Особенность соперника требует, чтобы Вы атаковали 5 кристаллами!");
            return;
        }

        // With soper.Osob 7, the current combo may not equal the newest entry in the history.
        if (main.HistoryCombo[2]==shar.GetCombo()&soper.Osob==7) {
            ShowMessage("Вы не можете повторять заклинание дважды из-за особенности соперника!");
            return;
        }

        // With soper.Osob 1 to 4, no played stone may have a Color equal to that number.
        if (soper.Osob>=1&soper.Osob<=4) {
            for (i=0; i<L; i++) {
                if (shar.Color[Arr[i]]==soper.Osob) {
                    ShowMessage("Соперник не позволяет играть кристаллы этой стихии!");
                    return;
                }
            }
        }

        if (tutorial.NomNeed>0) {
            // At steps 2 and 20 the player should still be selecting stones, so the step-2 text is
            // shown again.
            if (tutorial.NomNeed==2|tutorial.NomNeed==20) {
                openTutorial(2);
                return;
            }
            if (tutorial.NomNeed==3) {
                // k2 counts selected stones of value 5 or 9, and any other selected stone drops it
                // to -100. The few remaining stones cannot bring it back to 4, so only exactly
                // four such stones and nothing else pass; for example, 5,9,5,9 gives 4, while
                // 2,5,9,5,9 ends at -96.
                k2=0;
                for (i=1; i<=shar.CurHand; i++)
                    if (shar.Selected[i])
                        if (shar.Val[shar.Hand[i]]==5|shar.Val[shar.Hand[i]]==9)
                            k2++;
                        else
                            k2=-100;
                if (k2!=4) {
                    openTutorial(21);
                    return;
                }
            }
            if (tutorial.NomNeed==5) {
                // Same counting trick: step 5 accepts exactly four selected stones, all of Color
                // 3.
                k2=0;
                for (i=1; i<=shar.CurHand; i++)
                    if (shar.Selected[i])
                        if (shar.Color[shar.Hand[i]]==3)
                            k2++;
                        else
                            k2=-100;
                if (k2!=4) {
                    openTutorial(3);
                    return;
                }
            }
            // Step 8 teaches defending, so an attack only repeats text 5.
            if (tutorial.NomNeed==8) {
                openTutorial(5);
                return;
            }
            if (tutorial.NomNeed==11) {
                // Step 11 accepts exactly five selected stones, each valued 11 to 15.
                k2=0;
                for (i=1; i<=shar.CurHand; i++)
                    if (shar.Selected[i])
                        if (shar.Val[shar.Hand[i]]>=11&shar.Val[shar.Hand[i]]<=15)
                            k2++;
                        else
                            k2=-100;
                if (k2!=5) {
                    openTutorial(6);
                    return;
                }
            }
        }

        StartAttack();
    }

    /**
     * Same collection and sort as TryAttack, but defending needs a remaining defend charge and,
     * during the tutorial, the exact selection of step 8. It spends one charge, discards and
     * refills the selected stones, and grants experience for stones with Osob 4.
     */
    void TryDefend() {
        int[] Arr = new int[5];
        Arrays.fill(Arr,-1);
        int i,i2,j,k,k2,L;

        if (shar.OstDefend<=0) {
            ShowMessage("Не осталось попыток защиты!");
            return;
        }

        // заполнение массива и сортировка + проверка заполнения
        L=0; k=0;
        for (i=1; i<=shar.CurHand; i++) {
            if (shar.Selected[i]) {
                Arr[k]=shar.Hand[i];
                k++;
                L++;
            }
        }

        for (i=0; i<=L-2; i++) {

            i2=i+1;
            for (j=i2; j<=L-1; j++)

                if (shar.Val[Arr[i]]<shar.Val[Arr[j]]) {
                    k=Arr[i];
                    k2=Arr[j];
                    Arr[i]=k2;
                    Arr[j]=k;
                }

        }

        if (L==0) {
            ShowMessage("Выберите до 5 кристаллов магии в нижней части экрана!");
            return;
        }

        // проверка на обучение
        if (tutorial.NomNeed>0) {
            // Defending is allowed in the tutorial only at step 8; any other step shows a toast.
            if (tutorial.NomNeed!=8) {
                ShowMessage("В режиме обучения пока нельзя выполнять защиту!");
                return;
            }
            // k stays 1 only when every slot 1 to 5 is selected and no slot above 5 is.
            k=1;
            for (i=1; i<=shar.CurHand; i++) {
                if (!shar.Selected[i]&i<=5) k=0;
                if (shar.Selected[i]&i>5) k=0;
            }
            if (k==0) {
                openTutorial(8);
                return;
            }
            else {
                // The selection is cleared before TutorialSharGen(3) builds the next hand, so the
                // discard loop below replaces nothing; the defend charge is still spent and the
                // step moves to 9.
                for (i=1; i<=shar.CurHand; i++)
                    shar.Selected[i]=false;
                tutorial.TutorialSharGen(3);
                tutorial.NomNeed = 9;
            }
        }

        // проверки пройдены, защищаемся
        shar.OstDefend--;
        // Each selected stone is discarded and replaced from shar.GetNewSharForHand(), as
        // AfterAttack does for attacks.
        for (i=1; i<=shar.CurHand; i++) {
            if (shar.Selected[i]) {
                // +2 опыта за каждый отмеченный кристалл с особенностью 4
                if (shar.Osob[shar.Hand[i]]==4) {
                    joker.Exp=joker.Exp+2;
                    // Flashes the experience counter; its number updates in DrawMain below.
                    TextView t=findViewById(R.id.tTailInfo3);
                    t.startAnimation(animAlpha);
                    ImageView im=findViewById(R.id.imTailInfo3);
                    im.startAnimation(animAlpha);
                }
                // отбрасываем
                shar.Selected[i]=false;
                shar.Hand[i]=shar.GetNewSharForHand();
            }
        }

        // Full redraw, since the hand, the tail counters and the selection all changed.
        DrawMain();

        // Step 9 becomes 10 only after a completed defend, which lets the timer show text 6.
        if (tutorial.NomNeed==9) tutorial.NomNeed = 10;
    }

    void ShowMessage(String mess) {
        Toast toast = Toast.makeText(this, mess, Toast.LENGTH_SHORT);
        // Shown near the top, offset 10 by 160 pixels, so the toast does not cover the hand at the
        // bottom.
        toast.setGravity(Gravity.TOP,10,160);
        toast.show();
    }

    void DrawMain() {
        DrawAllShar();
        DrawSoper();
        DrawSelectedShar(true);
        DrawJokers();
        DrawTail();
    }

    /**
     * Shows slots 1 to CurHand and collapses the rest up to MaxHand.
     */
    void DrawAllShar() {
        for (int i=1; i<=shar.MaxHand; i++) {

            String S = "LayoutSharHand" + String.valueOf(i);
            RelativeLayout r = findViewById(getResources().getIdentifier(S, "id", getPackageName()));

            if (i <= shar.CurHand) {
                DrawShar(i);
                r.setVisibility(View.VISIBLE);
            } else
                r.setVisibility(View.GONE);
        }

        // Spacer 9 is shown only with nine or more stones and spacer 10 only with ten or more, so
        // smaller hands leave no gaps.
        View v = findViewById(R.id.LayoutSpaceHand9);
        if (shar.CurHand<=8)
            v.setVisibility(View.GONE);
        else
            v.setVisibility(View.VISIBLE);

        v = findViewById(R.id.LayoutSpaceHand10);
        if (shar.CurHand<=9)
            v.setVisibility(View.GONE);
        else
            v.setVisibility(View.VISIBLE);
    }

    /**
     * Finds slot n's text and image by composed id names and draws its stone with the slot's
     * selection state.
     */
    void DrawShar(int n) {
        ImageView im;
        TextView t;
        String S;

        S="tSharHand"+String.valueOf(n);
        t=findViewById(getResources().getIdentifier(S, "id", getPackageName()));

        S="imSharHand"+String.valueOf(n);
        im=findViewById(getResources().getIdentifier(S, "id", getPackageName()));

        DrawThisShar(im,t,shar.Hand[n],shar.Selected[n]);
    }

    /**
     * Draws stone n. The base image comes from its Color (0 to 5, with a "sel" variant when
     * selected), and any other color falls back to stone0.
     */
    public void DrawThisShar(ImageView im, TextView t, int n, boolean Selected) {
        int i = R.drawable.stone0;

        if (!Selected) {
            if (shar.Color[n]==0) i=R.drawable.stone0;
            if (shar.Color[n]==1) i=R.drawable.stone1;
            if (shar.Color[n]==2) i=R.drawable.stone2;
            if (shar.Color[n]==3) i=R.drawable.stone3;
            if (shar.Color[n]==4) i=R.drawable.stone4;
            if (shar.Color[n]==5) i=R.drawable.stone5;
        }

        if (Selected) {
            if (shar.Color[n]==0) i=R.drawable.stone0sel;
            if (shar.Color[n]==1) i=R.drawable.stone1sel;
            if (shar.Color[n]==2) i=R.drawable.stone2sel;
            if (shar.Color[n]==3) i=R.drawable.stone3sel;
            if (shar.Color[n]==4) i=R.drawable.stone4sel;
            if (shar.Color[n]==5) i=R.drawable.stone5sel;
        }

        // A value of zero or below shows no number.
        if (shar.Val[n]>0)
            t.setText(String.valueOf(shar.Val[n]));
        else
            t.setText("");
        // фон текста
        t.setBackgroundColor(getResources().getColor(R.color.osob0));

        // Osob 0 and 5 use the plain stone. Osob 1 to 4, 6 and 7 stack a matching dragon icon over
        // it in a LayerDrawable, pinned to the top-right corner.
        if (shar.Osob[n]==0|shar.Osob[n]==5) {
            im.setImageDrawable(ContextCompat.getDrawable(actgame.this, i));
        }
        else {

            // наложим дополнительную графику на основу
            Drawable drawable1 = ContextCompat.getDrawable(actgame.this, i);

            Drawable drawable2 = null;
            if (shar.Osob[n] == 1)
                drawable2 = ContextCompat.getDrawable(actgame.this, R.drawable.icondragon1);
            if (shar.Osob[n] == 2)
                drawable2 = ContextCompat.getDrawable(actgame.this, R.drawable.icondragon2);
            if (shar.Osob[n] == 3)
                drawable2 = ContextCompat.getDrawable(actgame.this, R.drawable.icondragon3);
            if (shar.Osob[n] == 4)
                drawable2 = ContextCompat.getDrawable(actgame.this, R.drawable.icondragon4);
            if (shar.Osob[n] == 6)
                drawable2 = ContextCompat.getDrawable(actgame.this, R.drawable.icondragon6);
            if (shar.Osob[n] == 7)
                drawable2 = ContextCompat.getDrawable(actgame.this, R.drawable.icondragon7);

            Drawable[] layers={drawable1,drawable2};
            LayerDrawable ld=new LayerDrawable(layers);

            ld.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT);
            im.setImageDrawable(ld);
        }

    }

    /**
     * Shows up to five selected stones sorted by descending value (3,9,5 shows as 9,5,3). When
     * ShowCombo is true it also fills the combo name, its image, the strength, multiplier and
     * total preview, and the repetition warning.
     */
    void DrawSelectedShar(boolean ShowCombo) {
        int[] Arr = new int[5];
        Arrays.fill(Arr,-1);
        int i,i2,j,k,k2,L;
        ImageView im;
        TextView t;
        String S;

        // заполнение массива и сортировка + проверка заполнения
        L=0; k=0;
        for (i=1; i<=shar.CurHand; i++) {
            if (shar.Selected[i]) {
                Arr[k]=shar.Hand[i];
                k++;
                L++;
            }
        }

        for (i=0; i<=L-2; i++) {

            i2=i+1;
            for (j=i2; j<=L-1; j++)

                if (shar.Val[Arr[i]]<shar.Val[Arr[j]]) {
                    k=Arr[i];
                    k2=Arr[j];
                    Arr[i]=k2;
                    Arr[j]=k;
                }

        }

        // Slots at or beyond the selection count are hidden without giving up their space, so the
        // panel keeps its width.
        for (i=0; i<=4; i++) {
            View v;

            i2=i+1;

            S = "LayoutSelectedShar" + String.valueOf(i2);
            v = findViewById(getResources().getIdentifier(S, "id", getPackageName()));

            if (i>=L) {
                v.setVisibility(View.INVISIBLE);
            } else {
                S = "tSelShar" + String.valueOf(i2);
                t = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                S = "imSelShar" + String.valueOf(i2);
                im = findViewById(getResources().getIdentifier(S, "id", getPackageName()));

                // Passing false draws the panel stones with unselected art.
                DrawThisShar(im, t, Arr[i], false);

                S = "tSelCardStr" + String.valueOf(i2);
                t = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                t.setVisibility(View.INVISIBLE);
                S = "tSelCardToc" + String.valueOf(i2);
                t = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
                // Stones that do not count toward the combo get an "x" marker in the multiplier
                // label; the strength label stays hidden until an attack shows it.
                if (shar.SharInCombo(Arr[i])) {
                    t.setVisibility(View.INVISIBLE);
                } else {
                    t.setVisibility(View.VISIBLE);
                    t.setText("x");
                    t.setBackgroundColor(getResources().getColor(R.color.purple_200));
                }

                v.setVisibility(View.VISIBLE);
            }

        }

        // AfterAttack passes false so the combo panel keeps showing the last attack's totals.
        if (!ShowCombo) return;

        int SelStone;
        // The color of the highest-valued selected stone, or 0 with no selection, is passed to
        // ComboName.
        if (L>0)
            SelStone=shar.Color[Arr[0]];
        else
            SelStone=0;

        int Combo = shar.GetCombo();

        TextView t3 = findViewById(R.id.tComboNam);
        t3.setText(shar.ComboName(Combo,SelStone));
        // The level suffix is added only for a real combo (1 or above) whose level exceeds 1.
        if (Combo>=1)
            if (shar.ComboLevel[Combo]>1)
                t3.setText(shar.ComboName(Combo,SelStone)+" (уровень "+shar.ComboLevel[Combo]+")");

        ImageView im2 = findViewById(R.id.imComboNam);
        // Combo 0 hides the image, and any other combo loads the drawable named "combo" plus its
        // number.
        if (Combo==0)
            im2.setVisibility(View.INVISIBLE);
        else
            im2.setVisibility(View.VISIBLE);

        if (Combo!=0) {
            Resources res = getResources();
            int resID = res.getIdentifier("combo"+String.valueOf(Combo), "drawable", getPackageName());
            Drawable img=res.getDrawable(resID);
            im2.setImageDrawable(img);
        }

        boolean shrtaf;

        // When joker.RepeatShrtaf reports this combo, the repetition penalty note is shown and
        // replaces the three labels beside it.
        shrtaf = joker.RepeatShrtaf(Combo);

        TextView t1 = findViewById(R.id.tComboStr);
        // These calls use the same arguments as StartAttack, so the preview equals the attack's
        // starting values before stone and joker bonuses.
        t1.setText(String.valueOf(shar.ComboStr(Combo,true)));

        TextView t2 = findViewById(R.id.tComboToc);
        t2.setText(String.format("%.1f",shar.ComboToc(Combo,true)));

        TextView total = findViewById(R.id.tComboTotal);
        total.setText(String.valueOf(Math.round(shar.ComboStr(Combo,true)*shar.ComboToc(Combo,true))));

        TextView tabspec = findViewById(R.id.tTabloSpec);
        if (shrtaf) {
            tabspec.setText("Предсказуемость: -33% за повторение заклинания 3 раза подряд");
            tabspec.setVisibility(View.VISIBLE);

            TextView vis1 = findViewById(R.id.textView3);
            vis1.setVisibility(View.GONE);
            vis1 = findViewById(R.id.textView5);
            vis1.setVisibility(View.GONE);
            vis1 = findViewById(R.id.textView7);
            vis1.setVisibility(View.GONE);
        }
        else {
            tabspec.setVisibility(View.GONE);

            TextView vis1 = findViewById(R.id.textView3);
            vis1.setVisibility(View.VISIBLE);
            vis1 = findViewById(R.id.textView5);
            vis1.setVisibility(View.VISIBLE);
            vis1 = findViewById(R.id.textView7);
            vis1.setVisibility(View.VISIBLE);
        }

    }

    public void SelShar(View view) {

        // Selection is frozen while an attack animates.
        if (onMultik) return;

        RelativeLayout r;
        int i,k2,L;

        L=0;
        for (i=1; i<=shar.CurHand; i++)
            if (shar.Selected[i]) L++;

        // Caps the selection at five. With five already selected, tapping a selected stone still
        // deselects it (toggled to false), while tapping another one is forced back to unselected.
        boolean CanTapAction=(L<5);

        // The tapped view is matched against every hand slot layout by identity to find its index.
        for (i=1; i<=shar.MaxHand; i++) {
            String S = "LayoutSharHand" + String.valueOf(i);
            r = findViewById(getResources().getIdentifier(S, "id", getPackageName()));

            if (r==view) {
                shar.Selected[i]=!shar.Selected[i];

                // если запределье, то тап запрещен, камень отсеиваем
                if (!CanTapAction) shar.Selected[i]=false;

                DrawShar(i);
            }
        }
        DrawSelectedShar(true);

        TextView t;

        // Hides joker bonus labels left over from the previous attack as soon as the selection
        // changes.
        for (i=1;i<=6;i++) {
            String S = "tJokerBonus" + String.valueOf(i);
            t = findViewById(getResources().getIdentifier(S, "id", getPackageName()));
            t.setVisibility(View.INVISIBLE);
        }

        // Step 20 wants slots 1, 3, 4 and 7 only. Any other selected slot reopens text 2 and
        // returns before the click animation, and once all four are selected the step moves to 21.
        if (tutorial.NomNeed==20) {
            k2 = 0;
            L = 0;
            for (i = 1; i <= shar.MaxHand; i++)
                if (shar.Selected[i])
                    if (i==1|i==3|i==4|i==7)
                        L++;
                    else
                        k2=1;

            if (k2!=0) {
                openTutorial(2);
                return;
            }
            else
            if (L==4) tutorial.NomNeed=21;

        }

        view.startAnimation(animClickShort);
    }

    /**
     * The opponent's face is the drawable named "wizard" plus soper.CurID, and the name and
     * feature text come from soper.
     */
    public void DrawSoper() {
        ImageView im=findViewById(R.id.imSoperFace);
        Resources res = getResources();
        im.setImageDrawable(res.getDrawable(res.getIdentifier("wizard"+String.valueOf(soper.CurID), "drawable", getPackageName())));
        TextView t=findViewById(R.id.tSoperName);
        t.setText(soper.Nam(soper.CurID));
        t=findViewById(R.id.tSoperOsob);
        t.setText(soper.OsobInfo(soper.Osob));
        DrawSoper_Lives();
    }

    public void DrawSoper_Lives() {
        TextView t=findViewById(R.id.tSoperLives);
        t.setText(String.valueOf(soper.Lives)+"/"+String.valueOf(soper.AbsLives));

        // Picks one of the drawables lives1 to lives11 from the remaining fraction; for example,
        // 50 of 100 lives gives 11-5 = 6, full lives give 1, and zero gives 11.
        int k=11-Math.round((soper.Lives*10/soper.AbsLives));

        Resources res = getResources();
        int resID = res.getIdentifier("lives"+k, "drawable", getPackageName());
        Drawable img=res.getDrawable(resID);

        ImageView im=findViewById(R.id.imSoperLives);
        im.setImageDrawable(img);
    }

    public void DrawTail() {
        // Shows attacks left, defends left, experience, the day within the act out of
        // main.DaysInAct(), and the act number as formatted by main.CifraInRoman.
        TextView t1 = findViewById(R.id.tTailInfo1);
        t1.setText(String.valueOf(shar.OstAttack));

        TextView t2 = findViewById(R.id.tTailInfo2);
        t2.setText(String.valueOf(shar.OstDefend));

        TextView t3 = findViewById(R.id.tTailInfo3);
        t3.setText(String.valueOf(joker.Exp));

        TextView t4 = findViewById(R.id.tTailInfo4);
        t4.setText(String.valueOf(main.ActDay)+"/"+String.valueOf(main.DaysInAct()));

        TextView t5 = findViewById(R.id.tTailInfo5);
        t5.setText(main.CifraInRoman(main.Act));
    }

    /**
     * Builds a non-cancelable result dialog; the battle counts as lost while soper.Lives is above
     * zero. Its Ok button leads to Battle_End.
     */
    public void Draw_BattleRes() {
        TextView t,t3,t5;
        ImageView im,im2;
        String S;

        AlertDialog.Builder BattleRes = new AlertDialog.Builder(actgame.this);
        LinearLayout l = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_battleres, null);
        BattleRes.setView(l);

        t = l.findViewById(R.id.tBattleRes);
        t3 = l.findViewById(R.id.tBattleItog);
        im = l.findViewById(R.id.imBattleRes);
        im2=l.findViewById(R.id.imBattleResStar0);
        im2.setBackgroundResource(R.drawable.staricon);
        im2=l.findViewById(R.id.imBattleResStar1);
        im2.setBackgroundResource(R.drawable.staricon);
        im2=l.findViewById(R.id.imBattleResStar2);
        im2.setBackgroundResource(R.drawable.staricon);

        t5=l.findViewById(R.id.tBattleItogExp0);

        if (soper.Lives>0) {

            // game status
            int i=main.LoseStatus();

            // загаловок
            if (i==0) S="Поражение"; else S="Проигрыш в игре!";
            // LoseStatus 0 is an ordinary defeat on textmarkstr, while 1 to 3 mean the game is
            // over, each with its own reason line.
            t.setText(S);
            if (i==0) t.setBackgroundResource(R.drawable.textmarkstr); else t.setBackgroundResource(R.drawable.textmarkv3);

            if (i==0) t3.setText("Вы проиграли поединок, но получили горький опыт от поражения.");
            if (i==1) t3.setText("Игра закончена, так как Вы потерпели второе поражение в главе!");
            if (i==2) t3.setText("Игра закончена, так как Вы потерпели поражение в финале главы!");
            if (i==3) t3.setText("Игра закончена, так как в последней главе нельзя проигрывать!");

            // рисунок
            Resources res=this.getResources();
            im.setImageDrawable(res.getDrawable(res.getIdentifier("wizard"+String.valueOf(soper.CurID), "drawable", getPackageName())));

            // опыт
            t5.setText("Опыт за поражение:");

        }
        else {

            // загаловок
            if (main.ActDay==main.DaysInAct()&main.Act==main.ActCount)
                t.setText("Победа в игре!");
            // Headlines: the last day of the last act is a game win, the last day of an earlier
            // act is an act win, and an earlier day is a plain win; the last day also gets the
            // textmarkv2 background.
            if (main.ActDay==main.DaysInAct()&main.Act<main.ActCount)
                t.setText("Победа в акте!");
            if (main.ActDay<main.DaysInAct())
                t.setText("Победа");
            if (main.ActDay==main.DaysInAct()) t.setBackgroundResource(R.drawable.textmarkv2); else t.setBackgroundResource(R.drawable.textmarktoc);

            // текст
            if (main.ActDay<main.DaysInAct())
                t3.setText("Вы одержали победу в сражении!");
            if (main.ActDay==main.DaysInAct()&main.Act==main.ActCount)
                t3.setText("Поздравляю, Вы выиграли в игре!");
            if (main.ActDay==main.DaysInAct()&main.Act<main.ActCount)
                t3.setText("Поздравляю, Вы успешно завершили главу!");

            // рисунок
            Resources res=this.getResources();
            // A win shows the opponent's face with redcross layered over it at full size.
            Drawable img=ContextCompat.getDrawable(actgame.this, res.getIdentifier("wizard"+String.valueOf(soper.CurID), "drawable", getPackageName()));
            Drawable img2=ContextCompat.getDrawable(actgame.this, R.drawable.redcross);
            Drawable[] layers={img,img2};
            LayerDrawable ld=new LayerDrawable(layers);
            ld.setLayerInset(0, 0, 0, 0, 0);
            ld.setLayerInset(1, 0, 0, 0, 0);
            im.setImageDrawable(ld);

            // опыт
            t5.setText("Опыт за победу:");

        }

        // опыт
        TextView exp1 = l.findViewById(R.id.tBattleItogExp1);
        TextView exp3 = l.findViewById(R.id.tBattleItogExp3);
        TextView exp5 = l.findViewById(R.id.tBattleItogExp5);

        // The three experience fields show tren.AfterBattleExp for arguments 1, 2 and 3.
        exp1.setText(String.valueOf(tren.AfterBattleExp(1)));
        exp3.setText(String.valueOf(tren.AfterBattleExp(2)));
        exp5.setText(String.valueOf(tren.AfterBattleExp(3)));

        BattleRes.setCancelable(false);
        BattleRes.setPositiveButton("Ок", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Battle_End(); }
        });

        // Keeps the tutorial timer from opening dialogs over the result; the flag is not cleared
        // because Ok leaves the screen.
        waitmessage=true;
        BattleRes.show();
    }

    public void Battle_End() { // переход из игры в след. экран

        // Decides how to apply the result and which screen follows, then finishes this activity in
        // every branch that starts a new one.
        boolean NeedShowIntro=false;

        // проверить, показываем ли интро
        if (soper.Lives>0&&main.LoseStatus()>0)
            NeedShowIntro=true; // проигрыш в игре
        // The tutorial overrides a game-over intro and starts a fresh game. Outside it,
        // main.AfterBattle applies the result unless the game is over.
        if (tutorial.NomNeed>0)
            NeedShowIntro=false; // запрет при режиме обучения
        if (tutorial.NomNeed>0)
            main.StartNewGame();
        // применить результат боя (кроме режима обучения)
        else if (!NeedShowIntro)
            main.AfterBattle();

        Intent intent;
        // A lost game shows intro Act*10+100 (act 2 gives 120), and passing the last act shows
        // intro 201. A later day of the act opens acttren, and day 1 shows intro Act*10+1 (act 3
        // gives 31).
        if (NeedShowIntro) {
            main.IntroNum=main.Act*10+100;
            intent = new Intent(actgame.this, actintro.class);
            startActivity(intent);
            finish();
            return;
        }
        else if (main.Act>main.ActCount) {
            main.IntroNum=201;
            intent = new Intent(actgame.this, actintro.class);
            startActivity(intent);
            finish();
            return;
        }
        else if (main.ActDay>1) {
            intent = new Intent(actgame.this, acttren.class);
            startActivity(intent);
            finish();
            return;
        }
        else if (main.ActDay==1) {
            main.IntroNum=main.Act*10+1;
            intent = new Intent(actgame.this, actintro.class);
            startActivity(intent);
            finish();
        }

    }

    public void OnClick_Tail(View view) {
        // The image and the number of each tail item share one handler, so either can be tapped to
        // show its hint.
        if (view.getId()==R.id.imTailInfo1|view.getId()==R.id.tTailInfo1) ShowMessage("Количество оставшихся атак.");
        if (view.getId()==R.id.imTailInfo2|view.getId()==R.id.tTailInfo2) ShowMessage("Количество оставшихся защитных действий.");
        if (view.getId()==R.id.imTailInfo3|view.getId()==R.id.tTailInfo3) ShowMessage("Опыт - расходуется на улучшения после боя.");
        if (view.getId()==R.id.imTailInfo4|view.getId()==R.id.tTailInfo4) ShowMessage("Номер поединка в текущей главе.");
        if (view.getId()==R.id.imTailInfo5|view.getId()==R.id.tTailInfo5) {
            // The hint for the fifth tail item depends on main.LoseStatus(), the same value that
            // chose its calendar icon.
            if (main.LoseStatus() == 0) ShowMessage("Вы можете проиграть этот поединок и продолжить игру.");
            if (main.LoseStatus() == 1) ShowMessage("Вы не можете проиграть второй бой в одной главе.");
            if (main.LoseStatus() == 2) ShowMessage("Вы не можете проигрывать в финальном поединки главы.");
            if (main.LoseStatus() == 3) ShowMessage("Вы не можете проигрывать в последней главе.");
        }
    }

    public void OnClick_Joker(View view) {
        // i stays 0 for views that are not joker slots, and then nothing is shown; otherwise the
        // slot's joker type and level select the description.
        int i=0;
        if (view.getId()==R.id.imJoker1|view.getId()==R.id.tJoker1) i=1;
        if (view.getId()==R.id.imJoker2|view.getId()==R.id.tJoker2) i=2;
        if (view.getId()==R.id.imJoker3|view.getId()==R.id.tJoker3) i=3;
        if (view.getId()==R.id.imJoker4|view.getId()==R.id.tJoker4) i=4;
        if (view.getId()==R.id.imJoker5|view.getId()==R.id.tJoker5) i=5;
        if (view.getId()==R.id.imJoker6|view.getId()==R.id.tJoker6) i=6;

        if (i>0)
            ShowMessage(joker.Opis(joker.Typ[joker.InPlay[i]], joker.Level[joker.InPlay[i]]));
    }

}
