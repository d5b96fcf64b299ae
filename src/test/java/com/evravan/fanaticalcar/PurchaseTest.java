/*
 * Checks purchases end to end with the billing stub, where a sku is owned only after
 * BillingService.pay. Billing is set up with the coin skus coin_small and coin_big joined by '#',
 * and buy answers the started purchase screen with a chosen result code. Success and failure calls
 * to the game are read back through told.
 */
package com.evravan.fanaticalcar;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Purchases through billing. */
public class PurchaseTest extends GameTestBase {

    private void startWithBilling() {
        start().internalCreateBilling("coin_small#coin_big");
        idle();
    }

    /** The game buys sku and the purchase screen answers with resultCode. */
    private void buy(String sku, int resultCode) {
        game.internalBilling(sku);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The purchase screen must be started for a result with the sku as its extra, and the
        // chosen answer is then fed back to the activity.
        assertEquals(sku, started.intent.getStringExtra(BillingService.EXTRA_SKU));
        shadowOf(game).receiveResult(started.intent, resultCode, new Intent());
    }

    @Test
    public void unpaidOrCancelledPurchaseFails() {
        startWithBilling();
        // An OK answer without payment must fail just like a cancelled one.
        buy("remove_ads", Activity.RESULT_OK);
        buy("coin_small", Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("remove_ads", "coin_small"), told("PurchaseFailedCallBack"));
        assertTrue(told("PurchaseSuccessCallBack").isEmpty());
        assertFalse(game.internalIsAdsFree());
    }

    @Test
    public void paidCoinIsConsumedAndPaidRemoveAdsMakesGameAdsFree() {
        startWithBilling();
        for (int i = 0; i < 2; i++) {
            // A coin can be bought twice because each paid coin is consumed, and coins never make
            // the game ads-free.
            BillingService.pay(game, "coin_big");
            buy("coin_big", Activity.RESULT_OK);
        }
        assertFalse(game.internalIsAdsFree());
        BillingService.pay(game, "remove_ads");
        buy("remove_ads", Activity.RESULT_OK);
        assertEquals(Arrays.asList("coin_big", "coin_big", "remove_ads"), told("PurchaseSuccessCallBack"));
        assertTrue(game.internalIsAdsFree());
    }

    @Test
    public void setUpRestoresOwnedSkus() {
        BillingService.pay(start(), "remove_ads");
        BillingService.pay(game, "coin_small");
        game.internalCreateBilling("coin_small#coin_big");
        idle();
        assertTrue(game.internalIsAdsFree());
        assertEquals(2, told("PurchaseSuccessCallBack").size());
        buy("coin_small", Activity.RESULT_OK);
        // coin_small was consumed when it was restored at setup, so buying it again without paying
        // fails.
        assertEquals(Collections.singletonList("coin_small"), told("PurchaseFailedCallBack"));
    }

    @Test
    public void otherRequestCodesArePassedOn() {
        startWithBilling();
        game.onActivityResult(PurchaseHelper.REQUEST_PURCHASE + 1, Activity.RESULT_OK, null);
        assertTrue(told("PurchaseFailedCallBack").isEmpty());
    }
}
