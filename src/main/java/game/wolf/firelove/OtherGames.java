/*
 * Offers a link to the developer's store page and a way back to About. The link hands the stored
 * address to whichever app handles an ACTION_VIEW intent, while back, by button or system key,
 * goes through nazad. As on the other screens, hideSystemUI runs on create and on every regain of
 * focus.
 */
package game.wolf.firelove;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The maker's other games: one link to their page in the store. Back returns to About.
 */
public class OtherGames extends AppCompatActivity {

    TextView storeButton;
    /**
     * Not private because AboutTest compares the data of the started view intent with this exact
     * string.
     */
    String storeUrl = "https://play.google.com/store/apps/developer?id=example.developer";

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_other_games);
        hideSystemUI();

        Button nazad = (Button)findViewById(R.id.nazad);
        nazad.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                nazad();
            }
        });

        storeButton = (TextView)findViewById(R.id.storebutton);
        storeButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The intent is implicit, so the platform picks the app that opens it, and this
                // screen stays open under it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(storeUrl));
                startActivity(intent);
            }
        });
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
        startActivity(new Intent(this, About.class));
        // About finished itself when it opened this screen (AboutTest checks that), so it has to
        // be started anew rather than merely returned to.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The override routes the system back key through nazad; without it the key would finish
        // this screen and never start About.
        nazad();
    }
}
