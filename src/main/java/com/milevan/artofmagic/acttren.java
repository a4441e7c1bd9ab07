/*
 * Runs the training screen shown between battles: it draws the act calendar, a scoreboard and four
 * offers from static state in main, soper, tren, joker and shar, and spends joker.Exp when the
 * player buys an offer. onCreate draws the calendar with DrawDesign and the offers with DrawTren,
 * which ends by calling DrawTablo; it then clears main.InBattle and saves. A buy tap waits 400 ms,
 * then Click_TrenBuy maps the button to slot 0..3, checks the offer, changes the shared arrays,
 * saves and redraws. Pack offers instead hand over to actnabor and close this screen. NextBattle
 * hands over to actgame the same way.
 */
package com.milevan.artofmagic;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Training screen shown between battles. It shows the act calendar, a scoreboard and four offers
 * (tren slots 0..3), and the player buys offers with joker.Exp experience.
 */
public class acttren extends AppCompatActivity {
    /**
     * Click animation loaded once in onCreate and started on each tapped button view; the click
     * handlers rely on it being set before any tap arrives.
     */
    Animation animClick;

    /**
     * Step order matters here: the views must be drawn from the shared state before main.InBattle
     * is cleared and the game saved, so the saved state marks the player as out of battle on this
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_tren);
        // With edge-to-edge on, the root view would sit under the status and navigation bars, so
        // each inset pass pads it by the system bar sizes and passes the insets on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Locks this screen to portrait, so a rotation never recreates it and onCreate never
        // reruns its save on its own.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Аним
        animClick = AnimationUtils.loadAnimation(this, R.anim.animclick);

        // Исходные настройки
        DrawDesign();
        // DrawTren also calls DrawTablo at its end, so this single call fills both the four offers
        // and the scoreboard.
        DrawTren();

        // The flag is cleared before SaveGame, so the save written on entry already records that
        // no battle is running.
        main.InBattle = false;
        MD.SaveGame(0, this);
    }

    // Читаем нажатие BACK
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen on its own; it only
        // opens the confirmation dialog.
        openQuitDialog();
    }

    // Диалог - выйти из игры?
    private void openQuitDialog() {

        // Builds a two-button confirmation; only the positive button acts, and it closes the whole
        // task, not just this screen.
        AlertDialog.Builder quitDialog = new AlertDialog.Builder(this);
        quitDialog.setTitle("Выход: Вы уверены?");

        // Если "ВЫЙТИ"
        quitDialog.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity closes this activity and every activity below it in the same
                // task, which ends the app's visible screens.
                finishAffinity();
            }
        });

        // Если "ОТМЕНА"
        quitDialog.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            // Left empty because the dialog dismisses itself when a button is pressed; choosing
            // "Нет" keeps the player on this screen.
            public void onClick(DialogInterface dialog, int which) {
                // Action for 'NO' Button
            }
        });

        quitDialog.show();
    }

    public void OnClick_NextBattle(View view) {
        view.startAnimation(animClick);
        // The 400 ms delay lets the click animation play before the screen is replaced. Each tap
        // schedules its own run; a run after the screen has finished does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                NextBattle();
            }
        }, 400);
    }

    /**
     * Runs from the delayed handler, so it checks again that the screen is still alive before it
     * starts the next battle.
     */
    public void NextBattle() {
        if (isFinishing()) return;
        // A rival whose skill code is 9 allows only one active creature. For example, with
        // joker.CurHave() at 2 the player gets a warning and stays here to change the lineup.
        if (soper.Osob == 9) {
            if (joker.CurHave() > 1) {
                ShowMessage("В бою с этим соперником можно использовать только 1 существо");
                return;
            }
        }

        // Battle setup in main runs before actgame starts, and finish removes this screen so Back
        // from the battle cannot return to training.
        main.BeforeBattle();
        Intent intent = new Intent(this, actgame.class);
        startActivity(intent);
        finish();
    }

