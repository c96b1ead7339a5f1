/*
 * Runs one chapter of a branching story as a single activity. A step counter, dalee1, is moved
 * forward by screen taps and back by an arrow button, and changeStory redraws the screen for
 * whatever value it holds. Each step calls dialogueSwitch for a spoken line, chernotaTxtChange for
 * text on chernotaTxt, otklEkran to offer two answers, or changeScene to swap the background
 * behind a timed fade that itself advances the counter. The flags clickable, backAllowed,
 * viborBackAllowed and movingForward are shared by all of these and decide which input is
 * accepted; movingForward also tells a step whether to restore a sprite image that a later step
 * replaced. The last step saves progress and two of the stored answers to SharedPreferences, and
 * interstitial ads (Yandex for a Russian system language, otherwise AdMob) are offered at scene
 * changes that a step has armed, unless the saved purchase flag is 1.
 */
package game.wolf.firelove;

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
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle: onCreate binds views, wires input, starts the redraw timer and loads ads before
 * drawing step 0, and onDestroy cancels all four timers; everything else runs from taps, the back
 * arrow, answer buttons and timer callbacks posted to the UI thread.
 */
public class Story2 extends AppCompatActivity {

    Button nazad;
    /**
     * Current story step, 0 to 341. Taps raise it by one and the back arrow lowers it by one,
     * clamped at 0; answer buttons and changeScene's timer also raise it, and the scene-change and
     * skip steps adjust it again so it rests on a neighbouring value, for example a change started
     * at 39 rests on 40.
     */
    int dalee1 = 0;
    /**
     * Armed at steps 38, 113, 160 and 260, just before scene changes; show5secAd needs it true and
     * the ad callbacks clear it after a show, so an ad that never showed leaves it armed for the
     * next scene change.
     */
    boolean showAd;
    ImageView empty, anna, eva, david, maykl;
    /**
     * Sprite views indexed by speaker number in the same order as characterNames. The initializer
     * copies fields that are still null, so every entry is null until onCreate fills it from the
     * layout.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl};
    /**
     * Name label per speaker index, put into imya by dialogueSwitch and otklEkran; index 0 shows
     * R.string.tochki with the view bound to R.id.empty.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl};
    /**
     * Direction of the last move: true after a tap, false after the back arrow. Steps use it to
     * restore a replaced sprite image, and changeScene uses it to pick which background to show
     * and whether to advance the counter.
     */
    boolean movingForward;
    /**
     * Gate for forward taps and, together with backAllowed, for the back arrow; cleared while a
     * choice is open, during the first 1.5 seconds of a scene change, and at the chapter end.
     */
    boolean clickable;
    /**
     * True only between otklEkran and the next vklEkran, changeScene or konecGlavi, that is while
     * two answers are on screen; it lets the back arrow close the choice even though clickable is
     * false.
     */
    boolean viborBackAllowed;
    /**
     * Cleared when a choice opens and left false after the answer, so the back arrow can't return
     * into an answered choice; steps 99, 112, 121 and 324 set it true one step past each answer.
     * While it is false the back arrow buzzes instead.
     */
    boolean backAllowed;
    ImageView txtBack;
    RelativeLayout background;
    RelativeLayout chapterEndLayout;
    TextView textEndChapter;
    TextView vmenuEndButton;
    TextView razgovor;
    TextView imya;
    TextView chernotaTxt;
    /**
     * Purchase flag from the SaveAds preferences; the value 1 skips both loading and showing ads.
     */
    SharedPreferences saveIntForAdOff;
    int adoffbuy;
    View clickscreen;
    ImageView chernotaBackground;
    /**
     * Progress store; the editor is kept so the last step can write several keys and apply once.
     */
    SharedPreferences saveInt;
    SharedPreferences.Editor editor;
    /**
     * Highest finished chapter, read at start; the last step raises it to 2 but never lowers it.
     */
    int lvlCompleted;
    /**
     * Read from Save at start; the last step copies vibor2 and vibor4 into them only when both are
     * still 0.
     */
    int davidPonimayuBivaet, mayklNravlus;
    /**
     * Answers picked at the choices on steps 110, 119 and 322: 1 for the first button, 2 for the
     * second, 0 until answered. They choose which line steps 111, 120 and 323 show when those are
     * reached by the back arrow.
     */
    int vibor2 = 0, vibor3 = 0, vibor4 = 0;
    /**
     * Gives a 250 ms buzz when the back arrow is refused.
     */
    Vibrator vbr;

    Button otvet1, otvet2;
    /**
     * Set by chernotaTxtChange; dialogueSwitch fades chernotaTxt out only when this is set, so a
     * fade started by changeScene is left to changeScene's own timer.
     */
    boolean chernotaOn;
    /**
     * Each java.util.Timer runs its tasks on its own background thread, so every task hops to the
     * UI thread before touching views. The short timer fires the scene swap at 1000 ms and the
     * long one ends the fade at 1500 ms.
     */
    Timer chernotaTimerLong = new Timer();
    Timer chernotaTimerShort = new Timer();
    /**
     * Redraw period in milliseconds: 1000 / 16 gives about 62 redraws of clickscreen and particle1
     * per second.
     */
    private static final long TIMER_INTERVAL = 16;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted by the
     * redraw timer run there.
     */
    private Handler handler = new Handler();
    /**
     * Runs the one-second delayed wiring of the answer buttons for each choice.
     */
    Timer otvetiClickable = new Timer();
    /**
     * Redraw timer, started in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    /**
     * System locale, read from Resources.getSystem() rather than the app's own configuration;
     * language "ru" selects Yandex ads and any other selects AdMob.
     */
    Locale locale;
    /**
     * Last AdMob interstitial loaded, or null after a failed load.
     */
    private InterstitialAd mInterstitialAd;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * Set by the Yandex listener on load and cleared on failure, show and dismiss; show5secAd
     * reads it before showing.
     */
    boolean yandexAdLoaded;
    /**
     * One request object reused by every Yandex load.
     */
    final AdRequest adRequestYan = new AdRequest.Builder().build();


