/*
 * Chapter list that opens only the chapters the saved progress allows. onCreate reads lvlCompleted
 * once from the "Save" preferences, then walks the buttons inside the glavi layout together with
 * the glavi and nujniyUroven arrays, disabling each button whose requirement is above the saved
 * level. Each open button starts its chapter and finishes the list. The two arrays must stay
 * aligned index by index with the layout's children. The lock state is fixed at creation, so new
 * progress shows only once the list is opened again. Back, by button or system key, returns to
 * MainActivity.
 */
package game.wolf.firelove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chapter list. A chapter opens once lvlCompleted in the "Save" preferences reaches what the
 * chapter before it on its path saves at its end; a locked chapter's button is disabled.
 */
public class Urovni extends AppCompatActivity {

    /**
     * In the order of the buttons in the layout.
     */
    Class<?>[] glavi = {Story0_1.class, Story2.class, Story3.class, Story4_david.class, Story5_david.class,
            Story5_maykl.class, Story7.class, DopStory7.class, Story9.class, Story12.class, Story13.class,
            Story14_david.class};
    /**
     * The lvlCompleted each chapter needs. Story5_maykl follows Story3, DopStory7 and Story9 both
     * follow Story7.
     */
    int[] nujniyUroven = {0, 0, 2, 3, 4, 3, 5, 7, 7, 9, 12, 13};

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_urovni);
        hideSystemUI();

        Button nazad = (Button)findViewById(R.id.nazad);
        nazad.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                nazad();
            }
        });

        SharedPreferences saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        // The value is 0 when nothing is saved yet, which leaves only indexes 0 and 1 open, the
        // two chapters needing 0.
        int lvlCompleted = saveInt.getInt("lvlCompleted", 0);

        LinearLayout knopki = (LinearLayout)findViewById(R.id.glavi);
        for(int i = 0; i < glavi.length; i++){
            // Child i of the layout pairs with glavi[i] and nujniyUroven[i].
            Button knopka = (Button)knopki.getChildAt(i);
            // Copying to a final local lets the anonymous listener capture this iteration's class.
            final Class<?> glava = glavi[i];
            // Example: with lvlCompleted 3, indexes 0 to 3 (needing 0, 0, 2, 3) and index 5,
            // Story5_maykl (needing 3), open, while index 4 (needing 4) stays locked; this gives
            // 111101000000, the pattern MenusTest checks.
            if(lvlCompleted < nujniyUroven[i]){
                knopka.setEnabled(false);
                // A locked button gets no listener at all, so even a forced click on it starts
                // nothing.
                continue;
            }
            knopka.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    startActivity(new Intent(Urovni.this, glava));
                    // Finishing the list means a chapter must start Urovni itself on the way out;
                    // ChaptersTest expects the end button to do so.
                    finish();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            hideSystemUI();
        }
    }

    private void hideSystemUI(){
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void nazad(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        nazad();
    }
}
