/*
 * Robolectric tests of the interstitial ads in Story4_david, read by reflection on its private
 * fields. A chapter fills an ad field when it opens, and showAd turns true at a step that asks for
 * an ad. After the next scene change a new ad object replaces the shown one. The ru qualifier
 * fills mInterstitialAdYan instead of mInterstitialAd, and an adoffbuy of 1 in "SaveAds" leaves
 * both fields null.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A chapter loads an ad when it opens and shows it at the scene change after a step that asks for one. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static boolean showAd(Story4_david a) {
        return (Boolean) Play.field(a, "showAd");
    }

    @Test
    public void googleAdShowsAtTheSceneChangeAndTheNextOneLoads() {
        Story4_david a = Play.open(Story4_david.class);
        Object ad = Play.field(a, "mInterstitialAd");
        assertNotNull(ad);
        assertNull(Play.field(a, "mInterstitialAdYan"));
        // The test plays answer 1 until showAd turns true. The same ad object must still be held,
        // because the ad is shown only at the scene change.
        Play.play(a, 1, () -> showAd(a));
        assertSame(ad, Play.field(a, "mInterstitialAd"));
        // The test plays on until showAd clears. assertNotSame compares by identity, so it proves
        // a new ad was loaded in place of the shown one.
        Play.play(a, 1, () -> !showAd(a));
        assertNotNull(Play.field(a, "mInterstitialAd"));
        assertNotSame(ad, Play.field(a, "mInterstitialAd"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void yandexAdOnARussianDevice() {
        Story4_david a = Play.open(Story4_david.class);
        Object ad = Play.field(a, "mInterstitialAdYan");
        // The locale alone decides which ad field is filled.
        assertTrue((Boolean) Play.field(a, "yandexAdLoaded"));
        assertNull(Play.field(a, "mInterstitialAd"));
        Play.play(a, 1, () -> showAd(a));
        Play.play(a, 1, () -> !showAd(a));
        assertNotSame(ad, Play.field(a, "mInterstitialAdYan"));
        assertTrue((Boolean) Play.field(a, "yandexAdLoaded"));
    }

    @Test
    public void noAdsOnceTheyAreBought() {
        // The flag is written before the chapter opens, because the chapter settles its ads on
        // open.
        RuntimeEnvironment.getApplication().getSharedPreferences("SaveAds", Context.MODE_PRIVATE).edit()
                .putInt("adoffbuy", 1).commit();
        Story4_david a = Play.open(Story4_david.class);
        Drawable scene = a.findViewById(R.id.background).getBackground();
        // This plays to the first scene change, the point where an ad would show, without relying
        // on the showAd field.
        Play.play(a, 1, () -> a.findViewById(R.id.background).getBackground() != scene);
        assertNull(Play.field(a, "mInterstitialAd"));
        assertNull(Play.field(a, "mInterstitialAdYan"));
        assertFalse((Boolean) Play.field(a, "yandexAdLoaded"));
    }
}
