/*
 * Runs chapter seven of a visual novel that the player taps through, all inside one activity. A
 * step counter, dalee1, indexes a long chain of checks in changeStory. Each check puts a speaker,
 * a line, a portrait expression, a background change or a two-answer choice on screen. Taps on the
 * scene move the counter forward and the back text moves it back, gated by the clickable,
 * backAllowed and viborBackAllowed flags that otklEkran, vklEkran, changeScene and konecGlavi set.
 * Timer tasks re-post to the UI thread for answer buttons, scene fades and redraws. Progress and
 * choices are saved only at the final step, and interstitial ads from a network picked by system
 * language can appear during some scene changes.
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

/**
 * Keeps all chapter state in fields shared by the UI thread and the timer callbacks. Every timer
 * body re-posts to the UI thread, through handler or runOnUiThread, before it touches views, flags
 * or the step counter.
 */
public class Story7 extends AppCompatActivity {
    //объекты анимации
    private View particle1;
    /**
     * Redraw period in milliseconds for the invalidate loop started in onCreate; 16 ms gives about
     * 62 invalidations per second (1000 / 16 = 62.5).
     */
    private static final long TIMER_INTERVAL = 16;
    /**
     * Created during field initialization, which runs on the thread that builds the activity, so
     * posts land on that thread's looper; the redraw loop relies on this to touch views.
     */
    private Handler handler = new Handler();

    /**
     * Runs the one-second delayed tasks that attach listeners to the answer buttons at each choice
     * step; onDestroy cancels it with the other timers.
     */
    Timer otvetiClickable = new Timer();
    /**
     * dalee1 is the current step, from 0 up to 324, where the chapter ends. vibor1, vibor2 and
     * vibor3 hold 0 until the matching choice is made, then 1 for the first answer button or 2 for
     * the second.
     */
    int dalee1 = 0, vibor1 = 0, vibor2 = 0, vibor3 = 0;
    /*1 - понравилось ли свидание с Давидом, 2 - рассказать Майклу о реакции, 3 - рисковать или нет*/
    ImageView empty, anna, eva, david, maykl, aleks;
    /**
     * Built while the ImageView fields are still null, so it starts as six nulls and onCreate
     * fills each slot by index. The index order matches characterNames and is the charNum passed
     * to dialogueSwitch and otklEkran: 0 for the narration slot, then anna, eva, david, maykl,
     * aleks.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl, aleks};
    /**
     * Speaker name per character index; index 0 shows R.string.tochki, used for narration, scene
     * changes and the phone lines alike.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl, R.string.aleks};
    /**
     * In changeScene the short timer fires the background swap at 1000 ms and the long one ends
     * the fade at 1500 ms; each call adds one task to each.
     */
    Timer chernotaTimerLong = new Timer(), chernotaTimerShort = new Timer();
    /**
     * Drives the redraw loop; created in onCreate and cancelled in onDestroy.
     */
    Timer timer;
    /**
     * saveInt is the "Save" file holding chapter progress and choices; saveIntForAdOff is the
     * "SaveAds" file, whose adoffbuy key turns ads off when it equals 1.
     */
    SharedPreferences saveInt, saveIntForAdOff;
    /**
     * A single editor on "Save", reused for both writes made at the final step.
     */
    SharedPreferences.Editor editor;
    /**
     * clickable gates forward taps and, together with backAllowed, the back text. viborBackAllowed
     * is true only while an answer choice is on screen, and it lets back cancel the choice even
     * though backAllowed is false then. movingForward records the direction of the last move so
     * changeStory, vklEkran and changeScene can choose what to restore.
     */
    boolean movingForward = true, clickable = true, viborBackAllowed = false, backAllowed = true;
    /**
     * Loaded from "Save" in onCreate. The three choice values stay 0 until the first completion of
     * the chapter writes them.
     */
    int lvlCompleted, ponravSvidanieDavid, rasskazatRakciyaMaykl, riskovatILInet;

    //текст
    TextView razgovor, imya, chernotaTxt, textEndChapter, vmenuEndButton;
    //задники
    RelativeLayout background, chapterEndLayout;
    /**
     * Used only for the 250 ms buzz when a back tap is refused.
     */
    Vibrator vbr;
    /**
     * Tapping this view steps back one line, through the listener set in onCreate.
     */
    ImageView txtBack;
    //Button
    Button nazad, otvet1, otvet2;

    //сцена
    View clickscreen;

    //реклама
    private InterstitialAd mInterstitialAd;
    /**
     * yandexAdLoaded tracks whether the Yandex interstitial is ready. showAd is raised at some
     * scene changes and lowered only when an ad is shown or dismissed, so it stays raised across
     * later scene changes until an ad actually appears.
     */
    boolean yandexAdLoaded, showAd = false;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * One request object, reused for every Yandex load, including the reloads after an ad is shown
     * or dismissed.
     */
    final AdRequest adRequestYan = new AdRequest.Builder().build();
    /**
     * System locale, read from the system resources rather than the app's; its language decides
     * which ad network is used.
     */
    Locale locale;
    /**
     * Copy of the "SaveAds" flag, taken once in onCreate; only the value 1 disables ad loading and
     * showing.
     */
    int adoffbuy;
    /**
     * True while the black overlay text raised by chernotaTxtChange is up; dialogueSwitch uses it
     * to fade that overlay out once, on the first dialogue line after it.
     */
    boolean chernotaOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story7);

        // Both the menu button and the end-of-chapter button leave for the level list through
        // nazad.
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
        // Hides the system bars at start; onWindowFocusChanged repeats this whenever focus
        // returns.
        hideSystemUI();

        // Redraw loop: every TIMER_INTERVAL ms a timer thread posts to handler, which invalidates
        // clickscreen and particle1 on the UI thread so their drawing runs again. The loop starts
        // before clickscreen is looked up below, but the first post can only run after onCreate
        // returns, and by then the field is set.
        timer = new Timer();
        particle1 = findViewById(R.id.particle1);


        timer.schedule(new TimerTask() {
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
        }, 0, TIMER_INTERVAL);

//реклама
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //объекты сохранений
        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        // Ads load only when they have not been bought off. Russian-language systems use the
        // Yandex interstitial and all others use the Google one. When adoffbuy is 1, neither
        // loads, and changeScene never calls show5secAd either.
        if (adoffbuy != 1) {
            if (locale.getLanguage().equals("ru")) {
                loadYandexAd();
            } else {
                loadAd5sec();
            }
        }
        // Progress is read once here; nothing is written back until step 324.
        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();
        lvlCompleted = saveInt.getInt("lvlCompleted", 0);
        ponravSvidanieDavid = saveInt.getInt("ponravSvidanieDavid", 0);
        rasskazatRakciyaMaykl = saveInt.getInt("rasskazatRakciyaMaykl", 0);
        riskovatILInet = saveInt.getInt("riskovatILInet", 0);

        clickscreen = findViewById(R.id.clickscreen);
        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);
        background = findViewById(R.id.background);
        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);
//персонажи
        characters[0] = findViewById(R.id.empty);

        characters[1] = findViewById(R.id.anna);

        characters[2] = findViewById(R.id.eva);

        characters[3] = findViewById(R.id.david);

        characters[4] = findViewById(R.id.maykl);

        characters[5] = findViewById(R.id.aleks);
