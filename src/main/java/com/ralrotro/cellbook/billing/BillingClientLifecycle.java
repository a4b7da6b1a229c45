/*
 * Wraps one Play Billing client for in-app products. When an owning lifecycle is created, onCreate
 * builds the client and connects it; onBillingSetupFinished then loads the details of SKUS and the
 * user's purchases and posts them into LiveData that BillingViewModel reads. The results of a
 * purchase flow come back through onPurchasesUpdated, and acknowledging a purchase queries the
 * list again. launchBillingFlow and acknowledgePurchase need onCreate to have run first, because
 * they use the client it builds.
 */
package com.ralrotro.cellbook.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects to the store's billing service while a screen that sells lives, and posts the user's
 * purchases and the details of the book's two SKUs.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener {
    public static final List<String> SKUS = Arrays.asList("book_p30", "book_p100");

    // Purchases reported by a finished purchase flow.
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();
    // All purchases the store knows for this user.
    public final MutableLiveData<List<Purchase>> purchases = new MutableLiveData<>();
    /**
     * Maps each SKU to its details; it is empty if the store returned none, and unset until setup
     * succeeds.
     */
    public final MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>();

    private final Context context;
    private BillingClient billingClient;

    public BillingClientLifecycle(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        // The client is built only once and then reused, so a later owner's onCreate only
        // reconnects it when it is not ready.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // After a failed setup nothing is queried, so both LiveData fields keep their earlier
        // values.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(SKUS)
                .setType(BillingClient.SkuType.INAPP).build(), (result, detailsList) -> {
            Map<String, SkuDetails> map = new HashMap<>();
            if (detailsList != null) {
                for (SkuDetails details : detailsList) {
                    map.put(details.getSku(), details);
                }
            }
            // postValue is used because the callback may run off the main thread; observers
            // receive the map on the main thread.
            skusWithSkuDetails.postValue(map);
        });
        queryPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, list) -> purchases.postValue(list));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        // A cancelled or failed flow posts nothing; on success the new list replaces purchases,
        // which BillingViewModel.buy checks for owned SKUs.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            purchases.postValue(list);
            purchaseUpdateEvent.postValue(list);
        }
    }

    public void launchBillingFlow(Activity activity, SkuDetails details) {
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    public void acknowledgePurchase(String purchaseToken) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Querying again after a successful acknowledgement refreshes purchases
                        // with each purchase's new acknowledged state.
                        queryPurchases();
                    }
                });
    }
}
