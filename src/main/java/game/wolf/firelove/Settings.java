/*
 * Runs the settings screen: a back button to MainActivity, a one-time in-app purchase that turns
 * off ads, and a confirmed wipe of saved progress. Ownership of the ad-off item is kept as
 * adoffbuy in the SaveAds preferences. When it is not 1, onCreate calls billingConnect(false) to
 * fetch and show the price, and a button tap calls billingConnect(true) to also launch the
 * purchase flow. The result arrives in purchasesUpdatedListener, which stores adoffbuy = 1, locks
 * the button and passes a new purchase to handlePurchase for acknowledgement. Wiping clears only
 * the Save preferences, so the ad-off state survives it.
 */
package game.wolf.firelove;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Settings extends AppCompatActivity {
    Button adoff;
    TextView adofftxt;
    /**
     * Set to 1 once the ad-off item is bought or reported owned; read from and written to SaveAds
     * under the key adoffbuy, and 0 when the key is absent.
     */
    int adoffbuy;
    Dialog dialog2;
    Dialog dialog3;
    SharedPreferences saveInt;
    SharedPreferences.Editor editor;
    SharedPreferences saveIntForAdOff;
    /**
     * Runs the delayed dismissal of the loading dialog; cancelled in onDestroy.
     */
    Timer t1 = new Timer();
    /**
     * Replaced with a new client by every billingConnect call; handlePurchase acknowledges through
     * whichever client was built last.
     */
    private BillingClient billingClient;
    String price1;
    /**
     * Product id that is queried and bought as an in-app item.
     */
    String sku0 = "ad_off";
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    /**
     * Finishes this activity after starting MainActivity, so going back from the main screen does
     * not return here.
     */
    private void nazad() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Button nazad;
        nazad = findViewById(R.id.nazad);
        nazad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nazad();

            }
        });

        saveIntForAdOff = getSharedPreferences("SaveAds", MODE_PRIVATE);

        adoffbuy = saveIntForAdOff.getInt("adoffbuy", 0);

        adofftxt = findViewById(R.id.adofftxt);

        Button adoff = findViewById(R.id.ad_off);
        this.adoff = adoff;
