/*
 * Main menu screen that sends the player to the chapter list, settings or about screen. onCreate
 * shows the layout, hides the system bars and gives each of three buttons a listener that calls
 * perehod, which starts the target screen and finishes the menu. hideSystemUI runs again whenever
 * the window regains focus, so the bars stay hidden after a dialog or the system has taken focus.
 */
package game.wolf.firelove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu: play opens the chapter list, settings and about open their screens. Each way out
 * starts a new activity and finishes this one.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_main);
        hideSystemUI();

        Button play = (Button)findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                perehod(Urovni.class);
            }
        });

        Button settings = (Button)findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                perehod(Settings.class);
            }
        });

        Button about = (Button)findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                perehod(About.class);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus needs action; losing it changes nothing here.
        if(hasFocus){
            hideSystemUI();
        }
    }

    private void hideSystemUI(){
        View decorView = getWindow().getDecorView();
        // The layout flags lay the content out as if the bars were absent, so the view does not
        // jump when a swipe briefly brings the bars back under sticky immersive mode.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void perehod(Class<?> ekran){
        startActivity(new Intent(this, ekran));
        // The menu leaves the back stack here, so any screen it opens must start MainActivity
        // again itself to return, as Urovni.nazad does.
        finish();
    }
}
