/*
 * Runs one chapter of a branching visual novel on a single screen. Each forward tap or back press
 * moves the step counter dalee1, and changeStory maps that number to a speaker, a line of text, a
 * portrait expression or a timed scene change. Two answer screens, at steps 148 and 280, record
 * choices in vibor1 and vibor2; these pick the branch lines that follow and are saved to
 * preferences when step 345 ends the chapter. The flags clickable, backAllowed, viborBackAllowed
 * and movingForward are shared by the tap handlers, the answer buttons and the timer callbacks,
 * and together they decide which input is accepted at each moment. Interstitial ads are loaded at
 * start and shown during scene changes unless an ad-free value is stored.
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
 * Progress inside the chapter lives only in fields. Only the completion level and the two choices
 * are written to preferences, so every new instance starts at step 0.
 */
public class Story5_maykl extends AppCompatActivity {
    /**
     * dalee1 is the current step, starting at 0 and clamped at 0 when going back; the highest
     * handled step is 345. vibor1 and vibor2 hold the answers from steps 148 and 280: 0 before a
     * choice, then 1 for the first button or 2 for the second.
     */
    int dalee1=0,vibor1=0,vibor2=0;
    RelativeLayout background;
    ImageView txtBack;
    View clickscreen;
    TextView vmenuEndButton,textEndChapter;
    RelativeLayout chapterEndLayout;
    private View particle1;
    Vibrator vbr;
    /**
     * The two chernota timers drive the 1000 ms and 1500 ms stages of every scene change,
     * otvetiClickable delays wiring the answer buttons, and particleupdate repaints the particle
     * views. Each java.util.Timer runs its tasks on its own background thread, so every task that
     * touches views first passes its work to the main thread.
     */
    Timer chernotaTimerLong=new Timer(),chernotaTimerShort=new Timer(),otvetiClickable=new Timer(),particleupdate;
    TextView chernotaTxt,razgovor,imya;
    /**
     * These three values mirror the "Save" preferences read in onCreate. The last two receive
     * vibor1 and vibor2 at the end of the chapter, but only if both are still 0.
     */
    SharedPreferences.Editor editor;int lvlCompleted,maykl45PrinestiKofe,mayklPosmotrimOtnosheniya;
    /**
     * adoffbuy comes from the "SaveAds" preferences; a value of exactly 1 turns off both loading
     * and showing of ads. locale is the system's first locale and selects the ad library.
     */
    SharedPreferences saveInt,saveIntForAdOff;int adoffbuy;Locale locale;
    /**
     * characters holds the portraits by speaker index: 0 empty, 1 anna, 2 eva, 3 david, 4 maykl;
     * onCreate fills the slots from the layout. dialogueSwitch uses the same index into
     * characterNames, so both arrays must keep the same order and length.
     */
    Button otvet1,otvet2,nazad;ImageView empty,anna,eva,david,maykl;ImageView[] characters={empty,anna,eva,david,maykl};
    int[] characterNames={R.string.tochki,R.string.anna,R.string.eva,R.string.david,R.string.maykl};
    /**
     * showAd is raised at the scene changes of steps 86, 153, 222 and 319. It is lowered only when
     * an ad is dismissed, or when a Yandex ad is shown, so it can still be true at a later scene
     * change that does not raise it.
     */
    private InterstitialAd mInterstitialAd;boolean showAd=false;
    /**
     * mInterstitialAdYan is replaced by a new object on every loadYandexAd call; yandexAdLoaded
     * tracks whether the current one has finished loading.
     */
    private com.yandex.mobile.ads.interstitial.InterstitialAd mInterstitialAdYan;boolean yandexAdLoaded;
    /**
     * One request object is built once and reused by every Yandex load.
     */
    final AdRequest adRequestYan = new AdRequest.Builder().build();
    /**
     * movingForward records the direction of the last step so changeStory and changeScene can
     * restore state when stepping back. clickable gates forward taps and ordinary back steps.
     * backAllowed is off on an answer screen and on the response step right after it.
     * viborBackAllowed is on only while the answer buttons are up. chernotaOn marks overlay text
     * raised by chernotaTxtChange that should fade on the next line.
     */
    boolean movingForward=true,clickable=true,viborBackAllowed=false,backAllowed=true;boolean chernotaOn=false;
    /**
     * onCreate wires the views, reads saved values, starts ad loading and shows the opening
     * overlay for step 0. The touch listener and the back arrow are the only callers of
     * changeStory; the answer buttons call dialogueSwitch directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story5_maykl);
        // The corner button and the chapter-end button both leave through nazad.
        nazad=findViewById(R.id.nazadvmenu);nazad.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {nazad();}});
        vmenuEndButton=findViewById(R.id.vmenuEndButton);vmenuEndButton.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {nazad();}});
        hideSystemUI();
        particleupdate = new Timer();
        particle1 = findViewById(R.id.particle1);
        // Every 16 ms the timer thread posts a redraw of clickscreen and particle1 to the main
        // thread through handler. The first post queues behind the work the main thread is doing
        // now, so it runs only after onCreate returns, by which time clickscreen, assigned further
        // down, is set.
        particleupdate.schedule(new TimerTask() {@Override public void run() {handler.post(new Runnable() {@Override public void run() {clickscreen.invalidate();particle1.invalidate();}});}}, 0, TIMER_INTERVAL);
        // The language of the system's first locale, not the app's, picks the ad network: "ru"
        // uses the Yandex library, and every other language uses the Google Mobile Ads library.
        locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        vbr=(Vibrator)getSystemService(VIBRATOR_SERVICE);
        // adoffbuy defaults to 0, so ads load unless the stored value is exactly 1.
        saveIntForAdOff=getSharedPreferences("SaveAds",MODE_PRIVATE);adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);
        if(adoffbuy!=1){if (locale.getLanguage().equals("ru")) {loadYandexAd();} else {loadAd5sec();}}
        // editor is kept for the life of the activity and is written only at step 345.
        saveInt=getSharedPreferences("Save",MODE_PRIVATE);editor=saveInt.edit();
        // Missing keys read as 0. A 0 for both choice values is what lets step 345 store this
        // play-through's choices.
        lvlCompleted=saveInt.getInt("lvlCompleted",0);
        maykl45PrinestiKofe=saveInt.getInt("maykl45PrinestiKofe",0);
        mayklPosmotrimOtnosheniya=saveInt.getInt("mayklPosmotrimOtnosheniya",0);
        clickscreen=findViewById(R.id.clickscreen);
        razgovor=findViewById(R.id.razgovor);
        imya=findViewById(R.id.imya);
        chernotaTxt=findViewById(R.id.chernotaTxt);
        background=findViewById(R.id.background);
        chapterEndLayout=findViewById(R.id.chapterEndLayout);
        textEndChapter=findViewById(R.id.textEndChapter);
        // Slots are filled in speaker order so that characters[i] matches characterNames[i].
        characters[0]=findViewById(R.id.empty);characters[1]=findViewById(R.id.anna);characters[2]=findViewById(R.id.eva);characters[3]=findViewById(R.id.david);characters[4]=findViewById(R.id.maykl);
        otvet1=findViewById(R.id.otvet1); otvet2=findViewById(R.id.otvet2);
        // The answer buttons stay unclickable until the delayed task in changeStory attaches their
        // listeners, since setOnClickListener makes a view clickable again.
        otvet1.setClickable(false);otvet2.setClickable(false);
        txtBack=findViewById(R.id.txtBack);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back works in two cases. It acts as a normal step when taps are enabled and
                // backAllowed is on, or it leaves an answer screen through viborBackAllowed while
                // clickable is off. During a scene change clickable is off while backAllowed may
                // be on, so neither branch runs and the press is ignored without vibration.
                if((clickable&&backAllowed)||viborBackAllowed){
                    movingForward=false;
                    dalee1--;
                    // Leaving an answer screen, vklEkran hides the buttons. Because movingForward
                    // is already false, it turns backAllowed on and clears viborBackAllowed, so
                    // the delayed button-wiring task, if it has not yet run, sees the flag off and
                    // returns.
                    if(viborBackAllowed){vklEkran();}
                    // Backing from step 0 would give -1. The clamp keeps dalee1 at 0, and
                    // changeStory redraws the opening overlay text.
                    if(dalee1<0){dalee1=0;}
                    changeStory();
                }else if(!backAllowed){
                    // A 250 ms vibration marks a blocked back press, for example on the response
                    // line right after a choice, where backAllowed stays off until the next step.
                    vbr.vibrate(250);
                }
                Log.d("TAG", dalee1+" "+clickable+" "+backAllowed+" "+viborBackAllowed);
            }
        });
        clickscreen.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent){
                if(clickable){
                    movingForward=true;
                    dalee1++;
                    changeStory();}
                Log.d("TAG2",dalee1+" "+clickable+" "+backAllowed+" "+viborBackAllowed);
                // Each touch the listener receives while clickable advances one step; returning
                // false leaves the event to the view's own handling.
                return false;
            }});
        // chernotaTxtChange sets chernotaOn, fades the overlay text to full opacity over 1000 ms
        // if it is not already there, and sets its text. The first dialogueSwitch afterwards, at
        // step 1, fades it out again.
        chernotaTxtChange(R.string.story5m_0_black);
        // Particle mode 2 is the value changeScene derives for office1day and cafeoffice.
        changeBackAnim(2);
    }
    /**
     * 16 ms between redraws gives 1000 / 16 = 62.5 redraws per second.
     */
    private static final long TIMER_INTERVAL = 16;
    /**
     * Created while the activity is constructed on the main thread, so its posted runnables run on
     * the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Steps are independent if tests, not else-if, checked in order within one call. A block that
     * lowers dalee1, as the resting steps after scene changes do, is harmless because later tests
     * only match higher numbers. A block that raised it synchronously would also run the following
     * step's block in the same call. Steps 149 to 152 and 281 to 284 are split by vibor1 or
     * vibor2, and a number with no block leaves the screen unchanged.
     */
    private void changeStory(){
        // Step 0 is reached only by stepping back from step 1 or by the clamp, and it raises the
        // opening overlay again.
        if(dalee1==0){chernotaTxtChange(R.string.story5m_0_black);}
        if(dalee1==1){dialogueSwitch(0,R.string.story4m_1_raskaz);}
        // Narration at step 2; when it is reached going back, anna's portrait is also reset to
        // anna_obich.
        if(dalee1==2){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(0,R.string.story4m_2_raskaz);}
        if(dalee1==3){dialogueSwitch(1,R.string.story5m_3_anna);}
        if(dalee1==4){dialogueSwitch(1,R.string.story5m_4_anna);}
        if(dalee1==5){dialogueSwitch(1,R.string.story5m_5_anna);}
        if(dalee1==6){dialogueSwitch(1,R.string.story5m_6_anna);}
        if(dalee1==7){dialogueSwitch(1,R.string.story5m_7_anna);}
        if(dalee1==8){dialogueSwitch(1,R.string.story4m_8_anna);}
        if(dalee1==9){dialogueSwitch(1,R.string.story4m_9_anna);}
        if(dalee1==10){dialogueSwitch(1,R.string.story4m_10_anna);}
        if(dalee1==11){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_11_anna);}
        if(dalee1==12){dialogueSwitch(1,R.string.story4m_12_anna);}
        if(dalee1==13){dialogueSwitch(0,R.string.story4m_13_raskaz);}
        if(dalee1==14){dialogueSwitch(0,R.string.story4m_14_raskaz);}
        if(dalee1==15){dialogueSwitch(0,R.string.story4m_15_raskaz);}
        if(dalee1==16){dialogueSwitch(0,R.string.story4m_16_raskaz);}
        // This expression change runs whichever direction the step is reached from, so step 17
        // always shows anna_radost.
        if(dalee1==17){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_17_anna);}
        if(dalee1==18){dialogueSwitch(4,R.string.story4m_18_maykl);}
        if(dalee1==19){dialogueSwitch(0,R.string.story4m_19_raskaz);}
        if(dalee1==20){dialogueSwitch(0,R.string.story4m_20_raskaz);}
        if(dalee1==21){dialogueSwitch(1,R.string.story4m_21_anna);}
        if(dalee1==22){dialogueSwitch(1,R.string.story4m_22_anna);}
        if(dalee1==23){dialogueSwitch(4,R.string.story4m_23_maykl);}
        if(dalee1==24){dialogueSwitch(0,R.string.story4m_24_raskaz);}
        if(dalee1==25){dialogueSwitch(1,R.string.story4m_25_anna);}
        // Expression changes guarded by !movingForward restore a portrait that a later step
        // replaced. Example: step 17 sets anna_radost and step 28 switches to anna_obich, so
        // stepping back 28, 27, 26 makes step 26 set anna_radost again, matching the forward path.
        if(dalee1==26){if(!movingForward){characters[1].setImageResource(R.drawable.anna_radost);}dialogueSwitch(1,R.string.story4m_26_anna);}
        if(dalee1==27){dialogueSwitch(4,R.string.story4m_27_maykl);}
        if(dalee1==28){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_28_anna);}
        if(dalee1==29){dialogueSwitch(4,R.string.story4m_29_maykl);}
        if(dalee1==30){dialogueSwitch(1,R.string.story4m_30_anna);}
        if(dalee1==31){dialogueSwitch(4,R.string.story4m_31_maykl);}
        if(dalee1==32){dialogueSwitch(1,R.string.story4m_32_anna);}
        if(dalee1==33){dialogueSwitch(1,R.string.story4m_33_anna);}
        if(dalee1==34){dialogueSwitch(1,R.string.story4m_34_anna);}
        if(dalee1==35){dialogueSwitch(1,R.string.story4m_35_anna);}
        if(dalee1==36){dialogueSwitch(4,R.string.story4m_36_maykl);}
        if(dalee1==37){dialogueSwitch(1,R.string.story4m_37_anna);}
        if(dalee1==38){dialogueSwitch(1,R.string.story4m_38_anna);}
        if(dalee1==39){dialogueSwitch(1,R.string.story4m_39_anna);}
        if(dalee1==40){dialogueSwitch(4,R.string.story4m_40_maykl);}
        if(dalee1==41){dialogueSwitch(4,R.string.story4m_41_maykl);}
        if(dalee1==42){dialogueSwitch(4,R.string.story4m_42_maykl);}
        if(dalee1==43){dialogueSwitch(1,R.string.story4m_43_anna);}
        if(dalee1==44){dialogueSwitch(4,R.string.story4m_44_maykl);}
        if(dalee1==45){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_45_anna);}
        if(dalee1==46){dialogueSwitch(4,R.string.story4m_46_maykl);}
        if(dalee1==47){dialogueSwitch(4,R.string.story4m_47_maykl);}
        if(dalee1==48){dialogueSwitch(4,R.string.story4m_48_maykl);}
        if(dalee1==49){dialogueSwitch(0,R.string.story4m_49_raskaz);}
        if(dalee1==50){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_50_anna);}
        if(dalee1==51){dialogueSwitch(4,R.string.story4m_51_maykl);}
        if(dalee1==52){dialogueSwitch(1,R.string.story4m_52_anna);}
        if(dalee1==53){dialogueSwitch(4,R.string.story4m_53_maykl);}
        if(dalee1==54){dialogueSwitch(4,R.string.story4m_54_maykl);}
        if(dalee1==55){dialogueSwitch(1,R.string.story4m_55_anna);}
        if(dalee1==56){dialogueSwitch(4,R.string.story4m_56_maykl);}
        if(dalee1==57){dialogueSwitch(0,R.string.story4m_57_raskaz);}
        if(dalee1==58){dialogueSwitch(0,R.string.story4m_58_raskaz);}
        if(dalee1==59){dialogueSwitch(0,R.string.story4m_59_raskaz);}
        if(dalee1==60){dialogueSwitch(0,R.string.story4m_60_raskaz);}
        if(dalee1==61){dialogueSwitch(1,R.string.story4m_61_anna);}
        if(dalee1==62){dialogueSwitch(4,R.string.story4m_62_maykl);}
        if(dalee1==63){if(!movingForward){characters[1].setImageResource(R.drawable.anna_radost);}dialogueSwitch(1,R.string.story4m_63_anna);}
        if(dalee1==64){dialogueSwitch(4,R.string.story4m_64_maykl);}
        if(dalee1==65){characters[1].setImageResource(R.drawable.anna_grust);dialogueSwitch(1,R.string.story4m_65_anna);}
        if(dalee1==66){dialogueSwitch(4,R.string.story4m_66_maykl);}
        if(dalee1==67){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_67_anna);}
        if(dalee1==68){dialogueSwitch(4,R.string.story4m_68_maykl);}
        if(dalee1==69){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_69_anna);}
        if(dalee1==70){dialogueSwitch(4,R.string.story4m_70_maykl);}
        if(dalee1==71){dialogueSwitch(4,R.string.story4m_71_maykl);}
        if(dalee1==72){dialogueSwitch(4,R.string.story4m_72_maykl);}
        if(dalee1==73){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_73_anna);}
        if(dalee1==74){dialogueSwitch(1,R.string.story4m_74_anna);}
        if(dalee1==75){dialogueSwitch(4,R.string.story4m_75_maykl);}
        if(dalee1==76){dialogueSwitch(1,R.string.story4m_76_anna);}
        if(dalee1==77){dialogueSwitch(4,R.string.story4m_77_maykl);}
        if(dalee1==78){dialogueSwitch(1,R.string.story4m_78_anna);}
        if(dalee1==79){dialogueSwitch(4,R.string.story4m_79_maykl);}
        if(dalee1==80){dialogueSwitch(1,R.string.story4m_80_anna);}
        if(dalee1==81){dialogueSwitch(0,R.string.story4m_81_raskaz);}
        if(dalee1==82){dialogueSwitch(0,R.string.story4m_82_raskaz);}
        if(dalee1==83){dialogueSwitch(0,R.string.story4m_83_raskaz);}
        // Clearing the overlay text here means the overlay raised by the scene change at step 86
        // shows no leftover text from step 0.
        if(dalee1==84){chernotaTxt.setText(R.string.empty);dialogueSwitch(4,R.string.story4m_84_maykl);}
        if(dalee1==85){dialogueSwitch(0,R.string.story4m_85_raskaz);}
        // Scene change: showAd is raised so show5secAd may run when the new scene appears.
        // changeScene blocks input for 1.5 s and, going forward, moves dalee1 from 86 to 87 after
        // 1000 ms, so step 87 is where the reader rests after the change.
        if(dalee1==86){showAd=true;changeScene(R.drawable.office1day,R.drawable.office1day,0,R.string.tochki);}
        // Resting step. Trace: at 88, back goes to 87 and only clears the line to tochki; back
        // again runs 86 with movingForward false, which replays the change with the previous
        // background and stays on 86; a tap then lands on 87, is turned back to 86, and the
        // forward change runs and lands on 87 again after 1000 ms.
        if(dalee1==87){if(!movingForward){dialogueSwitch(0,R.string.tochki);}else{dalee1--;changeScene(R.drawable.office1day,R.drawable.office1day,0,R.string.tochki);}}
        if(dalee1==88){dialogueSwitch(0,R.string.story4m_88_raskaz);}
        if(dalee1==89){chernotaTxt.setText(R.string.empty);dialogueSwitch(0,R.string.story4m_89_raskaz);}
        if(dalee1==90){dialogueSwitch(4,R.string.story4m_90_maykl);}
        if(dalee1==91){dialogueSwitch(1,R.string.story4m_91_anna);}
        if(dalee1==92){dialogueSwitch(1,R.string.story4m_92_anna);}
        if(dalee1==93){dialogueSwitch(4,R.string.story4m_93_maykl);}
        if(dalee1==94){dialogueSwitch(1,R.string.story4m_94_anna);}
        if(dalee1==95){dialogueSwitch(1,R.string.story4m_95_anna);}
        if(dalee1==96){dialogueSwitch(1,R.string.story4m_96_anna);}
        if(dalee1==97){dialogueSwitch(4,R.string.story4m_97_maykl);}
        if(dalee1==98){dialogueSwitch(1,R.string.story4m_98_anna);}
        if(dalee1==99){dialogueSwitch(4,R.string.story4m_99_maykl);}
        if(dalee1==100){dialogueSwitch(1,R.string.story4m_100_anna);}
        if(dalee1==101){dialogueSwitch(4,R.string.story4m_101_maykl);}
        if(dalee1==102){if(!movingForward){characters[1].setImageResource(R.drawable.anna_radost);}dialogueSwitch(1,R.string.story4m_102_anna);}
        if(dalee1==103){dialogueSwitch(4,R.string.story4m_103_maykl);}
        if(dalee1==104){dialogueSwitch(4,R.string.story4m_104_maykl);}
        if(dalee1==105){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_105_anna);}
        if(dalee1==106){dialogueSwitch(1,R.string.story4m_106_anna);}
        if(dalee1==107){dialogueSwitch(4,R.string.story4m_107_maykl);}
        if(dalee1==108){dialogueSwitch(1,R.string.story4m_108_anna);}
        if(dalee1==109){dialogueSwitch(4,R.string.story4m_109_maykl);}
        if(dalee1==110){dialogueSwitch(4,R.string.story4m_110_maykl);}
        if(dalee1==111){dialogueSwitch(4,R.string.story4m_111_maykl);}
        if(dalee1==112){dialogueSwitch(4,R.string.story4m_112_maykl);}
        if(dalee1==113){dialogueSwitch(4,R.string.story4m_113_maykl);}
        if(dalee1==114){dialogueSwitch(1,R.string.story4m_114_anna);}
        if(dalee1==115){dialogueSwitch(4,R.string.story4m_115_maykl);}
        if(dalee1==116){dialogueSwitch(1,R.string.story4m_116_anna);}
        if(dalee1==117){dialogueSwitch(4,R.string.story4m_117_maykl);}
        if(dalee1==118){dialogueSwitch(1,R.string.story4m_118_anna);}
        if(dalee1==119){dialogueSwitch(1,R.string.story4m_119_anna);}
        if(dalee1==120){dialogueSwitch(0,R.string.story4m_120_raskaz);}
        // Step 121 changes scene without raising showAd, so an ad appears here only if showAd is
        // still set from an earlier change.
        if(dalee1==121){changeScene(R.drawable.office1day,R.drawable.office1day,0,R.string.tochki);}
        if(dalee1==122){if(!movingForward){dialogueSwitch(0,R.string.tochki);}else{dalee1--;changeScene(R.drawable.office1day,R.drawable.office1day,0,R.string.tochki);}}
        if(dalee1==123){dialogueSwitch(0,R.string.story4m_123_raskaz);}
        if(dalee1==124){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(0,R.string.story4m_124_raskaz);}
        if(dalee1==125){dialogueSwitch(0,R.string.story4m_125_raskaz);}
        if(dalee1==126){dialogueSwitch(0,R.string.story4m_126_raskaz);}
        if(dalee1==127){dialogueSwitch(0,R.string.story4m_127_raskaz);}
        if(dalee1==128){characters[1].setImageResource(R.drawable.anna_grust);dialogueSwitch(1,R.string.story4m_128_anna);}
        if(dalee1==129){dialogueSwitch(4,R.string.story4m_129_maykl);}
        if(dalee1==130){dialogueSwitch(1,R.string.story4m_130_anna);}
        if(dalee1==131){dialogueSwitch(4,R.string.story4m_131_maykl);}
        if(dalee1==132){dialogueSwitch(4,R.string.story4m_132_maykl);}
        if(dalee1==133){if(!movingForward){characters[1].setImageResource(R.drawable.anna_grust);}dialogueSwitch(1,R.string.story4m_133_anna);}
        if(dalee1==134){dialogueSwitch(0,R.string.story4m_134_raskaz);}
        if(dalee1==135){dialogueSwitch(4,R.string.story4m_135_maykl);}
        if(dalee1==136){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_136_anna);}
        if(dalee1==137){dialogueSwitch(0,R.string.story4m_137_raskaz);}
        if(dalee1==138){dialogueSwitch(0,R.string.story4m_138_raskaz);}
        if(dalee1==139){dialogueSwitch(1,R.string.story4m_139_anna);}
        if(dalee1==140){dialogueSwitch(4,R.string.story4m_140_maykl);}
        if(dalee1==141){dialogueSwitch(1,R.string.story4m_141_anna);}
        if(dalee1==142){dialogueSwitch(4,R.string.story4m_142_maykl);}
        if(dalee1==143){dialogueSwitch(1,R.string.story4m_143_anna);}
        if(dalee1==144){dialogueSwitch(4,R.string.story4m_144_maykl);}
        if(dalee1==145){dialogueSwitch(1,R.string.story4m_145_anna);}
        if(dalee1==146){dialogueSwitch(4,R.string.story4m_146_maykl);}
        if(dalee1==147){dialogueSwitch(4,R.string.story4m_147_maykl);}
        // Answer screen: otklEkran shows anna alone, hides the text, shows both answers, and turns
        // off taps and ordinary back. The button listeners are attached by a task that runs 1000
        // ms later on the timer thread and passes the wiring to the main thread.
        if(dalee1==148){otklEkran(1, R.string.story4m_148_anna_vibor1, R.string.story4m_148_anna_vibor2);
            otvetiClickable.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the reader backed out during the delay, vklEkran has already
                            // cleared viborBackAllowed, so nothing is attached and the buttons
                            // stay unclickable.
                            if (!viborBackAllowed) return;
                            // Attaching a listener also makes the button clickable. The new
                            // listeners replace any attached on an earlier visit to this step or
                            // at step 280.
                            otvet1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tap raises the step itself instead of calling
                                    // changeStory. The response is shown only if that lands
                                    // exactly on 149, and vklEkran then makes both buttons
                                    // unclickable. When step 148 was reached by a forward tap,
                                    // movingForward is still true, so vklEkran leaves backAllowed
                                    // off and back on step 149 vibrates until step 150 turns it
                                    // on.
                                    dalee1++;
                                    vibor1=1;
                                    if(dalee1==149){vklEkran();dialogueSwitch(1,R.string.story4m_149_anna_1);}
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor1=2;
                                    if(dalee1==149){vklEkran();dialogueSwitch(1,R.string.story4m_149_anna_2);}
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        // These lines show the chosen response when step 149 is reached through changeStory, that
        // is by stepping back from 150. vklEkran, with movingForward false and viborBackAllowed
        // already off, sets backAllowed off, so the reader cannot step back past the response onto
        // the answer screen.
        if(dalee1==149&&vibor1==1){vklEkran();dialogueSwitch(1,R.string.story4m_149_anna_1);}
        if(dalee1==149&&vibor1==2){vklEkran();dialogueSwitch(1,R.string.story4m_149_anna_2);}
        // Step 150 turns backAllowed back on after the answer screen and step 149 left it off;
        // vibor1 selects the line for each of steps 150 to 152.
        if(dalee1==150&&vibor1==1){backAllowed=true;dialogueSwitch(4,R.string.story4m_150_maykl_1);}
        if(dalee1==151&&vibor1==1){dialogueSwitch(4,R.string.story4m_151_maykl_1);}
        if(dalee1==152&&vibor1==1){dialogueSwitch(0,R.string.story4m_152_raskaz_1);}
        if(dalee1==150&&vibor1==2){backAllowed=true;dialogueSwitch(4,R.string.story4m_150_maykl_2);}
        if(dalee1==151&&vibor1==2){dialogueSwitch(4,R.string.story4m_151_maykl_2);}
        if(dalee1==152&&vibor1==2){dialogueSwitch(0,R.string.story4m_152_raskaz_2);}
        // Second scene change, with the same transition and resting-step pattern as steps 86 and
        // 87, using 154 as the resting step.
        if(dalee1==153){showAd=true;changeScene(R.drawable.office1day,R.drawable.office1day,0,R.string.tochki);}
        if(dalee1==154){if(!movingForward){dialogueSwitch(0,R.string.tochki);}else{dalee1--;changeScene(R.drawable.office1day,R.drawable.office1day,0,R.string.tochki);}}
        if(dalee1==155){dialogueSwitch(0,R.string.story4m_155_raskaz);}
        if(dalee1==156){dialogueSwitch(4,R.string.story4m_156_maykl);}
        if(dalee1==157){dialogueSwitch(1,R.string.story4m_157_anna);}
        if(dalee1==158){dialogueSwitch(4,R.string.story4m_158_maykl);}
        if(dalee1==159){dialogueSwitch(4,R.string.story4m_159_maykl);}
        if(dalee1==160){dialogueSwitch(1,R.string.story4m_160_anna);}
        if(dalee1==161){dialogueSwitch(4,R.string.story4m_161_maykl);}
        if(dalee1==162){dialogueSwitch(4,R.string.story4m_162_maykl);}
        if(dalee1==163){dialogueSwitch(4,R.string.story4m_163_maykl);}
        if(dalee1==164){dialogueSwitch(1,R.string.story4m_164_anna);}
        if(dalee1==165){dialogueSwitch(4,R.string.story4m_165_maykl);}
        if(dalee1==166){dialogueSwitch(4,R.string.story4m_166_maykl);}
        if(dalee1==167){dialogueSwitch(1,R.string.story4m_167_anna);}
        if(dalee1==168){dialogueSwitch(4,R.string.story4m_168_maykl);}
        if(dalee1==169){dialogueSwitch(4,R.string.story4m_169_maykl);}
        if(dalee1==170){dialogueSwitch(1,R.string.story4m_170_anna);}
        if(dalee1==171){dialogueSwitch(1,R.string.story4m_171_anna);}
        if(dalee1==172){dialogueSwitch(4,R.string.story4m_172_maykl);}
        if(dalee1==173){dialogueSwitch(1,R.string.story4m_173_anna);}
        if(dalee1==174){dialogueSwitch(4,R.string.story4m_174_maykl);}
        if(dalee1==175){dialogueSwitch(4,R.string.story4m_175_maykl);}
        if(dalee1==176){dialogueSwitch(4,R.string.story4m_176_maykl);}
        if(dalee1==177){dialogueSwitch(4,R.string.story4m_177_maykl);}
        if(dalee1==178){dialogueSwitch(4,R.string.story4m_178_maykl);}
        if(dalee1==179){dialogueSwitch(4,R.string.story4m_179_maykl);}
        if(dalee1==180){dialogueSwitch(4,R.string.story4m_180_maykl);}
        if(dalee1==181){dialogueSwitch(1,R.string.story4m_181_anna);}
        if(dalee1==182){dialogueSwitch(4,R.string.story4m_182_maykl);}
        if(dalee1==183){dialogueSwitch(4,R.string.story4m_183_maykl);}
        if(dalee1==184){dialogueSwitch(4,R.string.story4m_184_maykl);}
        if(dalee1==185){dialogueSwitch(4,R.string.story4m_185_maykl);}
        if(dalee1==186){dialogueSwitch(4,R.string.story4m_186_maykl);}
        if(dalee1==187){dialogueSwitch(4,R.string.story4m_187_maykl);}
        if(dalee1==188){dialogueSwitch(1,R.string.story4m_188_anna);}
        if(dalee1==189){dialogueSwitch(4,R.string.story4m_189_maykl);}
        if(dalee1==190){dialogueSwitch(4,R.string.story4m_190_maykl);}
        if(dalee1==191){dialogueSwitch(4,R.string.story4m_191_maykl);}
        if(dalee1==192){dialogueSwitch(1,R.string.story4m_192_anna);}
        if(dalee1==193){dialogueSwitch(4,R.string.story4m_193_maykl);}
        if(dalee1==194){dialogueSwitch(4,R.string.story4m_194_maykl);}
        if(dalee1==195){dialogueSwitch(1,R.string.story4m_195_anna);}
        if(dalee1==196){dialogueSwitch(1,R.string.story4m_196_anna);}
        if(dalee1==197){dialogueSwitch(4,R.string.story4m_197_maykl);}
        if(dalee1==198){dialogueSwitch(4,R.string.story4m_198_maykl);}
        if(dalee1==199){dialogueSwitch(4,R.string.story4m_199_maykl);}
        if(dalee1==200){dialogueSwitch(1,R.string.story4m_200_anna);}
        if(dalee1==201){dialogueSwitch(1,R.string.story4m_201_anna);}
        if(dalee1==202){dialogueSwitch(4,R.string.story4m_202_maykl);}
        if(dalee1==203){dialogueSwitch(4,R.string.story4m_203_maykl);}
        if(dalee1==204){dialogueSwitch(4,R.string.story4m_204_maykl);}
        if(dalee1==205){dialogueSwitch(4,R.string.story4m_205_maykl);}
        if(dalee1==206){dialogueSwitch(4,R.string.story4m_206_maykl);}
        if(dalee1==207){dialogueSwitch(1,R.string.story4m_207_anna);}
        if(dalee1==208){dialogueSwitch(4,R.string.story4m_208_maykl);}
        if(dalee1==209){dialogueSwitch(4,R.string.story4m_209_maykl);}
        if(dalee1==210){dialogueSwitch(1,R.string.story4m_210_anna);}
        if(dalee1==211){dialogueSwitch(4,R.string.story4m_211_maykl);}
        if(dalee1==212){dialogueSwitch(1,R.string.story4m_212_anna);}
        if(dalee1==213){dialogueSwitch(4,R.string.story4m_213_maykl);}
        if(dalee1==214){dialogueSwitch(1,R.string.story4m_214_anna);}
        if(dalee1==215){dialogueSwitch(1,R.string.story4m_215_anna);}
        if(dalee1==216){dialogueSwitch(4,R.string.story4m_216_maykl);}
        if(dalee1==217){dialogueSwitch(0,R.string.story4m_217_raskaz);}
        if(dalee1==218){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_218_anna);}
        if(dalee1==219){dialogueSwitch(4,R.string.story4m_219_maykl);}
        if(dalee1==220){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_220_anna);}
        if(dalee1==221){dialogueSwitch(4,R.string.story4m_221_maykl);}
        // Going forward the background becomes fastfood with particle mode 4. When the change is
        // replayed going back from 223, it stays office1day with mode 2.
        if(dalee1==222){showAd=true;changeScene(R.drawable.office1day,R.drawable.fastfood,0,R.string.tochki);}
        if(dalee1==223){if(!movingForward){dialogueSwitch(0,R.string.tochki);}else{dalee1--;changeScene(R.drawable.office1day,R.drawable.fastfood,0,R.string.tochki);}}
        if(dalee1==224){dialogueSwitch(1,R.string.story4m_224_anna);}
        if(dalee1==225){dialogueSwitch(4,R.string.story4m_225_maykl);}
        if(dalee1==226){dialogueSwitch(1,R.string.story4m_226_anna);}
        if(dalee1==227){dialogueSwitch(4,R.string.story4m_227_maykl);}
        if(dalee1==228){dialogueSwitch(1,R.string.story4m_228_anna);}
        if(dalee1==229){dialogueSwitch(4,R.string.story4m_229_maykl);}
        if(dalee1==230){dialogueSwitch(0,R.string.story4m_230_raskaz);}
        if(dalee1==231){dialogueSwitch(0,R.string.story4m_231_raskaz);}
        if(dalee1==232){dialogueSwitch(0,R.string.story4m_232_raskaz);}
        if(dalee1==233){dialogueSwitch(1,R.string.story4m_233_anna);}
        if(dalee1==234){dialogueSwitch(4,R.string.story4m_234_maykl);}
        if(dalee1==235){dialogueSwitch(4,R.string.story4m_235_maykl);}
        if(dalee1==236){if(!movingForward){characters[1].setImageResource(R.drawable.anna_radost);}dialogueSwitch(1,R.string.story4m_236_anna);}
        if(dalee1==237){dialogueSwitch(4,R.string.story4m_237_maykl);}
        if(dalee1==238){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_238_anna);}
        if(dalee1==239){dialogueSwitch(4,R.string.story4m_239_maykl);}
        if(dalee1==240){dialogueSwitch(1,R.string.story4m_240_anna);}
        if(dalee1==241){dialogueSwitch(4,R.string.story4m_241_maykl);}
        if(dalee1==242){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_242_anna);}
        if(dalee1==243){dialogueSwitch(4,R.string.story4m_243_maykl);}
        if(dalee1==244){characters[1].setImageResource(R.drawable.anna_grust);dialogueSwitch(1,R.string.story4m_244_anna);}
        if(dalee1==245){dialogueSwitch(4,R.string.story4m_245_maykl);}
        if(dalee1==246){dialogueSwitch(4,R.string.story4m_246_maykl);}
        if(dalee1==247){dialogueSwitch(4,R.string.story4m_247_maykl);}
        if(dalee1==248){dialogueSwitch(4,R.string.story4m_248_maykl);}
        if(dalee1==249){dialogueSwitch(1,R.string.story4m_249_anna);}
        if(dalee1==250){dialogueSwitch(0,R.string.story4m_250_raskaz);}
        if(dalee1==251){dialogueSwitch(1,R.string.story4m_251_anna);}
        if(dalee1==252){dialogueSwitch(4,R.string.story4m_252_maykl);}
        if(dalee1==253){if(!movingForward){characters[1].setImageResource(R.drawable.anna_grust);}dialogueSwitch(1,R.string.story4m_253_anna);}
        if(dalee1==254){dialogueSwitch(4,R.string.story4m_254_maykl);}
        if(dalee1==255){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_255_anna);}
        if(dalee1==256){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_256_anna);}
        if(dalee1==257){dialogueSwitch(4,R.string.story4m_257_maykl);}
        if(dalee1==258){dialogueSwitch(1,R.string.story4m_258_anna);}
        if(dalee1==259){dialogueSwitch(4,R.string.story4m_259_maykl);}
        if(dalee1==260){dialogueSwitch(1,R.string.story4m_260_anna);}
        if(dalee1==261){dialogueSwitch(4,R.string.story4m_261_maykl);}
        if(dalee1==262){dialogueSwitch(1,R.string.story4m_262_anna);}
        if(dalee1==263){dialogueSwitch(4,R.string.story4m_263_maykl);}
        if(dalee1==264){dialogueSwitch(4,R.string.story4m_264_maykl);}
        if(dalee1==265){if(!movingForward){characters[1].setImageResource(R.drawable.anna_radost);}dialogueSwitch(1,R.string.story4m_265_anna);}
        if(dalee1==266){dialogueSwitch(4,R.string.story4m_266_maykl);}
        if(dalee1==267){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_267_anna);}
        if(dalee1==268){dialogueSwitch(4,R.string.story4m_268_maykl);}
        if(dalee1==269){dialogueSwitch(4,R.string.story4m_269_maykl);}
        if(dalee1==270){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_270_anna);}
        if(dalee1==271){dialogueSwitch(4,R.string.story4m_271_maykl);}
        if(dalee1==272){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_272_anna);}
        if(dalee1==273){dialogueSwitch(4,R.string.story4m_273_maykl);}
        if(dalee1==274){dialogueSwitch(1,R.string.story4m_274_anna);}
        if(dalee1==275){dialogueSwitch(4,R.string.story4m_275_maykl);}
        if(dalee1==276){dialogueSwitch(1,R.string.story4m_276_anna);}
        if(dalee1==277){dialogueSwitch(1,R.string.story4m_277_anna);}
        if(dalee1==278){dialogueSwitch(4,R.string.story4m_278_maykl);}
        if(dalee1==279){dialogueSwitch(4,R.string.story4m_279_maykl);}
        // Second answer screen, built like the one at step 148 but storing into vibor2 and landing
        // on step 281.
        if(dalee1==280){otklEkran(1, R.string.story4m_280_anna_vibor1, R.string.story4m_280_anna_vibor2);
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
                                    vibor2=1;
                                    if(dalee1==281){vklEkran();dialogueSwitch(1,R.string.story4m_281_anna_1);}
                                }
                            });
                            otvet2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dalee1++;
                                    vibor2=2;
                                    // The second answer also sets anna's portrait to anna_obich
                                    // before its response.
                                    if(dalee1==281){vklEkran();characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_281_anna_2);}
                                }
                            });
                        }
                    });
                }
            }, 1000);
        }
        if(dalee1==281&&vibor2==1){vklEkran();dialogueSwitch(1,R.string.story4m_281_anna_1);}
        if(dalee1==281&&vibor2==2){vklEkran();dialogueSwitch(1,R.string.story4m_281_anna_2);}
        // Step 282 turns back on again, as step 150 does after the first choice; vibor2 then picks
        // the lines up to 284, and the speaker also differs between branches.
        if(dalee1==282&&vibor2==1){backAllowed=true;dialogueSwitch(1,R.string.story4m_282_anna_1);}
        if(dalee1==283&&vibor2==1){dialogueSwitch(1,R.string.story4m_283_anna_1);}
        if(dalee1==284&&vibor2==1){dialogueSwitch(4,R.string.story4m_284_maykl_1);}
        if(dalee1==282&&vibor2==2){backAllowed=true;dialogueSwitch(1,R.string.story4m_282_anna_2);}
        if(dalee1==283&&vibor2==2){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(4,R.string.story4m_283_maykl_2);}
        if(dalee1==284&&vibor2==2){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_284_anna_2);}
        if(dalee1==285){dialogueSwitch(0,R.string.story4m_285_raskaz);}
        if(dalee1==286){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_286_anna);}
        if(dalee1==287){dialogueSwitch(4,R.string.story4m_287_maykl);}
        if(dalee1==288){characters[1].setImageResource(R.drawable.anna_grust);dialogueSwitch(1,R.string.story4m_288_anna);}
        if(dalee1==289){dialogueSwitch(0,R.string.story4m_289_raskaz);}
        if(dalee1==290){dialogueSwitch(0,R.string.story4m_290_raskaz);}
        if(dalee1==291){dialogueSwitch(0,R.string.story4m_291_raskaz);}
        if(dalee1==292){dialogueSwitch(0,R.string.story4m_292_raskaz);}
        if(dalee1==293){dialogueSwitch(0,R.string.story4m_293_raskaz);}
        if(dalee1==294){dialogueSwitch(0,R.string.story4m_294_raskaz);}
        if(dalee1==295){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_295_anna);}
        if(dalee1==296){dialogueSwitch(4,R.string.story4m_296_maykl);}
        if(dalee1==297){dialogueSwitch(1,R.string.story4m_297_anna);}
        if(dalee1==298){dialogueSwitch(4,R.string.story4m_298_maykl);}
        if(dalee1==299){dialogueSwitch(1,R.string.story4m_299_anna);}
        if(dalee1==300){dialogueSwitch(4,R.string.story4m_300_maykl);}
        if(dalee1==301){dialogueSwitch(1,R.string.story4m_301_anna);}
        if(dalee1==302){dialogueSwitch(4,R.string.story4m_302_maykl);}
        if(dalee1==303){dialogueSwitch(4,R.string.story4m_303_maykl);}
        if(dalee1==304){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_304_anna);}
        if(dalee1==305){dialogueSwitch(0,R.string.story4m_305_raskaz);}
        if(dalee1==306){dialogueSwitch(4,R.string.story4m_306_maykl);}
        if(dalee1==307){dialogueSwitch(4,R.string.story4m_307_maykl);}
        if(dalee1==308){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story4m_308_anna);}
        if(dalee1==309){dialogueSwitch(4,R.string.story4m_309_maykl);}
        if(dalee1==310){dialogueSwitch(0,R.string.story4m_310_raskaz);}
        if(dalee1==311){dialogueSwitch(4,R.string.story4m_311_maykl);}
        if(dalee1==312){if(!movingForward){characters[1].setImageResource(R.drawable.anna_radost);}dialogueSwitch(1,R.string.story4m_312_anna);}
        if(dalee1==313){dialogueSwitch(4,R.string.story4m_313_maykl);}
        if(dalee1==314){dialogueSwitch(4,R.string.story4m_314_maykl);}
        if(dalee1==315){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story4m_315_anna);}
        if(dalee1==316){dialogueSwitch(1,R.string.story4m_316_anna);}
        if(dalee1==317){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_317_anna);}
        if(dalee1==318){dialogueSwitch(4,R.string.story4m_318_maykl);}
        // Scene change from fastfood back to office1day, with 320 as the resting step.
        if(dalee1==319){showAd=true;changeScene(R.drawable.fastfood,R.drawable.office1day,0,R.string.tochki);}
        if(dalee1==320){if(!movingForward){dialogueSwitch(0,R.string.tochki);}else{dalee1--;changeScene(R.drawable.fastfood,R.drawable.office1day,0,R.string.tochki);}}
        if(dalee1==321){dialogueSwitch(0,R.string.story4m_321_raskaz);}
        if(dalee1==322){dialogueSwitch(0,R.string.story4m_322_raskaz);}
        if(dalee1==323){if(!movingForward){characters[1].setImageResource(R.drawable.anna_obich);}dialogueSwitch(1,R.string.story4m_323_anna);}
        // From step 324 david speaks as speaker 3, with his expression set on the step itself.
        if(dalee1==324){characters[3].setImageResource(R.drawable.david_radost);dialogueSwitch(3,R.string.story4m_324_david);}
        if(dalee1==325){dialogueSwitch(4,R.string.story4m_325_maykl);}
        if(dalee1==326){characters[3].setImageResource(R.drawable.david_obich);dialogueSwitch(3,R.string.story4m_326_david);}
        if(dalee1==327){characters[1].setImageResource(R.drawable.anna_radost);dialogueSwitch(1,R.string.story5m_327_anna);}
        if(dalee1==328){characters[3].setImageResource(R.drawable.david_obich);dialogueSwitch(3,R.string.story5m_328_david);}
        if(dalee1==329){characters[1].setImageResource(R.drawable.anna_obich);dialogueSwitch(1,R.string.story5m_329_anna);}
        if(dalee1==330){characters[3].setImageResource(R.drawable.david_radost);dialogueSwitch(3,R.string.story5m_330_david);}
        if(dalee1==331){dialogueSwitch(1,R.string.story5m_331_anna);}
        if(dalee1==332){dialogueSwitch(3,R.string.story5m_332_david);}
        if(dalee1==333){dialogueSwitch(0,R.string.story5m_333_raskaz);}
        if(dalee1==334){dialogueSwitch(1,R.string.story5m_334_anna);}
        if(dalee1==335){dialogueSwitch(4,R.string.story5m_335_maykl);}
        if(dalee1==336){dialogueSwitch(4,R.string.story5m_336_maykl);}
        if(dalee1==337){dialogueSwitch(4,R.string.story5m_337_maykl);}
        if(dalee1==338){dialogueSwitch(4,R.string.story5m_338_maykl);}
        if(dalee1==339){dialogueSwitch(1,R.string.story5m_339_anna);}
        if(dalee1==340){dialogueSwitch(4,R.string.story5m_340_maykl);}
        if(dalee1==341){dialogueSwitch(4,R.string.story5m_341_maykl);}
        if(dalee1==342){dialogueSwitch(0,R.string.story4m_342_raskaz);}
        if(dalee1==343){dialogueSwitch(0,R.string.story4m_343_raskaz);}
        if(dalee1==344){dialogueSwitch(0,R.string.story4m_344_raskaz);}
        // Chapter end: a stored lvlCompleted of 5 or lower is set to 5 and written, and a higher
        // value is kept. Example: a stored 3 becomes 5, and a stored 7 stays 7.
        if(dalee1==345){if(lvlCompleted<=5){lvlCompleted=5;editor.putInt("lvlCompleted", lvlCompleted);editor.apply();}
            // Choices are saved only if both stored values are still 0, so the first finished
            // play-through fixes them and later replays do not overwrite them. vibor1 and vibor2
            // are 1 or 2 here, because forward steps cannot pass steps 148 and 280 without an
            // answer.
            if(maykl45PrinestiKofe==0&&mayklPosmotrimOtnosheniya==0){
                maykl45PrinestiKofe=vibor1;editor.putInt("maykl45PrinestiKofe",maykl45PrinestiKofe);
                mayklPosmotrimOtnosheniya=vibor2;editor.putInt("mayklPosmotrimOtnosheniya",mayklPosmotrimOtnosheniya);
                editor.apply();
            }
            // konecGlavi then blocks further story input, so step 345 is the last step handled.
            konecGlavi(R.string.story4m_konec);}
    }
    /**
     * Shows one line: the speaker name from characterNames, a 400 ms fade that leaves only
     * characters[charNum] visible, and the text. charNum must be 0 to 4; narrator lines use 0, the
     * empty slot.
     */
    private void dialogueSwitch(int charNum,int stringPath){imya.setText(characterNames[charNum]);
        // Every other portrait fades to 0 on each call, so a speaker change needs no record of who
        // was shown before.
        for(int i=0;i<characters.length;i++){if(i!=charNum){characters[i].animate().alpha(0f).setDuration(400);}else{characters[charNum].animate().alpha(1f).setDuration(400);}}
        // The overlay text fades over 1000 ms only if chernotaTxtChange raised it. The overlay
        // raised by changeScene leaves chernotaOn off and is faded by changeScene's own 1500 ms
        // task.
        razgovor.setText(stringPath);if(chernotaTxt.getAlpha()!=0&&chernotaOn){chernotaOn=false;chernotaTxt.animate().alpha(0).setDuration(1000);}
    }private void chernotaTxtChange(int chernotaStringPath){chernotaOn=true;if(chernotaTxt.getAlpha()!=1){chernotaTxt.animate().alpha(1).setDuration(1000);}chernotaTxt.setText(chernotaStringPath);
    }public void otklEkran(int appearChar,int otvet1txt,int otvet2txt){
        // Shows appearChar alone, turns off taps and ordinary back while allowing back from the
        // answer screen, fades out the dialogue and name over 500 ms, and fades in the two answers
        // with the given texts. It does not make the buttons clickable; the delayed task in
        // changeStory does that.
        for(int i=0;i<characters.length;i++){if(i!=appearChar){characters[i].animate().alpha(0f).setDuration(400);}else{characters[appearChar].animate().alpha(1f).setDuration(400);}}
        backAllowed=false;viborBackAllowed=true;imya.setText(characterNames[appearChar]);razgovor.animate().alpha(0f).setDuration(500);imya.animate().alpha(0f).setDuration(500);clickable=false;otvet1.setText(otvet1txt);otvet2.setText(otvet2txt);otvet1.animate().alpha(1f).setDuration(500);otvet2.animate().alpha(1f).setDuration(500);
    }public void vklEkran(){
        // Undoes otklEkran. Going forward it only clears viborBackAllowed and leaves backAllowed
        // as it was. Going back, backAllowed ends up equal to the old viborBackAllowed: on when
        // leaving the answer screen by back, off when a response step calls it after the buttons
        // were already hidden. In every case the buttons fade and become unclickable, and taps are
        // enabled.
        if(movingForward){viborBackAllowed=false;}else{backAllowed=true;if(!viborBackAllowed){backAllowed=false;}viborBackAllowed=false;}otvet1.animate().alpha(0f).setDuration(500);otvet2.animate().alpha(0f).setDuration(500);otvet1.setClickable(false);otvet2.setClickable(false);razgovor.animate().alpha(1f).setDuration(500);imya.animate().alpha(1f).setDuration(500);clickable=true;
    }
    /**
     * Sets the static drawMode of Particle1 and raises its firstGeneration flag on every call,
     * even when the mode is unchanged.
     */
    private void changeBackAnim(int animMode){if(Particle1.drawMode!=animMode){Particle1.drawMode = animMode;}Particle1.firstGeneration = true;}
    /**
     * Timed transition: the overlay fades in, the background and line swap after 1000 ms, and the
     * overlay fades out and taps return after 1500 ms.
     */
    private void changeScene(int beforeScene, int afterScene, int charNumber, int stringPathNum) {
        // Going back, the scene before the change is restored instead of the one after it.
        if(!movingForward){afterScene=beforeScene;}
        // Particle mode by background: appartment 1, office1day or cafeoffice 2, krisha or
        // office1night 3, fastfood, sklad, lift or conferenceroom 4, anything else 0. Example:
        // fastfood gives 4, office1day gives 2.
        int sceneAnimNum=afterScene==R.drawable.appartment?1:(afterScene==R.drawable.office1day||afterScene==R.drawable.cafeoffice?2:(afterScene==R.drawable.krisha||afterScene==R.drawable.office1night?3:(afterScene==R.drawable.fastfood||afterScene==R.drawable.sklad||afterScene==R.drawable.lift||afterScene==R.drawable.conferenceroom?4:0)));
        // Taps and back from an answer screen are off for the whole transition, and ordinary back
        // is off too because it also needs clickable.
        chernotaTxt.animate().alpha(1f).setDuration(1000);clickable = false;viborBackAllowed=false;
        // afterScene is reassigned above, so the anonymous classes cannot capture it; they capture
        // these effectively final copies instead.
        int scene = afterScene;int animnum=sceneAnimNum;
        // At 1000 ms, when the overlay is fully opaque, a forward change moves dalee1 onto the
        // resting step, then the line, background and particle mode switch. At 1500 ms a second
        // task starts a 1000 ms fade-out and turns taps back on.
        chernotaTimerShort.schedule(new TimerTask() {@Override public void run() {runOnUiThread(new Runnable() {@Override public void run() {if(movingForward){dalee1++;}dialogueSwitch(charNumber,stringPathNum);background.setBackgroundResource(scene);changeBackAnim(animnum);
                    // An ad is attempted at every change while ads are on; show5secAd itself
                    // checks showAd and whether an ad is loaded.
                    if(adoffbuy!=1){show5secAd();}
                }});}}, 1000);chernotaTimerLong.schedule(new TimerTask() {@Override public void run() {runOnUiThread(new Runnable() {@Override public void run() {chernotaTxt.animate().alpha(0f).setDuration(1000);clickable = true;}});}}, 1500);
    }
    /**
     * Turns off every story input, including the back arrow, and fades in the chapter-end panel
     * with the given text. The menu buttons and system back still call nazad.
     */
    private void konecGlavi(int endTxtNum){clickable=false;viborBackAllowed=false;backAllowed=false;txtBack.setClickable(false);textEndChapter.setText(endTxtNum);chapterEndLayout.setVisibility(View.VISIBLE);chapterEndLayout.animate().alpha(1f).setDuration(1000);
    }@Override public void onWindowFocusChanged(boolean hasFocus) {super.onWindowFocusChanged(hasFocus);if (hasFocus) {hideSystemUI();}}
    /**
     * Hides the status and navigation bars in sticky immersive mode with a stable full-screen
     * layout. It runs in onCreate and again whenever the window regains focus.
     */
    private void hideSystemUI() {View decorView = getWindow().getDecorView();int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;decorView.setSystemUiVisibility(uiOptions);}
    /**
     * In the "ru" locale it shows the Yandex ad only if one is loaded and showAd is set, and that
     * ad's listener clears the flags and reloads. Otherwise it shows the loaded Google ad if
     * showAd is set; on dismissal showAd is cleared and, while ads are on, a new ad is loaded. If
     * no Google ad is loaded nothing happens and showAd stays set.
     */
    private void show5secAd (){if(locale.getLanguage().equals("ru")) {if(yandexAdLoaded&&showAd){mInterstitialAdYan.show();}Log.d("TAG", "show5secAd: yandex");} else {if(showAd){if (mInterstitialAd != null) {mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {@Override public void onAdDismissedFullScreenContent() {if(adoffbuy!=1){loadAd5sec();}showAd=false;}});mInterstitialAd.show(Story5_maykl.this);}}}}
    /**
     * Loads one Google interstitial. On failure the field is set to null so show5secAd skips it,
     * and on success the new ad replaces the stored one.
     */
    private void loadAd5sec(){com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {@Override public void onAdFailedToLoad(LoadAdError loadAdError) {mInterstitialAd = null;Log.d("TAG", "loadError");}@Override public void onAdLoaded(InterstitialAd interstitialAd) {mInterstitialAd = interstitialAd;Log.d("TAG", "loaded");}});}
    /**
     * Opens Urovni and finishes this activity, so coming back to the chapter creates a new
     * instance at step 0.
     */
    private void nazad(){Intent intent = new Intent(this, Urovni.class);startActivity(intent);finish();}
    /**
     * Each call builds a new Yandex interstitial, replaces the field with it, and starts loading
     * with the shared request.
     */
    private void loadYandexAd() {mInterstitialAdYan = new com.yandex.mobile.ads.interstitial.InterstitialAd(this);mInterstitialAdYan.setAdUnitId("R-M-0000000-0");mInterstitialAdYan.loadAd(adRequestYan);mInterstitialAdYan.setInterstitialAdEventListener(new InterstitialAdEventListener() {
        // yandexAdLoaded becomes true only when a load succeeds. Showing or dismissing an ad
        // clears it and showAd and starts the next load.
        @Override public void onAdLoaded() {yandexAdLoaded=true;}@Override public void onAdFailedToLoad(AdRequestError adRequestError) {yandexAdLoaded=false;}@Override public void onAdShown() {yandexAdLoaded=false;showAd=false;loadYandexAd();}@Override public void onAdDismissed() {yandexAdLoaded=false;showAd=false;loadYandexAd();}@Override public void onAdClicked() {}@Override public void onLeftApplication() {}@Override public void onReturnedToApplication() {}
        @Override public void onImpression(ImpressionData impressionData) {}});}
    /**
     * Cancels all four timers so no scheduled task runs after the activity is gone. The transition
     * timers are reused for every scene change and are cancelled only here.
     */
    @Override protected void onDestroy(){super.onDestroy();particleupdate.cancel();chernotaTimerLong.cancel();chernotaTimerShort.cancel();otvetiClickable.cancel();}
    /**
     * System back leaves for Urovni like the menu buttons; it does not step back in the story.
     */
    @Override public void onBackPressed(){nazad();}
}