//ad off locked
        if (adoffbuy == 1) {
            this.adoff.setEnabled(false);
            adoff.setBackgroundResource(R.drawable.kvadratlocked1);

            adoff.setText(R.string.adofftruebutton);
            adofftxt.setText(R.string.adofftruetxt);

        }


        adoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds and connects a fresh client, which queries the price and this
                // time launches the purchase flow.
                if (adoffbuy != 1) {
                billingConnect(true);
                }


            }
        });
        if (adoffbuy != 1) {
            // Connect without launching, so the price can be shown on the button and the text
            // before any tap.
            billingConnect(false);
        }


        // Full-screen confirmation dialog that cannot be cancelled; only its da and net buttons
        // close it.
        dialog2 = new Dialog(this, R.style.CustomDialog);
        dialog2.setContentView(R.layout.dialog_uveren);
        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog2.setCancelable(false);
        dialog2.setCanceledOnTouchOutside(false);

        // Full-screen loading dialog shown for two seconds after a wipe; the user cannot dismiss
        // it.
        dialog3 = new Dialog(this, R.style.CustomDialog);
        dialog3.setContentView(R.layout.zagruzka);
        dialog3.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog3.setCancelable(false);
        dialog3.setCanceledOnTouchOutside(false);

        saveInt = getSharedPreferences("Save", MODE_PRIVATE);
        // Editor for the Save file only; clearing it leaves SaveAds, and so the ad-off purchase,
        // untouched.
        editor = saveInt.edit();

        Button steretprogress;
        steretprogress = findViewById(R.id.steretprogress);
        steretprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog2.show();

                // Listeners are set again on every tap, replacing the previous ones on the same
                // dialog buttons.
                Button da = dialog2.findViewById(R.id.da);
                da.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removes every key in Save and writes the change asynchronously through
                        // apply.
                        editor.clear();
                        editor.apply();

                        dialog2.dismiss();
                        dialog3.show();
                        // The TimerTask runs on the Timer's own thread, so the dismissal is posted
                        // back to the UI thread with runOnUiThread.
                        t1.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog3.dismiss();
                                    }
                                });
                            }
                        }, 2000); // Задача начнется через 2 секунды.


                    }
                });

                Button net = dialog2.findViewById(R.id.net);
                net.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog2.dismiss();

                    }
                });
            }
        });
    }

    /**
     * Receives purchase-flow results from the client built in billingConnect. On OK it takes the
     * first purchase in PURCHASED state, so pending ones are ignored; it then persists adoffbuy,
     * locks the UI and acknowledges the purchase. ITEM_ALREADY_OWNED persists and locks the same
     * way but acknowledges nothing. Other codes, such as a cancelled flow, change nothing.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                Purchase completedPurchase = null;
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        completedPurchase = purchase;
                        break;
                    }
                }
                if (completedPurchase != null) {
                    adoffbuy = 1;
                    if (adoffbuy == 1) {
                        SharedPreferences.Editor editor = saveIntForAdOff.edit();

                        editor.putInt("adoffbuy", adoffbuy);

                        editor.apply();
                    }
                    adoff.setBackgroundResource(R.drawable.kvadratlocked1);

                    adoff.setText(R.string.adofftruebutton);
                    adofftxt.setText(R.string.adofftruetxt);
                    adoff.setEnabled(false);
                    handlePurchase(completedPurchase);
                }

            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d("TAG444", "onBillingSetupFinished: ALREADY OWNED 111111111111111111111111111111111111");
                adoffbuy = 1;
                if (adoffbuy == 1) {
                    SharedPreferences.Editor editor = saveIntForAdOff.edit();

                    editor.putInt("adoffbuy", adoffbuy);

                    editor.apply();
                }
                adoff.setBackgroundResource(R.drawable.kvadratlocked1);

                adoff.setText(R.string.adofftruebutton);
                adofftxt.setText(R.string.adofftruetxt);
                adoff.setEnabled(false);
            }
        }
    };

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged, identified by their
     * purchase token; already acknowledged purchases get no call.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                Log.d("TAG", "handlePurchase: 88888888888888888888888888888888888888888888");


            }
        }
    }

    /**
     * Builds a new client, connects it, and after a successful setup queries the details of sku0.
     * The first returned detail supplies the price shown on the button and the text. When launch
     * is true, the same detail then opens the purchase flow, whose outcome arrives in
     * purchasesUpdatedListener. A failed setup or an empty detail list leaves the texts unchanged.
     */
    private void billingConnect(final boolean launch) {

        billingClient = BillingClient.newBuilder(Settings.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {


            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    List<String> skuList = new ArrayList<> ();
                    skuList.add(sku0);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    Log.d("TAG444", "onBillingSetupFinished: START 321111111111111111111111111111111111");
                                    // no product details returned, nothing to show or buy
                                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                        return;
                                    }
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    price1 = skuDetailsList.get(0).getPrice();
                                    adofftxt.setText(getString(R.string.adofftxt1)+" "+price1);
                                    adoff.setText(getString(R.string.adofftxt)+" "+price1);
if (launch){
                                    BillingResult billingResult1 = billingClient.launchBillingFlow(Settings.this, billingFlowParams);
                                int responseCode1 = billingResult1.getResponseCode();
}
                                }
                            });





                }
            }
            // No reconnect is attempted here; while the item is unbought, a tap on the button
            // builds a new client and connects again.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, so a pending dismissal is dropped once the activity is gone.
        t1.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever the window regains focus, such as after a dialog or
        // the purchase screen closes.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Hides the status and navigation bars and lays content out as if they were already hidden, so
     * the content does not jump. The sticky immersive flag lets a swipe reveal the bars briefly
     * before they hide again.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
    }
}
