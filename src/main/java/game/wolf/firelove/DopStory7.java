/*
 * Plays a linear, tap-driven dialogue scene of 81 steps (0 to 80), then shows a chapter-end panel.
 * The integer dalee1 is the single cursor. A touch on clickscreen raises it, the back arrow lowers
 * it, and each change calls changeStory. changeStory maps the value to a speaker portrait and a
 * string through dialogueSwitch, or to the black-screen caption or the end panel. The flags
 * clickable, backAllowed, viborBackAllowed and movingForward decide which input is honoured, and
 * let David's portrait be restored when stepping backwards. A 16 ms timer keeps the particle views
 * redrawing, and the menu button, end button and system back all return to Urovni.
 */
package game.wolf.firelove;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class DopStory7 extends AppCompatActivity {

    RelativeLayout chapterEndLayout;

    View clickscreen;
    ImageView empty, anna, eva, david, maykl;
    /**
     * Built while the named image fields are still unassigned, so every entry starts as null;
     * onCreate fills indexes 0 to 4 by view id, and all portrait code goes through this array. The
     * index order is the speaker number passed to dialogueSwitch and otklEkran.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl};
    /**
     * Parallel to characters: the same index picks the name shown in imya, so index 0 is the
     * narration slot with the empty portrait, 3 is David and 4 is Maykl.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl};
    TextView razgovor, imya, chernotaTxt, vmenuEndButton, textEndChapter;
    Button otvet1, otvet2;
    Button nazad;
    RelativeLayout background;

    /**
     * Current scene step. Taps raise it by one and the back arrow lowers it, with a floor of 0.
     * Once step 80 runs konecGlavi, taps stop being honoured, so it never passes 80.
     */
    int dalee1 = 0;

    Vibrator vbr;

    /**
     * clickable gates forward taps and normal back steps. backAllowed gates back steps outside
     * choice mode. viborBackAllowed lets back work even while a choice is on screen. movingForward
     * records the direction of the latest step so changeStory can undo portrait changes.
     */
    boolean movingForward = true, clickable = true, viborBackAllowed = false, backAllowed = true;
    /**
     * True while the black-screen caption is meant to be visible, so dialogueSwitch starts its
     * fade-out only once rather than on every step.
     */
    boolean chernotaOn = false;

    SharedPreferences saveInt;
    SharedPreferences.Editor editor;
    SharedPreferences saveIntForAdOff;

    int lvlCompleted, adoffbuy;

    ImageView txtBack;
    Timer timer;
    private Handler handler = new Handler();
    private View particle1;

    /**
     * Redraw period in milliseconds; 1000 / 16 gives about 62 redraws per second.
     */
    private static final long TIMER_INTERVAL = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dop_story7);

        nazad = findViewById(R.id.nazadvmenu);
        nazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nazad();
            }
        });

        vmenuEndButton = findViewById(R.id.vmenuEndButton);
        vmenuEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nazad();
            }
        });

        hideSystemUI();

        timer = new Timer();
        particle1 = findViewById(R.id.particle1);
        TimerTask animationTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread cannot touch views, so each tick is posted to the main thread.
                // Posts from the first tick run only after onCreate returns, which is after
                // clickscreen is assigned below.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        };
        // Starts at once and repeats every TIMER_INTERVAL on the Timer's own thread until
        // onDestroy cancels it.
        timer.schedule(animationTask, 0, TIMER_INTERVAL);

        vbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Mode 0 is the same value as MODE_PRIVATE used for the "Save" file below.
        saveIntForAdOff = getSharedPreferences("SaveAds", 0);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);

        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();

        lvlCompleted = saveInt.getInt("lvlCompleted", 0);

        clickscreen = findViewById(R.id.clickscreen);
        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);

        background = findViewById(R.id.background);

        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);

        // Fills the array slots themselves; the individual image fields declared above are not
        // assigned here.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);

        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);

        // The answer buttons begin unclickable; vklEkran sets them back to this state whenever
        // choice mode ends.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A back step is taken either during normal dialogue when back is allowed, or
                // whenever a choice is showing. In the second case clickable is false, so
                // viborBackAllowed alone lets it through.
                if ((clickable && backAllowed) || viborBackAllowed) {
                    // Set before vklEkran runs, so vklEkran takes its backward branch and decides
                    // backAllowed from viborBackAllowed.
                    movingForward = false;
                    dalee1--;
                    // Leaves choice mode first, hiding the answer buttons and restoring the
                    // dialogue text and taps, before the earlier step is drawn.
                    if (viborBackAllowed) vklEkran();
                    // Clamp after the decrement: pressing back at step 0 redraws step 0 instead of
                    // reaching -1, which changeStory would ignore.
                    if (dalee1 < 0) dalee1 = 0;
                    changeStory();
                }
                else if (!backAllowed) vbr.vibrate(250);
                Log.d("TAG", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
            }
        });

        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Taps are ignored while a choice is shown or after the chapter ends.
                if (clickable) {
                    movingForward = true;
                    dalee1++;
                    changeStory();
                }
                Log.d("TAG2", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
        // Shows step 0 on launch, the same caption changeStory draws when the user steps back to
        // 0.
        chernotaTxtChange(R.string.dopstory7_0_black);
        // Selects particle mode 2 for this scene's background animation.
        changeBackAnim(2);
    }

    /**
     * Dispatch on dalee1: each step value picks one speaker index and one string resource. Values
     * outside 0 to 80 match nothing and leave the screen unchanged.
     */
    private void changeStory() {
        if (dalee1 == 0) {
            // Only the caption changes here, so stepping back from 1 to 0 fades the black caption
            // in over the narration portrait left from step 1.
            chernotaTxtChange(R.string.dopstory7_0_black);
        }
        if (dalee1 == 1) {
            dialogueSwitch(0, R.string.dopstory7_1_raskaz);
        }
        if (dalee1 == 2) {
            dialogueSwitch(0, R.string.dopstory7_2_raskaz);
        }
        if (dalee1 == 3) {
            dialogueSwitch(3, R.string.dopstory7_3_david);
        }
        if (dalee1 == 4) {
            dialogueSwitch(0, R.string.dopstory7_4_raskaz);
        }
        if (dalee1 == 5) {
            dialogueSwitch(0, R.string.dopstory7_5_raskaz);
        }
        if (dalee1 == 6) {
            dialogueSwitch(3, R.string.dopstory7_6_david);
        }
        if (dalee1 == 7) {
            dialogueSwitch(0, R.string.dopstory7_7_raskaz);
        }
        if (dalee1 == 8) {
            dialogueSwitch(0, R.string.dopstory7_8_raskaz);
        }
        if (dalee1 == 9) {
            dialogueSwitch(3, R.string.dopstory7_9_david);
        }
        if (dalee1 == 10) {
            dialogueSwitch(0, R.string.dopstory7_10_raskaz);
        }
        if (dalee1 == 11) {
            dialogueSwitch(3, R.string.dopstory7_11_david);
        }
        if (dalee1 == 12) {
            dialogueSwitch(4, R.string.dopstory7_12_maykl);
        }
        if (dalee1 == 13) {
            dialogueSwitch(3, R.string.dopstory7_13_david);
        }
        if (dalee1 == 14) {
            dialogueSwitch(4, R.string.dopstory7_14_maykl);
        }
        if (dalee1 == 15) {
            dialogueSwitch(3, R.string.dopstory7_15_david);
        }
        if (dalee1 == 16) {
            dialogueSwitch(0, R.string.dopstory7_16_raskaz);
        }
        if (dalee1 == 17) {
            dialogueSwitch(4, R.string.dopstory7_17_maykl);
        }
        if (dalee1 == 18) {
            dialogueSwitch(3, R.string.dopstory7_18_david);
        }
        if (dalee1 == 19) {
            dialogueSwitch(4, R.string.dopstory7_19_maykl);
        }
        if (dalee1 == 20) {
            dialogueSwitch(3, R.string.dopstory7_20_david);
        }
        if (dalee1 == 21) {
            dialogueSwitch(0, R.string.dopstory7_21_raskaz);
        }
        if (dalee1 == 22) {
            dialogueSwitch(0, R.string.dopstory7_22_raskaz);
        }
        if (dalee1 == 23) {
            dialogueSwitch(3, R.string.dopstory7_23_david);
        }
        if (dalee1 == 24) {
            dialogueSwitch(4, R.string.dopstory7_24_maykl);
        }
        if (dalee1 == 25) {
            // Step 27 switches David to the angry portrait. Only when coming back from it is the
            // normal one restored here; going forward, David already has the normal portrait.
            if (!movingForward) characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.dopstory7_25_david);
        }
        if (dalee1 == 26) {
            dialogueSwitch(4, R.string.dopstory7_26_maykl);
        }
        if (dalee1 == 27) {
            // Set on every visit, so stepping back from 28 or later into 27 shows the angry face
            // again.
            characters[3].setImageResource(R.drawable.david_zlost);
            dialogueSwitch(3, R.string.dopstory7_27_david);
        }
        if (dalee1 == 28) {
            dialogueSwitch(4, R.string.dopstory7_28_maykl);
        }
        if (dalee1 == 29) {
            dialogueSwitch(4, R.string.dopstory7_29_maykl);
        }
        if (dalee1 == 30) {
            dialogueSwitch(4, R.string.dopstory7_30_maykl);
        }
        if (dalee1 == 31) {
            dialogueSwitch(4, R.string.dopstory7_31_maykl);
        }
        if (dalee1 == 32) {
            dialogueSwitch(4, R.string.dopstory7_32_maykl);
        }
        if (dalee1 == 33) {
            dialogueSwitch(4, R.string.dopstory7_33_maykl);
        }
        if (dalee1 == 34) {
            // Unconditional, so moving forward past 34 and stepping back to 34 both give the
            // normal portrait.
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.dopstory7_34_david);
        }
        if (dalee1 == 35) {
            dialogueSwitch(4, R.string.dopstory7_35_maykl);
        }
        if (dalee1 == 36) {
            dialogueSwitch(3, R.string.dopstory7_36_david);
        }
        if (dalee1 == 37) {
            dialogueSwitch(4, R.string.dopstory7_37_maykl);
        }
        if (dalee1 == 38) {
            dialogueSwitch(0, R.string.dopstory7_38_raskaz);
        }
        if (dalee1 == 39) {
            dialogueSwitch(4, R.string.dopstory7_39_maykl);
        }
        if (dalee1 == 40) {
            dialogueSwitch(3, R.string.dopstory7_40_david);
        }
        if (dalee1 == 41) {
            dialogueSwitch(4, R.string.dopstory7_41_maykl);
        }
        if (dalee1 == 42) {
            dialogueSwitch(3, R.string.dopstory7_42_david);
        }
        if (dalee1 == 43) {
            dialogueSwitch(3, R.string.dopstory7_43_david);
        }
        if (dalee1 == 44) {
            dialogueSwitch(3, R.string.dopstory7_44_david);
        }
        if (dalee1 == 45) {
            dialogueSwitch(4, R.string.dopstory7_45_maykl);
        }
        if (dalee1 == 46) {
            dialogueSwitch(3, R.string.dopstory7_46_david);
        }
        if (dalee1 == 47) {
            dialogueSwitch(4, R.string.dopstory7_47_maykl);
        }
        if (dalee1 == 48) {
            dialogueSwitch(0, R.string.dopstory7_48_raskaz);
        }
        if (dalee1 == 49) {
            dialogueSwitch(4, R.string.dopstory7_49_maykl);
        }
        if (dalee1 == 50) {
            dialogueSwitch(3, R.string.dopstory7_50_david);
        }
        if (dalee1 == 51) {
            dialogueSwitch(0, R.string.dopstory7_51_raskaz);
        }
        if (dalee1 == 52) {
            // Same pattern as step 25: undoes the angry portrait that step 55 sets, but only on
            // the way back.
            if (!movingForward) characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.dopstory7_52_david);
        }
        if (dalee1 == 53) {
            dialogueSwitch(4, R.string.dopstory7_53_maykl);
        }
        if (dalee1 == 54) {
            dialogueSwitch(4, R.string.dopstory7_54_maykl);
        }
        if (dalee1 == 55) {
            // Angry again from step 55 until step 58 resets it.
            characters[3].setImageResource(R.drawable.david_zlost);
            dialogueSwitch(3, R.string.dopstory7_55_david);
        }
        if (dalee1 == 56) {
            dialogueSwitch(0, R.string.dopstory7_56_raskaz);
        }
        if (dalee1 == 57) {
            dialogueSwitch(4, R.string.dopstory7_57_maykl);
        }
        if (dalee1 == 58) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.dopstory7_58_david);
        }
        if (dalee1 == 59) {
            dialogueSwitch(0, R.string.dopstory7_59_raskaz);
        }
        if (dalee1 == 60) {
            dialogueSwitch(3, R.string.dopstory7_60_david);
        }
        if (dalee1 == 61) {
            dialogueSwitch(4, R.string.dopstory7_61_maykl);
        }
        if (dalee1 == 62) {
            dialogueSwitch(3, R.string.dopstory7_62_david);
        }
        if (dalee1 == 63) {
            dialogueSwitch(4, R.string.dopstory7_63_maykl);
        }
        if (dalee1 == 64) {
            dialogueSwitch(3, R.string.dopstory7_64_david);
        }
        if (dalee1 == 65) {
            dialogueSwitch(3, R.string.dopstory7_65_david);
        }
        if (dalee1 == 66) {
            dialogueSwitch(3, R.string.dopstory7_66_david);
        }
        if (dalee1 == 67) {
            dialogueSwitch(3, R.string.dopstory7_67_david);
        }
        if (dalee1 == 68) {
            dialogueSwitch(4, R.string.dopstory7_68_maykl);
        }
        if (dalee1 == 69) {
            dialogueSwitch(4, R.string.dopstory7_69_maykl);
        }
        if (dalee1 == 70) {
            dialogueSwitch(0, R.string.dopstory7_70_raskaz);
        }
        if (dalee1 == 71) {
            dialogueSwitch(3, R.string.dopstory7_71_david);
        }
        if (dalee1 == 72) {
            dialogueSwitch(4, R.string.dopstory7_72_maykl);
        }
        if (dalee1 == 73) {
            dialogueSwitch(3, R.string.dopstory7_73_david);
        }
        if (dalee1 == 74) {
            dialogueSwitch(3, R.string.dopstory7_74_david);
        }
        if (dalee1 == 75) {
            dialogueSwitch(3, R.string.dopstory7_75_david);
        }
        if (dalee1 == 76) {
            dialogueSwitch(3, R.string.dopstory7_76_david);
        }
        if (dalee1 == 77) {
            dialogueSwitch(4, R.string.dopstory7_77_maykl);
        }
        if (dalee1 == 78) {
            dialogueSwitch(0, R.string.dopstory7_78_raskaz);
        }
        if (dalee1 == 79) {
            dialogueSwitch(3, R.string.dopstory7_79_david);
        }
        // Final step: no dialogue line, only the end panel, which also blocks further taps and
        // back steps.
        if (dalee1 == 80) {
            konecGlavi(R.string.dopstory7_konec);
        }
    }

    /**
     * Shows charNum's name and line, and cross-fades portraits over 400 ms so only charNum ends
     * fully visible. Because every other index fades to 0, a speaker switch from David (3) to
     * Maykl (4) hides David while Maykl appears.
     */
    private void dialogueSwitch(int charNum, int stringPath) {
        imya.setText(characterNames[charNum]);
        for (int i = 0; i < characters.length; i++) {
            if (i != charNum) {
                characters[i].animate().alpha(0).setDuration(400);
            } else {
                characters[charNum].animate().alpha(1).setDuration(400);
            }
        }
        razgovor.setText(stringPath);
        // The caption fades out only if it is at least partly visible and still flagged on.
        // Clearing the flag first keeps later steps from restarting the 1000 ms fade while it
        // runs.
        if (!(chernotaTxt.getAlpha() == 0) && chernotaOn) {
            chernotaOn = false;
            chernotaTxt.animate().alpha(0).setDuration(1000);
        }
    }

    /**
     * Raises the caption flag and fades the caption in over 1000 ms unless it is already fully
     * opaque. The text is replaced immediately either way.
     */
    private void chernotaTxtChange(int chernotaStringPath) {
        chernotaOn = true;
        if (!(chernotaTxt.getAlpha() == 1)) {
            chernotaTxt.animate().alpha(1).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }

    /**
     * Enters choice mode: shows only appearChar and fades out the line and name over 500 ms. Taps
     * and normal back steps are blocked while the two answer texts fade in; from here only the
     * back arrow, through viborBackAllowed, can leave.
     */
    public void otklEkran(int appearChar, final int otvet1txt, final int otvet2txt) {
        for (int i = 0; i < characters.length; i++) {
            if (i != appearChar) {
                characters[i].animate().alpha(0).setDuration(400);
            } else {
                characters[appearChar].animate().alpha(1).setDuration(400);
            }
        }
        backAllowed = false;
        viborBackAllowed = true;

        imya.setText(characterNames[appearChar]);
        razgovor.animate().alpha(0).setDuration(500);
        imya.animate().alpha(0).setDuration(500);
        clickable = false;
        otvet1.setText(otvet1txt);
        otvet2.setText(otvet2txt);
        otvet1.animate().alpha(1).setDuration(500);
        otvet2.animate().alpha(1).setDuration(500);
    }

    /**
     * Leaves choice mode and restores taps and the dialogue line. Going forward it only drops the
     * choice-mode back permission.
     */
    public void vklEkran() {
        if (movingForward) {
            viborBackAllowed = false;
        } else {
            backAllowed = true;
            if (!viborBackAllowed) backAllowed = false;
            viborBackAllowed = false;
        }
        otvet1.animate().alpha(0).setDuration(500);
        otvet2.animate().alpha(0).setDuration(500);
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1).setDuration(500);
        imya.animate().alpha(1).setDuration(500);
        clickable = true;
    }

    /**
     * Writes shared static state on Particle1, so the mode and the raised firstGeneration flag
     * stay in place for later readers in the same process.
     */
    private void changeBackAnim(int animMode) {
        if (Particle1.drawMode != animMode) Particle1.drawMode = animMode;
        Particle1.firstGeneration = true;
    }

    /**
     * Locks all step input and also disables the back arrow view itself, then fades in the end
     * panel with the given text over 1000 ms.
     */
    private void konecGlavi(int endTxtNum) {
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        txtBack.setClickable(false);
        textEndChapter.setText(endTxtNum);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1).setDuration(1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasfocus) {
        super.onWindowFocusChanged(hasfocus);

        // Focus can return after the system bars were brought back, so full-screen mode is
        // re-applied each time focus is regained.
        if (hasfocus) {
            hideSystemUI();
        }
    }

    /**
     * Immersive sticky full screen: status and navigation bars are hidden, and a swipe only shows
     * them temporarily. The layout flags keep content sized as if the bars were absent.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Opens the level list and finishes this activity, so it is removed from the back stack and
     * its timer is cancelled in onDestroy.
     */
    private void nazad() {
        Intent intent = new Intent(this, Urovni.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the redraw ticks; without this the timer thread would keep posting invalidates for
        // views of a destroyed activity.
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // System back leaves the scene the same way the menu button does, instead of stepping back
        // through the dialogue.
        nazad();
    }
}
