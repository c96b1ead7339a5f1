/*
 * Runs one chapter of a branching visual novel as a tap-driven state machine. The step counter
 * dalee1 goes up on each screen tap and down on the back button, and changeStory maps its current
 * value to a dialogue line, a black-screen narration, a timed scene change or the chapter-end
 * panel. From step 61 the chapter follows one of two endings, chosen by an integer saved in the
 * "Save" preferences. The flags clickable, backAllowed and viborBackAllowed decide which input is
 * accepted, and changeScene and the answer-panel methods change them. Interstitial ads come from
 * Yandex when the system language is Russian and from Google otherwise, and only at scene changes
 * unless ads were bought off.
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
 * The activity holds all chapter state in fields, so every handler and timer callback reads and
 * writes the same counter and flags on the main thread.
 */
public class Story14_david extends AppCompatActivity {

    RelativeLayout background, chapterEndLayout;
    ImageView empty, anna, eva, david, maykl, natali;
    /**
     * At construction the view fields are still null, so this array starts with six null slots,
     * and onCreate fills it by index. The order must match characterNames and the charNum values
     * used in changeStory: 0 is the empty slot, 1 Anna and 3 David.
     */
    ImageView[] characters = new ImageView[]{empty,anna,eva,david,maykl,natali};
    /**
     * Index i holds the name string shown in imya when characters[i] is the speaker, so both
     * arrays must stay the same length and order.
     */
    int[] characterNames = new int[]{R.string.tochki,R.string.anna,R.string.eva,R.string.david,R.string.maykl,R.string.natali};
    View clickscreen;
    TextView razgovor, imya, chernotaTxt, textEndChapter, vmenuEndButton;
    ImageView txtBack;


    /**
     * Current story step. It is 0 at the start, is raised by screen taps and by changeScene's
     * timer, and is lowered by the back button, never below 0.
     */
    int dalee1 = 0;
    int vibor1 = 0;

    Button otvet1, otvet2, nazad;
    int adoffbuy;
    int lvlCompleted, davidFinal;

    /**
     * Direction of the last move. changeScene uses it to pick the scene before or after a
     * transition, and changeStory uses it to restore a sprite only when stepping backward.
     */
    boolean movingForward = true;

    //Таймеры
    Timer chernotaTimerLong = new Timer();
    /**
     * Both chernota timers serve every scene change, so their tasks pile up on the same two timer
     * threads. They are cancelled only in onDestroy.
     */
    Timer chernotaTimerShort = new Timer();
    /**
     * While false, screen taps are ignored. It is cleared during scene fades, on the answer panel
     * and at the chapter end.
     */
    boolean clickable = true;
    /**
     * Set only while the answer panel is showing; it lets the back button work even though
     * clickable is false there.
     */
    boolean viborBackAllowed = false;
    boolean backAllowed = true;
    /**
     * Marks that the black overlay text was shown by chernotaTxtChange, so the next dialogueSwitch
     * knows to fade it out.
     */
    boolean chernotaOn = false;

    Locale locale;
    /**
     * Set by the Yandex listener when an ad finishes loading and cleared when it fails, is shown
     * or is dismissed; show5secAd checks it before showing.
     */
    boolean yandexAdLoaded;
    private InterstitialAd mInterstitialAd;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * Turned on at each scene-change step and turned off after an ad is shown or dismissed, so at
     * most one ad appears per scene change.
     */
    boolean showAd = false;
    final AdRequest adRequestYan = new AdRequest.Builder().build();


    SharedPreferences saveInt, saveIntForAdOff;
    SharedPreferences.Editor editor;
    Vibrator vbr;

    /**
     * Created on the main thread, so posted runnables run on the UI looper after the current work,
     * onCreate included, has returned.
     */
    private Handler handler = new Handler();

