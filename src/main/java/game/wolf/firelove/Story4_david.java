/*
 * Runs one scripted dialogue chapter on a single screen: the integer dalee1 is the current step,
 * and changeStory turns each value into a speaker, a string resource, sprite changes, overlay
 * text, a timed scene change or a two-answer choice. Taps on clickscreen move forward and txtBack
 * moves back. The flags clickable, backAllowed, viborBackAllowed and movingForward decide which
 * moves are allowed and how a step is redrawn. The answers to the three choices, kept in vibor1,
 * vibor2 and vibor3, pick branch lines and are written to the "Save" preferences with lvlCompleted
 * when step 345 ends the chapter. Scene changes run on Timers and may show a Yandex or Google
 * interstitial, unless "adoffbuy" in "SaveAds" is 1.
 */
package game.wolf.firelove;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Story4_david extends AppCompatActivity {
    /**
     * Despite its ImageView type this is the back control: its click listener in onCreate steps
     * dalee1 backwards and redraws through changeStory.
     */
    ImageView txtBack;
    /**
     * dalee1 is the step index read by changeStory. vibor1, vibor2 and vibor3 hold the answers to
     * the choices at steps 15, 212 and 258; each is 0 until answered, then 1 or 2. lvlCompleted
     * and the three saved-choice fields are loaded from "Save" in onCreate and written at step
     * 345. adoffbuy comes from "SaveAds"; a value of 1 stops the ad load in onCreate and the ad
     * show in changeScene.
     */
    int dalee1 = 0, lvlCompleted, zakazMariyaPodarokIliKupon, davidstory45PrinyatCompliment,zakazPodarokDevochkeIliPape,adoffbuy, vibor1 = 0,vibor2 = 0,vibor3 = 0;
    SharedPreferences saveInt, saveIntForAdOff;
    SharedPreferences.Editor editor;
    Vibrator vbr;
    Locale locale;
    private View particle1;
    ImageView empty, anna, david, eva, maykl;
    /**
     * Built at construction, when empty, anna, eva, david and maykl are still null, so every slot
     * is null until onCreate fills the array by index with findViewById. The order 0 empty, 1
     * anna, 2 eva, 3 david, 4 maykl is the speaker index used by dialogueSwitch, otklEkran and
     * changeScene, and it must stay parallel to characterNames.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl};
    /**
     * Name string for each speaker index, parallel to characters; index 0 pairs with the tochki
     * string, which the raskaz steps and the scene changes display.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl};
    TextView razgovor, imya, chernotaTxt, textEndChapter, vmenuEndButton;
    Button otvet1,otvet2,nazad;

    private InterstitialAd mInterstitialAd;
    /**
     * Set to true just before each scene change at steps 70, 135 and 263, and cleared by the ad
     * callbacks once an ad is shown or dismissed; show5secAd shows nothing while it is false.
     */
    boolean showAd = false;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * Set by the Yandex load listener; show5secAd shows the Yandex ad only while this is true, and
     * it drops back to false as soon as an ad is shown, so the next show waits for the reload.
     */
    boolean yandexAdLoaded;
    /**
     * A single request object, reused by every loadYandexAd call.
     */
    final AdRequest adRequestYan = new AdRequest.Builder().build();

    /**
     * Direction of the last move: the tap handler sets it true and txtBack sets it false.
     * changeStory uses it to restore sprites only when stepping back, and changeScene reads it to
     * decide whether to advance dalee1 and which background to show.
     */
    boolean movingForward = true;
    /**
     * clickable allows taps on clickscreen and is false during choices, scene changes and after
     * the chapter end. backAllowed lets txtBack step back while clickable is true; otklEkran
     * clears it, and the step after each choice (17, 214, 260) sets it again. viborBackAllowed is
     * true only while a choice is on screen and lets txtBack work although clickable is false.
     * chernotaOn marks text raised by chernotaTxtChange, so that the next dialogueSwitch fades it
     * out once.
     */
    boolean clickable = true, viborBackAllowed = false, backAllowed = true, chernotaOn = false;
    RelativeLayout background, chapterEndLayout;
    View clickscreen;
    /**
     * Two one-shot schedulers shared by every changeScene call: the short one swaps the scene at
     * 1000 ms and the long one restores taps at 1500 ms. Both are cancelled in onDestroy.
     */
    Timer chernotaTimerLong = new Timer(), chernotaTimerShort = new Timer();

    /**
     * Created during construction on the main thread and bound to its looper, so runnables posted
     * from the redraw Timer run on the UI thread. A TIMER_INTERVAL of 16 ms gives about 62 redraws
     * per second (1000 / 16 = 62.5).
     */
    private Handler handler = new Handler();
    private static final long TIMER_INTERVAL = 16;
    /**
     * Delays the wiring of the answer buttons by 1000 ms after each choice screen appears; shared
     * by all three choices and cancelled in onDestroy.
     */
    Timer otvetiClickable = new Timer();
    Timer timer;

    /**
     * Builds the screen and starts the chapter at step 0. It starts the redraw timer, loads an ad
     * unless ads are turned off, reads the saved progress, finds the views and installs the tap
     * and back handlers. It ends by showing step 0 directly, without a tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story4_david);

        // The in-screen back button and the end-of-chapter button both leave through nazad.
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
        // Applied once here and again in onWindowFocusChanged whenever the window regains focus.
        hideSystemUI();
        timer = new Timer();

        particle1 = findViewById(R.id.particle1);
        // Redraws clickscreen and particle1 every TIMER_INTERVAL ms. The Timer thread only posts
        // to handler, and the invalidate calls run on the main thread. Because onCreate also runs
        // there, the first post cannot run before onCreate returns, and by then clickscreen, which
        // is found further down, is already set.
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        }, 0, TIMER_INTERVAL);

        // Takes the first system locale from Resources.getSystem(), which reflects the device
        // setting rather than the app's resources. Its language decides, here and again in
        // show5secAd, which ad network is used: "ru" selects Yandex and any other language selects
        // Google.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        // With adoffbuy at any value other than 1, including the default 0, loading starts at
        // once, so an ad may be ready by the first scene change at step 70.
        if(adoffbuy!=1) {
            if (locale.getLanguage().equals("ru")) loadYandexAd();
            else loadAd5sec();
        }

        // The reads here and the writes at step 345 both go through "Save"; editor is kept for the
        // life of the activity but is used only at step 345.
        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();
        // Each read defaults to 0 when its key is missing. The three choice values read here
        // matter only at step 345, where they decide whether this run's answers are stored.
        lvlCompleted = saveInt.getInt("lvlCompleted", 0);
        davidstory45PrinyatCompliment = saveInt.getInt("davidstory45PrinyatCompliment", 0);
        zakazMariyaPodarokIliKupon = saveInt.getInt("zakazMariyaPodarokIliKupon", 0);
        zakazPodarokDevochkeIliPape = saveInt.getInt("zakazPodarokDevochkeIliPape", 0);

        clickscreen = findViewById(R.id.clickscreen);

        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);

        background = findViewById(R.id.background);
        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);

        // The slots are filled by index, and these indices must match characterNames and the pers
        // values that changeStory passes.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);

        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // The answer buttons start unclickable. They become clickable only when the delayed task
        // in a choice step calls setOnClickListener, which also marks a View clickable, and
        // vklEkran turns them off again.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        txtBack = findViewById(R.id.txtBack);
        // Steps back by one step, undoing in reverse the jumps that the tap handler makes.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parsed as (clickable && backAllowed) || viborBackAllowed. On a choice screen
                // clickable is false, so back works only through viborBackAllowed. During a scene
                // change both flags are off and no step is taken; the vibration branch runs only
                // when backAllowed is false.
                if (clickable && backAllowed || viborBackAllowed) {
                    movingForward = false;
                    // Mirrors the tap handler: with vibor1 == 2, steps 18 to 21 do not exist, so
                    // from 22 dalee1 is set to 18 and the decrement below lands on 17. Example: 22
                    // -> 18 -> 17.
                    if (dalee1 == 22 && vibor1 == 2) {
                        dalee1 = 18;
                    }
                    // Step 202 has no content, so from 203 the two decrements give 201.
                    if (dalee1 == 203) {
                        dalee1--;
                    }
                    dalee1--;



                    // True only when back is pressed on a choice screen (steps 15, 212, 258).
                    // vklEkran hides the answers and restores the dialogue before changeStory
                    // shows the previous step. viborBackAllowed is still true inside vklEkran, so
                    // backAllowed ends up true, and a pending otvetiClickable task then returns
                    // without arming the buttons.
                    if (viborBackAllowed) {
                        vklEkran();
                    }
                    // Back at step 0 gives -1; the clamp makes changeStory redraw step 0 instead.
                    if (dalee1 < 0) {
                        dalee1 = 0;
                    }
                    changeStory();
                } else if (!backAllowed) {
                    // Vibrates for 250 ms when back is blocked, for example on the line right
                    // after a choice (16, 213, 259), where backAllowed stays false until the
                    // following step.
                    vbr.vibrate(250);
                }
                Log.d("TAG", dalee1+ " " +clickable+ " " + backAllowed+ " " + viborBackAllowed);
            }
        });

        // Advances one step for each touch event it receives while clickable is true; returning
        // false leaves the event unconsumed.
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (clickable == true) {
                    movingForward = true;
                    // After the second answer at step 15 the story skips steps 18 to 21: from 17,
                    // dalee1 is set to 21 and the increment below gives 22.
                    if (dalee1 == 17 && vibor1 == 2) {
                        dalee1 = 21;
                    }
                    // Skips the empty step 202, so 201 becomes 203.
                    if (dalee1 == 201) {
                        dalee1++;
                    }
                    dalee1++;
                    changeStory();
                }
                Log.d("TAG2", dalee1+ " " +clickable+ " " + backAllowed+ " " + viborBackAllowed);
                return false;
            }
        });
        // Matches changeStory's block for step 0; mode 2 is the mode changeScene picks for
        // office1day, the scene that step 70 leaves from.
        chernotaTxtChange(R.string.story4d_0_black);
        changeBackAnim(2);
    }

    /**
     * Renders the step held in dalee1. Every value has its own if-block, and the blocks are tested
     * in order. The only blocks that change dalee1 (71, 136, 264) move it down by one, so no later
     * block matches in the same call. Images set with setImageResource stay on their view until
     * another step replaces them, which is why many blocks restore a sprite only when
     * movingForward is false.
     */
    private void changeStory(){
        // Reached again through the back clamp; it redraws the opening overlay text.
        if(dalee1 == 0) {
            chernotaTxtChange(R.string.story4d_0_black);
        }

        if(dalee1 == 1) {
            dialogueSwitch(0, R.string.story4d_1_raskaz);
        }

        if(dalee1 == 2) {
            dialogueSwitch(0, R.string.story4d_2_raskaz);
        }

        if(dalee1 == 3) {
            dialogueSwitch(1, R.string.story4d_3_anna);
        }

        if(dalee1 == 4) {
            dialogueSwitch(1, R.string.story4d_4_anna);
        }

        if(dalee1 == 5) {
            dialogueSwitch(1, R.string.story4d_5_anna);
        }

        if(dalee1 == 6) {
            dialogueSwitch(1, R.string.story4d_6_anna);
        }

        if(dalee1 == 7) {
            // Clears the step-0 overlay text, which dialogueSwitch only faded. changeScene raises
            // chernotaTxt's alpha without setting any text, so text left here would show again
            // during the next scene change.
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(1, R.string.story4d_7_anna);
        }

        if(dalee1 == 8) {
            dialogueSwitch(1, R.string.story4d_8_anna);
        }

        if(dalee1 == 9) {
            dialogueSwitch(1, R.string.story4d_9_anna);
        }

        if(dalee1 == 10) {
            dialogueSwitch(1, R.string.story4d_10_anna);
        }

        if(dalee1 == 11) {
            dialogueSwitch(0, R.string.story4d_11_raskaz);
        }

        if(dalee1 == 12) {
            // A sprite set unconditionally is set again when stepping back onto the step; only
            // blocks with a !movingForward check undo images that a later step changed.
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_12_david);
        }

        if(dalee1 == 13) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_13_david);
        }

        if(dalee1 == 14) {
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(3, R.string.story4d_14_david);
        }

        if(dalee1 == 15) {
            // First choice screen. otklEkran shows both answers at once, but their click listeners
            // are attached only after otvetiClickable's 1000 ms delay, on the UI thread.
            otklEkran(1, R.string.story4d_15_anna_vibor1, R.string.story4d_15_anna_vibor2);

            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If back was pressed during the delay, vklEkran has already cleared
                            // viborBackAllowed, so the buttons are not armed for a screen that is
                            // gone.
                            if (!viborBackAllowed) return;
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The listener advances and renders step 16 itself, the same
                                    // as the block at step 16 below, rather than calling
                                    // changeStory; vibor1 records the answer for the branch steps
                                    // and for step 345.
                                    dalee1++;
                                    vibor1 = 1;

                                    if(dalee1 == 16) {
                                        vklEkran();
                                        characters[1].setImageResource(R.drawable.anna_radost);
                                        dialogueSwitch(1, R.string.story4d_16_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor1 = 2;

                                    if(dalee1 == 16) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story4d_16_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }

        // Reached by stepping back from 17. vklEkran runs here with movingForward false and
        // viborBackAllowed false, which leaves backAllowed false, so back is blocked at 16 and the
        // choice cannot be reopened by stepping back.
        if(dalee1 == 16 && vibor1 == 1) {
            vklEkran();
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_16_anna_1);
        }

        if(dalee1 == 16 && vibor1 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story4d_16_anna_2);
        }

        // backAllowed comes back one step after the choice and stays true until the next otklEkran
        // or the chapter end.
        if(dalee1 == 17 && vibor1 == 2) {
            backAllowed = true;
            dialogueSwitch(1, R.string.story4d_17_anna_2);
        }

        if(dalee1 == 17 && vibor1 == 1) {
            backAllowed = true;
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_17_anna_1);
        }

        // Steps 18 to 21 exist only for the first answer; for the second, the tap and back
        // handlers jump over them.
        if(dalee1 == 18 && vibor1 == 1) {
            dialogueSwitch(1, R.string.story4d_18_anna_1);
        }

        if(dalee1 == 19 && vibor1 == 1) {
            dialogueSwitch(1, R.string.story4d_19_anna_1);
        }

        if(dalee1 == 20 && vibor1 == 1) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_20_david_1);
        }

        if(dalee1 == 21 && vibor1 == 1) {
            dialogueSwitch(3, R.string.story4d_21_david_1);
        }

        // Both branches of the first choice meet here, so the sprite is set for either path.
        if(dalee1 == 22) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_22_david);
        }

        if(dalee1 == 23) {
            dialogueSwitch(3, R.string.story4d_23_david);
        }

        if(dalee1 == 24) {
            dialogueSwitch(3, R.string.story4d_24_david);
        }

        if(dalee1 == 25) {
            dialogueSwitch(1, R.string.story4d_25_anna);
        }

        if(dalee1 == 26) {
            dialogueSwitch(3, R.string.story4d_26_david);
        }

        if(dalee1 == 27) {
            dialogueSwitch(3, R.string.story4d_27_david);
        }

        if(dalee1 == 28) {
            dialogueSwitch(1, R.string.story4d_28_anna);
        }

        if(dalee1 == 29) {
            dialogueSwitch(1, R.string.story4d_29_anna);
        }

        if(dalee1 == 30) {
            // Stepping back from 31, which switched david to david_smush, restores the david_obich
            // image set at step 22. Going forward that image is still in place, so nothing is set.
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_30_david);
        }

        if(dalee1 == 31) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_31_david);
        }

        if(dalee1 == 32) {
            dialogueSwitch(0, R.string.story4d_32_raskaz);
        }

        if(dalee1 == 33) {
            dialogueSwitch(0, R.string.story4d_33_raskaz);
        }

        if(dalee1 == 34) {
            dialogueSwitch(0, R.string.story4d_34_raskaz);
        }

        if(dalee1 == 35) {
            dialogueSwitch(1, R.string.story4d_35_anna);
        }

        if(dalee1 == 36) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_36_david);
        }

        if(dalee1 == 37) {
            dialogueSwitch(3, R.string.story4d_37_david);
        }

        if(dalee1 == 38) {
            dialogueSwitch(3, R.string.story4d_38_david);
        }

        if(dalee1 == 39) {
            dialogueSwitch(3, R.string.story4d_39_david);
        }

        if(dalee1 == 40) {
            dialogueSwitch(3, R.string.story4d_40_david);
        }

        if(dalee1 == 41) {
            dialogueSwitch(3, R.string.story4d_41_david);
        }

        if(dalee1 == 42) {
            dialogueSwitch(3, R.string.story4d_42_david);
        }

        if(dalee1 == 43) {
            dialogueSwitch(1, R.string.story4d_43_anna);
        }

        if(dalee1 == 44) {
            dialogueSwitch(0, R.string.story4d_44_raskaz);
        }

        if(dalee1 == 45) {
            // Going back from 47, which set david_smush, this restores the david_obich image from
            // step 36 before step 42 shows david again.
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(0, R.string.story4d_45_raskaz);
        }

        if(dalee1 == 46) {
            dialogueSwitch(0, R.string.story4d_46_raskaz);
        }

        if(dalee1 == 47) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_47_david);
        }

        if(dalee1 == 48) {
            // Stepping back from 52, which set david_obich, this brings back the david_smush image
            // from step 47.
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_48_david);
        }

        if(dalee1 == 49) {
            dialogueSwitch(1, R.string.story4d_49_anna);
        }

        if(dalee1 == 50) {
            dialogueSwitch(0, R.string.story4d_50_raskaz);
        }

        if(dalee1 == 51) {
            dialogueSwitch(0, R.string.story4d_51_raskaz);
        }

        if(dalee1 == 52) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_52_david);
        }

        if(dalee1 == 53) {
            dialogueSwitch(1, R.string.story4d_53_anna);
        }

        if(dalee1 == 54) {
            dialogueSwitch(3, R.string.story4d_54_david);
        }

        if(dalee1 == 55) {
            dialogueSwitch(1, R.string.story4d_55_anna);
        }

        if(dalee1 == 56) {
            dialogueSwitch(3, R.string.story4d_56_david);
        }

        if(dalee1 == 57) {
            dialogueSwitch(3, R.string.story4d_57_david);
        }

        if(dalee1 == 58) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(1, R.string.story4d_58_anna);
        }

        if(dalee1 == 59) {
            dialogueSwitch(1, R.string.story4d_59_anna);
        }

        if(dalee1 == 60) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_60_david);
        }

        if(dalee1 == 61) {
            // Stepping back from 63, which set anna_radost, this restores anna_obich for the
            // earlier lines.
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(3, R.string.story4d_61_david);
        }

        if(dalee1 == 62) {
            dialogueSwitch(3, R.string.story4d_62_david);
        }

        if(dalee1 == 63) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_63_anna);
        }

        if(dalee1 == 64) {
            // Stepping back from 66, which set anna_obich, this restores the anna_radost image
            // from step 63.
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_64_anna);
        }

        if(dalee1 == 65) {
            // Stepping back from 68, which set david_obich, this restores the david_smush image
            // from step 60.
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_65_david);
        }

        if(dalee1 == 66) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_66_anna);
        }

        if(dalee1 == 67) {
            dialogueSwitch(1, R.string.story4d_67_anna);
        }

        if(dalee1 == 68) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_68_david);
        }

        if(dalee1 == 69) {
            dialogueSwitch(1, R.string.story4d_69_anna);
        }

        if(dalee1 == 70) {
            // First scene change. showAd is set before changeScene so that show5secAd, called from
            // its delayed task, may show an interstitial. Going forward, changeScene itself moves
            // dalee1 to 71 after 1000 ms without calling changeStory. When this block is reached
            // by stepping back from 71, changeScene keeps office1day and does not advance.
            showAd = true;
            changeScene(R.drawable.office1day, R.drawable.cafeoffice, 0, R.string.tochki);
        }

        // Step 71 is rendered here only from the tap and back handlers. Going back from 72 just
        // redraws the tochki line over the current background. Going forward from a 70 reached by
        // stepping back, dalee1 is reset to 70 and the transition replays. Example: back to 70
        // shows office1day, a tap gives 71, which becomes 70, and after 1 s it is 71 again with
        // cafeoffice.
        if(dalee1 == 71) {
            if(!movingForward){
                dialogueSwitch(0, R.string.tochki);
            }
            else{
                dalee1--;
                changeScene(R.drawable.office1day, R.drawable.cafeoffice, 0, R.string.tochki);
            }
        }

        if(dalee1 == 72) {
            dialogueSwitch(0, R.string.story4d_72_raskaz);
        }

        if(dalee1 == 73) {
            dialogueSwitch(3, R.string.story4d_73_david);
        }

        if(dalee1 == 74) {
            dialogueSwitch(1, R.string.story4d_74_anna);
        }

        if(dalee1 == 75) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_75_david);
        }

        if(dalee1 == 76) {
            dialogueSwitch(1, R.string.story4d_76_anna);
        }

        if(dalee1 == 77) {
            dialogueSwitch(1, R.string.story4d_77_anna);
        }

        if(dalee1 == 78) {
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_78_david);
        }

        if(dalee1 == 79) {
            dialogueSwitch(3, R.string.story4d_79_david);
        }

        if(dalee1 == 80) {
            dialogueSwitch(1, R.string.story4d_80_anna);
        }

        if(dalee1 == 81) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_81_anna);
        }

        if(dalee1 == 82) {
            dialogueSwitch(3, R.string.story4d_82_david);
        }

        if(dalee1 == 83) {
            dialogueSwitch(0, R.string.story4d_83_raskaz);
        }

        if(dalee1 == 84) {
            dialogueSwitch(0, R.string.story4d_84_raskaz);
        }

        if(dalee1 == 85) {
            dialogueSwitch(0, R.string.story4d_85_raskaz);
        }

        if(dalee1 == 86) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_86_anna);
        }

        if(dalee1 == 87) {
            dialogueSwitch(4, R.string.story4d_87_maykl);
        }

        if(dalee1 == 88) {
            dialogueSwitch(0, R.string.story4d_88_raskaz);
        }

        if(dalee1 == 89) {
            dialogueSwitch(1, R.string.story4d_89_anna);
        }

        if(dalee1 == 90) {
            dialogueSwitch(4, R.string.story4d_90_maykl);
        }

        if(dalee1 == 91) {
            dialogueSwitch(0, R.string.story4d_91_raskaz);
        }

        if(dalee1 == 92) {
            dialogueSwitch(1, R.string.story4d_92_anna);
        }

        if(dalee1 == 93) {
            dialogueSwitch(4, R.string.story4d_93_maykl);
        }

        if(dalee1 == 94) {
            dialogueSwitch(1, R.string.story4d_94_anna);
        }

        if(dalee1 == 95) {
            dialogueSwitch(4, R.string.story4d_95_maykl);
        }

        if(dalee1 == 96) {
            dialogueSwitch(1, R.string.story4d_96_anna);
        }

        if(dalee1 == 97) {
            dialogueSwitch(1, R.string.story4d_97_anna);
        }

        if(dalee1 == 98) {
            dialogueSwitch(4, R.string.story4d_98_maykl);
        }

        if(dalee1 == 99) {
            dialogueSwitch(1, R.string.story4d_99_anna);
        }

        if(dalee1 == 100) {
            // Stepping back from 105, which set david_obich, this restores the david_radost image
            // from step 78.
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_radost);
            }
            dialogueSwitch(0, R.string.story4d_100_raskaz);
        }

        if(dalee1 == 101) {
            dialogueSwitch(0, R.string.story4d_101_raskaz);
        }

        if(dalee1 == 102) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_102_anna);
        }

        if(dalee1 == 103) {
            dialogueSwitch(0, R.string.story4d_103_raskaz);
        }

        if(dalee1 == 104) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_104_anna);
        }

        if(dalee1 == 105) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_105_david);
        }

        if(dalee1 == 106) {
            dialogueSwitch(1, R.string.story4d_106_anna);
        }

        if(dalee1 == 107) {
            dialogueSwitch(1, R.string.story4d_107_anna);
        }

        if(dalee1 == 108) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_108_david);
        }

        if(dalee1 == 109) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_109_anna);
        }

        if(dalee1 == 110) {
            dialogueSwitch(3, R.string.story4d_110_david);
        }

        if(dalee1 == 111) {
            dialogueSwitch(3, R.string.story4d_111_david);
        }

        if(dalee1 == 112) {
            dialogueSwitch(3, R.string.story4d_112_david);
        }

        if(dalee1 == 113) {
            dialogueSwitch(3, R.string.story4d_113_david);
        }

        if(dalee1 == 114) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_114_david);
        }

        if(dalee1 == 115) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_115_anna);
        }

        if(dalee1 == 116) {
            dialogueSwitch(0, R.string.story4d_116_raskaz);
        }

        if(dalee1 == 117) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_117_david);
        }

        if(dalee1 == 118) {
            dialogueSwitch(3, R.string.story4d_118_david);
        }

        if(dalee1 == 119) {
            dialogueSwitch(0, R.string.story4d_119_raskaz);
        }

        if(dalee1 == 120) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_120_anna);
        }

        if(dalee1 == 121) {
            dialogueSwitch(3, R.string.story4d_121_david);
        }

        if(dalee1 == 122) {
            dialogueSwitch(3, R.string.story4d_122_david);
        }

        if(dalee1 == 123) {
            dialogueSwitch(0, R.string.story4d_123_raskaz);
        }

        if(dalee1 == 124) {
            dialogueSwitch(0, R.string.story4d_124_raskaz);
        }

        if(dalee1 == 125) {
            dialogueSwitch(3, R.string.story4d_125_david);
        }

        if(dalee1 == 126) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_126_anna);
        }

        if(dalee1 == 127) {
            dialogueSwitch(0, R.string.story4d_127_raskaz);
        }

        if(dalee1 == 128) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_128_anna);
        }

        if(dalee1 == 129) {
            dialogueSwitch(3, R.string.story4d_129_david);
        }

        if(dalee1 == 130) {
            dialogueSwitch(0, R.string.story4d_130_raskaz);
        }

        if(dalee1 == 131) {
            dialogueSwitch(3, R.string.story4d_131_david);
        }

        if(dalee1 == 132) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_132_anna);
        }

        if(dalee1 == 133) {
            dialogueSwitch(3, R.string.story4d_133_david);
        }

        if(dalee1 == 134) {
            dialogueSwitch(1, R.string.story4d_134_anna);
        }

        if(dalee1 == 135) {
            // Second scene change, from cafeoffice to sklad; it works the same way as steps 70 and
            // 71.
            showAd = true;
            changeScene(R.drawable.cafeoffice, R.drawable.sklad, 0, R.string.tochki);
        }

        // Handles both directions the same way as step 71.
        if(dalee1 == 136) {
            if(!movingForward){
                dialogueSwitch(0, R.string.tochki);
            }
            else{
                dalee1--;
                changeScene(R.drawable.cafeoffice, R.drawable.sklad, 0, R.string.tochki);
            }
        }

        if(dalee1 == 137) {
            // Clears the overlay text left over from the scene change at step 135.
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(0, R.string.story4d_137_raskaz);
        }

        if(dalee1 == 138) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_138_anna);
        }

        if(dalee1 == 139) {
            dialogueSwitch(3, R.string.story4d_139_david);
        }

        if(dalee1 == 140) {
            dialogueSwitch(1, R.string.story4d_140_anna);
        }

        if(dalee1 == 141) {
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_141_david);
        }

        if(dalee1 == 142) {
            dialogueSwitch(3, R.string.story4d_142_david);
        }

        if(dalee1 == 143) {
            dialogueSwitch(1, R.string.story4d_143_anna);
        }

        if(dalee1 == 144) {
            dialogueSwitch(3, R.string.story4d_144_david);
        }

        if(dalee1 == 145) {
            dialogueSwitch(3, R.string.story4d_145_david);
        }

        if(dalee1 == 146) {
            dialogueSwitch(3, R.string.story4d_146_david);
        }

        if(dalee1 == 147) {
            dialogueSwitch(3, R.string.story4d_147_david);
        }

        if(dalee1 == 148) {
            dialogueSwitch(1, R.string.story4d_148_anna);
        }

        if(dalee1 == 149) {
            dialogueSwitch(1, R.string.story4d_149_anna);
        }

        if(dalee1 == 150) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_150_david);
        }

        if(dalee1 == 151) {
            dialogueSwitch(1, R.string.story4d_151_anna);
        }

        if(dalee1 == 152) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_152_anna);
        }

        if(dalee1 == 153) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_153_david);
        }

        if(dalee1 == 154) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_154_david);
        }

        if(dalee1 == 155) {
            dialogueSwitch(3, R.string.story4d_155_david);
        }

        if(dalee1 == 156) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_156_anna);
        }

        if(dalee1 == 157) {
            dialogueSwitch(1, R.string.story4d_157_anna);
        }

        if(dalee1 == 158) {
            dialogueSwitch(3, R.string.story4d_158_david);
        }

        if(dalee1 == 159) {
            dialogueSwitch(0, R.string.story4d_159_raskaz);
        }

        if(dalee1 == 160) {
            dialogueSwitch(3, R.string.story4d_160_david);
        }

        if(dalee1 == 161) {
            dialogueSwitch(3, R.string.story4d_161_david);
        }

        if(dalee1 == 162) {
            dialogueSwitch(3, R.string.story4d_162_david);
        }

        if(dalee1 == 163) {
            dialogueSwitch(0, R.string.story4d_163_raskaz);
        }

        if(dalee1 == 164) {
            dialogueSwitch(3, R.string.story4d_164_david);
        }

        if(dalee1 == 165) {
            dialogueSwitch(3, R.string.story4d_165_david);
        }

        if(dalee1 == 166) {
            dialogueSwitch(3, R.string.story4d_166_david);
        }

        if(dalee1 == 167) {
            dialogueSwitch(3, R.string.story4d_167_david);
        }

        if(dalee1 == 168) {
            dialogueSwitch(3, R.string.story4d_168_david);
        }

        if(dalee1 == 169) {
            dialogueSwitch(1, R.string.story4d_169_anna);
        }

        if(dalee1 == 170) {
            dialogueSwitch(3, R.string.story4d_170_david);
        }

        if(dalee1 == 171) {
            dialogueSwitch(1, R.string.story4d_171_anna);
        }

        if(dalee1 == 172) {
            dialogueSwitch(1, R.string.story4d_172_anna);
        }

        if(dalee1 == 173) {
            dialogueSwitch(3, R.string.story4d_173_david);
        }

        if(dalee1 == 174) {
            dialogueSwitch(1, R.string.story4d_174_anna);
        }

        if(dalee1 == 175) {
            dialogueSwitch(0, R.string.story4d_175_raskaz);
        }

        if(dalee1 == 176) {
            dialogueSwitch(0, R.string.story4d_176_raskaz);
        }

        if(dalee1 == 177) {
            dialogueSwitch(1, R.string.story4d_177_anna);
        }

        if(dalee1 == 178) {
            dialogueSwitch(3, R.string.story4d_178_david);
        }

        if(dalee1 == 179) {
            dialogueSwitch(3, R.string.story4d_179_david);
        }

        if(dalee1 == 180) {
            dialogueSwitch(0, R.string.story4d_180_raskaz);
        }

        if(dalee1 == 181) {
            dialogueSwitch(0, R.string.story4d_181_raskaz);
        }

        if(dalee1 == 182) {
            dialogueSwitch(1, R.string.story4d_182_anna);
        }

        if(dalee1 == 183) {
            dialogueSwitch(3, R.string.story4d_183_david);
        }

        if(dalee1 == 184) {
            dialogueSwitch(3, R.string.story4d_184_david);
        }

        if(dalee1 == 185) {
            dialogueSwitch(3, R.string.story4d_185_david);
        }

        if(dalee1 == 186) {
            dialogueSwitch(3, R.string.story4d_186_david);
        }

        if(dalee1 == 187) {
            dialogueSwitch(1, R.string.story4d_187_anna);
        }

        if(dalee1 == 188) {
            dialogueSwitch(0, R.string.story4d_188_raskaz);
        }

        if(dalee1 == 189) {
            // Stepping back from 192, which set anna_grust, this restores the anna_obich image
            // from step 156.
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_189_anna);
        }

        if(dalee1 == 190) {
            // Overlay-only step: the previous speaker and line stay on screen under the text, and
            // the next dialogueSwitch fades the text out.
            chernotaTxtChange(R.string.story4d_190_black);
        }

        if(dalee1 == 191) {
            dialogueSwitch(0, R.string.story4d_191_raskaz);
        }

        if(dalee1 == 192) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_192_anna);
        }

        if(dalee1 == 193) {
            dialogueSwitch(3, R.string.story4d_193_david);
        }

        if(dalee1 == 194) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_194_anna);
        }

        if(dalee1 == 195) {
            dialogueSwitch(3, R.string.story4d_195_david);
        }

        if(dalee1 == 196) {
            dialogueSwitch(3, R.string.story4d_196_david);
        }

        if(dalee1 == 197) {
            dialogueSwitch(1, R.string.story4d_197_anna);
        }

        if(dalee1 == 198) {
            dialogueSwitch(0, R.string.story4d_198_raskaz);
        }

        if(dalee1 == 199) {
            dialogueSwitch(1, R.string.story4d_199_anna);
        }

        if(dalee1 == 200) {
            dialogueSwitch(3, R.string.story4d_200_david);
        }

        if(dalee1 == 201) {
            dialogueSwitch(1, R.string.story4d_201_anna);
        }

        // Step 202 has no block; the tap and back handlers never leave dalee1 at 202.
        if(dalee1 == 203) {
            dialogueSwitch(3, R.string.story4d_203_david);
        }

        if(dalee1 == 204) {
            dialogueSwitch(3, R.string.story4d_204_david);
        }

        if(dalee1 == 205) {
            dialogueSwitch(3, R.string.story4d_205_david);
        }

        if(dalee1 == 206) {
            dialogueSwitch(1, R.string.story4d_206_anna);
        }

        if(dalee1 == 207) {
            dialogueSwitch(3, R.string.story4d_207_david);
        }

        if(dalee1 == 208) {
            dialogueSwitch(3, R.string.story4d_208_david);
        }

        if(dalee1 == 209) {
            dialogueSwitch(3, R.string.story4d_209_david);
        }

        if(dalee1 == 210) {
            dialogueSwitch(3, R.string.story4d_210_david);
        }

        if(dalee1 == 211) {
            dialogueSwitch(3, R.string.story4d_211_david);
        }

        // Second choice. Both answers lead to the same line at 213, so vibor2 only changes the
        // overlay at 310, the line at 314 and the value stored at 345.
        if(dalee1 == 212) {
            otklEkran(1, R.string.story4d_212_anna_vibor1, R.string.story4d_212_anna_vibor2);

            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!viborBackAllowed) return;
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor2 = 1;

                                    if(dalee1 == 213) {
                                        vklEkran();
                                        dialogueSwitch(3, R.string.story4d_213_david);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor2 = 2;

                                    if(dalee1 == 213) {
                                        vklEkran();
                                        dialogueSwitch(3, R.string.story4d_213_david);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }

        // Reached by stepping back from 214; as at step 16, vklEkran leaves back blocked here.
        if(dalee1 == 213 && vibor2 == 1) {
            vklEkran();
            dialogueSwitch(3, R.string.story4d_213_david);
        }

        if(dalee1 == 213 && vibor2 == 2) {
            vklEkran();
            dialogueSwitch(3, R.string.story4d_213_david);
        }

        // Restores back one step after the second choice.
        if(dalee1 == 214) {
            backAllowed = true;
            dialogueSwitch(0, R.string.story4d_214_raskaz);
        }

        if(dalee1 == 215) {
            dialogueSwitch(3, R.string.story4d_215_david);
        }

        if(dalee1 == 216) {
            dialogueSwitch(3, R.string.story4d_216_david);
        }

        if(dalee1 == 217) {
            dialogueSwitch(1, R.string.story4d_217_anna);
        }

        if(dalee1 == 218) {
            dialogueSwitch(0, R.string.story4d_218_raskaz);
        }

        if(dalee1 == 219) {
            dialogueSwitch(1, R.string.story4d_219_anna);
        }

        if(dalee1 == 220) {
            dialogueSwitch(3, R.string.story4d_220_david);
        }

        if(dalee1 == 221) {
            dialogueSwitch(1, R.string.story4d_221_anna);
        }

        if(dalee1 == 222) {
            // Overlay-only step like 190; stepping back from 223 raises the text again, and
            // stepping back to 221 fades it through dialogueSwitch.
            chernotaTxtChange(R.string.story4d_222_black);
        }

        if(dalee1 == 223) {
            dialogueSwitch(0, R.string.story4d_223_raskaz);
        }

        if(dalee1 == 224) {
            dialogueSwitch(1, R.string.story4d_224_anna);
        }

        if(dalee1 == 225) {
            dialogueSwitch(3, R.string.story4d_225_david);
        }

        if(dalee1 == 226) {
            dialogueSwitch(3, R.string.story4d_226_david);
        }

        if(dalee1 == 227) {
            dialogueSwitch(3, R.string.story4d_227_david);
        }

        if(dalee1 == 228) {
            dialogueSwitch(1, R.string.story4d_228_anna);
        }

        if(dalee1 == 229) {
            dialogueSwitch(1, R.string.story4d_229_anna);
        }

        if(dalee1 == 230) {
            chernotaTxtChange(R.string.story4d_230_black);
        }

        if(dalee1 == 231) {
            dialogueSwitch(0, R.string.story4d_231_raskaz);
        }

        if(dalee1 == 232) {
            dialogueSwitch(1, R.string.story4d_232_anna);
        }

        if(dalee1 == 233) {
            dialogueSwitch(3, R.string.story4d_233_david);
        }

        if(dalee1 == 234) {
            dialogueSwitch(3, R.string.story4d_234_david);
        }

        if(dalee1 == 235) {
            dialogueSwitch(3, R.string.story4d_235_david);
        }

        if(dalee1 == 236) {
            dialogueSwitch(1, R.string.story4d_236_anna);
        }

        if(dalee1 == 237) {
            dialogueSwitch(3, R.string.story4d_237_david);
        }

        if(dalee1 == 238) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(0, R.string.story4d_238_raskaz);
        }

        if(dalee1 == 239) {
            dialogueSwitch(3, R.string.story4d_239_david);
        }

        if(dalee1 == 240) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_240_anna);
        }

        if(dalee1 == 241) {
            dialogueSwitch(3, R.string.story4d_241_david);
        }

        if(dalee1 == 242) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_242_anna);
        }

        if(dalee1 == 243) {
            chernotaTxtChange(R.string.story4d_243_black);
        }

        if(dalee1 == 244) {
            dialogueSwitch(0, R.string.story4d_244_raskaz);
        }

        if(dalee1 == 245) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_245_anna);
        }

        if(dalee1 == 246) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story4d_246_anna);
        }

        if(dalee1 == 247) {
            dialogueSwitch(3, R.string.story4d_247_david);
        }

        if(dalee1 == 248) {
            dialogueSwitch(0, R.string.story4d_248_raskaz);
        }

        if(dalee1 == 249) {
            dialogueSwitch(0, R.string.story4d_249_raskaz);
        }

        if(dalee1 == 250) {
            dialogueSwitch(0, R.string.story4d_250_raskaz);
        }

        if(dalee1 == 251) {
            dialogueSwitch(3, R.string.story4d_251_david);
        }

        if(dalee1 == 252) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_252_anna);
        }

        if(dalee1 == 253) {
            dialogueSwitch(3, R.string.story4d_253_david);
        }

        if(dalee1 == 254) {
            dialogueSwitch(3, R.string.story4d_254_david);
        }

        if(dalee1 == 255) {
            dialogueSwitch(3, R.string.story4d_255_david);
        }

        if(dalee1 == 256) {
            dialogueSwitch(3, R.string.story4d_256_david);
        }

        if(dalee1 == 257) {
            dialogueSwitch(3, R.string.story4d_257_david);
        }

        if(dalee1 == 258) {
            // Third choice. vibor3 picks the line at 259 and the overlay at 330, and it is stored
            // at 345.
            otklEkran(1, R.string.story4d_258_anna_vibor1, R.string.story4d_258_anna_vibor2);

            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!viborBackAllowed) return;
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor3 = 1;

                                    if(dalee1 == 259) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story4d_259_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor3 = 2;

                                    if(dalee1 == 259) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story4d_259_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }

        // Reached by stepping back from 260; back is blocked here, as it is at 16 and 213.
        if(dalee1 == 259 && vibor3 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story4d_259_anna_1);
        }

        if(dalee1 == 259 && vibor3 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story4d_259_anna_2);
        }

        // Restores back after the third choice, and when stepping back it also resets anna's
        // sprite that a later step changed.
        if(dalee1 == 260) {
            backAllowed = true;
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(3, R.string.story4d_260_david);
        }

        if(dalee1 == 261) {
            dialogueSwitch(0, R.string.story4d_261_raskaz);
        }

        if(dalee1 == 262) {
            // Clears the overlay text before the scene change at 263, which raises chernotaTxt
            // without setting text.
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(0, R.string.story4d_262_raskaz);
        }

        if(dalee1 == 263) {
            // Third scene change. From and to are both sklad, so the background image stays the
            // same while the overlay, the possible ad and changeBackAnim(4) still run.
            showAd = true;
            changeScene(R.drawable.sklad, R.drawable.sklad, 0, R.string.tochki);
        }

        // Handles both directions the same way as step 71.
        if(dalee1 == 264) {
            if(!movingForward){
                dialogueSwitch(0, R.string.tochki);
            }
            else{
                dalee1--;
                changeScene(R.drawable.sklad, R.drawable.sklad, 0, R.string.tochki);
            }
        }

        if(dalee1 == 265) {
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(0, R.string.story4d_265_raskaz);
        }

        if(dalee1 == 266) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_266_anna);
        }

        if(dalee1 == 267) {
            dialogueSwitch(1, R.string.story4d_267_anna);
        }

        if(dalee1 == 268) {
            dialogueSwitch(3, R.string.story4d_268_david);
        }

        if(dalee1 == 269) {
            dialogueSwitch(3, R.string.story4d_269_david);
        }

        if(dalee1 == 270) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_270_david);
        }

        if(dalee1 == 271) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_271_anna);
        }

        if(dalee1 == 272) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_272_david);
        }

        if(dalee1 == 273) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_273_anna);
        }

        if(dalee1 == 274) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_274_david);
        }

        if(dalee1 == 275) {
            dialogueSwitch(1, R.string.story4d_275_anna);
        }

        if(dalee1 == 276) {
            dialogueSwitch(1, R.string.story4d_276_anna);
        }

        if(dalee1 == 277) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_277_david);
        }

        if(dalee1 == 278) {
            dialogueSwitch(1, R.string.story4d_278_anna);
        }

        if(dalee1 == 279) {
            dialogueSwitch(1, R.string.story4d_279_anna);
        }

        if(dalee1 == 280) {
            dialogueSwitch(3, R.string.story4d_280_david);
        }

        if(dalee1 == 281) {
            dialogueSwitch(3, R.string.story4d_281_david);
        }

        if(dalee1 == 282) {
            dialogueSwitch(3, R.string.story4d_282_david);
        }

        if(dalee1 == 283) {
            dialogueSwitch(3, R.string.story4d_283_david);
        }

        if(dalee1 == 284) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_284_david);
        }

        if(dalee1 == 285) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_285_anna);
        }

        if(dalee1 == 286) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_286_david);
        }

        if(dalee1 == 287) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_287_anna);
        }

        if(dalee1 == 288) {
            dialogueSwitch(3, R.string.story4d_288_david);
        }

        if(dalee1 == 289) {
            dialogueSwitch(3, R.string.story4d_289_david);
        }

        if(dalee1 == 290) {
            dialogueSwitch(3, R.string.story4d_290_david);
        }

        if(dalee1 == 291) {
            dialogueSwitch(3, R.string.story4d_291_david);
        }

        if(dalee1 == 292) {
            dialogueSwitch(3, R.string.story4d_292_david);
        }

        if(dalee1 == 293) {
            dialogueSwitch(3, R.string.story4d_293_david);
        }

        if(dalee1 == 294) {
            dialogueSwitch(1, R.string.story4d_294_anna);
        }

        if(dalee1 == 295) {
            dialogueSwitch(3, R.string.story4d_295_david);
        }

        if(dalee1 == 296) {
            dialogueSwitch(3, R.string.story4d_296_david);
        }

        if(dalee1 == 297) {
            dialogueSwitch(3, R.string.story4d_297_david);
        }

        if(dalee1 == 298) {
            dialogueSwitch(3, R.string.story4d_298_david);
        }

        if(dalee1 == 299) {
            dialogueSwitch(3, R.string.story4d_299_david);
        }

        if(dalee1 == 300) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_300_anna);
        }

        if(dalee1 == 301) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_301_david);
        }

        if(dalee1 == 302) {
            dialogueSwitch(1, R.string.story4d_302_anna);
        }

        if(dalee1 == 303) {
            dialogueSwitch(1, R.string.story4d_303_anna);
        }

        if(dalee1 == 304) {
            dialogueSwitch(0, R.string.story4d_304_raskaz);
        }

        if(dalee1 == 305) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_305_anna);
        }

        if(dalee1 == 306) {
            dialogueSwitch(3, R.string.story4d_306_david);
        }

        if(dalee1 == 307) {
            dialogueSwitch(3, R.string.story4d_307_david);
        }

        if(dalee1 == 308) {
            dialogueSwitch(0, R.string.story4d_308_raskaz);
        }

        if(dalee1 == 309) {
            dialogueSwitch(3, R.string.story4d_309_david);
        }

        // Overlay text chosen by the second answer; vibor2 is always 1 or 2 by this point, because
        // step 212 can only be passed by answering.
        if(dalee1 == 310 && vibor2 == 1) {
            chernotaTxtChange(R.string.story4d_310_black_1);
        }

        if(dalee1 == 310 && vibor2 == 2) {
            chernotaTxtChange(R.string.story4d_310_black_2);
        }

        if(dalee1 == 311) {
            dialogueSwitch(0, R.string.story4d_311_raskaz);
        }

        if(dalee1 == 312) {
            dialogueSwitch(3, R.string.story4d_312_david);
        }

        if(dalee1 == 313) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_313_anna);
        }

        // The line and sprite depend on the second answer.
        if(dalee1 == 314 && vibor2 == 1) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_314_anna_1);
        }

        if(dalee1 == 314 && vibor2 == 2) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_314_anna_2);
        }

        if(dalee1 == 315) {
            dialogueSwitch(3, R.string.story4d_315_david);
        }

        if(dalee1 == 316) {
            dialogueSwitch(3, R.string.story4d_316_david);
        }

        if(dalee1 == 317) {
            chernotaTxtChange(R.string.story4d_317_black);
        }

        if(dalee1 == 318) {
            dialogueSwitch(0, R.string.story4d_318_raskaz);
        }

        if(dalee1 == 319) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_319_anna);
        }

        if(dalee1 == 320) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_320_anna);
        }

        if(dalee1 == 321) {
            dialogueSwitch(3, R.string.story4d_321_david);
        }

        if(dalee1 == 322) {
            chernotaTxtChange(R.string.story4d_322_black);
        }

        if(dalee1 == 323) {
            dialogueSwitch(0, R.string.story4d_323_raskaz);
        }

        if(dalee1 == 324) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_324_david);
        }

        if(dalee1 == 325) {
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_325_david);
        }

        if(dalee1 == 326) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_326_anna);
        }

        if(dalee1 == 327) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_radost);
            }
            dialogueSwitch(3, R.string.story4d_327_david);
        }

        if(dalee1 == 328) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_328_anna);
        }

        if(dalee1 == 329) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_329_david);
        }

        // The overlay text depends on the third answer.
        if(dalee1 == 330 && vibor3 == 1) {
            chernotaTxtChange(R.string.story4d_330_black_1);
        }

        if(dalee1 == 330 && vibor3 == 2) {
            chernotaTxtChange(R.string.story4d_330_black_2);
        }

        if(dalee1 == 331) {
            dialogueSwitch(0, R.string.story4d_331_raskaz);
        }

        if(dalee1 == 332) {
            dialogueSwitch(1, R.string.story4d_332_anna);
        }

        if(dalee1 == 333) {
            dialogueSwitch(3, R.string.story4d_333_david);
        }

        if(dalee1 == 334) {
            dialogueSwitch(3, R.string.story4d_334_david);
        }

        if(dalee1 == 335) {
            dialogueSwitch(1, R.string.story4d_335_anna);
        }

        if(dalee1 == 336) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_336_david);
        }

        if(dalee1 == 337) {
            dialogueSwitch(1, R.string.story4d_337_anna);
        }

        if(dalee1 == 338) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_338_david);
        }

        if(dalee1 == 339) {
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_339_anna);
        }

        if(dalee1 == 340) {
            dialogueSwitch(3, R.string.story4d_340_david);
        }

        if(dalee1 == 341) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_341_anna);
        }

        if(dalee1 == 342) {
            dialogueSwitch(1, R.string.story4d_342_anna);
        }

        if(dalee1 == 343) {
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_343_david);
        }

        if(dalee1 == 344) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_344_david);
        }

        // Last step: it saves the progress and then shows the end screen, which also stops all
        // further navigation.
        if(dalee1 == 345) {
            // КОНЕЦ ГЛАВЫ
            if(lvlCompleted <= 4) {
                // lvlCompleted only moves up: a saved value of 4 or less becomes 4, and a higher
                // one is kept.
                lvlCompleted = 4;
                editor.putInt("lvlCompleted", 4);
                editor.apply();
            }

            // The answers are stored only while all three saved choice values are still 0, so the
            // first completed run's answers stick. Example: with 0, 0, 0 saved and this run giving
            // vibor1 = 2, vibor2 = 1, vibor3 = 2, the values 2, 1, 2 are stored, and a later
            // replay with other answers leaves 2, 1, 2 unchanged.
            if(davidstory45PrinyatCompliment== 0 && zakazMariyaPodarokIliKupon == 0 && zakazPodarokDevochkeIliPape == 0){
                davidstory45PrinyatCompliment = vibor1;
                editor.putInt("davidstory45PrinyatCompliment", vibor1);

                zakazMariyaPodarokIliKupon = vibor2;
                editor.putInt("zakazMariyaPodarokIliKupon", vibor2);

                zakazPodarokDevochkeIliPape = vibor3;
                editor.putInt("zakazPodarokDevochkeIliPape", vibor3);
                editor.apply();
            }
            konecGlavi(R.string.story4d_konec);
        }
    }
    /**
     * Shows line txt for speaker pers. It sets the name and fades characters[pers] to full alpha
     * while fading every other slot to 0 over 400 ms, so pers 0 hides slots 1 to 4. Sprites are
     * only faded, so any image set earlier stays on its view for the next time it is faded in.
     */
    private void dialogueSwitch(int pers, int txt){
        imya.setText(characterNames[pers]);
        for (int i = 0; i < characters.length; i++) {
            if (i != pers) {
                characters[i].animate().alpha(0.0f).setDuration(400);
            } else {
                characters[pers].animate().alpha(1.0f).setDuration(400);
            }
        }
        razgovor.setText(txt);

        // Fades out text raised by chernotaTxtChange on the first dialogue line after it.
        // changeScene does not set chernotaOn, so when the flag is clear its own dialogueSwitch at
        // 1000 ms leaves that overlay up, and the long timer fades it at 1500 ms.
        if(chernotaTxt.getAlpha() != 0.0f && chernotaOn == true) {
            chernotaOn = false;
            chernotaTxt.animate().alpha(0.0f).setDuration(1000);
        }
    }

    /**
     * Raises the overlay text to full alpha over 1 s and sets its text at once. chernotaOn makes
     * the next dialogueSwitch fade it. Speaker, sprites and dialogue text are left as they were.
     */
    private void chernotaTxtChange(int str){
        chernotaOn = true;
        // When the overlay is already fully opaque, for example after a scene change or another
        // overlay step, only the text is replaced.
        if(chernotaTxt.getAlpha() != 1.0f) {
            chernotaTxt.animate().alpha(1.0f).setDuration(1000);
        }
        chernotaTxt.setText(str);
    }

    /**
     * Enters a choice screen. It hides the dialogue and name, shows the two answer buttons, and
     * blocks taps on clickscreen. With backAllowed false and viborBackAllowed true, back only
     * works through the viborBackAllowed path in txtBack. otvet1txt and otvet2txt are string ids
     * for the button labels.
     */
    public void otklEkran(int pers, int otvet1txt, int otvet2txt) {
        // Uses the same fade as dialogueSwitch, so characters[pers] stays visible while the
        // dialogue text and name fade out.
        for (int i = 0; i < characters.length; i++) {
            if(i != pers) {
                characters[i].animate().alpha(0f).setDuration(400);
            } else {
                characters[pers].animate().alpha(1f).setDuration(400);
            }
        }
        backAllowed = false;
        viborBackAllowed = true;
        // The name is set even though it is about to fade, so it is already right when vklEkran
        // fades it back in.
        imya.setText(characterNames[pers]);
        razgovor.animate().alpha(0.0f).setDuration(500);
        imya.animate().alpha(0.0f).setDuration(500);
        clickable = false;

        otvet1.setText(otvet1txt);
        otvet2.setText(otvet2txt);
        // Only the alpha changes here; the buttons stay unclickable until the delayed task in
        // changeStory sets their listeners.
        otvet1.animate().alpha(1.0f).setDuration(500);
        otvet2.animate().alpha(1f).setDuration(500);
    }

    /**
     * Leaves a choice screen. It hides and disables the answer buttons, fades the dialogue and
     * name back in, and re-enables taps. It is called in three cases: from an answer click (moving
     * forward), from txtBack on the choice screen, and from changeStory redrawing the line after a
     * choice while stepping back.
     */
    public void vklEkran(){
        // Going forward, backAllowed is left false as otklEkran set it, so back stays blocked on
        // the line after a choice until the next step restores it.
        if(movingForward){
            viborBackAllowed = false;
        } else {
            // Going backward, the result depends on the caller. From txtBack on the choice screen
            // viborBackAllowed is still true, so back stays allowed. From changeStory at steps 16,
            // 213 or 259 it is already false, so back is blocked.
            backAllowed = true;
            if(viborBackAllowed == false) {
                backAllowed = false;
            }
            viborBackAllowed = false;
        }
        otvet1.animate().alpha(0.0f).setDuration(500);
        otvet2.animate().alpha(0.0f).setDuration(500);
        // Undoes the clickability that setOnClickListener turned on, so the old listeners cannot
        // fire until the next choice arms the buttons again.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1.0f).setDuration(500);
        imya.animate().alpha(1.0f).setDuration(500);
        clickable = true;
    }


    /**
     * Passes a background mode to Particle1's static drawMode and sets its static firstGeneration
     * flag on every call, even when the mode is unchanged.
     */
    private void changeBackAnim(int mode){
        if(Particle1.drawMode != mode) {
            Particle1.drawMode = mode;
        }
        Particle1.firstGeneration = true;
    }

    /**
     * Runs a timed scene change. It immediately raises chernotaTxt and blocks taps and
     * choice-back. After 1000 ms it advances dalee1 when moving forward, shows line txt for pers,
     * sets the background and its mode, and may show an ad. After 1500 ms it fades the overlay and
     * allows taps again. changeStory is not called, so the step reached this way is rendered only
     * by the dialogueSwitch here.
     */
    private void changeScene(int fromScene, int toScene, int pers, int txt){
        // Going back replays the transition but stays on fromScene. Example: stepping back onto
        // step 70 gives toScene = office1day, so the mode is 2.
        if(!movingForward){
            toScene = fromScene;
        }
        int modeScene;
        // Maps the target drawable to a mode for changeBackAnim; any drawable not listed gives 0.
        if(toScene == R.drawable.appartment){
            modeScene = 1;
        } else if(toScene == R.drawable.office1day || toScene == R.drawable.cafeoffice) {
            modeScene = 2;
        } else if(toScene == R.drawable.krisha || toScene == R.drawable.office1night) {
            modeScene = 3;
        } else if(toScene == R.drawable.fastfood || toScene == R.drawable.sklad || toScene == R.drawable.lift || toScene == R.drawable.conferenceroom) {
            modeScene = 4;
        } else {
            modeScene = 0;
        }
        // The anonymous classes below can capture only effectively final locals, and toScene may
        // be reassigned above, so copies are taken here.
        int finalToScene = toScene;
        int finalModeScene = modeScene;
        chernotaTxt.animate().alpha(1.0f).setDuration(1000);
        clickable = false;
        // With clickable also false, txtBack's condition fails for the whole transition.
        viborBackAllowed = false;

        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // movingForward is read when the task runs, 1000 ms later, not when
                        // changeScene was called.
                        if(movingForward)
                            dalee1++;
                        dialogueSwitch(pers, txt);
                        background.setBackgroundResource(finalToScene);
                        changeBackAnim(finalModeScene);
                        // show5secAd also requires showAd, which the scene-change steps set just
                        // before calling changeScene.
                        if(adoffbuy!=1)
                        show5secAd();
                    }
                });
            }
        }, 1000);
        // Because the two timers are separate, the overlay stays up for the 500 ms between the
        // scene swap and its fade-out, and taps return only after the fade starts.
        chernotaTimerLong.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chernotaTxt.animate().alpha(0.0f).setDuration(1000);
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }

    /**
     * Ends the chapter. It turns off taps, back and choice-back, makes txtBack unclickable and
     * fades in chapterEndLayout showing txtEnd. From then on, vmenuEndButton, the nazad button and
     * the system back key, which all call nazad, are the ways out.
     */
    private void konecGlavi(int txtEnd){
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        txtBack.setClickable(false);
        textEndChapter.setText(txtEnd);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1.0f).setDuration(1000);
    }

    /**
     * Re-applies the immersive flags each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }
    /**
     * Sticky immersive fullscreen: the status and navigation bars are hidden with the layout drawn
     * behind them, and a swipe brings them back only for a moment.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows an interstitial from the network chosen by locale, and only while showAd is true.
     * Yandex also needs yandexAdLoaded, and the listener in loadYandexAd clears the flags and
     * reloads. Google needs a loaded mInterstitialAd, and the callback set just before show
     * reloads and clears showAd. When no ad is ready, showAd stays true until a later show
     * succeeds.
     */
    private void show5secAd() {
        if (locale.getLanguage().equals("ru")) {
            if (yandexAdLoaded == true && showAd == true) {
                mInterstitialAdYan.show();
            }
            Log.d("TAG", "show5secAd: yandex");
        }
        else {
            if (showAd == true) {
                if (mInterstitialAd != null) {
                    // Set before each show. On dismissal it reloads, unless adoffbuy is 1, and
                    // clears showAd, so no further ad shows until the next scene-change step sets
                    // it again.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if(adoffbuy!=1)
                            loadAd5sec();
                            showAd = false;
                        }
                    });
                    mInterstitialAd.show(this);
                }
            }
        }
    }

    /**
     * Requests a Google interstitial asynchronously. mInterstitialAd holds the ad on success and
     * is set to null on failure, which makes show5secAd skip the show.
     */
    private void loadAd5sec() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new com.google.android.gms.ads.AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        Log.d("TAG", "loadError");
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The reference stays set after show5secAd uses it, until the reload
                        // started from the dismissal callback replaces or clears it.
                        mInterstitialAd = interstitialAd;
                        Log.d("TAG", "loaded");
                    }
                });
    }

    /**
     * Opens Urovni and finishes this activity; dalee1 and the answers are gone unless step 345
     * already saved them.
     */
    private void nazad(){
        Intent i=new Intent(this, Urovni.class);
        startActivity(i);
        finish();
    }

    /**
     * Creates a new Yandex interstitial on each call and starts loading it with the shared
     * adRequestYan; the listener reports readiness through yandexAdLoaded. It is called again from
     * onAdShown and onAdDismissed, so a new ad starts loading right after one is used.
     */
    private void loadYandexAd(){
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        mInterstitialAdYan.setAdUnitId("R-M-0000000-0");
        mInterstitialAdYan.loadAd(adRequestYan);
        mInterstitialAdYan.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                yandexAdLoaded = true;
            }
            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                yandexAdLoaded = false;
            }
            @Override
            public void onAdShown() {
                // Both shown and dismissed reset the flags and start a new load, so showAd is
                // false again before the next scene change.
                yandexAdLoaded = false;
                showAd = false;
                loadYandexAd();
            }
            @Override
            public void onAdDismissed() {
                yandexAdLoaded = false;
                showAd = false;
                loadYandexAd();
            }
            @Override
            public void onImpression(ImpressionData impressionData) {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onLeftApplication() {
            }
            @Override
            public void onReturnedToApplication() {
            }
        });
    }

    /**
     * Cancels the redraw timer and the three shared one-shot timers, so their pending tasks are
     * dropped and nothing more is posted to this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        chernotaTimerLong.cancel();
        chernotaTimerShort.cancel();
        otvetiClickable.cancel();
    }

    /**
     * The system back key leaves the chapter, like the nazad button, instead of stepping back;
     * txtBack is the only way to step back.
     */
    @Override
    public void onBackPressed() {
        //клик кнопки назад
        nazad();
    }
}
