/*
 * Wraps the Play Billing library's BillingClient for one product type, either one-time in-app
 * items or subscriptions, chosen when it is initialized. A caller constructs it with an Activity
 * and calls initializeINAPP or initializeSUBS. It then waits for the setup callback before
 * querying product details or launching a purchase. Purchases reported by the library pass through
 * onPurchasesUpdated into confirmPendingPurchases, which consumes in-app items or acknowledges
 * subscriptions and reports each token through OnBillingListener. The disposed flag, set by
 * endConnection, silences the setup and query callbacks, and failures are shown as short Toast
 * messages.
 */
package com.service.billing;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class MyBillingClient implements PurchasesUpdatedListener {

  // เรียกเมื่อ BillingClient เชื่อมต่อสำเร็จ
  public interface OnBillingSetupListener {
    void onBillingSetupFinished(MyBillingClient billingClient);
  }

  // เรียกเมื่อ Complete Purchase
  public interface OnBillingPurchasedCompleteListener  {
    void onBillingPurchasedComplete(String purchaseToken);
  }

  /**
   * Combined listener: passing one of these to an initialize method is the only way to receive
   * onBillingPurchasedComplete, because the consume and acknowledge callbacks test the stored
   * listener with instanceof.
   */
  public interface OnBillingListener extends
    OnBillingSetupListener,
    OnBillingPurchasedCompleteListener {
  }

  // เรียกเมื่อทำ BillingClient querySkuDetailsAsync เสร็จ
  public interface OnBillingQueryFinishedListener  {
    void onBillingQueryFinished(MyBillingClient billingClient, List<SkuDetails> skuDetailsList);
  }

  private BillingClient billingClient;
  /**
   * Declared as the narrower setup type, so the purchase-complete callback fires only when the
   * object passed in also implements OnBillingListener.
   */
  private OnBillingSetupListener onBillingListener = null;
  private boolean disposed = false;
  private Activity activity;
  /**
   * Set to INAPP or SUBS by the two initialize methods and null before that; every product query,
   * purchase query and the consume-versus-acknowledge choice read it.
   */
  private String skuType;

  // Toast
  private int resCanceled;

  public MyBillingClient(final Activity activity) {
    this.activity = activity;
    this.resCanceled = R.string.bil_Canceled;
  }

  public void initializeINAPP(final OnBillingSetupListener onBillingListener) {
    skuType = BillingClient.SkuType.INAPP;
    initialize(onBillingListener);
  }

  public void initializeSUBS(final OnBillingSetupListener onBillingListener) {
    skuType = BillingClient.SkuType.SUBS;
    initialize(onBillingListener);
  }
  private void initialize(final OnBillingSetupListener onBillingListener) {
    // Each initialize call builds a fresh client and replaces any earlier one; this object is
    // registered as the purchases-updated listener.
    billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();

    this.onBillingListener = onBillingListener;
    // The connection completes asynchronously; the stored listener is notified only on an OK
    // response, and any other response toasts the library's debug message.
    billingClient.startConnection(new BillingClientStateListener() {

      @Override
      public void onBillingSetupFinished(final BillingResult billingResult) {
        // A setup result arriving after endConnection is dropped, so the caller is not called
        // back.
        if (disposed)
          return;

        int response = billingResult.getResponseCode();
        if (response != BillingClient.BillingResponseCode.OK) {
          showMessage(billingResult.getDebugMessage());
        } else {
          // The BillingClient is ready. You can query purchases here.
          if (MyBillingClient.this.onBillingListener != null)
            MyBillingClient.this.onBillingListener.onBillingSetupFinished(MyBillingClient.this);
        }
      }

      // Disconnection is left unhandled here and no reconnect is attempted.
      @Override
      public void onBillingServiceDisconnected() {

      }
    });
    // Queries purchases already owned for the chosen type and confirms those in PURCHASED state.
    confirmPendingPurchases();
  }

  // ปิดการเชื่อมต่อ หลังจากนี้ callback ต่างๆ จะไม่ทำงาน
  public void endConnection() {
    // Set before the connection is closed so that callbacks arriving later return early.
    disposed = true;
    billingClient.endConnection();
  }

  // ว่าเหมาะสมที่จะ prompt ขาย
  public boolean isReady() {
    return billingClient.isReady();
  }

  // เครื่องนี้รับ Google Play Subscription ได้
  public boolean isSubscriptionSupported() {
    BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    // OK with a non-null list confirms the purchases, USER_CANCELED shows the cancel text, and any
    // other code toasts the debug message.
    switch (billingResult.getResponseCode()) {
      case BillingClient.BillingResponseCode.OK:
        if (billingClient == null || purchases == null) {
          showMessage(billingResult.getDebugMessage());
          return;
        }

        confirmPendingPurchases(purchases);
        break;

      case BillingClient.BillingResponseCode.USER_CANCELED:
        showMessageCanceled();
        break;

      default:
        // Handle any other error codes.
        showMessage(billingResult.getDebugMessage());
    }
  }

  // ให้ user ทำ transaction
  public void launchPurchaseFlow(String productId) {
    // The product's SkuDetails must be fetched before the purchase screen can open, so the lookup
    // comes first. Any exception thrown while building or sending the query is reported as a
    // cancellation.
    try {
      List<String> Skus = new ArrayList<>();
      Skus.add(productId);

      SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
      skuDetailsParamsBuilder
        .setSkusList(Skus)
        .setType(skuType);

      billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
        new SkuDetailsResponseListener() {

          @Override
          public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (disposed)
              return;

            switch (billingResult.getResponseCode()) {
              case BillingClient.BillingResponseCode.OK:
                // Only the first result is used because the query carried a single id; a null or
                // empty list is treated as a cancel.
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                  SkuDetails skuDetails = skuDetailsList.get(0);

                  BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

                  // The outcome of the purchase screen arrives later through onPurchasesUpdated,
                  // not here.
                  billingClient.launchBillingFlow(activity, billingFlowParams);
                }
                else {
                  // หาไม่เจอ ถือว่าหลุด
                  showMessageCanceled();
                }
                break;

              default:
                // Handle any other error codes.
                showMessage(billingResult.getDebugMessage());
                break;
            }
          }

        });
    }
    catch (Exception e) {
      showMessageCanceled();
    }
  }

  /**
   * Queries the given ids with the type chosen at initialization. On OK with a non-null list the
   * listener receives it, possibly empty; otherwise only a toast appears and the listener is never
   * called.
   */
  public void querySkuDetailsAsync(final ArrayList<String> Skus, final OnBillingQueryFinishedListener onBillingQueryFinishedListener) {
    SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
    skuDetailsParamsBuilder
      .setSkusList(Skus)
      .setType(skuType);

    billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
      new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
          if (disposed)
            return;

          if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
            onBillingQueryFinishedListener.onBillingQueryFinished(MyBillingClient.this, skuDetailsList);
          }
          else {
            showMessage(billingResult.getDebugMessage());
          }
        }
      });
  }

  // ยืนยันการซื้อที่ค้างอยู่ (Consume หรือ Acknowledge)
  private void confirmPendingPurchases() {
    // Uses the library's cached purchase query for the current type; a null result is skipped.
    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);
    if (purchasesResult != null) {
      confirmPendingPurchases(purchasesResult.getPurchasesList());
    }
  }

  /**
   * Purchases not in PURCHASED state, such as pending ones, are skipped. INAPP items are consumed
   * so they can be bought again. Subscriptions are acknowledged only when not yet acknowledged.
   * Both paths pass the token to OnBillingListener on an OK response and toast the debug message
   * otherwise.
   */
  private void confirmPendingPurchases(List<Purchase> purchases) {
    if (purchases != null) {
      for (Purchase purchase : purchases) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
          if (skuType.equals(BillingClient.SkuType.INAPP)) {
            final ConsumeParams consumeParams = ConsumeParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
              @Override
              public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                switch (billingResult.getResponseCode()) {
                  case BillingClient.BillingResponseCode.OK:
                    // Handle a success response
                    if (onBillingListener != null && onBillingListener instanceof OnBillingListener)
                      ((OnBillingListener) onBillingListener).onBillingPurchasedComplete(purchaseToken);
                    break;

                  default:
                    // Handle any other error codes.
                    showMessage(billingResult.getDebugMessage());
                }
              }
            };

            billingClient.consumeAsync(consumeParams, listener);
          } else {
            // SUBSCRIPTIONS
            if (!purchase.isAcknowledged()) {
              AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

              // Captured as final because the acknowledge callback receives only a BillingResult,
              // whereas the consume callback is handed the token directly.
              final String purchaseToken = purchase.getPurchaseToken();
              AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {

                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                  switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                      // Handle a success response
                      if (onBillingListener != null && onBillingListener instanceof OnBillingListener)
                        ((OnBillingListener) onBillingListener).onBillingPurchasedComplete(purchaseToken);
                      break;

                    default:
                      // Handle any other error codes.
                      showMessage(billingResult.getDebugMessage());
                  }

                }
              };

              billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
          }
        }
      }
    }
  }

  // เคยซื้อของไหม
  public boolean hasPurchases() {
    // True when the cached list for the current type holds at least one purchase, whatever its
    // state.
    Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(skuType);

    boolean hasPurchases = false;
    if (purchasesResult != null) {
      List<Purchase> purchaseList = purchasesResult.getPurchasesList();
      hasPurchases = purchaseList.size() > 0;
    }

    return hasPurchases;
  }

  private void showMessageCanceled() {
    String toast = activity.getString(this.resCanceled);
    showMessage(toast);
  }

  /**
   * Null or empty messages are dropped, so an error with an empty debug message shows nothing.
   */
  private void showMessage(String message) {
    if (message != null && message.length() > 0)
      Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }

}
