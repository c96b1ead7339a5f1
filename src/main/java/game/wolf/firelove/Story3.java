/*
 * Runs one chapter of a branching dialogue scene as an Android activity. The step counter dalee1
 * selects what changeStory puts on screen: taps on clickscreen move it forward and txtBack moves
 * it back. Most steps call dialogueSwitch to show one portrait with one line. Other steps put text
 * on the chernotaTxt view, open a two-button choice through otklEkran/vklEkran that fills vibor1
 * to vibor4, or run changeScene, a timed background swap that may show an interstitial ad. The
 * shared flags clickable, backAllowed, viborBackAllowed and movingForward decide which input
 * counts. The last step saves progress and choices, then shows the chapter end.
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
 * Nothing is read from savedInstanceState, so a recreated activity starts again at step 0. dalee1
 * and the vibor fields live only in memory until step 275 writes the choices out.
 */
public class Story3 extends AppCompatActivity {
    /**
     * Current step, from 0 up to 275. changeStory compares it against fixed numbers, so inserting
     * a step means shifting every later comparison, plus the 51/52/57/58 jumps in the touch and
     * back handlers.
     */
    int dalee1=0;
    /**
     * Answers to the four choices at steps 17, 136, 172 and 270. Each holds 0 before its choice, 1
     * after otvet1 and 2 after otvet2. vibor1 also picks which copy of steps 18 onward changeStory
     * draws: branch 1 ends at 51, branch 2 at 57.
     */
    int vibor1=0;
    int vibor2=0;
    int vibor3=0;
    int vibor4=0;
    ImageView empty,anna,eva,david,maykl,txtBack;
    /**
     * Built while the view fields are still null, so every entry starts null. onCreate fills
     * entries 0 to 4 from the layout before any step reads them. The index order must match
     * characterNames.
     */
    ImageView[] characters={empty,anna,eva,david,maykl};
    /**
     * Name label text for each index of characters. Index 0 pairs with the empty view, so
     * dialogueSwitch(0, ...) hides all four portraits while still setting a label.
     */
    int[] characterNames={R.string.tochki,R.string.anna,R.string.eva,R.string.david,R.string.maykl};
    TextView razgovor,imya,chernotaTxt,textEndChapter,vmenuEndButton;
    Locale locale;
    /**
     * saveInt ("Save") holds chapter progress and the stored choices; saveIntForAdOff ("SaveAds")
     * holds only adoffbuy.
     */
    SharedPreferences saveInt,saveIntForAdOff;
    RelativeLayout chapterEndLayout,background;
    View clickscreen;
    Button nazad,otvet1,otvet2;
    /**
     * adoffbuy equal to 1 turns off both ad loading and ad showing. lvlCompleted is read once from
     * saveInt and is only raised at the last step.
     */
    int adoffbuy,lvlCompleted;
    /**
     * Armed at each scene-change step. It is cleared when an ad is shown or dismissed, so an ad is
     * offered only after a scene change has set it again.
     */
    boolean showAd =false;
    final AdRequest adRequestYan = new AdRequest.Builder().build();
    /**
     * movingForward records the direction of the last navigation; changeStory and changeScene read
     * it. clickable gates taps and ordinary back. viborBackAllowed is true while choice buttons
     * are up and lets back leave the choice. backAllowed false blocks ordinary back. chernotaOn
     * marks text put up by chernotaTxtChange, so the next dialogueSwitch fades it once.
     */
    boolean yandexAdLoaded,movingForward =true,clickable = true,viborBackAllowed=false,backAllowed=true,chernotaOn=false;
    private InterstitialAd mInterstitialAd;
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;
    /**
     * The two phases of changeScene: the short timer swaps the scene at 1000 ms and the long timer
     * fades chernotaTxt out at 1500 ms. Both are cancelled in onDestroy.
     */
    Timer chernotaTimerLong = new Timer();
    Timer chernotaTimerShort = new Timer();
    private Handler handler = new Handler();
    private View particle1;
    /**
     * Integer division gives 1000 / 60 = 16 ms, so the redraw task fires about 62 times a second
     * rather than exactly 60.
     */
    private static final long TIMER_INTERVAL = 1000 / 60;

    SharedPreferences.Editor editor;
    /**
     * Choices saved from an earlier completion of this chapter. Step 275 overwrites them only
     * while all four are still 0, so the first finished run's answers stay stored.
     */
    int obratitsaZaPomoshyuDM,mayklRabotaIliVneRaboti,davidMojetbitIliRabotay,DensDavidIliMaykl;
    Vibrator vbr;
    /**
     * Delays attaching the answer listeners by 1000 ms after each choice opens. timer drives the
     * particle redraw.
     */
    Timer otvetiClickable = new Timer();
    Timer timer;

