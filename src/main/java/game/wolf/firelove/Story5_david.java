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

/**
 * All reading state lives in instance fields, so each launch of this activity starts at step 0
 * with no choices made; only the completed level and the three choices are read back from
 * preferences.
 */
public class Story5_david extends AppCompatActivity {
    /**
     * otvet1 and otvet2 are the two answer buttons of a choice screen; they stay unclickable until
     * a delayed task attaches their listeners, and vklEkran disables them again when the choice
     * screen closes.
     */
    Button nazad, otvet1, otvet2;
    ImageView txtBack;
    View clickscreen;
    Vibrator vbr;
    ImageView empty, anna, eva, david, maykl;
    TextView razgovor, chernotaTxt, imya, vmenuEndButton, textEndChapter;
    RelativeLayout background, chapterEndLayout;
    /**
     * dalee1 is the current story step, and changeStory handles the values 0 to 345; 202 has no
     * block, and both navigation handlers jump over it. vibor1, vibor2 and vibor3 stay 0 until
     * their choice is made and then hold 1 for the first answer or 2 for the second.
     */
    int dalee1=0, vibor1=0, vibor2=0, vibor3=0;
    /**
     * This initializer runs while the five fields above are still null, so the array starts as
     * five null slots and is usable only after onCreate stores the looked-up views in it; the slot
     * index is the charNum used by dialogueSwitch and otklEkran.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl};
    /**
     * Indexed in step with characters: charNum 3 shows R.string.david as the speaker and fades in
     * characters[3], and index 0 pairs the empty portrait with R.string.tochki for narration.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl};
    SharedPreferences saveInt;
    SharedPreferences.Editor editor;
    /**
     * Mirror the "Save" preferences read in onCreate; the last three start at 0 and are written,
     * from vibor1, vibor2 and vibor3, only at the chapter's final step.
     */
    int lvlCompleted, davidstory45PrinyatCompliment, zakazMariyaPodarokIliKupon, zakazPodarokDevochkeIliPape;
    /**
     * Holds the loaded Google interstitial; it is null before the first load succeeds and after a
     * load fails, and show5secAd checks for null before showing it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set to true at the scene-change steps 70, 135 and 263 and cleared by the ad callbacks once
     * an ad has been shown or dismissed, so an interstitial appears at a scene change rather than
     * as soon as it finishes loading.
     */
    boolean showAd = false;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * One request object is reused by every call to loadYandexAd, including the reloads started
     * from the ad listener.
     */
    final AdRequest adRequestYan =
            new AdRequest.Builder()
                    .build();
    /**
     * Set by the Yandex load listener and cleared after a show or a dismissal; show5secAd needs
     * both this and showAd before it shows anything.
     */
    boolean yandexAdLoaded;
    Locale locale;
    SharedPreferences saveIntForAdOff;
    /**
     * Read from the "SaveAds" preferences. The value 1 stops onCreate from loading either network
     * and stops changeScene from calling show5secAd; 0, the default, or any other value keeps ads
     * on.
     */
    int adoffbuy;

    /**
     * clickable gates forward taps and, together with backAllowed, the back control.
     * viborBackAllowed is true only while a choice screen is up and lets back work there even
     * though clickable is false. movingForward records the direction of the latest step, so
     * changeStory and changeScene can tell a replayed step from a new one.
     */
    boolean movingForward = true, clickable = true, viborBackAllowed=false, backAllowed = true;

    /**
     * True after chernotaTxtChange shows an overlay line, so the next dialogueSwitch knows to fade
     * the overlay out and reset the flag.
     */
    boolean chernotaOn = false;
    /**
     * Scheduled only by changeScene: the short timer swaps the scene after 1000 ms, and the long
     * one fades the overlay out and re-enables taps after 1500 ms.
     */
    Timer chernotaTimerLong = new Timer();
    Timer chernotaTimerShort = new Timer();

