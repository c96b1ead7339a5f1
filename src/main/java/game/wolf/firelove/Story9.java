/*
 * Runs one chapter of a visual novel as a single activity: each screen tap raises the step counter
 * dalee1, and changeStory maps that number to a speaker index and a string, which dialogueSwitch
 * shows while it cross-fades the character sprites. At steps 71, 202 and 260, otklEkran swaps the
 * dialogue for two answer buttons; their listeners record vibor1, vibor2 or vibor3, and vklEkran
 * brings the dialogue back. At steps 173, 357 and 433, changeScene runs a timed black fade that
 * swaps the background and may show an interstitial ad. A back button steps the counter down,
 * gated by the clickable, backAllowed and viborBackAllowed flags that these methods keep in step,
 * and step 474 stores progress and choices in SharedPreferences before showing the chapter-end
 * panel.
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
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All chapter state lives in these instance fields. Timer tasks, which run on background threads,
 * hand their work to the main thread through runOnUiThread or handler before they touch views or
 * the step counter.
 */
public class Story9 extends AppCompatActivity {

    ImageView anna, eva, david, maykl, empty;
    Button otvet1, otvet2, nazad;
    RelativeLayout background, chapterEndLayout;
    TextView textEndChapter, razgovor, imya, vmenuEndButton, chernotaTxt;
    View particle1;
    View clickscreen;
    ImageView txtBack;
    Vibrator vbr;
    /**
     * Reads the "SaveAds" file, which holds only the ad-removal flag. Chapter progress and choices
     * are kept in the separate "Save" file that saveInt and editor point to.
     */
    SharedPreferences saveIntForAdOff;
    SharedPreferences saveInt;
    SharedPreferences.Editor editor;
    /**
     * dalee1 is the current step, running from 0 (opening black text) up to 474 (chapter end).
     * Each vibor field stays 0 until its choice is made and is then 1 or 2. lvlCompleted mirrors
     * the stored highest finished chapter.
     */
    int lvlCompleted, dalee1 = 0, vibor1 = 0, vibor2 = 0, vibor3 = 0;
    /**
     * When this initializer runs, the five named ImageView fields are still null, so every slot
     * starts as null. onCreate fills slots 0 to 4 from the layout, and from then on only the array
     * is used to reach the sprites.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl};
    /**
     * Indexed in step with characters, so the speaker index passed to dialogueSwitch picks both
     * the sprite to show and the name to print. Index 0 pairs the empty sprite with
     * R.string.tochki for narration lines.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl};
    /**
     * A value of 1 turns off both ad loading in onCreate and the show call in changeScene. The
     * default of 0, and any other value, leaves ads on.
     */
    int adoffbuy;
    Locale locale;
    /**
     * Set to true just before a scene transition, and cleared only by the ad callbacks after a
     * show or dismissal, so an ad is attempted only at the transitions that request one.
     */
    boolean showAd = false;
    /**
     * These hold the choice results already saved from an earlier finish of the chapter. They are
     * read in onCreate and compared at step 474, so that a later playthrough does not overwrite
     * the first saved set.
     */
    int davidRassakazProElectro, davidNravNastoychivost, mayklGaremBezKastinga;
    //Яндекс
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * Set true when the Yandex ad finishes loading, and set back to false on failure, show or
     * dismissal. show5secAd checks it so it never calls show on an ad that has not loaded.
     */
    boolean yandexAdLoaded;
    /**
     * Built once and reused for every Yandex load, including the reloads that loadYandexAd
     * triggers from its own callbacks.
     */
    final AdRequest adRequestYan = new AdRequest.Builder().build();
    //adMob
    private InterstitialAd mInterstitialAd;
    /**
     * Direction of the last step. changeStory uses it to restore sprites when stepping back,
     * changeScene uses it to decide whether to move to the new scene, and vklEkran uses it to
     * decide how back navigation is unlocked.
     */
    boolean movingForward = true; //вперед или назад
    /**
     * When false, screen taps are ignored and back works only if viborBackAllowed is set. It is
     * cleared while answers are shown, during scene fades and at the chapter end.
     */
    boolean clickable = true;
    /**
     * True only while the two answer buttons are on screen. It lets the back button work even
     * though clickable is false, and it tells the delayed answer-listener task whether the choice
     * is still open.
     */
    boolean viborBackAllowed = false;
    /**
     * Cleared when a choice appears and set again two steps after it, so the player cannot step
     * back from the first line after a choice into the choice itself.
     */
    boolean backAllowed = true;
    /**
     * Marks that the black overlay text was shown by chernotaTxtChange, so that the next
     * dialogueSwitch fades it out. Overlays shown by changeScene leave this false and fade on
     * their own timer instead.
     */
    boolean chernotaOn = false;

    /**
     * Each scene transition schedules one task on each timer: the short one swaps the scene at
     * 1000 ms and the long one re-enables taps at 1500 ms.
     */
    Timer chernotaTimerLong = new Timer(), chernotaTimerShort = new Timer();

    /**
     * A 16 ms period gives about 62 redraw requests per second (1000 / 16 = 62.5).
     */
    private static final long TIMER_INTERVAL = 16;

    /**
     * Created on the main thread during construction, so it is bound to the main looper and posts
     * run where view calls are allowed.
     */
    private Handler handler = new Handler();

