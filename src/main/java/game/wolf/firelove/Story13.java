/*
 * Plays one chapter of a visual novel as a linear script. Each tap on the full-screen touch area
 * raises the step counter dalee1, and changeStory draws that step's line, speaker and sprite; the
 * back arrow lowers the counter and draws again. Shared flags (clickable, backAllowed,
 * viborBackAllowed, movingForward) decide which input is accepted, and otklEkran and vklEkran
 * switch between plain dialogue and a two-answer choice. changeScene uses two timers for a
 * fade-to-black background swap that may show an interstitial ad, picked by system language. The
 * last step saves progress to SharedPreferences and opens the chapter-end panel.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class Story13 extends AppCompatActivity {

    /**
     * Repaint period in milliseconds for the timer started in onCreate: 1000 / 16 gives about 62
     * repaints per second.
     */
    private static final long TIMER_INTERVAL = 16;
    /**
     * Current script step, starting at 0. changeStory reacts to values from 0 through 262, and the
     * back arrow clamps it so it never drops below 0.
     */
    int dalee1 = 0;
    /**
     * Answer taken at step 259: 0 before any answer, then 1 or 2 depending on which button was
     * pressed. Step 262 copies it into the saved davidILImayklFINAL.
     */
    int vibor1 = 0;
    private View particle1;
    int lvlCompleted;
    /**
     * Loaded from saved progress. The value 2 selects the _2 variants of steps 67 to 69; 0, 1 or
     * any other value selects the _1 variants.
     */
    int davidVernutOtnosheniya;
    /**
     * Read once in onCreate and checked at step 262, where it is only written while it still holds
     * 0.
     */
    int davidILImayklFINAL;
    View clickscreen;
    RelativeLayout background;
    TextView razgovor;
    TextView imya;
    TextView chernotaTxt;

    RelativeLayout chapterEndLayout;
    TextView textEndChapter;
    TextView vmenuEndButton;
    Button otvet1;
    Button otvet2;
    Button nazad;
    ImageView txtBack;

    ImageView empty, anna, eva, david, maykl, natali;
    /**
     * The initializer reads fields that are still null when the object is built, so the six slots
     * only hold views after onCreate fills them. Index 0 pairs the empty view with R.string.tochki
     * as the shown name.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl, natali};
    /**
     * Name string for each index of characters, so one charNum picks both the visible sprite and
     * the name label. Both arrays must keep the same length and order.
     */
    int[] characterNames = {R.string.tochki,R.string.anna,R.string.eva,R.string.david,R.string.maykl,R.string.natali};
    /**
     * Raised by the two scene-change steps and cleared only by the ad callbacks. An ad that was
     * not ready therefore stays pending for the next scene change.
     */
    boolean showAd = false;

    SharedPreferences.Editor editor;
    SharedPreferences saveInt, saveIntForAdOff;

    /**
     * 1 means ads were turned off. Any other value, including the default 0, lets ads load and
     * show.
     */
    int adoffbuy;
    Vibrator vbr;

    Locale locale;
    private InterstitialAd mInterstitialAd; //для ru = Yandex;

    final AdRequest adRequestYan = new AdRequest.Builder().build();
    /**
     * Set by the Yandex listener. show5secAd only shows the Yandex ad while this is true.
     */
    boolean yandexAdLoaded;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;

    /**
     * Direction of the last step. changeStory uses it to restore sprites when stepping back,
     * changeScene uses it to pick the before or after background, and vklEkran uses it to pick how
     * back permission is reset.
     */
    boolean movingForward = true;
    /**
     * Lets forward taps through. Outside a choice, the back arrow also needs it together with
     * backAllowed.
     */
    boolean clickable = true;
    /**
     * True only while the two-answer choice is up. It lets the back arrow work even though
     * clickable is false, and it gates the delayed attachment of the answer listeners.
     */
    boolean viborBackAllowed = false;
    /**
     * Cleared by otklEkran and konecGlavi. While it is false and no choice is up, the back arrow
     * only vibrates.
     */
    boolean backAllowed = true;

    /**
     * Marks that the black overlay text was raised by chernotaTxtChange, so dialogueSwitch fades
     * it out once on the next dialogue line.
     */
    boolean chernotaOn = false;
    /**
     * Each Timer runs its tasks on its own background thread, so every task moves to the UI thread
     * before touching views. All timers are cancelled in onDestroy.
     */
    Timer chernotaTimerLong = new Timer();
    Timer chernotaTimerShort = new Timer();
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * posts to the main looper.
     */
    private Handler handler = new Handler();

    Timer otvetiClickable = new Timer();
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story13);

        // The in-chapter menu button and the chapter-end button both leave through nazad.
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

        // Enters full-screen immersive mode before anything is shown; onWindowFocusChanged repeats
        // this later.
        hideSystemUI();

        timer = new Timer();

        particle1 = findViewById(R.id.particle1);

        // The Timer thread may not touch views, so each tick posts the two invalidate calls to the
        // main thread. The first tick fires at once, but the posted runnable waits until onCreate
        // returns, and by then clickscreen has been looked up below.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        clickscreen.invalidate();
                        particle1.invalidate();
                    }
                });
            }
        }, 0L, TIMER_INTERVAL);

        // Reads the device's system locale rather than the app's resources, so the ad network
        // follows the phone language: Russian picks Yandex, anything else picks Google.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        vbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);

        // Both ad paths are skipped entirely when ads were turned off, so neither ad object is
        // ever created.
        if (adoffbuy != 1) {
            if (locale.getLanguage().equals("ru")) {
                loadYandexAd();
            } else {
                loadAd5sec();
            }
        }

        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();
        // These saved values are written back only at step 262.
        lvlCompleted = saveInt.getInt("lvlCompleted", 0);
        davidVernutOtnosheniya = saveInt.getInt("davidVernutOtnosheniya", 0);
        davidILImayklFINAL = saveInt.getInt("davidILImayklFINAL", 0);

        clickscreen = findViewById(R.id.clickscreen);
        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);
        background = findViewById(R.id.background);

        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);

        // Fills the array slots that were null at construction. From here on, characters[i] and
        // characterNames[i] describe the same speaker.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);
        characters[5] = findViewById(R.id.natali);

        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // The answer buttons start out non-clickable. They only react once step 259 attaches
        // listeners, because setOnClickListener makes a view clickable again.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        txtBack = findViewById(R.id.txtBack);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because && binds tighter than ||, this reads (clickable && backAllowed) ||
                // viborBackAllowed, so back works during a choice even though clickable is false
                // there. During a scene fade, clickable is false and viborBackAllowed is cleared,
                // so with backAllowed true the press does nothing at all.
                if (clickable && backAllowed || viborBackAllowed) {
                    // movingForward must be set before vklEkran runs, so that vklEkran takes its
                    // backward branch, which restores backAllowed and hides the answers.
                    movingForward = false;
                    dalee1--;
                    if (viborBackAllowed) {
                        vklEkran();
                    }
                    // Pressing back at step 0 gives -1, which is clamped to 0, so step 0's black
                    // text is simply shown again.
                    if (dalee1 < 0) {
                        dalee1 = 0;
                    }
                    changeStory();
                } else if (!backAllowed) {
                    vbr.vibrate(250);
                }
                Log.d("TAG", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
            }
        });

        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every delivered touch event that arrives while clickable is set advances one
                // step. clickable is false during choices, during scene fades and after the
                // chapter ends. Returning false leaves the event unconsumed.
                if (clickable) {
                    movingForward = true;
                    dalee1 = dalee1 + 1;
                    changeStory();
                }
                Log.d("TAG2", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
                return false;
            }
        });

        // Starts at step 0 with its black text and background animation mode 1, the same mode
        // changeScene uses for the appartment background.
        chernotaTxtChange(R.string.story13_black_0);
        changeBackAnim(1);
    }

    /**
     * Draws the current step by comparing dalee1 against every step in turn. The checks are
     * independent ifs, so when a branch lowers dalee1 (steps 143 and 250), the new value is below
     * every branch still to come and none of them fires in the same call.
     */
    private void changeStory() {
        if (dalee1 == 0) {
            chernotaTxtChange(R.string.story13_black_0);
        }

        if (dalee1 == 1) {
            dialogueSwitch(0, R.string.story13_1);
        }
        if (dalee1 == 2) {
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story13_2);
        }
        if (dalee1 == 3) {
            dialogueSwitch(1, R.string.story13_3);
        }
        if (dalee1 == 4) {
            // Only the text is cleared here; the overlay's alpha was already faded to 0 by the
            // dialogue line at step 1.
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(1, R.string.story13_4);
        }
        if (dalee1 == 5) {
            // Step 6 switches Anna to obich, so coming back from 6 to 5 has to put grust back.
            // Moving forward from 4, the sprite is already grust.
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(1, R.string.story13_5);
        }
        if (dalee1 == 6) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_6);
        }
        if (dalee1 == 7) {
            dialogueSwitch(1, R.string.story13_7);
        }
        if (dalee1 == 8) {
            dialogueSwitch(1, R.string.story13_8);
        }
        if (dalee1 == 9) {
            dialogueSwitch(1, R.string.story13_9);
        }
        if (dalee1 == 10) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story13_10);
        }
        if (dalee1 == 11) {
            dialogueSwitch(0, R.string.story13_11);
        }
        if (dalee1 == 12) {
            dialogueSwitch(0, R.string.story13_12);
        }
        if (dalee1 == 13) {
            dialogueSwitch(0, R.string.story13_13);
        }
        if (dalee1 == 14) {
            dialogueSwitch(2, R.string.story13_14);
        }
        if (dalee1 == 15) {
            characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1, R.string.story13_15);
        }
        if (dalee1 == 16) {
            dialogueSwitch(0, R.string.story13_16);
        }
        if (dalee1 == 17) {
            dialogueSwitch(1, R.string.story13_17);
        }
        if (dalee1 == 18) {
            dialogueSwitch(0, R.string.story13_18);
        }
        if (dalee1 == 19) {
            dialogueSwitch(2, R.string.story13_19);
        }
        if (dalee1 == 20) {
            dialogueSwitch(2, R.string.story13_20);
        }
        if (dalee1 == 21) {
            dialogueSwitch(2, R.string.story13_21);
        }
        if (dalee1 == 22) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_22);
        }
        if (dalee1 == 23) {
            dialogueSwitch(2, R.string.story13_23);
        }
        if (dalee1 == 24) {
            dialogueSwitch(2, R.string.story13_24);
        }
        if (dalee1 == 25) {
            dialogueSwitch(2, R.string.story13_25);
        }
        if (dalee1 == 26) {
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story13_26);
        }
        if (dalee1 == 27) {
            dialogueSwitch(2, R.string.story13_27);
        }
        if (dalee1 == 28) {
            dialogueSwitch(1, R.string.story13_28);
        }
        if (dalee1 == 29) {
            dialogueSwitch(1, R.string.story13_29);
        }
        if (dalee1 == 30) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(1, R.string.story13_30);
        }
        if (dalee1 == 31) {
            dialogueSwitch(2, R.string.story13_31);
        }
        if (dalee1 == 32) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_32);
        }
        if (dalee1 == 33) {
            dialogueSwitch(1, R.string.story13_33);
        }
        if (dalee1 == 34) {
            dialogueSwitch(1, R.string.story13_34);
        }
        if (dalee1 == 35) {
            dialogueSwitch(2, R.string.story13_35);
        }
        if (dalee1 == 36) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story13_36);
        }
        if (dalee1 == 37) {
            dialogueSwitch(2, R.string.story13_37);
        }
        if (dalee1 == 38) {
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story13_38);
        }
        if (dalee1 == 39) {
            dialogueSwitch(1, R.string.story13_39);
        }
        if (dalee1 == 40) {
            dialogueSwitch(1, R.string.story13_40);
        }
        if (dalee1 == 41) {
            dialogueSwitch(1, R.string.story13_41);
        }
        if (dalee1 == 42) {
            dialogueSwitch(2, R.string.story13_42);
        }
        if (dalee1 == 43) {
            dialogueSwitch(1, R.string.story13_43);
        }
        if (dalee1 == 44) {
            dialogueSwitch(1, R.string.story13_44);
        }
        if (dalee1 == 45) {
            dialogueSwitch(2, R.string.story13_45);
        }
        if (dalee1 == 46) {
            dialogueSwitch(1, R.string.story13_46);
        }
        if (dalee1 == 47) {
            dialogueSwitch(1, R.string.story13_47);
        }
        if (dalee1 == 48) {
            dialogueSwitch(1, R.string.story13_48);
        }
        if (dalee1 == 49) {
            dialogueSwitch(1, R.string.story13_49);
        }
        if (dalee1 == 50) {
            dialogueSwitch(1, R.string.story13_50);
        }
        if (dalee1 == 51) {
            dialogueSwitch(1, R.string.story13_51);
        }
        if (dalee1 == 52) {
            dialogueSwitch(2, R.string.story13_52);
        }
        if (dalee1 == 53) {
            dialogueSwitch(2, R.string.story13_53);
        }
        if (dalee1 == 54) {
            dialogueSwitch(2, R.string.story13_54);
        }
        if (dalee1 == 55) {
            dialogueSwitch(1, R.string.story13_55);
        }
        if (dalee1 == 56) {
            dialogueSwitch(1, R.string.story13_56);
        }
        if (dalee1 == 57) {
            dialogueSwitch(1, R.string.story13_57);
        }
        if (dalee1 == 58) {
            dialogueSwitch(2, R.string.story13_58);
        }
        if (dalee1 == 59) {
            dialogueSwitch(1, R.string.story13_59);
        }
        if (dalee1 == 60) {
            dialogueSwitch(1, R.string.story13_60);
        }
        if (dalee1 == 61) {
            dialogueSwitch(1, R.string.story13_61);
        }
        if (dalee1 == 62) {
            dialogueSwitch(1, R.string.story13_62);
        }
        if (dalee1 == 63) {
            dialogueSwitch(1, R.string.story13_63);
        }
        if (dalee1 == 64) {
            dialogueSwitch(1, R.string.story13_64);
        }
        if (dalee1 == 65) {
            dialogueSwitch(2, R.string.story13_65);
        }
        if (dalee1 == 66) {
            dialogueSwitch(2, R.string.story13_66);
        }


        // кусок разговора с девками, ветки по тому, остались ли отношения между Анной и Дейвоном


        if (dalee1 == 67 && davidVernutOtnosheniya != 2) {
            // Steps 67 to 69 each have two mutually exclusive checks on davidVernutOtnosheniya.
            // With a value of 2 only the _2 checks below match; with any other value only these _1
            // checks match.
            dialogueSwitch(1, R.string.story13_67_1);
        }
        if (dalee1 == 68 && davidVernutOtnosheniya != 2) {
            dialogueSwitch(1, R.string.story13_68_1);
        }
        if (dalee1 == 69 && davidVernutOtnosheniya != 2) {
            dialogueSwitch(1, R.string.story13_69_1);
        }
        if (dalee1 == 67 && davidVernutOtnosheniya == 2) {
            dialogueSwitch(1, R.string.story13_67_2);
        }
        if (dalee1 == 68 && davidVernutOtnosheniya == 2) {
            dialogueSwitch(1, R.string.story13_68_2);
        }
        if (dalee1 == 69 && davidVernutOtnosheniya == 2) {
            dialogueSwitch(1, R.string.story13_69_2);
        }
        if (dalee1 == 70) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(2, R.string.story13_70);
        }
        if (dalee1 == 71) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_71);
        }
        if (dalee1 == 72) {
            dialogueSwitch(2, R.string.story13_72);
        }
        if (dalee1 == 73) {
            dialogueSwitch(2, R.string.story13_73);
        }
        if (dalee1 == 74) {
            dialogueSwitch(2, R.string.story13_74);
        }
        if (dalee1 == 75) {
            dialogueSwitch(2, R.string.story13_75);
        }
        if (dalee1 == 76) {
            dialogueSwitch(2, R.string.story13_76);
        }
        if (dalee1 == 77) {
            dialogueSwitch(2, R.string.story13_77);
        }
        if (dalee1 == 78) {
            dialogueSwitch(2, R.string.story13_78);
        }
        if (dalee1 == 79) {
            dialogueSwitch(2, R.string.story13_79);
        }
        if (dalee1 == 80) {
            dialogueSwitch(1, R.string.story13_80);
        }
        if (dalee1 == 81) {
            dialogueSwitch(2, R.string.story13_81);
        }
        if (dalee1 == 82) {
            dialogueSwitch(2, R.string.story13_82);
        }
        if (dalee1 == 83) {
            dialogueSwitch(2, R.string.story13_83);
        }
        if (dalee1 == 84) {
            dialogueSwitch(2, R.string.story13_84);
        }
        if (dalee1 == 85) {
            dialogueSwitch(1, R.string.story13_85);
        }
        if (dalee1 == 86) {
            dialogueSwitch(2, R.string.story13_86);
        }
        if (dalee1 == 87) {
            dialogueSwitch(2, R.string.story13_87);
        }
        if (dalee1 == 88) {
            dialogueSwitch(2, R.string.story13_88);
        }
        if (dalee1 == 89) {
            dialogueSwitch(2, R.string.story13_89);
        }
        if (dalee1 == 90) {
            dialogueSwitch(2, R.string.story13_90);
        }
        if (dalee1 == 91) {
            dialogueSwitch(2, R.string.story13_91);
        }
        if (dalee1 == 92) {
            dialogueSwitch(2, R.string.story13_92);
        }
        if (dalee1 == 93) {
            dialogueSwitch(1, R.string.story13_93);
        }
        if (dalee1 == 94) {
            dialogueSwitch(2, R.string.story13_94);
        }
        if (dalee1 == 95) {
            dialogueSwitch(2, R.string.story13_95);
        }
        if (dalee1 == 96) {
            dialogueSwitch(2, R.string.story13_96);
        }
        if (dalee1 == 97) {
            dialogueSwitch(2, R.string.story13_97);
        }
        if (dalee1 == 98) {
            dialogueSwitch(2, R.string.story13_98);
        }
        if (dalee1 == 99) {
            dialogueSwitch(2, R.string.story13_99);
        }
        if (dalee1 == 100) {
            dialogueSwitch(2, R.string.story13_100);
        }
        if (dalee1 == 101) {
            dialogueSwitch(1, R.string.story13_101);
        }
        if (dalee1 == 102) {
            dialogueSwitch(1, R.string.story13_102);
        }
        if (dalee1 == 103) {
            dialogueSwitch(1, R.string.story13_103);
        }
        if (dalee1 == 104) {
            dialogueSwitch(2, R.string.story13_104);
        }
        if (dalee1 == 105) {
            dialogueSwitch(1, R.string.story13_105);
        }
        if (dalee1 == 106) {
            dialogueSwitch(2, R.string.story13_106);
        }
        if (dalee1 == 107) {
            dialogueSwitch(2, R.string.story13_107);
        }
        if (dalee1 == 108) {
            dialogueSwitch(2, R.string.story13_108);
        }
        if (dalee1 == 109) {
            dialogueSwitch(1, R.string.story13_109);
        }
        if (dalee1 == 110) {
            dialogueSwitch(1, R.string.story13_110);
        }
        if (dalee1 == 111) {
            dialogueSwitch(1, R.string.story13_111);
        }
        if (dalee1 == 112) {
            dialogueSwitch(2, R.string.story13_112);
        }
        if (dalee1 == 113) {
            dialogueSwitch(2, R.string.story13_113);
        }
        if (dalee1 == 114) {
            dialogueSwitch(2, R.string.story13_114);
        }
        if (dalee1 == 115) {
            dialogueSwitch(2, R.string.story13_115);
        }
        if (dalee1 == 116) {
            dialogueSwitch(1, R.string.story13_116);
        }
        if (dalee1 == 117) {
            dialogueSwitch(2, R.string.story13_117);
        }
        if (dalee1 == 118) {
            dialogueSwitch(2, R.string.story13_118);
        }
        if (dalee1 == 119) {
            dialogueSwitch(2, R.string.story13_119);
        }
        if (dalee1 == 120) {
            dialogueSwitch(2, R.string.story13_120);
        }
        if (dalee1 == 121) {
            dialogueSwitch(2, R.string.story13_121);
        }
        if (dalee1 == 122) {
            dialogueSwitch(2, R.string.story13_122);
        }
        if (dalee1 == 123) {
            dialogueSwitch(2, R.string.story13_123);
        }
        if (dalee1 == 124) {
            dialogueSwitch(2, R.string.story13_124);
        }
        if (dalee1 == 125) {
            dialogueSwitch(1, R.string.story13_125);
        }
        if (dalee1 == 126) {
            dialogueSwitch(2, R.string.story13_126);
        }
        if (dalee1 == 127) {
            dialogueSwitch(2, R.string.story13_127);
        }
        if (dalee1 == 128) {
            dialogueSwitch(2, R.string.story13_128);
        }
        if (dalee1 == 129) {
            dialogueSwitch(1, R.string.story13_129);
        }
        if (dalee1 == 130) {
            dialogueSwitch(1, R.string.story13_130);
        }
        if (dalee1 == 131) {
            dialogueSwitch(1, R.string.story13_131);
        }
        if (dalee1 == 132) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story13_132);
        }
        if (dalee1 == 133) {
            dialogueSwitch(2, R.string.story13_133);
        }
        if (dalee1 == 134) {
            dialogueSwitch(2, R.string.story13_134);
        }
        if (dalee1 == 135) {
            dialogueSwitch(2, R.string.story13_135);
        }
        if (dalee1 == 136) {
            characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1, R.string.story13_136);
        }
        if (dalee1 == 137) {
            dialogueSwitch(2, R.string.story13_137);
        }
        if (dalee1 == 138) {
            dialogueSwitch(2, R.string.story13_138);
        }
        if (dalee1 == 139) {
            dialogueSwitch(1, R.string.story13_139);
        }
        if (dalee1 == 140) {
            // Steps 140 and 141 show text on the black overlay instead of a dialogue line.
            // chernotaTxtChange keeps the overlay opaque and only swaps the text.
            chernotaTxtChange(R.string.story13_140);
        }
        if (dalee1 == 141) {
            chernotaTxtChange(R.string.story13_141);
        }
        if (dalee1 == 142) {
            // showAd is raised before changeScene, so the ad check inside changeScene's one-second
            // task sees it.
            showAd = true;
            // Moving forward, the task one second later moves dalee1 to 143 and swaps to
            // officeanna (animation mode 4). Coming back from 143, dalee1 stays at 142 and
            // appartment (mode 1) returns.
            changeScene(R.drawable.appartment, R.drawable.officeanna, 0, R.string.tochki);
        }

        if (dalee1 == 143) {
            // 143 is the step the fade lands on. Coming back from 144 only shows the blank line. A
            // forward tap from 142 lands here first, so dalee1 is put back to 142 and the
            // transition replays, again ending at 143.
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.appartment, R.drawable.officeanna, 0, R.string.tochki);
            }
        }
        if (dalee1 == 144) {
            if (!movingForward) {
                // Step 145 switches to obich, so coming back from it restores radost.
                characters[1].setImageResource(R.drawable.anna_leto_radost);
            }
            dialogueSwitch(0, R.string.story13_144);
        }
        if (dalee1 == 145) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_145);
        }
        if (dalee1 == 146) {
            dialogueSwitch(1, R.string.story13_146);
        }
        if (dalee1 == 147) {
            dialogueSwitch(1, R.string.story13_147);
        }
        if (dalee1 == 148) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story13_148);
        }
        if (dalee1 == 149) {
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story13_149);
        }
        if (dalee1 == 150) {
            dialogueSwitch(1, R.string.story13_150);
        }
        if (dalee1 == 151) {
            dialogueSwitch(0, R.string.story13_151);
        }
        if (dalee1 == 152) {
            dialogueSwitch(0, R.string.story13_152);
        }
        if (dalee1 == 153) {
            dialogueSwitch(0, R.string.story13_153);
        }
        if (dalee1 == 154) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_154);
        }
        if (dalee1 == 155) {
            dialogueSwitch(1, R.string.story13_155);
        }
        if (dalee1 == 156) {
            dialogueSwitch(0, R.string.story13_156);
        }
        if (dalee1 == 157) {
            // Index 5 shows the natali sprite and name; index 3, used below, shows the david ones.
            dialogueSwitch(5, R.string.story13_157);
        }
        if (dalee1 == 158) {
            dialogueSwitch(1, R.string.story13_158);
        }
        if (dalee1 == 159) {
            dialogueSwitch(1, R.string.story13_159);
        }
        if (dalee1 == 160) {
            dialogueSwitch(3, R.string.story13_160);
        }
        if (dalee1 == 161) {
            dialogueSwitch(1, R.string.story13_161);
        }
        if (dalee1 == 162) {
            dialogueSwitch(5, R.string.story13_162);
        }
        if (dalee1 == 163) {
            dialogueSwitch(5, R.string.story13_163);
        }
        if (dalee1 == 164) {
            dialogueSwitch(5, R.string.story13_164);
        }
        if (dalee1 == 165) {
            dialogueSwitch(5, R.string.story13_165);
        }
        if (dalee1 == 166) {
            dialogueSwitch(3, R.string.story13_166);
        }
        if (dalee1 == 167) {
            characters[5].setImageResource(R.drawable.natali_smush);
            dialogueSwitch(5, R.string.story13_167);
        }
        if (dalee1 == 168) {
            dialogueSwitch(1, R.string.story13_168);
        }
        if (dalee1 == 169) {
            dialogueSwitch(1, R.string.story13_169);
        }
        if (dalee1 == 170) {
            characters[5].setImageResource(R.drawable.natali_obich);
            dialogueSwitch(5, R.string.story13_170);
        }
        if (dalee1 == 171) {
            dialogueSwitch(1, R.string.story13_171);
        }
        if (dalee1 == 172) {
            dialogueSwitch(3, R.string.story13_172);
        }
        if (dalee1 == 173) {
            dialogueSwitch(3, R.string.story13_173);
        }
        if (dalee1 == 174) {
            dialogueSwitch(1, R.string.story13_174);
        }
        if (dalee1 == 175) {
            dialogueSwitch(5, R.string.story13_175);
        }
        if (dalee1 == 176) {
            dialogueSwitch(5, R.string.story13_176);
        }
        if (dalee1 == 177) {
            dialogueSwitch(1, R.string.story13_177);
        }
        if (dalee1 == 178) {
            dialogueSwitch(0, R.string.story13_178);
        }
        if (dalee1 == 179) {
            dialogueSwitch(5, R.string.story13_179);
        }
        if (dalee1 == 180) {
            dialogueSwitch(0, R.string.story13_180);
        }
        if (dalee1 == 181) {
            dialogueSwitch(1, R.string.story13_181);
        }
        if (dalee1 == 182) {
            dialogueSwitch(3, R.string.story13_182);
        }
        if (dalee1 == 183) {
            dialogueSwitch(1, R.string.story13_183);
        }
        if (dalee1 == 184) {
            dialogueSwitch(1, R.string.story13_184);
        }
        if (dalee1 == 185) {
            dialogueSwitch(1, R.string.story13_185);
        }
        if (dalee1 == 186) {
            dialogueSwitch(1, R.string.story13_186);
        }
        if (dalee1 == 187) {
            dialogueSwitch(1, R.string.story13_187);
        }
        if (dalee1 == 188) {
            dialogueSwitch(1, R.string.story13_188);
        }
        if (dalee1 == 189) {
            dialogueSwitch(1, R.string.story13_189);
        }
        if (dalee1 == 190) {
            dialogueSwitch(3, R.string.story13_190);
        }
        if (dalee1 == 191) {
            dialogueSwitch(1, R.string.story13_191);
        }
        if (dalee1 == 192) {
            dialogueSwitch(1, R.string.story13_192);
        }
        if (dalee1 == 193) {
            dialogueSwitch(3, R.string.story13_193);
        }
        if (dalee1 == 194) {
            dialogueSwitch(3, R.string.story13_194);
        }
        if (dalee1 == 195) {
            dialogueSwitch(3, R.string.story13_195);
        }
        if (dalee1 == 196) {
            dialogueSwitch(3, R.string.story13_196);
        }
        if (dalee1 == 197) {
            dialogueSwitch(0, R.string.story13_197);
        }
        if (dalee1 == 198) {
            dialogueSwitch(1, R.string.story13_198);
        }
        if (dalee1 == 199) {
            dialogueSwitch(1, R.string.story13_199);
        }
        if (dalee1 == 200) {
            dialogueSwitch(3, R.string.story13_200);
        }
        if (dalee1 == 201) {
            dialogueSwitch(1, R.string.story13_201);
        }
        if (dalee1 == 202) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(3, R.string.story13_202);
        }
        if (dalee1 == 203) {
            dialogueSwitch(3, R.string.story13_203);
        }
        if (dalee1 == 204) {
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story13_204);
        }
        if (dalee1 == 205) {
            dialogueSwitch(3, R.string.story13_205);
        }
        if (dalee1 == 206) {
            dialogueSwitch(3, R.string.story13_206);
        }
        if (dalee1 == 207) {
            dialogueSwitch(1, R.string.story13_207);
        }
        if (dalee1 == 208) {
            dialogueSwitch(3, R.string.story13_208);
        }
        if (dalee1 == 209) {
            dialogueSwitch(1, R.string.story13_209);
        }
        if (dalee1 == 210) {
            dialogueSwitch(0, R.string.story13_210);
        }
        if (dalee1 == 211) {
            dialogueSwitch(5, R.string.story13_211);
        }
        if (dalee1 == 212) {
            dialogueSwitch(5, R.string.story13_212);
        }
        if (dalee1 == 213) {
            dialogueSwitch(1, R.string.story13_213);
        }
        if (dalee1 == 214) {
            dialogueSwitch(5, R.string.story13_214);
        }
        if (dalee1 == 215) {
            dialogueSwitch(1, R.string.story13_215);
        }
        if (dalee1 == 216) {
            dialogueSwitch(5, R.string.story13_216);
        }
        if (dalee1 == 217) {
            dialogueSwitch(5, R.string.story13_217);
        }
        if (dalee1 == 218) {
            dialogueSwitch(1, R.string.story13_218);
        }
        if (dalee1 == 219) {
            dialogueSwitch(0, R.string.story13_219);
        }
        if (dalee1 == 220) {
            dialogueSwitch(5, R.string.story13_220);
        }
        if (dalee1 == 221) {
            dialogueSwitch(5, R.string.story13_221);
        }
        if (dalee1 == 222) {
            dialogueSwitch(1, R.string.story13_222);
        }
        if (dalee1 == 223) {
            dialogueSwitch(5, R.string.story13_223);
        }
        if (dalee1 == 224) {
            dialogueSwitch(1, R.string.story13_224);
        }
        if (dalee1 == 225) {
            dialogueSwitch(5, R.string.story13_225);
        }
        if (dalee1 == 226) {
            dialogueSwitch(5, R.string.story13_226);
        }
        if (dalee1 == 227) {
            dialogueSwitch(1, R.string.story13_227);
        }
        if (dalee1 == 228) {
            dialogueSwitch(1, R.string.story13_228);
        }
        if (dalee1 == 229) {
            dialogueSwitch(1, R.string.story13_229);
        }
        if (dalee1 == 230) {
            dialogueSwitch(5, R.string.story13_230);
        }
        if (dalee1 == 231) {
            dialogueSwitch(1, R.string.story13_231);
        }
        if (dalee1 == 232) {
            dialogueSwitch(5, R.string.story13_232);
        }
        if (dalee1 == 233) {
            dialogueSwitch(1, R.string.story13_233);
        }
        if (dalee1 == 234) {
            dialogueSwitch(5, R.string.story13_234);
        }
        if (dalee1 == 235) {
            dialogueSwitch(5, R.string.story13_235);
        }
        if (dalee1 == 236) {
            dialogueSwitch(1, R.string.story13_236);
        }
        if (dalee1 == 237) {
            dialogueSwitch(5, R.string.story13_237);
        }
        if (dalee1 == 238) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(1, R.string.story13_238);
        }
        if (dalee1 == 239) {
            dialogueSwitch(5, R.string.story13_239);
        }
        if (dalee1 == 240) {
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story13_240);
        }
        if (dalee1 == 241) {
            dialogueSwitch(5, R.string.story13_241);
        }
        if (dalee1 == 242) {
            dialogueSwitch(5, R.string.story13_242);
        }
        if (dalee1 == 243) {
            dialogueSwitch(1, R.string.story13_243);
        }
        if (dalee1 == 244) {
            dialogueSwitch(5, R.string.story13_244);
        }
        if (dalee1 == 245) {
            // Steps 245 to 248 put text on the black overlay, as steps 140 and 141 do.
            chernotaTxtChange(R.string.story13_245);
        }
        if (dalee1 == 246) {
            chernotaTxtChange(R.string.story13_246);
        }
        if (dalee1 == 247) {
            chernotaTxtChange(R.string.story13_247);
        }
        if (dalee1 == 248) {
            chernotaTxtChange(R.string.story13_248);
        }
        if (dalee1 == 249) {
            // This is the reverse of step 142. Moving forward swaps to appartment (mode 1) and
            // lands on 250; coming back from 250 restores officeanna (mode 4).
            showAd = true;
            changeScene(R.drawable.officeanna, R.drawable.appartment, 0, R.string.tochki);
        }

        if (dalee1 == 250) {
            // Same handling as step 143. A forward tap from 249 lands here, drops back to 249 and
            // replays the transition; coming back from 251 only shows the blank line.
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.officeanna, R.drawable.appartment, 0, R.string.tochki);
            }
        }
        if (dalee1 == 251) {
            dialogueSwitch(0, R.string.story13_251);
        }
        if (dalee1 == 252) {
            dialogueSwitch(1, R.string.story13_252);
        }
        if (dalee1 == 253) {
            dialogueSwitch(1, R.string.story13_253);
        }
        if (dalee1 == 254) {
            dialogueSwitch(1, R.string.story13_254);
        }
        if (dalee1 == 255) {
            dialogueSwitch(1, R.string.story13_255);
        }
        if (dalee1 == 256) {
            dialogueSwitch(1, R.string.story13_256);
        }
        if (dalee1 == 257) {
            dialogueSwitch(1, R.string.story13_257);
        }
        if (dalee1 == 258) {
            dialogueSwitch(1, R.string.story13_258);
        }
        if (dalee1 == 259) {
            // Clears the overlay text before the choice appears.
            chernotaTxt.setText(R.string.empty);

            // Shows Anna (index 1) beside the two answers, hides the dialogue and locks taps. From
            // here on, only an answer or the back arrow can move the story.
            otklEkran(1, R.string.story13_259_vibor1, R.string.story13_259_vibor2);
            // The listeners are attached one second later, after the 500 ms answer fade-in has
            // finished, and only if the choice is still up. If back is pressed within that second,
            // viborBackAllowed is cleared and nothing gets attached. Entering step 259 again
            // replaces the earlier listeners.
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
                                    // dalee1 is 259 here, so the increment gives 260 and the line
                                    // is shown directly rather than through changeStory. After a
                                    // forward tap into 259, movingForward is still true, so
                                    // vklEkran leaves backAllowed false.
                                    dalee1++;
                                    vibor1 = 1;
                                    if (dalee1 == 260) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story13_260);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    // Same as the first answer except that vibor1 becomes 2; both
                                    // answers lead to the same line at 260.
                                    vibor1 = 2;
                                    if (dalee1 == 260) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story13_260);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        if (dalee1 == 260 && vibor1 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story13_260);
        }

        if (dalee1 == 261) {
            dialogueSwitch(1, R.string.story13_261);
        }
        if (dalee1 == 262) {
            // Only ever raises the stored level: a saved 12 becomes 13, and a saved 15 stays 15.
            if (lvlCompleted <= 13) {
                lvlCompleted = 13;
                editor.putInt("lvlCompleted", lvlCompleted);
                editor.apply();
            }
            if (davidILImayklFINAL == 0) { //защита от начала игры заново
                davidILImayklFINAL = vibor1;
                editor.putInt("davidILImayklFINAL", davidILImayklFINAL);
                editor.apply();
            }
            // Ends the chapter. No later step exists, and konecGlavi blocks any further taps.
            konecGlavi(R.string.story13_konec);
        }
    }




    /**
     * Shows one dialogue line. charNum picks both the name from characterNames and the single
     * sprite faded to full opacity over 400 ms, while all other sprites fade to 0. charNum must be
     * 0 to 5, and 0 shows the empty view. The black overlay fades out over one second only if
     * chernotaTxtChange raised it since the last line, so later lines do not restart that fade.
     */
    private void dialogueSwitch (int charNum, int stringPath) {
        imya.setText(characterNames[charNum]);
        for (int i = 0; i < characters.length; i++) {
            if (i!=charNum) {
                characters[i].animate().alpha(0).setDuration(400);
            } else {
                characters[charNum].animate().alpha(1).setDuration(400);
            }
        }
        razgovor.setText(stringPath);

        if (chernotaTxt.getAlpha() != 0 && chernotaOn) {
            chernotaOn = false;
            chernotaTxt.animate().alpha(0).setDuration(1000);
        }
    }

    /**
     * Raises the black overlay with new text. The fade-in starts only when the overlay is not
     * already fully opaque, so consecutive overlay steps just swap the text. The text is set at
     * once, even while the fade is still running.
     */
    private void chernotaTxtChange (int chernotaStringPath) {
        chernotaOn = true;
        if (chernotaTxt.getAlpha()!=1) {
            chernotaTxt.animate().alpha(1).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }

    /**
     * Switches to answer mode. Sprite appearChar is shown, and its name is set but faded out
     * together with the dialogue text. Taps and normal back are blocked, while viborBackAllowed
     * lets the back arrow cancel the choice. The answers fade in over 500 ms but only take clicks
     * once step 259's timer attaches listeners.
     */
    public void otklEkran(int appearChar, int otvet1txt, int otvet2txt) {
        for (int i = 0; i < characters.length; i++) {
            if (i!=appearChar) {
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
     * Leaves answer mode. Moving forward (an answer was taken), it only clears viborBackAllowed,
     * so backAllowed keeps the false set by otklEkran. Moving backward, backAllowed is set true,
     * and the following check reduces to !viborBackAllowed: it stays true when viborBackAllowed
     * was still true, and is turned back to false otherwise.
     */
    public void vklEkran() {
        if (movingForward) {
            viborBackAllowed = false;
        } else {
            backAllowed = true;
            if (!backAllowed || !viborBackAllowed) {
                backAllowed = false;
            }
            viborBackAllowed = false;
        }
        otvet1.animate().alpha(0).setDuration(500);
        otvet2.animate().alpha(0).setDuration(500);

        // Disabling clicks keeps the invisible answer buttons from reacting until step 259
        // attaches fresh listeners.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        razgovor.animate().alpha(1).setDuration(500);
        imya.animate().alpha(1).setDuration(500);

        clickable = true;
    }

    /**
     * Writes static fields of Particle1, which are shared by every instance. drawMode is only
     * rewritten when it differs, while firstGeneration is set on every call.
     */
    private void changeBackAnim(int animMode) {
        if (Particle1.drawMode != animMode) {
            Particle1.drawMode = animMode;
        }
        Particle1.firstGeneration = true;
    }

    /**
     * Fades the black overlay in over one second, swaps background and sprite under it, then fades
     * it out. Direction picks afterScene when moving forward and beforeScene when moving back. The
     * drawable then maps to an animation mode: appartment 1, office1day or cafeoffice 2, krisha or
     * office1night 3, the five drawables in the last test 4, and anything else 0. Example: moving
     * forward from step 142, officeanna gives mode 4.
     */
    private void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum) {
        int scene;
        if (movingForward) {
            scene = afterScene;
        } else {
            scene = beforeScene;
        }
        int sceneAnimNum = 0;
        if (scene == R.drawable.appartment) {
            sceneAnimNum = 1;
        } else if (scene == R.drawable.office1day || scene == R.drawable.cafeoffice) {
            sceneAnimNum = 2;
        } else if (scene == R.drawable.krisha || scene == R.drawable.office1night) {
            sceneAnimNum = 3;
        } else if (scene == R.drawable.fastfood || scene == R.drawable.sklad || scene == R.drawable.lift || scene == R.drawable.conferenceroom || scene == R.drawable.officeanna) {
            sceneAnimNum = 4;
        }
        chernotaTxt.animate().alpha(1).setDuration(1000);
        // Taps are blocked and viborBackAllowed is cleared for the whole 1.5 s transition, so the
        // step cannot change while the timers are pending.
        clickable = false;
        viborBackAllowed = false;
        // Copies into effectively final locals so the anonymous TimerTask can capture them.
        int finalScene = scene;
        int finalSceneAnimNum = sceneAnimNum;

        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // movingForward is read when the task runs, one second after the call.
                        // Only forward moves advance dalee1, so the transition lands on the step
                        // after the one that started it.
                        if (movingForward) {
                            dalee1++;
                        }
                        dialogueSwitch(charNumber, stringPathNum);
                        background.setBackgroundResource(finalScene);
                        changeBackAnim(finalSceneAnimNum);
                        // show5secAd still checks showAd and whether an ad is loaded, so this call
                        // only attempts a show.
                        if (adoffbuy!=1) {
                            show5secAd();
                        }
                    }
                });
            }
        }, 1000);

        // Runs on a separate Timer at 1500 ms, half a second after the swap, so the fade-out only
        // starts once the new background is in place. Taps are enabled again at the same moment.
        chernotaTimerLong.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        chernotaTxt.animate().alpha(0).setDuration(1000);
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }

    /**
     * Locks every input path of the script (taps, backing out of a choice, normal back and the
     * back arrow's clicks) and fades in the end panel. After this, only the buttons that call
     * nazad still respond.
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Hides the navigation and status bars. IMMERSIVE_STICKY lets a swipe reveal them briefly
     * without leaving the mode, and the LAYOUT flags keep the content laid out at full size when
     * they appear.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * Shows a preloaded interstitial, but only while showAd is set. On Russian-locale devices it
     * uses the Yandex ad once its listener has reported it loaded. Elsewhere it uses the Google ad
     * when one is held, registering a dismiss callback that clears showAd and preloads the next
     * ad. If nothing is ready, showAd stays true and the next scene change tries again.
     */
    private void show5secAd() {
        if (locale.getLanguage().equals("ru")) {
            // yandexAdLoaded is cleared as soon as an ad is shown, so the same Yandex ad is not
            // shown again before a new one loads.
            if (yandexAdLoaded && showAd) {
                mInterstitialAdYan.show();
            }
            Log.d("TAG", "show5secAd: yandex");
        } else {
            if (showAd) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (adoffbuy!=1) {
                                loadAd5sec();
                            }
                            showAd = false;
                        }
                    });
                    mInterstitialAd.show(Story13.this);
                }
            }
        }
    }

    /**
     * Requests a Google interstitial asynchronously. On success it is kept in mInterstitialAd for
     * show5secAd; on failure the field is reset to null, so show5secAd skips the show.
     */
    private void loadAd5sec() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.d("TAG", "loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                Log.d("TAG", "loadError");
            }
        });
    }

    /**
     * Opens the Urovni screen and finishes this activity so it is not left on the back stack.
     * dalee1 is not saved, so the chapter starts again from step 0 next time.
     */
    private void nazad() {
        Intent intent = new Intent(this, Urovni.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a fresh Yandex interstitial, starts loading it and registers the listener that tracks
     * yandexAdLoaded. Both the shown and the dismissed events clear the flags and call this method
     * again, so a new ad is requested for the next scene change.
     */
    private void loadYandexAd() {
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        mInterstitialAdYan.setAdUnitId("R-M-0000000-0");
        mInterstitialAdYan.loadAd(adRequestYan);
        mInterstitialAdYan.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                yandexAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                yandexAdLoaded = false;
            }

            @Override
            public void onAdShown() {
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
            public void onImpression(@Nullable ImpressionData impressionData) {
            }
        });
    }

    /**
     * Cancels every Timer so no further repaint, fade or answer task is scheduled after the
     * activity is gone.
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
     * The system back key leaves the chapter, as the menu button does, instead of stepping back
     * through the script; stepping back is the back arrow's job.
     */
    @Override
    public void onBackPressed() {
        nazad();
    }
}
