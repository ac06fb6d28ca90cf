// Stand-in for the Google Play Billing Library, not served here: a store with a small catalog of
// the app's three products; no payment can be made, so every purchase flow ends cancelled. Owned
// purchases come only from a test's own call to setOwnedPurchasesForTest.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    /** The store's catalog: product id, type and price. */
    private static final String[] CATALOG = {
            "{\"productId\":\"onetime\",\"type\":\"inapp\",\"price\":\"$9.99\"}",
            "{\"productId\":\"sub.monthly\",\"type\":\"subs\",\"price\":\"$1.99\"}",
            "{\"productId\":\"sub.yearly.trial1\",\"type\":\"subs\",\"price\":\"$0.99\"}",
    };

    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: the purchases the store reports as owned (none unless a test sets some). */
    public static void setOwnedPurchasesForTest(Purchase... purchases) {
        synchronized (ownedPurchases) {
            ownedPurchases.clear();
            ownedPurchases.addAll(Arrays.asList(purchases));
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build throws when no listener is set or pending purchases were not
         * enabled; this build checks neither.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always reports OK on the next main-looper turn and never calls
        // onBillingServiceDisconnected. The library's setup instead binds to the Play service and
        // can fail or drop.
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Once connected, every feature is reported as supported here, whereas the library can answer
     * FEATURE_NOT_SUPPORTED.
     */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onSkuDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        for (String json : CATALOG) {
            SkuDetails details = new SkuDetails(json);
            if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (skuType.equals(typeOf(purchase.getSku()))) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    /** No payment can be made here: the flow opens and the user's purchase ends cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (typeOf(params.getSkuDetails().getSku()) == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown product");
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "No payment method"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        boolean owned = false;
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                owned |= purchase.getPurchaseToken().equals(params.getPurchaseToken());
            }
        }
        final BillingResult result = owned ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    private static String typeOf(String sku) {
        for (String json : CATALOG) {
            SkuDetails details = new SkuDetails(json);
            if (details.getSku().equals(sku)) {
                return details.getType();
            }
        }
        return null;
    }
}
