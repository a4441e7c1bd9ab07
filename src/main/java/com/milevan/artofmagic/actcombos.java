/*
 * Fills a portrait screen listing eleven combos, each in its own row of views found by generated
 * resource names. onCreate inflates the layout, applies insets and then calls ShowCombos once.
 * ShowCombos reads each combo's name, level, two numeric values and description from the static
 * shar members. For each of five stone slots per row it calls DrawShar with a hard-coded number,
 * essence and dragon code. DrawShar then hides the slot, shows a plain stone, or stacks a dragon
 * icon over the stone.
 */
package com.milevan.artofmagic;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.text.DecimalFormat;

public class actcombos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_actcombos);
        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars once edge-to-edge is on; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must run after setContentView, because every lookup in ShowCombos needs the inflated
        // layout.
        ShowCombos();

    }

    /**
     * Closes this screen and returns to the activity below it; the View parameter matches the
     * signature a layout onClick handler needs.
     */
    public void Click_Finish(View view) {
        finish();
    }

    /**
     * Row views are found by names built from the row number, so the layout must define every
     * generated id; getIdentifier returns 0 for a missing name, findViewById then gives null and
     * the next setText throws.
     */
    void ShowCombos() {
        TextView tz;
        int i1, i2, i3;
        TextView ta;
        TextView tc;
        ImageView tb;
        String st1, st2;
        tz = findViewById(R.id.textView8);
        tz.setBackgroundResource(R.drawable.textboard);
        for (i1 = 1; i1 <= 11; i1++) {
            // combos are listed from the highest index down
            i2 = 12 - i1;
            // Row 1 therefore holds combo 11 and row 11 holds combo 1; indexes 0 and 12 are never
            // shown.
            st1 = "tComboNam" + String.valueOf(i1);
            ta = findViewById(getResources().getIdentifier(st1, "id", getPackageName()));
            ta.setText(shar.ComboName(i2,0));
            // Level 1, levels 2 to 3 and levels above 3 each pick one of three backgrounds; a
            // level of 0 or below keeps the layout's own background.
            if (shar.ComboLevel[i2] == 1) {ta.setBackgroundResource(R.drawable.jokerlev1);}
            if (shar.ComboLevel[i2] == 2 | shar.ComboLevel[i2] == 3) {ta.setBackgroundResource(R.drawable.jokerlev2);}
            if (shar.ComboLevel[i2] > 3) {ta.setBackgroundResource(R.drawable.jokerlev3);}
            // The column digit is appended straight after the row number, so row 10 column 1 is
            // tComboInf101 and row 1 column 1 is tComboInf11.
            st1 = "tComboInf" + String.valueOf(i1) + "1";
            tc = findViewById(getResources().getIdentifier(st1, "id", getPackageName()));
            tc.setText("Уровень: " + shar.ComboLevel[i2]);
            st1 = "tComboInf" + String.valueOf(i1) + "2";
            tc = findViewById(getResources().getIdentifier(st1, "id", getPackageName()));
            tc.setText(String.valueOf(shar.ComboStr(i2,false)));
            tc.setBackgroundResource(R.drawable.textmarkstr);
            st1 = "tComboInf" + String.valueOf(i1) + "3";
            // The #.# pattern prints at most one fractional digit and drops a trailing zero, so
            // 3.46 becomes 3.5 and 2.0 becomes 2.
            st2 = new DecimalFormat("#.#").format(shar.ComboToc(i2,false));
            tc = findViewById(getResources().getIdentifier(st1, "id", getPackageName()));
            tc.setText(st2);
            tc.setBackgroundResource(R.drawable.textmarktoc);
            st1 = "tComboOpis" + String.valueOf(i1);
            tc = findViewById(getResources().getIdentifier(st1, "id", getPackageName()));
            tc.setText(shar.ComboOpis(i2));

            // Each slot's arguments come from the table below, keyed by combo index; a dragon code
            // of -1 hides the slot, so combo 1 shows one stone and hides slots 2 to 5.
            for (i3 = 1; i3 <= 5; i3++) {
                st1 = "tComboInfShar" + String.valueOf(i1) + String.valueOf(i3);
                tc = findViewById(getResources().getIdentifier(st1, "id", getPackageName()));
                st2 = "imComboInfShar" + String.valueOf(i1) + String.valueOf(i3);
                tb = findViewById(getResources().getIdentifier(st2, "id", getPackageName()));

                if (i2 == 11) {
                    if (i3 == 1) DrawShar(tb, tc, 15, 1, 0);
                    if (i3 == 2) DrawShar(tb, tc, 14, 1, 0);
                    if (i3 == 3) DrawShar(tb, tc, 13, 1, 0);
                    if (i3 == 4) DrawShar(tb, tc, 12, 1, 0);
                    if (i3 == 5) DrawShar(tb, tc, 11, 1, 0);
                }

                if (i2 == 10) {
                    if (i3 == 1) DrawShar(tb, tc, 8, 2, 0);
                    if (i3 == 2) DrawShar(tb, tc, 8, 4, 0);
                    if (i3 == 3) DrawShar(tb, tc, 8, 3, 0);
                    if (i3 == 4) DrawShar(tb, tc, 8, 2, 0);
                    if (i3 == 5) DrawShar(tb, tc, 11, 1, -1);
                }

                if (i2 == 9) {
                    if (i3 == 1) DrawShar(tb, tc, 10, 3, 0);
                    if (i3 == 2) DrawShar(tb, tc, 10, 1, 0);
                    if (i3 == 3) DrawShar(tb, tc, 10, 2, 0);
                    if (i3 == 4) DrawShar(tb, tc, 5, 4, 0);
                    if (i3 == 5) DrawShar(tb, tc, 5, 2, 0);
                }

                if (i2 == 8) {
                    if (i3 == 1) DrawShar(tb, tc, 9, 2, 0);
                    if (i3 == 2) DrawShar(tb, tc, 8, 4, 0);
                    if (i3 == 3) DrawShar(tb, tc, 7, 2, 0);
                    if (i3 == 4) DrawShar(tb, tc, 6, 3, 0);
                    if (i3 == 5) DrawShar(tb, tc, 5, 1, 0);
                }

                if (i2 == 7) {
                    if (i3 == 1) DrawShar(tb, tc, 15, 3, 0);
                    if (i3 == 2) DrawShar(tb, tc, 11, 3, 0);
                    if (i3 == 3) DrawShar(tb, tc, 8, 3, 0);
                    if (i3 == 4) DrawShar(tb, tc, 12, 3, 0);
                    // A number of 0 leaves the slot's label blank but still draws the stone.
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, 0);
                }

                if (i2 == 6) {
                    if (i3 == 1) DrawShar(tb, tc, 10, 2, 0);
                    if (i3 == 2) DrawShar(tb, tc, 9, 4, 0);
                    if (i3 == 3) DrawShar(tb, tc, 8, 2, 0);
                    if (i3 == 4) DrawShar(tb, tc, 7, 1, 0);
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, -1);
                }

                if (i2 == 5) {
                    if (i3 == 1) DrawShar(tb, tc, 7, 1, 0);
                    if (i3 == 2) DrawShar(tb, tc, 7, 2, 0);
                    if (i3 == 3) DrawShar(tb, tc, 7, 3, 0);
                    if (i3 == 4) DrawShar(tb, tc, 12, 3, -1);
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, -1);
                }

                if (i2 == 4) {
                    if (i3 == 1) DrawShar(tb, tc, 9, 2, 0);
                    if (i3 == 2) DrawShar(tb, tc, 9, 4, 0);
                    if (i3 == 3) DrawShar(tb, tc, 6, 1, 0);
                    if (i3 == 4) DrawShar(tb, tc, 6, 3, 0);
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, -1);
                }

                if (i2 == 3) {
                    if (i3 == 1) DrawShar(tb, tc, 15, 4, 0);
                    if (i3 == 2) DrawShar(tb, tc, 12, 4, 0);
                    if (i3 == 3) DrawShar(tb, tc, 7, 4, 0);
                    if (i3 == 4) DrawShar(tb, tc, 5, 4, 0);
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, -1);
                }

                if (i2 == 2) {
                    if (i3 == 1) DrawShar(tb, tc, 10, 2, 0);
                    if (i3 == 2) DrawShar(tb, tc, 10, 4, 0);
                    if (i3 == 3) DrawShar(tb, tc, 7, 4, -1);
                    if (i3 == 4) DrawShar(tb, tc, 5, 4, -1);
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, -1);
                }

                if (i2 == 1) {
                    if (i3 == 1) DrawShar(tb, tc, 11, 1, 0);
                    if (i3 == 2) DrawShar(tb, tc, 10, 4, -1);
                    if (i3 == 3) DrawShar(tb, tc, 7, 4, -1);
                    if (i3 == 4) DrawShar(tb, tc, 5, 4, -1);
                    if (i3 == 5) DrawShar(tb, tc, 0, 3, -1);
                }
            }

        }

    }

    /**
     * num is the label, blank when 0 or negative; ess picks stone0 to stone5, and any other value
     * falls back to stone0.
     */
    public void DrawShar(ImageView im, TextView t, int num, int ess, int dragon) {
        Drawable essencia = null;
        Drawable dragon1 = null;
        // Hiding returns before the label or background is set, and nothing in this method makes
        // the views visible again.
        if (dragon == -1) {
            im.setVisibility(View.INVISIBLE);
            t.setVisibility(View.INVISIBLE);
            return;
        }
        int stone1 = R.drawable.stone0;
        if (ess == 0) {stone1 = R.drawable.stone0;}
        if (ess == 1) {stone1 = R.drawable.stone1;}
        if (ess == 2) {stone1 = R.drawable.stone2;}
        if (ess == 3) {stone1 = R.drawable.stone3;}
        if (ess == 4) {stone1 = R.drawable.stone4;}
        if (ess == 5) {stone1 = R.drawable.stone5;}
        if (num > 0) {t.setText(String.valueOf(num));} else {t.setText("");}
        t.setBackgroundColor(getResources().getColor(R.color.osob0));
        // Codes 0 and 5 draw the stone alone; every call in ShowCombos passes 0 or -1, so none of
        // them reaches the layered branch below.
        if (dragon == 0 | dragon == 5) {
            im.setImageDrawable(ContextCompat.getDrawable(this, stone1));
            return;
        }

        essencia = ContextCompat.getDrawable(this, stone1);
        if (dragon == 1) {dragon1 = ContextCompat.getDrawable(this, R.drawable.icondragon1);}
        if (dragon == 2) dragon1 = ContextCompat.getDrawable(this, R.drawable.icondragon2);
        if (dragon == 3) dragon1 = ContextCompat.getDrawable(this, R.drawable.icondragon3);
        if (dragon == 4) dragon1 = ContextCompat.getDrawable(this, R.drawable.icondragon4);

        if (dragon == 6) dragon1 = ContextCompat.getDrawable(this, R.drawable.icondragon6);
        if (dragon == 7) dragon1 = ContextCompat.getDrawable(this, R.drawable.icondragon7);

        // Layer 0 is the stone and layer 1 the dragon icon; the gravity call targets index 1 so
        // the icon sits in the stone's top-right corner.
        Drawable[] layers = {essencia, dragon1};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT); // Позиция PNG2 внутри PNG1
        im.setImageDrawable(layerDrawable);
    }
}
