/*
 * An Android activity that plays a tap-driven tutorial and opening dialogue as a sequence of
 * numbered steps held in dalee1. Touches on the click screen raise the step and the back text
 * button lowers it. After each change, changeStory matches the step and shows a full-screen
 * caption, a speaker line, a one-answer choice or the chapter-end panel. The flags clickable,
 * backAllowed, viborBackAllowed and movingForward are shared by these handlers and decide which
 * taps count and how a step is drawn. A saved tutComplete flag skips the tutorial captions and
 * puts step 3 as the floor, and four timers drive redraws and delayed reveals until onDestroy
 * cancels them.
 */
package game.wolf.firelove;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Story0_1 extends AppCompatActivity {

    ImageView txtBack, empty, anna;
    RelativeLayout topButtons;

    TextView razgovor, imya, vmenuEndButton, chernotaTxt, textEndChapter;
    RelativeLayout background, chapterEndLayout;
    int dalee1 = 0;
    Button otvet1, nazad;
    /**
     * clickable gates forward taps and backAllowed gates back taps in normal dialogue.
     * viborBackAllowed is true only while the answer choice is open and lets back through even
     * though clickable is then false. movingForward records the direction of the last accepted tap
     * so a step can restore a sprite or pick its target.
     */
    boolean backAllowed, clickable, chernotaOn, tutComplete, movingForward = true, viborBackAllowed = false;
    SharedPreferences saveInt, saveIntForAdOff;
    SharedPreferences.Editor editor;
    View clickscreen;
    Vibrator vbr;
    int adoffbuy;

    private View particle1;
    /**
     * The initializer runs before any view exists, so both slots start null. onCreate fills them
     * by id, and later code reaches the sprites only through this array.
     */
    ImageView[] characters = {empty, anna};

    /**
     * Indexed by the charNum given to dialogueSwitch and otklEkran, in step with the characters
     * array. Index 0 goes with the empty sprite for description lines and index 1 with the anna
     * sprite; only these two are used here.
     */
    int characterNames[] = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl};

    Timer otvetiClickable, chernotaTimerLong, chernotaTimerShort, timer;
    private Handler handler = new Handler();
    private static final long TIMER_INTERVAL = 16; // 60 kadrov v sekunde
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        backAllowed = true;
        clickable = true;
        chernotaOn = false;
        // Each Timer runs its tasks on its own background thread, so every scheduled task hops
        // back to the UI thread before touching views.
        chernotaTimerLong = new Timer();
        chernotaTimerShort = new Timer();
        otvetiClickable = new Timer();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story0_1);

        nazad = findViewById(R.id.nazadvmenu);
        nazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nazad();
            }
        });

        vmenuEndButton = findViewById(R.id.vmenuEndButton);
        vmenuEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nazad();
            }
        });

        hideSystemUI();

        particle1 = findViewById(R.id.particle1);

        // The task only posts to the main-thread handler, which is still busy in onCreate. The
        // first invalidate therefore runs after clickscreen is found further down, not before.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, TIMER_INTERVAL);


        vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        saveIntForAdOff = this.getSharedPreferences("SaveAds", 0);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        saveInt = this.getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();

        tutComplete = saveInt.getBoolean("tutComplete", false);

        clickscreen = findViewById(R.id.clickscreen);
        topButtons = findViewById(R.id.topbuttons);

        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);
        background = findViewById(R.id.background);

        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);

        // The answer button stays unclickable until the choice at step 31 enables it.
        otvet1 = findViewById(R.id.otvet1); otvet1.setClickable(false);

        // With the tutorial finished the story opens at step 3 with its non-tutorial caption,
        // which is the same floor the back button clamps to.
        if(tutComplete) {
            dalee1 = 3;
            chernotaTxtChange(R.string.story0_3_black);
        } else {
            chernotaTxtChange(R.string.story0_0_black_tut);
        }
        txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the choice is open clickable is false, so only viborBackAllowed admits the
                // tap. vklEkran then closes the choice, and because movingForward was just set
                // false it leaves backAllowed true.
                if((clickable && backAllowed) || viborBackAllowed) {

                movingForward = false;

                dalee1 = dalee1 - 1;

                if(viborBackAllowed)
                    vklEkran();

                // Clamp to the first available step. With the tutorial done the floor is 3, so
                // backing from 7 goes 5, 4, 3 and then stays at 3. changeStory runs on every
                // accepted back tap, because only the assignment is conditional.
                if(dalee1 < 0)
                    dalee1 = 0;
                if(dalee1 <= 3 && tutComplete)
                    dalee1 = 3;
                    changeStory();

                }
                else{
                    // Only a tap blocked by backAllowed vibrates for 250 ms. A tap blocked just
                    // because clickable is false, as during a scene fade, is ignored silently.
                    if(!backAllowed){
                        vbr.vibrate(250);
                    }
                }
                Log.d("TAG", dalee1+" "+clickable+" "+ backAllowed +" "+ viborBackAllowed);
            }
        });
        // Returning false leaves the event unconsumed. While clickable, each event delivered here
        // advances one step.
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 if (clickable) {
                     movingForward = true;

                     dalee1 = dalee1 + 1;
                     changeStory();
                 }
                 Log.d("TAG2", dalee1+" "+clickable+" "+ backAllowed +" "+ viborBackAllowed);

                 return false;
             }
        });
    }

    /**
     * The branches are separate ifs tested in order, not else-ifs. A branch that changes dalee1
     * can therefore let a later branch fire in the same call: with tutComplete, a forward tap from
     * 5 makes 6, the 5/6 branch bumps it to 7, and the step 7 branch then replaces the line.
     */
    private void changeStory(){
        if(dalee1 == 0 && !tutComplete)
            chernotaTxtChange(R.string.story0_0_black_tut);
        if(dalee1 == 1 && !tutComplete) {
            // translationZ needs API 21, so older devices skip the lift. The shown code never
            // lowers topButtons again.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) topButtons.setTranslationZ(1);
            chernotaTxtChange(R.string.story0_1_black_tut);
        }
        if(dalee1 == 2 && !tutComplete)
            chernotaTxtChange(R.string.story0_2_black_tut);
        if(dalee1 == 3 && !tutComplete)
            chernotaTxtChange(R.string.story0_3_black_tut);

        if(dalee1 == 4 && !tutComplete)
            dialogueSwitch(0, R.string.story0_4_opisanie_tut);
        if(dalee1 == 5 && !tutComplete)
            dialogueSwitch(0, R.string.story0_5_opisanie_tut);
        if(dalee1 == 6 && !tutComplete)
            dialogueSwitch(0, R.string.story0_6_opisanie_tut);

        if(dalee1 == 3 && tutComplete)
            chernotaTxtChange(R.string.story0_3_black);
        if(dalee1 == 4 && tutComplete)
            chernotaTxtChange(R.string.story0_4_black);
        // Steps 5 and 6 show the same line. A forward tap is bumped one step further, so it lands
        // on 6 from 4 and on the dialogue at 7 from 5. A backward visit lands on 5.
        if((dalee1 == 5 || dalee1 == 6) && tutComplete) {
            if (movingForward)
                dalee1 = dalee1 + 1;
            else
                dalee1 = 5;
            dialogueSwitch(0, R.string.story0_5_opisanie);
        }

        //Разговор -----------------------------------------------------------------------------------
        if(dalee1 == 7) {
            // The first arrival at step 7 sets the flag in memory and saves it with apply, which
            // writes asynchronously. From then on, in this session too, backing from 7 goes to 6,
            // the 5/6 branch resets it to 5, and the floor becomes 3.
            if(!tutComplete) {
                tutComplete = true;
                editor.putBoolean("tutComplete", true);
                editor.apply();
            }
            dialogueSwitch(1, R.string.story0_7_anna);

            characters[1].setImageResource(R.drawable.anna_obich);
        }
        if(dalee1 == 8) {
            dialogueSwitch(1, R.string.story0_8_anna);
        }
        if(dalee1 == 9) {
            // A back tap from 10 must undo the anna_radost sprite set there. Moving forward from 8
            // keeps anna_obich from step 7.
            if (!movingForward)
                characters[1].setImageResource(R.drawable.anna_obich);

            dialogueSwitch(1, R.string.story0_9_anna);
        }
        if(dalee1 == 10) {
            characters[1].setImageResource(R.drawable.anna_radost);

            dialogueSwitch(1, R.string.story0_10_anna);
        }
        if(dalee1 == 11) {
            characters[1].setImageResource(R.drawable.anna_obich);

            dialogueSwitch(1, R.string.story0_11_anna);
        }
        if(dalee1 == 12) {
            dialogueSwitch(1, R.string.story0_12_anna);
        }
        if(dalee1 == 13) {
            dialogueSwitch(1, R.string.story0_13_anna);
        }
        if(dalee1 == 14) {
            dialogueSwitch(1, R.string.story0_14_anna);
        }
        if(dalee1 == 15) {
            dialogueSwitch(1, R.string.story0_15_anna);
        }
        if(dalee1 == 16) {
            dialogueSwitch(1, R.string.story0_16_anna);
        }
        if(dalee1 == 17) {
            // A back tap from 18 must undo the anna_grust sprite set there.
            if (!movingForward)
                characters[1].setImageResource(R.drawable.anna_obich);

            dialogueSwitch(1, R.string.story0_17_anna);
        }
        if(dalee1 == 18) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story0_18_anna);
        }
        if(dalee1 == 19){
            dialogueSwitch(1, R.string.story0_19_anna);
        }
        if(dalee1 == 20){
            // Step 21 switches to anna_obich, so backing from 21 puts anna_grust back.
            if (!movingForward)
                characters[1].setImageResource(R.drawable.anna_grust);

            dialogueSwitch(1, R.string.story0_20_anna);
        }
        if(dalee1 == 21){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story0_21_anna);
        }
        if(dalee1 == 22){
            dialogueSwitch(1, R.string.story0_22_anna);
        }
        if(dalee1 == 23){
            dialogueSwitch(1, R.string.story0_23_anna);
        }
        if(dalee1 == 24){
            dialogueSwitch(1, R.string.story0_24_anna);
        }
        if(dalee1 == 25){
            dialogueSwitch(1, R.string.story0_25_anna);
        }
        if(dalee1 == 26){
            dialogueSwitch(1, R.string.story0_26_anna);
        }
        if(dalee1 == 27){
            dialogueSwitch(1, R.string.story0_27_anna);
        }
        if(dalee1 == 28){
            dialogueSwitch(1, R.string.story0_28_anna);
        }
        if(dalee1 == 29){
            // A back tap from 30 must undo its anna_radost sprite.
            if (!movingForward)
                characters[1].setImageResource(R.drawable.anna_obich);

            dialogueSwitch(1, R.string.story0_29_anna);
        }
        if(dalee1 == 30){
            characters[1].setImageResource(R.drawable.anna_radost);

            dialogueSwitch(1, R.string.story0_30_anna);
        }
        //Выборы ------------------------------------------------------
        if(dalee1 == 31) {
            // otklEkran turns the screen into the choice. One second later the click listener is
            // attached on the UI thread. It is skipped if back already closed the choice, which
            // clears viborBackAllowed, so presses in that first second do nothing.
            otklEkran(1, R.string.story0_31_anna_otvet1);
                otvetiClickable.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!viborBackAllowed) return;
                                otvet1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dalee1 = dalee1 + 1;

                                        if (dalee1 == 32) {
                                            vklEkran();
                                            dialogueSwitch(1, R.string.story0_32_anna);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }, 1000);
        }
        if(dalee1 == 32) {
            vklEkran();
            dialogueSwitch(1, R.string.story0_32_anna);
        }
        // Step 33 is reached by a forward tap after the answer at 32.
        if(dalee1 == 33){
            konecGlavi(R.string.story0_konec);
        }
    }
    /**
     * All sprites except charNum fade out and charNum fades in over 400 ms before the name and
     * text change.
     */
    private void dialogueSwitch(int charNum, int stringPath){
        imya.setText(characterNames[charNum]);
        for(int i = 0; i < characters.length; i++){
            if(i != charNum){
                characters[i].animate().alpha(0f).setDuration(400);
            }
            else{
                characters[charNum].animate().alpha(1f).setDuration(400);
            }
        }
        razgovor.setText(stringPath);
        // chernotaOn is set by chernotaTxtChange, so the caption fades out only on the first line
        // after a caption and is not restarted on every later line.
        if(chernotaTxt.getAlpha() != 0 && chernotaOn) {
            chernotaOn = false;
            chernotaTxt.animate().alpha(0f).setDuration(1000);
        }
    }
    /**
     * The text changes at once, while the fade-in starts only when the caption is not already
     * fully opaque, so consecutive captions swap without flicker.
     */
    private void chernotaTxtChange(int chernotaStringPath){
        chernotaOn = true;
        if(chernotaTxt.getAlpha() != 1) {
            chernotaTxt.animate().alpha(1f).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }
    public void otklEkran(int appearChar, int otvet1txt){
        for(int i = 0; i < characters.length; i++){
            if(i != appearChar){
                characters[i].animate().alpha(0f).setDuration(400);
            }
            else{
                characters[appearChar].animate().alpha(1f).setDuration(400);
            }
        }
        // From here forward taps are off and back works only through viborBackAllowed, until
        // vklEkran undoes this.
        backAllowed = false;
        viborBackAllowed = true;
        imya.setText(characterNames[appearChar]);
        razgovor.animate().alpha(0f).setDuration(500);
        imya.animate().alpha(0f).setDuration(500);
        clickable = false;
        otvet1.setText(otvet1txt);
        otvet1.animate().alpha(1f).setDuration(500);
        otvet1.setClickable(true);
    }
    /**
     * On the way out, a forward exit only closes the choice. A backward exit ends with backAllowed
     * true only if the choice was still open when this was called, otherwise false.
     */
    public void vklEkran(){
        if(movingForward) {
            viborBackAllowed = false;
        }
        else{
            backAllowed = true;
            if(!viborBackAllowed)
                backAllowed = false;
            viborBackAllowed = false;
        }
        otvet1.animate().alpha(0f).setDuration(500);
        otvet1.setClickable(false);
        razgovor.animate().alpha(1f).setDuration(500);
        imya.animate().alpha(1f).setDuration(500);
        clickable = true;
    }
    /**
     * The caption fades in and taps stop. After 1000 ms, behind the dark layer, the line and
     * background change, with afterScene used going forward and beforeScene going back. After 1500
     * ms the layer fades out and taps resume.
     */
    private void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum){
        final int scene;
        if(movingForward)
            scene = afterScene;
        else
            scene = beforeScene;

        chernotaTxt.animate().alpha(1f).setDuration(1000);
        clickable = false;
        viborBackAllowed = false;
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Going forward the scene change uses up one extra step. For example, a
                        // tap that made 40 leaves dalee1 at 41 once the swap runs.
                        if(movingForward)
                            dalee1++;
                        dialogueSwitch(charNumber, stringPathNum);
                        background.setBackgroundResource(scene);
                    }
                });
            }
        }, 1000);
        chernotaTimerLong.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chernotaTxt.animate().alpha(0f).setDuration(1000);
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }
    /**
     * Every input flag and the back text button are turned off, leaving only the two buttons that
     * call nazad.
     */
    private void konecGlavi(int endTxtNum){
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        txtBack.setClickable(false);
        textEndChapter.setText(endTxtNum);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1f).setDuration(1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are re-applied each time the window regains focus.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Opens Urovni and finishes this activity so the story is not left on the back stack. The two
     * menu buttons and the system back key all come here.
     */
    private void nazad(){
        Intent nazad = new Intent(this, Urovni.class);
        startActivity(nazad);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timers drops their pending tasks so none touch this activity's views
        // after it is destroyed. A cancelled Timer cannot take new tasks.
        timer.cancel();
        chernotaTimerLong.cancel();
        chernotaTimerShort.cancel();
        otvetiClickable.cancel();
    }

    @Override
    public void onBackPressed() {
        nazad();
    }
}
