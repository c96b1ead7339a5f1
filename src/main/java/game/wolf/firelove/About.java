/*
 * Shows an info screen whose tappable views each trigger one action: three open an external web or
 * store page through an ACTION_VIEW intent, one opens OtherGames, and three scroll the ScrollView
 * to a matching heading. The on-screen back button and the system back key both go through nazad,
 * which starts MainActivity and finishes this activity so it leaves the back stack. Fullscreen
 * immersive flags are set in onCreate and set again whenever the window regains focus.
 */
package game.wolf.firelove;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {

    /**
     * All are looked up in onCreate; the titleclick views are tap targets, and txt1 to txt3 are
     * the headings they scroll to.
     */
    TextView moregames,vkButton,instButton, rateButton,titleclick1,titleclick2,titleclick3,txt1,txt2,txt3;
    ScrollView scrollView;
    String vkGroupUrl = "https://vk.com/example.group";
    String instaGroupUrl = "https://www.instagram.com/example_group";
    String url = "https://play.google.com/store/apps/details?id=game.wolf.firelove";

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_about);
        hideSystemUI();

        Button nazad = findViewById(R.id.nazad);

        nazad.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                nazad();
            }
        });

        scrollView = findViewById(R.id.scrollView);
        txt1 = findViewById(R.id.title1);
        txt2 = findViewById(R.id.title2);
        txt3 = findViewById(R.id.title3);

        vkButton = findViewById(R.id.vkbutton);
        vkButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // ACTION_VIEW with an https URI lets the system pick a browser or matching app;
                // startActivity throws ActivityNotFoundException if nothing can handle it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(vkGroupUrl));
                startActivity(intent);
            }
        });

        instButton = findViewById(R.id.instbutton);
        instButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(instaGroupUrl));
                startActivity(intent);
            }
        });

        moregames = findViewById(R.id.moregames);
        moregames.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(About.this, OtherGames.class);
                startActivity(i);
                // Finishing here means pressing back in OtherGames does not return to this screen.
                finish();
            }
        });

        rateButton = findViewById(R.id.ratebutton);
        rateButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        titleclick1 = findViewById(R.id.txtitleclick1);
        titleclick1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // getY is the heading's top relative to its parent, and 10 pixels are taken off so
                // a little space shows above it; a heading at y=500 scrolls to 490.
                int titlePoloz = (int)txt1.getY()-10;
                scrollView.scrollTo(0,titlePoloz);
                Log.d("TAG", ""+titlePoloz);
            }
        });

        titleclick2 = findViewById(R.id.txtitleclick2);
        titleclick2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                int titlePoloz = (int)txt2.getY()-10;
                scrollView.scrollTo(0,titlePoloz);
                Log.d("TAG", ""+titlePoloz);
            }
        });

        titleclick3 = findViewById(R.id.txtitleclick3);
        titleclick3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                int titlePoloz = (int)txt3.getY()-10;
                scrollView.scrollTo(0,titlePoloz);
                Log.d("TAG", ""+titlePoloz);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Dialogs or revealed system bars can clear the immersive flags, so they are reapplied
        // each time focus comes back.
        if(hasFocus){
            hideSystemUI();
        }
    }

    private void hideSystemUI(){
        View decorView = getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars only briefly, and the LAYOUT flags lay
        // content out as if the bars were hidden so it does not shift when they appear.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void nazad(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        nazad();
    }
}