    /**
     * One timer is shared by all three choice points. It delays attaching the answer listeners by
     * one second after the buttons start fading in.
     */
    Timer otvetiClickable = new Timer();
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story9);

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

        // Applied once here, and again from onWindowFocusChanged each time the window regains
        // focus.
        hideSystemUI();

        //particle
        timer = new Timer();
        particle1 = findViewById(R.id.particle1);
        // The period is TIMER_INTERVAL (16 ms) with no initial delay, and the task runs on the
        // Timer's own thread. It only posts to handler, so the invalidate calls happen on the main
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This post runs on the main thread only after onCreate returns, by which point
                // clickscreen, which is assigned further down, is no longer null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        }, 0, TIMER_INTERVAL);

        //яндекс
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        // Used only for the 250 ms buzz when back is pressed on a step where going back is locked.
        vbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        // The ad-removal flag must be read before the branch below, because loading is skipped
        // entirely when it equals 1.
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);

        if (adoffbuy != 1) {
            // The network is chosen from the device system locale, not the app's configuration.
            // Language "ru" uses the Yandex ad, and any other language uses the Google Mobile Ads
            // interstitial; show5secAd repeats the same test so that it shows whichever one was
            // loaded.
            if (locale.getLanguage().equals("ru")) {
                loadYandexAd();
            } else {
                loadAd5sec();
            }
        }

        // Сохранения
        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        // A single editor is kept for the activity's whole life, and step 474 writes through it
        // with apply.
        editor = saveInt.edit();
        lvlCompleted = saveInt.getInt("lvlCompleted", 0);

        // The saved choices from a previous finish are loaded up front so that step 474 can tell
        // whether any have been saved before.
        davidRassakazProElectro = saveInt.getInt("davidRassakazProElectro", 0);
        davidNravNastoychivost = saveInt.getInt("davidNravNastoychivost", 0);
        mayklGaremBezKastinga = saveInt.getInt("mayklGaremBezKastinga", 0);

        //определения всего
        clickscreen = findViewById(R.id.clickscreen);

        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);

        background = findViewById(R.id.background);
        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);

        // These slot assignments must come before the first dialogueSwitch or otklEkran, because
        // both loop over every slot and call animate on it.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);

        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // The answer buttons start unclickable. They become clickable only when the delayed task
        // at a choice point attaches listeners, since setOnClickListener makes a view clickable.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        //если игрок жмет назад
        txtBack = findViewById(R.id.txtBack);
        // The on-screen back control. onBackPressed leaves the chapter instead of stepping back.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is honoured in two cases: during normal dialogue when both clickable and
                // backAllowed are set, or while a choice is on screen. Otherwise, a locked step
                // (backAllowed false) gives a vibration, and a fade in progress with back still
                // allowed does nothing.
                if ((clickable && backAllowed) || viborBackAllowed) {
                    movingForward = false;
                    dalee1--;
                    // Leaving a choice backwards must restore the dialogue views and hide the
                    // buttons before changeStory redraws the previous line.
                    if (viborBackAllowed) vklEkran();
                    // Clamps at the opening step. Going back from step 0 keeps it at 0, and
                    // changeStory shows the opening black text again.
                    if (dalee1 < 0) dalee1 = 0;
                    changeStory();
                } else if (!backAllowed)
                    vbr.vibrate(250);
                //отладка
                Log.d("TAG", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
            }
        });

        //если кликают по экрану
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forward taps count only when clickable is set. The counter is raised first, and
                // changeStory then draws the line for the new value.
                if (clickable) {
                    movingForward = true;
                    dalee1++;
                    changeStory();
                }
                //отладка
                Log.d("TAG2", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);

                // Returning false leaves the event to the view's own touch handling rather than
                // consuming it here.
                return false;
            }
        });

        //начальные устновки
        chernotaTxtChange(R.string.story9_black_0);
        // Mode 3 is the same value that changeScene assigns to the office1night and krisha
        // backgrounds.
        changeBackAnim(3);

    }

    /**
     * Every step is an independent if, checked from top to bottom against dalee1, so exactly one
     * block matches a given value. Blocks that change dalee1 (the decrement at 174, 358 and 434)
     * lower it only to a value whose check has already been passed, so no earlier block runs a
     * second time in the same call.
     */
    private void changeStory() {
        // Only reached by going back from step 1. It shows the opening black text again and sets
        // chernotaOn, so the next line fades it away.
        if (dalee1 == 0) chernotaTxtChange(R.string.story9_black_0);
        if (dalee1 == 1) dialogueSwitch(0, R.string.story9_1_raskaz);
        if (dalee1 == 2) dialogueSwitch(1, R.string.story9_2_anna);
        if (dalee1 == 3) dialogueSwitch(1, R.string.story9_3_anna);
        if (dalee1 == 4) dialogueSwitch(1, R.string.story9_4_anna);
        if (dalee1 == 5) dialogueSwitch(0, R.string.story9_5_raskaz);
        if (dalee1 == 6) dialogueSwitch(4, R.string.story9_6_maykl);
        if (dalee1 == 7) dialogueSwitch(3, R.string.story9_7_david);
        // Pattern used throughout: a sprite that the next step changes going forward is put back
        // here only when stepping backwards. For example, step 9 switches characters[1] to
        // anna_radost, so returning from 9 to 8 restores anna_obich.
        if (dalee1 == 8) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_8_anna);
        }
        if (dalee1 == 9) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_9_anna);
        }
        if (dalee1 == 10) dialogueSwitch(4, R.string.story9_10_maykl);
        if (dalee1 == 11) dialogueSwitch(2, R.string.story9_11_eva);
        if (dalee1 == 12) dialogueSwitch(4, R.string.story9_12_maykl);
        if (dalee1 == 13) dialogueSwitch(2, R.string.story9_13_eva);
        if (dalee1 == 14) dialogueSwitch(3, R.string.story9_14_david);
        if (dalee1 == 15) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_15_anna);
        }
        if (dalee1 == 16) dialogueSwitch(1, R.string.story9_16_anna);
        if (dalee1 == 17) dialogueSwitch(4, R.string.story9_17_maykl);
        if (dalee1 == 18) dialogueSwitch(2, R.string.story9_18_eva);
        if (dalee1 == 19) dialogueSwitch(1, R.string.story9_19_anna);
        if (dalee1 == 20) dialogueSwitch(3, R.string.story9_20_david);
        if (dalee1 == 21) dialogueSwitch(2, R.string.story9_21_eva);
        if (dalee1 == 22) dialogueSwitch(4, R.string.story9_22_maykl);
        if (dalee1 == 23) dialogueSwitch(4, R.string.story9_23_maykl);
        if (dalee1 == 24) dialogueSwitch(2, R.string.story9_24_eva);
        if (dalee1 == 25) dialogueSwitch(3, R.string.story9_25_david);
        if (dalee1 == 26) dialogueSwitch(3, R.string.story9_26_david);
        if (dalee1 == 27) dialogueSwitch(4, R.string.story9_27_maykl);
        if (dalee1 == 28) dialogueSwitch(2, R.string.story9_28_eva);
        if (dalee1 == 29) dialogueSwitch(2, R.string.story9_29_eva);
        if (dalee1 == 30) dialogueSwitch(4, R.string.story9_30_maykl);
        if (dalee1 == 31) dialogueSwitch(1, R.string.story9_31_anna);
        if (dalee1 == 32) dialogueSwitch(1, R.string.story9_32_anna);
        if (dalee1 == 33) dialogueSwitch(3, R.string.story9_33_david);
        if (dalee1 == 34) dialogueSwitch(3, R.string.story9_34_david);
        if (dalee1 == 35) dialogueSwitch(3, R.string.story9_35_david);
        if (dalee1 == 36) dialogueSwitch(1, R.string.story9_36_anna);
        if (dalee1 == 37) dialogueSwitch(1, R.string.story9_37_anna);
        if (dalee1 == 38) dialogueSwitch(4, R.string.story9_38_maykl);
        if (dalee1 == 39) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_39_anna);
        }
        if (dalee1 == 40) dialogueSwitch(4, R.string.story9_40_maykl);
        if (dalee1 == 41) dialogueSwitch(4, R.string.story9_41_maykl);
        if (dalee1 == 42) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story9_42_anna);
        }
        if (dalee1 == 43) dialogueSwitch(4, R.string.story9_43_maykl);
        if (dalee1 == 44) dialogueSwitch(4, R.string.story9_44_maykl);
        if (dalee1 == 45) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_45_anna);
        }
        if (dalee1 == 46) dialogueSwitch(1, R.string.story9_46_anna);
        if (dalee1 == 47) dialogueSwitch(2, R.string.story9_47_eva);
        if (dalee1 == 48) dialogueSwitch(2, R.string.story9_48_eva);
        if (dalee1 == 49) dialogueSwitch(4, R.string.story9_49_maykl);
        if (dalee1 == 50) dialogueSwitch(1, R.string.story9_50_anna);
        if (dalee1 == 51) dialogueSwitch(1, R.string.story9_51_anna);
        if (dalee1 == 52) dialogueSwitch(4, R.string.story9_52_maykl);
        if (dalee1 == 53) dialogueSwitch(1, R.string.story9_53_anna);
        if (dalee1 == 54) dialogueSwitch(1, R.string.story9_54_anna);
        if (dalee1 == 55) dialogueSwitch(1, R.string.story9_55_anna);
        if (dalee1 == 56) dialogueSwitch(1, R.string.story9_56_anna);
        if (dalee1 == 57) dialogueSwitch(2, R.string.story9_57_eva);
        if (dalee1 == 58) dialogueSwitch(4, R.string.story9_58_maykl);
        if (dalee1 == 59) dialogueSwitch(4, R.string.story9_59_maykl);
        if (dalee1 == 60) dialogueSwitch(1, R.string.story9_60_anna);
        if (dalee1 == 61) dialogueSwitch(1, R.string.story9_61_anna);
        if (dalee1 == 62) dialogueSwitch(1, R.string.story9_62_anna);
        if (dalee1 == 63) dialogueSwitch(1, R.string.story9_63_anna);
        if (dalee1 == 64) dialogueSwitch(2, R.string.story9_64_eva);
        if (dalee1 == 65) {
            if (!movingForward) characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_65_david);
        }
        if (dalee1 == 66) dialogueSwitch(1, R.string.story9_66_anna);
        if (dalee1 == 67) dialogueSwitch(1, R.string.story9_67_anna);
        if (dalee1 == 68) dialogueSwitch(4, R.string.story9_68_maykl);
        if (dalee1 == 69) dialogueSwitch(1, R.string.story9_69_anna);
        if (dalee1 == 70) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story9_70_david);
        }
        // First choice point. otklEkran locks taps and back, shows two answers, and clears the
        // black overlay text. The answer listeners are attached a second later by the task below.
        if (dalee1 == 71) {
            chernotaTxt.setText(R.string.empty);
            characters[1].setImageResource(R.drawable.anna_obich);
            otklEkran(1, R.string.story9_71_anna_vibor1, R.string.story9_71_anna_vibor2);
            // After one second, this task attaches listeners that set dalee1 to 72 and record
            // vibor1. It runs through runOnUiThread because it changes views and step state.
            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the player stepped back to 70 within that second, vklEkran has
                            // already cleared viborBackAllowed, so the task returns without
                            // attaching listeners that would make the hidden buttons clickable
                            // again.
                            if (!viborBackAllowed) return;
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The listener advances the counter itself, without calling
                                    // changeStory, and draws the first line of the chosen branch
                                    // directly. The dalee1 == 72 check keeps a click from drawing
                                    // that line unless the click came from step 71.
                                    dalee1++;
                                    vibor1 = 1;
                                    if (dalee1 == 72) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story9_72_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor1 = 2;
                                    if (dalee1 == 72) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story9_72_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Reached only when stepping back from 73, because forward arrival at 72 happens in the
        // answer listener. Here vklEkran runs with movingForward false and viborBackAllowed
        // already false, which leaves backAllowed false, so the player cannot step back into the
        // choice.
        if (dalee1 == 72 && vibor1 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story9_72_anna_1);
        }
        if (dalee1 == 72 && vibor1 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story9_72_anna_2);
        }
        // Both branches join again after this step. Setting backAllowed re-enables back
        // navigation, which has been locked since otklEkran.
        if (dalee1 == 73 && vibor1 == 1) {
            backAllowed = true;
            dialogueSwitch(3, R.string.story9_73_david_1);
        }
        if (dalee1 == 73 && vibor1 == 2) {
            backAllowed = true;
            dialogueSwitch(3, R.string.story9_73_david_2);
        }
        if (dalee1 == 74) dialogueSwitch(4, R.string.story9_74_maykl);
        if (dalee1 == 75) dialogueSwitch(4, R.string.story9_75_maykl);
        if (dalee1 == 76) dialogueSwitch(2, R.string.story9_76_eva);
        if (dalee1 == 77) dialogueSwitch(4, R.string.story9_77_maykl);
        if (dalee1 == 78) dialogueSwitch(4, R.string.story9_78_maykl);
        if (dalee1 == 79) dialogueSwitch(4, R.string.story9_79_maykl);
        if (dalee1 == 80) dialogueSwitch(4, R.string.story9_80_maykl);
        if (dalee1 == 81) dialogueSwitch(4, R.string.story9_81_maykl);
        if (dalee1 == 82) dialogueSwitch(4, R.string.story9_82_maykl);
        if (dalee1 == 83) dialogueSwitch(4, R.string.story9_83_maykl);
        if (dalee1 == 84) dialogueSwitch(4, R.string.story9_84_maykl);
        if (dalee1 == 85) dialogueSwitch(4, R.string.story9_85_maykl);
        if (dalee1 == 86) dialogueSwitch(4, R.string.story9_86_maykl);
        if (dalee1 == 87) dialogueSwitch(4, R.string.story9_87_maykl);
        if (dalee1 == 88) dialogueSwitch(4, R.string.story9_88_maykl);
        if (dalee1 == 89) dialogueSwitch(4, R.string.story9_89_maykl);
        if (dalee1 == 90) dialogueSwitch(4, R.string.story9_90_maykl);
        if (dalee1 == 91) dialogueSwitch(4, R.string.story9_91_maykl);
        if (dalee1 == 92) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_92_david);
        }
        if (dalee1 == 93) dialogueSwitch(4, R.string.story9_93_maykl);
        if (dalee1 == 94) dialogueSwitch(2, R.string.story9_94_eva);
        if (dalee1 == 95) dialogueSwitch(1, R.string.story9_95_anna);
        if (dalee1 == 96) dialogueSwitch(4, R.string.story9_96_maykl);
        if (dalee1 == 97) dialogueSwitch(4, R.string.story9_97_maykl);
        if (dalee1 == 98) dialogueSwitch(4, R.string.story9_98_maykl);
        if (dalee1 == 99) dialogueSwitch(4, R.string.story9_99_maykl);
        if (dalee1 == 100) dialogueSwitch(4, R.string.story9_100_maykl);
        if (dalee1 == 101) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_101_anna);
        }
        if (dalee1 == 102) dialogueSwitch(4, R.string.story9_102_maykl);
        if (dalee1 == 103) dialogueSwitch(4, R.string.story9_103_maykl);
        if (dalee1 == 104) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_104_anna);
        }
        if (dalee1 == 105) dialogueSwitch(3, R.string.story9_105_david);
        if (dalee1 == 106) dialogueSwitch(4, R.string.story9_106_maykl);
        if (dalee1 == 107) dialogueSwitch(4, R.string.story9_107_maykl);
        if (dalee1 == 108) dialogueSwitch(4, R.string.story9_108_maykl);
        if (dalee1 == 109) dialogueSwitch(2, R.string.story9_109_eva);
        if (dalee1 == 110) dialogueSwitch(4, R.string.story9_110_maykl);
        if (dalee1 == 111) dialogueSwitch(4, R.string.story9_111_maykl);
        if (dalee1 == 112) dialogueSwitch(3, R.string.story9_112_david);
        if (dalee1 == 113) dialogueSwitch(3, R.string.story9_113_david);
        if (dalee1 == 114) dialogueSwitch(3, R.string.story9_114_david);
        if (dalee1 == 115) dialogueSwitch(2, R.string.story9_115_eva);
        if (dalee1 == 116) dialogueSwitch(1, R.string.story9_116_anna);
        if (dalee1 == 117) dialogueSwitch(4, R.string.story9_117_maykl);
        if (dalee1 == 118) dialogueSwitch(2, R.string.story9_118_eva);
        if (dalee1 == 119) dialogueSwitch(1, R.string.story9_119_anna);
        if (dalee1 == 120) dialogueSwitch(1, R.string.story9_120_anna);
        if (dalee1 == 121) dialogueSwitch(3, R.string.story9_121_david);
        if (dalee1 == 122) dialogueSwitch(1, R.string.story9_122_anna);
        if (dalee1 == 123) dialogueSwitch(2, R.string.story9_123_eva);
        if (dalee1 == 124) dialogueSwitch(1, R.string.story9_124_anna);
        if (dalee1 == 125) dialogueSwitch(1, R.string.story9_125_anna);
        if (dalee1 == 126) dialogueSwitch(4, R.string.story9_126_maykl);
        if (dalee1 == 127) dialogueSwitch(1, R.string.story9_127_anna);
        if (dalee1 == 128) dialogueSwitch(1, R.string.story9_128_anna);
        if (dalee1 == 129) dialogueSwitch(1, R.string.story9_129_anna);
        if (dalee1 == 130) dialogueSwitch(1, R.string.story9_130_anna);
        if (dalee1 == 131) dialogueSwitch(1, R.string.story9_131_anna);
        if (dalee1 == 132) dialogueSwitch(3, R.string.story9_132_david);
        if (dalee1 == 133) dialogueSwitch(1, R.string.story9_133_anna);
        if (dalee1 == 134) dialogueSwitch(1, R.string.story9_134_anna);
        if (dalee1 == 135) dialogueSwitch(1, R.string.story9_135_anna);
        if (dalee1 == 136) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_136_anna);
        }
        if (dalee1 == 137) dialogueSwitch(4, R.string.story9_137_maykl);
        if (dalee1 == 138) dialogueSwitch(4, R.string.story9_138_maykl);
        if (dalee1 == 139) dialogueSwitch(2, R.string.story9_139_eva);
        if (dalee1 == 140) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_140_anna);
        }
        if (dalee1 == 141) dialogueSwitch(3, R.string.story9_141_david);
        if (dalee1 == 142) dialogueSwitch(1, R.string.story9_142_anna);
        if (dalee1 == 143) dialogueSwitch(1, R.string.story9_143_anna);
        if (dalee1 == 144) dialogueSwitch(1, R.string.story9_144_anna);
        if (dalee1 == 145) dialogueSwitch(2, R.string.story9_145_eva);
        if (dalee1 == 146) dialogueSwitch(2, R.string.story9_146_eva);
        if (dalee1 == 147) dialogueSwitch(4, R.string.story9_147_maykl);
        if (dalee1 == 148) dialogueSwitch(2, R.string.story9_148_eva);
        if (dalee1 == 149) dialogueSwitch(3, R.string.story9_149_david);
        if (dalee1 == 150) dialogueSwitch(3, R.string.story9_150_david);
        if (dalee1 == 151) dialogueSwitch(1, R.string.story9_151_anna);
        if (dalee1 == 152) dialogueSwitch(1, R.string.story9_152_anna);
        if (dalee1 == 153) dialogueSwitch(1, R.string.story9_153_anna);
        if (dalee1 == 154) dialogueSwitch(1, R.string.story9_154_anna);
        if (dalee1 == 155) dialogueSwitch(1, R.string.story9_155_anna);
        if (dalee1 == 156) dialogueSwitch(1, R.string.story9_156_anna);
        if (dalee1 == 157) dialogueSwitch(3, R.string.story9_157_david);
        if (dalee1 == 158) dialogueSwitch(2, R.string.story9_158_eva);
        if (dalee1 == 159) dialogueSwitch(1, R.string.story9_159_anna);
        if (dalee1 == 160) dialogueSwitch(4, R.string.story9_160_maykl);
        if (dalee1 == 161) dialogueSwitch(2, R.string.story9_161_eva);
        if (dalee1 == 162) dialogueSwitch(2, R.string.story9_162_eva);
        if (dalee1 == 163) dialogueSwitch(4, R.string.story9_163_maykl);
        if (dalee1 == 164) dialogueSwitch(4, R.string.story9_164_maykl);
        if (dalee1 == 165) dialogueSwitch(1, R.string.story9_165_anna);
        if (dalee1 == 166) dialogueSwitch(4, R.string.story9_166_maykl);
        if (dalee1 == 167) dialogueSwitch(3, R.string.story9_167_david);
        if (dalee1 == 168) dialogueSwitch(3, R.string.story9_168_david);
        if (dalee1 == 169) dialogueSwitch(1, R.string.story9_169_anna);
        if (dalee1 == 170) dialogueSwitch(1, R.string.story9_170_anna);
        if (dalee1 == 171) dialogueSwitch(1, R.string.story9_171_anna);
        if (dalee1 == 172) dialogueSwitch(0, R.string.story9_172_raskaz);
        // First scene transition. showAd is set in either direction, so the interstitial is
        // attempted on the fade whether the player is arriving at this step or stepping back to
        // it.
        if (dalee1 == 173) {
            showAd = true;
            changeScene(R.drawable.office1night, R.drawable.office1night, 0, R.string.tochki);
        }
        // Going back from 175, this shows only a blank narrator line. Going forward from 173 after
        // an earlier backward visit, the counter is put back to 173 and the transition is
        // replayed, which raises dalee1 to 174 again after one second.
        if (dalee1 == 174) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.office1night, R.drawable.office1night, 0, R.string.tochki);
            }
        }
        if (dalee1 == 175) dialogueSwitch(0, R.string.story9_175_raskaz);
        if (dalee1 == 176) dialogueSwitch(1, R.string.story9_176_anna);
        if (dalee1 == 177) dialogueSwitch(3, R.string.story9_177_david);
        if (dalee1 == 178) dialogueSwitch(1, R.string.story9_178_anna);
        if (dalee1 == 179) dialogueSwitch(2, R.string.story9_179_eva);
        if (dalee1 == 180) dialogueSwitch(2, R.string.story9_180_eva);
        if (dalee1 == 181) dialogueSwitch(4, R.string.story9_181_maykl);
        if (dalee1 == 182) dialogueSwitch(2, R.string.story9_182_eva);
        if (dalee1 == 183) dialogueSwitch(4, R.string.story9_183_maykl);
        if (dalee1 == 184) dialogueSwitch(2, R.string.story9_184_eva);
        if (dalee1 == 185) dialogueSwitch(2, R.string.story9_185_eva);
        if (dalee1 == 186) dialogueSwitch(1, R.string.story9_186_anna);
        if (dalee1 == 187) {
            if (!movingForward) characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_187_david);
        }
        if (dalee1 == 188) dialogueSwitch(0, R.string.story9_188_raskaz);
        if (dalee1 == 189) dialogueSwitch(0, R.string.story9_189_raskaz);
        if (dalee1 == 190) dialogueSwitch(0, R.string.story9_190_raskaz);
        if (dalee1 == 191) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story9_191_david);
        }
        if (dalee1 == 192) dialogueSwitch(1, R.string.story9_192_anna);
        if (dalee1 == 193) dialogueSwitch(3, R.string.story9_193_david);
        if (dalee1 == 194) dialogueSwitch(1, R.string.story9_194_anna);
        if (dalee1 == 195) dialogueSwitch(3, R.string.story9_195_david);
        if (dalee1 == 196) dialogueSwitch(3, R.string.story9_196_david);
        if (dalee1 == 197) dialogueSwitch(3, R.string.story9_197_david);
        if (dalee1 == 198) dialogueSwitch(1, R.string.story9_198_anna);
        if (dalee1 == 199) dialogueSwitch(1, R.string.story9_199_anna);
        if (dalee1 == 200) dialogueSwitch(3, R.string.story9_200_david);
        if (dalee1 == 201) dialogueSwitch(3, R.string.story9_201_david);
        if (dalee1 == 202) {
            chernotaTxt.setText(R.string.empty);
            otklEkran(1, R.string.story9_202_anna_vibor1, R.string.story9_202_anna_vibor2);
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
                                    if (dalee1 == 203) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story9_203_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor2 = 2;
                                    if (dalee1 == 203) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story9_203_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Stepping back from 204 restores Anna's neutral sprite, in addition to the backward
        // vklEkran unlock logic described at step 72.
        if (dalee1 == 203 && vibor2 == 1) {
            vklEkran();
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_203_anna_1);
        }
        if (dalee1 == 203 && vibor2 == 2) {
            vklEkran();
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_203_anna_2);
        }
        if (dalee1 == 204 && vibor2 == 1) {
            backAllowed = true;
            dialogueSwitch(1, R.string.story9_204_anna_1);
        }
        if (dalee1 == 204 && vibor2 == 2) {
            backAllowed = true;
            dialogueSwitch(1, R.string.story9_204_anna_2);
        }
        if (dalee1 == 205) {
            if (!movingForward) characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story9_205_david);
        }
        if (dalee1 == 206) dialogueSwitch(0, R.string.story9_206_raskaz);
        if (dalee1 == 207) dialogueSwitch(0, R.string.story9_207_raskaz);
        if (dalee1 == 208) dialogueSwitch(0, R.string.story9_208_raskaz);
        if (dalee1 == 209) dialogueSwitch(4, R.string.story9_209_maykl);
        if (dalee1 == 210) dialogueSwitch(2, R.string.story9_210_eva);
        if (dalee1 == 211) dialogueSwitch(2, R.string.story9_211_eva);
        if (dalee1 == 212) dialogueSwitch(4, R.string.story9_212_maykl);
        if (dalee1 == 213) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_213_anna);
        }
        if (dalee1 == 214) dialogueSwitch(0, R.string.story9_214_raskaz);
        if (dalee1 == 215) dialogueSwitch(2, R.string.story9_215_eva);
        if (dalee1 == 216) dialogueSwitch(1, R.string.story9_216_anna);
        if (dalee1 == 217) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_217_anna);
        }
        if (dalee1 == 218) dialogueSwitch(2, R.string.story9_218_eva);
        if (dalee1 == 219) dialogueSwitch(4, R.string.story9_219_maykl);
        if (dalee1 == 220) dialogueSwitch(2, R.string.story9_220_eva);
        if (dalee1 == 221) dialogueSwitch(4, R.string.story9_221_maykl);
        if (dalee1 == 222) dialogueSwitch(2, R.string.story9_222_eva);
        if (dalee1 == 223) dialogueSwitch(4, R.string.story9_223_maykl);
        if (dalee1 == 224) dialogueSwitch(2, R.string.story9_224_eva);
        if (dalee1 == 225) dialogueSwitch(4, R.string.story9_225_maykl);
        if (dalee1 == 226) dialogueSwitch(4, R.string.story9_226_maykl);
        if (dalee1 == 227) dialogueSwitch(2, R.string.story9_227_eva);
        if (dalee1 == 228) dialogueSwitch(4, R.string.story9_228_maykl);
        if (dalee1 == 229) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story9_229_anna);
        }
        if (dalee1 == 230) dialogueSwitch(2, R.string.story9_230_eva);
        if (dalee1 == 231) dialogueSwitch(4, R.string.story9_231_maykl);
        if (dalee1 == 232) dialogueSwitch(4, R.string.story9_232_maykl);
        if (dalee1 == 233) dialogueSwitch(1, R.string.story9_233_anna);
        if (dalee1 == 234) dialogueSwitch(4, R.string.story9_234_maykl);
        if (dalee1 == 235) dialogueSwitch(2, R.string.story9_235_eva);
        if (dalee1 == 236) dialogueSwitch(2, R.string.story9_236_eva);
        if (dalee1 == 237) dialogueSwitch(4, R.string.story9_237_maykl);
        if (dalee1 == 238) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_238_anna);
        }
        if (dalee1 == 239) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_239_anna);
        }
        if (dalee1 == 240) dialogueSwitch(4, R.string.story9_240_maykl);
        if (dalee1 == 241) dialogueSwitch(4, R.string.story9_241_maykl);
        if (dalee1 == 242) dialogueSwitch(0, R.string.story9_242_raskaz);
        if (dalee1 == 243) dialogueSwitch(4, R.string.story9_243_maykl);
        if (dalee1 == 244) dialogueSwitch(0, R.string.story9_244_raskaz);
        if (dalee1 == 245) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story9_245_anna);
        }
        if (dalee1 == 246) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story9_246_anna);
        }
        if (dalee1 == 247) dialogueSwitch(2, R.string.story9_247_eva);
        if (dalee1 == 248) dialogueSwitch(4, R.string.story9_248_maykl);
        if (dalee1 == 249) dialogueSwitch(2, R.string.story9_249_eva);
        if (dalee1 == 250) dialogueSwitch(2, R.string.story9_250_eva);
        if (dalee1 == 251) dialogueSwitch(2, R.string.story9_251_eva);
        if (dalee1 == 252) dialogueSwitch(2, R.string.story9_252_eva);
        if (dalee1 == 253) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_253_anna);
        }
        if (dalee1 == 254) dialogueSwitch(4, R.string.story9_254_maykl);
        if (dalee1 == 255) dialogueSwitch(2, R.string.story9_255_eva);
        if (dalee1 == 256) dialogueSwitch(2, R.string.story9_256_eva);
        if (dalee1 == 257) dialogueSwitch(2, R.string.story9_257_eva);
        if (dalee1 == 258) dialogueSwitch(4, R.string.story9_258_maykl);
        if (dalee1 == 259) dialogueSwitch(4, R.string.story9_259_maykl);
        // Third choice point, recording vibor3. Its two branches differ for the two steps that
        // follow, 262 and 263.
        if (dalee1 == 260) {
            chernotaTxt.setText(R.string.empty);
            otklEkran(1, R.string.story9_260_anna_vibor1, R.string.story9_260_anna_vibor2);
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
                                    if (dalee1 == 261) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story9_261_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor3 = 2;
                                    if (dalee1 == 261) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story9_261_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Reached only when stepping back from 262, as with step 72. The backward vklEkran call
        // leaves backAllowed false here.
        if (dalee1 == 261 && vibor3 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story9_261_anna_1);
        }
        if (dalee1 == 261 && vibor3 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story9_261_anna_2);
        }
        // In this branch, vibor3 == 1 gives a Maykl line then an Anna line, while vibor3 == 2
        // gives an Anna line then narration. The branches join again at step 264.
        if (dalee1 == 262 && vibor3 == 1) {
            backAllowed = true;
            dialogueSwitch(4, R.string.story9_262_maykl_1);
        }
        if (dalee1 == 263 && vibor3 == 1) {
            backAllowed = true;
            dialogueSwitch(1, R.string.story9_263_anna_1);
        }
        if (dalee1 == 262 && vibor3 == 2) {
            backAllowed = true;
            dialogueSwitch(1, R.string.story9_262_anna_2);
        }
        if (dalee1 == 263 && vibor3 == 2) {
            backAllowed = true;
            dialogueSwitch(0, R.string.story9_263_raskaz_2);
        }
        // A backward visit restores Anna's sprite to anna_radost, even though this step's speaker
        // is index 4.
        if (dalee1 == 264) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(4, R.string.story9_264_maykl);
        }
        if (dalee1 == 265) dialogueSwitch(0, R.string.story9_265_raskaz);
        if (dalee1 == 266) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_266_david);
        }
        if (dalee1 == 267) dialogueSwitch(3, R.string.story9_267_david);
        if (dalee1 == 268) dialogueSwitch(3, R.string.story9_268_david);
        if (dalee1 == 269) dialogueSwitch(3, R.string.story9_269_david);
        if (dalee1 == 270) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_270_anna);
        }
        if (dalee1 == 271) dialogueSwitch(0, R.string.story9_271_raskaz);
        if (dalee1 == 272) dialogueSwitch(2, R.string.story9_272_eva);
        if (dalee1 == 273) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_273_anna);
        }
        if (dalee1 == 274) dialogueSwitch(3, R.string.story9_274_david);
        if (dalee1 == 275) dialogueSwitch(2, R.string.story9_275_eva);
        if (dalee1 == 276) dialogueSwitch(2, R.string.story9_276_eva);
        if (dalee1 == 277) dialogueSwitch(4, R.string.story9_277_maykl);
        if (dalee1 == 278) dialogueSwitch(2, R.string.story9_278_eva);
        if (dalee1 == 279) dialogueSwitch(4, R.string.story9_279_maykl);
        if (dalee1 == 280) dialogueSwitch(2, R.string.story9_280_eva);
        if (dalee1 == 281) dialogueSwitch(1, R.string.story9_281_anna);
        if (dalee1 == 282) dialogueSwitch(3, R.string.story9_282_david);
        if (dalee1 == 283) dialogueSwitch(3, R.string.story9_283_david);
        if (dalee1 == 284) dialogueSwitch(2, R.string.story9_284_eva);
        if (dalee1 == 285) dialogueSwitch(0, R.string.story9_285_raskaz);
        if (dalee1 == 286) dialogueSwitch(1, R.string.story9_286_anna);
        if (dalee1 == 287) dialogueSwitch(4, R.string.story9_287_maykl);
        if (dalee1 == 288) dialogueSwitch(3, R.string.story9_288_david);
        if (dalee1 == 289) dialogueSwitch(1, R.string.story9_289_anna);
        if (dalee1 == 290) dialogueSwitch(0, R.string.story9_290_raskaz);
        if (dalee1 == 291) dialogueSwitch(1, R.string.story9_291_anna);
        if (dalee1 == 292) dialogueSwitch(1, R.string.story9_292_anna);
        if (dalee1 == 293) dialogueSwitch(2, R.string.story9_293_eva);
        if (dalee1 == 294) dialogueSwitch(2, R.string.story9_294_eva);
        if (dalee1 == 295) dialogueSwitch(1, R.string.story9_295_anna);
        if (dalee1 == 296) dialogueSwitch(4, R.string.story9_296_maykl);
        if (dalee1 == 297) dialogueSwitch(4, R.string.story9_297_maykl);
        if (dalee1 == 298) dialogueSwitch(2, R.string.story9_298_eva);
        if (dalee1 == 299) dialogueSwitch(4, R.string.story9_299_maykl);
        if (dalee1 == 300) dialogueSwitch(2, R.string.story9_300_eva);
        if (dalee1 == 301) dialogueSwitch(4, R.string.story9_301_maykl);
        if (dalee1 == 302) dialogueSwitch(3, R.string.story9_302_david);
        if (dalee1 == 303) dialogueSwitch(2, R.string.story9_303_eva);
        if (dalee1 == 304) dialogueSwitch(3, R.string.story9_304_david);
        if (dalee1 == 305) dialogueSwitch(2, R.string.story9_305_eva);
        if (dalee1 == 306) dialogueSwitch(3, R.string.story9_306_david);
        if (dalee1 == 307) dialogueSwitch(1, R.string.story9_307_anna);
        if (dalee1 == 308) dialogueSwitch(3, R.string.story9_308_david);
        if (dalee1 == 309) dialogueSwitch(1, R.string.story9_309_anna);
        if (dalee1 == 310) dialogueSwitch(0, R.string.story9_310_raskaz);
        if (dalee1 == 311) dialogueSwitch(1, R.string.story9_311_anna);
        if (dalee1 == 312) dialogueSwitch(4, R.string.story9_312_maykl);
        if (dalee1 == 313) dialogueSwitch(4, R.string.story9_313_maykl);
        if (dalee1 == 314) dialogueSwitch(3, R.string.story9_314_david);
        if (dalee1 == 315) dialogueSwitch(4, R.string.story9_315_maykl);
        if (dalee1 == 316) dialogueSwitch(3, R.string.story9_316_david);
        if (dalee1 == 317) dialogueSwitch(4, R.string.story9_317_maykl);
        if (dalee1 == 318) dialogueSwitch(3, R.string.story9_318_david);
        if (dalee1 == 319) dialogueSwitch(4, R.string.story9_319_maykl);
        if (dalee1 == 320) dialogueSwitch(2, R.string.story9_320_eva);
        if (dalee1 == 321) dialogueSwitch(2, R.string.story9_321_eva);
        if (dalee1 == 322) dialogueSwitch(4, R.string.story9_322_maykl);
        if (dalee1 == 323) dialogueSwitch(2, R.string.story9_323_eva);
        if (dalee1 == 324) dialogueSwitch(4, R.string.story9_324_maykl);
        if (dalee1 == 325) dialogueSwitch(2, R.string.story9_325_eva);
        if (dalee1 == 326) dialogueSwitch(4, R.string.story9_326_maykl);
        if (dalee1 == 327) dialogueSwitch(1, R.string.story9_327_anna);
        if (dalee1 == 328) dialogueSwitch(4, R.string.story9_328_maykl);
        if (dalee1 == 329) dialogueSwitch(2, R.string.story9_329_eva);
        if (dalee1 == 330) dialogueSwitch(4, R.string.story9_330_maykl);
        if (dalee1 == 331) dialogueSwitch(4, R.string.story9_331_maykl);
        if (dalee1 == 332) dialogueSwitch(4, R.string.story9_332_maykl);
        if (dalee1 == 333) dialogueSwitch(4, R.string.story9_333_maykl);
        if (dalee1 == 334) dialogueSwitch(2, R.string.story9_334_eva);
        if (dalee1 == 335) dialogueSwitch(3, R.string.story9_335_david);
        if (dalee1 == 336) {
            if (!movingForward) characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_336_david);
        }
        if (dalee1 == 337) dialogueSwitch(0, R.string.story9_337_raskaz);
        if (dalee1 == 338) dialogueSwitch(4, R.string.story9_338_maykl);
        if (dalee1 == 339) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_339_anna);
        }
        if (dalee1 == 340) dialogueSwitch(4, R.string.story9_340_maykl);
        if (dalee1 == 341) dialogueSwitch(2, R.string.story9_341_eva);
        if (dalee1 == 342) {
            characters[3].setImageResource(R.drawable.david_zlost);
            dialogueSwitch(3, R.string.story9_342_david);
        }
        if (dalee1 == 343) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story9_343_anna);
        }
        if (dalee1 == 344) dialogueSwitch(4, R.string.story9_344_maykl);
        if (dalee1 == 345) dialogueSwitch(0, R.string.story9_345_raskaz);
        if (dalee1 == 346) dialogueSwitch(4, R.string.story9_346_maykl);
        if (dalee1 == 347) dialogueSwitch(3, R.string.story9_347_david);
        if (dalee1 == 348) {
            if (!movingForward) characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story9_348_anna);
        }
        if (dalee1 == 349) dialogueSwitch(0, R.string.story9_349_raskaz);
        if (dalee1 == 350) dialogueSwitch(0, R.string.story9_350_raskaz);
        if (dalee1 == 351) dialogueSwitch(4, R.string.story9_351_maykl);
        if (dalee1 == 352) {
            if (!movingForward) characters[3].setImageResource(R.drawable.david_zlost);
            dialogueSwitch(3, R.string.story9_352_david);
        }
        if (dalee1 == 353) dialogueSwitch(4, R.string.story9_353_maykl);
        if (dalee1 == 354) dialogueSwitch(2, R.string.story9_354_eva);
        if (dalee1 == 355) dialogueSwitch(4, R.string.story9_355_maykl);
        if (dalee1 == 356) dialogueSwitch(0, R.string.story9_356_raskaz);
        if (dalee1 == 357) {
            showAd = true;
            changeScene(R.drawable.office1night, R.drawable.office1night, 0, R.string.tochki);
        }
        // Same two-way handling as step 174, for the second transition, whose background stays
        // office1night.
        if (dalee1 == 358) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.office1night, R.drawable.office1night, 0, R.string.tochki);
            }
        }
        if (dalee1 == 359) dialogueSwitch(0, R.string.story9_359_raskaz);
        if (dalee1 == 360) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_360_anna);
        }
        if (dalee1 == 361) dialogueSwitch(1, R.string.story9_361_anna);
        if (dalee1 == 362) dialogueSwitch(1, R.string.story9_362_anna);
        if (dalee1 == 363) dialogueSwitch(0, R.string.story9_363_raskaz);
        if (dalee1 == 364) dialogueSwitch(0, R.string.story9_364_raskaz);
        if (dalee1 == 365) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_365_david);
        }
        if (dalee1 == 366) dialogueSwitch(2, R.string.story9_366_eva);
        if (dalee1 == 367) dialogueSwitch(4, R.string.story9_367_maykl);
        if (dalee1 == 368) dialogueSwitch(1, R.string.story9_368_anna);
        if (dalee1 == 369) dialogueSwitch(4, R.string.story9_369_maykl);
        if (dalee1 == 370) dialogueSwitch(0, R.string.story9_370_raskaz);
        if (dalee1 == 371) dialogueSwitch(0, R.string.story9_371_raskaz);
        if (dalee1 == 372) dialogueSwitch(4, R.string.story9_372_maykl);
        if (dalee1 == 373) dialogueSwitch(2, R.string.story9_373_eva);
        if (dalee1 == 374) dialogueSwitch(4, R.string.story9_374_maykl);
        if (dalee1 == 375) dialogueSwitch(2, R.string.story9_375_eva);
        if (dalee1 == 376) dialogueSwitch(2, R.string.story9_376_eva);
        if (dalee1 == 377) dialogueSwitch(1, R.string.story9_377_anna);
        if (dalee1 == 378) dialogueSwitch(1, R.string.story9_378_anna);
        if (dalee1 == 379) dialogueSwitch(2, R.string.story9_379_eva);
        if (dalee1 == 380) dialogueSwitch(1, R.string.story9_380_anna);
        if (dalee1 == 381) dialogueSwitch(1, R.string.story9_381_anna);
        if (dalee1 == 382) dialogueSwitch(0, R.string.story9_382_raskaz);
        if (dalee1 == 383) dialogueSwitch(0, R.string.story9_383_raskaz);
        if (dalee1 == 384) dialogueSwitch(2, R.string.story9_384_eva);
        if (dalee1 == 385) dialogueSwitch(3, R.string.story9_385_david);
        if (dalee1 == 386) dialogueSwitch(4, R.string.story9_386_maykl);
        if (dalee1 == 387) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story9_387_anna);
        }
        if (dalee1 == 388) dialogueSwitch(4, R.string.story9_388_maykl);
        if (dalee1 == 389) dialogueSwitch(0, R.string.story9_389_raskaz);
        if (dalee1 == 390) dialogueSwitch(2, R.string.story9_390_eva);
        if (dalee1 == 391) dialogueSwitch(1, R.string.story9_391_anna);
        if (dalee1 == 392) dialogueSwitch(4, R.string.story9_392_maykl);
        if (dalee1 == 393) dialogueSwitch(4, R.string.story9_393_maykl);
        if (dalee1 == 394) dialogueSwitch(1, R.string.story9_394_anna);
        if (dalee1 == 395) dialogueSwitch(4, R.string.story9_395_maykl);
        if (dalee1 == 396) dialogueSwitch(0, R.string.story9_396_raskaz);
        if (dalee1 == 397) dialogueSwitch(0, R.string.story9_397_raskaz);
        if (dalee1 == 398) dialogueSwitch(3, R.string.story9_398_david);
        if (dalee1 == 399) dialogueSwitch(1, R.string.story9_399_anna);
        if (dalee1 == 400) dialogueSwitch(2, R.string.story9_400_eva);
        if (dalee1 == 401) dialogueSwitch(1, R.string.story9_401_anna);
        if (dalee1 == 402) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_radost);
            }
            dialogueSwitch(1, R.string.story9_402_anna);
        }
        if (dalee1 == 403) dialogueSwitch(0, R.string.story9_403_raskaz);
        if (dalee1 == 404) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story9_404_anna);
        }
        if (dalee1 == 405) dialogueSwitch(2, R.string.story9_405_eva);
        if (dalee1 == 406) dialogueSwitch(1, R.string.story9_406_anna);
        if (dalee1 == 407) dialogueSwitch(1, R.string.story9_407_anna);
        if (dalee1 == 408) dialogueSwitch(0, R.string.story9_408_raskaz);
        if (dalee1 == 409) dialogueSwitch(4, R.string.story9_409_maykl);
        if (dalee1 == 410) dialogueSwitch(4, R.string.story9_410_maykl);
        if (dalee1 == 411) dialogueSwitch(4, R.string.story9_411_maykl);
        if (dalee1 == 412) dialogueSwitch(2, R.string.story9_412_eva);
        if (dalee1 == 413) dialogueSwitch(4, R.string.story9_413_maykl);
        if (dalee1 == 414) dialogueSwitch(4, R.string.story9_414_maykl);
        if (dalee1 == 415) dialogueSwitch(1, R.string.story9_415_anna);
        if (dalee1 == 416) dialogueSwitch(1, R.string.story9_416_anna);
        if (dalee1 == 417) dialogueSwitch(3, R.string.story9_417_david);
        if (dalee1 == 418) dialogueSwitch(4, R.string.story9_418_maykl);
        if (dalee1 == 419) dialogueSwitch(4, R.string.story9_419_maykl);
        if (dalee1 == 420) dialogueSwitch(1, R.string.story9_420_anna);
        if (dalee1 == 421) dialogueSwitch(3, R.string.story9_421_david);
        if (dalee1 == 422) dialogueSwitch(1, R.string.story9_422_anna);
        if (dalee1 == 423) dialogueSwitch(4, R.string.story9_423_maykl);
        if (dalee1 == 424) dialogueSwitch(3, R.string.story9_424_david);
        if (dalee1 == 425) dialogueSwitch(4, R.string.story9_425_maykl);
        if (dalee1 == 426) dialogueSwitch(0, R.string.story9_426_raskaz);
        if (dalee1 == 427) dialogueSwitch(4, R.string.story9_427_maykl);
        if (dalee1 == 428) dialogueSwitch(2, R.string.story9_428_eva);
        if (dalee1 == 429) dialogueSwitch(1, R.string.story9_429_anna);
        if (dalee1 == 430) dialogueSwitch(1, R.string.story9_430_anna);
        if (dalee1 == 431) dialogueSwitch(2, R.string.story9_431_eva);
        if (dalee1 == 432) dialogueSwitch(2, R.string.story9_432_eva);
        // This transition moves from office1night to sklad, so going forward sets the draw mode to
        // 4. Stepping back keeps office1night and mode 3, because changeScene swaps afterScene for
        // beforeScene.
        if (dalee1 == 433) {
            showAd = true;
            changeScene(R.drawable.office1night, R.drawable.sklad, 0, R.string.tochki);
        }
        if (dalee1 == 434) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.office1night, R.drawable.sklad, 0, R.string.tochki);
            }
        }
        if (dalee1 == 435) dialogueSwitch(0, R.string.story9_435_raskaz);
        if (dalee1 == 436) dialogueSwitch(0, R.string.story9_436_raskaz);
        if (dalee1 == 437) dialogueSwitch(0, R.string.story9_437_raskaz);
        if (dalee1 == 438) dialogueSwitch(0, R.string.story9_438_raskaz);
        if (dalee1 == 439) dialogueSwitch(2, R.string.story9_439_eva);
        if (dalee1 == 440) dialogueSwitch(4, R.string.story9_440_maykl);
        if (dalee1 == 441) dialogueSwitch(2, R.string.story9_441_eva);
        if (dalee1 == 442) dialogueSwitch(0, R.string.story9_442_raskaz);
        if (dalee1 == 443) dialogueSwitch(3, R.string.story9_443_david);
        if (dalee1 == 444) dialogueSwitch(1, R.string.story9_444_anna);
        if (dalee1 == 445) dialogueSwitch(1, R.string.story9_445_anna);
        if (dalee1 == 446) dialogueSwitch(2, R.string.story9_446_eva);
        if (dalee1 == 447) dialogueSwitch(2, R.string.story9_447_eva);
        if (dalee1 == 448) dialogueSwitch(3, R.string.story9_448_david);
        if (dalee1 == 449) dialogueSwitch(4, R.string.story9_449_maykl);
        if (dalee1 == 450) dialogueSwitch(2, R.string.story9_450_eva);
        if (dalee1 == 451) dialogueSwitch(4, R.string.story9_451_maykl);
        if (dalee1 == 451) dialogueSwitch(4, R.string.story9_451_maykl);
        if (dalee1 == 452) dialogueSwitch(4, R.string.story9_452_maykl);
        if (dalee1 == 453) dialogueSwitch(3, R.string.story9_453_david);
        if (dalee1 == 454) dialogueSwitch(1, R.string.story9_454_anna);
        if (dalee1 == 455) dialogueSwitch(1, R.string.story9_455_anna);
        if (dalee1 == 456) dialogueSwitch(4, R.string.story9_456_maykl);
        if (dalee1 == 457) dialogueSwitch(4, R.string.story9_457_maykl);
        if (dalee1 == 458) dialogueSwitch(4, R.string.story9_458_maykl);
        if (dalee1 == 459) dialogueSwitch(4, R.string.story9_459_maykl);
        if (dalee1 == 460) dialogueSwitch(2, R.string.story9_460_eva);
        if (dalee1 == 461) dialogueSwitch(4, R.string.story9_461_maykl);
        if (dalee1 == 462) dialogueSwitch(1, R.string.story9_462_anna);
        if (dalee1 == 463) {
            if (!movingForward) characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_463_david);
        }
        if (dalee1 == 464) {
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story9_464_david);
        }
        if (dalee1 == 465) dialogueSwitch(2, R.string.story9_465_eva);
        if (dalee1 == 466) dialogueSwitch(1, R.string.story9_466_anna);
        if (dalee1 == 467) dialogueSwitch(1, R.string.story9_467_anna);
        if (dalee1 == 468) dialogueSwitch(1, R.string.story9_468_anna);
        if (dalee1 == 469) {
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story9_469_david);
        }
        if (dalee1 == 470) dialogueSwitch(2, R.string.story9_470_eva);
        if (dalee1 == 471) dialogueSwitch(4, R.string.story9_471_maykl);
        if (dalee1 == 472) dialogueSwitch(0, R.string.story9_472_raskaz);
        if (dalee1 == 473) dialogueSwitch(0, R.string.story9_473_raskaz);

        // Chapter end, reached by a forward tap from 473. It saves progress, saves the choices if
        // none were saved before, then locks input and shows the end panel.
        if (dalee1 == 474) {
            // The saved value is only ever raised. A stored 5 becomes 9 and a stored 9 is written
            // again, while a stored 12 is left as it is.
            if (lvlCompleted <= 9) {
                lvlCompleted = 9;
                editor.putInt("lvlCompleted", lvlCompleted);
                editor.apply();
            }
            // The choices are written only when all three stored values are 0. For example, a
            // first finish with choices 2, 1, 1 saves 2, 1, 1; a replay choosing 1, 1, 1 then
            // finds non-zero values and leaves 2, 1, 1 in place.
            if (davidRassakazProElectro == 0 && davidNravNastoychivost == 0 && mayklGaremBezKastinga == 0) {
                davidRassakazProElectro = vibor1;
                editor.putInt("davidRassakazProElectro", davidRassakazProElectro);
                davidNravNastoychivost = vibor2;
                editor.putInt("davidNravNastoychivost", davidNravNastoychivost);
                mayklGaremBezKastinga = vibor3;
                editor.putInt("mayklGaremBezKastinga", mayklGaremBezKastinga);
                editor.apply();
            }
            // Runs after the preference writes, so the end panel appears even when nothing new was
            // saved.
            konecGlavi(R.string.story9_konec);
        }
    }

    //анимированное переключение диалогов и чего либо
    private void dialogueSwitch(int charNum, int stringPath) {
        // charNum must be between 0 and 4. Any other value throws here on characterNames, before
        // any fade starts.
        imya.setText(characterNames[charNum]);
        // All five sprites are animated on every line. The speaker fades to full opacity and the
        // rest fade out over 400 ms, so the previous speaker disappears without anyone tracking
        // who spoke last.
        for (int i = 0; i < characters.length; i++) {
            if (i != charNum) characters[i].animate().alpha(0.0f).setDuration(400);
            else characters[charNum].animate().alpha(1.0f).setDuration(400);
        }
        razgovor.setText(stringPath);
        // Only the overlay shown by chernotaTxtChange is faded here, and only once, because
        // chernotaOn is cleared. Overlays shown by changeScene leave chernotaOn false and are
        // faded by its own 1500 ms task.
        if (chernotaTxt.getAlpha() != 0.0f && chernotaOn) {
            chernotaOn = false;
            chernotaTxt.animate().alpha(0.0f).setDuration(1000);
        }
    }

    /**
     * Shows the full-screen black overlay text and marks it with chernotaOn, so that the next
     * dialogueSwitch fades it out over one second.
     */
    private void chernotaTxtChange(int chernotaStringPath) {
        chernotaOn = true;
        // The fade-in is skipped when the overlay is already fully opaque, for example when the
        // player steps back to 0 again.
        if (chernotaTxt.getAlpha() != 1.0f) {
            chernotaTxt.animate().alpha(1.0f).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }

    /**
     * Sets up a choice: the speaker appearChar is shown, the dialogue text and name fade out, and
     * the two answer texts fade in. Tap and back flags are set so that only the back button,
     * through viborBackAllowed, or a delayed answer listener can move on.
     */
    public void otklEkran(int appearChar, int otvet1txt, int otvet2txt) {
        for (int i = 0; i < characters.length; i++) {
            if (i != appearChar) characters[i].animate().alpha(0.0f).setDuration(400);
            else characters[appearChar].animate().alpha(1.0f).setDuration(400);
        }
        backAllowed = false;
        viborBackAllowed = true;
        // The name is set even though it is faded out next, so that it is already correct when
        // vklEkran fades it back in.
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
     * Undoes otklEkran. Going forward simply closes the choice. Going backward sets backAllowed to
     * true only if a choice was actually open (viborBackAllowed true, as when backing from 71 to
     * 70); otherwise backAllowed ends false, as when backing from 73 to 72.
     */
    public void vklEkran() {
        if (movingForward) {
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
        // Makes the buttons unclickable again even if a delayed listener made them clickable, so
        // invisible buttons cannot be pressed.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1.0f).setDuration(500);
        imya.animate().alpha(1.0f).setDuration(500);
        clickable = true;
    }

    /**
     * Sets the static drawMode field on Particle1 only when it differs, and always sets
     * Particle1.firstGeneration to true.
     */
    private void changeBackAnim(int animMode) {
        if (Particle1.drawMode != animMode) {
            Particle1.drawMode = animMode;
        }
        Particle1.firstGeneration = true;
    }

    /**
     * Runs a timed scene change: the black overlay fades in, at 1000 ms the line, background and
     * draw mode switch, and at 1500 ms the overlay fades out and taps are re-enabled. Taps and
     * back stay off for the whole 1.5 seconds.
     */
    private void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum) {
        //если ты игрок не хочешь идти вперед
        if (!movingForward) {
            // When stepping backwards, the background is not changed to the new scene, so the
            // player stays on the current one.
            afterScene = beforeScene;
        }

        //определение анимации
        int scene = afterScene;
        // Maps the background drawable to a draw mode for changeBackAnim: appartment gives 1,
        // office1day and cafeoffice give 2, krisha and office1night give 3, and fastfood, sklad,
        // lift and conferenceroom give 4. Any other drawable leaves 0.
        int sceneAnim = 0;
        if (scene == R.drawable.appartment) {
            sceneAnim = 1;
        } else if (scene == R.drawable.office1day || scene == R.drawable.cafeoffice) {
            sceneAnim = 2;
        } else if (scene == R.drawable.krisha || scene == R.drawable.office1night) {
            sceneAnim = 3;
        } else if (scene == R.drawable.fastfood || scene == R.drawable.sklad || scene == R.drawable.lift || scene == R.drawable.conferenceroom)
            sceneAnim = 4;
        // The inner Runnable can read only effectively final locals, which is why this copy is
        // made.
        int sceneAnimNum = sceneAnim;

        //переключение реплики
        chernotaTxt.animate().alpha(1.0f).setDuration(1000);
        // Blocks taps and back navigation until the 1500 ms task sets clickable again.
        clickable = false;
        viborBackAllowed = false;
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Going forward, the step is raised (for example from 173 to 174), so the
                        // next tap reaches the first line of the new scene. Going backward, the
                        // counter stays where it is.
                        if (movingForward) dalee1++;
                        dialogueSwitch(charNumber, stringPathNum);
                        background.setBackgroundResource(scene);
                        changeBackAnim(sceneAnimNum);
                        // The ad is attempted at the moment the background swaps, behind the black
                        // overlay. show5secAd still shows nothing unless showAd is set and an ad
                        // is loaded.
                        if (adoffbuy != 1) show5secAd();
                    }
                });
            }
        }, 1000);
        // Fires 500 ms after the scene swap, so the new line is visible briefly before taps count
        // again.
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
     * Final state of the chapter: every flag that lets the counter move is cleared, and the back
     * control is disabled. Only vmenuEndButton, which leads back to the menu, remains active.
     */
    private void konecGlavi(int endTxtNum) {
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        txtBack.setClickable(false);
        textEndChapter.setText(endTxtNum);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1.0f).setDuration(1000);
    }

    //функция скрытия панели навигации
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are applied again each time the window regains focus, for example after
        // another window such as a full-screen ad closes.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // Enables sticky immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    //показ 5 секундного видео
    private void show5secAd() {
        // Uses the same locale test as onCreate, so the show call targets whichever network was
        // loaded. The log line is written whether or not anything is shown.
        if (locale.getLanguage().equals("ru")) {
            if (yandexAdLoaded && showAd) mInterstitialAdYan.show();
            Log.d("TAG", "show5secAd: yandex");
        } else {
            if (showAd) {
                if (mInterstitialAd != null) {
                    // The callback is set just before each show. After dismissal it starts loading
                    // the next ad and clears showAd, so the next transition has to request an ad
                    // again.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (adoffbuy != 1) loadAd5sec();
                            showAd = false;
                        }
                    });
                    mInterstitialAd.show(Story9.this);
                }
            }
        }
    }

    /**
     * Each successful load replaces the stored interstitial. show5secAd checks it for null before
     * showing, and on failure it is set back to null.
     */
    private void loadAd5sec() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build(),new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd mInterstitialAd) {
                        // The callback parameter has the same name as the field, so the outer
                        // instance has to be named explicitly to store it.
                        Story9.this.mInterstitialAd = mInterstitialAd;
                        Log.d("TAG", "loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No parameter shadows the name inside this callback, so this assignment
                        // clears the activity's field.
                        mInterstitialAd = null;
                        Log.d("TAG", "loadError");
                    }
                });
    }

    /**
     * Opens the Urovni activity and finishes this one, so the chapter is not left in the back
     * stack behind the menu.
     */
    private void nazad() {
        Intent i = new Intent(Story9.this, Urovni.class);
        startActivity(i);
        finish();
    }

    //загрузка рекламы
    private void loadYandexAd() {
        // Each call builds a new ad object and replaces the field, so a reload started from a
        // callback leaves the earlier object unreferenced here.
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
                // After a show, the loaded flag and showAd are cleared and a new ad is loaded.
                // Dismissal does the same, so the next transition has a fresh ad when loading
                // succeeds.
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
            public void onImpression(ImpressionData impressionData) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the redraw timer and all step timers so that no task touches views after
        // destruction. Any later schedule call on a cancelled Timer would throw
        // IllegalStateException.
        timer.cancel();
        chernotaTimerLong.cancel();
        chernotaTimerShort.cancel();
        otvetiClickable.cancel();
    }

    @Override
    public void onBackPressed() {
        // The system back key leaves the chapter for the menu. Stepping back through the dialogue
        // is done only with txtBack.
        nazad();
    }
}
