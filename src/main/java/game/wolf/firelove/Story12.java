/*
 * Runs one chapter of a branching visual-novel dialogue as a full-screen activity. The step
 * counter dalee1 goes up on each screen touch and down on the back arrow, and changeStory turns
 * every step value into a speaker, a line of text, an expression change, a scene transition or a
 * two-answer choice. dialogueSwitch and chernotaTxtChange handle the visible text and the portrait
 * fades. changeScene runs a timed fade to black that swaps the background and can show an
 * interstitial ad, while otklEkran and vklEkran switch between tap-to-continue mode and
 * answer-button mode. The flags clickable, backAllowed, viborBackAllowed and movingForward are
 * shared by all of these and decide which input is honoured. At the last step the chapter progress
 * and the chosen answer are written to SharedPreferences and the end panel appears.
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

public class Story12 extends AppCompatActivity {
    /**
     * Highest chapter completed, read from the "Save" preferences. Step 267 raises it to 12 but
     * never lowers it.
     */
    int lvlCompleted;
    /**
     * Stored answer to this chapter's choice. 0 means nothing has been recorded yet; otherwise it
     * holds 1 or 2, copied from vibor1 at the final step.
     */
    int davidVernutOtnosheniya;
    SharedPreferences saveInt;
    /**
     * Separate "SaveAds" preferences that hold only the adoffbuy flag read in onCreate.
     */
    SharedPreferences saveIntForAdOff;
    /**
     * One editor, reused for both writes at step 267. Each write is applied right after its put.
     */
    SharedPreferences.Editor editor;
    Button nazad;
    TextView imya, razgovor, vmenuEndButton;
    RelativeLayout background;
    ImageView txtBack;
    /**
     * When false, the back arrow only vibrates. otklEkran clears it while the choice is pending
     * and konecGlavi clears it at the end; steps 261 set it again.
     */
    boolean backAllowed;
    RelativeLayout chapterEndLayout;
    TextView textEndChapter;
    TextView chernotaTxt;
    Button otvet1, otvet2;
    /**
     * Current step of the chapter, starting at 0. Every branch of changeStory keys on it. The back
     * handler clamps it at 0, and changeScene's timer moves it forward by one at each transition.
     */
    int dalee1 = 0;
    /**
     * Answer picked at step 259. It is 0 until a button is pressed, then 1 or 2, and it selects
     * the branch shown at steps 260 to 263.
     */
    int vibor1 = 0;
    Vibrator vbr;
    /**
     * True while a black caption set by chernotaTxtChange is up, so that the next dialogueSwitch
     * fades it out once and not again on every line.
     */
    boolean chernotaOn;
    /**
     * Each Timer runs its tasks on its own background thread, so every task here hops to the UI
     * thread before touching views. All four are cancelled in onDestroy.
     */
    Timer chernotaTimerLong = new Timer();
    Timer chernotaTimerShort = new Timer();
    Timer otvetiClickable = new Timer();
    /**
     * Drives the redraw loop started in onCreate.
     */
    Timer timer;
    private View particle1;
    ImageView empty, anna, eva, david, maykl, natali;
    /**
     * The slot index is the speaker number passed to dialogueSwitch and otklEkran: 0 empty, 1
     * anna, 2 eva, 3 david, 4 maykl, 5 natali. The array is built from the fields before any view
     * exists, and onCreate fills each slot with findViewById.
     */
    ImageView[] characters = {empty, anna, eva, david, maykl, natali};
    /**
     * Names kept in step with characters, so one number picks both the portrait and the displayed
     * name. Index 0 pairs the empty portrait with the tochki string for narration.
     */
    int[] characterNames = {R.string.tochki, R.string.anna, R.string.eva, R.string.david, R.string.maykl, R.string.natali};
    /**
     * 1 means ads are switched off: nothing is loaded in onCreate and nothing is shown from
     * changeScene.
     */
    int adoffbuy;
    private InterstitialAd mInterstitialAd;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * Set by the ad listener in loadYandexAd. show5secAd checks it so that an ad still loading is
     * never shown.
     */
    boolean yandexAdLoaded;
    Locale locale;
    /**
     * Armed at transition steps and cleared when an ad is shown or dismissed, so at most one ad
     * follows each armed transition.
     */
    boolean showAd = false;
    /**
     * Built once and reused for every Yandex reload.
     */
    final AdRequest adRequestYan = new AdRequest.Builder().build();
    View clickscreen;
    /**
     * Direction of the last navigation. changeStory uses it to restore expressions when stepping
     * back, changeScene uses it to pick the before or after background and to decide whether to
     * advance, and vklEkran uses it to decide whether back stays allowed.
     */
    boolean movingForward = true;
    /**
     * Touches advance the story only while this is true. It is false during a scene fade, while
     * the answer buttons are shown and after the chapter ends.
     */
    boolean clickable = true;
    /**
     * True only while the answer buttons are offered. It lets the back arrow work even though
     * clickable is false, and it gates the delayed attaching of the button listeners.
     */
    boolean viborBackAllowed = false;
    private Handler handler = new Handler();
    /**
     * 16 ms between redraws, roughly 60 per second.
     */
    private static final long TIMER_INTERVAL = 16L;

    /**
     * Wires the views and listeners, loads saved progress and the ad flag, starts the redraw loop
     * and ad loading, then shows the step-0 black caption.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story12);
        // Back navigation starts enabled and no black caption is marked as showing until
        // chernotaTxtChange runs at the end of this method.
        backAllowed = true;
        chernotaOn = false;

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

        // Applied at once, and applied again on every focus regain in onWindowFocusChanged.
        hideSystemUI();
        timer = new Timer();
        particle1 = findViewById(R.id.particle1);
        // Redraw loop: the timer thread only posts to the main-thread handler. The posted runnable
        // cannot run until onCreate returns, because the main thread is busy until then, so
        // clickscreen, which is assigned further down, is already set by the first run.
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

        // Language comes from the device's system configuration, not the app's resources. "ru"
        // selects the Yandex interstitial and any other language selects the Google one, both here
        // and in show5secAd.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);

        vbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        saveIntForAdOff = getSharedPreferences("SaveAds", Context.MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        // Only the network matching the language is loaded, so show5secAd later finds just that
        // one ready.
        if (adoffbuy != 1) {
            if (locale.getLanguage().equals("ru")){
                loadYandexAd();
            } else {
                loadAd5sec();
            }
        }

        saveInt = getSharedPreferences("Save", Context.MODE_PRIVATE);
        editor = saveInt.edit();
        // Missing keys read as 0, which step 267 treats as no progress and no recorded answer.
        lvlCompleted = saveInt.getInt("lvlCompleted", 0);
        davidVernutOtnosheniya = saveInt.getInt("davidVernutOtnosheniya", 0);

        clickscreen = findViewById(R.id.clickscreen);

        razgovor = findViewById(R.id.razgovor);
        imya = findViewById(R.id.imya);
        chernotaTxt = findViewById(R.id.chernotaTxt);
        background = findViewById(R.id.background);
        chapterEndLayout = findViewById(R.id.chapterEndLayout);
        textEndChapter = findViewById(R.id.textEndChapter);
        // Fills the slots that dialogueSwitch, otklEkran and changeStory index by speaker number.
        characters[0] = findViewById(R.id.empty);
        characters[1] = findViewById(R.id.anna);
        characters[2] = findViewById(R.id.eva);
        characters[3] = findViewById(R.id.david);
        characters[4] = findViewById(R.id.maykl);
        characters[5] = findViewById(R.id.natali);
        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // The answer buttons start unclickable. The delayed task at step 259 makes them clickable
        // again by setting click listeners, because an Android view becomes clickable when it
        // receives a click listener.
        otvet1.setClickable(false);
        otvet2.setClickable(false);

        txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is honoured during normal reading when allowed, or whenever the answer
                // buttons are shown. Example: at step 259 clickable and backAllowed are false but
                // viborBackAllowed is true, so dalee1 drops to 258, vklEkran hides the buttons and
                // re-enables taps, and changeStory shows step 258 again.
                if ((clickable == true && backAllowed == true) || viborBackAllowed == true){
                    movingForward = false;
                    dalee1--;
                    // vklEkran must run before changeStory so that the buttons are hidden and taps
                    // restored before the earlier line appears.
                    if (viborBackAllowed == true) {
                        vklEkran();
                    }
                    // Keeps the counter from going below the first step. Pressing back at 0 just
                    // redraws step 0.
                    if (dalee1 < 0){
                        dalee1 = 0;
                    }
                    changeStory();
                } else if (backAllowed == false){
                    vbr.vibrate(250);
                }
                Log.d("TAG", dalee1+" "+clickable+" "+backAllowed+" "+viborBackAllowed);
            }
        });

        // Any touch on the overlay moves one step forward while taps are enabled. Returning false
        // leaves the event unconsumed.
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (clickable == true){
                    movingForward = true;
                    dalee1++;
                    changeStory();
                }
                Log.d("TAG2", dalee1+" "+clickable+" "+backAllowed+" "+viborBackAllowed);
                return false;
            }
        });

        // Sets up step 0 by hand, matching what changeStory shows at 0, with background animation
        // mode 1.
        chernotaTxtChange(R.string.story12_black_0);
        changeBackAnim(1);
    }

    /**
     * Shows whatever step dalee1 now holds. Each if tests one exact value, so a single branch
     * normally acts. The transition steps 28, 162, 187 and 201 are the exception: they lower
     * dalee1 themselves before replaying a scene change. Expression changes guarded by
     * movingForward == false undo, when stepping back, the image change made by the following
     * step.
     */
    private void changeStory(){
        //black
        if (dalee1==0){
            // Reached only by stepping back from 1. Forward play never lands on 0.
            chernotaTxtChange(R.string.story12_black_0);
        }
        //анна
        if (dalee1==1){
            dialogueSwitch(0, R.string.story12_1);
        }
        if (dalee1==2){
            dialogueSwitch(1, R.string.story12_2);
        }
        if (dalee1==3){
            dialogueSwitch(1, R.string.story12_3);
        }
        if (dalee1==4){
            // Clears the step-0 caption text. chernotaTxt is also the curtain that changeScene
            // fades in, so leftover text would otherwise reappear over the first transition.
            chernotaTxt.setText(R.string.empty);
            dialogueSwitch(1, R.string.story12_4);
        }
        if (dalee1==5) {
            dialogueSwitch(1, R.string.story12_5);
        }
        if (dalee1==6) {
            // Example: going forward from 6 to 7 switches Anna to anna_leto_grust. Stepping back
            // from 7 to 6 comes here with movingForward false and puts anna_leto_obich back.
            // Arriving forward from 5 skips this, since 5 never changed the image.
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_6);
        }
        if (dalee1==7){
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story12_7);
        }
        if (dalee1==8){
            dialogueSwitch(1, R.string.story12_8);
        }
        if (dalee1==9){
            dialogueSwitch(1, R.string.story12_9);
        }
        if (dalee1==10){
            dialogueSwitch(1, R.string.story12_10);
        }
        if (dalee1==11){
            dialogueSwitch(1, R.string.story12_11);
        }
        if (dalee1==12){
            dialogueSwitch(1, R.string.story12_12);
        }
        if (dalee1==13){
            dialogueSwitch(1, R.string.story12_13);
        }
        if (dalee1==14){
            dialogueSwitch(1, R.string.story12_14);
        }
        if (dalee1==15){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(1, R.string.story12_15);
        }
        if (dalee1==16){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_16);
        }
        if (dalee1==17){
            dialogueSwitch(1, R.string.story12_17);
        }
        if (dalee1==18){
            dialogueSwitch(1, R.string.story12_18);
        }
        if (dalee1==19){
            dialogueSwitch(1, R.string.story12_19);
        }
        if (dalee1==20){
            dialogueSwitch(1, R.string.story12_20);
        }
        if (dalee1==21){
            dialogueSwitch(1, R.string.story12_21);
        }
        if (dalee1==22){
            dialogueSwitch(1, R.string.story12_22);
        }
        if (dalee1==23){
            dialogueSwitch(1, R.string.story12_23);
        }
        if (dalee1==24){
            dialogueSwitch(1, R.string.story12_24);
        }
        if (dalee1==25){
            dialogueSwitch(0, R.string.story12_25);
        }
        if (dalee1==26){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_26);
        }
        //переход 1
        if (dalee1==27){
            // Arms the ad for this transition. show5secAd clears the flag once the ad is shown or
            // dismissed.
            showAd = true;
            // Forward from 26: the screen fades to black, and after 1 s the timer moves dalee1 to
            // 28 and sets the officeanna background. Reached backward from 28, it shows the lift
            // background and leaves dalee1 at 27.
            changeScene(R.drawable.lift, R.drawable.officeanna, 0, R.string.tochki); //лифт, офис анны
        }
        // Step 28 is where the counter rests after a transition. Back from 29 lands here and just
        // shows the narrator placeholder. A forward tap from 27, after having gone back, arrives
        // here moving forward: dalee1 returns to 27 and the transition replays, and its timer puts
        // the counter back at 28. This replay does not set showAd.
        if (dalee1==28){
            if (movingForward == false){
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.lift, R.drawable.officeanna, 0, R.string.tochki); //лифт, офис анны
            }
        }
        //в офисе анны
        if (dalee1==29){
            dialogueSwitch(0, R.string.story12_29);
        }
        if (dalee1==30){
            // Forward entry into 30 sets the happy image. Step 32 restores it when coming back
            // from 33, which switches to anna_leto_obich.
            characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1, R.string.story12_30);
        }
        if (dalee1==31){
            dialogueSwitch(1, R.string.story12_31);
        }
        if (dalee1==32){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_radost);
            }
            dialogueSwitch(1, R.string.story12_32);
        }
        if (dalee1==33){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_33);
        }
        if (dalee1==34){
            dialogueSwitch(0, R.string.story12_34);
        }
        if (dalee1==35){
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story12_35);
        }
        if (dalee1==36){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_36);
        }
        if (dalee1==37){
            dialogueSwitch(0, R.string.story12_37);
        }
        if (dalee1==38){
            dialogueSwitch(1, R.string.story12_38);
        }
        if (dalee1==39){
            dialogueSwitch(0, R.string.story12_39);
        }
        if (dalee1==40){
            dialogueSwitch(1, R.string.story12_40);
        }
        if (dalee1==41){
            dialogueSwitch(0, R.string.story12_41);
        }
        if (dalee1==42){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_42);
        }
        if (dalee1==43){
            dialogueSwitch(0, R.string.story12_43);
        }
        if (dalee1==44){
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story12_44);
        }
        if (dalee1==45){
            dialogueSwitch(1, R.string.story12_45);
        }
        if (dalee1==46){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(1, R.string.story12_46);
        }
        if (dalee1==47){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_47);
        }
        if (dalee1==48){
            dialogueSwitch(1, R.string.story12_48);
        }
        if (dalee1==49){
            dialogueSwitch(1, R.string.story12_49);
        }
        if (dalee1==50){
            dialogueSwitch(0, R.string.story12_50);
        }
        if (dalee1==51){
            dialogueSwitch(0, R.string.story12_51);
        }
        //анна конфуз
        if (dalee1==52){
            // Step 53 is narration and changes no image, so this reset covers a step-back from 53
            // after an earlier expression change.
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_52);
        }
        if (dalee1==53){
            dialogueSwitch(0, R.string.story12_53);
        }
        //maykl
        if (dalee1==54){
            dialogueSwitch(4, R.string.story12_54);
        }
        if (dalee1==55){
            dialogueSwitch(4, R.string.story12_55);
        }
        if (dalee1==56){
            dialogueSwitch(4, R.string.story12_56);
        }
        if (dalee1==57){
            dialogueSwitch(4, R.string.story12_57);
        }
        if (dalee1==58){
            dialogueSwitch(4, R.string.story12_58);
        }
        //анна харош
        if (dalee1==59){
            // Expression changes on forward entry. Steps 67 and 116 restore this image when
            // reached backward.
            characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1, R.string.story12_59);
        }
        //maykl
        if (dalee1==60){
            dialogueSwitch(4, R.string.story12_60);
        }
        if (dalee1==61){
            dialogueSwitch(0, R.string.story12_61);
        }
        if (dalee1==62){
            dialogueSwitch(4, R.string.story12_62);
        }
        //анна
        if (dalee1==63){
            dialogueSwitch(1, R.string.story12_63);
        }
        //maykl
        if (dalee1==64){
            dialogueSwitch(4, R.string.story12_64);
        }
        if (dalee1==65){
            dialogueSwitch(4, R.string.story12_65);
        }
        if (dalee1==66){
            dialogueSwitch(4, R.string.story12_66);
        }
        //анна
        if (dalee1==67){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_radost);
            }
            dialogueSwitch(1, R.string.story12_67);
        }
        //maykl
        if (dalee1==68){
            dialogueSwitch(4, R.string.story12_68);
        }
        if (dalee1==69){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_69);
        }
        if (dalee1==70){
            dialogueSwitch(1, R.string.story12_70);
        }
        if (dalee1==71){
            dialogueSwitch(1, R.string.story12_71);
        }
        if (dalee1==72){
            dialogueSwitch(1, R.string.story12_72);
        }
        if (dalee1==73){
            dialogueSwitch(1, R.string.story12_73);
        }
        if (dalee1==74){
            dialogueSwitch(1, R.string.story12_74);
        }
        if (dalee1==75){
            dialogueSwitch(1, R.string.story12_75);
        }
        //maykl
        if (dalee1==76){
            dialogueSwitch(4, R.string.story12_76);
        }
        if (dalee1==77){
            dialogueSwitch(1, R.string.story12_77);
        }
        if (dalee1==78){
            dialogueSwitch(4, R.string.story12_78);
        }
        if (dalee1==79){
            dialogueSwitch(1, R.string.story12_79);
        }
        if (dalee1==80){
            dialogueSwitch(4, R.string.story12_80);
        }
        if (dalee1==81){
            dialogueSwitch(1, R.string.story12_81);
        }
        if (dalee1==82){
            dialogueSwitch(4, R.string.story12_82);
        }
        if (dalee1==83){
            dialogueSwitch(1, R.string.story12_83);
        }
        if (dalee1==84){
            dialogueSwitch(1, R.string.story12_84);
        }
        if (dalee1==85){
            dialogueSwitch(1, R.string.story12_85);
        }
        //maykl
        if (dalee1==86){
            dialogueSwitch(4, R.string.story12_86);
        }
        if (dalee1==87){
            dialogueSwitch(0, R.string.story12_87);
        }
        if (dalee1==88){
            dialogueSwitch(4, R.string.story12_88);
        }
        if (dalee1==89){
            dialogueSwitch(1, R.string.story12_89);
        }
        if (dalee1==90){
            dialogueSwitch(4, R.string.story12_90);
        }
        if (dalee1==91){
            dialogueSwitch(4, R.string.story12_91);
        }
        if (dalee1==92){
            dialogueSwitch(1, R.string.story12_92);
        }
        if (dalee1==93){
            dialogueSwitch(1, R.string.story12_93);
        }
        if (dalee1==94){
            dialogueSwitch(4, R.string.story12_94);
        }
        if (dalee1==95){
            dialogueSwitch(4, R.string.story12_95);
        }
        if (dalee1==96){
            dialogueSwitch(4, R.string.story12_96);
        }
        if (dalee1==97){
            dialogueSwitch(4, R.string.story12_97);
        }
        if (dalee1==98){
            dialogueSwitch(4, R.string.story12_98);
        }
        if (dalee1==99){
            dialogueSwitch(1, R.string.story12_99);
        }
        if (dalee1==100){
            dialogueSwitch(4, R.string.story12_100);
        }
        if (dalee1==101){
            dialogueSwitch(4, R.string.story12_101);
        }
        //анна
        if (dalee1==102){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_102);
        }
        //maykl
        if (dalee1==103){
            dialogueSwitch(4, R.string.story12_103);
        }
        if (dalee1==104){
            dialogueSwitch(4, R.string.story12_104);
        }
        if (dalee1==105){
            dialogueSwitch(4, R.string.story12_105);
        }
        //анна
        if (dalee1==106){
            characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1, R.string.story12_106);
        }
        //maykl
        if (dalee1==107){
            dialogueSwitch(4, R.string.story12_107);
        }
        if (dalee1==108){
            dialogueSwitch(4, R.string.story12_108);
        }
        //анна
        if (dalee1==109){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_109);
        }
        //maykl
        if (dalee1==110){
            dialogueSwitch(4, R.string.story12_110);
        }
        if (dalee1==111){
            dialogueSwitch(4, R.string.story12_111);
        }
        if (dalee1==112){
            dialogueSwitch(4, R.string.story12_112);
        }
        //анна
        if (dalee1==113){
            characters[1].setImageResource(R.drawable.anna_leto_radost);
            dialogueSwitch(1, R.string.story12_113);
        }
        if (dalee1==114){
            dialogueSwitch(0, R.string.story12_114);
        }
        if (dalee1==115){
            dialogueSwitch(4, R.string.story12_115);
        }
        //анна
        if (dalee1==116){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_radost);
            }
            dialogueSwitch(1, R.string.story12_116);
        }
        if (dalee1==117){
            dialogueSwitch(1, R.string.story12_117);
        }
        if (dalee1==118){
            dialogueSwitch(0, R.string.story12_118);
        }
        //natali
        if (dalee1==119){
            dialogueSwitch(5, R.string.story12_119);
        }
        if (dalee1==120){
            dialogueSwitch(0, R.string.story12_120);
        }
        if (dalee1==121){
            dialogueSwitch(5, R.string.story12_121);
        }
        if (dalee1==122){
            dialogueSwitch(5, R.string.story12_122);
        }
        //maykl
        if (dalee1==123){
            dialogueSwitch(4, R.string.story12_123);
        }
        //анна
        if (dalee1==124){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_124);
        }
        //natali
        if (dalee1==125){
            dialogueSwitch(5, R.string.story12_125);
        }
        if (dalee1==126){
            dialogueSwitch(5, R.string.story12_126);
        }
        //maykl
        if (dalee1==127){
            dialogueSwitch(4, R.string.story12_127);
        }
        //natali
        if (dalee1==128){
            dialogueSwitch(5, R.string.story12_128);
        }
        //maykl
        if (dalee1==129){
            dialogueSwitch(4, R.string.story12_129);
        }
        //natali
        if (dalee1==130){
            dialogueSwitch(5, R.string.story12_130);
        }
        //maykl
        if (dalee1==131){
            dialogueSwitch(4, R.string.story12_131);
        }
        //анна
        if (dalee1==132){
            dialogueSwitch(1, R.string.story12_132);
        }
        //maykl
        if (dalee1==133){
            dialogueSwitch(4, R.string.story12_133);
        }
        //анна
        if (dalee1==134){
            dialogueSwitch(1, R.string.story12_134);
        }
        //natali
        if (dalee1==135){
            // Step 144 switches Natali to natali_smush, so stepping back from it to 135 restores
            // natali_obich.
            if (movingForward == false){
                characters[5].setImageResource(R.drawable.natali_obich);
            }
            dialogueSwitch(5, R.string.story12_135);
        }
        //анна
        if (dalee1==136){
            dialogueSwitch(1, R.string.story12_136);
        }
        //maykl
        if (dalee1==137){
            dialogueSwitch(4, R.string.story12_137);
        }
        if (dalee1==138){
            dialogueSwitch(4, R.string.story12_138);
        }
        //анна
        if (dalee1==139){
            dialogueSwitch(1, R.string.story12_139);
        }
        //maykl
        if (dalee1==140){
            dialogueSwitch(4, R.string.story12_140);
        }
        if (dalee1==141){
            dialogueSwitch(0, R.string.story12_141);
        }
        //анна
        if (dalee1==142){
            dialogueSwitch(1, R.string.story12_142);
        }
        //natali
        if (dalee1==143){
            dialogueSwitch(0, R.string.story12_143);
        }
        if (dalee1==144){
            // The smush image lasts until step 158, where natali_obich returns. Step 156 restores
            // smush when stepping back from 158.
            characters[5].setImageResource(R.drawable.natali_smush);
            dialogueSwitch(5, R.string.story12_144);
        }
        //анна
        if (dalee1==145){
            dialogueSwitch(1, R.string.story12_145);
        }
        //natali
        if (dalee1==146){
            dialogueSwitch(5, R.string.story12_146);
        }
        //анна
        if (dalee1==147){
            dialogueSwitch(1, R.string.story12_147);
        }
        //natali
        if (dalee1==148){
            dialogueSwitch(5, R.string.story12_148);
        }
        if (dalee1==149){
            dialogueSwitch(5, R.string.story12_149);
        }
        if (dalee1==150){
            dialogueSwitch(5, R.string.story12_150);
        }
        if (dalee1==151){
            dialogueSwitch(5, R.string.story12_151);
        }
        if (dalee1==152){
            dialogueSwitch(5, R.string.story12_152);
        }
        //анна
        if (dalee1==153){
            dialogueSwitch(1, R.string.story12_153);
        }
        //natali
        if (dalee1==154){
            dialogueSwitch(5, R.string.story12_154);
        }
        //анна
        if (dalee1==155){
            dialogueSwitch(1, R.string.story12_155);
        }
        //natali
        if (dalee1==156){
            if (movingForward == false){
                characters[5].setImageResource(R.drawable.natali_smush);
            }
            dialogueSwitch(5, R.string.story12_156);
        }
        //анна
        if (dalee1==157){
            dialogueSwitch(1, R.string.story12_157);
        }
        //natali
        if (dalee1==158){
            characters[5].setImageResource(R.drawable.natali_obich);
            dialogueSwitch(5, R.string.story12_158);
        }
        if (dalee1==159){
            dialogueSwitch(5, R.string.story12_159);
        }
        //анна
        if (dalee1==160){
            dialogueSwitch(1, R.string.story12_160);
        }
        //переход
        if (dalee1==161){
            // The before and after scenes are the same office, so this transition only fades to
            // black and back while moving the counter from 161 to 162.
            showAd = true;
            changeScene(R.drawable.officeanna, R.drawable.officeanna, 0, R.string.tochki); //офис анны, офис анны
        }
        // Same resting-step logic as step 28: backward shows the placeholder, and forward replays
        // the transition from 161.
        if (dalee1==162){
            if (movingForward == false){
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.officeanna, R.drawable.officeanna, 0, R.string.tochki); //офис анны, офис анны
            }
        }
        //в офисе анны
        if (dalee1==163){
            dialogueSwitch(0, R.string.story12_163);
        }
        if (dalee1==164){
            dialogueSwitch(1, R.string.story12_164);
        }
        if (dalee1==165){
            dialogueSwitch(1, R.string.story12_165);
        }
        if (dalee1==166){
            dialogueSwitch(1, R.string.story12_166);
        }
        if (dalee1==167){
            dialogueSwitch(1, R.string.story12_167);
        }
        if (dalee1==168){
            dialogueSwitch(1, R.string.story12_168);
        }
        if (dalee1==169){
            dialogueSwitch(1, R.string.story12_169);
        }
        //natali
        if (dalee1==170){
            dialogueSwitch(5, R.string.story12_170);
        }
        //анна
        if (dalee1==171){
            dialogueSwitch(1, R.string.story12_171);
        }
        //natali
        if (dalee1==172){
            dialogueSwitch(5, R.string.story12_172);
        }
        //анна
        if (dalee1==173){
            dialogueSwitch(1, R.string.story12_173);
        }
        if (dalee1==174){
            dialogueSwitch(1, R.string.story12_174);
        }
        if (dalee1==175){
            dialogueSwitch(1, R.string.story12_175);
        }
        if (dalee1==176){
            dialogueSwitch(1, R.string.story12_176);
        }
        if (dalee1==177){
            dialogueSwitch(1, R.string.story12_177);
        }
        if (dalee1==178){
            dialogueSwitch(1, R.string.story12_178);
        }
        //natali
        if (dalee1==179){
            dialogueSwitch(5, R.string.story12_179);
        }
        if (dalee1==180){
            dialogueSwitch(5, R.string.story12_180);
        }
        //анна
        if (dalee1==181){
            dialogueSwitch(1, R.string.story12_181);
        }
        if (dalee1==182){
            dialogueSwitch(1, R.string.story12_182);
        }
        //natali
        if (dalee1==183){
            dialogueSwitch(5, R.string.story12_183);
        }
        //анна
        if (dalee1==184){
            dialogueSwitch(1, R.string.story12_184);
        }
        //natali
        if (dalee1==185){
            dialogueSwitch(5, R.string.story12_185);
        }
        if (dalee1==186){
            // A second same-office transition. Step 187 is its resting step.
            showAd = true;
            changeScene(R.drawable.officeanna, R.drawable.officeanna, 0, R.string.tochki); //офис анны
        }
        if (dalee1==187){
            if (movingForward == false){
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.officeanna, R.drawable.officeanna, 0, R.string.tochki); //офис анны, офис анны
            }
        }
        if (dalee1==188){
            dialogueSwitch(0, R.string.story12_188);
        }
        //анна
        if (dalee1==189){
            dialogueSwitch(1, R.string.story12_189);
        }
        if (dalee1==190){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_190);
        }
        if (dalee1==191){
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story12_191);
        }
        if (dalee1==192){
            dialogueSwitch(1, R.string.story12_192);
        }
        if (dalee1==193){
            dialogueSwitch(1, R.string.story12_193);
        }
        if (dalee1==194){
            dialogueSwitch(1, R.string.story12_194);
        }
        if (dalee1==195){
            dialogueSwitch(1, R.string.story12_195);
        }
        if (dalee1==196){
            dialogueSwitch(1, R.string.story12_196);
        }
        if (dalee1==197){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_grust);
            }
            dialogueSwitch(1, R.string.story12_197);
        }
        if (dalee1==198){
            characters[1].setImageResource(R.drawable.anna_leto_obich);
            dialogueSwitch(1, R.string.story12_198);
        }
        if (dalee1==199){
            if (movingForward == false){
                characters[1].setImageResource(R.drawable.anna_leto_obich);
            }
            dialogueSwitch(1, R.string.story12_199);
        }
        //переход
        if (dalee1==200){
            // Forward goes from officeanna to lift. Backward from 201 returns to the officeanna
            // background at 200.
            showAd = true;
            changeScene(R.drawable.officeanna, R.drawable.lift, 0, R.string.tochki); //офис анны, лифт
        }
        if (dalee1==201){
            if (movingForward == false){
                dialogueSwitch(0, R.string.tochki);
            } else {
                dalee1--;
                changeScene(R.drawable.officeanna, R.drawable.lift, 0, R.string.tochki); //офис анны, лифт
            }
        }
        //лифт
        if (dalee1==202){
            dialogueSwitch(0, R.string.story12_202);
        }
        if (dalee1==203){
            dialogueSwitch(0, R.string.story12_203);
        }
        if (dalee1==204){
            // On forward entry Anna is set to anna_leto_grust, and no reset restores an earlier
            // image when stepping back out of this scene.
            characters[1].setImageResource(R.drawable.anna_leto_grust);
            dialogueSwitch(1, R.string.story12_204);
        }
        if (dalee1==205){
            dialogueSwitch(1, R.string.story12_205);
        }
        if (dalee1==206){
            dialogueSwitch(1, R.string.story12_206);
        }
        if (dalee1==207){
            dialogueSwitch(0, R.string.story12_207);
        }
        //david
        if (dalee1==208){
            dialogueSwitch(3, R.string.story12_208);
        }
        if (dalee1==209){
            dialogueSwitch(1, R.string.story12_209);
        }
        if (dalee1==210){
            dialogueSwitch(3, R.string.story12_210);
        }
        if (dalee1==211){
            dialogueSwitch(0, R.string.story12_211);
        }
        if (dalee1==212){
            dialogueSwitch(0, R.string.story12_212);
        }
        if (dalee1==213){
            dialogueSwitch(0, R.string.story12_213);
        }
        //david
        if (dalee1==214){
            dialogueSwitch(3, R.string.story12_214);
        }
        if (dalee1==215){
            dialogueSwitch(1, R.string.story12_215);
        }
        if (dalee1==216){
            dialogueSwitch(3, R.string.story12_216);
        }
        if (dalee1==217){
            dialogueSwitch(1, R.string.story12_217);
        }
        if (dalee1==218){
            dialogueSwitch(1, R.string.story12_218);
        }
        if (dalee1==219){
            dialogueSwitch(1, R.string.story12_219);
        }
        if (dalee1==220){
            dialogueSwitch(1, R.string.story12_220);
        }
        //david
        if (dalee1==221){
            dialogueSwitch(3, R.string.story12_221);
        }
        if (dalee1==222){
            dialogueSwitch(1, R.string.story12_222);
        }
        if (dalee1==223){
            dialogueSwitch(1, R.string.story12_223);
        }
        if (dalee1==224){
            dialogueSwitch(1, R.string.story12_224);
        }
        //david
        if (dalee1==225){
            dialogueSwitch(3, R.string.story12_225);
        }
        if (dalee1==226){
            dialogueSwitch(1, R.string.story12_226);
        }
        if (dalee1==227){
            dialogueSwitch(1, R.string.story12_227);
        }
        //david
        if (dalee1==228){
            dialogueSwitch(3, R.string.story12_228);
        }
        if (dalee1==229){
            dialogueSwitch(1, R.string.story12_229);
        }
        //david
        if (dalee1==230){
            dialogueSwitch(3, R.string.story12_230);
        }
        if (dalee1==231){
            dialogueSwitch(1, R.string.story12_231);
        }
        //david
        if (dalee1==232){
            dialogueSwitch(3, R.string.story12_232);
        }
        if (dalee1==233){
            dialogueSwitch(3, R.string.story12_233);
        }
        if (dalee1==234){
            dialogueSwitch(3, R.string.story12_234);
        }
        if (dalee1==235){
            dialogueSwitch(3, R.string.story12_235);
        }
        if (dalee1==236){
            dialogueSwitch(3, R.string.story12_236);
        }
        //анна
        if (dalee1==237){
            dialogueSwitch(1, R.string.story12_237);
        }
        //david
        if (dalee1==238){
            dialogueSwitch(3, R.string.story12_238);
        }
        if (dalee1==239){
            dialogueSwitch(3, R.string.story12_239);
        }
        if (dalee1==240){
            dialogueSwitch(3, R.string.story12_240);
        }
        //david
        if (dalee1==241){
            dialogueSwitch(3, R.string.story12_241);
        }
        if (dalee1==242){
            dialogueSwitch(3, R.string.story12_242);
        }
        if (dalee1==243){
            dialogueSwitch(3, R.string.story12_243);
        }
        //анна
        if (dalee1==244){
            dialogueSwitch(1, R.string.story12_244);
        }
        //david
        if (dalee1==245){
            dialogueSwitch(3, R.string.story12_245);
        }
        if (dalee1==246){
            dialogueSwitch(3, R.string.story12_246);
        }
        if (dalee1==247){
            dialogueSwitch(3, R.string.story12_247);
        }
        if (dalee1==248){
            dialogueSwitch(3, R.string.story12_248);
        }
        if (dalee1==249){
            dialogueSwitch(1, R.string.story12_249);
        }
        //david
        if (dalee1==250){
            dialogueSwitch(3, R.string.story12_250);
        }
        if (dalee1==251){
            dialogueSwitch(1, R.string.story12_251);
        }
        //david
        if (dalee1==252){
            dialogueSwitch(3, R.string.story12_252);
        }
        if (dalee1==253){
            dialogueSwitch(3, R.string.story12_253);
        }
        if (dalee1==254){
            dialogueSwitch(3, R.string.story12_254);
        }
        if (dalee1==255){
            dialogueSwitch(3, R.string.story12_255);
        }
        if (dalee1==256){
            dialogueSwitch(3, R.string.story12_256);
        }
        if (dalee1==257){
            dialogueSwitch(3, R.string.story12_257);
        }
        if (dalee1==258){
            dialogueSwitch(3, R.string.story12_258);
        }
        //прощать или нет
        if (dalee1==259){
            // Clears the curtain text before the choice so that no stale caption sits under the
            // answer buttons.
            chernotaTxt.setText(R.string.empty);
            // Enters choice mode with Anna's portrait and the two answers faded in. Taps and
            // normal back are disabled, while back to 258 stays possible through viborBackAllowed.
            otklEkran(1, R.string.story12_259_anna_vibor1, R.string.story12_259_anna_vibor2);
            // The listeners are attached after 1 s, so the buttons cannot be pressed while they
            // fade in. If the player left step 259 backward within that second, vklEkran has
            // already cleared viborBackAllowed and the task attaches nothing. Each visit to 259
            // schedules a new task on the same timer.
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
                                    // Choosing moves straight to 260 and records the answer, then
                                    // vklEkran restores tap mode and makes the buttons unclickable
                                    // again. backAllowed stays false from otklEkran, so back at
                                    // 260 only vibrates and the answer cannot be undone there.
                                    dalee1++;
                                    vibor1 = 1;
                                    if (dalee1 == 260){
                                        //anna
                                        vklEkran();
                                        characters[1].setImageResource(R.drawable.anna_leto_grust);
                                        dialogueSwitch(1, R.string.story12_260_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Mirrors the first button with answer 2 and the neutral
                                    // image.
                                    dalee1++;
                                    vibor1 = 2;
                                    if (dalee1 == 260){
                                        //anna
                                        vklEkran();
                                        characters[1].setImageResource(R.drawable.anna_leto_obich);
                                        dialogueSwitch(1, R.string.story12_260_2);
                                    }
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        //анна после выбора
        if (dalee1==260 && vibor1==1) {
            vklEkran();
            dialogueSwitch(1, R.string.story12_260_1);
        }
        if (dalee1==260 && vibor1==2) {
            vklEkran();
            dialogueSwitch(1, R.string.story12_260_2);
        }
        // Back is re-enabled from 261 onward. It can reach 260, but no further.
        if (dalee1==261 && vibor1==1){
            backAllowed=true;
            dialogueSwitch(1, R.string.story12_261_1);
        }
        // Steps 261 to 263 differ by answer. From 264 on, both paths share the same lines.
        if (dalee1==262 && vibor1==1){
            dialogueSwitch(3, R.string.story12_262_1);
        }
        if (dalee1==263 && vibor1==1){
            dialogueSwitch(3, R.string.story12_263_1);
        }
        if (dalee1==261 && vibor1==2){
            backAllowed=true;
            dialogueSwitch(1, R.string.story12_261_2);
        }
        if (dalee1==262 && vibor1==2){
            dialogueSwitch(1, R.string.story12_262_2);
        }
        if (dalee1==263 && vibor1==2){
            dialogueSwitch(3, R.string.story12_263_2);
        }
        if (dalee1==264){
            dialogueSwitch(0, R.string.story12_264);
        }
        if (dalee1==265){
            dialogueSwitch(3, R.string.story12_265);
        }
        if (dalee1==266){
            dialogueSwitch(1, R.string.story12_266);
        }
        // Final step. lvlCompleted becomes 12 unless a later chapter is already recorded: a stored
        // 11 becomes 12, while a stored 15 stays 15. The answer is saved only if none was
        // recorded, so replays keep the first choice. vibor1 is 1 or 2 here, because 260 can be
        // reached from 259 only through the answer buttons.
        if (dalee1==267){
            if (lvlCompleted<=12){
                lvlCompleted = 12;
                editor.putInt("lvlCompleted", 12);
                editor.apply();
            }
            if (davidVernutOtnosheniya==0) {
                davidVernutOtnosheniya = vibor1;
                editor.putInt("davidVernutOtnosheniya", vibor1);
                editor.apply();
            }
            // After this call every input except the end and menu buttons is disabled.
            konecGlavi(R.string.story12_konec); //конец
        }
    }

    /**
     * Shows one line for speaker index charNum, which must be 0 to 5 or the array lookups throw.
     * The speaker's portrait fades in and every other portrait fades out over 400 ms, so exactly
     * one character stays visible.
     */
    private void dialogueSwitch(int charNum, int stringPath){
        imya.setText(characterNames[charNum]);
        for (int i = 0; i < characters.length; i++) {
            if (i != charNum) {
                characters[i].animate().alpha(0f).setDuration(400);
            } else {
                characters[charNum].animate().alpha(1f).setDuration(400);
            }
        }
        razgovor.setText(stringPath);
        // Fades out a black caption that chernotaTxtChange put up, once. Clearing chernotaOn keeps
        // later lines from restarting the fade.
        if (chernotaTxt.getAlpha()!=0 && chernotaOn==true){
            chernotaOn = false;
            chernotaTxt.animate().alpha(0f).setDuration(1000);
        }
    }

    /**
     * Puts up a full-screen caption. The fade-in runs only if the caption is not already fully
     * opaque, and chernotaOn marks it for removal by the next dialogueSwitch.
     */
    private void chernotaTxtChange(int chernotaStringPath) {
        chernotaOn = true;
        if (chernotaTxt.getAlpha()!=1) {
            chernotaTxt.animate().alpha(1f).setDuration(1000);
        }
        chernotaTxt.setText(chernotaStringPath);
    }

    /**
     * Switches from tap mode to answer mode. It shows one portrait and hides the name and text, so
     * the two answer buttons replace the dialogue box. It turns off taps and normal back and
     * enables choice-back. The listeners are attached separately, later.
     */
    public void otklEkran(int appearChar, int otvet1txt, int otvet2txt) {
        for (int i = 0; i < characters.length; i++) {
            if (i != appearChar) {
                characters[i].animate().alpha(0f).setDuration(400);
            } else {
                characters[appearChar].animate().alpha(1f).setDuration(400);
            }
        }
        // backAllowed is turned off here and restored only at step 261 or by a backward vklEkran
        // from 259. This keeps the player from re-entering the choice from behind.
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
     * Returns from answer mode to tap mode. Going forward, it just ends the choice. Going
     * backward, backAllowed ends true only when the buttons were still offered, as when leaving
     * 259 for 258, and false when replaying 260, which stops the choice being reached again from
     * behind.
     */
    public void vklEkran() {
        if (movingForward){   //выбор включен, вперед
            viborBackAllowed = false;
        } else {   //выбор включен, назад
            backAllowed = true;
            if (viborBackAllowed==false){
                backAllowed = false;
            }
            viborBackAllowed = false;
        }
        otvet1.animate().alpha(0f).setDuration(500);
        otvet2.animate().alpha(0f).setDuration(500);
        // The buttons become unclickable even though they are faded out, so a tap where they sit
        // does nothing until the next visit to 259 reattaches their listeners.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1f).setDuration(500);
        imya.animate().alpha(1f).setDuration(500);
        clickable = true;
    }

    /**
     * Stores the mode in Particle1's static drawMode only when it differs, and always sets
     * Particle1.firstGeneration. These are static fields, so the values are shared outside this
     * activity.
     */
    private void changeBackAnim(int animMode){
        if (Particle1.drawMode != animMode){
            Particle1.drawMode = animMode;
        }
        Particle1.firstGeneration = true;
    }

    /**
     * Runs a 2.5 s scene change. From 0 to 1000 ms the curtain fades in and input is off. At 1000
     * ms, with the screen black, the counter advances if moving forward, the background and
     * animation mode are swapped, a line is shown and an ad may appear. At 1500 ms the curtain
     * fades out over 1 s and taps are allowed again.
     */
    private void changeScene(final int beforeScene, final int afterScene, final int charNumber, final int stringPathNum){
        final int scene;
        if (movingForward == false){
            scene = beforeScene;
        } else {
            scene = afterScene;
        }
        // Maps the chosen background to an animation mode. appartment gives 1, office1day and
        // cafeoffice give 2, krisha and office1night give 3, and the group including lift and
        // officeanna gives 4. Any other drawable gives 0. In this chapter every call passes lift
        // or officeanna, so the mode is always 4.
        int i = 0;
        if (scene == R.drawable.appartment){
            i = 1;
        } else if (scene == R.drawable.office1day || scene == R.drawable.cafeoffice){
            i = 2;
        } else if (scene == R.drawable.krisha || scene == R.drawable.office1night){
            i = 3;
        } else if (scene == R.drawable.fastfood || scene == R.drawable.sklad || scene == R.drawable.lift || scene == R.drawable.conferenceroom || scene == R.drawable.officeanna){
            i = 4;
        }
        final int sceneAnimNum = i;
        // The curtain is the same view as the black caption, which is why its text is cleared
        // before transitions.
        chernotaTxt.animate().alpha(1f).setDuration(1000);
        clickable=false;
        // Cancels choice-back so the back arrow is ignored for the whole fade.
        viborBackAllowed = false;
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only forward moves the counter. Forward from 27 ends at 28, while
                        // backward stays at 27 and shows the before scene.
                        if (movingForward) {
                            dalee1++;
                        }
                        dialogueSwitch(charNumber, stringPathNum);
                        background.setBackgroundResource(scene);
                        changeBackAnim(sceneAnimNum);
                        if (adoffbuy != 1) {
                            // show5secAd checks showAd itself, so a backward transition shows an
                            // ad only if a flag armed earlier is still set.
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
                        chernotaTxt.animate().alpha(0f).setDuration(1000);
                        // Taps come back as the fade-out starts, 500 ms after the swap, so the
                        // player can continue while the curtain is still clearing.
                        clickable = true;
                    }
                });
            }
        }, 1500);
    }

    /**
     * Ends the chapter. It disables taps, both kinds of back and the back arrow itself, then fades
     * in the end panel with the given text. From here only the menu buttons act.
     */
    private void konecGlavi (int endTxtNum) {
        clickable=false;
        viborBackAllowed = false;
        backAllowed = false;
        txtBack.setClickable(false);
        textEndChapter.setText(endTxtNum);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1f).setDuration(1000);
    }

    /**
     * The system bars can reappear when the window loses focus, so they are hidden again on every
     * focus regain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Immersive sticky full screen: the status and navigation bars stay hidden, and a swipe shows
     * them only briefly.
     */
    private void hideSystemUI() {
        View rootView = getWindow().getDecorView();
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows the interstitial armed by showAd. For "ru" it shows the Yandex ad only when one has
     * finished loading. Otherwise it shows the Google ad if one is held. In either case nothing
     * happens when showAd is false.
     */
    private void show5secAd(){
        if (locale.getLanguage().equals("ru")){
            if (yandexAdLoaded == true && showAd == true){
                mInterstitialAdYan.show();
            }
            // This log line runs whether or not an ad was actually shown.
            Log.d("TAG", "show5secAd: yandex");
        } else {
            if (showAd == true) {
                if (mInterstitialAd != null) {
                    // The callback is set before show. Dismissal clears showAd and requests a
                    // fresh ad, so one can be ready by the next transition.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (adoffbuy != 1) {
                                loadAd5sec();
                            }
                            showAd = false;
                        }
                    });
                    mInterstitialAd.show(this);
                }
            }
        }
    }

    /**
     * Requests a Google interstitial asynchronously. Success stores it in mInterstitialAd; failure
     * sets the field to null, which makes show5secAd skip showing.
     */
    private void loadAd5sec(){
        com.google.android.gms.ads.AdRequest adRequest5sec = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest5sec, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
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
     * Opens the Urovni activity and finishes this one, so the menu buttons, the end button and
     * system back all leave the chapter. Progress inside the chapter is not kept.
     */
    private void nazad(){
        Intent intent = new Intent(this, Urovni.class);
        startActivity(intent);
        finish();
    }

    /**
     * Creates a new Yandex interstitial on every call and starts loading it, with the listener set
     * right after loadAd. Both the shown and dismissed events clear the flags and call this method
     * again, so a fresh instance replaces the one just used.
     */
    private void loadYandexAd(){
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(Story12.this);
        mInterstitialAdYan.setAdUnitId("R-M-XXXXXXX-X");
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
                // Marking the ad as not loaded before reloading stops show5secAd from showing the
                // spent instance again while the new one loads.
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

    /**
     * Cancels all four timers so that no pending task touches views or schedules more work after
     * the activity is gone.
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
     * System back leaves to the menu through nazad instead of stepping back in the story.
     */
    @Override
    public void onBackPressed() {
        nazad();
    }
}