    /**
     * Sets up views and handlers, starts the redraw loop, loads an ad unless adoffbuy is 1, and
     * reads saved progress. It then shows step 0 directly, because changeStory only runs after
     * input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story3);
        nazad = findViewById(R.id.nazadvmenu);
        nazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { nazad();
            }
        });
        vmenuEndButton = findViewById(R.id.vmenuEndButton);
        vmenuEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {nazad(); }
        });
        // Goes fullscreen and hides the navigation bar. onWindowFocusChanged repeats this whenever
        // focus returns.
        hideSystemUI();
        timer = new Timer();
        particle1 = findViewById(R.id.particle1);
        // TimerTask runs on the timer's own thread, so the invalidations are posted to the
        // main-thread handler. Each invalidate requests another draw of clickscreen and particle1
        // every 16 ms, starting at once.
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
        // Uses the first locale of the system configuration, not the app's own. A language of "ru"
        // selects the Yandex interstitial here and in show5secAd; any other language selects
        // AdMob.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        vbr = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The default of 0 means ads are on; only the stored value 1 skips loading.
        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);
        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        if(adoffbuy!=1){
            if (locale.getLanguage().equals("ru")) loadYandexAd();
            else loadAd5sec();}
        if(adoffbuy!=1){
            if (locale.getLanguage().equals("ru")) loadYandexAd();
            else loadAd5sec();}
        // The editor is kept for step 275, which writes lvlCompleted and the four choices through
        // it with apply.
        saveInt = getSharedPreferences("Save",MODE_PRIVATE);
        editor = saveInt.edit();
        lvlCompleted = saveInt.getInt("lvlCompleted",0);
        obratitsaZaPomoshyuDM = saveInt.getInt("obratitsaZaPomoshyuDM",0);
        mayklRabotaIliVneRaboti = saveInt.getInt("mayklRabotaIliVneRaboti",0);
        davidMojetbitIliRabotay = saveInt.getInt("davidMojetbitIliRabotay",0);
        DensDavidIliMaykl = saveInt.getInt("DensDavidIliMaykl",0);

        clickscreen=findViewById(R.id.clickscreen);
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
        otvet1 = findViewById(R.id.otvet1);
        otvet2 = findViewById(R.id.otvet2);
        // The answer buttons start unclickable. setOnClickListener in the choice timers makes a
        // View clickable again, and vklEkran switches that off after an answer.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        txtBack = findViewById(R.id.txtBack);
        // Back button for dialogue steps. It moves dalee1 down by one and redraws, with extra
        // handling for the branch gap and for leaving an open choice.
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is honoured in two cases: ordinary dialogue with taps enabled and
                // backAllowed, or an open choice. Otherwise it vibrates for 250 ms only when
                // backAllowed is false. During a scene change clickable is false while backAllowed
                // may be true, so the tap is simply ignored.
                if ((clickable&&backAllowed)||viborBackAllowed) {
                movingForward = false;
                dalee1 -= 1;
                // Branch 1 has no steps 52 to 57. Going back from the shared step 58 gives 57,
                // which is bumped to 51, the last step of branch 1.
                if (dalee1 == 57&& vibor1 == 1) dalee1 = 51;
                // Backing out of an open choice hides the buttons and re-enables taps. With
                // movingForward false and viborBackAllowed still true, vklEkran leaves backAllowed
                // true, so the player can keep going back.
                if (viborBackAllowed) { vklEkran(); };
                // Clamps at the first step: back at step 0 gives -1, which becomes 0 and redraws
                // step 0.
                if (dalee1 < 0) dalee1 = 0;
                changeStory();}
                else if (!backAllowed) vbr.vibrate(250);
                Log.d("TAG",dalee1 + " " + clickable + " "+ backAllowed+ " " + viborBackAllowed);
            }
        });
        // Every touch event reaching clickscreen while clickable is true advances one step. Taps
        // are ignored while a choice is open, during a scene change, and after the chapter end.
        clickscreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (clickable) {
                movingForward =true;
                dalee1+=1;
                // Forward mirror of the back jump: branch 1 reaching 51 + 1 = 52 goes straight to
                // 58, where both branches meet.
                if (dalee1 == 52&& vibor1 == 1) dalee1 = 58;
                changeStory(); }
                Log.d("TAG2",dalee1 + " " + clickable + " "+ backAllowed + " " + viborBackAllowed) ;
                return false;
            }
        });
        // Step 0 text and particle mode 2 are set up front. Mode 2 is the same value changeScene
        // uses for the office1day and cafeoffice backgrounds.
        chernotaTxtChange(R.string.story3_black_0);
        changeBackAnim(2);
    }
    /**
     * Each step is a separate if rather than else-if, so the whole list is scanned on every call.
     * Blocks that change dalee1 only move it to a value whose block is already past or cannot
     * match. For example, step 35 lowers it to 34, and the only later test for 34 needs vibor1 ==
     * 2 and sits before 35's own branch-2 block.
     */
    private void changeStory(){

         // Reached only by backing down to 0. Step 0 shows text on chernotaTxt instead of a
         // dialogue line.
         if(dalee1==0){
         chernotaTxtChange(R.string.story3_black_0);
         }
         if(dalee1==1){
         dialogueSwitch(0, R.string.story3_1_raskaz);
         }
         if(dalee1==2){
         dialogueSwitch(1, R.string.story3_2_anna);
         }
         if(dalee1==3){
         dialogueSwitch(1, R.string.story3_3_anna);
         }
         if(dalee1==4){
         dialogueSwitch(1, R.string.story3_4_anna);
         }
         if(dalee1==5){
         dialogueSwitch(1, R.string.story3_5_anna);
         }
         if(dalee1==6){
         dialogueSwitch(1, R.string.story3_6_anna);
         }
         if(dalee1==7){
         dialogueSwitch(1, R.string.story3_7_anna);
         }
         if(dalee1==8){
         dialogueSwitch(1, R.string.story3_8_anna);
         }
         if(dalee1==9){
         dialogueSwitch(1, R.string.story3_9_anna);
         }
         if(dalee1==10){
         dialogueSwitch(1, R.string.story3_10_anna);
         }
         if(dalee1==11){
         dialogueSwitch(1, R.string.story3_11_anna);
         }
         if(dalee1==12){
         dialogueSwitch(1, R.string.story3_12_anna);
         }
         if(dalee1==13){
         dialogueSwitch(1, R.string.story3_13_anna);
         }
         if(dalee1==14){
         dialogueSwitch(1, R.string.story3_14_anna);
         }
         if(dalee1==15){
         dialogueSwitch(1, R.string.story3_15_anna);
         }
         if(dalee1==16){
         dialogueSwitch(1, R.string.story3_16_anna);
         }
         if(dalee1==17){
         // Clears the step 0 text still held by chernotaTxt. Later fade-ins of that view, such as
         // the scene change at 34, then show it empty.
         chernotaTxt.setText(R.string.empty);
         // First choice: hides the dialogue, shows both answers, and sets backAllowed false and
         // viborBackAllowed true. The listeners are attached only after 1000 ms, so no answer can
         // be picked in the first second.
         otklEkran(1, R.string.story3_17_anna_vibor1,R.string.story3_17_anna_vibor2);
             otvetiClickable.schedule(new TimerTask() {
                 @Override
                 public void run() {
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             // If back left the choice within that second, vklEkran has already
                             // cleared viborBackAllowed. The task then attaches nothing, and the
                             // old buttons stay unclickable.
                             if (!viborBackAllowed) return;
                             otvet1.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     // The answer advances to 18 and draws the reply itself
                                     // without calling changeStory. The dalee1 == 18 check means
                                     // the reply is drawn only when the tap happens at step 17.
                                     dalee1+=1;
                                     vibor1=1;
                                     // vklEkran runs here with movingForward still true from the
                                     // last tap. It only clears viborBackAllowed, so backAllowed
                                     // stays false from otklEkran.
                                     if(dalee1==18) {
                                         vklEkran();
                                         dialogueSwitch(1, R.string.story3_18_anna_1);
                                     }
                                 }
                             });
                             otvet2.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     dalee1+=1;
                                     vibor1=2;
                                     if(dalee1==18) {
                                         vklEkran();
                                         dialogueSwitch(1, R.string.story3_18_anna_2);
                                     }

                                 }
                             });
                         }
                     });
                 }
             },1000);

         }
         // changeStory reaches step 18 only by going back from 19. With movingForward false and
         // viborBackAllowed already false, vklEkran sets backAllowed false, so a further back
         // press vibrates instead of reopening the answered choice.
         if(dalee1==18 && vibor1 == 1){
         vklEkran();
         dialogueSwitch(1, R.string.story3_18_anna_1);
         }
         if(dalee1==18 && vibor1 == 2){
         vklEkran();
         dialogueSwitch(1, R.string.story3_18_anna_2);
         }
         if(dalee1==19 && vibor1 == 1){
         // First step after the choice reply that re-enables back. It was cleared by otklEkran and
         // kept off through step 18.
         backAllowed=true;
         dialogueSwitch(0, R.string.story3_19_raskaz_1);
         }
         if(dalee1==20 && vibor1 == 1){
         dialogueSwitch(0, R.string.story3_20_raskaz_1);
         }
         if(dalee1==21 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_21_anna_1);
         }
         if(dalee1==22 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_22_anna_1);
         }
         if(dalee1==23 && vibor1 == 1){
         // characters[3] changes image before dialogueSwitch fades it in. The same view is reused
         // for every expression of that portrait.
         characters[3].setImageResource(R.drawable.david_radost);
         dialogueSwitch(3, R.string.story3_23_david_1);
         }
         if(dalee1==24 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_24_anna_1);
         }
         if(dalee1==25 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_25_anna_1);
         }
         if(dalee1==26 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_26_anna_1);
         }
         if(dalee1==27 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_27_anna_1);
         }
         if(dalee1==28 && vibor1 == 1){
         characters[3].setImageResource(R.drawable.david_obich);
         dialogueSwitch(3, R.string.story3_28_david_1);
         }
         if(dalee1==29 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_29_anna_1);
         }
         if(dalee1==30 && vibor1 == 1){
         characters[3].setImageResource(R.drawable.david_radost);
         dialogueSwitch(3, R.string.story3_30_david_1);
         }
         if(dalee1==31 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_31_anna_1);
         }
         if(dalee1==32 && vibor1 == 1){
         characters[3].setImageResource(R.drawable.david_smush);
         dialogueSwitch(3, R.string.story3_32_david_1);
         }
         if(dalee1==33 && vibor1 == 1){
         dialogueSwitch(0, R.string.story3_33_raskaz_1);
         }
         // First scene change of branch 1. showAd is armed on every arrival at 34, forward or
         // back, because changeScene offers the ad in both directions.
         if (dalee1 == 34 && vibor1 == 1) {
         showAd=true;
         changeScene(R.drawable.office1day,R.drawable.conferenceroom,0,R.string.tochki);
         }
         // Step 35 is the blank line shown after the scene swap, which is where changeScene's
         // short timer leaves dalee1. Going back from 36 just shows it. Arriving forward means a
         // back pass left the old scene at 34, so dalee1 drops to 34 and the swap is replayed,
         // ending at 35 again after 1000 ms.
         if (dalee1 == 35 && vibor1 == 1) {
         if(!movingForward) dialogueSwitch(0,R.string.tochki);
         else {dalee1-=1; changeScene(R.drawable.office1day,R.drawable.conferenceroom,0,R.string.tochki);}
         }
         if(dalee1==36 && vibor1 == 1){
         dialogueSwitch(0, R.string.story3_36_raskaz_1);
         }
         if(dalee1==37 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_37_anna_1);
         }
         if(dalee1==38 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_38_anna_1);
         }
         if(dalee1==39 && vibor1 == 1){
         dialogueSwitch(0, R.string.story3_39_raskaz_1);
         }
         if(dalee1==40 && vibor1 == 1){
         dialogueSwitch(0, R.string.story3_40_raskaz_1);
         }
         if(dalee1==41 && vibor1 == 1){
         // Only when going back: step 42 switches characters[1] to anna_radost, so returning to 41
         // puts anna_obich back.
         if(!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
         dialogueSwitch(4, R.string.story3_41_maykl_1);
         }
         if(dalee1==42 && vibor1 == 1){
         characters[1].setImageResource(R.drawable.anna_radost);
         dialogueSwitch(1, R.string.story3_42_anna_1);
         }
         if(dalee1==43 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_43_anna_1);
         }
         if(dalee1==44 && vibor1 == 1){
         dialogueSwitch(4, R.string.story3_44_maykl_1);
         }
         if(dalee1==45 && vibor1 == 1){
         dialogueSwitch(4, R.string.story3_45_maykl_1);
         }
         if(dalee1==46 && vibor1 == 1){
         dialogueSwitch(1, R.string.story3_46_anna_1);
         }
         if(dalee1==47 && vibor1 == 1){
         dialogueSwitch(4, R.string.story3_47_maykl_1);
         }
         if(dalee1==48 && vibor1 == 1){
         // Going back from 50, which set anna_obich, through the portrait-free step 49 restores
         // the anna_radost that step 42 set on the way forward.
         if(!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
             dialogueSwitch(4, R.string.story3_48_maykl_1);
         }
         if(dalee1==49 && vibor1 == 1){
         dialogueSwitch(0, R.string.story3_49_raskaz_1);
         }
         if(dalee1==50 && vibor1 == 1){
         characters[1].setImageResource(R.drawable.anna_obich);
             dialogueSwitch(1, R.string.story3_50_anna_1);
         }
         if(dalee1==51 && vibor1 == 1){
         dialogueSwitch(4, R.string.story3_51_maykl_1);
         }
        // Start of branch 2, the copy of steps 19 onward drawn when otvet2 was picked at step 17.
        // As in branch 1, this is where back is re-enabled.
        if(dalee1==19 && vibor1 == 2){
        backAllowed=true;
        dialogueSwitch(0, R.string.story3_19_raskaz_2);
        }
        if(dalee1==20 && vibor1 == 2){
        dialogueSwitch(0, R.string.story3_20_raskaz_2);
        }
        if(dalee1==21 && vibor1 == 2){
        dialogueSwitch(1, R.string.story3_21_anna_2);
        }
        if(dalee1==22 && vibor1 == 2){
        dialogueSwitch(4, R.string.story3_22_maykl_2);
        }
        if(dalee1==23 && vibor1 == 2){
            // Going back from 24, which sets anna_radost, restores anna_obich for this line.
            if(!movingForward)  characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story3_23_anna_2);
        }
        if(dalee1==24 && vibor1 == 2){
        characters[1].setImageResource(R.drawable.anna_radost);
        dialogueSwitch(1, R.string.story3_24_anna_2);
        }
        if(dalee1==25 && vibor1 == 2){
        dialogueSwitch(4, R.string.story3_25_maykl_2);
        }
        if(dalee1==26 && vibor1 == 2){
        dialogueSwitch(4, R.string.story3_26_maykl_2);
        }
        if(dalee1==27 && vibor1 == 2){
        dialogueSwitch(4, R.string.story3_27_maykl_2);
        }
        if(dalee1==28 && vibor1 == 2){
        // anna_grust stays on characters[1] until step 41. Step 39 sets it again when stepping
        // back from there.
        characters[1].setImageResource(R.drawable.anna_grust);
        dialogueSwitch(1, R.string.story3_28_anna_2);
        }
        if(dalee1==29 && vibor1 == 2){
        dialogueSwitch(1, R.string.story3_29_anna_2);
        }
        if(dalee1==30 && vibor1 == 2){
        dialogueSwitch(0, R.string.story3_30_raskaz_2);
        }
        if(dalee1==31 && vibor1 == 2){
        dialogueSwitch(4, R.string.story3_31_maykl_2);
        }
        if(dalee1==32 && vibor1 == 2){
            dialogueSwitch(4, R.string.story3_32_maykl_2);
        }
        if(dalee1==33 && vibor1 == 2){
        dialogueSwitch(4, R.string.story3_33_maykl_2);
        }
        // Same scene change as branch 1's step 34, using the same backgrounds, so both branches
        // continue in conferenceroom.
        if (dalee1 == 34 && vibor1 == 2) {
            showAd=true;
            changeScene(R.drawable.office1day,R.drawable.conferenceroom,0,R.string.tochki);
        }
        // Branch 2 copy of the step 35 handling: a blank line on the way back, a replayed swap on
        // the way forward.
        if (dalee1 == 35 && vibor1 == 2) {
            if(!movingForward) dialogueSwitch(0,R.string.tochki);
            else {dalee1-=1; changeScene(R.drawable.office1day,R.drawable.conferenceroom,0,R.string.tochki);}
        }
        if(dalee1==36 && vibor1 == 2){
        dialogueSwitch(0, R.string.story3_36_raskaz_2);
        }
        if(dalee1==37 && vibor1 == 2){
        dialogueSwitch(1, R.string.story3_37_anna_2);
        }
        if(dalee1==38 && vibor1 == 2){
        dialogueSwitch(1, R.string.story3_38_anna_2);
        }
        if(dalee1==39 && vibor1 == 2){
            if(!movingForward) characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story3_39_anna_2);
        }
        if(dalee1==40 && vibor1 == 2){
        dialogueSwitch(0, R.string.story3_40_raskaz_2);
        }
        if(dalee1==41 && vibor1 == 2){
        characters[1].setImageResource(R.drawable.anna_obich);
        dialogueSwitch(1, R.string.story3_41_anna_2);
        }
        if(dalee1==42 && vibor1 == 2){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story3_42_david_2);
        }
        if(dalee1==43 && vibor1 == 2){
            // Undoes, on the way back, the anna_radost set at step 46.
            if(!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story3_43_anna_2);
        }
        if(dalee1==44 && vibor1 == 2){
            if(!movingForward)  characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story3_44_david_2);
        }
        if(dalee1==45 && vibor1 == 2){
        characters[3].setImageResource(R.drawable.david_smush);
        dialogueSwitch(3, R.string.story3_45_david_2);
        }
        if(dalee1==46 && vibor1 == 2){
          characters[1].setImageResource(R.drawable.anna_radost);
          dialogueSwitch(1, R.string.story3_46_anna_2);
        }
        if(dalee1==47 && vibor1 == 2){
            dialogueSwitch(1, R.string.story3_47_anna_2);
        }
        if(dalee1==48 && vibor1 == 2){
            if(!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story3_48_anna_2);
        }
        if(dalee1==49 && vibor1 == 2){
        characters[3].setImageResource(R.drawable.david_smush);
        dialogueSwitch(3, R.string.story3_49_david_2);
        }
        if(dalee1==50 && vibor1 == 2){
        dialogueSwitch(0, R.string.story3_50_raskaz_2);
        }
        if(dalee1==51 && vibor1 == 2){
        characters[1].setImageResource(R.drawable.anna_grust);
        dialogueSwitch(1, R.string.story3_51_anna_2);
        }
        // Steps 52 to 57 exist only in branch 2. Branch 1 passes over them through the jumps in
        // the touch and back handlers.
        if(dalee1==52 && vibor1 == 2){
        dialogueSwitch(1, R.string.story3_52_anna_2);
        }
        if(dalee1==53 && vibor1 == 2){
            if(!movingForward) characters[1].setImageResource(R.drawable.anna_grust);
            dialogueSwitch(1, R.string.story3_53_anna_2);
        }
        if(dalee1==54 && vibor1 == 2){
            dialogueSwitch(0, R.string.story3_54_raskaz_2);
        }
        if(dalee1==55 && vibor1 == 2){
            dialogueSwitch(0, R.string.story3_55_raskaz_2);
        }
        if(dalee1==56 && vibor1 == 2){
            dialogueSwitch(4, R.string.story3_56_maykl_2);
        }
        if(dalee1==57 && vibor1 == 2){
            dialogueSwitch(4, R.string.story3_57_maykl_2);
        }
        // First shared step. Branch 1 arrives from 51 and branch 2 from 57, so the portrait is
        // reset here whatever either branch left on characters[1].
        if(dalee1==58){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story3_58_anna);
        }
        if(dalee1==59){
         dialogueSwitch(0, R.string.story3_59_raskaz);
        }
        if(dalee1==60){
         dialogueSwitch(4, R.string.story3_60_maykl);
        }
        if(dalee1==61){
         dialogueSwitch(4, R.string.story3_61_maykl);
        }
        if(dalee1==62){
         characters[1].setImageResource(R.drawable.anna_radost);
         dialogueSwitch(1, R.string.story3_62_anna);
        }
        if(dalee1==63){
         dialogueSwitch(4, R.string.story3_63_maykl);
        }
        if(dalee1==64){
         dialogueSwitch(1, R.string.story3_64_anna);
        }
        if(dalee1==65){
         dialogueSwitch(1, R.string.story3_65_anna);
        }
        if(dalee1==66){
         dialogueSwitch(4, R.string.story3_66_maykl);
        }
        if(dalee1==67){
         dialogueSwitch(0, R.string.story3_67_raskaz);
        }
        if(dalee1==68){
         characters[3].setImageResource(R.drawable.david_obich);
             dialogueSwitch(3, R.string.story3_68_david);
        }
        if(dalee1==69){
         dialogueSwitch(1, R.string.story3_69_anna);
        }
        if(dalee1==70){
         dialogueSwitch(4, R.string.story3_70_maykl);
        }
        if(dalee1==71) {
            // Going back from 74, which sets anna_grust, brings anna_radost back for this line.
            if(!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(4, R.string.story3_71_maykl);
        }
        if(dalee1==72){
         dialogueSwitch(4, R.string.story3_72_maykl);
        }
        if(dalee1==73){
         dialogueSwitch(3, R.string.story3_73_david);
        }
        if(dalee1==74){
         characters[1].setImageResource(R.drawable.anna_grust);
         dialogueSwitch(1, R.string.story3_74_anna);
        }
        if(dalee1==75){
         dialogueSwitch(1, R.string.story3_75_anna);
        }
        if(dalee1==76){
             if(!movingForward) characters[1].setImageResource(R.drawable.anna_grust);
         dialogueSwitch(1, R.string.story3_76_anna);
        }
        if(dalee1==77){
         dialogueSwitch(3, R.string.story3_77_david);
        }
        if(dalee1==78){
         dialogueSwitch(3, R.string.story3_78_david);
        }
        if(dalee1==79){
         dialogueSwitch(4, R.string.story3_79_maykl);
        }
       if(dalee1==80){
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story3_80_anna);
        }
        if(dalee1==81){
            dialogueSwitch(1, R.string.story3_81_anna);
        }
        if(dalee1==82){
            dialogueSwitch(1, R.string.story3_82_anna);
        }
        if(dalee1==83){
         dialogueSwitch(1, R.string.story3_83_anna);
        }
        if(dalee1==84){
         dialogueSwitch(1, R.string.story3_84_anna);
        }
        if(dalee1==85){
         dialogueSwitch(1, R.string.story3_85_anna);
        }
        if(dalee1==86){
            dialogueSwitch(1, R.string.story3_86_anna);
        }
        if(dalee1==87){
         dialogueSwitch(0, R.string.story3_87_raskaz);
        }
        if(dalee1==88){
            // Undoes, when backing down from 90, the david_smush set there on characters[3].
            if(!movingForward)  characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(0, R.string.story3_88_raskaz);
        }
        if(dalee1==89){
         dialogueSwitch(1, R.string.story3_89_anna);
        }
        if(dalee1==90){
            characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(4, R.string.story3_90_maykl);
        }
        if(dalee1==91){
            // Going back from 93, which sets david_obich, restores david_smush.
            if(!movingForward) characters[3].setImageResource(R.drawable.david_smush);
            dialogueSwitch(3, R.string.story3_91_david);
        }
        if(dalee1==92){
            dialogueSwitch(4, R.string.story3_92_maykl);
        }
        if(dalee1==93){
            characters[3].setImageResource(R.drawable.david_obich);
            dialogueSwitch(3, R.string.story3_93_david);
        }
        if(dalee1==94){
            dialogueSwitch(4, R.string.story3_94_maykl);
        }
        if(dalee1==95){
            dialogueSwitch(3, R.string.story3_95_david);
        }
        if(dalee1==96){
            dialogueSwitch(4, R.string.story3_96_maykl);
        }
        if(dalee1==97){
            dialogueSwitch(1, R.string.story3_97_anna);
        }
        if(dalee1==98){
            dialogueSwitch(1, R.string.story3_98_anna);
        }
        if(dalee1==99){
            dialogueSwitch(1, R.string.story3_99_anna);
        }
        if(dalee1==100){
         dialogueSwitch(1, R.string.story3_100_anna);
        }
        if(dalee1==101){
         dialogueSwitch(1, R.string.story3_101_anna);
        }
        if(dalee1==102){
         dialogueSwitch(1, R.string.story3_102_anna);
        }
        if(dalee1==103){
         dialogueSwitch(3, R.string.story3_103_david);
        }
        if(dalee1==104){
            dialogueSwitch(4, R.string.story3_104_maykl);
        }
        if(dalee1==105){
         dialogueSwitch(0, R.string.story3_105_raskaz);
        }
        if(dalee1==106){
         dialogueSwitch(1, R.string.story3_106_anna);
        }
        if(dalee1==107){
        // Steps 107 to 111 keep text up on chernotaTxt, replacing only its text each time. The
        // dialogueSwitch at 112 then fades it out once, because chernotaOn is still true.
        chernotaTxtChange(R.string.story3_107_black1);
        }
        if(dalee1==108){
        chernotaTxtChange(R.string.story3_108_black1);
        }
        if(dalee1==109){
        chernotaTxtChange(R.string.story3_109_black1);
        }
        if(dalee1==110){
        chernotaTxtChange(R.string.story3_110_black1);
        }
        if(dalee1==111){
        chernotaTxtChange(R.string.story3_111_black1);
        }
        if(dalee1==112){
         dialogueSwitch(0, R.string.story3_112_raskaz);
        }
        if(dalee1==113){
         dialogueSwitch(1, R.string.story3_113_anna);
        }
    if(dalee1==114){
     dialogueSwitch(1, R.string.story3_114_anna);
    }
    if(dalee1==115){
     // Empties chernotaTxt, which still holds the step 111 text. The fade-in during step 116's
     // scene change then shows no leftover words.
     chernotaTxt.setText(R.string.empty);
     dialogueSwitch(1, R.string.story3_115_anna);
    }
    if(dalee1==116){
        // Second scene change: conferenceroom to cafeoffice forward. Going back keeps
        // conferenceroom, because changeScene replaces the target with the first scene.
        showAd=true;
     changeScene(R.drawable.conferenceroom,R.drawable.cafeoffice,0,R.string.tochki);
    }
        if (dalee1 == 117) {
            // Same pattern as step 35: a blank line when going back, or a replayed swap that
            // returns dalee1 to 117 when arriving forward.
            if (!movingForward) dialogueSwitch(0, R.string.tochki);
            else {
                dalee1 -= 1;
                changeScene(R.drawable.conferenceroom, R.drawable.cafeoffice, 0, R.string.tochki);
            }
        }
    if(dalee1==118){
     dialogueSwitch(0, R.string.story3_118_raskaz);
    }
    if(dalee1==119){
     dialogueSwitch(1, R.string.story3_119_anna);
    }
    if(dalee1==120){
     dialogueSwitch(1, R.string.story3_120_anna);
    }
    if(dalee1==121){
     dialogueSwitch(1, R.string.story3_121_anna);
    }
    if(dalee1==122){
     dialogueSwitch(0, R.string.story3_122_raskaz);
    }
    if(dalee1==123){
     dialogueSwitch(1, R.string.story3_123_anna);
    }
    if(dalee1==124){
        // Going back from 126, which sets anna_radost, restores anna_obich.
        if(!movingForward)  characters[1].setImageResource(R.drawable.anna_obich);
        dialogueSwitch(0, R.string.story3_124_raskaz);
    }
    if(dalee1==125){
     dialogueSwitch(0, R.string.story3_125_raskaz);
    }
    if(dalee1==126){
        characters[1].setImageResource(R.drawable.anna_radost);
     dialogueSwitch(1, R.string.story3_126_anna);
    }
    if(dalee1==127){
     dialogueSwitch(1, R.string.story3_127_anna);
    }
    if(dalee1==128){
     dialogueSwitch(1, R.string.story3_128_anna);
    }
    if(dalee1==129){
     dialogueSwitch(0, R.string.story3_129_raskaz);
    }
    if(dalee1==130){
     dialogueSwitch(1, R.string.story3_130_anna);
    }
    if(dalee1==131){
     dialogueSwitch(0, R.string.story3_131_raskaz);
    }
    if(dalee1==132){
     dialogueSwitch(0, R.string.story3_132_raskaz);
    }
    if(dalee1==133){
     dialogueSwitch(4, R.string.story3_133_maykl);
    }
    if(dalee1==134){
     dialogueSwitch(0, R.string.story3_134_raskaz);
    }
    if(dalee1==135){
     dialogueSwitch(1, R.string.story3_135_anna);
    }
    if(dalee1==136){
        // Second choice. Its answers set vibor2 and, unlike the first choice, lead to one shared
        // continuation from 138.
        otklEkran(1, R.string.story3_136_anna_vibor1,R.string.story3_136_anna_vibor2);
        otvetiClickable.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips attaching listeners if back already closed this choice within the
                        // 1000 ms delay.
                        if (!viborBackAllowed) return;
                        otvet1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same pattern as the first choice: advance to 137 and draw the
                                // chosen reply directly. vibor2 is remembered for saving at 275.
                                dalee1+=1;
                                vibor2=1;
                                if(dalee1==137) {
                                    vklEkran();
                                    dialogueSwitch(1, R.string.story3_137_anna_1);
                                }
                            }
                        });
                        otvet2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dalee1+=1;
                                vibor2=2;
                                if(dalee1==137) {
                                    vklEkran();
                                    dialogueSwitch(1, R.string.story3_137_anna_2);
                                }

                            }
                        });
                    }
                });
            }
        },1000);

    }
    // Reached through changeStory only when going back from 138. vklEkran then leaves backAllowed
    // false, so the answered choice can't be reopened.
    if(dalee1==137 && vibor2 == 1){
        vklEkran();
     dialogueSwitch(1, R.string.story3_137_anna_1);
    }
    if(dalee1==137 && vibor2 == 2){
        vklEkran();
     dialogueSwitch(1, R.string.story3_137_anna_2);
    }
    if(dalee1==138){
        // Re-enables back after the second choice. Going back from 140, which sets anna_grust,
        // restores anna_radost.
        backAllowed=true;
        if(!movingForward) characters[1].setImageResource(R.drawable.anna_radost);
     dialogueSwitch(4, R.string.story3_138_maykl);
    }
    if(dalee1==139){
     dialogueSwitch(4, R.string.story3_139_maykl);
    }
    if(dalee1==140){
        characters[1].setImageResource(R.drawable.anna_grust);
     dialogueSwitch(1, R.string.story3_140_anna);
    }
    if(dalee1==141){
     dialogueSwitch(4, R.string.story3_141_maykl);
    }
    if(dalee1==142){
     dialogueSwitch(1, R.string.story3_142_anna);
    }
    if(dalee1==143){
        dialogueSwitch(1, R.string.story3_143_anna);
    }
    if(dalee1==144){
        if(!movingForward) characters[1].setImageResource(R.drawable.anna_grust);
     dialogueSwitch(0, R.string.story3_144_raskaz);
    }
    if (dalee1 == 145) {
        // Third scene change: cafeoffice to office1day forward, cafeoffice when going back.
        showAd=true;
     changeScene(R.drawable.cafeoffice,R.drawable.office1day,0,R.string.tochki);
    }
        // Keeps dalee1 at 146 after the swap, as with the earlier scene steps.
        if (dalee1 == 146) {
            if (!movingForward) dialogueSwitch(0, R.string.tochki);
            else {
                dalee1 -= 1;
                changeScene(R.drawable.cafeoffice, R.drawable.office1day, 0, R.string.tochki);
            }
        }
    if(dalee1==147){
     dialogueSwitch(0, R.string.story3_147_raskaz);
    }
    if(dalee1==148){
        characters[1].setImageResource(R.drawable.anna_obich);
     dialogueSwitch(1, R.string.story3_148_anna);
    }
    if(dalee1==149){
     dialogueSwitch(1, R.string.story3_149_anna);
    }
    if(dalee1==150){
     dialogueSwitch(1, R.string.story3_150_anna);
    }
    if(dalee1==151){
        dialogueSwitch(1, R.string.story3_151_anna);
    }
    if(dalee1==152){
        // Going back from 148 and on restores anna_obich, matching the value step 148 sets.
        if(!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
     dialogueSwitch(0, R.string.story3_152_raskaz);
    }
    if(dalee1==153){
        if(!movingForward) characters[3].setImageResource(R.drawable.david_obich);
     dialogueSwitch(0, R.string.story3_153_raskaz);
    }
    if(dalee1==154){
     dialogueSwitch(0, R.string.story3_154_raskaz);
    }
    if(dalee1==155){
        characters[3].setImageResource(R.drawable.david_radost);
     dialogueSwitch(3, R.string.story3_155_david);
    }
    if(dalee1==156){
       // Step 159 switches characters[3] to david_smush, so going back through 158 and 157
       // restores david_radost here.
       if(!movingForward) characters[3].setImageResource(R.drawable.david_radost);
     dialogueSwitch(3, R.string.story3_156_david);
    }
    if(dalee1==157){
        characters[1].setImageResource(R.drawable.anna_radost);
     dialogueSwitch(1, R.string.story3_157_anna);
    }
    if(dalee1==158){
     dialogueSwitch(1, R.string.story3_158_anna);
    }
    if(dalee1==159){
        characters[3].setImageResource(R.drawable.david_smush);
     dialogueSwitch(3, R.string.story3_159_david);
    }
    if(dalee1==160){
     dialogueSwitch(1, R.string.story3_160_anna);
    }
    if(dalee1==161){
     dialogueSwitch(3, R.string.story3_161_david);
    }
    if(dalee1==162){
     dialogueSwitch(1, R.string.story3_162_anna);
    }
    if(dalee1==163){
     dialogueSwitch(3, R.string.story3_163_david);
    }
    if(dalee1==164){
     dialogueSwitch(3, R.string.story3_164_david);
    }
    if(dalee1==165){
     dialogueSwitch(3, R.string.story3_165_david);
    }
    if(dalee1==166){
     dialogueSwitch(3, R.string.story3_166_david);
    }
    if(dalee1==167){
     dialogueSwitch(3, R.string.story3_167_david);
    }
    if(dalee1==168){
     dialogueSwitch(1, R.string.story3_168_anna);
    }
    if(dalee1==169){
     dialogueSwitch(1, R.string.story3_169_anna);
    }
    if(dalee1==170){
     dialogueSwitch(1, R.string.story3_170_anna);
    }
    if(dalee1==171){
     dialogueSwitch(3, R.string.story3_171_david);
    }
        if(dalee1==172){
            // Third choice. Each answer also sets a different characters[1] image for its reply,
            // so the reply must be redrawn with the same image when revisited from 174.
            otklEkran(1, R.string.story3_172_anna_vibor1,R.string.story3_172_anna_vibor2);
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
                                    dalee1+=1;
                                    vibor3=1;
                                    if(dalee1==173) {
                                        vklEkran();
                                        // The answer sets anna_radost or anna_obich before fading
                                        // the portrait in; the matching block at 963 repeats this
                                        // for the back path.
                                        characters[1].setImageResource(R.drawable.anna_radost);
                                        dialogueSwitch(1, R.string.story3_173_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1+=1;
                                    vibor3=2;
                                    if(dalee1==173) {
                                        vklEkran();
                                        characters[1].setImageResource(R.drawable.anna_obich);
                                        dialogueSwitch(1, R.string.story3_173_anna_2);
                                    }

                                }
                            });
                        }
                    });
                }
            },1000);

        }
        if(dalee1==173 && vibor3 == 1){
            vklEkran();
            characters[1].setImageResource(R.drawable.anna_radost);
            dialogueSwitch(1, R.string.story3_173_anna_1);
        }
        if(dalee1==173 && vibor3 == 2){
            vklEkran();
            characters[1].setImageResource(R.drawable.anna_obich);
            dialogueSwitch(1, R.string.story3_173_anna_2);
        }
        if(dalee1==174){
            // Re-enables back after the third choice and resets characters[3] to david_obich for
            // the shared continuation.
            backAllowed=true;
            characters[3].setImageResource(R.drawable.david_obich);
     dialogueSwitch(3, R.string.story3_174_david);
    }
    if(dalee1==175){
     dialogueSwitch(0, R.string.story3_175_raskaz);
    }
    if(dalee1==176){
     dialogueSwitch(0, R.string.story3_176_raskaz);
    }
    if(dalee1==177){
     // Index 2 is the eva view, used here for the first time in the chapter. dialogueSwitch fades
     // every other portrait out.
     dialogueSwitch(2, R.string.story3_177_eva);
    }
    if(dalee1==178){
        characters[1].setImageResource(R.drawable.anna_obich);
     dialogueSwitch(1, R.string.story3_178_anna);
    }
    if(dalee1==179){
     dialogueSwitch(1, R.string.story3_179_anna);
    }
    if(dalee1==180){
     dialogueSwitch(2, R.string.story3_180_eva);
    }
    if(dalee1==181){
     dialogueSwitch(2, R.string.story3_181_eva);
    }
    if(dalee1==182){
     dialogueSwitch(1, R.string.story3_182_anna);
    }
    if(dalee1==183){
     dialogueSwitch(1, R.string.story3_183_anna);
    }
    if(dalee1==184){
     dialogueSwitch(2, R.string.story3_184_eva);
    }
    if(dalee1==185){
     dialogueSwitch(2, R.string.story3_185_eva);
    }
    if(dalee1==186){
     dialogueSwitch(1, R.string.story3_186_anna);
    }
    if(dalee1==187){
     dialogueSwitch(1, R.string.story3_187_anna);
    }
    if(dalee1==188){
     dialogueSwitch(2, R.string.story3_188_eva);
    }
    if(dalee1==189){
     dialogueSwitch(1, R.string.story3_189_anna);
    }
    if(dalee1==190){
     dialogueSwitch(1, R.string.story3_190_anna);
    }
    if(dalee1==191){
     dialogueSwitch(2, R.string.story3_191_eva);
    }
    if(dalee1==192){
     dialogueSwitch(1, R.string.story3_192_anna);
    }
    if(dalee1==193){
     dialogueSwitch(1, R.string.story3_193_anna);
    }
    if(dalee1==194){
     dialogueSwitch(2, R.string.story3_194_eva);
    }
    if(dalee1==195){
     dialogueSwitch(1, R.string.story3_195_anna);
    }
    if(dalee1==196){
     dialogueSwitch(1, R.string.story3_196_anna);
    }
    if(dalee1==197){
     dialogueSwitch(1, R.string.story3_197_anna);
    }
    if(dalee1==198){
     dialogueSwitch(2, R.string.story3_198_eva);
    }
    if(dalee1==199){
     dialogueSwitch(1, R.string.story3_199_anna);
    }
    if(dalee1==200){
     dialogueSwitch(2, R.string.story3_200_eva);
    }
    if(dalee1==201){
     dialogueSwitch(1, R.string.story3_201_anna);
    }
    if(dalee1==202){
     dialogueSwitch(2, R.string.story3_202_eva);
    }
    if(dalee1==203){
     dialogueSwitch(1, R.string.story3_203_anna);
    }
    if(dalee1==204){
     dialogueSwitch(1, R.string.story3_204_anna);
    }
    if(dalee1==205){
     dialogueSwitch(1, R.string.story3_205_anna);
    }
    if(dalee1==206){
     dialogueSwitch(2, R.string.story3_206_eva);
    }
    if(dalee1==207){
     dialogueSwitch(1, R.string.story3_207_anna);
    }
    if(dalee1==208){
     dialogueSwitch(1, R.string.story3_208_anna);
    }
    if(dalee1==209){
     dialogueSwitch(2, R.string.story3_209_eva);
    }
    if(dalee1==210){
     dialogueSwitch(2, R.string.story3_210_eva);
    }
    if(dalee1==211){
     dialogueSwitch(1, R.string.story3_211_anna);
    }
    if(dalee1==212){
     dialogueSwitch(1, R.string.story3_212_anna);
    }
    if(dalee1==213){
     dialogueSwitch(1, R.string.story3_213_anna);
    }
    if(dalee1==214){
     dialogueSwitch(1, R.string.story3_214_anna);
    }
    if(dalee1==215){
     dialogueSwitch(1, R.string.story3_215_anna);
    }
    if(dalee1==216){
     dialogueSwitch(1, R.string.story3_216_anna);
    }
    if(dalee1==217){
     dialogueSwitch(2, R.string.story3_217_eva);
    }
    if(dalee1==218){
     dialogueSwitch(2, R.string.story3_218_eva);
    }
    if(dalee1==219){
     dialogueSwitch(1, R.string.story3_219_anna);
    }
    // Fourth scene change: office1day to conferenceroom forward, office1day when going back.
    if (dalee1 == 220) {
        showAd=true;
     changeScene(R.drawable.office1day,R.drawable.conferenceroom,0,R.string.tochki);
    }
        // Keeps dalee1 at 221 after the swap; arriving forward replays the swap instead.
        if (dalee1 == 221) {
            if (!movingForward) dialogueSwitch(0, R.string.tochki);
            else {
                dalee1 -= 1;
                changeScene(R.drawable.office1day, R.drawable.conferenceroom, 0, R.string.tochki);
            }
        }
    if(dalee1==222){
     dialogueSwitch(0, R.string.story3_222_raskaz);
    }
    if(dalee1==223){
     dialogueSwitch(1, R.string.story3_223_anna);
    }
    if(dalee1==224){
     dialogueSwitch(1, R.string.story3_224_anna);
    }
    if(dalee1==225){
     dialogueSwitch(0, R.string.story3_225_raskaz);
    }
    if(dalee1==226){
        // Going back from 228, which sets anna_radost, restores anna_obich.
        if(!movingForward) characters[1].setImageResource(R.drawable.anna_obich);
     dialogueSwitch(4, R.string.story3_226_maykl);
    }
    if(dalee1==227){
     dialogueSwitch(3, R.string.story3_227_david);
    }
    if(dalee1==228){
        characters[1].setImageResource(R.drawable.anna_radost);
     dialogueSwitch(1, R.string.story3_228_anna);
    }
    if(dalee1==229){
     dialogueSwitch(4, R.string.story3_229_maykl);
    }
    if(dalee1==230){
        characters[1].setImageResource(R.drawable.anna_obich);
     dialogueSwitch(1, R.string.story3_230_anna);
    }
    if(dalee1==231){
     dialogueSwitch(4, R.string.story3_231_maykl);
    }
    if(dalee1==232){
     dialogueSwitch(4, R.string.story3_232_maykl);
    }
    if(dalee1==233){
     dialogueSwitch(1, R.string.story3_233_anna);
    }
    if(dalee1==234){
     dialogueSwitch(1, R.string.story3_234_anna);
    }
    if(dalee1==235){
     dialogueSwitch(3, R.string.story3_235_david);
    }
    if(dalee1==236){
     dialogueSwitch(3, R.string.story3_236_david);
    }
    if(dalee1==237){
     dialogueSwitch(3, R.string.story3_237_david);
    }
    if(dalee1==238){
     dialogueSwitch(1, R.string.story3_238_anna);
    }
    if(dalee1==239){
     dialogueSwitch(3, R.string.story3_239_david);
    }
    if(dalee1==240){
     dialogueSwitch(4, R.string.story3_240_maykl);
    }
    if(dalee1==241){
     dialogueSwitch(3, R.string.story3_241_david);
    }
    if(dalee1==242){
     dialogueSwitch(3, R.string.story3_242_david);
    }
    if(dalee1==243){
     dialogueSwitch(3, R.string.story3_243_david);
    }
    if(dalee1==244){
     dialogueSwitch(4, R.string.story3_244_maykl);
    }
    if(dalee1==245){
     dialogueSwitch(4, R.string.story3_245_maykl);
    }
    if(dalee1==246){
     dialogueSwitch(1, R.string.story3_246_anna);
    }
    if(dalee1==247){
        // Going back from 249, which sets david_radost, restores david_obich.
        if(!movingForward) characters[3].setImageResource(R.drawable.david_obich);
     dialogueSwitch(1, R.string.story3_247_anna);
    }
    if(dalee1==248){
     dialogueSwitch(1, R.string.story3_248_anna);
    }
    if(dalee1==249){
        characters[3].setImageResource(R.drawable.david_radost);
     dialogueSwitch(3, R.string.story3_249_david);
    }
    if(dalee1==250){
     dialogueSwitch(4, R.string.story3_250_maykl);
    }
    if(dalee1==251){
     dialogueSwitch(4, R.string.story3_251_maykl);
    }
    if(dalee1==252){
     dialogueSwitch(1, R.string.story3_252_anna);
    }
    if(dalee1==253){
     dialogueSwitch(1, R.string.story3_253_anna);
    }
    if(dalee1==254){
     dialogueSwitch(1, R.string.story3_254_anna);
    }
    if(dalee1==255){
     dialogueSwitch(4, R.string.story3_255_maykl);
    }
    if(dalee1==256){
     dialogueSwitch(1, R.string.story3_256_anna);
    }
    if(dalee1==257){
     dialogueSwitch(4, R.string.story3_257_maykl);
    }
    if(dalee1==258){
     dialogueSwitch(4, R.string.story3_258_maykl);
    }
    if(dalee1==259){
     dialogueSwitch(0, R.string.story3_259_raskaz);
    }
    if(dalee1==260){
        dialogueSwitch(3, R.string.story3_260_david);
    }
    if(dalee1==261){
        // Going back from 263, which sets david_obich, restores david_radost.
        if(!movingForward)characters[3].setImageResource(R.drawable.david_radost);
        dialogueSwitch(3, R.string.story3_261_david);
    }
    if(dalee1==262){
     dialogueSwitch(1, R.string.story3_262_anna);
    }
    if(dalee1==263){
        characters[3].setImageResource(R.drawable.david_obich);
     dialogueSwitch(3, R.string.story3_263_david);
    }
    if(dalee1==264){
     dialogueSwitch(1, R.string.story3_264_anna);
    }
    if(dalee1==265){
        characters[3].setImageResource(R.drawable.david_smush);
     dialogueSwitch(3, R.string.story3_265_david);
    }
    if(dalee1==266){
     dialogueSwitch(3, R.string.story3_266_david);
    }
    if(dalee1==267){
     dialogueSwitch(1, R.string.story3_267_anna);
    }
    if(dalee1==268){
     dialogueSwitch(0, R.string.story3_268_raskaz);
    }
    if(dalee1==269){
        dialogueSwitch(1, R.string.story3_269_anna);
    }
        if(dalee1==270){
            // Fourth and last choice. vibor4 is kept only for the save at step 275; the dialogue
            // continues the same way from 272 for both answers.
            otklEkran(1, R.string.story3_270_anna_vibor1,R.string.story3_270_anna_vibor2);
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
                                    dalee1+=1;
                                    vibor4=1;
                                    if(dalee1==271) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story3_271_anna_1);
                                    }
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1+=1;
                                    vibor4=2;
                                    if(dalee1==271) {
                                        vklEkran();
                                        dialogueSwitch(1, R.string.story3_271_anna_2);
                                    }

                                }
                            });
                        }
                    });
                }
            },1000);

        }
        // Reached through changeStory only by backing down from 272. vklEkran then leaves
        // backAllowed false.
        if(dalee1==271 && vibor4 == 1){
            vklEkran();
            dialogueSwitch(1, R.string.story3_271_anna_1);
        }
        if(dalee1==271 && vibor4 == 2){
            vklEkran();
            dialogueSwitch(1, R.string.story3_271_anna_2);
        }
    if(dalee1==272){
     dialogueSwitch(1, R.string.story3_272_anna);
    }
    if(dalee1==273){
     dialogueSwitch(1, R.string.story3_273_anna);
    }
    if(dalee1==274){
     dialogueSwitch(1, R.string.story3_274_anna);
    }
    if(dalee1==275){
        // Raises saved progress to 3 without lowering it. A stored 2 becomes 3, and a stored 5
        // stays 5. A stored 3 is rewritten with the same value.
        if(lvlCompleted<=3){
            lvlCompleted=3;
            editor.putInt("lvlCompleted",3);
            editor.apply();
        }
        // Saves this run's four answers only when no answers are stored yet, checked as all four
        // stored values being 0. A replay after a finished run leaves the first run's answers in
        // place.
        if(obratitsaZaPomoshyuDM==0&& mayklRabotaIliVneRaboti==0&& davidMojetbitIliRabotay==0&& DensDavidIliMaykl==0) {
            obratitsaZaPomoshyuDM = vibor1;
            editor.putInt("obratitsaZaPomoshyuDM", obratitsaZaPomoshyuDM);
            mayklRabotaIliVneRaboti = vibor2;
            editor.putInt("mayklRabotaIliVneRaboti", mayklRabotaIliVneRaboti);
            davidMojetbitIliRabotay = vibor3;
            editor.putInt("davidMojetbitIliRabotay", davidMojetbitIliRabotay);
            DensDavidIliMaykl = vibor4;
            editor.putInt("DensDavidIliMaykl", DensDavidIliMaykl);
            editor.apply();
        }
        // Shows the chapter end overlay and disables all navigation. vmenuEndButton and the system
        // back button still lead to Urovni.
        konecGlavi(R.string.story3_konec);
    }



    }
    /**
     * Shows one speaker and line: sets the name label from characterNames, fades the charNum
     * portrait to full alpha and every other portrait to 0 over 400 ms, then sets the line text.
     * charNum must be 0 to 4, or the array lookups throw.
     */
    private void dialogueSwitch(int charNum, int stringPath){
        imya.setText(characterNames[charNum]);
        for (int fadeOut=0;fadeOut<characters.length;fadeOut++) {
            if(fadeOut!=charNum)characters[fadeOut].animate().alpha(0f).setDuration(400);
            else characters[charNum].animate().alpha(1f).setDuration(400);
        }
        razgovor.setText(stringPath);
        // Fades chernotaTxt out only once after text was put up by chernotaTxtChange. Dialogue
        // during a scene change leaves that view alone, because changeScene fades it out on its
        // own timer.
        if(chernotaTxt.getAlpha()!=0 && chernotaOn) { chernotaOn = false;
        chernotaTxt.animate().alpha(0f).setDuration(1000);}
    }
    /**
     * Raises chernotaTxt to full alpha over 1000 ms, unless it is already at 1, then swaps its
     * text. Marking chernotaOn lets the next dialogueSwitch fade it back out.
     */
    private void chernotaTxtChange(int chernotaStringPath){
        chernotaOn=true;
        if(chernotaTxt.getAlpha()!=1) chernotaTxt.animate().alpha(1f).setDuration(1000);
        chernotaTxt.setText(chernotaStringPath);

    }
    /**
     * Opens a choice: shows only the appearChar portrait, hides the line and name label, and fades
     * in both answer buttons with the given texts. Taps stop and ordinary back is blocked, while
     * viborBackAllowed lets back close the choice. The caller must attach the answer listeners
     * itself.
     */
    public void otklEkran(int appearChar, int otvet1txt, int otvet2txt){
        for (int fadeOut=0;fadeOut<characters.length;fadeOut++) {
            if(fadeOut!=appearChar)characters[fadeOut].animate().alpha(0f).setDuration(400);
            else characters[appearChar].animate().alpha(1f).setDuration(400);
        }
        // backAllowed false also carries over into the reply step, because vklEkran does not
        // restore it when moving forward.
        backAllowed=false;
        viborBackAllowed=true;
        imya.setText(characterNames[appearChar]);
        razgovor.animate().alpha(0).setDuration(500);
        imya.animate().alpha(0).setDuration(500);
        clickable = false;
        otvet1.setText(otvet1txt);
        otvet2.setText(otvet2txt);
        otvet1.animate().alpha(1f).setDuration(500);
        otvet2.animate().alpha(1f).setDuration(500);
    }
    /**
     * Closes a choice and restores taps and the dialogue text. Forward, it only clears
     * viborBackAllowed, so backAllowed stays as otklEkran left it. Backward, backAllowed takes the
     * old viborBackAllowed: true when backing out of an open choice, false when a reply step is
     * revisited.
     */
    public void vklEkran(){
        if(movingForward)viborBackAllowed=false;
        else { backAllowed=true; if(!viborBackAllowed)backAllowed=false; viborBackAllowed=false;}
        otvet1.animate().alpha(0).setDuration(500);
        otvet2.animate().alpha(0).setDuration(500);
        // Makes the answer buttons unclickable again after setOnClickListener enabled them, so a
        // second tap can't advance dalee1 once more.
        otvet1.setClickable(false);
        otvet2.setClickable(false);
        razgovor.animate().alpha(1f).setDuration(500);
        imya.animate().alpha(1f).setDuration(500);
        clickable = true;

    }
    /**
     * Sets Particle1's static drawMode to animMode when it differs, and sets firstGeneration on
     * every call, even when the mode is unchanged.
     */
    private void changeBackAnim(int animMode){
        if(Particle1.drawMode!=animMode) Particle1.drawMode = animMode;
        Particle1.firstGeneration =true;
    }
    /**
     * Swaps the background behind chernotaTxt in timed phases. The view fades in over 1000 ms
     * while taps and choice-back are off. At 1000 ms the step, line, background and particle mode
     * change and an ad may show. At 1500 ms the view fades out over 1000 ms and taps return.
     */
    private void changeScene(int beforeScene,int afterScene,int charNumber,int stringPathNum){
        // Going back re-shows the scene being left rather than the new one.
        // changeScene(office1day, conferenceroom, ...) ends on conferenceroom forward but on
        // office1day backward.
        if(!movingForward)afterScene=beforeScene;
        int i = 0;
        // Particle mode for the target background: 1 for appartment, 2 for office1day or
        // cafeoffice, 3 for krisha or office1night, 4 for fastfood, sklad, lift or conferenceroom,
        // and 0 for anything else. Forward to conferenceroom gives 4; the back pass to office1day
        // gives 2.
        if(afterScene==R.drawable.appartment) i=1;
        else if(afterScene==R.drawable.office1day||afterScene==R.drawable.cafeoffice) i=2;
        else if(afterScene==R.drawable.krisha||afterScene==R.drawable.office1night) i=3;
        else if(afterScene==R.drawable.fastfood||afterScene==R.drawable.sklad||afterScene==R.drawable.lift||afterScene==R.drawable.conferenceroom) i=4;
        final int scene = afterScene;
        final int sceneAnimNum = i;
        chernotaTxt.animate().alpha(1f).setDuration(1000);
        // Back is not blocked outright, but with clickable false and viborBackAllowed false the
        // txtBack handler ignores the press unless backAllowed is false.
        clickable = false;viborBackAllowed = false;
        chernotaTimerShort.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only forward passes advance the step, for example 34 to 35. A back pass
                        // stays on the scene-change step, which is why reaching 35 forward later
                        // replays the swap.
                        if(movingForward)dalee1+=1;
                        dialogueSwitch(charNumber,stringPathNum);
                        background.setBackgroundResource(scene);
                        changeBackAnim(sceneAnimNum);
                        // Ads are offered at the midpoint, after the scene has switched behind
                        // chernotaTxt. show5secAd still checks showAd and whether an ad has
                        // loaded.
                        if(adoffbuy!=1)show5secAd();
                    }
                });
            }

        }, 1000);
        // Fires 500 ms after the swap. Taps come back only here, so the transition can't be
        // skipped.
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

        }, 1000+500);
    }
    /**
     * Stops all step navigation, including the txtBack view itself, then fades the chapter end
     * layout in over 1000 ms with the given text.
     */
    private void konecGlavi(int endTxtNum){
        clickable = false;  viborBackAllowed=false; backAllowed=false; txtBack.setClickable(false);
        textEndChapter.setText(endTxtNum);
        chapterEndLayout.setVisibility(View.VISIBLE);
        chapterEndLayout.animate().alpha(1f).setDuration(1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus)hideSystemUI();
    }
    /**
     * Hides the status and navigation bars with sticky immersive mode. Bars shown by a swipe hide
     * again on their own, and the layout flags keep content laid out as if the bars were absent.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    /**
     * Shows the interstitial for the current locale if one is ready and showAd is armed. On the
     * Yandex path the listener later clears showAd and loads the next ad; on the AdMob path the
     * dismiss callback set here does.
     */
    private void show5secAd() {
        if (locale.getLanguage().equals("ru")) {
            // yandexAdLoaded is set only by the listener in loadYandexAd, so nothing is shown
            // before a load succeeds or after one has been shown.
            if (yandexAdLoaded && showAd) mInterstitialAdYan.show();
            Log.d("TAG", "show5secAd: yandex");
        } else if(showAd){
            if (mInterstitialAd != null) {
                // The callback is set before each show. On dismissal it reloads unless ads were
                // turned off and disarms showAd until the next scene change.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if(adoffbuy!=1)loadAd5sec();
                        showAd=false;
                    }
                });
                mInterstitialAd.show(Story3.this);
            }
        }
    }
    /**
     * Requests an AdMob interstitial. The loaded ad goes to mInterstitialAd; a failure leaves it
     * null, so show5secAd skips showing.
     */
    private void loadAd5sec() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                Log.d("TAG","loadError");
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) { mInterstitialAd = interstitialAd;
                Log.d("TAG","loaded");
            }
        });}
    /**
     * Leaves the chapter for the Urovni activity and finishes this one. Used by both menu buttons
     * and the system back button.
     */
    private void nazad(){
        startActivity(new Intent(this, Urovni.class));
        finish();
    }

    /**
     * Creates a fresh Yandex interstitial each call and replaces the old reference. Its listener
     * keeps yandexAdLoaded in step with the load result and starts the next load after every show
     * or dismissal.
     */
    private void loadYandexAd() {
        mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);
        mInterstitialAdYan.setAdUnitId("R-M-XXXXXXX-X");
        mInterstitialAdYan.loadAd(adRequestYan);
        mInterstitialAdYan.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                yandexAdLoaded=true;
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                yandexAdLoaded=false;
            }

            // Both shown and dismissed disarm showAd and start a new load, so the next scene
            // change can show a fresh ad.
            @Override
            public void onAdShown() {
                yandexAdLoaded=false;
                showAd=false;
                loadYandexAd();
            }

            @Override
            public void onAdDismissed() {
                yandexAdLoaded=false;
                showAd=false;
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
     * Stops all four timers so no scheduled task tries to post work touching views after the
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
     * System back goes to Urovni instead of just closing, matching the in-screen menu buttons.
     */
    @Override
    public void onBackPressed() {
        nazad();
    }

}
