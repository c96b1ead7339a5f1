/*
 * Robolectric tests of Settings: removing ads through the billing client, and erasing progress.
 * BillingClient.endNextFlow sets how the next purchase flow ends, and the tests read the result
 * from the "SaveAds" and "Save" preferences and from the views. A purchase or an item already
 * owned sets adoffbuy to 1 and locks the button, while a flow the buyer leaves keeps ads on.
 * Erasing goes through a yes/no dialog and then a loading dialog, and clears only the "Save"
 * store.
 */
package game.wolf.firelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings: removing ads through the store, and erasing progress. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences ads =
            RuntimeEnvironment.getApplication().getSharedPreferences("SaveAds", Context.MODE_PRIVATE);
    private final SharedPreferences save =
            RuntimeEnvironment.getApplication().getSharedPreferences("Save", Context.MODE_PRIVATE);

    /**
     * The locked state is a disabled button showing the bought-state texts on the kvadratlocked1
     * background.
     */
    private static void assertLocked(Settings a) {
        Button adOff = a.findViewById(R.id.ad_off);
        assertFalse(adOff.isEnabled());
        assertEquals(a.getString(R.string.adofftruebutton), adOff.getText().toString());
        assertEquals(a.getString(R.string.adofftruetxt), Play.text(a, R.id.adofftxt));
        assertEquals(R.drawable.kvadratlocked1, shadowOf(adOff.getBackground()).getCreatedFromResId());
    }

    @Test
    public void removeAdsShowsThePriceAndAFlowTheBuyerLeavesKeepsAdsOn() {
        Settings a = Play.open(Settings.class);
        // The price must follow both texts after a single space.
        String price = "$0.99";
        assertEquals(a.getString(R.string.adofftxt1) + " " + price, Play.text(a, R.id.adofftxt));
        assertEquals(a.getString(R.string.adofftxt) + " " + price, Play.text(a, R.id.ad_off));
        a.findViewById(R.id.ad_off).performClick();
        Play.idle();
        // With no endNextFlow set, the flow ends without a purchase, so adoffbuy stays 0 and the
        // button stays enabled.
        assertEquals(0, ads.getInt("adoffbuy", 0));
        assertTrue(a.findViewById(R.id.ad_off).isEnabled());
    }

    @Test
    public void aPurchaseTurnsAdsOffAndIsAcknowledged() {
        Purchase purchase = new Purchase("token-1");
        // This is set before the screen opens, so the next flow ends OK with this purchase.
        BillingClient.endNextFlow(BillingClient.BillingResponseCode.OK, purchase);
        Settings a = Play.open(Settings.class);
        a.findViewById(R.id.ad_off).performClick();
        Play.idle();
        assertEquals(1, ads.getInt("adoffbuy", 0));
        assertLocked(a);
        // The screen must also acknowledge the purchase, not only record it.
        assertTrue(purchase.isAcknowledged());

        // The purchase lasts: a new Settings opens locked, and a new chapter loads no ad.
        assertLocked(Play.open(Settings.class));
        assertNull(Play.field(Play.open(Story4_david.class), "mInterstitialAd"));
    }

    @Test
    public void anItemAlreadyOwnedTurnsAdsOff() {
        // ITEM_ALREADY_OWNED, even with no purchase object, counts as bought.
        BillingClient.endNextFlow(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, null);
        Settings a = Play.open(Settings.class);
        a.findViewById(R.id.ad_off).performClick();
        Play.idle();
        assertEquals(1, ads.getInt("adoffbuy", 0));
        assertLocked(a);
    }

    @Test
    public void eraseProgressAsksFirstAndClearsTheSaveButNotTheAdPurchase() {
        ads.edit().putInt("adoffbuy", 1).commit();
        save.edit().putInt("lvlCompleted", 9).putBoolean("tutComplete", true).putInt("mayklNravlus", 2).commit();
        Settings a = Play.open(Settings.class);

        a.findViewById(R.id.steretprogress).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // net closes the question and leaves the save untouched.
        question.findViewById(R.id.net).performClick();
        assertFalse(question.isShowing());
        assertEquals(9, save.getInt("lvlCompleted", 0));

        a.findViewById(R.id.steretprogress).performClick();
        // The test expects the same dialog object to show again, so da is looked up on question.
        question.findViewById(R.id.da).performClick();
        Play.idle();
        assertFalse(question.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Every key in "Save" is gone, while "SaveAds" keeps the purchase.
        assertTrue(save.getAll().isEmpty());
        assertEquals(1, ads.getInt("adoffbuy", 0));
        // The loading dialog closes on its own about two seconds later.
        Play.sleep(2200);
        assertFalse(loading.isShowing());

        LinearLayout list = Play.open(Urovni.class).findViewById(R.id.glavi);
        // With the save cleared, only the chapters needing level 0 open: index 1 is enabled and
        // index 2 is not.
        assertTrue(list.getChildAt(1).isEnabled());
        assertFalse(list.getChildAt(2).isEnabled());
    }

    @Test
    public void backOpensTheMenuAndTheClosedScreenStopsItsTimer() {
        Settings a = Play.open(Settings.class);
        a.findViewById(R.id.nazad).performClick();
        assertEquals(MainActivity.class, Play.next(a));
        // close checks that any Timer thread Settings started ends once the screen is destroyed.
        Play.close(a);
    }
}