    // Обработчик меню
    public void onClick_Menu(View view) {
        view.startAnimation(animClick);
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.menu_game);
        popup.show();
    }

    /**
     * Opens the spell list over this screen without finishing it, so Back returns here with the
     * offers unchanged.
     */
    public void menu_showcombos(MenuItem item) {
        Intent intent = new Intent(this, actcombos.class);
        startActivity(intent);
    }

    /**
     * Opens the crystal list on top; this screen stays in the back stack.
     */
    public void menu_showshars(MenuItem item) {
        Intent intent = new Intent(this, actshars.class);
        startActivity(intent);
    }

    /**
     * Opens the creature list on top; this screen stays in the back stack.
     */
    public void menu_showjokers(MenuItem item) {
        Intent intent = new Intent(this, actjokers.class);
        startActivity(intent);
    }

    /**
     * Unlike the Back dialog, this exit saves first and then closes every activity in the task.
     */
    public void menu_exit(MenuItem item) {
        MD.SaveGame(0, this);
        finishAffinity();
    }

    // Нажатие на календарь
    public void OnClick_Calendar(View view) {

        // Finds which of the ten calendar circles was tapped by looking each one up by name and
        // comparing ids. Circles past DaysInAct are GONE, so only days of the current act can
        // match.
        for (int i = 1; i <= 10; i++) {
            String imname = "imCalendar" + String.valueOf(i);
            ImageView im = findViewById(getResources().getIdentifier(imname, "id", getPackageName()));
            if (im.getId() == view.getId()) {
                // res[0] is the rival id used for its name, res[1] its skill code, where 0 means
                // no skill, and res[2] its lives.
                int[] res = soper.LoadSoper(main.Act, i);
                // The current day's rival is already shown on the scoreboard, so a tap on it gives
                // only a short note.
                if (i == main.ActDay) {
                    ShowMessage("Ваш текущий соперник");
                    return;
                }
                // Rivals with no skill are described by their lives, and the rest by their skill
                // text. For example, res {3, 0, 20} shows the name of rival 3 followed by "- 20
                // жиз.".
                if (res[1] == 0) {
                    ShowMessage(soper.Nam(res[0]) + " - " + res[2] + " жиз.");
                } else {
                    ShowMessage(soper.Nam(res[0]) + " - " + soper.OsobInfo(res[1]));
                }
            }
        }
    }

    // ***** ПРОРИСОВКА *****

    @SuppressLint("SetTextI18n")
    void DrawDesign() {

        // Fills the header board with the game title before it draws the calendar.
        TextView tvb = findViewById(R.id.textView11);
        tvb.setBackgroundResource(R.drawable.textboard);
        tvb.setText("Искусство Магии");

        // Reused for each calendar day; each loop pass builds a fresh LayerDrawable and sets it on
        // that day's circle.
        LayerDrawable lay = null;
        Drawable bord = null;

        // Кружки под календарь
        for (int i = 1; i <= 10; i++) {
            int wizard = 0;

            String imname = "imCalendar" + String.valueOf(i);
            ImageView im1 = findViewById(getResources().getIdentifier(imname, "id", getPackageName()));

            // Acts can have fewer than ten days. For example, when DaysInAct() is 7, circles 8 to
            // 10 are hidden and circles 1 to 7 are drawn.
            if (i > main.DaysInAct()) {
                im1.setVisibility(View.GONE);
            } else {

                int[] res = soper.LoadSoper(main.Act, i);
                // The rival's portrait resource is found by name, as "wizard" plus the rival id,
                // so res[0] must match a drawable name.
                wizard = getResources().getIdentifier("wizard" + String.valueOf(res[0]), "drawable", getPackageName());
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), wizard);

                // Crops the square portrait into a circle so the round border drawable fits it.
                RoundedBitmapDrawable imageDrawable = RoundedBitmapDrawableFactory.create(this.getResources(), icon);
                imageDrawable.setCircular(true);
                // Reset on each day so a border never carries over; the three day checks below
                // cover every day up to DaysInAct.
                bord = null;

                // Future days: a white border marks a rival without a skill, and a red border
                // marks a rival with one.
                if (i > main.ActDay) {
                    if (res[1] == 0) {
                        bord = ContextCompat.getDrawable(this, R.drawable.circle_white);
                    } else {
                        bord = ContextCompat.getDrawable(this, R.drawable.circle_red);
                    }
                }

                // The current day gets a green border.
                if (i == main.ActDay) {
                    bord = ContextCompat.getDrawable(this, R.drawable.circle_green);
                }
                // Past days: a blue border marks a won day and a fire border a day recorded as
                // lost in statis.LostDay, which is indexed by day number 1 to 10.
                if (i < main.ActDay) {
                    if (!statis.LostDay[i]) {
                        bord = ContextCompat.getDrawable(this, R.drawable.circle_blue);
                    } else {
                        bord = ContextCompat.getDrawable(this, R.drawable.circle_fire);
                    }
                }

                // The border is stacked over the portrait; layer 0 is drawn first, so the border
                // sits on top.
                Drawable[] layers = new Drawable[2];         // Делаем обводку
                layers[0] = imageDrawable;
                layers[1] = bord;

                lay = new LayerDrawable(layers);
                lay.setLayerInset(0, 0, 0, 0, 0);
                // Both layers use zero insets, so the border covers the full size of the portrait.
                lay.setLayerInset(1, 0, 0, 0, 0);

                im1.setImageDrawable(lay);

                // Set explicitly so a circle shown for this act is visible even if it was hidden
                // before.
                im1.setVisibility(View.VISIBLE);
            }
        }
    }

    // Табло
    @SuppressLint("SetTextI18n")
    void DrawTablo() {
        // Fills the scoreboard: experience, act x of total, day x of days in the act, and active
        // creatures out of the maximum, then the current rival's name, loss status, lives, skill
        // and portrait.
        TextView tv;
        tv = findViewById(R.id.tTrenTablo1);
        tv.setText(String.valueOf(joker.Exp));
        tv = findViewById(R.id.tTrenTablo2);
        tv.setText(main.Act + "/" + main.ActCount);
        tv = findViewById(R.id.tTrenTablo3);
        tv.setText(main.ActDay + "/" + main.DaysInAct());
        tv = findViewById(R.id.tTrenTablo4);
        tv.setText(joker.CurHave() + "/" + joker.MaxHave());

        tv = findViewById(R.id.tTrenTabloSoper1);
        tv.setText("Соперник: " + soper.Nam(soper.CurID));

        tv = findViewById(R.id.tTrenTabloSoper2);
        // LoseStatus 0 still allows one loss, 1 means no more losses, and 2 or above means no loss
        // at all; a negative value would leave the text as it was.
        if (main.LoseStatus() == 0) {
            tv.setText("Статус: допустимо 1 поражение");
        }
        if (main.LoseStatus() == 1) {
            tv.setText("Статус: больше нельзя проиграть");
        }
        if (main.LoseStatus() >= 2) {
            tv.setText("Статус: нельзя проиграть");
        }

        tv = findViewById(R.id.tTrenTabloSoper4);
        tv.setText("Жизни соперника: " + soper.Lives);
        tv = findViewById(R.id.tTrenTabloSoper3);
        tv.setText("Навык: " + soper.OsobInfo(soper.Osob));

        // The portrait is looked up as "wizard" plus soper.CurID, the same naming rule the
        // calendar uses.
        int resimage = getResources().getIdentifier("wizard" + String.valueOf(soper.CurID), "drawable", getPackageName());
        ImageView im = findViewById(R.id.imTrenTabloSoper);
        Resources res = getResources();
        im.setImageDrawable(res.getDrawable(resimage));
    }

    // Отрисовка
    @SuppressLint("SetTextI18n")
    void DrawTren() {
        // Views for the current offer; they are found again on each loop pass because each of the
        // four offers has its own set.
        TextView tname, tvar, topis, tpr;
        LinearLayout lay;
        ImageView imvar, imbut;

        // Offer t, from 1 to 4, uses views named with the suffix t and tren array index t - 1. For
        // example, offer 2 reads tren.Typ[1] and draws into tTrenVarNam2.
        for (int t = 1; t <= 4; t++) {

            String laytrenvar = "LayoutTrenVar" + t;
            lay = findViewById(getResources().getIdentifier(laytrenvar, "id", getPackageName()));
            String ntrenvar = "tTrenVarNam" + String.valueOf(t);
            tname = findViewById(getResources().getIdentifier(ntrenvar, "id", getPackageName()));
            String imtrenvar = "imTrenVar" + String.valueOf(t);
            imvar = findViewById(getResources().getIdentifier(imtrenvar, "id", getPackageName()));
            String trenvar = "tTrenVar" + String.valueOf(t);
            tvar = findViewById(getResources().getIdentifier(trenvar, "id", getPackageName()));
            String trenopis = "tTrenOpis" + String.valueOf(t);
            topis = findViewById(getResources().getIdentifier(trenopis, "id", getPackageName()));
            String trenbuy = "tTrenBuy" + String.valueOf(t);
            tpr = findViewById(getResources().getIdentifier(trenbuy, "id", getPackageName()));
            String imtrenbut = "butTrenBuy" + String.valueOf(t);
            imbut = findViewById(getResources().getIdentifier(imtrenbut, "id", getPackageName()));

            // An open offer shows its buy button and price, colored by what the player can afford.
            // A bought offer gets the selected border and loses its button, but it still shows its
            // content below.
            if (tren.Avl[t - 1]) {

                imbut.setVisibility(View.VISIBLE);
                tpr.setVisibility(View.VISIBLE);

                // The button is green when the price is no more than the experience available,
                // otherwise red with a fire border. A price equal to Exp still counts as affordable.
                if (tren.Price(t - 1) <= joker.Exp) {
                    imbut.setImageDrawable(getResources().getDrawable(R.drawable.but_green));
                    lay.setBackgroundResource(R.drawable.layoutborder);
                } else {
                    imbut.setImageDrawable(getResources().getDrawable(R.drawable.but_red));
                    lay.setBackgroundResource(R.drawable.layoutborder_fire);
                }
            } else {
                lay.setBackgroundResource(R.drawable.layoutborder_sel);
                imbut.setVisibility(View.INVISIBLE);
                tpr.setVisibility(View.INVISIBLE);
            }

            // Typ 1 is a single creature: Val is the creature id and Dop its level 1 to 3, which
            // picks both the name suffix and the background.
            if (tren.Typ[t - 1] == 1) {
                tpr.setText("Призвать (" + tren.Price(t - 1) + ")");
                if (tren.Dop[t - 1] == 1) {
                    tname.setText(joker.Nam(tren.Val[t - 1]));
                }
                if (tren.Dop[t - 1] == 2) {
                    tname.setText(joker.Nam(tren.Val[t - 1]) + " II");
                }
                if (tren.Dop[t - 1] == 3) {
                    tname.setText(joker.Nam(tren.Val[t - 1]) + " III");
                }

                if (tren.Dop[t - 1] == 1) {
                    tname.setBackgroundResource(R.drawable.jokerlev1);
                }
                if (tren.Dop[t - 1] == 2) {
                    tname.setBackgroundResource(R.drawable.jokerlev2);
                }
                if (tren.Dop[t - 1] == 3) {
                    tname.setBackgroundResource(R.drawable.jokerlev3);
                }

                // The creature image resource is named "joker" plus its id.
                int resimage = getResources().getIdentifier("joker" + String.valueOf(tren.Val[t - 1]), "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
                topis.setText(joker.Opis(tren.Val[t - 1], tren.Dop[t - 1]));
            }

            // Creature packs: 11 offers 1 of 3 and 21 offers 2 of 5, as the texts say. The second
            // setBackgroundResource call replaces the first, so the shown background is jokerlev1
            // or jokerlev3.
            if (tren.Typ[t - 1] == 11 | tren.Typ[t - 1] == 21) {
                tpr.setText("Выбрать (" + tren.Price(t - 1) + ")");
                if (tren.Typ[t - 1] == 11) {
                    tname.setText("Набор существ");
                    tname.setBackgroundResource(R.drawable.joker_nabor);
                    tname.setBackgroundResource(R.drawable.jokerlev1);
                    topis.setText("Выберите 1 из 3 случайных существ");
                } else {
                    tname.setText("Мега-набор существ");
                    tname.setBackgroundResource(R.drawable.joker_nabor);
                    tname.setBackgroundResource(R.drawable.jokerlev3);
                    topis.setText("Выберите 2 из 5 случайных существ");
                }

                int resimage = getResources().getIdentifier("nabor_creatures", "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
            }

            // Spell upgrade packs: 12 offers 1 of 3 and 22 offers 2 of 5; they share one pack
            // image.
            if (tren.Typ[t - 1] == 12 | tren.Typ[t - 1] == 22) {
                tpr.setText("Выбрать (" + tren.Price(t - 1) + ")");
                if (tren.Typ[t - 1] == 12) {
                    tname.setText("Набор заклинаний");
                    tname.setBackgroundResource(R.drawable.joker_nabor);
                    tname.setBackgroundResource(R.drawable.jokerlev1);
                    topis.setText("Выберите 1 из 3 улучшений заклинаний");
                } else {
                    tname.setText("Мега-набор заклинаний");
                    tname.setBackgroundResource(R.drawable.joker_nabor);
                    tname.setBackgroundResource(R.drawable.jokerlev3);
                    topis.setText("Выберите 2 из 5 улучшений заклинаний");
                }

                int resimage = getResources().getIdentifier("nabor_combos", "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
            }

            // Crystal packs: 13 offers 1 of 3 and 23 offers 2 of 5; they share one pack image.
            if (tren.Typ[t - 1] == 13 | tren.Typ[t - 1] == 23) {
                tpr.setText("Выбрать (" + tren.Price(t - 1) + ")");
                if (tren.Typ[t - 1] == 13) {
                    tname.setText("Набор кристаллов");
                    tname.setBackgroundResource(R.drawable.joker_nabor);
                    tname.setBackgroundResource(R.drawable.jokerlev1);
                    topis.setText("Выберите 1 из 3 случайных кристаллов");
                } else {
                    tname.setText("Мега-набор кристаллов");
                    tname.setBackgroundResource(R.drawable.joker_nabor);
                    tname.setBackgroundResource(R.drawable.jokerlev3);
                    topis.setText("Выберите 2 из 5 случайных кристаллов");
                }

                int resimage = getResources().getIdentifier("nabor_shars", "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
            }

            // Typ 4 is a single crystal: Val is its number, Dop its stone color and Dop2 its
            // special effect. The number view stays visible because DrawShar writes the crystal's
            // number into it.
            if (tren.Typ[t - 1] == 4) {
                tpr.setText("Получить (" + tren.Price(t - 1) + ")");
                tname.setText(shar.SharNam(tren.Val[t - 1], tren.Dop[t - 1], tren.Dop2[t - 1]));
                tname.setBackgroundResource(R.drawable.jokerlev1);
                DrawShar(imvar, tvar, tren.Val[t - 1], tren.Dop[t - 1], tren.Dop2[t - 1]);
                tvar.setVisibility(View.VISIBLE);
                topis.setText(shar.SharOpis(tren.Val[t - 1], tren.Dop[t - 1], tren.Dop2[t - 1]));
            }

            // Typ 2 raises a spell. While the offer is open, the name shows the level it will
            // reach. Once bought, ComboLevel has already gone up, so the current level shows. For
            // example, level 2 open shows the level 3 name, and after buying, ComboLevel is 3.
            if (tren.Typ[t - 1] == 2) {
                tpr.setText("Изучить (" + tren.Price(t - 1) + ")");
                if (tren.Avl[t - 1]) {
                    tname.setText(shar.ComboName(tren.Val[t - 1], 0) + " - " + shar.ComboLevName(shar.ComboLevel[tren.Val[t - 1]] + 1));
                }
                if (!tren.Avl[t - 1]) {
                    tname.setText(shar.ComboName(tren.Val[t - 1], 0) + " - " + shar.ComboLevName(shar.ComboLevel[tren.Val[t - 1]]));
                }
                int resimage = getResources().getIdentifier("combo" + String.valueOf(tren.Val[t - 1]), "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
                topis.setText(shar.ComboOpis(tren.Val[t - 1]));
                // Цвет фона
                if (shar.ComboLevel[tren.Val[t - 1]] == 1) {
                    tname.setBackgroundResource(R.drawable.jokerlev1);
                }
                if (shar.ComboLevel[tren.Val[t - 1]] == 2 | shar.ComboLevel[tren.Val[t - 1]] == 3) {
                    tname.setBackgroundResource(R.drawable.jokerlev2);
                }
                if (shar.ComboLevel[tren.Val[t - 1]] >= 4) {
                    tname.setBackgroundResource(R.drawable.jokerlev3);
                }
            }

            // Typ 3 is a crystal upgrade choice: Val 1 to 5 picks the kind, and for Val 2 Dop
            // picks the element, 1 to 4 in the order earth, water, fire, air.
            if (tren.Typ[t - 1] == 3) {
                tpr.setText("Выбор (" + tren.Price(t - 1) + ")");
                if (tren.Val[t - 1] == 1) {
                    tname.setText("Разрушение");
                }
                if (tren.Val[t - 1] == 2) {
                    tname.setText("Смена стихий");
                }
                if (tren.Val[t - 1] == 3) {
                    tname.setText("Повышение силы на 2");
                }
                if (tren.Val[t - 1] == 4) {
                    tname.setText("Усиление кристаллов");
                }
                if (tren.Val[t - 1] == 5) {
                    tname.setText("Благословление");
                }

                // The upgrade image is named "trenupg_" plus Val, so each Val 1 to 5 needs a
                // matching drawable.
                int resimage = getResources().getIdentifier("trenupg_" + String.valueOf(tren.Val[t - 1]), "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
                if (tren.Val[t - 1] == 1) {
                    topis.setText("Удалить 2 кристалла");
                }
                if (tren.Val[t - 1] == 2 & tren.Dop[t - 1] == 1) {
                    topis.setText("Смена стихии 2 кристаллов на землю");
                }
                if (tren.Val[t - 1] == 2 & tren.Dop[t - 1] == 2) {
                    topis.setText("Смена стихии 2 кристаллов на воду");
                }
                if (tren.Val[t - 1] == 2 & tren.Dop[t - 1] == 3) {
                    topis.setText("Смена стихии 2 кристаллов на огонь");
                }
                if (tren.Val[t - 1] == 2 & tren.Dop[t - 1] == 4) {
                    topis.setText("Смена стихии 2 кристаллов на воздух");
                }
                if (tren.Val[t - 1] == 3) {
                    topis.setText("Повысить силы 2 кристаллов на 2");
                }
                if (tren.Val[t - 1] == 4) {
                    topis.setText("Усилить 2 кристалла");
                }
                if (tren.Val[t - 1] == 5) {
                    topis.setText("Благословить 2 кристалла");
                }
                // Цвет фона
                tname.setBackgroundResource(R.drawable.jokerlev1);
            }

            // Typ 5 is a one-off action: Val 1 to 7 picks its name and text, and its image is
            // named "trenact_" plus Val.
            if (tren.Typ[t - 1] == 5) {
                tpr.setText("Сделать (" + tren.Price(t - 1) + ")");
                if (tren.Val[t - 1] == 1) {
                    tname.setText("Стратегия");
                }
                if (tren.Val[t - 1] == 2) {
                    tname.setText("Медитация");
                }
                if (tren.Val[t - 1] == 3) {
                    tname.setText("Концентрация");
                }
                if (tren.Val[t - 1] == 4) {
                    tname.setText("Новые знания");
                }
                if (tren.Val[t - 1] == 5) {
                    tname.setText("Зельеварение");
                }
                if (tren.Val[t - 1] == 6) {
                    tname.setText("Чтение книги");
                }
                if (tren.Val[t - 1] == 7) {
                    tname.setText("Сон");
                }

                int resimage = getResources().getIdentifier("trenact_" + String.valueOf(tren.Val[t - 1]), "drawable", getPackageName());
                Resources res = getResources();
                imvar.setImageDrawable(res.getDrawable(resimage));
                tvar.setVisibility(View.INVISIBLE);
                if (tren.Val[t - 1] == 1) {
                    topis.setText("+1 атака в следующем бою");
                }
                if (tren.Val[t - 1] == 2) {
                    topis.setText("+2 защиты в следующем бою");
                }
                if (tren.Val[t - 1] == 3) {
                    topis.setText("+1 кристалл в руке в следующем бою");
                }
                if (tren.Val[t - 1] == 4) {
                    topis.setText("Обновить варианты развития персонажа");
                }
                if (tren.Val[t - 1] == 5) {
                    topis.setText("Получить 10 опыта, но без других улучшений персонажа");
                }
                if (tren.Val[t - 1] == 6) {
                    topis.setText("Получить 2 опыта");
                }
                if (tren.Val[t - 1] == 7) {
                    topis.setText("-");
                }
                // Цвет фона
                tname.setBackgroundResource(R.drawable.jokerlev1);
            }
        }

        // Called last so the scoreboard shows joker.Exp after any spend; each redraw after a
        // purchase passes through here.
        DrawTablo();
    }

    // Рисуем кристалл шара (с особенностью)
    public void DrawShar(ImageView shar_im, TextView shar_txt, int SharVal, int SharStick, int SharOsob) {
        // A special effect code of -1 means there is no crystal to show, so both the image and the
        // number are hidden and nothing else is set.
        if (SharOsob == -1) {
            shar_im.setVisibility(View.INVISIBLE);
            shar_txt.setVisibility(View.INVISIBLE);
            return;
        }

        // Stone color 0 to 5 picks stone0 to stone5; any other value keeps stone0.
        int curim = R.drawable.stone0;

        if (SharStick == 0) {
            curim = R.drawable.stone0;
        }
        if (SharStick == 1) {
            curim = R.drawable.stone1;
        }
        if (SharStick == 2) {
            curim = R.drawable.stone2;
        }
        if (SharStick == 3) {
            curim = R.drawable.stone3;
        }
        if (SharStick == 4) {
            curim = R.drawable.stone4;
        }
        if (SharStick == 5) {
            curim = R.drawable.stone5;
        }

        // A number of 0 or less shows no digit, only the gray background.
        if (SharVal > 0) {
            shar_txt.setText(String.valueOf(SharVal));
        } else {
            shar_txt.setText("");
        }

        int gray = getResources().getColor(R.color.osob0);                       // Цвет фона текста

        shar_txt.setBackgroundColor(gray);                                // Фон под цифрой

        // Effect codes 0 and 5 draw the plain stone with no icon.
        if (SharOsob == 0 | SharOsob == 5) {
            shar_im.setImageDrawable(ContextCompat.getDrawable(this, curim));       // Без эффекта
            return;
        }

        // Если есть эффект - накладываем иконку сверху
        Drawable ava, osob = null, und;
        // For the other effects, an icon drawable is chosen for codes 1, 2, 3, 4, 6 and 7 and
        // layered over the stone.
        ava = ContextCompat.getDrawable(this, curim);

        if (SharOsob == 1) {
            osob = ContextCompat.getDrawable(this, R.drawable.icondragon1);
        }
        if (SharOsob == 2) {
            osob = ContextCompat.getDrawable(this, R.drawable.icondragon2);
        }
        if (SharOsob == 3) {
            osob = ContextCompat.getDrawable(this, R.drawable.icondragon3);
        }
        if (SharOsob == 4) {
            osob = ContextCompat.getDrawable(this, R.drawable.icondragon4);
        }
        if (SharOsob == 6) {
            osob = ContextCompat.getDrawable(this, R.drawable.icondragon6);
        }
        if (SharOsob == 7) {
            osob = ContextCompat.getDrawable(this, R.drawable.icondragon7);
        }

        Drawable[] layers = new Drawable[2];         // Кристалл и иконка поверх
        layers[0] = ava;
        layers[1] = osob;

        LayerDrawable lay = new LayerDrawable(layers);
        // Layer gravity places the effect icon at its own size in the stone's top-right corner,
        // not stretched over the whole stone.
        lay.setLayerGravity(1, Gravity.TOP + Gravity.RIGHT);

        shar_im.setImageDrawable(lay);
    }

    void ShowMessage(String msg) {
        // Short toast pinned near the top of the screen, 10 px from the left edge and 160 px down,
        // so it does not cover the offers.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 10, 160);
        toast.show();
    }

    /**
     * Same 400 ms delay as the battle button; each tap queues its own run of Click_TrenBuy with
     * the tapped button.
     */
    public void OnClick_TrenBuy(View view) {
        view.startAnimation(animClick);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Click_TrenBuy(view);
            }
        }, 400);
    }

    /**
     * Checks run in a fixed order: map the button to a slot, confirm the offer is open, confirm
     * joker.Exp covers the price, then check the room a creature pack needs. Only then does the
     * branch for tren.Typ[slot] change state.
     */
    public void Click_TrenBuy(View view) {
        int slot = -1;

        // Each buy button maps to one slot, 0 to 3; any other view leaves slot at -1 and the
        // method does nothing.
        if (view.getId() == R.id.butTrenBuy1) {
            slot = 0;
        }
        if (view.getId() == R.id.butTrenBuy2) {
            slot = 1;
        }
        if (view.getId() == R.id.butTrenBuy3) {
            slot = 2;
        }
        if (view.getId() == R.id.butTrenBuy4) {
            slot = 3;
        }

        if (slot == -1) {
            return;
        }

        // A second tap within the click delay finds the offer already taken.
        if (!tren.Avl[slot]) {
            return;
        }

        // A price equal to joker.Exp is allowed, the same rule DrawTren uses for the green button.
        // For example, price 5 with Exp 5 buys and leaves Exp at 0.
        if (tren.Price(slot) > joker.Exp) {
            ShowMessage("Недостаточно опыта!");
            return;
        }

        // Creature packs need free creature slots before they are bought. Empty slots are counted
        // over indices 1 to MaxKol - 1, where Typ 0 means empty; a mega pack needs two, because it
        // gives 2 creatures.
        if (tren.Typ[slot] == 11 | tren.Typ[slot] == 21) {
            int emptyCount = 0;

            for (int i = 1; i <= joker.MaxKol - 1; i++) {
                if (joker.Typ[i] == 0) {
                    emptyCount = emptyCount + 1;
                }
            }

            if (emptyCount == 0) {
                ShowMessage("Нет места для существа. Но вы можете выгнать ненужных.");
                return;
            }
            if (emptyCount == 1 & (tren.Typ[slot] == 21)) {
                ShowMessage("Нет места для 2-х новых существ. Но можно выгнать ненужных.");
                return;
            }
        }

        // Covers every pack type, 11 to 13 and 21 to 23. The pack is generated before experience
        // is taken and the offer closed, then actnabor opens and this screen finishes. There is no
        // return, so the save and redraw at the end still run.
        if (tren.Typ[slot] > 10) {
            tren.Generate_Nabor(tren.Typ[slot], tren.Level[slot]);                  // Генерация наборов
            joker.Exp = joker.Exp - tren.Price(slot);                        // Расходуем очки
            tren.Avl[slot] = false;                                      // Закрываем покупку
            Intent intent = new Intent(this, actnabor.class);
            startActivity(intent);
            finish();
        }

        // A Typ 3 upgrade choice also opens actnabor, after it generates the upgrade set from Val
        // and Dop and sets tren.NaborTyp to 3. As with packs, the method goes on to the save at
        // the end.
        if (tren.Typ[slot] == 3) {
            tren.Generate_NaborUpgrade(tren.Val[slot], tren.Dop[slot]);             // Генерация набора улучшений
            joker.Exp = joker.Exp - tren.Price(slot);                        // Расходуем очки
            tren.Avl[slot] = false;                                      // Закрываем покупку
            tren.NaborTyp = 3;
            Intent intent = new Intent(this, actnabor.class);
            startActivity(intent);
            finish();
        }

        if (tren.Typ[slot] == 1) {
            int emptySlot = 0;

            // Finds the first empty creature slot and rejects a creature already owned. The
            // duplicate check scans the whole range, so it runs even after an empty slot is found.
            // emptySlot 0 means no free slot, since slot 0 is never scanned.
            for (int i = 1; i <= joker.MaxKol - 1; i++) {
                if (joker.Typ[i] == 0 & (emptySlot == 0)) {
                    emptySlot = i;
                }
                if (joker.Typ[i] == tren.Val[slot]) {
                    ShowMessage("Нельзя призывать одинаковых существ!");
                    return;
                }
            }

            // Reached only when no creature in the range matched the offered one but no empty slot
            // was found either.
            if (emptySlot == 0) {
                ShowMessage("Нет места для существа. Но вы можете выгнать ненужных.");
                return;
            }

            // The new creature takes the first empty slot, with the offer's Dop as its level.
            joker.Exp = joker.Exp - tren.Price(slot);            // Расходуем очки
            joker.Typ[emptySlot] = tren.Val[slot];
            joker.Level[emptySlot] = tren.Dop[slot];
            tren.Avl[slot] = false;                          // Закрываем покупку

            // Also places the creature in the first free play position from 1 to MaxHave(),
            // storing its slot index. For example, with MaxHave() at 3 and InPlay {_, 4, 0, 0}, it
            // goes to position 2. With none free, the creature is owned but not active.
            int FreePlace = 0;
            for (int q = 1; q <= joker.MaxHave(); q++) {
                if (joker.InPlay[q] == 0 & FreePlace == 0) {
                    FreePlace = q;
                }
            }
            if (FreePlace > 0) {
                joker.InPlay[FreePlace] = emptySlot;        // Сразу добавляем его на доску
            }

            // ***Выводим информацию о том, какое существо взял***

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            // Inflated with no parent because the dialog supplies its own container; the dialog is
            // shown first, and its views are filled in right after.
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_trenbuyinfo, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            android.app.AlertDialog alld = builder.create();
            alld.show();

            TextView tinfo;
            tinfo = dialogView.findViewById(R.id.tInfoText);

            // The text tells the player whether the creature joined the active lineup or only the
            // owned creatures.
            if (FreePlace == 0) {
                tinfo.setText("Существо призвано, но не добавлено из-за отсутствия мест.");
            } else {
                tinfo.setText("Существо призвано и будет помогать в следующем сражении.");
            }

            dialogView.findViewById(R.id.tSelected).setVisibility(View.INVISIBLE);

            ImageView im = dialogView.findViewById(R.id.imSelected);
            // The picture comes from the slot the creature was just written into, which holds the
            // same id as tren.Val[slot].
            int resimage = getResources().getIdentifier("joker" + String.valueOf(joker.Typ[emptySlot]), "drawable", getPackageName());
            Resources res = getResources();
            im.setImageDrawable(res.getDrawable(resimage));
        }

        // ======= Закл ========
        if (tren.Typ[slot] == 2) {
            joker.Exp = joker.Exp - tren.Price(slot);          // Расходуем очки
            // The spell's level goes up by one, so the dialog below and the next DrawTren read the
            // new level.
            shar.ComboLevel[tren.Val[slot]] = shar.ComboLevel[tren.Val[slot]] + 1;
            tren.Avl[slot] = false; // Закрываем покупку

            // ***Выводим информацию о повышении заклинания***

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_trenbuyinfo, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            android.app.AlertDialog alld = builder.create();
            alld.show();

            TextView tinfo;
            tinfo = dialogView.findViewById(R.id.tInfoText);
            // Built after the increment, so the level name shown is the one just reached.
            tinfo.setText("Заклинание " + shar.ComboName(tren.Val[slot], 0) + " (" + shar.ComboOpis(tren.Val[slot]) + ") повышено до уровня " + shar.ComboLevName(shar.ComboLevel[tren.Val[slot]]) + ".");

            dialogView.findViewById(R.id.tSelected).setVisibility(View.INVISIBLE);

            ImageView im = dialogView.findViewById(R.id.imSelected);
            int resimage = getResources().getIdentifier("combo" + String.valueOf(tren.Val[slot]), "drawable", getPackageName());
            Resources res = getResources();
            im.setImageDrawable(res.getDrawable(resimage));
        }

        // ===== Камень =======
        if (tren.Typ[slot] == 4) {
            joker.Exp = joker.Exp - tren.Price(slot);          // Расходуем очки
            // The crystal goes into the lowest index from 1 to MaxShar - 1 whose shar.Avl is
            // false, and that index is then marked taken.
            int FreePlace = 0;
            // Ищем свободную ячейку, сразу пустую
            for (int q = 1; q <= shar.MaxShar - 1; q++) {
                if (shar.Avl[q] == false & FreePlace == 0) {
                    FreePlace = q;
                }
            }
            shar.Val[FreePlace] = tren.Val[slot];
            shar.Color[FreePlace] = tren.Dop[slot];
            shar.Osob[FreePlace] = tren.Dop2[slot];
            shar.Avl[FreePlace] = true;
            tren.Avl[slot] = false;                        // Закрываем покупку

            // ***Выводим информацию об улучшении***

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_trenbuyinfo, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            android.app.AlertDialog alld = builder.create();
            alld.show();

            TextView tinfo;
            tinfo = dialogView.findViewById(R.id.tInfoText);
            tinfo.setText("Кристалл магии добавлен.");

            TextView tcr;
            tcr = dialogView.findViewById(R.id.tSelected);
            tcr.setVisibility(View.VISIBLE);

            ImageView im = dialogView.findViewById(R.id.imSelected);           // Срисовка кристалла
            // Draws the dialog's crystal from the values just stored, with the same DrawShar rules
            // the offer list uses.
            DrawShar(im, tcr, shar.Val[FreePlace], shar.Color[FreePlace], shar.Osob[FreePlace]);
        }

        // ====== Улучшение =====
        if (tren.Typ[slot] == 5) {
            // The refresh action, Val 4, is allowed only while all four offers are still open,
            // itself included. For example, after slot 2 has been bought, tren.Avl[1] is false and
            // the refresh is refused.
            if (tren.Val[slot] == 4) {
                boolean allAvailable = true;
                for (int t = 0; t <= 3; t++) {
                    if (!tren.Avl[t]) {
                        allAvailable = false;
                    }
                }
                if (!allAvailable) {
                    ShowMessage("Действие доступно, только если не делать другие действия!");
                    return;
                }
            }

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_trenbuyinfo, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            // This dialog is created but shown only at the end of the branch, after its text is
            // set; the refresh path returns first, so it shows no dialog.
            android.app.AlertDialog alld = builder.create();

            TextView tinfo;
            tinfo = dialogView.findViewById(R.id.tInfoText);

            TextView tcr;
            tcr = dialogView.findViewById(R.id.tSelected);
            tcr.setVisibility(View.INVISIBLE);

            ImageView im = dialogView.findViewById(R.id.imSelected);
            int resimage = getResources().getIdentifier("trenact_" + String.valueOf(tren.Val[slot]), "drawable", getPackageName());
            Resources res = getResources();
            im.setImageDrawable(res.getDrawable(resimage));


            // Actions 1 to 3 set a flag for the next battle at index Val - 1: 0 for the extra
            // attack, 1 for extra defense and 2 for the extra crystal in hand.
            if (tren.Val[slot] >= 1 & tren.Val[slot] <= 3) {
                if (tren.Val[slot] == 1) {
                    tinfo.setText("Вы потратили время на подготовку к следующему бою и получите еще 1 атаку в нем.");
                }
                if (tren.Val[slot] == 2) {
                    tinfo.setText("Вы потратили время на подготовку к следующему бою и получите еще 2 защиты в нем.");
                }
                if (tren.Val[slot] == 3) {
                    tinfo.setText("Вы потратили время на подготовку к следующему бою и получите +1 кристалл в руке в нем.");
                }

                tren.BattleAct[tren.Val[slot] - 1] = true;
                tren.Avl[slot] = false;
                joker.Exp = joker.Exp - tren.Price(slot);          // Расходуем очки
            }

            // Refresh takes the price, builds a new set of offers and redraws. It returns early,
            // so the SaveGame call at the end of the method is not reached on this path.
            if (tren.Val[slot] == 4) {
                joker.Exp = joker.Exp - tren.Price(slot);          // Расходуем очки
                tren.GenTren();            // Перегенерируем тренировки
                DrawTren();
                return;
            }

            // Potion making closes all four offers and adds a flat 10 experience without charging
            // the price. For example, Exp 3 becomes 13.
            if (tren.Val[slot] == 5) {
                tinfo.setText("Вы потратили всё время за зельеварением...");
                for (int t = 0; t <= 3; t++) {
                    tren.Avl[t] = false;
                }
                joker.Exp = joker.Exp + 10;
            }

            // Reading and sleep each close their own offer and charge its price like the other
            // actions.
            if (tren.Val[slot] == 6) {
                tinfo.setText("Изучив новый попавшийся Вам свиток, Вы получили 2 опыта...");
                tren.Avl[slot] = false;
                joker.Exp = joker.Exp - tren.Price(slot);          // Расходуем очки
            }

            if (tren.Val[slot] == 7) {
                tinfo.setText("Вы хорошо выспались...");
                tren.Avl[slot] = false;
                joker.Exp = joker.Exp - tren.Price(slot);          // Расходуем очки
            }

            alld.show();
        }

        // Every purchase that does not return early saves here and then redraws the offers and
        // scoreboard with the new state.
        MD.SaveGame(0, this);
        DrawTren();
    }

    public void OnClick_Tablo(View view) {
        // Each scoreboard field gives a short explanation when tapped; taps on other views show
        // nothing.
        if (view.getId() == R.id.tTrenTablo1) {
            ShowMessage("Очки опыта расходуются на улучшение персонажа");
        }
        if (view.getId() == R.id.tTrenTablo2) {
            ShowMessage("Текущая и общее число глав в игре");
        }
        if (view.getId() == R.id.tTrenTablo3) {
            ShowMessage("Текущее и общее число боев в главе");
        }
        if (view.getId() == R.id.tTrenTablo4) {
            ShowMessage("Текущее и максимальное число активных существ");
        }
    }

    // Нажатие на доп.Info
    public void InfoAboutHeroProgress() {
        // Shows the level-up dialog with the same layout used for purchases. Only acts 2, 4, 5 and
        // 6 have text here; for any other act, the text view keeps whatever the layout holds.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_trenbuyinfo, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        android.app.AlertDialog alld = builder.create();
        alld.show();

        TextView tinfo;
        tinfo = dialogView.findViewById(R.id.tInfoText);

        if (main.Act == 2) {
            tinfo.setText("Уровень повышен! Вы получаете дополнительный кристалл в руку. Также добавлено 2 ослабленных кристалла.");
        }
        if (main.Act == 4) {
            tinfo.setText("Уровень повышен! Вы получаете дополнительную защиту. Также добавлено 2 ослабленных кристалла.");
        }
        if (main.Act == 5) {
            tinfo.setText("Уровень повышен! Вы получаете еще одно существо. Также добавлено 2 ослабленных кристалла.");
        }
        if (main.Act == 6) {
            tinfo.setText("Уровень повышен! Вы получаете дополнительную атаку. Также добавлено 2 ослабленных кристалла.");
        }

        dialogView.findViewById(R.id.tSelected).setVisibility(View.INVISIBLE);

        ImageView im = dialogView.findViewById(R.id.imSelected);
        // The level-up icon is looked up by name, so the drawable "icon_levelup" must exist.
        int resimage = getResources().getIdentifier("icon_levelup", "drawable", getPackageName());
        Resources res = getResources();
        im.setImageDrawable(res.getDrawable(resimage));
    }
}
