/*
 * Stand-in for Google Play's billing service: no store is reached and nothing is charged. It answers unpaid:
 * a sku is paid and owned only after a test's own call to pay(context, sku). What is owned is kept on the device.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillingService {

    private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    private final SharedPreferences owned;
    private boolean connected;

    public BillingService(Context context) {
        owned = owned(context);
    }

    private static SharedPreferences owned(Context context) {
        return context.getSharedPreferences("billing_owned", Context.MODE_PRIVATE);
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public Intent getPurchaseIntent(String sku) {
        return new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku);
    }

    public List<String> getOwned() {
        return connected ? new ArrayList<String>(owned.getAll().keySet()) : new ArrayList<String>();
    }

    public boolean isOwned(String sku) {
        return connected && owned.contains(sku);
    }

    public void consume(String sku) {
        if (connected)
            owned.edit().remove(sku).commit();
    }

    /** For tests only: the store takes the payment for sku. */
    public static void pay(Context context, String sku) {
        owned(context).edit().putBoolean(sku, true).commit();
    }
}
