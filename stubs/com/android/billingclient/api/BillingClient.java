// Stand-in for the Google Play Billing Library: no Play Store stands behind it.
// One store for the whole process, as on a device; it takes no payment until a test's own call sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
  public static final List<SkuDetails> products = new ArrayList<>();
  public static final List<Purchase> purchases = new ArrayList<>();
  public static boolean takesPayment = false;

  public interface SkuType {
    String INAPP = "inapp";
    String SUBS = "subs";
  }

  public interface FeatureType {
    String SUBSCRIPTIONS = "subscriptions";
  }

  public interface BillingResponseCode {
    int FEATURE_NOT_SUPPORTED = -2;
    int OK = 0;
    int USER_CANCELED = 1;
    int ITEM_NOT_OWNED = 8;
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    public Builder enablePendingPurchases() {
      return this;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  private final PurchasesUpdatedListener listener;
  private boolean ready = false;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  /**
   * The context is ignored in this stub.
   */
  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static void clearStore() {
    products.clear();
    purchases.clear();
    takesPayment = false;
  }

  /**
   * Reports setup as finished before returning, where the library calls back later.
   */
  public void startConnection(BillingClientStateListener stateListener) {
    ready = true;
    stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
  }

  public void endConnection() {
    ready = false;
  }

  public boolean isReady() {
    return ready;
  }

  public BillingResult isFeatureSupported(String feature) {
    return new BillingResult(FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
  }

  /**
   * Answers before returning, and even when not ready, where the library reports a disconnected
   * service.
   */
  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
    List<SkuDetails> found = new ArrayList<>();
    for (SkuDetails product : products)
      if (params.getSkusList().contains(product.getSku()) && product.getType().equals(params.getSkuType()))
        found.add(product);
    responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
  }

  /**
   * No purchase screen is shown. The stub cancels, or when takesPayment is set it buys at once.
   */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    if (!takesPayment) {
      listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, ""), null);
    } else {
      SkuDetails product = params.getSkuDetails();
      Purchase purchase = new Purchase(product.getType(), UUID.randomUUID().toString(), false);
      purchases.add(purchase);
      listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
    }
    return new BillingResult(BillingResponseCode.OK, "");
  }

  public Purchase.PurchasesResult queryPurchases(String skuType) {
    List<Purchase> held = new ArrayList<>();
    for (Purchase purchase : purchases)
      if (purchase.getType().equals(skuType))
        held.add(purchase);
    return new Purchase.PurchasesResult(held);
  }

  public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
    Purchase purchase = held(params.getPurchaseToken());
    purchases.remove(purchase);
    responseListener.onConsumeResponse(result(purchase), params.getPurchaseToken());
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
    Purchase purchase = held(params.getPurchaseToken());
    if (purchase != null)
      purchase.acknowledged = true;
    responseListener.onAcknowledgePurchaseResponse(result(purchase));
  }

  private static Purchase held(String purchaseToken) {
    for (Purchase purchase : purchases)
      if (purchase.getPurchaseToken().equals(purchaseToken))
        return purchase;
    return null;
  }

  private static BillingResult result(Purchase purchase) {
    return purchase != null ? new BillingResult(BillingResponseCode.OK, "") : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
  }
}