//кнопки
        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
//заставим кнопки не реагировать на нажатия
        otvet1.setClickable(false);
        otvet2.setClickable(false);
//назад
        txtBack = findViewById(R.id.txtBack);
        // Back moves one line when the screen is idle and backAllowed holds, or at any time a
        // choice is on screen. Otherwise the tap is refused, and it vibrates only when backAllowed
        // is false, so back taps during a fade (clickable false, backAllowed true) are ignored
        // silently.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((clickable && backAllowed) || viborBackAllowed) {
                    movingForward = false;
                    dalee1--;
                    if (viborBackAllowed) {
                        vklEkran();
                    }
                    // At step 0, back gives -1, which is clamped to 0, so the opening black text
                    // is shown again.
                    if (dalee1 < 0) {
                        dalee1 = 0;
                    }
                    changeStory();
                } else {
                    if (!backAllowed) {
                        vbr.vibrate(250);
                    }
                }
                // Debug trace of the gate state after every back tap.
                Log.d("TAG", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
            }
        });
//сцена
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (clickable) {
                    movingForward = true;
                    dalee1++;
                    changeStory();
                }
                Log.d("TAG2", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
                return false;
            }
        });
        // Starts on the black overlay with the opening text and background mode 4, the same mode
        // changeScene gives the lift and the conference room.
        chernotaTxtChange(R.string.story7_black_0);
        changeBackAnim(4);
    }

    /**
     * Renders the step in dalee1 through a chain of independent checks rather than else-ifs, so
     * each call compares dalee1 against every step. The scene-change branches only ever lower
     * dalee1, so no later check fires in the same call. Choice steps 18, 26 and 172 hand control
     * to the answer buttons. Scene changes at 32, 87, 114, 195, 242, 248, 287 and 303 run a timed
     * fade. Step 324 saves and ends the chapter.
     */
    private void changeStory() {
        // Step 0 shows the overlay text rather than a dialogue line; after start it is reached
        // only by backing up.
        if (dalee1 == 0) {
            chernotaTxtChange(R.string.story7_black_0);
        }
        if (dalee1 == 1) {
            dialogueSwitch(0, R.string.story7_1_raskaz);
        }
        if (dalee1 == 2) {
            dialogueSwitch(0, R.string.story7_2_raskaz);
        }
        // Portrait rule used throughout: a step that changes Anna's expression sets it in both
        // directions, and the step just before it resets the earlier expression only when moving
        // backward. For example, rewinding from 4 to 3 puts anna_obich back after step 4 set
        // anna_grust.
        if (dalee1 == 3) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story7_3_anna);
        }
        if (dalee1 == 4) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_4_anna);
        }
        // Restores anna_grust when rewinding from 6, which switched to anna_obich.
        if (dalee1 == 5) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_5_anna);
        }
        if (dalee1 == 6) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story7_6_anna);
        }
        if (dalee1 == 7) {
            dialogueSwitch(0, R.string.story7_7_raskaz);
        }
        if (dalee1 == 8) {
            dialogueSwitch(2, R.string.story7_8_eva);
        }
        if (dalee1 == 9) {
            dialogueSwitch(1, R.string.story7_9_anna);
        }
        if (dalee1 == 10) {
            dialogueSwitch(2, R.string.story7_10_eva);
        }
        if (dalee1 == 11) {
            dialogueSwitch(0, R.string.story7_11_raskaz);
        }
        if (dalee1 == 12) {
            dialogueSwitch(2, R.string.story7_12_eva);
        }
        if (dalee1 == 13) {
            dialogueSwitch(1, R.string.story7_13_anna);
        }
        if (dalee1 == 14) {
            dialogueSwitch(1, R.string.story7_14_anna);
        }
        if (dalee1 == 15) {
            dialogueSwitch(1, R.string.story7_15_anna);
        }
        if (dalee1 == 16) {
            dialogueSwitch(2, R.string.story7_16_eva);
        }
        if (dalee1 == 17) {
            dialogueSwitch(2, R.string.story7_17_eva);
        }
        // First choice. The overlay text is cleared, otklEkran shows Anna with both answers and
        // locks taps, and one second later the answer listeners are attached.
        if (dalee1 == 18) {
            chernotaTxt.setText(R.string.empty);
            otklEkran(1,
                    R.string.story7_17_anna_vibor1,
                    R.string.story7_17_anna_vibor2);
            // The one-second delay lets the 500 ms fade-in of the buttons finish before an answer
            // can be picked. Timer runs the task off the UI thread, so it re-posts with
            // runOnUiThread.
            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the player backed out of the choice during that second, vklEkran
                            // has already cleared viborBackAllowed and no listeners are attached,
                            // so the buttons stay unclickable.
                            if (!viborBackAllowed) return;
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Picking an answer moves straight to 19 without going through
                                    // changeStory, records 1 in vibor1, restores the dialogue view
                                    // and shows the matching answer line. backAllowed stays false
                                    // from otklEkran, so the player cannot rewind from 19 into the
                                    // choice.
                                    dalee1++;
                                    vibor1 = 1;
                                    if (dalee1 == 19) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story7_19_anna_1);
                                    }
                                }
                            });
                            // Mirrors the first answer, storing 2 and showing the second answer
                            // line.
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    vibor1 = 2;
                                    if (dalee1 == 19) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story7_19_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Reached when rewinding from 20. vklEkran, entered backward with no choice on screen,
        // sets backAllowed false, so 19 is as far back as the player can go and the stored answer
        // is replayed rather than asked again.
        if (dalee1 == 19 && vibor1 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story7_19_anna_1);
        }
        if (dalee1 == 19 && vibor1 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story7_19_anna_2);
        }
        // Back is allowed again once the story is one line past the answer.
        if (dalee1 == 20) {
            backAllowed = true;
            dialogueSwitch(2, R.string.story7_20_eva);
        }
        if (dalee1 == 21) {
            dialogueSwitch(1, R.string.story7_21_anna);
        }
        if (dalee1 == 22) {
            dialogueSwitch(1, R.string.story7_22_anna);
        }
        if (dalee1 == 23) {
            dialogueSwitch(1, R.string.story7_23_anna);
        }
        if (dalee1 == 24) {
            backAllowed = true;
            dialogueSwitch(2, R.string.story7_24_eva);
        }
        if (dalee1 == 25) {
            backAllowed = true;
            dialogueSwitch(2, R.string.story7_25_eva);
        }
        // Second choice, following the pattern of step 18 but with vibor2; its listeners move to
        // 27 and show the chosen answer line there.
        if (dalee1 == 26) {
            chernotaTxt.setText(R.string.empty);
            otklEkran(1,
                    R.string.story7_26_anna_vibor1,
                    R.string.story7_26_anna_vibor2);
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
                                    vibor2 = 1;
                                    if (dalee1 == 27) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story7_27_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    vibor2 = 2;
                                    if (dalee1 == 27) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story7_27_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Shows the answer line picked at the second choice again, with the dialogue view
        // restored. In either direction backAllowed is false after this step, until step 29 raises
        // it.
        if (dalee1 == 28 && vibor2 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story7_27_anna_1);
        }
        if (dalee1 == 28 && vibor2 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story7_27_anna_2);
        }
        if (dalee1 == 29) {
            backAllowed = true;
            dialogueSwitch(1, R.string.story7_29_anna);
        }
        if (dalee1 == 30) {
            dialogueSwitch(1, R.string.story7_30_anna);
        }
        if (dalee1 == 31) {
            dialogueSwitch(0, R.string.story7_31_raskaz);
        }
        // Scene change with an ad. showAd is raised before changeScene, whose 1000 ms task calls
        // show5secAd, so an ad can appear mid-fade as the background swaps. When moving forward,
        // that task also moves dalee1 to 33.
        if (dalee1 == 32) {
            showAd = true;
            // Moving backward, changeScene restores the earlier background, here lift, and leaves
            // dalee1 at 32.
            changeScene(R.drawable.lift, R.drawable.office1day, 0, R.string.tochki);
        }
        // Landing step of the scene change at 32. Rewinding from 34 lands here and only clears the
        // text. After rewinding into the old scene at 32, a forward tap arrives here moving
        // forward, so dalee1 drops back to 32, the transition replays, and its timer brings dalee1
        // back to 33.
        if (dalee1 == 33) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.lift, R.drawable.office1day, 0, R.string.tochki);
            }
        }
        if (dalee1 == 34) {
            dialogueSwitch(0, R.string.story7_34_raskaz);
        }
        if (dalee1 == 35) {
            dialogueSwitch(2, R.string.story7_35_eva);
        }
        if (dalee1 == 36) {
            dialogueSwitch(1, R.string.story7_36_anna);
        }
        if (dalee1 == 37) {
            dialogueSwitch(2, R.string.story7_37_eva);
        }
        if (dalee1 == 38) {
            dialogueSwitch(0, R.string.story7_38_raskaz);
        }
        if (dalee1 == 39) {
            dialogueSwitch(2, R.string.story7_39_eva);
        }
        if (dalee1 == 40) {
            dialogueSwitch(2, R.string.story7_40_eva);
        }
        if (dalee1 == 41) {
            dialogueSwitch(0, R.string.story7_41_raskaz);
        }
        if (dalee1 == 42) {
            dialogueSwitch(0, R.string.story7_42_raskaz);
        }
        if (dalee1 == 43) {
            dialogueSwitch(4, R.string.story7_43_maykl);
        }
        if (dalee1 == 44) {
            dialogueSwitch(2, R.string.story7_44_eva);
        }
        if (dalee1 == 45) {
            dialogueSwitch(4, R.string.story7_45_maykl);
        }
        if (dalee1 == 46) {
            dialogueSwitch(1, R.string.story7_46_anna);
        }
        if (dalee1 == 47) {
            dialogueSwitch(2, R.string.story7_47_eva);
        }
        if (dalee1 == 48) {
            dialogueSwitch(2, R.string.story7_48_eva);
        }
        if (dalee1 == 49) {
            dialogueSwitch(2, R.string.story7_49_eva);
        }
        if (dalee1 == 50) {
            dialogueSwitch(2, R.string.story7_50_eva);
        }
        if (dalee1 == 51) {
            dialogueSwitch(2, R.string.story7_51_eva);
        }
        if (dalee1 == 52) {
            dialogueSwitch(2, R.string.story7_52_eva);
        }
        if (dalee1 == 53) {
            dialogueSwitch(2, R.string.story7_53_eva);
        }
        if (dalee1 == 54) {
            dialogueSwitch(2, R.string.story7_54_eva);
        }
        if (dalee1 == 55) {
            dialogueSwitch(4, R.string.story7_55_maykl);
        }
        if (dalee1 == 56) {
            dialogueSwitch(2, R.string.story7_56_eva);
        }
        if (dalee1 == 57) {
            dialogueSwitch(2, R.string.story7_57_eva);
        }
        if (dalee1 == 58) {
            dialogueSwitch(2, R.string.story7_58_eva);
        }
        if (dalee1 == 59) {
            dialogueSwitch(4, R.string.story7_59_maykl);
        }
        if (dalee1 == 60) {
            dialogueSwitch(2, R.string.story7_60_eva);
        }
        if (dalee1 == 61) {
            dialogueSwitch(2, R.string.story7_61_eva);
        }
        if (dalee1 == 62) {
            dialogueSwitch(2, R.string.story7_62_eva);
        }
        if (dalee1 == 63) {
            dialogueSwitch(2, R.string.story7_63_eva);
        }
        if (dalee1 == 64) {
            dialogueSwitch(2, R.string.story7_64_eva);
        }
        if (dalee1 == 65) {
            dialogueSwitch(2, R.string.story7_65_eva);
        }
        if (dalee1 == 66) {
            dialogueSwitch(4, R.string.story7_66_maykl);
        }
        if (dalee1 == 67) {
            dialogueSwitch(1, R.string.story7_67_anna);
        }
        if (dalee1 == 68) {
            dialogueSwitch(2, R.string.story7_68_eva);
        }
        if (dalee1 == 69) {
            dialogueSwitch(2, R.string.story7_69_eva);
        }
        if (dalee1 == 70) {
            dialogueSwitch(4, R.string.story7_70_maykl);
        }
        if (dalee1 == 71) {
            dialogueSwitch(2, R.string.story7_71_eva);
        }
        if (dalee1 == 72) {
            dialogueSwitch(2, R.string.story7_72_eva);
        }
        if (dalee1 == 73) {
            dialogueSwitch(2, R.string.story7_73_eva);
        }
        if (dalee1 == 74) {
            dialogueSwitch(2, R.string.story7_74_eva);
        }
        if (dalee1 == 75) {
            dialogueSwitch(2, R.string.story7_75_eva);
        }
        if (dalee1 == 76) {
            dialogueSwitch(2, R.string.story7_76_eva);
        }
        if (dalee1 == 77) {
            dialogueSwitch(2, R.string.story7_77_eva);
        }

        if (dalee1 == 78) {
            dialogueSwitch(0, R.string.story7_78_raskaz);
        }
        if (dalee1 == 79) {
            dialogueSwitch(4, R.string.story7_79_maykl);
        }
        if (dalee1 == 80) {
            dialogueSwitch(4, R.string.story7_80_maykl);
        }
        if (dalee1 == 81) {
            dialogueSwitch(1, R.string.story7_81_anna);
        }
        if (dalee1 == 82) {
            dialogueSwitch(1, R.string.story7_82_anna);
        }
        if (dalee1 == 83) {
            dialogueSwitch(1, R.string.story7_83_anna);
        }
        if (dalee1 == 84) {
            dialogueSwitch(4, R.string.story7_84_maykl);
        }
        if (dalee1 == 85) {
            dialogueSwitch(0, R.string.story7_85_raskaz);
        }
        if (dalee1 == 86) {
            dialogueSwitch(0, R.string.story7_86_raskaz);
        }
        // Scene change that does not raise showAd. An ad still shows here only if showAd stayed
        // raised from an earlier transition whose ad never appeared.
        if (dalee1 == 87) {
            changeScene(R.drawable.office1day, R.drawable.conferenceroom, 0, R.string.tochki);
        }
        // Landing step for the change at 87, handled the same way as step 33.
        if (dalee1 == 88) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.office1day, R.drawable.conferenceroom, 0, R.string.tochki);
            }
        }
        if (dalee1 == 89) {
            dialogueSwitch(0, R.string.story7_89_raskaz);
        }
        // Resets Anna to anna_obich when rewinding here from later steps, since step 96 switches
        // her to anna_radost and nothing between restores it.
        if (dalee1 == 90) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story7_90_anna);
        }
        if (dalee1 == 91) {
            dialogueSwitch(2, R.string.story7_91_eva);
        }
        if (dalee1 == 92) {
            dialogueSwitch(0, R.string.story7_92_raskaz);
        }
        if (dalee1 == 93) {
            dialogueSwitch(0, R.string.story7_93_raskaz);
        }
        if (dalee1 == 94) {
            dialogueSwitch(2, R.string.story7_94_eva);
        }
        if (dalee1 == 95) {
            dialogueSwitch(5, R.string.story7_95_alex);
        }
        if (dalee1 == 96) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_96_anna);
        }
        if (dalee1 == 97) {
            dialogueSwitch(5, R.string.story7_97_alex);
        }
        if (dalee1 == 98) {
            dialogueSwitch(2, R.string.story7_98_eva);
        }
        if (dalee1 == 99) {
            dialogueSwitch(5, R.string.story7_99_alex);
        }
        if (dalee1 == 100) {
            dialogueSwitch(0, R.string.story7_100_raskaz);
        }
        if (dalee1 == 101) {
            dialogueSwitch(5, R.string.story7_101_alex);
        }
        if (dalee1 == 102) {
            dialogueSwitch(0, R.string.story7_102_raskaz);
        }
        if (dalee1 == 103) {
            dialogueSwitch(2, R.string.story7_103_eva);
        }
        if (dalee1 == 104) {
            dialogueSwitch(0, R.string.story7_104_raskaz);
        }
        if (dalee1 == 105) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_105_anna);
        }
        if (dalee1 == 106) {
            dialogueSwitch(4, R.string.story7_106_maykl);
        }
        if (dalee1 == 107) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_107_anna);
        }
        if (dalee1 == 108) {
            dialogueSwitch(4, R.string.story7_108_maykl);
        }
        if (dalee1 == 109) {
            dialogueSwitch(0, R.string.story7_109_raskaz);
        }
        if (dalee1 == 110) {
            dialogueSwitch(5, R.string.story7_110_alex);
        }
        if (dalee1 == 111) {
            dialogueSwitch(4, R.string.story7_111_maykl);
        }
        if (dalee1 == 112) {
            dialogueSwitch(5, R.string.story7_112_alex);
        }
        if (dalee1 == 113) {
            dialogueSwitch(0, R.string.story7_113_raskaz);
        }
        // Scene change with an ad, back to the office; its landing step is 115.
        if (dalee1 == 114) {
            showAd = true;
            changeScene(R.drawable.conferenceroom, R.drawable.office1day, 0, R.string.tochki);
        }
        if (dalee1 == 115) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.conferenceroom, R.drawable.office1day, 0, R.string.tochki);
            }
        }
        if (dalee1 == 116) {
            dialogueSwitch(0, R.string.story7_116_raskaz);
        }
        if (dalee1 == 117) {
            dialogueSwitch(0, R.string.story7_117_raskaz);
        }
        if (dalee1 == 118) {
            dialogueSwitch(0, R.string.story7_118_raskaz);
        }
        if (dalee1 == 119) {
            dialogueSwitch(5, R.string.story7_119_alex);
        }
        if (dalee1 == 120) {
            dialogueSwitch(4, R.string.story7_120_maykl);
        }
        if (dalee1 == 121) {
            dialogueSwitch(4, R.string.story7_121_maykl);
        }
        if (dalee1 == 122) {
            dialogueSwitch(4, R.string.story7_122_maykl);
        }
        if (dalee1 == 123) {
            dialogueSwitch(5, R.string.story7_123_alex);
        }
        if (dalee1 == 124) {
            dialogueSwitch(5, R.string.story7_124_alex);
        }
        if (dalee1 == 125) {
            dialogueSwitch(5, R.string.story7_125_alex);
        }
        if (dalee1 == 126) {
            dialogueSwitch(0, R.string.story7_126_raskaz);
        }
        if (dalee1 == 127) {
            dialogueSwitch(0, R.string.story7_127_raskaz);
        }
        if (dalee1 == 128) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story7_128_anna);
        }
        if (dalee1 == 129) {
            dialogueSwitch(0, R.string.story7_129_raskaz);
        }
        if (dalee1 == 130) {
            dialogueSwitch(0, R.string.story7_130_raskaz);
        }
        if (dalee1 == 131) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_131_anna);
        }
        if (dalee1 == 132) {
            dialogueSwitch(5, R.string.story7_132_alex);
        }
        if (dalee1 == 133) {
            dialogueSwitch(4, R.string.story7_133_maykl);
        }
        if (dalee1 == 134) {
            dialogueSwitch(4, R.string.story7_134_maykl);
        }
        if (dalee1 == 135) {
            dialogueSwitch(4, R.string.story7_135_maykl);
        }
        if (dalee1 == 136) {
            dialogueSwitch(4, R.string.story7_136_maykl);
        }
        if (dalee1 == 137) {
            dialogueSwitch(5, R.string.story7_137_alex);
        }
        if (dalee1 == 138) {
            dialogueSwitch(4, R.string.story7_138_maykl);
        }
        if (dalee1 == 139) {
            dialogueSwitch(5, R.string.story7_139_alex);
        }
        if (dalee1 == 140) {
            dialogueSwitch(4, R.string.story7_140_maykl);
        }
        if (dalee1 == 141) {
            dialogueSwitch(4, R.string.story7_141_maykl);
        }
        if (dalee1 == 142) {
            dialogueSwitch(4, R.string.story7_142_maykl);
        }
        if (dalee1 == 143) {
            dialogueSwitch(4, R.string.story7_143_maykl);
        }
        if (dalee1 == 144) {
            dialogueSwitch(5, R.string.story7_144_alex);
        }
        if (dalee1 == 145) {
            dialogueSwitch(4, R.string.story7_145_maykl);
        }
        if (dalee1 == 146) {
            dialogueSwitch(4, R.string.story7_146_maykl);
        }
        if (dalee1 == 147) {
            dialogueSwitch(4, R.string.story7_147_maykl);
        }
        if (dalee1 == 148) {
            dialogueSwitch(4, R.string.story7_148_maykl);
        }
        if (dalee1 == 149) {
            dialogueSwitch(4, R.string.story7_149_maykl);
        }
        if (dalee1 == 150) {
            dialogueSwitch(4, R.string.story7_150_maykl);
        }
        if (dalee1 == 151) {
            dialogueSwitch(4, R.string.story7_151_maykl);
        }
        if (dalee1 == 152) {
            dialogueSwitch(5, R.string.story7_152_alex);
        }
        if (dalee1 == 153) {
            dialogueSwitch(4, R.string.story7_153_maykl);
        }
        if (dalee1 == 154) {
            dialogueSwitch(4, R.string.story7_154_maykl);
        }
        if (dalee1 == 155) {
            dialogueSwitch(5, R.string.story7_155_alex);
        }
        if (dalee1 == 156) {
            dialogueSwitch(5, R.string.story7_156_alex);
        }
        if (dalee1 == 157) {
            dialogueSwitch(4, R.string.story7_157_maykl);
        }
        if (dalee1 == 158) {
            dialogueSwitch(5, R.string.story7_158_alex);
        }
        if (dalee1 == 159) {
            dialogueSwitch(4, R.string.story7_159_maykl);
        }
        if (dalee1 == 160) {
            dialogueSwitch(4, R.string.story7_160_maykl);
        }
        if (dalee1 == 161) {
            dialogueSwitch(4, R.string.story7_161_maykl);
        }
        if (dalee1 == 162) {
            dialogueSwitch(5, R.string.story7_162_alex);
        }
        if (dalee1 == 163) {
            dialogueSwitch(0, R.string.story7_163_raskaz);
        }
        if (dalee1 == 164) {
            dialogueSwitch(0, R.string.story7_164_raskaz);
        }
        if (dalee1 == 165) {
            dialogueSwitch(0, R.string.story7_165_raskaz);
        }
        if (dalee1 == 166) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_166_anna);
        }
        // Restores anna_grust when rewinding, for the same reason as step 5.
        if (dalee1 == 167) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_167_anna);
        }
        if (dalee1 == 168) {
            dialogueSwitch(4, R.string.story7_168_maykl);
        }
        if (dalee1 == 169) {
            dialogueSwitch(4, R.string.story7_169_maykl);
        }
        if (dalee1 == 170) {
            dialogueSwitch(4, R.string.story7_170_maykl);
        }
        if (dalee1 == 171) {
            dialogueSwitch(4, R.string.story7_171_maykl);
        }
        // Third choice, stored in vibor3, with its answer lines at 173. Here the rewind check
        // below uses the same step, 173, that the listeners move to.
        if (dalee1 == 172) {
            chernotaTxt.setText(R.string.empty);
            otklEkran(1,
                    R.string.story7_172_anna_vibor1,
                    R.string.story7_172_anna_vibor2);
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
                                    if (dalee1 == 173) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story7_173_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dalee1++;
                                    vibor3 = 2;
                                    if (dalee1 == 173) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story7_173_anna_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // Matches only when rewinding from 174, because the listeners reach 173 without calling
        // changeStory.
        if (dalee1 == 173 && vibor3 == 1) {
            vklEkran();
            dialogueSwitch(1, R.string.story7_173_anna_1);
        }
        if (dalee1 == 173 && vibor3 == 2) {
            vklEkran();
            dialogueSwitch(1, R.string.story7_173_anna_2);
        }
        // Back is allowed again one line past the third answer.
        if (dalee1 == 174) {
            backAllowed = true;
            dialogueSwitch(4, R.string.story7_174_maykl);
        }
        if (dalee1 == 175) {
            dialogueSwitch(0, R.string.story7_175_raskaz);
        }
        if (dalee1 == 176) {
            dialogueSwitch(0, R.string.story7_176_raskaz);
        }
        if (dalee1 == 177) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_177_anna);
        }
        if (dalee1 == 178) {
            dialogueSwitch(5, R.string.story7_178_alex);
        }
        if (dalee1 == 179) {
            dialogueSwitch(5, R.string.story7_179_alex);
        }
        if (dalee1 == 180) {
            dialogueSwitch(0, R.string.story7_180_raskaz);
        }
        if (dalee1 == 181) {
            dialogueSwitch(0, R.string.story7_181_raskaz);
        }
        if (dalee1 == 182) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_182_anna);
        }
        if (dalee1 == 183) {
            dialogueSwitch(1, R.string.story7_183_anna);
        }
        if (dalee1 == 184) {
            dialogueSwitch(4, R.string.story7_184_maykl);
        }
        if (dalee1 == 185) {
            dialogueSwitch(1, R.string.story7_185_anna);
        }
        if (dalee1 == 186) {
            dialogueSwitch(4, R.string.story7_186_maykl);
        }
        if (dalee1 == 187) {
            dialogueSwitch(0, R.string.story7_187_raskaz);
        }
        if (dalee1 == 188) {
            dialogueSwitch(0, R.string.story7_188_raskaz);
        }
        if (dalee1 == 189) {
            dialogueSwitch(0, R.string.story7_189_raskaz);
        }
        if (dalee1 == 190) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_190_anna);
        }
        if (dalee1 == 191) {
            dialogueSwitch(0, R.string.story7_191_raskaz);
        }
        if (dalee1 == 192) {
            dialogueSwitch(5, R.string.story7_192_alex);
        }
        if (dalee1 == 193) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_193_anna);
        }
        if (dalee1 == 194) {
            dialogueSwitch(0, R.string.story7_194_raskaz);
        }
        // Scene change with an ad, into the cafe; its landing step is 196.
        if (dalee1 == 195) {
            showAd = true;
            changeScene(R.drawable.office1day, R.drawable.cafeoffice, 0, R.string.tochki);
        }
        if (dalee1 == 196) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.office1day, R.drawable.cafeoffice, 0, R.string.tochki);
            }
        }
        if (dalee1 == 197) {
            dialogueSwitch(0, R.string.story7_197_raskaz);
        }
        if (dalee1 == 198) {
            dialogueSwitch(5, R.string.story7_198_alex);
        }
        if (dalee1 == 199) {
            dialogueSwitch(5, R.string.story7_199_alex);
        }
        if (dalee1 == 200) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story7_200_anna);
        }
        if (dalee1 == 201) {
            dialogueSwitch(5, R.string.story7_201_alex);
        }
        if (dalee1 == 202) {
            dialogueSwitch(1, R.string.story7_202_anna);
        }
        if (dalee1 == 203) {
            dialogueSwitch(5, R.string.story7_203_alex);
        }
        if (dalee1 == 204) {
            dialogueSwitch(1, R.string.story7_204_anna);
        }
        if (dalee1 == 205) {
            dialogueSwitch(0, R.string.story7_205_raskaz);
        }
        if (dalee1 == 206) {
            dialogueSwitch(1, R.string.story7_206_anna);
        }
        if (dalee1 == 207) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story7_207_anna);
        }
        if (dalee1 == 208) {
            dialogueSwitch(0, R.string.story7_208_raskaz);
        }
        if (dalee1 == 209) {
            dialogueSwitch(0, R.string.story7_209_raskaz);
        }
        if (dalee1 == 210) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_210_anna);
        }
        if (dalee1 == 211) {
            // Phone lines use index 0, the same slot and name as narration.
            dialogueSwitch(0, R.string.story7_211_telefon);
        }
        if (dalee1 == 212) {
            dialogueSwitch(0, R.string.story7_212_telefon);
        }
        if (dalee1 == 213) {
            dialogueSwitch(1, R.string.story7_213_anna);
        }
        if (dalee1 == 214) {
            dialogueSwitch(0, R.string.story7_214_telefon);
        }
        if (dalee1 == 215) {
            dialogueSwitch(0, R.string.story7_215_raskaz);
        }
        if (dalee1 == 216) {
            dialogueSwitch(0, R.string.story7_216_raskaz);
        }
        if (dalee1 == 217) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_217_anna);
        }
        if (dalee1 == 218) {
            dialogueSwitch(0, R.string.story7_218_telefon);
        }
        if (dalee1 == 219) {
            dialogueSwitch(0, R.string.story7_219_telefon);
        }
        if (dalee1 == 220) {
            dialogueSwitch(0, R.string.story7_220_raskaz);
        }
        if (dalee1 == 221) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story7_221_anna);
        }
        if (dalee1 == 222) {
            dialogueSwitch(1, R.string.story7_222_anna);
        }
        if (dalee1 == 223) {
            dialogueSwitch(0, R.string.story7_223_raskaz);
        }
        if (dalee1 == 224) {
            dialogueSwitch(1, R.string.story7_224_anna);
        }
        if (dalee1 == 225) {
            dialogueSwitch(5, R.string.story7_225_alex);
        }
        if (dalee1 == 226) {
            dialogueSwitch(1, R.string.story7_226_anna);
        }
        if (dalee1 == 227) {
            dialogueSwitch(1, R.string.story7_227_anna);
        }
        if (dalee1 == 228) {
            dialogueSwitch(5, R.string.story7_228_alex);
        }
        if (dalee1 == 229) {
            dialogueSwitch(5, R.string.story7_229_alex);
        }
        if (dalee1 == 230) {
            dialogueSwitch(1, R.string.story7_230_anna);
        }
        if (dalee1 == 231) {
            dialogueSwitch(5, R.string.story7_231_alex);
        }
        if (dalee1 == 232) {
            dialogueSwitch(1, R.string.story7_232_anna);
        }
        if (dalee1 == 233) {
            dialogueSwitch(0, R.string.story7_233_raskaz);
        }
        if (dalee1 == 234) {
            dialogueSwitch(0, R.string.story7_234_raskaz);
        }
        if (dalee1 == 235) {
            dialogueSwitch(0, R.string.story7_235_raskaz);
        }
        if (dalee1 == 236) {
            dialogueSwitch(5, R.string.story7_236_alex);
        }
        if (dalee1 == 237) {
            dialogueSwitch(5, R.string.story7_237_alex);
        }
        if (dalee1 == 238) {
            dialogueSwitch(5, R.string.story7_238_alex);
        }
        if (dalee1 == 239) {
            dialogueSwitch(5, R.string.story7_239_alex);
        }
        if (dalee1 == 240) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story7_240_anna);
        }
        if (dalee1 == 241) {
            dialogueSwitch(0, R.string.story7_241_raskaz);
        }
        // Scene change from the cafe back to the office, without raising showAd.
        if (dalee1 == 242) {
            changeScene(R.drawable.cafeoffice, R.drawable.office1day, 0, R.string.tochki);
        }
        if (dalee1 == 243) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.cafeoffice, R.drawable.office1day, 0, R.string.tochki);
            }
        }
        if (dalee1 == 244) {
            dialogueSwitch(0, R.string.story7_244_raskaz);
        }
        if (dalee1 == 245) {
            dialogueSwitch(0, R.string.story7_245_raskaz);
        }
        if (dalee1 == 246) {
            dialogueSwitch(1, R.string.story7_246_anna);
        }
        if (dalee1 == 247) {
            dialogueSwitch(1, R.string.story7_247_anna);
        }
        // Scene change with an ad, into the lift; its landing step is 249.
        if (dalee1 == 248) {
            showAd = true;
            changeScene(R.drawable.office1day, R.drawable.lift, 0, R.string.tochki);
        }
        if (dalee1 == 249) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.office1day, R.drawable.lift, 0, R.string.tochki);
            }
        }
        if (dalee1 == 250) {
            dialogueSwitch(0, R.string.story7_250_raskaz);
        }
        if (dalee1 == 251) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_251_anna);
        }
        if (dalee1 == 252) {
            dialogueSwitch(1, R.string.story7_252_anna);
        }
        if (dalee1 == 253) {
            dialogueSwitch(1, R.string.story7_253_anna);
        }
        if (dalee1 == 254) {
            dialogueSwitch(0, R.string.story7_254_raskaz);
        }
        if (dalee1 == 255) {
            dialogueSwitch(0, R.string.story7_255_raskaz);
        }
        if (dalee1 == 256) {
            dialogueSwitch(0, R.string.story7_256_raskaz);
        }
        if (dalee1 == 257) {
            dialogueSwitch(1, R.string.story7_257_anna);
        }
        if (dalee1 == 258) {
            dialogueSwitch(1, R.string.story7_258_anna);
        }
        if (dalee1 == 259) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_259_anna);
        }
        // David, index 3, speaks only in the stretch of steps 260 to 264.
        if (dalee1 == 260) {
            dialogueSwitch(3, R.string.story7_260_david);
        }
        if (dalee1 == 261) {
            dialogueSwitch(3, R.string.story7_261_david);
        }
        if (dalee1 == 262) {
            dialogueSwitch(3, R.string.story7_262_david);
        }
        if (dalee1 == 263) {
            dialogueSwitch(3, R.string.story7_263_david);
        }
        if (dalee1 == 264) {
            dialogueSwitch(3, R.string.story7_264_david);
        }
        if (dalee1 == 265) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_265_anna);
        }
        if (dalee1 == 266) {
            dialogueSwitch(0, R.string.story7_266_raskaz);
        }
        if (dalee1 == 267) {
            dialogueSwitch(4, R.string.story7_267_maykl);
        }
        if (dalee1 == 268) {
            dialogueSwitch(0, R.string.story7_268_raskaz);
        }
        if (dalee1 == 269) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_269_anna);
        }
        if (dalee1 == 270) {
            dialogueSwitch(1, R.string.story7_270_anna);
        }
        if (dalee1 == 271) {
            dialogueSwitch(1, R.string.story7_271_anna);
        }
        if (dalee1 == 272) {
            dialogueSwitch(4, R.string.story7_272_maykl);
        }
        if (dalee1 == 273) {
            dialogueSwitch(0, R.string.story7_273_raskaz);
        }
        if (dalee1 == 274) {
            dialogueSwitch(0, R.string.story7_274_raskaz);
        }
        if (dalee1 == 275) {
            dialogueSwitch(0, R.string.story7_275_raskaz);
        }
        if (dalee1 == 276) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_276_anna);
        }
        if (dalee1 == 277) {
            dialogueSwitch(4, R.string.story7_277_maykl);
        }
        if (dalee1 == 278) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_278_anna);
        }
        if (dalee1 == 279) {
            characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story7_279_anna);
        }
        if (dalee1 == 280) {
            dialogueSwitch(1, R.string.story7_280_anna);
        }
        if (dalee1 == 281) {
            dialogueSwitch(1, R.string.story7_281_anna);
        }
        if (dalee1 == 282) {
            dialogueSwitch(4, R.string.story7_282_maykl);
        }
        if (dalee1 == 283) {
            dialogueSwitch(4, R.string.story7_283_maykl);
        }
        if (dalee1 == 284) {
            dialogueSwitch(4, R.string.story7_284_maykl);
        }
        if (dalee1 == 285) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_grust);
            }
            dialogueSwitch(1, R.string.story7_285_anna);
        }
        if (dalee1 == 286) {
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story7_286_anna);
        }
        // Scene change from the lift to the conference room, without raising showAd.
        if (dalee1 == 287) {
            changeScene(R.drawable.lift, R.drawable.conferenceroom, 0, R.string.tochki);
        }
        if (dalee1 == 288) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.lift, R.drawable.conferenceroom, 0, R.string.tochki);
            }
        }
        if (dalee1 == 289) {
            dialogueSwitch(0, R.string.story7_289_raskaz);
        }
        if (dalee1 == 290) {
            dialogueSwitch(0, R.string.story7_290_raskaz);
        }
        if (dalee1 == 291) {
            dialogueSwitch(1, R.string.story7_291_anna);
        }
        if (dalee1 == 292) {
            dialogueSwitch(0, R.string.story7_292_raskaz);
        }
        // These steps use aleks string keys where earlier ones used alex; both show character
        // index 5.
        if (dalee1 == 293) {
            dialogueSwitch(5, R.string.story7_293_aleks);
        }
        if (dalee1 == 294) {
            dialogueSwitch(5, R.string.story7_294_aleks);
        }
        if (dalee1 == 295) {
            dialogueSwitch(1, R.string.story7_295_anna);
        }
        if (dalee1 == 296) {
            dialogueSwitch(1, R.string.story7_296_anna);
        }
        if (dalee1 == 297) {
            dialogueSwitch(5, R.string.story7_297_aleks);
        }
        if (dalee1 == 298) {
            dialogueSwitch(5, R.string.story7_298_aleks);
        }
        if (dalee1 == 299) {
            dialogueSwitch(5, R.string.story7_299_aleks);
        }
        if (dalee1 == 300) {
            if (!movingForward) {
                characters[1].setImageResource(R.drawable.anna_obich);
            }
            dialogueSwitch(1, R.string.story7_300_anna);
        }
        if (dalee1 == 301) {
            dialogueSwitch(0, R.string.story7_301_raskaz);
        }
        if (dalee1 == 302) {
            dialogueSwitch(0, R.string.story7_302_raskaz);
        }
        // Scene change with an ad, back to the office; its landing step is 304.
        if (dalee1 == 303) {
            showAd = true;
            changeScene(R.drawable.conferenceroom, R.drawable.office1day, 0, R.string.tochki);
        }
        if (dalee1 == 304) {
            if (!movingForward) {
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.conferenceroom, R.drawable.office1day, 0, R.string.tochki);
            }
        }

        if (dalee1 == 305) {
            dialogueSwitch(0, R.string.story7_305_raskaz);
        }
        if (dalee1 == 306) {
            dialogueSwitch(0, R.string.story7_306_raskaz);
        }
        if (dalee1 == 307) {
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story7_307_anna);
        }
        if (dalee1 == 308) {
            dialogueSwitch(1, R.string.story7_308_anna);
        }
        if (dalee1 == 309) {
            dialogueSwitch(1, R.string.story7_309_anna);
        }
        if (dalee1 == 310) {
            dialogueSwitch(1, R.string.story7_310_anna);
        }
        if (dalee1 == 311) {
            dialogueSwitch(4, R.string.story7_311_maykl);
        }
        if (dalee1 == 312) {
            dialogueSwitch(1, R.string.story7_312_anna);
        }
        if (dalee1 == 313) {
            dialogueSwitch(4, R.string.story7_313_maykl);
        }
        if (dalee1 == 314) {
            dialogueSwitch(1, R.string.story7_314_anna);
        }
        if (dalee1 == 315) {
            dialogueSwitch(4, R.string.story7_315_maykl);
        }
        if (dalee1 == 316) {
            dialogueSwitch(4, R.string.story7_316_maykl);
        }
        if (dalee1 == 317) {
            dialogueSwitch(4, R.string.story7_317_maykl);
        }
        if (dalee1 == 318) {
            dialogueSwitch(4, R.string.story7_318_maykl);
        }
        if (dalee1 == 319) {
            dialogueSwitch(1, R.string.story7_319_anna);
        }
        if (dalee1 == 320) {
            dialogueSwitch(1, R.string.story7_320_anna);
        }
        if (dalee1 == 321) {
            dialogueSwitch(0, R.string.story7_321_raskaz);
        }
        if (dalee1 == 322) {
            dialogueSwitch(0, R.string.story7_322_raskaz);
        }
        if (dalee1 == 323) {
            dialogueSwitch(0, R.string.story7_323_raskaz);
        }
        // Final step. lvlCompleted is only raised: a stored 5 becomes 7 and is written, a stored 8
        // is left alone, and a stored 7 is rewritten unchanged.
        if (dalee1 == 324) {
            if (lvlCompleted <= 7) {
                lvlCompleted = 7;
                editor.putInt("lvlCompleted", 7);
                editor.apply();
            }
            // The choices are written only while all three stored values are still 0, which holds
            // until the first completion saves nonzero answers, so replays keep the first run's
            // choices. Every forward path to this step passes all three choices, so vibor1 to
            // vibor3 are 1 or 2 here.
            if (ponravSvidanieDavid == 0
                    && rasskazatRakciyaMaykl == 0
                    && riskovatILInet == 0) {
                ponravSvidanieDavid = vibor1;
                editor.putInt("ponravSvidanieDavid", ponravSvidanieDavid);
                rasskazatRakciyaMaykl = vibor2;
                editor.putInt("rasskazatRakciyaMaykl", rasskazatRakciyaMaykl);
                riskovatILInet = vibor3;
                editor.putInt("riskovatILInet", riskovatILInet);
                editor.apply();
            }
            // Ends the chapter; konecGlavi closes every navigation gate, so no later step can be
            // reached.
            konecGlavi(R.string.story7_konec);
        }
    }

    /**
     * Shows one speaker's line. It fades every other portrait to alpha 0 and the speaker's to 1
     * over 400 ms, sets the name and text, and fades the black overlay out over 1000 ms the first
     * time it runs after chernotaTxtChange. charNum must be 0 to 5, since it indexes both
     * characters and characterNames.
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
        // chernotaOn is cleared here, so later lines skip this fade even though changeScene also
        // raises chernotaTxt; changeScene fades its own overlay out from its long timer.
        if (chernotaTxt.getAlpha() != 0 && chernotaOn) {
            chernotaOn = false;
            chernotaTxt.animate().alpha(0).setDuration(1000);
        }
    }

    /**
     * Raises the full-screen overlay with a text, used for the chapter opening at step 0. The fade
     * is skipped when the overlay is already fully opaque, and the text is set at once either way.
     */
    private void chernotaTxtChange(int chernotaStringPath) {
        chernotaOn = true;
        if (chernotaTxt.getAlpha() != 1) {
            chernotaTxt.animate().alpha(1).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }

    /**
     * Switches from dialogue to a two-answer choice. Only appearChar's portrait stays visible, the
     * name and dialogue fade out over 500 ms, and the answers fade in. Forward taps and normal
     * back are locked, while viborBackAllowed lets back cancel the choice. It does not make the
     * buttons clickable; the caller's delayed listener task does.
     */
    public void otklEkran(int appearChar, int otvet1txt, int otvet2txt) {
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
     * Leaves a choice screen and restores dialogue: it fades the answers out, makes them
     * unclickable, fades the name and text back in, and re-enables taps. Moving forward, it only
     * clears viborBackAllowed and leaves backAllowed unchanged. Moving backward, backAllowed ends
     * true only if a choice was on screen at the call, so backing out of a choice keeps back
     * usable, while rewinding into an answer step blocks any further back.
     */
    public void vklEkran() {
        if (movingForward) {
            viborBackAllowed = false;
        } else {
            // Works out to backAllowed = viborBackAllowed, read before viborBackAllowed is cleared
            // below; doing the clear first would always leave backAllowed false.
            backAllowed = true;
            if (!viborBackAllowed) {
                backAllowed = false;
            }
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
     * Sets the static drawing mode on Particle1 and raises firstGeneration on every call, even
     * when the mode is unchanged. Its only callers are onCreate, with 4, and changeScene, with the
     * mode it maps from the picture.
     */
    private void changeBackAnim(int animMode) {
        if (Particle1.drawMode != animMode) {
            Particle1.drawMode = animMode;
        }
        Particle1.firstGeneration = true;
    }


    /**
     * Runs a timed scene swap. It locks input at once and fades the overlay in over 1000 ms. At
     * 1000 ms a task swaps the background and animation mode, shows charNumber's line, advances
     * dalee1 when moving forward and may show an ad. At 1500 ms a second task starts fading the
     * overlay out and unlocks taps. Moving backward, it restores beforeScene and keeps dalee1, so
     * the step stays on the scene-change step.
     */
    private void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum) {
        // Direction picks the picture: going forward from 31 to 32 with (lift, office1day) ends on
        // office1day, while rewinding from 33 to 32 ends on lift.
        int scene = afterScene;
        if (movingForward == false) {
            scene = beforeScene;
        }
        //режим анимации заднего фона
        int sceneAnimNum = 0;
        // Maps the picture to a background mode: appartment gives 1, office1day and cafeoffice 2,
        // krisha and office1night 3, and fastfood, sklad, lift and conferenceroom 4; any other
        // picture keeps 0.
        if (scene == R.drawable.appartment) {
            sceneAnimNum = 1;
        } else if (scene == R.drawable.krisha || scene == R.drawable.office1night) {
            sceneAnimNum = 3;
        } else if (scene == R.drawable.fastfood || scene == R.drawable.sklad || scene == R.drawable.lift || scene == R.drawable.conferenceroom) {
            sceneAnimNum = 4;
        } else if (scene == R.drawable.office1day || scene == R.drawable.cafeoffice) {
            sceneAnimNum = 2;
        }
        chernotaTxt.animate().alpha(1).setDuration(1000);
        // Back is locked too, because txtBack needs clickable or viborBackAllowed and both are now
        // false, so neither direction can move dalee1 until the long task runs.
        clickable = false;
        viborBackAllowed = false;
        // Copies for the anonymous tasks, which can capture only effectively final locals.
        int finalSceneAnimNum = sceneAnimNum;
        int finalScene = scene;
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Forward moves land on the step after the scene change, so 32 becomes 33.
                        // movingForward is read 1000 ms after the call, but input is locked in
                        // between, so it cannot change.
                        if (movingForward) {
                            dalee1++;
                        }
                        dialogueSwitch(charNumber, stringPathNum);
                        background.setBackgroundResource(finalScene);
                        changeBackAnim(finalSceneAnimNum);
                        // show5secAd itself decides, from showAd and the load state, whether an ad
                        // actually appears.
                        if ((adoffbuy != 1)) {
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
                        // Taps return 500 ms after the swap, when the overlay starts fading out;
                        // back returns with them if backAllowed is set.
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }

    /**
     * Shows the chapter-end panel with the given text and closes every navigation gate, including
     * making the back text unclickable; the menu buttons and system back still leave through
     * nazad.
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
        // Reapplies the flags each time the window regains focus, for example after another window
        // had it.
        if (hasFocus) {
            hideSystemUI();
        }
    }


    /**
     * Lays content out under the status and navigation bars and hides both; with IMMERSIVE_STICKY,
     * a swipe reveals them only briefly.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows an interstitial if one is ready and showAd is raised, choosing the network by the same
     * language test as onCreate. Yandex needs yandexAdLoaded. Google needs a loaded ad object, and
     * it lowers showAd and reloads only after dismissal, so a missing ad leaves showAd raised for
     * the next scene change.
     */
    private void show5secAd() {
        if (locale.getLanguage().equals("ru")) {
            if (yandexAdLoaded && showAd) {
                mInterstitialAdYan.show();
            }
            Log.d("TAG", "show5secAd: yandex");
        } else {
            if (showAd) {
                if (mInterstitialAd != null) {
                    // The callback is set just before each show; on dismissal it starts loading
                    // the next ad.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (adoffbuy != 1) {
                                loadAd5sec();
                            }
                            showAd = false;
                        }
                    });
                    mInterstitialAd.show(Story7.this);
                }
            }
        }
    }

    /**
     * Requests a Google interstitial for the given ad unit. The callback stores the ad when it
     * arrives or clears the field on failure, so show5secAd sees null until a load succeeds.
     */
    private void loadAd5sec() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new com.google.android.gms.ads.AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        Log.d("TAG", "loadError");
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d("TAG", "loaded");
                    }
                });
    }

    /**
     * Returns to the Urovni screen and finishes this activity; no progress within the chapter is
     * kept, only what step 324 saved.
     */
    private void nazad() {
        Intent intent = new Intent(Story7.this, Urovni.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Creates a new Yandex interstitial object and starts loading it, then attaches the listener
     * whose callbacks keep yandexAdLoaded in step. Both the shown and the dismissed callbacks
     * lower showAd and call this method again, each building a fresh object.
     */
    private void loadYandexAd() {
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        mInterstitialAdYan.setAdUnitId("R-M-XXXXXXX-X");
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
                // Called when ad is shown.
                yandexAdLoaded = false;
                showAd = false;
                loadYandexAd();
            }

            @Override
            public void onAdDismissed() {
                // Called when ad is dismissed; preload a new ad
                yandexAdLoaded = false;
                showAd = false;
                loadYandexAd();
            }

            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
            }

            @Override
            public void onLeftApplication() {
                // Called when user is about to leave application (e.g., to go to the browser), as a result of clicking on the ad.
            }

            @Override
            public void onReturnedToApplication() {
                // Called when user returned to application after click.
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                // Called when an impression is recorded for an ad.
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Stops all four timers; cancelling a Timer ends its thread and discards its scheduled
        // tasks, including pending redraw, listener and fade tasks.
        super.onDestroy();
        timer.cancel();
        chernotaTimerLong.cancel();
        chernotaTimerShort.cancel();
        otvetiClickable.cancel();
    }

    /**
     * System back behaves like the menu button, going to the level list instead of the previous
     * screen.
     */
    @Override
    public void onBackPressed()
    {
        nazad();
    }
}