    /**
     * Redraw period in milliseconds for the particle timer; 1000 / 16 gives about 62 redraws per
     * second.
     */
    private static final long TIMER_INTERVAL = 16;
    /**
     * Created while the activity object is constructed, which happens on the main thread, so
     * runnables posted here from the timer thread run on the main thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Runs the one-second delayed tasks that attach the answer-button listeners at each of the
     * three choices; it is cancelled in onDestroy.
     */
    Timer otvetiClickable = new Timer();
    /**
     * Drives the periodic redraw started in onCreate and is cancelled in onDestroy, so the redraw
     * stops with the activity.
     */
    Timer timer;
    private View particle1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story5_david);

        nazad = findViewById(R.id.nazadvmenu);
        nazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nazad();
            }
        });
        // The chapter-end screen's button leaves the chapter the same way the menu button does.
        vmenuEndButton = findViewById(R.id.vmenuEndButton);
        vmenuEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nazad();
            }
        });

        // Enters immersive full screen at once; onWindowFocusChanged reapplies it whenever the
        // window regains focus.
        hideSystemUI();

        timer = new Timer();

        // Periodically redraw the particle background
        particle1 = findViewById(R.id.particle1);

        // The task runs on the timer thread, so it only posts to handler. The posted work runs on
        // the main thread after onCreate returns, by which time clickscreen, assigned further
        // down, holds its view.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Invalidating both views on every tick makes them redraw every 16 ms,
                        // which is what animates the particle drawing.
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        }, 0, TIMER_INTERVAL);

        // Reads the device's system configuration rather than this activity's, so the ad network
        // follows the language the device is set to; show5secAd repeats the same check, so the
        // network that was loaded is the one shown.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        vbr = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // MONETIZATION --------------------------------------------------------------------------------------------
        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);

        // Only one network is preloaded: Yandex for a Russian-language device, Google for any
        // other language.
        if (adoffbuy!=1) {
            if (locale.getLanguage().equals("ru")) {
                loadYandexAd();
            } else {
                loadAd5sec();
            }
        }

        // The editor and the reader both point at the same "Save" file, so values written at the
        // end of the chapter are what the next onCreate reads.
        editor = getSharedPreferences("Save", MODE_PRIVATE).edit();
        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        // Defaults of 0 mean that no chapter is recorded and no choices are stored yet.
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

        // Fills the slots the field initializer left null. The order must match characterNames,
        // because index 1 means both characters[1] and R.string.anna.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);
        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // The answer buttons start unclickable, so taps on them do nothing until a choice screen
        // attaches listeners; setting a click listener makes a view clickable again.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        txtBack = findViewById(R.id.txtBack);
        // Steps the story back by one, skipping the same gaps the tap handler skips, so that
        // changeStory replays the previous step with movingForward false.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works when taps are allowed and backAllowed is set, or on a choice screen,
                // where clickable is false but viborBackAllowed is true. During a scene change
                // both clickable and viborBackAllowed are false, so back is ignored there.
                if ((clickable && backAllowed)||(viborBackAllowed)){
                    movingForward = false;
                    // Mirrors the forward jump for answer 2 at the first choice: from 22 the value
                    // becomes 18 and then 17, skipping steps 18 to 21, which have lines only for
                    // answer 1.
                    if (dalee1 == 22 && vibor1 == 2){
                        dalee1 = 18;
                    }
                    // Step 202 has no block, so from 203 the value becomes 202 and then 201.
                    if (dalee1 == 203){
                        dalee1 -=1;
                    }
                    dalee1 -= 1;
                    // Leaving a choice screen by back must restore the dialogue and hide the
                    // answers. With movingForward false, vklEkran sets backAllowed to true here
                    // because viborBackAllowed is still set.
                    if (viborBackAllowed){
                        vklEkran();
                    }
                    // Pressing back at step 0 gives -1, which is clamped to 0 so changeStory shows
                    // step 0 again.
                    if (dalee1 < 0){
                        dalee1 = 0;
                    }
                    changeStory();
                } else if (!backAllowed) {
                    vbr.vibrate(250);
                }
                Log.d("TAG", dalee1+" "+clickable+" "+backAllowed+" "+viborBackAllowed);
            }
        });


        // СЮЖЕТ ---------------------------------------------------------------------
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event that reaches the screen while clickable is true advances one
                // step; touches are ignored during choices, scene changes and after the chapter
                // ends, because clickable is false then.
                if (clickable) {
                    movingForward = true;
                    // With answer 2 at the first choice, the value 17 becomes 21 and then 22,
                    // skipping the four steps whose blocks require vibor1 == 1.
                    if (dalee1 == 17 && vibor1 == 2){
                        dalee1 = 21;
                    }
                    // Step 202 has no block, so 201 advances straight to 203.
                    if (dalee1 == 201){
                        dalee1 +=1;
                    }
                    dalee1 += 1;
                    changeStory();
                }
                Log.d("TAG2", dalee1+" "+clickable+" "+backAllowed+" "+viborBackAllowed);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });

        // Start state: the overlay line for step 0 is faded in, and the particle mode is 2, the
        // same value changeScene gives the office1day and cafeoffice scenes.
        chernotaTxtChange(R.string.story5d_0_black);
        changeBackAnim(2);
    }

    /**
     * Matches dalee1 against independent if-blocks in ascending order, not an else-if chain, so a
     * block that lowers dalee1, as at 71, 136 and 264, cannot trigger an earlier block in the same
     * call. Most blocks call dialogueSwitch with a speaker index and a line, and some also set a
     * portrait drawable first. Blocks guarded by !movingForward restore a drawable that a later
     * step changed, so stepping back shows the face the line had the first time.
     */
    private void changeStory(){
        // Reached at the start and when back is clamped at 0; it fades in the step-0 overlay line
        // again.
        if (dalee1 == 0){
            chernotaTxtChange(R.string.story5d_0_black);
        }

        if (dalee1 == 1){
            dialogueSwitch(0, R.string.story5d_1_raskaz);
        }
        if (dalee1 == 2){dialogueSwitch(0, R.string.story5d_2_raskaz);}

        if (dalee1 == 3){dialogueSwitch(1, R.string.story5d_3_anna);}
        if (dalee1 == 4){dialogueSwitch(1, R.string.story5d_4_anna);}
        if (dalee1 == 5){dialogueSwitch(1, R.string.story5d_5_anna);}
        if (dalee1 == 6){
            dialogueSwitch(1, R.string.story5d_6_anna);
        }
        // Empties the overlay text before showing the dialogue line, so the overlay has nothing
        // left to show whatever its opacity.
        if (dalee1 == 7){
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(1, R.string.story5d_7_anna);
        }
        if (dalee1 == 8){dialogueSwitch(1, R.string.story5d_8_anna);}
        if (dalee1 == 9){dialogueSwitch(1, R.string.story4d_9_anna);}
        if (dalee1 == 10){dialogueSwitch(1, R.string.story4d_10_anna);}
        if (dalee1 == 11){dialogueSwitch(0, R.string.story4d_11_raskaz);}
        // Sets the drawable before dialogueSwitch fades the portrait in, so the new face appears
        // together with the line.
        if (dalee1 == 12){
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_12_david);}
        if (dalee1 == 13){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_13_david);}
        if (dalee1 == 14){
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(3, R.string.story4d_14_david);}
        // First choice: otklEkran swaps the dialogue for the two answers and blocks taps.
        // Listeners are attached only after a one-second delay, so no answer can be picked during
        // the first second after the answers start fading in.
        if (dalee1 == 15) {
            otklEkran(1, R.string.story4d_15_anna_vibor1, R.string.story4d_15_anna_vibor2);
            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the reader left the choice with back before the delay ended,
                            // vklEkran has already cleared viborBackAllowed, and no listeners are
                            // attached.
                            if (!viborBackAllowed) return;
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An answer advances the step and records the choice directly
                                    // instead of going through changeStory. The dalee1 == 16 check
                                    // means the reply line is shown only when the step was exactly
                                    // 15 before the click.
                                    dalee1 += 1;
                                    vibor1 = 1;
                                    if (dalee1 == 16) {
                                        vklEkran();
                                        characters[1].setImageResource(R.drawable.anna_radost);
                                        dialogueSwitch(1, R.string.story4d_16_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1 += 1;
                                    vibor1 = 2;
                                    if (dalee1 == 16) {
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
        // These two blocks replay the reply line when 16 is reached by back from 17. Because no
        // choice screen is up, vklEkran leaves backAllowed false, so the reader cannot step back
        // past the reply to change the answer.
        if (dalee1 == 16 && vibor1 == 1){
            vklEkran();
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_16_anna_1);
        }
        if (dalee1 == 16 && vibor1 == 2){
            vklEkran();
            dialogueSwitch(1, R.string.story4d_16_anna_2);
        }
        // Back is re-enabled one step after the reply, so the reader can step back to the reply
        // line but, as above, no further.
        if (dalee1 == 17 && vibor1 == 2){
            backAllowed = true;
            dialogueSwitch(1, R.string.story4d_17_anna_2);
        }
        if (dalee1 == 17 && vibor1 == 1){
            backAllowed = true;
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_17_anna_1);
        }
        // Steps 18 to 21 exist only for answer 1; for answer 2 the navigation handlers jump over
        // them.
        if (dalee1 == 18 && vibor1 == 1){dialogueSwitch(1, R.string.story4d_18_anna_1);}
        if (dalee1 == 19 && vibor1 == 1){dialogueSwitch(1, R.string.story4d_19_anna_1);}
        if (dalee1 == 20 && vibor1 == 1){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_20_david_1);}
        if (dalee1 == 21 && vibor1 == 1){dialogueSwitch(3, R.string.story4d_21_david_1);}
        // Both answer paths of the first choice meet again here.
        if (dalee1 == 22){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_22_david);}
        if (dalee1 == 23){dialogueSwitch(3, R.string.story4d_23_david);}
        if (dalee1 == 24){dialogueSwitch(3, R.string.story4d_24_david);}
        if (dalee1 == 25){dialogueSwitch(1, R.string.story4d_25_anna);}
        if (dalee1 == 26){dialogueSwitch(3, R.string.story4d_26_david);}
        if (dalee1 == 27){dialogueSwitch(3, R.string.story4d_27_david);}
        if (dalee1 == 28){dialogueSwitch(1, R.string.story4d_28_anna);}
        if (dalee1 == 29){dialogueSwitch(1, R.string.story4d_29_anna);}
        // Going back from 31, which sets david_smush, this restores david_obich; going forward the
        // portrait still has the david_obich set at step 22.
        if (dalee1 == 30){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_30_david);}
        if (dalee1 == 31){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_31_david);
        }

        if (dalee1 == 32){dialogueSwitch(0, R.string.story4d_32_raskaz);}
        if (dalee1 == 33){dialogueSwitch(0, R.string.story4d_33_raskaz);}
        if (dalee1 == 34){dialogueSwitch(0, R.string.story4d_34_raskaz);}
        if (dalee1 == 35){dialogueSwitch(1, R.string.story4d_35_anna);}
        if (dalee1 == 36){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_36_david);
        }
        if (dalee1 == 37){dialogueSwitch(3, R.string.story4d_37_david);}
        if (dalee1 == 38){dialogueSwitch(3, R.string.story4d_38_david);}
        if (dalee1 == 39){dialogueSwitch(3, R.string.story4d_39_david);}
        if (dalee1 == 40){dialogueSwitch(3, R.string.story4d_40_david);}
        if (dalee1 == 41){dialogueSwitch(3, R.string.story4d_41_david);}
        if (dalee1 == 42){dialogueSwitch(3, R.string.story4d_42_david);}
        if (dalee1 == 43){dialogueSwitch(1, R.string.story4d_43_anna);}
        if (dalee1 == 44){dialogueSwitch(0, R.string.story4d_44_raskaz);}
        if (dalee1 == 45){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(0, R.string.story4d_45_raskaz);}
        if (dalee1 == 46){dialogueSwitch(0, R.string.story4d_46_raskaz);}
        if (dalee1 == 47){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_47_david);}
        if (dalee1 == 48){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_48_david);}
        if (dalee1 == 49){dialogueSwitch(1, R.string.story4d_49_anna);}
        if (dalee1 == 50){dialogueSwitch(0, R.string.story4d_50_raskaz);}
        if (dalee1 == 51){dialogueSwitch(0, R.string.story4d_51_raskaz);}
        if (dalee1 == 52){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_52_david);
        }
        if (dalee1 == 53){dialogueSwitch(1, R.string.story4d_53_anna);}
        if (dalee1 == 54){dialogueSwitch(3, R.string.story4d_54_david);}
        if (dalee1 == 55){dialogueSwitch(1, R.string.story4d_55_anna);}
        if (dalee1 == 56){dialogueSwitch(3, R.string.story4d_56_david);}
        if (dalee1 == 57){dialogueSwitch(3, R.string.story4d_57_david);}
        if (dalee1 == 58){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(1, R.string.story4d_58_anna);
        }
        if (dalee1 == 59){dialogueSwitch(1, R.string.story4d_59_anna);}
        if (dalee1 == 60){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_60_david);
        }
        if (dalee1 == 61){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(3, R.string.story4d_61_david);
        }
        if (dalee1 == 62){dialogueSwitch(3, R.string.story4d_62_david);}
        if (dalee1 == 63){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_63_anna);
        }
        if (dalee1 == 64){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_64_anna);
        }
        if (dalee1 == 65){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_65_david);
        }
        if (dalee1 == 66){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_66_anna);
        }
        if (dalee1 == 67){dialogueSwitch(1, R.string.story4d_67_anna);}
        if (dalee1 == 68){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_68_david);
        }
        if (dalee1 == 69){dialogueSwitch(1, R.string.story4d_69_anna);}
        // Scene change on entry. showAd is set whichever way the step is reached; changeScene then
        // fades the overlay in and, 1000 ms later, shows cafeoffice and moves dalee1 on to 71 when
        // going forward, or shows office1day and stays at 70 when going back.
        if (dalee1 == 70){
            showAd = true;
            changeScene(R.drawable.office1day, R.drawable.cafeoffice, 0, R.string.tochki);}
        // Going back from 72 lands here and only shows R.string.tochki as narration, keeping the
        // cafeoffice background. A forward tap lands here only after the reader has stepped back
        // to 70, which shows office1day; the step is then lowered to 70 and the forward transition
        // is run again, and its timer brings dalee1 back to 71.
        if (dalee1 == 71){
            if (!movingForward){
                dialogueSwitch(0, R.string.tochki);
            }else {
                dalee1--;
                changeScene(R.drawable.office1day, R.drawable.cafeoffice, 0, R.string.tochki);
            }
        }
        if (dalee1 == 72){dialogueSwitch(0, R.string.story4d_72_raskaz);}
        if (dalee1 == 73){dialogueSwitch(3, R.string.story4d_73_david);}
        if (dalee1 == 74){dialogueSwitch(1, R.string.story4d_74_anna);}
        if (dalee1 == 75){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_75_david);}
        if (dalee1 == 76){dialogueSwitch(1, R.string.story4d_76_anna);}
        if (dalee1 == 77){dialogueSwitch(1, R.string.story4d_77_anna);}
        if (dalee1 == 78){
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_78_david);}
        if (dalee1 == 79){dialogueSwitch(3, R.string.story4d_79_david);}
        if (dalee1 == 80){dialogueSwitch(1, R.string.story4d_80_anna);}
        if (dalee1 == 81){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_81_anna);}
        if (dalee1 == 82){dialogueSwitch(3, R.string.story4d_82_david);}
        if (dalee1 == 83){dialogueSwitch(0, R.string.story4d_83_raskaz);}
        if (dalee1 == 84){dialogueSwitch(0, R.string.story4d_84_raskaz);}
        if (dalee1 == 85){dialogueSwitch(0, R.string.story4d_85_raskaz);}
        if (dalee1 == 86){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_86_anna);
        }
        if (dalee1 == 87){dialogueSwitch(4, R.string.story4d_87_maykl);}
        if (dalee1 == 88){dialogueSwitch(0, R.string.story4d_88_raskaz);}
        if (dalee1 == 89){dialogueSwitch(1, R.string.story4d_89_anna);}
        if (dalee1 == 90){dialogueSwitch(4, R.string.story4d_90_maykl);}
        if (dalee1 == 91){dialogueSwitch(0, R.string.story4d_91_raskaz);}
        if (dalee1 == 92){dialogueSwitch(1, R.string.story5d_92_anna);}
        if (dalee1 == 93){dialogueSwitch(4, R.string.story5d_93_maykl);}
        if (dalee1 == 94){dialogueSwitch(1, R.string.story5d_94_anna);}
        if (dalee1 == 95){dialogueSwitch(4, R.string.story5d_95_maykl);}
        if (dalee1 == 96){dialogueSwitch(1, R.string.story5d_96_anna);}
        if (dalee1 == 97){dialogueSwitch(1, R.string.story5d_97_anna);}
        if (dalee1 == 98){dialogueSwitch(4, R.string.story5d_98_maykl);}
        if (dalee1 == 99){dialogueSwitch(1, R.string.story5d_99_anna);}
        if (dalee1 == 100){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_radost);
            }
            dialogueSwitch(0, R.string.story5d_100_raskaz);}
        if (dalee1 == 101){dialogueSwitch(0, R.string.story5d_101_raskaz);}
        if (dalee1 == 102){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story5d_102_anna);}
        if (dalee1 == 103){dialogueSwitch(0, R.string.story5d_103_raskaz);}
        if (dalee1 == 104){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story5d_104_anna);
        }
        if (dalee1 == 105){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story5d_105_david);}
        if (dalee1 == 106){dialogueSwitch(1, R.string.story5d_106_anna);}
        if (dalee1 == 107){dialogueSwitch(1, R.string.story5d_107_anna);}
        if (dalee1 == 108){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story5d_108_david);}
        if (dalee1 == 109){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_109_anna);
        }
        if (dalee1 == 110){dialogueSwitch(3, R.string.story4d_110_david);}
        if (dalee1 == 111){dialogueSwitch(3, R.string.story4d_111_david);}
        if (dalee1 == 112){dialogueSwitch(3, R.string.story4d_112_david);}
        if (dalee1 == 113){dialogueSwitch(3, R.string.story4d_113_david);}
        if (dalee1 == 114){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_114_david);}
        if (dalee1 == 115){
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_115_anna);
        }
        if (dalee1 == 116){dialogueSwitch(0, R.string.story4d_116_raskaz);}
        if (dalee1 == 117){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_117_david);
        }
        if (dalee1 == 118){dialogueSwitch(3, R.string.story4d_118_david);}
        if (dalee1 == 119){dialogueSwitch(0, R.string.story4d_119_raskaz);}
        if (dalee1 == 120){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_120_anna);
        }
        if (dalee1 == 121){dialogueSwitch(3, R.string.story4d_121_david);}
        if (dalee1 == 122){dialogueSwitch(3, R.string.story4d_122_david);}
        if (dalee1 == 123){dialogueSwitch(0, R.string.story4d_123_raskaz);}
        if (dalee1 == 124){dialogueSwitch(0, R.string.story4d_124_raskaz);}
        if (dalee1 == 125){dialogueSwitch(3, R.string.story4d_125_david);}
        if (dalee1 == 126){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_126_anna);
        }
        if (dalee1 == 127){dialogueSwitch(0, R.string.story4d_127_raskaz);}
        if (dalee1 == 128){
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_128_anna);
        }
        if (dalee1 == 129){dialogueSwitch(3, R.string.story4d_129_david);}
        if (dalee1 == 130){dialogueSwitch(0, R.string.story4d_130_raskaz);}
        if (dalee1 == 131){dialogueSwitch(3, R.string.story4d_131_david);}
        if (dalee1 == 132){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_132_anna);
        }
        if (dalee1 == 133){dialogueSwitch(3, R.string.story4d_133_david);}
        // Second scene change, from cafeoffice to sklad, handled the same way as steps 70 and 71.
        if (dalee1 == 134){dialogueSwitch(1, R.string.story4d_134_anna);}
        if (dalee1 == 135){
            showAd = true;
            changeScene(R.drawable.cafeoffice, R.drawable.sklad, 0, R.string.tochki);}
        // Same replay logic as step 71: arriving here going forward means the reader backed to
        // 135, so the step drops to 135 and the forward transition runs again.
        if (dalee1 == 136){
            if (!movingForward){
                dialogueSwitch(0, R.string.tochki);
            }else {
                dalee1--;
                changeScene(R.drawable.cafeoffice, R.drawable.sklad, 0, R.string.tochki);
            }
        }
        if (dalee1 == 137){
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(0, R.string.story4d_137_raskaz);}
        if (dalee1 == 138){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_138_anna);
        }
        if (dalee1 == 139){dialogueSwitch(3, R.string.story4d_139_david);}
        if (dalee1 == 140){dialogueSwitch(1, R.string.story4d_140_anna);}
        if (dalee1 == 141){
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_141_david);
        }
        if (dalee1 == 142){dialogueSwitch(3, R.string.story4d_142_david);}
        if (dalee1 == 143){dialogueSwitch(1, R.string.story4d_143_anna);}
        if (dalee1 == 144){dialogueSwitch(3, R.string.story4d_144_david);}
        if (dalee1 == 145){dialogueSwitch(3, R.string.story4d_145_david);}
        if (dalee1 == 146){dialogueSwitch(3, R.string.story4d_146_david);}
        if (dalee1 == 147){dialogueSwitch(3, R.string.story4d_147_david);}
        if (dalee1 == 148){dialogueSwitch(1, R.string.story4d_148_anna);}
        if (dalee1 == 149){dialogueSwitch(1, R.string.story4d_149_anna);}
        if (dalee1 == 150){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_150_david);}
        if (dalee1 == 151){dialogueSwitch(1, R.string.story4d_151_anna);}
        if (dalee1 == 152){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_152_anna);
        }
        if (dalee1 == 153){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_153_david);}
        if (dalee1 == 154){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_154_david);
        }
        if (dalee1 == 155){dialogueSwitch(3, R.string.story4d_155_david);}
        if (dalee1 == 156){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_156_anna);
        }
        if (dalee1 == 157){dialogueSwitch(1, R.string.story4d_157_anna);}
        if (dalee1 == 158){dialogueSwitch(3, R.string.story4d_158_david);}
        if (dalee1 == 159){dialogueSwitch(0, R.string.story4d_159_raskaz);}
        if (dalee1 == 160){dialogueSwitch(3, R.string.story4d_160_david);}
        if (dalee1 == 161){dialogueSwitch(3, R.string.story4d_161_david);}
        if (dalee1 == 162){dialogueSwitch(3, R.string.story4d_162_david);}
        if (dalee1 == 163){dialogueSwitch(0, R.string.story4d_163_raskaz);}
        if (dalee1 == 164){dialogueSwitch(3, R.string.story4d_164_david);}
        if (dalee1 == 165){dialogueSwitch(3, R.string.story4d_165_david);}
        if (dalee1 == 166){dialogueSwitch(3, R.string.story4d_166_david);}
        if (dalee1 == 167){dialogueSwitch(3, R.string.story4d_167_david);}
        if (dalee1 == 168){dialogueSwitch(3, R.string.story4d_168_david);}
        if (dalee1 == 169){dialogueSwitch(1, R.string.story4d_169_anna);}
        if (dalee1 == 170){dialogueSwitch(3, R.string.story4d_170_david);}
        if (dalee1 == 171){dialogueSwitch(1, R.string.story4d_171_anna);}
        if (dalee1 == 172){dialogueSwitch(1, R.string.story4d_172_anna);}
        if (dalee1 == 173){dialogueSwitch(3, R.string.story4d_173_david);}
        if (dalee1 == 174){dialogueSwitch(1, R.string.story4d_174_anna);}
        if (dalee1 == 175){dialogueSwitch(0, R.string.story4d_175_raskaz);}
        if (dalee1 == 176){dialogueSwitch(0, R.string.story4d_176_raskaz);}
        if (dalee1 == 177){dialogueSwitch(1, R.string.story4d_177_anna);}
        if (dalee1 == 178){dialogueSwitch(3, R.string.story4d_178_david);}
        if (dalee1 == 179){dialogueSwitch(3, R.string.story4d_179_david);}
        if (dalee1 == 180){dialogueSwitch(0, R.string.story4d_180_raskaz);}
        if (dalee1 == 181){dialogueSwitch(0, R.string.story4d_181_raskaz);}
        if (dalee1 == 182){dialogueSwitch(1, R.string.story4d_182_anna);}
        if (dalee1 == 183){dialogueSwitch(3, R.string.story4d_183_david);}
        if (dalee1 == 184){dialogueSwitch(3, R.string.story4d_184_david);}
        if (dalee1 == 185){dialogueSwitch(3, R.string.story4d_185_david);}
        if (dalee1 == 186){dialogueSwitch(3, R.string.story4d_186_david);}
        if (dalee1 == 187){dialogueSwitch(1, R.string.story4d_187_anna);}
        if (dalee1 == 188){dialogueSwitch(0, R.string.story4d_188_raskaz);}
        if (dalee1 == 189){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_189_anna);
        }
        // Overlay-only step: the dialogue box keeps the previous line while chernotaTxtChange
        // fades the overlay in, and the next dialogueSwitch fades it out.
        if (dalee1 == 190){
            chernotaTxtChange(R.string.story4d_190_black);}
        if (dalee1 == 191){dialogueSwitch(0, R.string.story4d_191_raskaz);}
        if (dalee1 == 192){
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_192_anna);
        }
        if (dalee1 == 193){dialogueSwitch(3, R.string.story4d_193_david);}
        if (dalee1 == 194){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_194_anna);
        }
        if (dalee1 == 195){dialogueSwitch(3, R.string.story4d_195_david);}
        if (dalee1 == 196){dialogueSwitch(3, R.string.story4d_196_david);}
        if (dalee1 == 197){dialogueSwitch(1, R.string.story4d_197_anna);}
        if (dalee1 == 198){dialogueSwitch(0, R.string.story4d_198_raskaz);}
        if (dalee1 == 199){dialogueSwitch(1, R.string.story4d_199_anna);}
        if (dalee1 == 200){dialogueSwitch(3, R.string.story4d_200_david);}
        if (dalee1 == 201){dialogueSwitch(1, R.string.story4d_201_anna);}

        // Follows 201 directly in both directions, because the navigation handlers jump over 202.
        if (dalee1 == 203){dialogueSwitch(3, R.string.story4d_203_david);}
        if (dalee1 == 204){dialogueSwitch(3, R.string.story4d_204_david);}
        if (dalee1 == 205){dialogueSwitch(3, R.string.story4d_205_david);}
        if (dalee1 == 206){dialogueSwitch(1, R.string.story4d_206_anna);}
        if (dalee1 == 207){dialogueSwitch(3, R.string.story4d_207_david);}
        if (dalee1 == 208){dialogueSwitch(3, R.string.story4d_208_david);}
        if (dalee1 == 209){dialogueSwitch(3, R.string.story4d_209_david);}
        if (dalee1 == 210){dialogueSwitch(3, R.string.story4d_210_david);}
        if (dalee1 == 211){dialogueSwitch(3, R.string.story4d_211_david);}
        // Second choice. Both answers lead to the same reply at 213, but vibor2 later selects the
        // overlay line at 310 and the characters[1] line at 314, and it is saved at the chapter
        // end.
        if (dalee1 == 212) {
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
                                public void onClick(View v) {
                                    // Same click handling as the first choice, with the step check
                                    // at 213.
                                    dalee1 += 1;
                                    vibor2 = 1;
                                    if (dalee1 == 213) {
                                        vklEkran();
                                        dialogueSwitch(3, R.string.story4d_213_david);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1 += 1;
                                    vibor2 = 2;
                                    if (dalee1 == 213) {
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
        // Replays the shared reply when 213 is reached by back from 214, leaving backAllowed false
        // as at step 16.
        if (dalee1 == 213 && vibor2 == 1){
            vklEkran();
            dialogueSwitch(3, R.string.story4d_213_david);
        }
        if (dalee1 == 213 && vibor2 == 2){
            vklEkran();
            dialogueSwitch(3, R.string.story4d_213_david);
        }
        // Back is re-enabled one step after the second choice's reply.
        if (dalee1 == 214){
            backAllowed = true;
            dialogueSwitch(0, R.string.story4d_214_raskaz);}
        if (dalee1 == 215){dialogueSwitch(3, R.string.story4d_215_david);}
        if (dalee1 == 216){dialogueSwitch(3, R.string.story4d_216_david);}
        if (dalee1 == 217){dialogueSwitch(1, R.string.story4d_217_anna);}
        if (dalee1 == 218){dialogueSwitch(0, R.string.story4d_218_raskaz);}
        if (dalee1 == 219){dialogueSwitch(1, R.string.story4d_219_anna);}
        if (dalee1 == 220){dialogueSwitch(3, R.string.story4d_220_david);}
        if (dalee1 == 221){dialogueSwitch(1, R.string.story4d_221_anna);}
        if (dalee1 == 222){
            chernotaTxtChange(R.string.story4d_222_black);}
        if (dalee1 == 223){dialogueSwitch(0, R.string.story4d_223_raskaz);}
        if (dalee1 == 224){dialogueSwitch(1, R.string.story4d_224_anna);}
        if (dalee1 == 225){dialogueSwitch(3, R.string.story4d_225_david);}
        if (dalee1 == 226){dialogueSwitch(3, R.string.story4d_226_david);}
        if (dalee1 == 227){dialogueSwitch(3, R.string.story4d_227_david);}
        if (dalee1 == 228){dialogueSwitch(1, R.string.story4d_228_anna);}
        if (dalee1 == 229){dialogueSwitch(1, R.string.story4d_229_anna);}
        if (dalee1 == 230){
            chernotaTxtChange(R.string.story4d_230_black);}
        if (dalee1 == 231){dialogueSwitch(0, R.string.story4d_231_raskaz);}
        if (dalee1 == 232){dialogueSwitch(1, R.string.story4d_232_anna);}
        if (dalee1 == 233){dialogueSwitch(3, R.string.story4d_233_david);}
        if (dalee1 == 234){dialogueSwitch(3, R.string.story4d_234_david);}
        if (dalee1 == 235){dialogueSwitch(3, R.string.story4d_235_david);}
        if (dalee1 == 236){dialogueSwitch(1, R.string.story4d_236_anna);}
        if (dalee1 == 237){dialogueSwitch(3, R.string.story4d_237_david);}
        if (dalee1 == 238){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(0, R.string.story4d_238_raskaz);}
        if (dalee1 == 239){dialogueSwitch(3, R.string.story4d_239_david);}
        if (dalee1 == 240){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_240_anna);
        }
        if (dalee1 == 241){dialogueSwitch(3, R.string.story4d_241_david);}
        if (dalee1 == 242){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_242_anna);
        }
        if (dalee1 == 243){
            chernotaTxtChange(R.string.story4d_243_black);}
        if (dalee1 == 244){dialogueSwitch(0, R.string.story4d_244_raskaz);}
        if (dalee1 == 245){
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_245_anna);
        }
        if (dalee1 == 246){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story4d_246_anna);
        }
        if (dalee1 == 247){dialogueSwitch(3, R.string.story4d_247_david);}
        if (dalee1 == 248){dialogueSwitch(0, R.string.story4d_248_raskaz);}
        if (dalee1 == 249){dialogueSwitch(0, R.string.story4d_249_raskaz);}
        if (dalee1 == 250){dialogueSwitch(0, R.string.story4d_250_raskaz);}
        if (dalee1 == 251){dialogueSwitch(3, R.string.story4d_251_david);}
        if (dalee1 == 252){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_252_anna);
        }
        if (dalee1 == 253){dialogueSwitch(3, R.string.story4d_253_david);}
        if (dalee1 == 254){dialogueSwitch(3, R.string.story4d_254_david);}
        if (dalee1 == 255){dialogueSwitch(3, R.string.story4d_255_david);}
        if (dalee1 == 256){dialogueSwitch(3, R.string.story4d_256_david);}
        if (dalee1 == 257){dialogueSwitch(3, R.string.story4d_257_david);}
        // Third choice: vibor3 picks the reply at 259 and the overlay line at 330.
        if (dalee1 == 258) {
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
                                public void onClick(View v) {
                                    dalee1 += 1;
                                    vibor3 = 1;
                                    if (dalee1 == 259) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story4d_259_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1 += 1;
                                    vibor3 = 2;
                                    if (dalee1 == 259) {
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
        // Replays the reply chosen by vibor3 when 259 is reached by back from 260; backAllowed
        // stays false, as at the other choices.
        if (dalee1 == 259 && vibor3 == 1){
            vklEkran();
            dialogueSwitch(1, R.string.story4d_259_anna_1);
        }
        if (dalee1 == 259 && vibor3 == 2){
            vklEkran();
            dialogueSwitch(1, R.string.story4d_259_anna_2);
        }
        // Re-enables back one step after the third reply; when stepping back into this step it
        // also sets characters[1] to anna_obich.
        if (dalee1 == 260){
            backAllowed = true;
            if (!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(3, R.string.story4d_260_david);
        }
        if (dalee1 == 261){dialogueSwitch(0, R.string.story4d_261_raskaz);}
        if (dalee1 == 262){
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(0, R.string.story4d_262_raskaz);}
        // The third scene change uses sklad as both backgrounds, so only the overlay fade, the
        // particle reset to mode 4 and the chance of an ad mark it.
        if (dalee1 == 263){
            showAd = true;
            changeScene(R.drawable.sklad, R.drawable.sklad, 0, R.string.tochki);}
        // Same replay logic as step 71, dropping to 263 and running the forward transition again.
        if (dalee1 == 264){
            if (!movingForward){
                dialogueSwitch(0, R.string.tochki);
            }else {
                dalee1--;
                changeScene(R.drawable.sklad, R.drawable.sklad, 0, R.string.tochki);
            }
        }
        if (dalee1 == 265){
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(0, R.string.story4d_265_raskaz);}
        if (dalee1 == 266){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_266_anna);
        }
        if (dalee1 == 267){dialogueSwitch(1, R.string.story4d_267_anna);}
        if (dalee1 == 268){dialogueSwitch(3, R.string.story4d_268_david);}
        if (dalee1 == 269){dialogueSwitch(3, R.string.story4d_269_david);}
        if (dalee1 == 270){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_270_david);}
        if (dalee1 == 271){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story4d_271_anna);}
        if (dalee1 == 272){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_272_david);}
        if (dalee1 == 273){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_273_anna);
        }
        if (dalee1 == 274){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_274_david);}
        if (dalee1 == 275){dialogueSwitch(1, R.string.story4d_275_anna);}
        if (dalee1 == 276){dialogueSwitch(1, R.string.story4d_276_anna);}
        if (dalee1 == 277){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_277_david);}
        if (dalee1 == 278){dialogueSwitch(1, R.string.story4d_278_anna);}
        if (dalee1 == 279){dialogueSwitch(1, R.string.story4d_279_anna);}
        if (dalee1 == 280){dialogueSwitch(3, R.string.story4d_280_david);}
        if (dalee1 == 281){dialogueSwitch(3, R.string.story4d_281_david);}
        if (dalee1 == 282){dialogueSwitch(3, R.string.story4d_282_david);}
        if (dalee1 == 283){dialogueSwitch(3, R.string.story4d_283_david);}
        if (dalee1 == 284){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_284_david);}
        if (dalee1 == 285){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_285_anna);}
        if (dalee1 == 286){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_286_david);}
        if (dalee1 == 287){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_287_anna);
        }
        if (dalee1 == 288){dialogueSwitch(3, R.string.story4d_288_david);}
        if (dalee1 == 289){dialogueSwitch(3, R.string.story4d_289_david);}
        if (dalee1 == 290){dialogueSwitch(3, R.string.story4d_290_david);}
        if (dalee1 == 291){dialogueSwitch(3, R.string.story4d_291_david);}
        if (dalee1 == 292){dialogueSwitch(3, R.string.story4d_292_david);}
        if (dalee1 == 293){dialogueSwitch(3, R.string.story4d_293_david);}
        if (dalee1 == 294){dialogueSwitch(1, R.string.story4d_294_anna);}
        if (dalee1 == 295){dialogueSwitch(3, R.string.story4d_295_david);}
        if (dalee1 == 296){dialogueSwitch(3, R.string.story4d_296_david);}
        if (dalee1 == 297){dialogueSwitch(3, R.string.story4d_297_david);}
        if (dalee1 == 298){dialogueSwitch(3, R.string.story4d_298_david);}
        if (dalee1 == 299){dialogueSwitch(3, R.string.story4d_299_david);}
        if (dalee1 == 300){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_300_anna);}
        if (dalee1 == 301){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_301_david);}
        if (dalee1 == 302){dialogueSwitch(1, R.string.story4d_302_anna);}
        if (dalee1 == 303){dialogueSwitch(1, R.string.story4d_303_anna);}
        if (dalee1 == 304){dialogueSwitch(0, R.string.story4d_304_raskaz);}
        if (dalee1 == 305){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_305_anna);
        }
        if (dalee1 == 306){dialogueSwitch(3, R.string.story4d_306_david);}
        if (dalee1 == 307){dialogueSwitch(3, R.string.story4d_307_david);}
        if (dalee1 == 308){dialogueSwitch(0, R.string.story4d_308_raskaz);}
        if (dalee1 == 309){dialogueSwitch(3, R.string.story4d_309_david);}
        // vibor2 decides which overlay line step 310 shows: the first for answer 1, the second for
        // answer 2.
        if (dalee1 == 310 && vibor2 == 1){
            chernotaTxtChange(R.string.story4d_310_black_1);
        }
        if (dalee1 == 310 && vibor2 == 2){
            chernotaTxtChange(R.string.story4d_310_black_2);
        }
        if (dalee1 == 311){dialogueSwitch(0, R.string.story4d_311_raskaz);}
        if (dalee1 == 312){dialogueSwitch(3, R.string.story4d_312_david);}
        if (dalee1 == 313){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_313_anna);}
        // The second choice also sets the characters[1] drawable here: anna_radost after answer 1,
        // anna_grust after answer 2.
        if (dalee1 == 314 && vibor2 == 1){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_314_anna_1);
        }
        if (dalee1 == 314 && vibor2 == 2){
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_314_anna_2);
        }
        if (dalee1 == 315){dialogueSwitch(3, R.string.story4d_315_david);}
        if (dalee1 == 316){dialogueSwitch(3, R.string.story4d_316_david);}
        if (dalee1 == 317){
            chernotaTxtChange(R.string.story4d_317_black);
        }
        if (dalee1 == 318){dialogueSwitch(0, R.string.story4d_318_raskaz);}
        if (dalee1 == 319){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_319_anna);
        }
        if (dalee1 == 320){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_320_anna);}
        if (dalee1 == 321){dialogueSwitch(3, R.string.story4d_321_david);}
        if (dalee1 == 322){
            chernotaTxtChange(R.string.story4d_322_black);
        }
        if (dalee1 == 323){dialogueSwitch(0, R.string.story4d_323_raskaz);}
        if (dalee1 == 324){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_324_david);}
        if (dalee1 == 325){
            characters[3].setImageResource(R.drawable.david_radost);
            dialogueSwitch(3, R.string.story4d_325_david);}
        if (dalee1 == 326){
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story4d_326_anna);
        }
        if (dalee1 == 327){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_radost);
            }
            dialogueSwitch(3, R.string.story4d_327_david);}
        if (dalee1 == 328){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story4d_328_anna);
        }
        if (dalee1 == 329){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_329_david);}

        // vibor3 decides which overlay line step 330 shows, in the same way as vibor2 at step 310.
        if (dalee1 == 330 && vibor3 == 1){
            chernotaTxtChange(R.string.story4d_330_black_1);
        }
        if (dalee1 == 330 && vibor3 == 2){
            chernotaTxtChange(R.string.story4d_330_black_2);
        }
        if (dalee1 == 331){dialogueSwitch(0, R.string.story4d_331_raskaz);}
        if (dalee1 == 332){dialogueSwitch(1, R.string.story4d_332_anna);}
        if (dalee1 == 333){dialogueSwitch(3, R.string.story4d_333_david);}
        if (dalee1 == 334){dialogueSwitch(3, R.string.story4d_334_david);}
        if (dalee1 == 335){dialogueSwitch(1, R.string.story4d_335_anna);}
        if (dalee1 == 336){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_obich);
            }
            dialogueSwitch(3, R.string.story4d_336_david);}
        if (dalee1 == 337){dialogueSwitch(1, R.string.story4d_337_anna);}
        if (dalee1 == 338){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story4d_338_david);}
        if (dalee1 == 339){
            if(!movingForward){
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story4d_339_anna);}
        if (dalee1 == 340){dialogueSwitch(3, R.string.story4d_340_david);}
        if (dalee1 == 341){
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story4d_341_anna);
        }
        if (dalee1 == 342){dialogueSwitch(1, R.string.story4d_342_anna);}
        if (dalee1 == 343){
            if(!movingForward){
                characters[3].setImageResource(R.drawable.david_smush);
            }
            dialogueSwitch(3, R.string.story4d_343_david);}
        if (dalee1 == 344){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story4d_344_david);}

        // Final step: records completion and the choices, then shows the chapter-end screen, which
        // stops both taps and back.
        if (dalee1 == 345) {
            // Raises the stored level to 5 when it is 5 or lower: a stored 3 becomes 5, and a
            // stored 7 stays 7.
            if (lvlCompleted <= 5) {
                lvlCompleted = 5;
                editor.putInt("lvlCompleted", 5);
                editor.apply();
            }

            // Choices are saved only when all three stored values are still 0, so the first
            // completion's answers are kept. After a first run with 1, 2, 1, a replay with 2, 1, 2
            // leaves 1, 2, 1 in storage.
            if (davidstory45PrinyatCompliment == 0 &&
                    zakazMariyaPodarokIliKupon == 0 &&
                    zakazPodarokDevochkeIliPape == 0) {
                davidstory45PrinyatCompliment = vibor1;
                editor.putInt("davidstory45PrinyatCompliment", davidstory45PrinyatCompliment);
                zakazMariyaPodarokIliKupon = vibor2;
                editor.putInt("zakazMariyaPodarokIliKupon", zakazMariyaPodarokIliKupon);
                zakazPodarokDevochkeIliPape = vibor3;
                editor.putInt("zakazPodarokDevochkeIliPape", zakazPodarokDevochkeIliPape);
                editor.apply();
            }

            konecGlavi(R.string.story4d_konec);
        }

    }

    /**
     * Shows a line for one speaker. It sets the name from characterNames, fades every portrait
     * other than charNum to transparent and charNum to opaque over 400 ms, and sets the dialogue
     * text. charNum must be 0 to 4, the length of both arrays.
     */
    private void dialogueSwitch(int charNum, int stringPath){
        imya.setText(characterNames[charNum]);
        for (int i = 0; i<characters.length; i++){
            if (i != charNum) {
                characters[i].animate().alpha(0.0f).setDuration(400);
            } else {
                characters[charNum].animate().alpha(1.0f).setDuration(400);
            }
        }

        razgovor.setText(stringPath);

        // An overlay shown by chernotaTxtChange stays up until the next line; this fades it out
        // over 1000 ms and clears chernotaOn, so later lines skip the fade. The overlay that
        // changeScene fades in leaves chernotaOn unchanged and is faded out by changeScene's own
        // timer.
        if (chernotaTxt.getAlpha() != 0 && chernotaOn){
            chernotaOn = false;
            chernotaTxt.animate().alpha(0.0f).setDuration(1000);
        }
    }

    /**
     * Shows a line on the chernotaTxt overlay and marks it with chernotaOn, so the next
     * dialogueSwitch fades it out.
     */
    private void chernotaTxtChange(int chernotaStringPath){
        chernotaOn = true;

        // Skips the 1000 ms fade-in when the overlay is already fully opaque, as for consecutive
        // overlay steps; the text still changes.
        if (chernotaTxt.getAlpha() != 1) {
            chernotaTxt.animate().alpha(1.0f).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);

    }

    /**
     * Turns the screen into a two-answer choice: it shows only the appearChar portrait, fades out
     * the dialogue text and speaker name, and fades in the answers. It does not make the buttons
     * clickable; the caller's delayed listener setup does that.
     */
    public void otklEkran(int appearChar, int otvet1txt, int otvet2txt){
        for (int i = 0; i<characters.length; i++){
            if (i != appearChar) {
                characters[i].animate().alpha(0.0f).setDuration(400);
            } else {
                characters[appearChar].animate().alpha(1.0f).setDuration(400);
            }
        }

        // backAllowed false and clickable false stop taps and ordinary back, and viborBackAllowed
        // true still lets back leave the choice.
        backAllowed = false;
        viborBackAllowed = true;
        imya.setText(characterNames[appearChar]);

        razgovor.animate().alpha(0.0f).setDuration(500);
        imya.animate().alpha(0.0f).setDuration(500);

        clickable = false;
        otvet1.setText(otvet1txt);
        otvet2.setText(otvet2txt);
        otvet1.animate().alpha(1.0f).setDuration(500);
        otvet2.animate().alpha(1.0f).setDuration(500);
    }

    /**
     * Undoes otklEkran: it hides and disables the answers, brings back the dialogue and name, and
     * re-enables taps. Of the flags, going forward it only clears viborBackAllowed, which leaves
     * backAllowed false until the next step sets it. Going back, backAllowed ends up equal to the
     * old viborBackAllowed: true when a choice screen is left by back, false when a reply line is
     * reached by back.
     */
    public void vklEkran(){
        if (movingForward){
            viborBackAllowed = false;
        } else {
            backAllowed = true;
            if (!viborBackAllowed) {
                backAllowed = false;
            }
            viborBackAllowed = false;
        }
        otvet1.animate().alpha(0.0f).setDuration(500);
        otvet2.animate().alpha(0.0f).setDuration(500);
        // Disabling the buttons stops the listeners attached for this choice from firing while the
        // buttons are invisible.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1.0f).setDuration(500);
        imya.animate().alpha(1.0f).setDuration(500);
        clickable = true;
    }

    // effect/background animation -----------------------
    private void changeBackAnim(int animMode){
        // Writes static fields of Particle1, so no reference to an instance is needed.
        // firstGeneration is set on every call, even when the mode is unchanged.
        if (Particle1.drawMode != animMode) {
            Particle1.drawMode = animMode;
        }
        Particle1.firstGeneration = true;
    }

    /**
     * Runs a background transition that takes 1.5 seconds. The scene drawn is afterScene going
     * forward and beforeScene going back, and its drawable picks the particle mode. Tracing step
     * 69 to 70 forward: at 0 ms the overlay starts a 1000 ms fade-in and taps stop; at 1000 ms
     * dalee1 becomes 71, the line and background are set and an ad may show; at 1500 ms the
     * overlay starts fading out and taps work again.
     */
    private void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum){
        int scene;
        int sceneAnimNum = 0;

        if (movingForward){
            scene = afterScene;
        } else {
            scene = beforeScene;
        }

        // A drawable not matched by these checks leaves sceneAnimNum at 0.
        if (scene == R.drawable.appartment) sceneAnimNum = 1;//Свет в доме
        if (scene == R.drawable.office1day || scene == R.drawable.cafeoffice) sceneAnimNum = 2;//Свет день
        if (scene == R.drawable.krisha || scene == R.drawable.office1night) sceneAnimNum = 3; //Свет закат
        if (scene == R.drawable.fastfood || scene == R.drawable.sklad || scene == R.drawable.lift || scene == R.drawable.conferenceroom) sceneAnimNum = 4; //Свет ночь

        chernotaTxt.animate().alpha(1.0f).setDuration(1000);
        clickable = false;
        // With clickable also false, clearing viborBackAllowed makes the back control ignore
        // presses until the long timer re-enables taps.
        viborBackAllowed = false;
        // Copied into final locals so the anonymous tasks below can use them.
        final int finalScene = scene;
        final int finalSceneAnimNum = sceneAnimNum;

        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a forward transition advances the step, so a tap at 69 ends on 71,
                        // while going back to 70 stays on 70. movingForward is read when the task
                        // runs, 1000 ms after the call.
                        if (movingForward) {
                            dalee1++;
                        }
                        dialogueSwitch(charNumber, stringPathNum);
                        background.setBackgroundResource(finalScene);
                        changeBackAnim(finalSceneAnimNum);

                        // show5secAd still checks showAd and whether the chosen network has an ad
                        // loaded before it shows anything.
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
                        // Runs 500 ms after the scene swap; it fades the overlay out over 1000 ms
                        // and accepts taps again.
                        chernotaTxt.animate().alpha(0.0f).setDuration(1000);
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }

    /**
     * Ends the chapter: it clears all three navigation flags and makes txtBack unclickable, so
     * neither taps nor back change the step again, then fades in the chapter-end layout, whose
     * button calls nazad.
     */
    private void konecGlavi(int endTxtNum){
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        txtBack.setClickable(false);

        textEndChapter.setText(endTxtNum);

        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1.0f).setDuration(1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returns, for example, after another window has covered this one, so full screen is
        // reapplied each time.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                //Set the content to appear under the system bars so that the content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                //Hide the nav bar and status bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                //Keep the bars hidden after the user swipes them in; they hide again automatically.
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows the pending interstitial of the network chosen by language, but only when showAd is
     * set and that network has an ad loaded; otherwise it does nothing, and showAd stays set for a
     * later scene change.
     */
    private void show5secAd(){
        if (locale.getLanguage().equals("ru")) {
            if (yandexAdLoaded && showAd) {
                mInterstitialAdYan.show();
            }
            Log.d("TAG", "show5secAd: yandex");
        } else {
            if (showAd && mInterstitialAd != null) {
                // The callback is attached right before each show; on dismissal it starts the next
                // load, unless ads are off, and clears showAd.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        if (adoffbuy != 1) {
                            loadAd5sec();
                        }
                        showAd = false;
                    }
                });
                mInterstitialAd.show(Story5_david.this);
            }
        }
    }

    /**
     * Starts an asynchronous Google interstitial load; mInterstitialAd keeps its current value
     * until one of the callbacks below runs.
     */
    private void loadAd5sec(){
        InterstitialAd.load(Story5_david.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new com.google.android.gms.ads.AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The com.google.android.gms.ads.interstitial.InterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.d("TAG", "loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves mInterstitialAd null, which makes show5secAd skip the
                // Google ad.
                mInterstitialAd = null;
                Log.d("TAG", "loadError");
            }
        });
    }

    /**
     * Returns to the Urovni screen and finishes this activity, which leads to onDestroy and its
     * timer cleanup.
     */
    private void nazad() {
        Intent intent = new Intent(this, Urovni.class);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces mInterstitialAdYan with a new Yandex interstitial and starts loading it with the
     * shared request; the listener reports the outcome through yandexAdLoaded.
     */
    private void loadYandexAd(){
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        mInterstitialAdYan.setAdUnitId("R-M-XXXXXXX-X");
        mInterstitialAdYan.loadAd(adRequestYan);
        mInterstitialAdYan.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                // Called when ad is loaded
                yandexAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                // Called when ad is failed to load
                yandexAdLoaded = false;
            }

            // After a show, the ad is marked as used, showAd is cleared so the next ad waits for
            // another scene change, and a fresh ad is requested.
            @Override
            public void onAdShown() {
                // Called when ad is shown
                yandexAdLoaded = false;
                showAd = false;
                loadYandexAd();
            }

            // Dismissal resets the same state as onAdShown and also requests a fresh ad.
            @Override
            public void onAdDismissed() {
                // Called when ad is dismissed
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
            public void onImpression(ImpressionData impressionData) {
            }
        });
    }

    /**
     * Cancels all four timers, which stops any of their tasks that have not yet started: redraws,
     * scene steps and listener setups.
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
     * The system back button leaves the chapter instead of stepping back through the story;
     * stepping back is done only through txtBack.
     */
    @Override
    public void onBackPressed() {
        nazad();
    }
}
