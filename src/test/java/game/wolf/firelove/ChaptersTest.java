/*
 * Plays each chapter from start to end through Play and checks what it leaves in the "Save"
 * preferences. The private play helper is the shared path. It steps until viborBackAllowed holds
 * and tries the back arrow there, then plays on with the same answer to the end screen. Last it
 * checks lvlCompleted and every named choice key, follows the end button to Urovni and lets
 * Play.close check that the chapter's Timer threads end. Robolectric gives each test an empty
 * preference store, so every expected value comes from that test's own play.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each chapter plays from its first tap to its end screen, every line under its own speaker, and
 * saves what its code says; the end button opens the chapter list, and the closed chapter stops its
 * timers. Backing out of the first choice at once leaves its hidden answers shut.
 */
@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {
    /**
     * This is the store Urovni reads lvlCompleted from; the tests both seed it and check it.
     */
    private final SharedPreferences save =
            RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE);

    private void play(Class<? extends Activity> chapter, int answer, int level, String... choices) {
        play(Play.open(chapter), answer, level, choices);
    }

    /** Plays the open chapter to its end with one answer, and checks its saved level and choices. */
    private void play(Activity a, int answer, int level, String... choices) {
        // Chapters that never allow stepping back run to their end screen here, and the rest stop
        // at the first choice that allows it.
        int scenes = Play.play(a, answer, () -> (Boolean) Play.field(a, "viborBackAllowed"));
        if ((Boolean) Play.field(a, "viborBackAllowed")) {
            // The test backs out at once. The 1100 ms real-time wait lets the chapter's timers
            // finish before the hidden answer's clickability is checked.
            a.findViewById(R.id.txtBack).performClick();
            Play.sleep(1100);
            assertFalse("a hidden answer takes taps", a.findViewById(R.id.otvet1).isClickable());
        }
        // Scene changes from both halves are added, since the first half may already include some.
        scenes += Play.playToEnd(a, answer);
        // Story0_1 and DopStory7 pass even with no scene change.
        assertTrue("no scene change", scenes > 0 || a instanceof Story0_1 || a instanceof DopStory7);
        assertEquals(level, save.getInt("lvlCompleted", 0));
        // Every listed key must hold the answer number, 1 or 2, that was given at every choice.
        for (String choice : choices) assertEquals(choice, answer, save.getInt(choice, 0));
        a.findViewById(R.id.vmenuEndButton).performClick();
        assertEquals(Urovni.class, Play.next(a));
        // Destroys the chapter and fails if any Timer thread it started is still alive after a
        // second.
        Play.close(a);
    }

    @Test
    public void prologueRunsItsTutorialOnceAndPlaysToItsEnd() {
        Story0_1 a = Play.open(Story0_1.class);
        assertEquals(a.getString(R.string.story0_0_black_tut), Play.text(a, R.id.chernotaTxt));
        // The helper opens its own instance; the one opened above serves only the caption check.
        play(Story0_1.class, 1, 0);
        assertTrue(save.getBoolean("tutComplete", false));
        a = Play.open(Story0_1.class);
        // Once tutComplete is saved, a new prologue starts at step 3 with the story0_3 caption
        // instead of the tutorial.
        assertEquals(3, a.dalee1);
        assertEquals(a.getString(R.string.story0_3_black), Play.text(a, R.id.chernotaTxt));
    }

    @Test
    public void story2() {
        play(Story2.class, 1, 2, "davidPonimayuBivaet", "mayklNravlus");
    }

    @Test
    public void story3() {
        Story3 a = Play.open(Story3.class);
        // Answer 2 leads to step 187, whose line is checked before the same open chapter is played
        // on to its end.
        Play.play(a, 2, () -> a.dalee1 == 187);
        assertEquals(a.getString(R.string.story3_187_anna), Play.text(a, R.id.razgovor));
        play(a, 2, 3, "obratitsaZaPomoshyuDM", "mayklRabotaIliVneRaboti", "davidMojetbitIliRabotay",
                "DensDavidIliMaykl");
    }

    @Test
    public void story4David() {
        play(Story4_david.class, 1, 4, "davidstory45PrinyatCompliment", "zakazMariyaPodarokIliKupon",
                "zakazPodarokDevochkeIliPape");
    }

    @Test
    public void story5DavidKeepsTheComplimentChoiceOfStory4AndHigherProgress() {
        // Seeds a story-4 choice of 2 and progress 9. The chapter must neither lower lvlCompleted
        // nor overwrite that choice with this run's answer 1.
        save.edit().putInt("davidstory45PrinyatCompliment", 2).putInt("lvlCompleted", 9).commit();
        play(Story5_david.class, 1, 9);
        assertEquals(2, save.getInt("davidstory45PrinyatCompliment", 0));
        // A key this chapter never writes stays at its default 0.
        assertEquals(0, save.getInt("zakazMariyaPodarokIliKupon", 0));
    }

    @Test
    public void story5Maykl() {
        play(Story5_maykl.class, 2, 5, "maykl45PrinestiKofe", "mayklPosmotrimOtnosheniya");
    }

    @Test
    public void story7() {
        play(Story7.class, 2, 7, "ponravSvidanieDavid", "rasskazatRakciyaMaykl", "riskovatILInet");
    }

    @Test
    public void dopStory7() {
        play(DopStory7.class, 1, 0);
    }

    @Test
    public void story9() {
        play(Story9.class, 1, 9, "davidRassakazProElectro", "davidNravNastoychivost", "mayklGaremBezKastinga");
    }

    @Test
    public void story12OpensOnItsOwnCaptionAndShowsAds() {
        Story12 a = Play.open(Story12.class);
        assertEquals(a.getString(R.string.story12_black_0), Play.text(a, R.id.chernotaTxt));
        Object ad = Play.field(a, "mInterstitialAd");
        play(a, 1, 12, "davidVernutOtnosheniya");
        assertNotSame("no ad was shown", ad, Play.field(a, "mInterstitialAd"));
    }

    @Test
    public void story13FollowsStory12sChoiceAndSavesTheFinalOne() {
        // Story13 branches on Story12's saved choice. The value 2 leads to the branch whose line
        // at step 67 is story13_67_2.
        save.edit().putInt("davidVernutOtnosheniya", 2).commit();
        Story13 a = Play.open(Story13.class);
        assertEquals(a.getString(R.string.story13_black_0), Play.text(a, R.id.chernotaTxt));
        Play.play(a, 2, () -> a.dalee1 == 67);
        assertEquals(a.getString(R.string.story13_67_2), Play.text(a, R.id.razgovor));
        play(a, 2, 13, "davidILImayklFINAL");
    }

    @Test
    public void story14PlaysTheEndingThatStory13Chose() {
        // Both endings run in one test and share the store, so each pass overwrites
        // davidILImayklFINAL first.
        for (int ending = 1; ending <= 2; ending++) {
            save.edit().putInt("davidILImayklFINAL", ending).commit();
            Story14_david a = Play.open(Story14_david.class);
            Object ad = Play.field(a, "mInterstitialAd");
            play(a, 1, 0);
            // The final step is 100 plus the ending, 101 or 102, which shows which branch ran.
            assertEquals(100 + ending, a.dalee1);
            assertNotSame("no ad was shown", ad, Play.field(a, "mInterstitialAd"));
        }
    }

    @Test
    public void backArrowStepsBackAndIsRefusedRightAfterAnAnswer() {
        // Skipping the tutorial makes the step numbers those of the plain prologue.
        save.edit().putBoolean("tutComplete", true).commit();
        Story0_1 a = Play.open(Story0_1.class);
        Play.play(a, 1, () -> a.dalee1 == 9);
        a.findViewById(R.id.txtBack).performClick();
        Play.idle();
        // One step back from 9 lands on 8 and puts that step's line back on screen.
        assertEquals(8, a.dalee1);
        assertEquals(a.getString(R.string.story0_8_anna), Play.text(a, R.id.razgovor));

        Play.play(a, 1, () -> a.dalee1 == 32);
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        // At step 32, just after an answer, back is refused: dalee1 stays and the device vibrates
        // instead.
        a.findViewById(R.id.txtBack).performClick();
        assertEquals(32, a.dalee1);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Both the in-chapter menu button and the system back key lead to the chapter list.
        a.findViewById(R.id.nazadvmenu).performClick();
        assertEquals(Urovni.class, Play.next(a));
        Story2 b = Play.open(Story2.class);
        b.onBackPressed();
        assertEquals(Urovni.class, Play.next(b));
    }
}
