/*
 * Runs a splash screen: the logo and a skip label fade in, the logo fades out, and the app moves
 * on to MainActivity after the timed sequence or at once when skip is tapped. Three
 * java.util.Timer tasks drive the timeline at 500, 3000 and 5000 ms and post their work to the UI
 * thread. onPause cancels every timer and clears firstTime, so a later resume skips the animation
 * and goes straight to MainActivity.
 */
package game.wolf.firelove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AppStart extends AppCompatActivity {
    ImageView companyLogo;
    /**
     * One Timer per step; a cancelled Timer cannot schedule again, which is why onResume only
     * schedules while firstTime is true.
     */
    Timer t1 = new Timer(), t2 = new Timer(), t3 = new Timer();
    boolean firstTime = true;

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_app_start);

        companyLogo = findViewById(R.id.companyLogo);
        TextView skip = findViewById(R.id.skip);

        skip.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                perehod();
            }
        });

        // Both views fade toward full opacity over 1500 ms.
        companyLogo.animate().alpha(1.0f).setDuration(1500);
        skip.animate().alpha(1.0f).setDuration(1500);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(firstTime) {
            t1.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread, and views may only be
                    // changed on the UI thread.
                    AppStart.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            companyLogo.animate().alpha(1.0f).setDuration(1500);
                        }
                    });
                }
            }, 500);  //анимация заставки
            t2.schedule(new TimerTask() {

                @Override
                public void run() {
                    AppStart.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fade-out starts at 3000 ms and ends near 4500 ms, leaving about
                            // half a second before the switch at 5000 ms.
                            companyLogo.animate().alpha(0.0f).setDuration(1500);
                        }
                    });
                }
            }, 3000);
            t3.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppStart.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            perehod();
                        }
                    });
                }
            }, 5000);  //переход в менюшку
        }
        else{
            // Reached on a resume after a pause: the timers were cancelled there, so the splash is
            // not replayed.
            perehod();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        t1.cancel();
        t2.cancel();
        t3.cancel();
        firstTime = false;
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

    private void perehod(){
        // Finishing keeps the splash out of the back stack, so back from MainActivity does not
        // return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