    /**
     * Redrawn every TIMER_INTERVAL together with clickscreen.
     */
    private View particle1;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story2);
        nazad = findViewById(R.id.nazadvmenu);
        nazad.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                nazad();
            }
        });
        // A second way out of the chapter, also through nazad.
        vmenuEndButton = findViewById(R.id.vmenuEndButton);
        vmenuEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nazad();
            }
        });
        // Hides the system bars at once; onWindowFocusChanged repeats this whenever the window
        // regains focus.
        hideSystemUI();


        timer = new Timer();

        particle1 = findViewById(R.id.particle1);

        // Starts immediately and repeats every TIMER_INTERVAL ms until onDestroy cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post queues the redraw on the main thread, so even the first one runs after
                // onCreate returns, when clickscreen, assigned further down, is already set.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        }, 0, TIMER_INTERVAL);
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        vbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        // Ads are loaded only without the purchase, with the network picked by language the same
        // way show5secAd picks it.
        if (adoffbuy != 1) {
            if (locale.getLanguage().equals("ru")) loadYandexAd();
            else loadAd5sec();
        }
        if (adoffbuy != 1) {
            loadAd5sec();
        }
        // Defaults of 0 mean no chapter finished and no saved answers.
        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();
        lvlCompleted = saveInt.getInt("lvlCompleted", 0);
        davidPonimayuBivaet = saveInt.getInt("davidPonimayuBivaet", 0);
        mayklNravlus = saveInt.getInt("mayklNravlus", 0);
        clickscreen = findViewById(R.id.clickscreen);
        razgovor = findViewById(R.id.razgovor);
        chernotaBackground = findViewById(R.id.chernotaBackground);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);
        background = findViewById(R.id.background);
        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);
        // Same order as characterNames, so a speaker number indexes both arrays.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);
        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // Answer buttons start disabled; setOnClickListener in the delayed choice wiring makes
        // them clickable, and vklEkran disables them again after each answer.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        // Starting state: taps and back allowed, no choice open, no ad armed.
        movingForward = true;
        clickable = true;
        viborBackAllowed = false;
        backAllowed = true;
        showAd = false;
        chernotaOn = false;
        txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works during normal reading, or while a choice is open, when clickable is
                // false but viborBackAllowed is true.
                if ((clickable && backAllowed) || viborBackAllowed) {
                    movingForward = false;
                    dalee1--;
                    // Closes an open choice before redrawing; because movingForward is already
                    // false, vklEkran sets backAllowed true so the player can keep going back.
                    // Example: back at step 97 closes the choice and changeStory draws step 96.
                    if (viborBackAllowed) vklEkran();
                    // Clamp, so a back tap at step 0 redraws step 0 instead of reaching -1.
                    if (dalee1 < 0) dalee1 = 0;
                    changeStory();
                }
                else {
                    // Buzzes only when backAllowed is the reason for refusal; during a scene
                    // change clickable alone is false, and the tap is dropped silently.
                    if (!backAllowed){
                        vbr.vibrate(250);
                    }
                }
                Log.d("TAG", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
            }
        });
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event received while clickable advances one step; returning false
                // hands the event on to the view's own touch handling.
                if (clickable) {
                    movingForward = true;
                    dalee1++;
                    changeStory();
                }
                Log.d("TAG2", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
                return false;
            }
        });
        // Step 0 is drawn directly instead of through changeStory, then particle mode 1 is set,
        // the same mode changeScene picks for the appartment background.
        chernotaTxtChange(R.string.story2_black_0);

        changeBackAnim(1);

    }

    /********** начало главной части кода ********************************************************************************************************************************/
    private void changeStory() {
        if (dalee1 == 0) {
            chernotaTxtChange(R.string.story2_black_0);
        }
        if (dalee1 == 1) {
            // Resets particle mode 1 each time step 1 is drawn, in either direction.
            changeBackAnim(1);
            dialogueSwitch(0, R.string.story2_1_raskaz);
        }
        if (dalee1 == 2) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_2_anna);
        }
        if (dalee1 == 3) {
            // Going forward from 2 the sprite already shows anna_grust; coming back from 4, which
            // switched it to anna_obich, this puts anna_grust back. Every later step that restores
            // an image only when movingForward is false follows this pattern for the next step's
            // image change.
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story2_3_anna);
        }
        if (dalee1 == 4) {
            // Set unconditionally, so it is right both forward from 3 and back from 5; step 5
            // restores it when coming back from 6.
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_4_anna);
        }
        if (dalee1 == 5) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story2_5_anna);
        }
        if (dalee1 == 6) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_6_anna);
        }
        if (dalee1 == 7) {
            dialogueSwitch(1, R.string.story2_7_anna);
        }

        if (dalee1 == 8) {
            dialogueSwitch(0, R.string.story2_8_raskaz);
        }

        if (dalee1 == 9) {
            dialogueSwitch(1, R.string.story2_9_anna);
        }

        if (dalee1 == 10) {
            dialogueSwitch(1, R.string.story2_10_anna);
        }

        if (dalee1 == 11) {
            dialogueSwitch(1, R.string.story2_11_anna);
        }

        if (dalee1 == 12) {
            dialogueSwitch(1, R.string.story2_12_anna);
        }

        if (dalee1 == 13) {
            // Steps 13 and 14 each set chernotaBackground's own state, out at 13 and in at 14,
            // over 400 ms, so either direction ends with the right overlay.
            chernotaBackground.animate().alpha(0).setDuration(400);
            dialogueSwitch(0, R.string.story2_13_raskaz);
        }

        if (dalee1 == 14) {
            if (!movingForward) {
                // Restores the image step 15 replaces with anna_grust.
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            chernotaBackground.animate().alpha(1).setDuration(400);
            dialogueSwitch(0, R.string.story2_14_raskaz);
        }

        if (dalee1 == 15) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_15_anna);
        }

        if (dalee1 == 16) {
            dialogueSwitch(1, R.string.story2_16_anna);
        }

        if (dalee1 == 17) {
            dialogueSwitch(1, R.string.story2_17_anna);
        }

        if (dalee1 == 18) {
            dialogueSwitch(1, R.string.story2_18_anna);
        }

        if (dalee1 == 19) {
            dialogueSwitch(1, R.string.story2_19_anna);
        }

        if (dalee1 == 20) {
            dialogueSwitch(1, R.string.story2_20_anna);
        }

        if (dalee1 == 21) {
            dialogueSwitch(1, R.string.story2_21_anna);
        }

        if (dalee1 == 22) {
            dialogueSwitch(1, R.string.story2_22_anna);
        }

        if (dalee1 == 23) {
            dialogueSwitch(0, R.string.story2_23_raskaz);
        }

        if (dalee1 == 24) {
            dialogueSwitch(0, R.string.story2_24_raskaz);
        }

        if (dalee1 == 25) {
            dialogueSwitch(1, R.string.story2_25_anna);
        }

        if (dalee1 == 26) {
            dialogueSwitch(1, R.string.story2_26_anna);
        }

        if (dalee1 == 27) {
            dialogueSwitch(1, R.string.story2_27_anna);
        }

        if (dalee1 == 28) {
            dialogueSwitch(1, R.string.story2_28_anna);
        }

        if (dalee1 == 29) {
            dialogueSwitch(1, R.string.story2_29_anna);
        }

        if (dalee1 == 30) {
            dialogueSwitch(1, R.string.story2_30_anna);
        }

        if (dalee1 == 31) {
            dialogueSwitch(1, R.string.story2_31_anna);
        }

        if (dalee1 == 32) {
            dialogueSwitch(1, R.string.story2_32_anna);
        }

        if (dalee1 == 33) {
            // Restores anna_grust when coming back from 34, which switches to anna_obich.
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story2_33_anna);
        }

        if (dalee1 == 34) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_34_anna);
        }

        if (dalee1 == 35) {
            dialogueSwitch(1, R.string.story2_35_anna);
        }

        if (dalee1 == 36) {
            dialogueSwitch(1, R.string.story2_36_anna);
        }

        if (dalee1 == 37) {
            dialogueSwitch(1, R.string.story2_37_anna);
        }

        if (dalee1 == 38) {
            // Arms an ad for the scene change the next tap starts at step 39.
            showAd = true;
            dialogueSwitch(1, R.string.story2_38_anna);
        }

        if (dalee1 == 39) {
            // Scene change from appartment to office1day. Forward, changeScene's timer moves the
            // counter to 40 after one second, so the next tap reaches 41. Back from a resting 40,
            // the overlay returns and changeScene shows appartment again without advancing,
            // leaving the counter at 39.
            if (movingForward) chernotaBackground.animate().alpha(0).setDuration(1500);
            else chernotaBackground.animate().alpha(1).setDuration(1500);
            // Clears leftover text, since changeScene fades chernotaTxt in during the swap.
            chernotaTxt.setText(R.string.empty);
            changeScene(R.drawable.appartment, R.drawable.office1day, 0, R.string.tochki);
        }

        if (dalee1 == 40) {
            // Back from 41 this undoes the office1day swap and the decrement leaves the counter at
            // 39, so the next back tap goes to 38. Forward from a resting 39 it replays the
            // forward change instead, which again ends with the counter at 40.
            if (!movingForward) chernotaBackground.animate().alpha(1).setDuration(1500);
            else chernotaBackground.animate().alpha(0).setDuration(1500);
            chernotaTxt.setText(R.string.empty);
            changeScene(R.drawable.appartment, R.drawable.office1day, 0, R.string.tochki);
            dalee1--;
        }

        if (dalee1 == 41) {
            // Restores anna_obich when coming back from 42, which switches to anna_grust.
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(0, R.string.story2_41_raskaz);
        }

        if (dalee1 == 42) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_42_anna);
        }

        if (dalee1 == 43) {
            dialogueSwitch(1, R.string.story2_43_anna);
        }

        if (dalee1 == 44) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story2_44_anna);
        }

        if (dalee1 == 45) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_45_anna);
        }

        if (dalee1 == 46) {
            dialogueSwitch(1, R.string.story2_46_anna);
        }

        if (dalee1 == 47) {
            dialogueSwitch(1, R.string.story2_47_anna);
        }

        if (dalee1 == 48) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(0, R.string.story2_48_raskaz);
        }

        if (dalee1 == 49) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_49_anna);
        }

        if (dalee1 == 50) {
            dialogueSwitch(1, R.string.story2_50_anna);
        }

        if (dalee1 == 51) {
            // First line of speaker 2; dialogueSwitch hides sprite 1 while speaker 2 talks, so the
            // anna images set earlier keep applying whenever speaker 1 returns.
            dialogueSwitch(2, R.string.story2_51_eva);
        }

        if (dalee1 == 52) {
            dialogueSwitch(2, R.string.story2_52_eva);
        }

        if (dalee1 == 53) {
            // Restores anna_radost, which step 54 replaces with anna_grust.
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(2, R.string.story2_53_eva);
        }

        if (dalee1 == 54) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_54_anna);
        }

        if (dalee1 == 55) {
            dialogueSwitch(1, R.string.story2_55_anna);
        }

        if (dalee1 == 56) {
            dialogueSwitch(1, R.string.story2_56_anna);
        }

        if (dalee1 == 57) {
            dialogueSwitch(1, R.string.story2_57_anna);
        }

        if (dalee1 == 58) {
            dialogueSwitch(2, R.string.story2_58_eva);
        }

        if (dalee1 == 59) {
            dialogueSwitch(1, R.string.story2_59_anna);
        }

        if (dalee1 == 60) {
            dialogueSwitch(2, R.string.story2_60_eva);
        }

        if (dalee1 == 61) {
            dialogueSwitch(2, R.string.story2_61_eva);
        }

        if (dalee1 == 62) {
            dialogueSwitch(2, R.string.story2_62_eva);
        }

        if (dalee1 == 63) {
            // Restores anna_grust, which step 64 replaces with anna_radost.
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(2, R.string.story2_63_eva);
        }

        if (dalee1 == 64) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_64_anna);
        }

        if (dalee1 == 65) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_65_anna);
        }

        if (dalee1 == 66) {
            dialogueSwitch(2, R.string.story2_66_eva);
        }

        if (dalee1 == 67) {
            dialogueSwitch(1, R.string.story2_67_anna);
        }

        if (dalee1 == 68) {
            dialogueSwitch(1, R.string.story2_68_anna);
        }

        if (dalee1 == 69) {
            dialogueSwitch(2, R.string.story2_69_eva);
        }

        if (dalee1 == 70) {
            // Scene change from office1day to conferenceroom. Forward, the timer raises the
            // counter to 71; back from 71 this shows office1day again and the counter stays at 70.
            chernotaTxt.setText(R.string.empty);
            changeScene(R.drawable.office1day, R.drawable.conferenceroom, 0, R.string.tochki);
        }
        // Back from 72 this only redraws the empty line and keeps the scene. Forward from a
        // resting 70, the decrement undoes the tap so the change replays and ends at 71 again.
        if (dalee1 == 71) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                chernotaTxt.setText(R.string.empty);
                changeScene(R.drawable.office1day, R.drawable.conferenceroom, 0, R.string.tochki);
            }
        }
        if (dalee1 == 72) {
            dialogueSwitch(0, R.string.story2_72_raskaz);
        }

        if (dalee1 == 73) {
            dialogueSwitch(0, R.string.story2_73_raskaz);
        }

        if (dalee1 == 74) {
            dialogueSwitch(0, R.string.story2_74_raskaz);
        }

        if (dalee1 == 75) {
            // First line of speaker 4; the names index 3 and 4 come from characterNames.
            dialogueSwitch(4, R.string.story2_75_maykl);
        }

        if (dalee1 == 76) {
            dialogueSwitch(4, R.string.story2_76_maykl);
        }

        if (dalee1 == 77) {
            dialogueSwitch(4, R.string.story2_77_maykl);
        }

        if (dalee1 == 78) {
            dialogueSwitch(4, R.string.story2_78_maykl);
        }

        if (dalee1 == 79) {
            dialogueSwitch(4, R.string.story2_79_maykl);
        }

        if (dalee1 == 80) {
            dialogueSwitch(4, R.string.story2_80_maykl);
        }

        if (dalee1 == 81) {
            // Sets sprite 3's first image in this chapter; step 91 restores it when coming back
            // from 92.
            characters[3].setImageResource(R.drawable.david_zlost);
            dialogueSwitch(3, R.string.story2_81_david);
        }

        if (dalee1 == 82) {
            dialogueSwitch(3, R.string.story2_82_david);
        }

        if (dalee1 == 83) {
            dialogueSwitch(3, R.string.story2_83_david);
        }

        if (dalee1 == 84) {
            dialogueSwitch(3, R.string.story2_84_david);
        }

        if (dalee1 == 85) {
            dialogueSwitch(4, R.string.story2_85_maykl);
        }

        if (dalee1 == 86) {
            dialogueSwitch(4, R.string.story2_86_maykl);
        }

        if (dalee1 == 87) {
            dialogueSwitch(4, R.string.story2_87_maykl);
        }

        if (dalee1 == 88) {
            dialogueSwitch(1, R.string.story2_88_anna);
        }

        if (dalee1 == 89) {
            dialogueSwitch(1, R.string.story2_89_anna);
        }

        if (dalee1 == 90) {
            dialogueSwitch(1, R.string.story2_90_anna);
        }

        if (dalee1 == 91) {
            if (!movingForward) {
                // Restores david_zlost, which step 92 replaces with david_radost.
                characters[3].setImageResource(R.drawable.david_zlost);
            }
            dialogueSwitch(4, R.string.story2_91_maykl);
        }

        if (dalee1 == 92) {
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story2_92_david);
        }

        if (dalee1 == 93) {
            dialogueSwitch(3, R.string.story2_93_david);
        }

        if (dalee1 == 94) {
            dialogueSwitch(3, R.string.story2_94_david);
        }

        if (dalee1 == 95) {
            if (!movingForward) {
                // Restores david_radost, which step 96 replaces with david_obich.
                characters[3].setImageResource(R.drawable.david_radost);
            }
            dialogueSwitch(1, R.string.story2_95_anna);
        }

        if (dalee1 == 96) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story2_96_david);
        }

        if (dalee1 == 97) {
            // Opens a choice for speaker 1 and blocks taps. The answers become tappable only when
            // the one-second task installs their listeners, and only if the choice is still open
            // then; backing out within that second leaves them disabled.
            otklEkran(1, R.string.story2_97_anna_vibor1, R.string.story2_97_anna_vibor2);
            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The player has already closed the choice with the back arrow, so the
                            // buttons stay disabled.
                            if (!viborBackAllowed) return;
                            // setOnClickListener also makes the button clickable again after
                            // vklEkran disabled it.
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The answer advances the counter itself instead of calling
                                    // changeStory; the equality check draws step 98 only when the
                                    // counter moved from 97 to 98.
                                    dalee1++;
                                    if (dalee1 == 98) {
                                        vklEkran();
                                        dialogueSwitch(0, R.string.story2_98_raskaz);
                                    }
                                }
                            });
                            // Both answers here lead to the same line and store nothing.
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    if (dalee1 == 98) {
                                        vklEkran();
                                        dialogueSwitch(0, R.string.story2_98_raskaz);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }

        // Through changeStory this step is only reached by the back arrow from 99, since taps are
        // off while the choice at 97 is open. vklEkran then finds no open choice and leaves
        // backAllowed false, so the choice can't be reopened.
        if (dalee1 == 98) {
            vklEkran();
            dialogueSwitch(0, R.string.story2_98_raskaz);
        }

        if (dalee1 == 98) {
            vklEkran();
            dialogueSwitch(0, R.string.story2_98_raskaz);
        }

        if (dalee1 == 99) {
            // One step past the answer, back navigation works again; going back from here to 98
            // turns it off once more.
            backAllowed = true;
            dialogueSwitch(0, R.string.story2_99_raskaz);
        }

        if (dalee1 == 100) {
            // Steps 100 to 104 put text on chernotaTxt over the dialogue box, which keeps its
            // previous line; the next dialogueSwitch, at 105, fades chernotaTxt out because
            // chernotaOn is set.
            chernotaTxtChange(R.string.story2_100_black);
        }

        if (dalee1 == 101) {
            chernotaTxtChange(R.string.story2_101_black);
        }

        if (dalee1 == 102) {
            chernotaTxtChange(R.string.story2_102_black);
        }

        if (dalee1 == 103) {
            chernotaTxtChange(R.string.story2_103_black);
        }

        if (dalee1 == 104) {
            chernotaTxtChange(R.string.story2_104_black);
        }

        if (dalee1 == 105) {
            if (!movingForward) {
                // Restores david_obich, which step 107 replaces with david_smush.
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(0, R.string.story2_105_raskaz);
        }

        if (dalee1 == 106) {
            dialogueSwitch(0, R.string.story2_106_raskaz);
        }

        if (dalee1 == 107) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story2_107_david);
        }

        if (dalee1 == 108) {
            dialogueSwitch(3, R.string.story2_108_david);
        }

        if (dalee1 == 109) {
            dialogueSwitch(3, R.string.story2_109_david);
        }

        if (dalee1 == 110) {
            characters[1].setImageResource(R.drawable.anna_obich);
            // Sets sprite 1 before opening the choice; the answer is kept in vibor2 and saved at
            // the last step.
            otklEkran(1, R.string.story2_110_anna_vibor1, R.string.story2_110_anna_vibor2);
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
                                    dalee1++;
                                    // vibor2 is set before the check, so the answer is kept both
                                    // for the redraw at 111 and for the save at 341.
                                    vibor2 = 1;
                                    if (dalee1 == 111) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story2_111_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    vibor2 = 2;
                                    if (dalee1 == 111) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story2_111_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Reached through changeStory only by the back arrow from 112; vibor2 picks the same line
        // the answer drew, and vklEkran keeps back navigation off.
        if (dalee1 == 111) {
            if (vibor2 == 1) {
                vklEkran();
                dialogueSwitch(1, R.string.story2_111_anna_1);
            }
            if (vibor2 == 2) {
                vklEkran();
                dialogueSwitch(1, R.string.story2_111_anna_2);
            }
        }

        if (dalee1 == 112) {
            // Back navigation works again one step past the answer.
            backAllowed = true;
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story2_112_david);
        }

        if (dalee1 == 113) {
            // Arms an ad for the scene change at 114.
            showAd = true;
            dialogueSwitch(1, R.string.story2_113_anna);
        }

        if (dalee1 == 114) {
            chernotaTxt.setText(R.string.empty);
            // Scene change to cafeoffice, particle mode 2; back from 115 shows conferenceroom
            // again with mode 4 and leaves the counter at 114.
            changeScene(R.drawable.conferenceroom, R.drawable.cafeoffice, 0, R.string.tochki);
        }

        if (dalee1 == 115) {
            if (!movingForward) {
                // Same handling as step 71: back from 116 only redraws the empty line, while
                // forward from a resting 114 replays the change.
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                chernotaTxt.setText(R.string.empty);
                changeScene(R.drawable.conferenceroom, R.drawable.cafeoffice, 0, R.string.tochki);
            }
        }

        if (dalee1 == 116) {
            dialogueSwitch(0, R.string.story2_116_raskaz);
        }

        if (dalee1 == 117) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story2_117_david);
        }

        if (dalee1 == 118) {
            dialogueSwitch(3, R.string.story2_118_david);
        }

        if (dalee1 == 119) {
            // Answer kept in vibor3, which only picks the line at 120; the last step does not save
            // it.
            otklEkran(1, R.string.story2_119_anna_vibor1, R.string.story2_119_anna_vibor2);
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
                                    dalee1++;
                                    vibor3 = 1;
                                    if (dalee1 == 120) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story2_120_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    vibor3 = 2;
                                    if (dalee1 == 120) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story2_120_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Reached through changeStory only by the back arrow from 121; vibor3 picks the matching
        // line.
        if (dalee1 == 120) {
            if (vibor3 == 1) {
                vklEkran();
                dialogueSwitch(1, R.string.story2_120_anna_1);
            }
            if (vibor3 == 2) {
                vklEkran();
                dialogueSwitch(1, R.string.story2_120_anna_2);
            }
        }
        if (dalee1 == 121) {
            // Back navigation works again one step past the answer.
            backAllowed = true;
            dialogueSwitch(3, R.string.story2_121_david);
        }

        if (dalee1 == 122) {
            // Text on chernotaTxt for 122 and 123; dialogueSwitch at 124 fades it out.
            chernotaTxtChange(R.string.story2_122_black);
        }

        if (dalee1 == 123) {
            if (!movingForward) {
                // Restores david_obich, which step 125 replaces with david_smush.
                characters[3].setImageResource(R.drawable.david_obich);
            }
            chernotaTxtChange(R.string.story2_123_black);
        }

        if (dalee1 == 124) {
            dialogueSwitch(0, R.string.story2_124_raskaz);
        }

        if (dalee1 == 125) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story2_125_david);
        }

        if (dalee1 == 126) {
            dialogueSwitch(3, R.string.story2_126_david);
        }

        if (dalee1 == 127) {
            dialogueSwitch(3, R.string.story2_127_david);
        }

        if (dalee1 == 128) {
            dialogueSwitch(3, R.string.story2_128_david);
        }

        if (dalee1 == 129) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_129_anna);
        }

        if (dalee1 == 130) {
            dialogueSwitch(1, R.string.story2_130_anna);
        }

        if (dalee1 == 131) {
            dialogueSwitch(3, R.string.story2_131_david);
        }

        if (dalee1 == 132) {
            dialogueSwitch(1, R.string.story2_132_anna);
        }

        if (dalee1 == 133) {
            dialogueSwitch(3, R.string.story2_133_david);
        }

        if (dalee1 == 134) {
            dialogueSwitch(0, R.string.story2_134_raskaz);
        }

        if (dalee1 == 135) {
            if (!movingForward) {
                // Restores anna_radost, which step 137 replaces with anna_obich.
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(0, R.string.story2_135_raskaz);
        }

        if (dalee1 == 136) {
            dialogueSwitch(3, R.string.story2_136_david);
        }

        if (dalee1 == 137) {
            if (!movingForward) {
                // Restores david_smush, which step 139 replaces with david_obich, while this step
                // changes sprite 1 to anna_obich.
                characters[3].setImageResource(R.drawable.david_smush);
            }
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_137_anna);
        }

        if (dalee1 == 138) {
            dialogueSwitch(0, R.string.story2_138_raskaz);
        }

        if (dalee1 == 139) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(0, R.string.story2_139_raskaz);
        }

        if (dalee1 == 140) {
            dialogueSwitch(0, R.string.story2_140_raskaz);
        }

        if (dalee1 == 141) {
            dialogueSwitch(3, R.string.story2_141_david);
        }

        if (dalee1 == 142) {
            if (!movingForward) {
                // Restores david_obich, which step 143 replaces with david_smush.
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story2_142_david);
        }

        if (dalee1 == 143) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story2_143_david);
        }

        if (dalee1 == 144) {
            dialogueSwitch(1, R.string.story2_144_anna);
        }

        if (dalee1 == 145) {
            dialogueSwitch(0, R.string.story2_145_raskaz);
        }

        if (dalee1 == 146) {
            dialogueSwitch(1, R.string.story2_146_anna);
        }

        if (dalee1 == 147) {
            dialogueSwitch(1, R.string.story2_147_anna);
        }

        if (dalee1 == 148) {
            chernotaTxt.setText(R.string.empty);
            // Scene change to office1day, particle mode 2; back from 149 shows cafeoffice, also
            // mode 2.
            changeScene(R.drawable.cafeoffice, R.drawable.office1day, 0, R.string.tochki);
        }

        if (dalee1 == 149) {
            if (!movingForward) {
                // Same handling as step 71, for the cafeoffice to office1day change.
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                chernotaTxt.setText(R.string.empty);
                changeScene(R.drawable.cafeoffice, R.drawable.office1day, 0, R.string.tochki);
            }
        }

        if (dalee1 == 150) {
            dialogueSwitch(0, R.string.story2_150_raskaz);
        }

        if (dalee1 == 151) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_151_anna);
        }

        if (dalee1 == 152) {
            dialogueSwitch(1, R.string.story2_152_anna);
        }

        if (dalee1 == 153) {
            dialogueSwitch(1, R.string.story2_153_anna);
        }

        if (dalee1 == 154) {
            dialogueSwitch(1, R.string.story2_154_anna);
        }

        if (dalee1 == 155) {
            dialogueSwitch(1, R.string.story2_155_anna);
        }

        if (dalee1 == 156) {
            dialogueSwitch(1, R.string.story2_156_anna);
        }

        if (dalee1 == 157) {
            dialogueSwitch(1, R.string.story2_157_anna);
        }

        if (dalee1 == 158) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(0, R.string.story2_158_raskaz);
        }

        if (dalee1 == 159) {
            dialogueSwitch(0, R.string.story2_159_raskaz);
        }
        if (dalee1 == 160) {
            // Arms an ad for the scene change at 161, and sets the sprite 1 image that step 169
            // restores.
            showAd = true;
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_160_anna);
        }

        if (dalee1 == 161) {
            chernotaTxt.setText(R.string.empty);
            // Scene change to lift, particle mode 4; back from 162 shows office1day again with
            // mode 2.
            changeScene(R.drawable.office1day, R.drawable.lift, 0, R.string.tochki);
        }

        if (dalee1 == 162) {
            if (!movingForward) {
                // Same handling as step 71, for the office1day to lift change.
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                chernotaTxt.setText(R.string.empty);
                changeScene(R.drawable.office1day, R.drawable.lift, 0, R.string.tochki);
            }
        }

        if (dalee1 == 163) {
            dialogueSwitch(0, R.string.story2_163_raskaz);
        }
        if (dalee1 == 164) {
            dialogueSwitch(1, R.string.story2_164_anna);
        }
        if (dalee1 == 165) {
            dialogueSwitch(4, R.string.story2_165_maykl);
        }
        if (dalee1 == 166) {
            dialogueSwitch(1, R.string.story2_166_anna);
        }
        if (dalee1 == 167) {
            dialogueSwitch(4, R.string.story2_167_maykl);
        }
        if (dalee1 == 168) {
            dialogueSwitch(4, R.string.story2_168_maykl);
        }
        if (dalee1 == 169) {
            if (!movingForward) {
                // Restores anna_radost, which step 170 replaces with anna_obich.
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story2_169_anna);
        }
        if (dalee1 == 170) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_170_anna);
        }
        if (dalee1 == 171) {
            dialogueSwitch(4, R.string.story2_171_maykl);
        }
        if (dalee1 == 172) {
            dialogueSwitch(0, R.string.story2_172_raskaz);
        }
        if (dalee1 == 173) {
            if (!movingForward) {
                // Restores anna_obich, which step 175 replaces with anna_grust.
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story2_173_anna);
        }
        if (dalee1 == 174) {
            dialogueSwitch(4, R.string.story2_174_maykl);
        }
        if (dalee1 == 175) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_175_anna);
        }
        if (dalee1 == 176) {
            dialogueSwitch(4, R.string.story2_176_maykl);
        }
        if (dalee1 == 177) {
            dialogueSwitch(0, R.string.story2_177_raskaz);
        }
        if (dalee1 == 178) {
            dialogueSwitch(1, R.string.story2_178_anna);
        }
        if (dalee1 == 179) {
            dialogueSwitch(4, R.string.story2_179_maykl);
        }
        if (dalee1 == 180) {
            dialogueSwitch(4, R.string.story2_180_maykl);
        }
        if (dalee1 == 181) {
            dialogueSwitch(1, R.string.story2_181_anna);
        }
        if (dalee1 == 182) {
            if (!movingForward) {
                // Restores anna_grust, which step 184 replaces with anna_obich.
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story2_182_anna);
        }
        if (dalee1 == 183) {
            dialogueSwitch(4, R.string.story2_183_maykl);
        }
        if (dalee1 == 184) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_184_anna);
        }
        if (dalee1 == 185) {
            dialogueSwitch(1, R.string.story2_185_anna);
        }
        if (dalee1 == 186) {
            dialogueSwitch(4, R.string.story2_186_maykl);
        }
        if (dalee1 == 187) {
            dialogueSwitch(4, R.string.story2_187_maykl);
        }
        if (dalee1 == 188) {
            if (!movingForward) {
                // Restores anna_obich, which step 190 replaces with anna_radost.
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(4, R.string.story2_188_maykl);
        }
        if (dalee1 == 189) {
            dialogueSwitch(4, R.string.story2_189_maykl);
        }
        if (dalee1 == 190) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_190_anna);
        }
        if (dalee1 == 191) {
            dialogueSwitch(4, R.string.story2_191_maykl);
        }
        if (dalee1 == 192) {
            dialogueSwitch(1, R.string.story2_192_anna);
        }
        if (dalee1 == 193) {
            dialogueSwitch(1, R.string.story2_193_anna);
        }
        if (dalee1 == 194) {
            dialogueSwitch(4, R.string.story2_194_maykl);
        }
        if (dalee1 == 195) {
            dialogueSwitch(4, R.string.story2_195_maykl);
        }
        if (dalee1 == 196) {
            dialogueSwitch(4, R.string.story2_196_maykl);
        }
        if (dalee1 == 197) {
            dialogueSwitch(4, R.string.story2_197_maykl);
        }
        if (dalee1 == 198) {
            dialogueSwitch(4, R.string.story2_198_maykl);
        }
        if (dalee1 == 199) {
            dialogueSwitch(1, R.string.story2_199_anna);
        }
        if (dalee1 == 200) {
            dialogueSwitch(4, R.string.story2_200_maykl);
        }
        if (dalee1 == 201) {
            dialogueSwitch(1, R.string.story2_201_anna);
        }
        if (dalee1 == 202) {
            dialogueSwitch(4, R.string.story2_202_maykl);
        }
        if (dalee1 == 203) {
            dialogueSwitch(0, R.string.story2_203_raskaz);
        }
        if (dalee1 == 204) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_204_anna);
        }
        if (dalee1 == 205) {
            dialogueSwitch(4, R.string.story2_205_maykl);
        }
        if (dalee1 == 206) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_206_anna);
        }
        if (dalee1 == 207) {
            dialogueSwitch(0, R.string.story2_207_raskaz);
        }
        if (dalee1 == 208) {
            dialogueSwitch(0, R.string.story2_208_raskaz);
        }
        if (dalee1 == 209) {
            dialogueSwitch(0, R.string.story2_209_raskaz);
        }
        if (dalee1 == 210) {
            dialogueSwitch(4, R.string.story2_210_maykl);
        }
        if (dalee1 == 211) {
            dialogueSwitch(1, R.string.story2_211_anna);
        }
        if (dalee1 == 212) {
            dialogueSwitch(4, R.string.story2_212_maykl);
        }
        if (dalee1 == 213) {
            dialogueSwitch(1, R.string.story2_213_anna);
        }
        if (dalee1 == 214) {
            dialogueSwitch(1, R.string.story2_214_anna);
        }
        if (dalee1 == 215) {
            dialogueSwitch(4, R.string.story2_215_maykl);
        }
        if (dalee1 == 216) {
            dialogueSwitch(4, R.string.story2_216_maykl);
        }
        if (dalee1 == 217) {
            dialogueSwitch(1, R.string.story2_217_anna);
        }
        if (dalee1 == 218) {
            if (!movingForward) {
                // Restores anna_grust, which step 220 replaces with anna_obich.
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(4, R.string.story2_218_maykl);
        }
        if (dalee1 == 219) {
            dialogueSwitch(0, R.string.story2_219_raskaz);
        }
        if (dalee1 == 220) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_220_anna);
        }
        if (dalee1 == 221) {
            // Going forward, the counter is raised to 222 while this line shows, so the next tap
            // reaches 223; going back it stays at 221. No step is numbered 222.
            if (movingForward) {
                dalee1++;
            }
            dialogueSwitch(0, R.string.story2_221_mama);
        }
        if (dalee1 == 223) {
            // Going back from 224, the counter is lowered to 222 while this line shows, so the
            // next back tap reaches 221.
            if (!movingForward) {
                dalee1--;
            }
            dialogueSwitch(1, R.string.story2_223_anna);
        }
        if (dalee1 == 224) {
            dialogueSwitch(0, R.string.story2_224_mama);
        }
        if (dalee1 == 225) {
            dialogueSwitch(1, R.string.story2_225_anna);
        }
        if (dalee1 == 226) {
            if (!movingForward) {
                // Restores anna_obich, which step 228 replaces with anna_grust.
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story2_226_anna);
        }
        if (dalee1 == 227) {
            dialogueSwitch(0, R.string.story2_227_mama);
        }
        if (dalee1 == 228) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_228_anna);
        }
        if (dalee1 == 229) {
            dialogueSwitch(0, R.string.story2_229_mama);
        }
        if (dalee1 == 230) {
            dialogueSwitch(1, R.string.story2_230_anna);
        }
        if (dalee1 == 231) {
            dialogueSwitch(0, R.string.story2_231_mama);
        }
        if (dalee1 == 232) {
            dialogueSwitch(1, R.string.story2_232_anna);
        }
        if (dalee1 == 233) {
            if (!movingForward) {
                // Restores anna_grust, which step 235 replaces with anna_obich.
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story2_233_anna);
        }
        if (dalee1 == 234) {
            dialogueSwitch(0, R.string.story2_234_mama);
        }
        if (dalee1 == 235) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_235_anna);
        }
        if (dalee1 == 236) {
            dialogueSwitch(0, R.string.story2_236_raskaz);
        }
        if (dalee1 == 237) {
            dialogueSwitch(4, R.string.story2_237_maykl);
        }
        if (dalee1 == 238) {
            dialogueSwitch(1, R.string.story2_238_anna);
        }
        if (dalee1 == 239) {
            dialogueSwitch(4, R.string.story2_239_maykl);
        }
        if (dalee1 == 240) {
            dialogueSwitch(1, R.string.story2_240_anna);
        }
        if (dalee1 == 241) {
            dialogueSwitch(4, R.string.story2_241_maykl);
        }
        if (dalee1 == 242) {
            dialogueSwitch(1, R.string.story2_242_anna);
        }
        if (dalee1 == 243) {
            dialogueSwitch(4, R.string.story2_243_maykl);
        }
        if (dalee1 == 244) {
            dialogueSwitch(1, R.string.story2_244_anna);
        }
        if (dalee1 == 245) {
            dialogueSwitch(4, R.string.story2_245_maykl);
        }
        if (dalee1 == 246) {
            dialogueSwitch(1, R.string.story2_246_anna);
        }
        if (dalee1 == 247) {
            if (!movingForward) {
                // Restores anna_obich, which step 248 replaces with anna_radost.
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story2_247_anna);
        }
        if (dalee1 == 248) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story2_248_anna);
        }
        if (dalee1 == 249) {
            dialogueSwitch(4, R.string.story2_249_maykl);
        }
        if (dalee1 == 250) {
            dialogueSwitch(4, R.string.story2_250_maykl);
        }
        if (dalee1 == 251) {
            dialogueSwitch(0, R.string.story2_251_raskaz);
        }
        if (dalee1 == 252) {
            dialogueSwitch(1, R.string.story2_252_anna);
        }
        if (dalee1 == 253) {
            dialogueSwitch(1, R.string.story2_253_anna);
        }
        if (dalee1 == 254) {
            dialogueSwitch(4, R.string.story2_254_maykl);
        }
        if (dalee1 == 255) {
            dialogueSwitch(4, R.string.story2_255_maykl);
        }
        if (dalee1 == 256) {
            if (!movingForward) {
                // Restores anna_radost, which step 258 replaces with anna_grust.
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story2_256_anna);
        }
        if (dalee1 == 257) {
            dialogueSwitch(4, R.string.story2_257_maykl);
        }
        if (dalee1 == 258) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_258_anna);
        }
        if (dalee1 == 259) {
            dialogueSwitch(0, R.string.story2_259_raskaz);
        }
        if (dalee1 == 260) {
            // Arms an ad for the scene change at 261.
            showAd = true;
            dialogueSwitch(4, R.string.story2_260_maykl);
        }
        // This works like steps 39 and 40, except the overlay fades in while moving forward, also
        // when 262 replays the transition, and fades out while moving back.
        if (dalee1 == 261) {
            if (movingForward) {
                chernotaBackground.animate().alpha(1).setDuration(1000);
            } else {
                chernotaBackground.animate().alpha(0).setDuration(1000);
            }
            // Forward this ends on appartment with particle mode 1; back from 262 it puts lift
            // back with mode 4.
            changeScene(R.drawable.lift, R.drawable.appartment, 0, R.string.tochki);
        }
        if (dalee1 == 262) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                chernotaBackground.animate().alpha(1).setDuration(1000);
                changeScene(R.drawable.lift, R.drawable.appartment, 0, R.string.tochki);
            }
        }
        if (dalee1 == 263) {
            dialogueSwitch(0, R.string.story2_263_raskaz);
        }
        if (dalee1 == 264) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(0, R.string.story2_264_raskaz);
        }
        if (dalee1 == 265) {
            dialogueSwitch(1, R.string.story2_265_anna);
        }
        if (dalee1 == 266) {
            dialogueSwitch(1, R.string.story2_266_anna);
        }
        if (dalee1 == 267) {
            dialogueSwitch(4, R.string.story2_267_maykl);
        }
        if (dalee1 == 268) {
            dialogueSwitch(1, R.string.story2_268_anna);
        }
        if (dalee1 == 269) {
            dialogueSwitch(0, R.string.story2_269_raskaz);
        }
        if (dalee1 == 270) {
            dialogueSwitch(1, R.string.story2_270_anna);
        }
        if (dalee1 == 271) {
            dialogueSwitch(4, R.string.story2_271_maykl);
        }
        if (dalee1 == 272) {
            dialogueSwitch(4, R.string.story2_272_maykl);
        }
        if (dalee1 == 273) {
            dialogueSwitch(4, R.string.story2_273_maykl);
        }
        if (dalee1 == 274) {
            dialogueSwitch(1, R.string.story2_274_anna);
        }
        if (dalee1 == 275) {
            dialogueSwitch(4, R.string.story2_275_maykl);
        }
        if (dalee1 == 276) {
            dialogueSwitch(1, R.string.story2_276_anna);
        }
        if (dalee1 == 277) {
            dialogueSwitch(4, R.string.story2_277_maykl);
        }
        if (dalee1 == 278) {
            dialogueSwitch(0, R.string.story2_278_raskaz);
        }
        if (dalee1 == 279) {
            dialogueSwitch(0, R.string.story2_279_raskaz);
        }
        if (dalee1 == 280) {
            dialogueSwitch(4, R.string.story2_280_maykl);
        }
        if (dalee1 == 281) {
            dialogueSwitch(1, R.string.story2_281_anna);
        }
        if (dalee1 == 282) {
            dialogueSwitch(0, R.string.story2_282_raskaz);
        }
        if (dalee1 == 283) {
            dialogueSwitch(4, R.string.story2_283_maykl);
        }
        if (dalee1 == 284) {
            dialogueSwitch(4, R.string.story2_284_maykl);
        }
        if (dalee1 == 285) {
            if (!movingForward) {
                // Restores anna_obich, which step 287 replaces with anna_grust.
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story2_285_anna);
        }
        if (dalee1 == 286) {
            dialogueSwitch(4, R.string.story2_286_maykl);
        }
        if (dalee1 == 287) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story2_287_anna);
        }
        if (dalee1 == 288) {
            dialogueSwitch(0, R.string.story2_288_raskaz);
        }
        if (dalee1 == 289) {
            dialogueSwitch(4, R.string.story2_289_maykl);
        }
        if (dalee1 == 290) {
            dialogueSwitch(1, R.string.story2_290_anna);
        }
        if (dalee1 == 291) {
            dialogueSwitch(4, R.string.story2_291_maykl);
        }
        if (dalee1 == 292) {
            dialogueSwitch(4, R.string.story2_292_maykl);
        }
        if (dalee1 == 293) {
            dialogueSwitch(4, R.string.story2_293_maykl);
        }
        if (dalee1 == 294) {
            // Steps 294 and 295 each set chernotaBackground's own state, in at 294 and out at 295,
            // so either direction ends with the right overlay.
            chernotaBackground.animate().alpha(1).setDuration(1000);
            dialogueSwitch(4, R.string.story2_294_maykl);
        }
        if (dalee1 == 295) {
            chernotaBackground.animate().alpha(0).setDuration(1000);
            dialogueSwitch(0, R.string.story2_295_raskaz);
        }
        if (dalee1 == 296) {
            dialogueSwitch(4, R.string.story2_296_maykl);
        }
        if (dalee1 == 297) {
            dialogueSwitch(1, R.string.story2_297_anna);
        }
        if (dalee1 == 298) {
            dialogueSwitch(0, R.string.story2_298_raskaz);
        }
        if (dalee1 == 299) {
            dialogueSwitch(1, R.string.story2_299_anna);
        }
        if (dalee1 == 300) {
            dialogueSwitch(0, R.string.story2_300_raskaz);
        }
        if (dalee1 == 301) {
            dialogueSwitch(1, R.string.story2_301_anna);
        }
        if (dalee1 == 302) {
            dialogueSwitch(4, R.string.story2_302_maykl);
        }
        if (dalee1 == 303) {
            dialogueSwitch(4, R.string.story2_303_maykl);
        }
        if (dalee1 == 304) {
            dialogueSwitch(1, R.string.story2_304_anna);
        }
        if (dalee1 == 305) {
            if (!movingForward) {
                // Restores anna_grust, which step 307 replaces with anna_obich.
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(4, R.string.story2_305_maykl);
        }
        if (dalee1 == 306) {
            dialogueSwitch(0, R.string.story2_306_raskaz);
        }
        if (dalee1 == 307) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story2_307_anna);
        }
        if (dalee1 == 308) {
            dialogueSwitch(4, R.string.story2_308_maykl);
        }
        if (dalee1 == 309) {
            dialogueSwitch(2, R.string.story2_309_eva);
        }
        if (dalee1 == 310) {
            dialogueSwitch(2, R.string.story2_310_eva);
        }
        if (dalee1 == 311) {
            dialogueSwitch(2, R.string.story2_311_eva);
        }
        if (dalee1 == 312) {
            dialogueSwitch(2, R.string.story2_312_eva);
        }
        if (dalee1 == 313) {
            dialogueSwitch(4, R.string.story2_313_maykl);
        }
        if (dalee1 == 314) {
            dialogueSwitch(4, R.string.story2_314_maykl);
        }
        if (dalee1 == 315) {
            dialogueSwitch(4, R.string.story2_315_maykl);
        }
        if (dalee1 == 316) {
            dialogueSwitch(2, R.string.story2_316_eva);
        }
        if (dalee1 == 317) {
            dialogueSwitch(1, R.string.story2_317_anna);
        }
        if (dalee1 == 318) {
            dialogueSwitch(2, R.string.story2_318_eva);
        }
        if (dalee1 == 319) {
            dialogueSwitch(1, R.string.story2_319_anna);
        }
        if (dalee1 == 320) {
            dialogueSwitch(2, R.string.story2_320_eva);
        }
        if (dalee1 == 321) {
            dialogueSwitch(2, R.string.story2_321_eva);
        }
        if (dalee1 == 322) {
            // Last choice; the answer is kept in vibor4 and saved as mayklNravlus at step 341.
            otklEkran(1, R.string.story2_322_anna_vibor1, R.string.story2_322_anna_vibor2);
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
                                    dalee1++;
                                    // vibor4 is set before the check, so the answer survives for
                                    // the redraw at 323 and the save.
                                    vibor4 = 1;
                                    if (dalee1 == 323) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story2_323_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    vibor4 = 2;
                                    if (dalee1 == 323) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story2_323_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Reached through changeStory only by the back arrow from 324; vibor4 picks the matching
        // line.
        if (dalee1 == 323) {
            if (vibor4 == 1) {
                vklEkran();
                dialogueSwitch(1, R.string.story2_323_anna_1);
            }
            if (vibor4 == 2) {
                vklEkran();
                dialogueSwitch(1, R.string.story2_323_anna_2);
            }
        }
        if (dalee1 == 324) {
            // Back navigation works again one step past the answer.
            backAllowed = true;
            dialogueSwitch(2, R.string.story2_324_eva);
        }
        if (dalee1 == 325) {
            dialogueSwitch(2, R.string.story2_325_eva);
        }
        if (dalee1 == 326) {
            dialogueSwitch(1, R.string.story2_326_anna);
        }
        if (dalee1 == 327) {
            dialogueSwitch(0, R.string.story2_327_raskaz);
        }
        if (dalee1 == 328) {
            dialogueSwitch(0, R.string.story2_328_raskaz);
        }
        if (dalee1 == 329) {
            dialogueSwitch(2, R.string.story2_329_eva);
        }
        if (dalee1 == 330) {
            dialogueSwitch(2, R.string.story2_330_eva);
        }
        if (dalee1 == 331) {
            dialogueSwitch(1, R.string.story2_331_anna);
        }
        if (dalee1 == 332) {
            dialogueSwitch(1, R.string.story2_332_anna);
        }
        if (dalee1 == 333) {
            dialogueSwitch(1, R.string.story2_333_anna);
        }
        if (dalee1 == 334) {
            dialogueSwitch(1, R.string.story2_334_anna);
        }
        if (dalee1 == 335) {
            dialogueSwitch(1, R.string.story2_335_anna);
        }
        if (dalee1 == 336) {
            dialogueSwitch(2, R.string.story2_336_eva);
        }
        if (dalee1 == 337) {
            dialogueSwitch(1, R.string.story2_337_anna);
        }
        if (dalee1 == 338) {
            dialogueSwitch(1, R.string.story2_338_anna);
        }
        if (dalee1 == 339) {
            dialogueSwitch(1, R.string.story2_339_anna);
        }
        if (dalee1 == 340) {
            dialogueSwitch(0, R.string.story2_340_raskaz);
        }
        if (dalee1 == 341) {
            // Progress only rises: a stored 0 or 1 becomes 2 and is saved, 2 is written again, and
            // 3 or more is left alone.
            if (lvlCompleted <= 2) {
                lvlCompleted = 2;
                editor.putInt("lvlCompleted", lvlCompleted);
                editor.apply();
            }
            // Only the first finished run saves these answers: if either stored value is already
            // nonzero, neither is overwritten. Example: answering 2 at step 110 and 1 at step 322
            // saves 2 and 1.
            if (davidPonimayuBivaet == 0 && mayklNravlus == 0) {
                davidPonimayuBivaet = vibor2;
                editor.putInt("davidPonimayuBivaet", davidPonimayuBivaet);
                mayklNravlus = vibor4;
                editor.putInt("mayklNravlus", mayklNravlus);
                editor.apply();
            }
            // Shows the end panel and turns off all story input; nothing in this activity saves
            // progress apart from this step.
            konecGlavi(R.string.story2_konec);
        }
    }
    /********** конец главной части кода ********************************************************************************************************************************/

    /********** начало дополнительных методов ********************************************************************************************************************************/
    private void dialogueSwitch(int lico, int stroka) {
        // Shows one line: the speaker's name and text, with that speaker's sprite fading to full
        // over 400 ms and every other sprite fading out. Speaker 0 shows the R.id.empty view and
        // the R.string.tochki label.
        imya.setText(characterNames[lico]);
        for (int i = 0; i < characters.length; i++) {
            if (i != lico) {
                characters[i].animate().alpha(0).setDuration(400);
            } else {
                characters[lico].animate().alpha(1).setDuration(400);
            }
        }
        razgovor.setText(stroka);
        // Fades chernotaTxt out only when it is still visible and was raised by chernotaTxtChange;
        // clearing chernotaOn makes that happen once per raise.
        if (chernotaTxt.getAlpha() != 0) {
            if (chernotaOn) {
                chernotaOn = false;
                chernotaTxt.animate().alpha(0).setDuration(1000);
            }
        }
    }

    /**
     * Puts text on chernotaTxt and fades it in over a second unless it is already fully shown; the
     * dialogue box underneath is left as it was. Setting chernotaOn hands the fade-out to the next
     * dialogueSwitch.
     */
    private void chernotaTxtChange(int txt) {
        chernotaOn = true;
        if (chernotaTxt.getAlpha() != 1) {
            chernotaTxt.animate().alpha(1).setDuration(1000);
        }
        chernotaTxt.setText(txt);
    }

    /**
     * Opens a choice: shows only the who sprite, hides the name and line, and fades in the two
     * answer texts. It blocks taps and the normal back path but sets viborBackAllowed so the back
     * arrow can close the choice. It leaves the buttons unclickable, so callers must install
     * listeners to enable them.
     */
    public void otklEkran(int who, int text1, int text2) {
        for (int i = 0; i < characters.length; i++) {
            if (i != who) {
                characters[i].animate().alpha(0).setDuration(400);
            } else {
                characters[who].animate().alpha(1).setDuration(400);
            }
        }
        backAllowed = false;
        viborBackAllowed = true;
        // The name is set even though it fades out here; vklEkran fades it back in with this text.
        imya.setText(characterNames[who]);
        razgovor.animate().alpha(0).setDuration(500);
        imya.animate().alpha(0).setDuration(500);
        clickable = false;
        otvet1.setText(text1);
        otvet2.setText(text2);
        otvet1.animate().alpha(1).setDuration(500);
        otvet2.animate().alpha(1).setDuration(500);
    }

    /**
     * Closes a choice and restores tapping. After an answer (moving forward), backAllowed stays
     * false as otklEkran left it.
     */
    public void vklEkran() {
        if (movingForward) {
            viborBackAllowed = false;
        } else {
            // Going back, backAllowed takes the old viborBackAllowed: true when backing out of an
            // open choice, false when backing onto an answered step such as 98, which keeps the
            // back arrow from reopening the choice.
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
     * Writes the particle mode into Particle1's static fields and raises firstGeneration on every
     * call, even when the mode is unchanged.
     */
    private void changeBackAnim(int mode){
        if (Particle1.drawMode != mode) {
            Particle1.drawMode = mode;
        }
        Particle1.firstGeneration = true;
    }

    private void changeScene(int was, int became, int lico, int text) {
        // Going back, the scene to show is the one being left. Example: step 70 reached by the
        // back arrow shows office1day with mode 2 instead of conferenceroom with mode 4.
        if (!movingForward) {
            became = was;
        }
        // Particle mode follows the target background; any background not listed gives mode 0.
        int mode = 0;
        if (became == R.drawable.appartment) mode = 1;
        if (became == R.drawable.office1day || became == R.drawable.cafeoffice) mode = 2;
        if (became == R.drawable.krisha || became == R.drawable.office1night) mode = 3;
        if (became == R.drawable.fastfood || became == R.drawable.sklad || became == R.drawable.lift || became == R.drawable.conferenceroom) mode = 4;
        final int scena = became;
        final int modekadra = mode;
        // chernotaTxt covers the swap: it fades in over 1 s, the background changes at 1 s, and it
        // fades out from 1.5 s. chernotaOn isn't set, so the dialogueSwitch inside the swap
        // doesn't fade it out early.
        chernotaTxt.animate().alpha(1).setDuration(1000);
        clickable = false;
        // While the fade runs, the back arrow is refused without a buzz, because backAllowed is
        // left unchanged.
        viborBackAllowed = false;
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (movingForward){
                            // Forward, the counter moves one past the step that started the
                            // change, for example 39 to 40, and rests there.
                            dalee1++;
                        }
                        dialogueSwitch(lico, text);
                        background.setBackgroundResource(scena);
                        changeBackAnim(modekadra);
                        // Each scene change is an ad opportunity; show5secAd decides whether one
                        // actually shows.
                        if (adoffbuy != 1) {
                            show5secAd();
                        }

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
                        chernotaTxt.animate().alpha(0).setDuration(1000);
                        // Taps work again 1.5 s after the change started.
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }

    private void konecGlavi(int stroka) {
        // Turns off every input path on the story screen, then fades in the end panel;
        // vmenuEndButton, wired in onCreate, leaves through nazad.
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        // The back arrow is also made unclickable, so its listener can't run at all.
        txtBack.setClickable(false);
        textEndChapter.setText(stroka);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1).setDuration(1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever the window regains focus, for example after a
        // full-screen ad.
        if (hasFocus){
            hideSystemUI();
        }
    }
    private void hideSystemUI() {
        // Enables sticky immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Bars swiped in by the user show only briefly
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void show5secAd() {
        // The network follows the system language, the same split onCreate uses for loading.
        if (locale.getLanguage().equals("ru")) {
            // Nothing here clears showAd; the Yandex listener does that when the ad is shown or
            // dismissed.
            if (yandexAdLoaded && showAd) mInterstitialAdYan.show();
            Log.d("TAG", "show5secAd: yandex");
        } else {
            if (showAd && mInterstitialAd != null) {
                // The callback is set right before each show; on dismiss it loads the next ad and
                // disarms showAd, so a later scene change needs another arming step.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (adoffbuy != 1) {
                            loadAd5sec();
                        }
                        showAd = false;
                    }
                });
                mInterstitialAd.show(Story2.this);
            } else {
                Log.d("TAG", "Ad not showing" + showAd);
            }
        }
    }
    private void loadAd5sec(){
        // The result replaces mInterstitialAd, or nulls it on failure so show5secAd skips showing.
        InterstitialAd.load(this,"YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", new com.google.android.gms.ads.AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                Log.d("TAG", "loadError");
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.d("TAG", "loaded");
            }
        });
    }

    private void nazad(){
        // Opens the Urovni screen and closes this one, so progress within the chapter is dropped
        // unless step 341 was reached.
        Intent nazad = new Intent(this, Urovni.class);
        startActivity(nazad);
        finish();
    }

    private void loadYandexAd(){
        // Builds a new Yandex interstitial on each call and starts loading it; yandexAdLoaded
        // tracks whether the current one can be shown.
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        mInterstitialAdYan.setAdUnitId("YOUR_YANDEX_AD_UNIT_ID");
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
                // Both shown and dismissed disarm showAd and start loading a replacement.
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
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(com.yandex.mobile.ads.common.ImpressionData impressionData) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the redraw timer and any pending scene-change or answer tasks, so they don't post
        // work for a destroyed activity; a cancelled Timer can't take new tasks.
        timer.cancel();
        chernotaTimerLong.cancel();
        chernotaTimerShort.cancel();
        otvetiClickable.cancel();
    }

    @Override
    public void onBackPressed() {
        // System back leaves the chapter the same way the menu button does, instead of stepping
        // the story back.
        nazad();
    }
    /********** конец дополнительных методов ********************************************************************************************************************************/

}
