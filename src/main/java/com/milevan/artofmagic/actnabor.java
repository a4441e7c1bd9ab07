/*
 * Shows a choice screen for up to six offers held in the static tren.Nabor arrays, lets the player
 * mark some of them, and on acceptance writes the chosen ones into joker or shar state before
 * returning to acttren. tren.NaborTyp selects the mode: 11/21 offer jokers, 12/22 offer combo
 * level-ups, 13/23 offer new crystals, and 3 applies the upgrade named by tren.NaborUpg to
 * existing crystals. The types ending in 1, 2 or 3 above 20 and type 3 allow two picks; 11, 12 and
 * 13 allow one. OnClick_TrenSelect flips entries in tren.NaborSelect and calls DrawMain, which
 * rebuilds every row and the accept/cancel controls from that shared state. onClick_Accept
 * consumes the selection.
 */
package com.milevan.artofmagic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class actnabor extends AppCompatActivity {

    /**
     * Click animation loaded once in onCreate and replayed on the accept and select buttons.
     */
    Animation animClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_nabor);
        // Edge-to-edge lets content draw under the system bars, so the root view is padded by
        // their insets to keep rows clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        animClick = AnimationUtils.loadAnimation(this, R.anim.animclick);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen is built entirely from the static tren state, so it needs no saved-instance
        // data.
        DrawMain();
        MD.SaveGame(3, this);
    }

    /**
     * Left empty so the back key does nothing. The screen is left through accept, the cancel
     * dialog, or the menu's exit item.
     */
    @Override
    public void onBackPressed() {
    }

    void ShowMessage(String message) {

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Places the toast near the top, 10 px right and 160 px down, instead of at the default
        // bottom position.
        toast.setGravity(Gravity.TOP, 10, 160);
        toast.show();
    }

    /**
     * Menu items are wired to the menu_* methods below through the menu resource. None of them
     * finishes this screen except menu_exit.
     */
    public void onClick_Menu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.inflate(R.menu.menu_game);
        popup.show();
    }



    /**
     * Asks for confirmation before leaving without applying anything. The cancel control is only
     * made visible for the upgrade mode (type 3).
     */
    public void onClick_Cancel(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Подтверждение отказа");
        builder.setMessage("Вы уверены, что хотите отказаться от улучшения?");
        builder.setCancelable(true);

        builder.setNegativeButton(
                "Нет",
                (dialog, id) -> dialog.cancel());

        builder.setPositiveButton(
                "Да",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CloseThisScreen();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts acttren and finishes this activity, so this screen does not stay in the back stack.
     * onClick_Accept repeats the same three steps inline.
     */
    public void CloseThisScreen() {

            Intent intent = new Intent(this, acttren.class);
            startActivity(intent);
            finish();

    }

    public void onClick_Accept(View v) {
        int a, b, c;
        v.startAnimation(animClick);
        int SelectCount = 0;
        // Counts marks over all six entries. DrawMain only shows the accept button when this count
        // matches the mode, one for 11–13 and two for 21–23 and 3.
        for (a = 0; a <= 5; a++) { if (tren.NaborSelect[a] == true) SelectCount += 1; }
        if (SelectCount == 0) ShowMessage("Осуществите выбор!");
        if ((SelectCount == 1) & ((tren.NaborTyp > 20) | (tren.NaborTyp == 3))) ShowMessage("Необходимо выбрать 2-х!");
        // Joker modes. The first scan, over indices 1 to MaxKol-1, records the first index with
        // Typ 0 as TrueEmpty and the second such index as Empty.
        if (tren.NaborTyp == 11 | tren.NaborTyp == 21) {
            int TrueEmpty = -1;
            int Empty = -1;
            for (a = 1 ; a <= joker.MaxKol-1 ; a++) {
                // This check must run before the TrueEmpty assignment below. Otherwise the same
                // index would be taken as both slots. Example: Typ[1]=5, Typ[2]=0, Typ[3]=0 gives
                // TrueEmpty=2 at a=2 and Empty=3 at a=3.
                if ((joker.Typ[a] == 0) & (TrueEmpty >= 0) & (Empty == -1)) Empty = a;
                if ((joker.Typ[a] == 0) & (TrueEmpty == -1)) TrueEmpty = a;
            }
            for (a=0; a <= 5 ; a++) {
                if (tren.NaborSelect[a] == true) {
                    // The first empty slot is used once, then the second one
                    if (TrueEmpty < 0) TrueEmpty = Empty;
                    joker.Typ[TrueEmpty] = tren.NaborVal[a];
                    joker.Level[TrueEmpty] = tren.NaborDop[a];
                    b = 0;
                    // Looks for the first zero entry in InPlay over 1..MaxHave() and stores the
                    // new joker's slot index there. When every entry is non-zero, b stays 0 and
                    // the joker is stored without being put in play.
                    for (c = 1 ; c <= joker.MaxHave(); c++) {
                        if ((joker.InPlay[c] == 0) & (b == 0)) b = c;
                    }
                    if (b > 0) joker.InPlay[b] = TrueEmpty;
                    // Reset so the next selected offer falls back to Empty. With two picks, the
                    // first goes to TrueEmpty and the second to Empty.
                    TrueEmpty = -1;
                }

            }
            Intent intent = new Intent(this, acttren.class);
            startActivity(intent);
            finish();
        }
        // Combo modes. NaborVal holds combo indices, and each selected combo's ComboLevel goes up
        // by one. DrawMain shows that next level as the ComboLevel+1 name.
        if (tren.NaborTyp == 12 | tren.NaborTyp == 22) {
            for (a=0; a <= 5 ; a++) {
                if (tren.NaborSelect[a] == true) { shar.ComboLevel[tren.NaborVal[a]] += 1; }
            }
            Intent intent = new Intent(this, acttren.class);
            startActivity(intent);
            finish();
        }
        if (tren.NaborTyp == 13 | tren.NaborTyp == 23) {
            for (a=0; a <= 5 ; a++) {
                if (tren.NaborSelect[a] == true) {
                    b = 0;
                    // Takes the first index from 1 to MaxShar-1 whose Avl is false. A second pick
                    // rescans and finds the next one, because the first pick has just set Avl
                    // true.
                    for (c = 1 ; c <= shar.MaxShar-1; c++) {
                        if ((shar.Avl[c] == false) & (b == 0)) b = c;
                    }
                    shar.Val[b]=tren.NaborVal[a];
                    shar.Color[b]=tren.NaborDop[a];
                    shar.Osob[b]=tren.NaborDop2[a];
                    shar.Avl[b]=true;
                }
            }
            Intent intent = new Intent(this, acttren.class);
            startActivity(intent);
            finish();
        }
        // Upgrade mode. Here NaborVal holds indices of existing crystals, not new values, and
        // every selected crystal gets the same change chosen by NaborUpg.
        if (tren.NaborTyp == 3) {
            for (a=0; a <= 5 ; a++) {
                if (tren.NaborSelect[a] == true) {
                    if (tren.NaborUpg == 1) shar.Avl[tren.NaborVal[a]]=false;
                    if (tren.NaborUpg == 2) shar.Color[tren.NaborVal[a]]=tren.NaborUpgDop;
                    if (tren.NaborUpg == 3) {
                        // A value of 0 jumps to 4, and any other value rises by 2. For example, 3
                        // becomes 5.
                        if (shar.Val[tren.NaborVal[a]] == 0) {
                            shar.Val[tren.NaborVal[a]] = 4;
                        } else {
                            shar.Val[tren.NaborVal[a]] += 2;
                        }
                    }
                    if (tren.NaborUpg == 4) shar.Osob[tren.NaborVal[a]] += 1;
                    // Upgrade 5 overwrites Osob with 6 whatever it was, while upgrade 4 only
                    // increments it.
                    if (tren.NaborUpg == 5) shar.Osob[tren.NaborVal[a]]=6;

                }
            }
            Intent intent = new Intent(this, acttren.class);
            startActivity(intent);
            finish();
        }
    }

    public void menu_showcombos(MenuItem item) {
        Intent intent = new Intent(this, actcombos.class);
        startActivity(intent);
    }

    public void menu_showshars(MenuItem item) {
        Intent intent = new Intent(this, actshars.class);
        startActivity(intent);
    }

    public void menu_showjokers(MenuItem item) {
        Intent intent = new Intent(this, actjokers.class);
        startActivity(intent);
    }

    public void menu_exit(MenuItem item) {
        // Called before finishAffinity, which closes this activity together with every activity
        // below it in the task.
        MD.SaveGame(3, this);
        finishAffinity();
    }

    public void OnClick_TrenSelect(View v) {
        int a;
        int VosmNumber = -1;
        // Maps the six select buttons to offer indices 0 to 5. Any other view leaves -1 and is
        // ignored.
        if (v.getId() == R.id.butTrenNaborSelect1) {VosmNumber = 0;}
        if (v.getId() == R.id.butTrenNaborSelect2) {VosmNumber = 1;}
        if (v.getId() == R.id.butTrenNaborSelect3) {VosmNumber = 2;}
        if (v.getId() == R.id.butTrenNaborSelect4) {VosmNumber = 3;}
        if (v.getId() == R.id.butTrenNaborSelect5) {VosmNumber = 4;}
        if (v.getId() == R.id.butTrenNaborSelect6) {VosmNumber = 5;}
        if (VosmNumber != -1) {
            v.startAnimation(animClick);
            // Deselecting is always allowed. Selecting is refused silently when the limit is
            // already reached.
            if (tren.NaborSelect[VosmNumber] == true) {
                tren.NaborSelect[VosmNumber] = false;
                DrawMain();
            } else {
                int SelectCount = 0;
                for (a = 1; a <= 6; a++) {
                    if (tren.NaborSelect[a-1]) SelectCount += 1;
                }
                // A new mark is accepted only when nothing is marked, or when exactly one is
                // marked and the mode allows two. Example: in type 21 with two already marked, a
                // third press changes nothing.
                if ((SelectCount == 0) | ((SelectCount == 1) & ((tren.NaborTyp == 3) | (tren.NaborTyp > 20)))) {
                    tren.NaborSelect[VosmNumber] = true;
                    DrawMain();
                }
            }
        }
    }

    public void DrawMain() {
        int a;
        TextView TVa = findViewById(R.id.tNaborZagl);

        // For upgrades the header comes from NaborUpg, and element changes also use NaborUpgDop 1
        // to 4. Other combinations leave the header text unchanged.
        if (tren.NaborTyp == 3) {
            if (tren.NaborUpg == 1) TVa.setText("Удаление 2-х кристаллов");
            if ((tren.NaborUpg == 2) & (tren.NaborUpgDop == 1)) TVa.setText("Смена стихии на землю");
            if ((tren.NaborUpg == 2) & (tren.NaborUpgDop == 2)) TVa.setText("Смена стихии на воду");
            if ((tren.NaborUpg == 2) & (tren.NaborUpgDop == 3)) TVa.setText("Смена стихии на огонь");
            if ((tren.NaborUpg == 2) & (tren.NaborUpgDop == 4)) TVa.setText("Смена стихии на воздух");
            if (tren.NaborUpg == 3) TVa.setText("Повышение ценности на 2");
            if (tren.NaborUpg == 4) TVa.setText("Усиление 2-х кристаллов");
            if (tren.NaborUpg == 5) TVa.setText("Благословление 2 кристаллов");
        }
        if (tren.NaborTyp == 11) TVa.setText("Выберите 1 существо");
        if (tren.NaborTyp == 21) TVa.setText("Выберите 2-х существ");
        if (tren.NaborTyp == 12) TVa.setText("Выберите 1 заклинание");
        if (tren.NaborTyp == 22) TVa.setText("Выберите 2 заклинания");
        if (tren.NaborTyp == 13) TVa.setText("Выберите 1 кристалл");
        if (tren.NaborTyp == 23) TVa.setText("Выберите 2 кристалла");

        // Number of offer rows shown: 3 for single-pick modes, 5 for the two-pick modes above 20,
        // and all 6 for upgrades.
        int VisibleMax = 3;
        if (tren.NaborTyp > 20) VisibleMax = 5;
        if (tren.NaborTyp == 3) VisibleMax = 6;

        for (a=1 ; a<=6 ; a++) {
            // Row views are looked up by building ids from a name prefix and the row number 1 to
            // 6. The layout must therefore define all seven ids for every row.
            LinearLayout LOa = findViewById(getResources().getIdentifier("LayoutTrenNabor" + String.valueOf(a), "id", getPackageName()));
            TextView NamN = findViewById(getResources().getIdentifier("tTrenNaborNam" + String.valueOf(a), "id", getPackageName()));
            ImageView IVa = findViewById(getResources().getIdentifier("imTrenNabor" + String.valueOf(a), "id", getPackageName()));
            TextView TVLev = findViewById(getResources().getIdentifier("tTrenNabor" + String.valueOf(a), "id", getPackageName()));
            TextView OpisN = findViewById(getResources().getIdentifier("tTrenNaborOpis" + String.valueOf(a), "id", getPackageName()));
            TextView TNSelect = findViewById(getResources().getIdentifier("tTrenNaborSelect" + String.valueOf(a), "id", getPackageName()));
            ImageView IVBut = findViewById(getResources().getIdentifier("butTrenNaborSelect" + String.valueOf(a), "id", getPackageName()));
            if (a <= VisibleMax) {
                LOa.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so hidden rows still take their space and the
                // visible rows keep their positions.
                LOa.setVisibility(View.INVISIBLE);
            }
            //Джокеры
            if ((tren.NaborTyp == 11) | (tren.NaborTyp == 21)) {
                if (a <= VisibleMax) {
                    // NaborDop is the joker level from 1 to 3. It picks both the roman-numeral
                    // suffix and the matching background. Other values leave the previous text and
                    // background.
                    if (tren.NaborDop[a-1] == 1) NamN.setText(joker.Nam(tren.NaborVal[a-1]));
                    if (tren.NaborDop[a-1] == 2) NamN.setText(joker.Nam(tren.NaborVal[a-1]) + " II");
                    if (tren.NaborDop[a-1] == 3) NamN.setText(joker.Nam(tren.NaborVal[a-1]) + " III");
                    if (tren.NaborDop[a-1] == 1) NamN.setBackgroundResource(R.drawable.jokerlev1);
                    if (tren.NaborDop[a-1] == 2) NamN.setBackgroundResource(R.drawable.jokerlev2);
                    if (tren.NaborDop[a-1] == 3) NamN.setBackgroundResource(R.drawable.jokerlev3);
                    Resources res = getResources();
                    // Joker images are resolved by name from the joker id, as "joker" followed by
                    // NaborVal. The combo and crystal branches use the same pattern.
                    IVa.setImageDrawable(res.getDrawable(res.getIdentifier("joker" + String.valueOf(tren.NaborVal[a-1]), "drawable", getPackageName())));
                    TVLev.setVisibility(View.INVISIBLE);
                    OpisN.setText(joker.Opis(tren.NaborVal[a-1],tren.NaborDop[a-1]));
                    if (tren.NaborSelect[a-1]) {
                        IVBut.setImageDrawable(res.getDrawable(R.drawable.but_red));
                        TNSelect.setText("Отменить");
                    } else {
                        IVBut.setImageDrawable(res.getDrawable(R.drawable.but_green));
                        TNSelect.setText("Выбрать");
                    }
                }
            }
            //Комбоухи
            if ((tren.NaborTyp == 12) | (tren.NaborTyp == 22)) {
                if (a <= VisibleMax) {
                    NamN.setText(shar.ComboName(tren.NaborVal[a-1],0)+" - "+shar.ComboLevName(shar.ComboLevel[tren.NaborVal[a-1]]+1));
                    Resources res = getResources();
                    IVa.setImageDrawable(res.getDrawable(res.getIdentifier("combo" + String.valueOf(tren.NaborVal[a-1]), "drawable", getPackageName())));
                    TVLev.setVisibility(View.INVISIBLE);
                    OpisN.setText(shar.ComboOpis(tren.NaborVal[a-1]));
                    // The background follows the current combo level: 1 gives lev1, 2 or 3 give
                    // lev2, and 4 or more give lev3. Level 0 leaves the background unchanged.
                    if (shar.ComboLevel[tren.NaborVal[a-1]] == 1) NamN.setBackgroundResource(R.drawable.jokerlev1);
                    if ((shar.ComboLevel[tren.NaborVal[a-1]] == 2) | (shar.ComboLevel[tren.NaborVal[a-1]] == 3)) NamN.setBackgroundResource(R.drawable.jokerlev2);
                    if (shar.ComboLevel[tren.NaborVal[a-1]] >= 4) NamN.setBackgroundResource(R.drawable.jokerlev3);
                    if (tren.NaborSelect[a-1]) {
                        IVBut.setImageDrawable(res.getDrawable(R.drawable.but_red));
                        TNSelect.setText("Отменить");
                    } else {
                        IVBut.setImageDrawable(res.getDrawable(R.drawable.but_green));
                        TNSelect.setText("Выбрать");
                    }
                }
            }
            //Кристаллы
            if ((tren.NaborTyp == 13) | (tren.NaborTyp == 23)) {
                if (a <= VisibleMax) {
                    NamN.setText(shar.SharNam(tren.NaborVal[a-1],tren.NaborDop[a-1],tren.NaborDop2[a-1]));
                    NamN.setBackgroundResource(R.drawable.jokerlev1);
                    DrawShar(IVa,TVLev,tren.NaborVal[a-1],tren.NaborDop[a-1],tren.NaborDop2[a-1]);
                    TVLev.setVisibility(View.VISIBLE);
                    OpisN.setText(shar.SharOpis(tren.NaborVal[a-1],tren.NaborDop[a-1],tren.NaborDop2[a-1]));
                    if (tren.NaborSelect[a-1]) {
                        IVBut.setImageDrawable(getDrawable(R.drawable.but_red));
                        TNSelect.setText("Отменить");
                    } else {
                        IVBut.setImageDrawable(getDrawable(R.drawable.but_green));
                        TNSelect.setText("Выбрать");
                    }
                }
            }

            //Улучшения
            if (tren.NaborTyp == 3) {
                // Upgrade rows have no VisibleMax guard because VisibleMax is 6 in this mode. They
                // render the live shar entry at index NaborVal instead of offer data.
                NamN.setText(shar.SharNam(shar.Val[tren.NaborVal[a-1]],shar.Color[tren.NaborVal[a-1]],shar.Osob[tren.NaborVal[a-1]]));
                NamN.setBackgroundResource(R.drawable.jokerlev1);
                DrawShar(IVa,TVLev,shar.Val[tren.NaborVal[a-1]],shar.Color[tren.NaborVal[a-1]],shar.Osob[tren.NaborVal[a-1]]);
                TVLev.setVisibility(View.VISIBLE);
                OpisN.setText(shar.SharOpis(shar.Val[tren.NaborVal[a-1]],shar.Color[tren.NaborVal[a-1]],shar.Osob[tren.NaborVal[a-1]]));
                if (tren.NaborSelect[a-1]) {
                    IVBut.setImageDrawable(getDrawable(R.drawable.but_red));
                    TNSelect.setText("Отменить");
                } else {
                    IVBut.setImageDrawable(getDrawable(R.drawable.but_green));
                    TNSelect.setText("Выбрать");
                }
            }

        }

        RelativeLayout RLSelect = findViewById(R.id.LayoutTrenNaborSelect);
        int SelectCount = 0;
        // Counts only marks in visible rows. The accept button appears for exactly one mark in
        // types 11–20, or exactly two in types above 20 and type 3.
        for (a = 1; a <= VisibleMax; a++) {
            if (tren.NaborSelect[a-1]) SelectCount += 1;
        }
        if ((((SelectCount == 1) & (tren.NaborTyp <= 20) & (tren.NaborTyp > 10)) | ((SelectCount == 2) & ((tren.NaborTyp > 20) | (tren.NaborTyp == 3))))) {
            RLSelect.setVisibility(View.VISIBLE);
        } else {
            RLSelect.setVisibility(View.INVISIBLE);
        }

        RelativeLayout RLCancel = findViewById(R.id.LayoutTrenNaborCancel);
        Space SpaceCancel = findViewById(R.id.SpaceNaborCancel);
        // The cancel button and its spacer exist only for upgrades. In the other modes both are
        // GONE, so they take no room and the player must accept.
        if (tren.NaborTyp == 3) {
            RLCancel.setVisibility(View.VISIBLE);
            SpaceCancel.setVisibility(View.VISIBLE);
        } else {
            RLCancel.setVisibility(View.GONE);
            SpaceCancel.setVisibility(View.GONE);
        }

    }



    /**
     * Draws one crystal into an image view and a value label. sOsob -1 means there is no crystal,
     * so both views are hidden.
     */
    public void DrawShar(ImageView IVa, TextView TVa,int sVal,int sColor,int sOsob) {

        if (sOsob == -1) {
            IVa.setVisibility(View.INVISIBLE);
            TVa.setVisibility(View.INVISIBLE);
        } else {
            //Окрашиваем стандартный голубой кристалл
            int MemRes = R.drawable.stone0;
            // Colors 0 to 5 each pick their own stone drawable. Any other color keeps the stone0
            // default.
            if (sColor == 0) MemRes = R.drawable.stone0;
            if (sColor == 1) MemRes = R.drawable.stone1;
            if (sColor == 2) MemRes = R.drawable.stone2;
            if (sColor == 3) MemRes = R.drawable.stone3;
            if (sColor == 4) MemRes = R.drawable.stone4;
            if (sColor == 5) MemRes = R.drawable.stone5;
            //Ценность кристалла
            if (sVal > 0) {
                TVa.setText(String.valueOf(sVal));
            }  else {
                TVa.setText("");
            }
            TVa.setBackgroundColor(getResources().getColor(R.color.osob0));
            //Определяем стихию
            if ((sOsob == 0) | (sOsob == 5)) {
                IVa.setImageDrawable(ContextCompat.getDrawable(this, MemRes));
            } else {
                Drawable d1 = ContextCompat.getDrawable(this, MemRes);
                Drawable d2 = null;
                if (sOsob == 1) d2 = ContextCompat.getDrawable(this, R.drawable.icondragon1);
                if (sOsob == 2) d2 = ContextCompat.getDrawable(this, R.drawable.icondragon2);
                if (sOsob == 3) d2 = ContextCompat.getDrawable(this, R.drawable.icondragon3);
                if (sOsob == 4) d2 = ContextCompat.getDrawable(this, R.drawable.icondragon4);
                if (sOsob == 6) d2 = ContextCompat.getDrawable(this, R.drawable.icondragon6);
                if (sOsob == 7) d2 = ContextCompat.getDrawable(this, R.drawable.icondragon7);
                Drawable[] layers = new Drawable[2];
                layers[0] = d1;
                layers[1] = d2;
                LayerDrawable drawableLayer = new LayerDrawable(layers);
                drawableLayer.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT);
                IVa.setImageDrawable(drawableLayer);
            }
        }
    }

}