    Timer otvetiClickable = new Timer();
    Timer timer;
    /**
     * 16 ms between redraws gives about 1000 / 16 ≈ 62 redraws per second for the particle
     * background.
     */
    private final static long TIMER_INTERVAL = 16;
    private View particle1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story14_david);

        // The menu button and the end-of-chapter button both leave through nazad, which opens the
        // level list and finishes this activity.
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

        //fullscreen
        hideSystemUI();

        //анимация частиц на заднем плане -------
        timer = new Timer();
        // The timer thread must not touch views, so each tick only posts invalidate calls through
        // the handler. The first post runs after onCreate returns, when clickscreen has already
        // been found.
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

        // Uses the device's system locale instead of the app's resources, so the ad network
        // follows the phone's language.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        vbr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);



        // A stored adoffbuy of 1 means ads were bought off; then no ad is loaded here, and
        // changeScene never calls show5secAd.
        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy",0);
        if (adoffbuy != 1){
            if (locale.getLanguage().equals("ru")) {
                loadYandexAd();
            } else loadAd5sec();
        }


        // The editor is kept in a field but nothing in this activity commits through it; the two
        // ints are only read here.
        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        editor = saveInt.edit();
        lvlCompleted = saveInt.getInt("lvlCompleted",0);
        // 1 picks the first ending and 2 the second. With any other value, no step after 60
        // matches in changeStory, so taps only raise the counter.
        davidFinal = saveInt.getInt("davidILImayklFINAL", 0);


        clickscreen = findViewById(R.id.clickscreen);

        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);
        background = findViewById(R.id.background);
        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);

        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);
        characters[5] = findViewById(R.id.natali);

        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);

        // The answer buttons start unclickable and are made unclickable again by vklEkran. Nothing
        // in this activity sets them clickable.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        txtBack = findViewById(R.id.txtBack);


        // A back press goes through when a plain step is showing (clickable and backAllowed) or
        // when the answer panel is up (viborBackAllowed). Otherwise it is refused, and the phone
        // vibrates only if backAllowed itself is false.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(clickable && backAllowed) && !viborBackAllowed){
                    if (!backAllowed){
                        vbr.vibrate(250);
                    }
                }else {
                    // The answer panel is closed before changeStory runs, so the earlier step is
                    // drawn with dialogue visible and taps enabled again.
                    movingForward = false;
                    dalee1--;
                    if (viborBackAllowed){
                        vklEkran();
                    }
                    // Clamps at the first step. Pressing back at step 0 gives -1, which is set
                    // back to 0 and redraws the opening narration.
                    if (dalee1 < 0){
                        dalee1 = 0;
                    }
                    changeStory();
                }
                Log.d("TAG", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
            }
        });


        // Each accepted touch event moves one step forward. The counter is raised before
        // changeStory so the new value chooses what is shown.
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (clickable){
                    movingForward = true;
                    dalee1++;
                    changeStory();
                }
                Log.d("TAG2", dalee1 + " " + clickable + " " + backAllowed + " " + viborBackAllowed);
                // Returns false, so the listener does not consume the event.
                return false;
            }
        });

        //Новая глава
        chernotaTxtChange(R.string.story14d_black_0);
        // Mode 1 is the particle animation that changeScene uses for the apartment background, so
        // the opening narration plays over that effect.
        changeBackAnim(1);

    }




    /**
     * Matches the step counter against a fixed script with independent ifs, not else-if. A branch
     * that changes dalee1 synchronously, as steps 28, 75 and 76 do, can only move it to a smaller
     * value, so later checks in the same call do not fire again. Most steps call dialogueSwitch
     * with a speaker index and a line; some first swap a character's sprite.
     */
    private void changeStory() {
        // Step 0 shows the black narration overlay; on the first launch onCreate has already done
        // this, and going back from step 1 shows it again.
        if (dalee1 == 0 ) {chernotaTxtChange(R.string.story14d_black_0);}
        if (dalee1 == 1 ) {dialogueSwitch(0,R.string.story14d_1);}

        if (dalee1 == 2 ) {dialogueSwitch(1,R.string.story14d_2);}
        if (dalee1 == 3 ) {dialogueSwitch(1,R.string.story14d_3);}
        if (dalee1 == 4 ) {dialogueSwitch(1,R.string.story14d_4);}
        if (dalee1 == 5 ) {dialogueSwitch(1,R.string.story14d_5);}
        if (dalee1 == 6 ) {dialogueSwitch(1,R.string.story14d_6);}
        if (dalee1 == 7 ) {dialogueSwitch(1,R.string.story14d_7);}
        if (dalee1 == 8 ) {dialogueSwitch(1,R.string.story14d_8);}
        if (dalee1 == 9 ) {dialogueSwitch(1,R.string.story14d_9);}
        if (dalee1 == 10) {dialogueSwitch(1,R.string.story14d_10);}
        if (dalee1 == 11) {dialogueSwitch(1,R.string.story14d_11);}
        if (dalee1 == 12) {chernotaTxtChange(R.string.story14d_12);}
        if (dalee1 == 13) {dialogueSwitch(1,R.string.story14d_13);}
        if (dalee1 == 14) {dialogueSwitch(1,R.string.story14d_14);}
        if (dalee1 == 15) {dialogueSwitch(1,R.string.story14d_15);}
        if (dalee1 == 16) {dialogueSwitch(1,R.string.story14d_16);}
        // Clears the overlay text, so later fades of chernotaTxt, such as the one in changeScene
        // at step 27, show a blank black screen and not the old narration.
        if (dalee1 == 17) {chernotaTxt.setText(R.string.empty); dialogueSwitch(1,R.string.story14d_17);}
        if (dalee1 == 18) {dialogueSwitch(1,R.string.story14d_18);}
        if (dalee1 == 19) {dialogueSwitch(0,R.string.story14d_19);}

        if (dalee1 == 20) {dialogueSwitch(1,R.string.story14d_20);}
        if (dalee1 == 21) {dialogueSwitch(1,R.string.story14d_21);}
        if (dalee1 == 22) {dialogueSwitch(1,R.string.story14d_22);}
        if (dalee1 == 23) {dialogueSwitch(1,R.string.story14d_23);}

        if (dalee1 == 24) {dialogueSwitch(0,R.string.story14d_24);}
        if (dalee1 == 25) {dialogueSwitch(1,R.string.story14d_25);}
        if (dalee1 == 26) {dialogueSwitch(1,R.string.story14d_26);}

        // Starts a scene change from the apartment to the apartment. After one second
        // changeScene's timer raises dalee1 to 28 when moving forward, so the user does not tap to
        // reach 28.
        if (dalee1 == 27) {showAd = true; changeScene(R.drawable.appartment,R.drawable.appartment,0,R.string.tochki);}
        // Going back from 29 reaches 28 and shows only the dots. Going back from 28 reaches 27,
        // which replays the fade into the before-scene without moving the counter. Tapping forward
        // from 27 then lands on 28 with movingForward true, so the counter drops back to 27 and
        // the transition runs again, and its timer brings it to 28.
        if (dalee1 == 28) {
            if (!movingForward){
                dialogueSwitch(0,R.string.tochki);
            }else {
                dalee1--;
                changeScene(R.drawable.appartment,R.drawable.appartment,0,R.string.tochki);
            }
        }

        // Stepping back into 29 restores Anna's usual sprite, undoing sprite changes made at later
        // steps such as 33.
        if (dalee1 == 29) {
            if (!movingForward){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(0,R.string.story14d_29);
        }
        if (dalee1 == 30) {dialogueSwitch(0,R.string.story14d_30);}

        if (dalee1 == 31) {dialogueSwitch(3,R.string.story14d_31);}

        if (dalee1 == 32) {
            if (!movingForward){
                characters[3].setImageResource(R.drawable.david_leto_obich);
            }
            dialogueSwitch(3,R.string.story14d_32);
        }


        // Sprite changes at 33 and 34 happen whenever these steps are shown, so they hold in both
        // directions. Steps 32 and 36 reset David's sprite for the backward case.
        if (dalee1 == 33) {characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1,R.string.story14d_33);}
        if (dalee1 == 34) {characters[3].setImageResource(R.drawable.david_leto_zlost);
                dialogueSwitch(3,R.string.story14d_34);}

        if (dalee1 == 35) {dialogueSwitch(1,R.string.story14d_35);}

        if (dalee1 == 36) {characters[3].setImageResource(R.drawable.david_leto_obich);
            dialogueSwitch(3,R.string.story14d_36);}

        if (dalee1 == 37) {dialogueSwitch(1,R.string.story14d_37);}

        if (dalee1 == 38) {dialogueSwitch(3,R.string.story14d_38);}

        if (dalee1 == 39) {dialogueSwitch(1,R.string.story14d_39);}
        if (dalee1 == 40) {dialogueSwitch(1,R.string.story14d_40);}
        if (dalee1 == 41) {dialogueSwitch(1,R.string.story14d_41);}

        if (dalee1 == 42) {dialogueSwitch(3,R.string.story14d_42);}

        if (dalee1 == 43) {dialogueSwitch(1,R.string.story14d_43);}

        if (dalee1 == 44) {dialogueSwitch(0,R.string.story14d_44);}
        if (dalee1 == 45) {dialogueSwitch(0,R.string.story14d_45);}

        if (dalee1 == 46) {dialogueSwitch(1,R.string.story14d_46);}
        if (dalee1 == 47) {dialogueSwitch(0,R.string.story14d_47);}
        if (dalee1 == 48) {dialogueSwitch(3,R.string.story14d_48);}
        if (dalee1 == 49) {dialogueSwitch(1,R.string.story14d_49);}
        if (dalee1 == 50) {dialogueSwitch(3,R.string.story14d_50);}
        if (dalee1 == 51) {dialogueSwitch(0,R.string.story14d_51);}
        if (dalee1 == 52) {dialogueSwitch(1,R.string.story14d_52);}
        if (dalee1 == 53) {characters[3].setImageResource(R.drawable.david_leto_smush);
            dialogueSwitch(3,R.string.story14d_53);}
        if (dalee1 == 54) {dialogueSwitch(1,R.string.story14d_54);}
        if (dalee1 == 55) {dialogueSwitch(1,R.string.story14d_55);}
        if (dalee1 == 56) {dialogueSwitch(1,R.string.story14d_56);}

        // When stepping back from 58 to 57, Anna's sprite is set to the joyful one; stepping
        // forward from 56 leaves the sprite as it already is.
        if (dalee1 == 57) {if (!movingForward)characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1,R.string.story14d_57);}

        if (dalee1 == 58) {dialogueSwitch(0,R.string.story14d_58);}
        if (dalee1 == 59) {dialogueSwitch(0,R.string.story14d_59);}

        if (dalee1 == 60) {dialogueSwitch(0,R.string.story14d_60);}

        //Конец первый
        if (dalee1 == 61 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_61_1);}
        if (dalee1 == 62 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_62_1);}
        if (dalee1 == 63 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_63_1);}
        if (dalee1 == 64 && davidFinal == 1) {dialogueSwitch(3,R.string.story14d_64_1);}
        if (dalee1 == 65 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_65_1);}
        if (dalee1 == 66 && davidFinal == 1) {dialogueSwitch(3,R.string.story14d_66_1);}
        if (dalee1 == 67 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_67_1);}
        if (dalee1 == 68 && davidFinal == 1) {dialogueSwitch(3,R.string.story14d_68_1);}
        if (dalee1 == 69 && davidFinal == 1) {dialogueSwitch(3,R.string.story14d_69_1);}
        if (dalee1 == 70 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_70_1);}
        if (dalee1 == 71 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_71_1);}
        if (dalee1 == 72 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_72_1);}
        if (dalee1 == 73 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_73_1);}
        if (dalee1 == 74 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_74_1);}
        // First ending: the same two-step scene change as 27 and 28, from the apartment to Anna's
        // office, with the redirect at step 76.
        if (dalee1 == 75 && davidFinal == 1) {showAd = true; changeScene(R.drawable.appartment,R.drawable.officeanna,0,R.string.tochki);}
        if (dalee1 == 76 && davidFinal == 1) {
            if (!movingForward){
                dialogueSwitch(0,R.string.tochki);
            }else {
                dalee1--;
                changeScene(R.drawable.appartment,R.drawable.officeanna,0,R.string.tochki);
            }
        }
        if (dalee1 == 77 && davidFinal == 1) {dialogueSwitch(0,R.string.story14d_77_1);}

        if (dalee1 == 78 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_78_1);}
        if (dalee1 == 79 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_79_1);}
        if (dalee1 == 80 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_80_1);}
        if (dalee1 == 81 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_81_1);}
        if (dalee1 == 82 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_82_1);}
        if (dalee1 == 83 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_83_1);}
        if (dalee1 == 84 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_84_1);}
        if (dalee1 == 85 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_85_1);}
        if (dalee1 == 86 && davidFinal == 1) {if (!movingForward)characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1,R.string.story14d_86_1);}
        if (dalee1 == 87 && davidFinal == 1) {characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1,R.string.story14d_87_1);}
        if (dalee1 == 88 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_88_1);}
        if (dalee1 == 89 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_89_1);}
        if (dalee1 == 90 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_90_1);}
        if (dalee1 == 91 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_91_1);}
        if (dalee1 == 92 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_92_1);}
        if (dalee1 == 93 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_93_1);}
        if (dalee1 == 94 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_94_1);}
        if (dalee1 == 95 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_95_1);}
        if (dalee1 == 96 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_96_1);}
        if (dalee1 == 97 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_97_1);}
        if (dalee1 == 98 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_98_1);}
        if (dalee1 == 99 && davidFinal == 1) {dialogueSwitch(1,R.string.story14d_99_1);}
        if (dalee1 == 100&& davidFinal == 1) {dialogueSwitch(1,R.string.story14d_100_1);}
        // Step 101 closes the first ending. The second ending is one step longer and closes at
        // 102.
        if (dalee1 == 101&& davidFinal == 1) {konecGlavi(R.string.story14d_konec);}

        //Конец второй
        if (dalee1 == 61 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_61_2);}
        // Second ending: Anna's sad sprite is set here in both directions. Its scene change sits
        // one step earlier, at 74 and 75.
        if (dalee1 == 62 && davidFinal == 2) {characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1,R.string.story14d_62_2);}
        if (dalee1 == 63 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_63_2);}
        if (dalee1 == 64 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_64_2);}
        if (dalee1 == 65 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_65_2);}
        if (dalee1 == 66 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_66_2);}
        if (dalee1 == 67 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_67_2);}
        if (dalee1 == 68 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_68_2);}
        if (dalee1 == 69 && davidFinal == 2) {dialogueSwitch(0,R.string.story14d_69_2);}
        if (dalee1 == 70 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_70_2);}
        if (dalee1 == 71 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_71_2);}
        if (dalee1 == 72 && davidFinal == 2) {dialogueSwitch(3,R.string.story14d_72_2);}
        if (dalee1 == 73 && davidFinal == 2) {dialogueSwitch(0,R.string.story14d_73_2);}
        if (dalee1 == 74 && davidFinal == 2) {showAd = true; changeScene(R.drawable.appartment,R.drawable.officeanna,0,R.string.tochki);}
        if (dalee1 == 75 && davidFinal == 2) {
            if (!movingForward){
                dialogueSwitch(0,R.string.tochki);
            }else {
                dalee1--;
                changeScene(R.drawable.appartment,R.drawable.officeanna,0,R.string.tochki);
            }
        }
        if (dalee1 == 76 && davidFinal == 2) {dialogueSwitch(0,R.string.story14d_76_2);}
        if (dalee1 == 77 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_77_2);}
        if (dalee1 == 78 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_78_2);}
        if (dalee1 == 79 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_79_2);}
        if (dalee1 == 80 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_80_2);}
        if (dalee1 == 81 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_81_2);}
        if (dalee1 == 82 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_82_2);}
        if (dalee1 == 83 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_83_2);}
        if (dalee1 == 84 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_84_2);}
        if (dalee1 == 85 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_85_2);}
        if (dalee1 == 86 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_86_2);}
        if (dalee1 == 87 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_87_2);}
        if (dalee1 == 88 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_88_2);}
        if (dalee1 == 89 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_89_2);}
        if (dalee1 == 90 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_90_2);}
        if (dalee1 == 91 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_91_2);}
        if (dalee1 == 92 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_92_2);}
        if (dalee1 == 93 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_93_2);}
        if (dalee1 == 94 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_94_2);}
        if (dalee1 == 95 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_95_2);}
        if (dalee1 == 96 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_96_2);}
        if (dalee1 == 97 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_97_2);}
        if (dalee1 == 98 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_98_2);}
        if (dalee1 == 99 && davidFinal == 2) {dialogueSwitch(1,R.string.story14d_99_2);}
        if (dalee1 == 100&& davidFinal == 2) {dialogueSwitch(1,R.string.story14d_100_2);}
        if (dalee1 == 101&& davidFinal == 2) {dialogueSwitch(1,R.string.story14d_101_2);}
        if (dalee1 == 102&& davidFinal == 2) {konecGlavi(R.string.story14d_konec);}
    }


    /**
     * Shows one spoken line: it sets the speaker's name and text, fades the speaker's sprite in
     * over 400 ms and every other sprite out. Index 0 fades all real characters out, since slot 0
     * is the empty view. It also fades the black narration out if chernotaTxtChange showed it.
     */
    private void dialogueSwitch(int charNum, int stringPath){
        imya.setText(characterNames[charNum]);
        //Анимация переключения диалоговых окон
        for (int i = 0; i < characters.length; i++){
            if (i != charNum){
                characters[i].animate().alpha(0f).setDuration(400);
            }else {
                characters[charNum].animate().alpha(1f).setDuration(400);
            }
        }
        razgovor.setText(stringPath);


        // Both checks are needed. chernotaOn limits the fade to narration overlays, and the alpha
        // check skips an overlay that is already hidden.
        if (chernotaTxt.getAlpha() != 0 && chernotaOn){
            chernotaOn = false;
            chernotaTxt.animate().alpha(0f).setDuration(1000);
        }
    }

    /**
     * Shows black-screen narration: it fades the overlay in over one second unless it is already
     * fully visible, then sets its text. The next dialogueSwitch fades it out again.
     */
    private void chernotaTxtChange(int chernotaStringPath) {
        chernotaOn = true;
        if (chernotaTxt.getAlpha() != 1){
            chernotaTxt.animate().alpha(1f).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }

    /**
     * Shows a two-answer choice: only the given character stays visible, the dialogue fades out,
     * taps are blocked and the back button switches to the panel's own rule.
     */
    public void otklEkran(int appearChar,int otvet1txt,int otvet2txt){
        for (int i = 0; i < characters.length; i++){
            if (i != appearChar){
                characters[i].animate().alpha(0f).setDuration(400);
            }else {
                characters[appearChar].animate().alpha(1f).setDuration(400);
            }
        }
        // With backAllowed false and viborBackAllowed true, the back button can still close the
        // panel even though clickable is false.
        backAllowed = false;
        viborBackAllowed = true;
        imya.setText(characterNames[appearChar]);
        razgovor.animate().alpha(0f).setDuration(500);
        imya.animate().alpha(0f).setDuration(500);
        clickable = false;
        otvet1.setText(otvet1txt);
        otvet2.setText(otvet2txt);
        otvet1.animate().alpha(1f).setDuration(500);
        otvet2.animate().alpha(1f).setDuration(500);
    }
    /**
     * Closes the answer panel and enables taps again.
     */
    public void vklEkran(){
        // Going forward just leaves panel mode. Going back, backAllowed ends up equal to the old
        // viborBackAllowed. From the back button that is always true, because that handler calls
        // this method only when viborBackAllowed is set.
        if (movingForward){
            viborBackAllowed = false;
        }else {
            backAllowed = true;

            if (!viborBackAllowed){
                backAllowed = false;
            }
            viborBackAllowed = false;
        }


        otvet1.animate().alpha(0f).setDuration(500);
        otvet2.animate().alpha(0f).setDuration(500);
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1f).setDuration(500);
        imya.animate().alpha(1f).setDuration(500);
        clickable = true;
    }

    /**
     * Sets the static particle draw mode on Particle1 and raises firstGeneration every time, even
     * when the mode is unchanged.
     */
    private void changeBackAnim(int animMode){
        //Меняем движение частиц на заднем плане
        if (Particle1.drawMode != animMode){
            Particle1.drawMode = animMode;
        }
        // Raised unconditionally, so returning to the same scene type still restarts the
        // particles.
        Particle1.firstGeneration = true;
    }

    /**
     * Runs a 2.5-second fade between backgrounds. The overlay fades in over one second; at one
     * second the background, particle mode, counter and dialogue switch, and an ad may be shown;
     * at 2.5 seconds the overlay fades out and taps work again. Going back it shows beforeScene,
     * going forward afterScene.
     */
    private  void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum){
        int scene;
        // For example, moving forward from 74 to 75 shows officeanna, while going back to 75 from
        // 76 shows the apartment.
        if (!movingForward){
            scene = beforeScene;
        }else {
            scene = afterScene;
        }
        //Анимация сцены в частицах
        int i = 0;
        // Maps the background drawable to a particle mode: the apartment gives 1, office-by-day
        // and café 2, roof and night office 3, five other interiors 4, and any other drawable 0.
        if (scene == R.drawable.appartment){
            i = 1;
        }else if (scene == R.drawable.office1day || scene == R.drawable.cafeoffice){
            i = 2;
        }else if (scene == R.drawable.krisha || scene == R.drawable.office1night){
            i = 3;
        }else if (scene == R.drawable.fastfood || scene == R.drawable.sklad
                || scene == R.drawable.lift || scene == R.drawable.conferenceroom || scene == R.drawable.officeanna){
            i = 4;
        }
        int sceneAnimNum = i;
        // Fades the overlay in directly without setting chernotaOn, so dialogueSwitch in the short
        // timer leaves it visible until the long timer fades it out.
        chernotaTxt.animate().alpha(1f).setDuration(1000);
        clickable = false;
        viborBackAllowed = false;
        // clickable and viborBackAllowed are now false, so neither taps nor the back button can
        // change dalee1 until the long timer sets clickable again.
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // Only forward moves advance the counter. A backward scene change
                            // stays on the step the user went back to, such as 27 or 74.
                            if (movingForward){
                                dalee1++;
                            }
                        dialogueSwitch(charNumber,stringPathNum);
                        background.setBackgroundResource(scene);
                        changeBackAnim(sceneAnimNum);
                            // show5secAd still shows an ad only if showAd is set and an ad has
                            // loaded; otherwise this call has no visible effect.
                            if (adoffbuy != 1){
                                show5secAd();
                            }

                    }
                });
            }
        },1000);
        // Starts at 2.5 seconds, after the one-second fade-in and swap, so the overlay covers the
        // swap before fading out over a further second.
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
        },2500);

    }

    /**
     * Ends the chapter: it blocks taps and both back paths, makes the back arrow unclickable and
     * fades in the end panel, whose button leads to nazad.
     */
    private void konecGlavi(int endTxtNum){
        clickable = false;
        viborBackAllowed = false;
        backAllowed = false;
        // The flags already refuse the back press, and this also makes the arrow view itself stop
        // taking clicks.
        txtBack.setClickable(false);
        textEndChapter.setText(endTxtNum);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1f).setDuration(1000);
    }








    //Системные вещи
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags can be reset when the window loses focus, for example behind a dialog or
        // an ad, so they are set again each time focus comes back.
        if(hasFocus) {
            hideSystemUI();
        }
    }
    /**
     * Sticky immersive mode hides the status and navigation bars; a swipe shows them only for a
     * short while, and the layout stays full-screen.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows at most one interstitial per scene change: Yandex for Russian locales when its ad is
     * loaded, otherwise Google when one is held. Either path resets showAd afterwards.
     */
    private void show5secAd(){
        // This check must match the one in onCreate, because only the network chosen there has an
        // ad loading.
        if(locale.getLanguage().equals("ru")){
            if (yandexAdLoaded && showAd){
                mInterstitialAdYan.show();
            }
            Log.d("TAG", "show5secAd: yandex");
        }else {
            if (showAd && mInterstitialAd != null){
                // The Google ad is used once, so after it is dismissed a new one is loaded for the
                // next scene change, unless ads were bought off.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (adoffbuy != 1){
                            loadAd5sec();
                        }
                        showAd = false;
                    }
                });
                mInterstitialAd.show(this);
            }
        }
    }

    /**
     * Starts an async Google interstitial load. On success the ad is stored in mInterstitialAd; on
     * failure the field is set to null, so show5secAd skips showing.
     */
    private void loadAd5sec(){
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000",adRequest,
                new InterstitialAdLoadCallback(){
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
     * Opens the level list as a new activity and finishes this one, so the chapter is not kept on
     * the back stack. The menu button, end button and system back all use it.
     */
    private void nazad() {
        Intent intent = new Intent(this, Urovni.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a new Yandex interstitial each time and requests an ad. After an ad is shown or
     * dismissed it calls itself to prepare the next one.
     */
    private void loadYandexAd(){
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        final String AD_UNIT_ID = "R-M-XXXXXXX-X";
        mInterstitialAdYan.setAdUnitId(AD_UNIT_ID);
        mInterstitialAdYan.loadAd(adRequestYan);

        // This listener is the only place that sets yandexAdLoaded, which show5secAd needs before
        // it shows a Yandex ad.
        mInterstitialAdYan.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                yandexAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                yandexAdLoaded = false;
            }

            // Both the shown and dismissed callbacks reload, so at scene changes a new ad can be
            // ready for the next one.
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
            public void onLeftApplication() {

            }


            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {

            }

            @Override
            public void onAdClicked() {

            }
        });

    }

    /**
     * Cancels every timer so no scheduled task touches the views of a destroyed activity. A
     * cancelled Timer cannot take new tasks.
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
     * System back leaves the chapter to the level list; it does not step the story back.
     */
    @Override
    public void onBackPressed() {
        nazad();
    }

}
