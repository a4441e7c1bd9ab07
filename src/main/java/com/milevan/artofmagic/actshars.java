/*
 * Builds a reference screen for crystals. It first fills three header boards, then ten legend
 * rows, each with a sample crystal and its description. It then fills a grid of 30 rows by 5
 * columns from the shar arrays, placing each available entry in a column by its Color and a row by
 * its rank. All cells go through DrawShar, which picks a stone image by color, can layer an icon
 * in the top-right corner, and sets the number text and a background color for the hand state. The
 * grid is cleared before it is filled, and row layouts below the deepest used row are collapsed.
 */
package com.milevan.artofmagic;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class actshars extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_shars);
        // Under edge-to-edge, the root view is padded by the system bar insets so its content
        // stays clear of the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // These calls look up views by id, so they must run after setContentView.
        DrawDesign();
        DrawOpis();
        DrawMyShar();
    }

    /**
     * Takes a single View parameter, the signature a layout android:onClick handler needs.
     */
    public void Click_Finish(View view){
        finish();
    }

    void DrawDesign(){
        TextView Board = findViewById(R.id.textView9);
        Board.setBackgroundResource(R.drawable.textboard);
        Board.setText("Искусство Магии");

        Board = findViewById(R.id.textView12);
        Board.setBackgroundResource(R.drawable.textboard);

        Board = findViewById(R.id.textView13);
        Board.setBackgroundResource(R.drawable.textboard);
    }

    /**
     * The layout must contain imSharOpisN, tSharOpisN and tSharInfoN for each N from 1 to 10,
     * because an id that is not found leaves the view null.
     */
    void DrawOpis(){
        for (int i = 1; i <= 10; i++){

            String ViewName = "imSharOpis"+String.valueOf(i);
            int ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            ImageView im = findViewById(ViewID);

            ViewName = "tSharOpis"+String.valueOf(i);
            ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            TextView tShar = findViewById(ViewID);

            ViewName = "tSharInfo"+String.valueOf(i);
            ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            TextView tInfo = findViewById(ViewID);

            String tx = "";

            // The DrawShar arguments are value, color, overlay icon level and hand state. Row 10
            // passes hand state 1 to show the played background.
            if (i == 1) {DrawShar(im, tShar, 12, 1, 0, 0);  tx = "Обычный кристалл магии принадлежит к одной из четырех стихий и имеет силу от 5 до 17."; }
            if (i == 2) {DrawShar(im, tShar, 10, 0, 0, 0);  tx = "Ослабленные кристаллы не принадлежат к стихиям или лишены силы. От них лучше избавляться.";  }
            if (i == 3) {DrawShar(im, tShar, 6, 2, 1, 0);   tx = "Большой кристалл дает +10 к силе при розыгрыше.";  }
            if (i == 4) {DrawShar(im, tShar, 7, 3, 2, 0);   tx = "Огромный кристалл дает +20 к силе при розыгрыше.";  }
            if (i == 5) {DrawShar(im, tShar, 8, 4, 3, 0);   tx = "Гигантский кристалл дает +40 к силе при розыгрыше.";  }
            if (i == 6) {DrawShar(im, tShar, 9, 1, 4, 0);   tx = "Кристалл знаний действует как обычно, но также даёт 2 опыта при сбросе во время защиты."; }
            // Value 0 leaves the number text empty, and overlay level 5 forces the stone5 image
            // whatever the color is.
            if (i == 7) {DrawShar(im, tShar, 0, 5, 5, 0);   tx = "Астральный кристалл входит в заклинание и увеличивает его точность на 25%."; }
            if (i == 8) {DrawShar(im, tShar, 15, 2, 6, 0);  tx = "Святой кристалл сам по себе не дает бонусов, но необходим при использовании священных существ."; }
            if (i == 9) {DrawShar(im, tShar, 5, 3, 7, 0);   tx = "Усиливающий кристалл дает бонус, если остается в запасе во время заклинания."; }
            if (i == 10){DrawShar(im, tShar, 12, 2, 0, 1);  tx = "Сыгранные кристаллы и кристаллы в руке обозначены синим и красным фоном соответственно."; }

            tInfo.setText(tx);
        }
    }

    /**
     * Grid ids join the row and column digits. For example, row 12 in column 3 gives
     * "imSharInfo123".
     */
    void DrawMyShar(){
        int Max = 0;
        for (int i = 1; i <= 30; i++)
        for (int j = 1; j <= 5; j++){
            String ViewName = "imSharInfo"+String.valueOf(i)+String.valueOf(j);
            int ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            ImageView im = findViewById(ViewID);

            ViewName = "tSharInfo"+String.valueOf(i)+String.valueOf(j);
            ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            TextView tShar = findViewById(ViewID);

            // Overlay level -1 hides every cell first, so cells that get no entry below stay
            // hidden.
            DrawShar(im, tShar, 0, 0, -1, 0);
        }

        for (int k = 0; k < shar.MaxShar; k++){

            if (shar.Avl[k]) {

                int Col = 5;
                // Colors outside 1..4 all go to column 5.
                if (shar.Color[k] >= 1 & shar.Color[k] <= 4) {Col = shar.Color[k];}

                // Row within the column: crystals sorted by value, then by special type, then by index
                int Row = 1;
                for (int j = 0; j < shar.MaxShar; j++)
                if (shar.Avl[j]) {

                    int ColJ = 5;
                    if (shar.Color[j] >= 1 & shar.Color[j] <= 4) {ColJ = shar.Color[j];}

                    if (Col == ColJ) {
                        if (shar.Val[j] > shar.Val[k]) {Row = Row + 1;}
                        if (shar.Val[j] == shar.Val[k] & shar.Osob[j] > shar.Osob[k]) {Row = Row + 1;}
                        if (shar.Val[j] == shar.Val[k] & shar.Osob[j] == shar.Osob[k] &j < k) {Row = Row + 1;}
                    }
                }
                // Only 30 rows exist, so if a column has more than 30 entries, the extra entries
                // all draw into row 30.
                if (Row > 30) {Row = 30;}
                // Max keeps the deepest row used, which decides how many row layouts stay visible.
                if (Row > Max) {Max = Row;}

                String ViewName = "imSharInfo"+String.valueOf(Row)+String.valueOf(Col);
                int ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
                ImageView im = findViewById(ViewID);

                ViewName = "tSharInfo"+String.valueOf(Row)+String.valueOf(Col);
                ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
                TextView tShar = findViewById(ViewID);

                int Osob = 0;
                // Outside battle every entry uses the plain background. In battle, a played entry
                // gets 1, and being found in Hand[1..CurHand] sets 2, which overrides 1.
                if (main.InBattle) {
                    if (shar.Played[k]) {Osob = 1;}
                    for (int i=1; i<=shar.CurHand; i++) {
                        if (shar.Hand[i] == k) {Osob = 2;}
                    }
                }
                DrawShar(im, tShar, shar.Val[k], shar.Color[k], shar.Osob[k], Osob);

            }
        }

        // Rows past Max are set to GONE so empty rows take no space. With no available entries,
        // Max stays 0 and all 30 rows collapse.
        for (int j = 1; j <= 30; j++) {
            String ViewName = "LayoutSharMy" + String.valueOf(j);
            int ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            LinearLayout im = findViewById(ViewID);

            if (j <= Max) {im.setVisibility(View.VISIBLE);}
            else          {im.setVisibility(View.GONE);}
        }
    }


    public void DrawShar(ImageView im, TextView tShar, int Val, int Col, int AvLv, int Hand) {


        // INVISIBLE keeps the cell's space in the layout while hiding it.
        if (AvLv == -1) {
            im.setVisibility(View.INVISIBLE);
            tShar.setVisibility(View.INVISIBLE);
            return;
        }

        im.setVisibility(View.VISIBLE);
        tShar.setVisibility(View.VISIBLE);

        // A Col outside 0..5 keeps this default stone0 image.
        int RID = R.drawable.stone0;

        if (Col == 0) RID = R.drawable.stone0;
        if (Col == 1) RID = R.drawable.stone1;
        if (Col == 2) RID = R.drawable.stone2;
        if (Col == 3) RID = R.drawable.stone3;
        if (Col == 4) RID = R.drawable.stone4;
        // Checked last, so Col 5 or overlay level 5 overrides the image chosen above.
        if (Col == 5 | AvLv == 5) RID = R.drawable.stone5;

        if (Val > 0) {tShar.setText(String.valueOf(Val));} else {tShar.setText("");}

        // Hand values other than 0..2 leave the background as it was.
        if (Hand == 0) {tShar.setBackgroundColor(getResources().getColor(R.color.osob0)); }
        if (Hand == 1) {tShar.setBackgroundColor(getResources().getColor(R.color.osob1)); }
        if (Hand == 2) {tShar.setBackgroundColor(getResources().getColor(R.color.osob2)); }

        // With level 0 the plain stone is used. Any other level stacks an overlay on it.
        if (AvLv == 0) {im.setImageDrawable(ContextCompat.getDrawable(this, RID));}
        else {
            Drawable d1 = ContextCompat.getDrawable(this, RID);
            Drawable d2 = null;
            if (AvLv == 1) {d2 = ContextCompat.getDrawable(this, R.drawable.icondragon1);}
            if (AvLv == 2) {d2 = ContextCompat.getDrawable(this, R.drawable.icondragon2);}
            if (AvLv == 3) {d2 = ContextCompat.getDrawable(this, R.drawable.icondragon3);}
            if (AvLv == 4) {d2 = ContextCompat.getDrawable(this, R.drawable.icondragon4);}
            if (AvLv == 6) {d2 = ContextCompat.getDrawable(this, R.drawable.icondragon6);}
            if (AvLv == 7) {d2 = ContextCompat.getDrawable(this, R.drawable.icondragon7);}

            Drawable d3 = null;

            LayerDrawable ld = new LayerDrawable(new Drawable[]{d1, d2, d3});

            // Layer 1 is the overlay icon, pinned to the stone's top-right corner.
            ld.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT);

            im.setImageDrawable(ld);
        }
    }

}
