/*
 * Drives in-app purchases: createBilling connects billing and replays skus already owned,
 * callBilling opens the purchase screen, and handleActivityResult settles its answer. Each settled
 * purchase either consumes a coin sku or sets the activity ads-free, then tells the Unity object
 * "Platform" of success or failure. The sku in progress is held in purchasingSku between those two
 * calls, so only one purchase is tracked at a time.
 */
package com.evravan.fanaticalcar;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class PurchaseHelper {

    static final int REQUEST_PURCHASE = 10001;

    /**
     * Must be filled before createBilling, because restoring owned skus there already uses it to
     * choose between consuming and going ads-free.
     */
    public String[] coinSkus = new String[0];

    private final MainActivity activity;
    private BillingService billing;
    private String purchasingSku;

    public PurchaseHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void createBilling() {
        billing = new BillingService(activity);
        billing.connect();
        LogUtils.purchase("billing set up, coins: " + Arrays.toString(coinSkus));
        for (String sku : billing.getOwned()) {
            LogUtils.purchase("restore " + sku);
            paid(sku);
        }
    }

    public void callBilling(String sku) {
        LogUtils.purchase("buy " + sku);
        purchasingSku = sku;
        activity.startActivityForResult(billing.getPurchaseIntent(sku), REQUEST_PURCHASE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE)
            return false;
        // RESULT_OK alone is not enough; billing must also report the sku as owned, or failure is
        // sent to the game.
        if (resultCode == Activity.RESULT_OK && billing.isOwned(purchasingSku)) {
            paid(purchasingSku);
        } else {
            LogUtils.purchase("purchase failed: " + purchasingSku + ", result " + resultCode);
            UnityPlayer.UnitySendMessage("Platform", "PurchaseFailedCallBack", purchasingSku);
        }
        return true;
    }

    private void paid(String sku) {
        if (Arrays.asList(coinSkus).contains(sku)) {
            billing.consume(sku);
        } else {
            activity.setAdsFree(true);
        }
        LogUtils.purchase("paid " + sku);
        UnityPlayer.UnitySendMessage("Platform", "PurchaseSuccessCallBack", sku);
    }

    public void onDestroy() {
        if (billing != null)
            billing.disconnect();
        billing = null;
    }
}
