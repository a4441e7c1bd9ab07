/*
 * Shows two hero class choices from main.HeroClassSelect, each with an image, a name and a
 * description. Tapping one of them records the class for the current act, calls
 * shar.AddNewSharAfterAct, opens acttren and closes this screen.
 */
package com.milevan.artofmagic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class actwizardclass extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_wizardclass);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        DrawScreen();

        MD.SaveGame(2, this);
    }

    public void DrawScreen(){
        // Index 0 and 1 fill the views whose ids end in 1 and 2.
        for (int i = 0; i <= 1; i++){
            String ViewName = "tWizardClassNam"+String.valueOf(i+1);
            int ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            TextView tN = findViewById(ViewID);

            ViewName = "tWizardClassOpis"+String.valueOf(i+1);
            ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            TextView tO = findViewById(ViewID);

            ViewName = "imWizardClass"+String.valueOf(i+1);
            ViewID = getResources().getIdentifier(ViewName, "id", getPackageName());
            ImageView im = findViewById(ViewID);
            Resources res = getResources();
            // The image comes from a drawable named after the class number. For example, class 3
            // loads wizardclass_3, so one must exist for every selectable class.
            im.setImageDrawable(res.getDrawable(res.getIdentifier("wizardclass_"+String.valueOf(main.HeroClassSelect[i]), "drawable", getPackageName())));

            tN.setText(main.HeroClass_Nam(main.HeroClassSelect[i]));
            tO.setText(main.HeroClass_Opis(main.HeroClassSelect[i]));
        }
    }

    /**
     * Must be called only from the two select buttons. Their ids map to choice 0 or 1.
     */
    public void OnClick_SelectWC(View view){
        int i = -1;
        if (view.getId() == R.id.butSelectWizardClass1) {i = 0;}
        if (view.getId() == R.id.butSelectWizardClass2) {i = 1;}

        // The slot is Act minus 2, so Act must be at least 2. For example, Act 3 stores the choice
        // in HeroClass[1].
        main.HeroClass[main.Act-2] = main.HeroClassSelect[i];
        shar.AddNewSharAfterAct();

        Intent intent = new Intent(this, acttren.class);
        startActivity(intent);
        // Finishing removes this screen, so Back from acttren does not return to the choice.
        this.finish();
    }

}
