/*
 * Drives MyBillingClient against the stub store under Robolectric. Each test fills the static
 * product and purchase lists, calls the client, then checks the tokens the listener recorded, the
 * store's lists or the latest toast. The stub answers each call before it returns, so every
 * assertion can follow its call directly.
 */
package com.service.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBillingClientTest {
  /**
   * Holds each token passed to onBillingPurchasedComplete, plus the marker "query" if a query
   * callback runs, in call order.
   */
  private final List<String> completed = new ArrayList<>();
  private final MyBillingClient myBilling = new MyBillingClient(Robolectric.setupActivity(Activity.class));

  private final MyBillingClient.OnBillingListener listener = new MyBillingClient.OnBillingListener() {
    @Override
    public void onBillingSetupFinished(MyBillingClient billingClient) {
    }

    @Override
    public void onBillingPurchasedComplete(String purchaseToken) {
      completed.add(purchaseToken);
    }
  };

  @After
  public void clearStore() {
    // The store lists and takesPayment are static, so without this reset the purchases from one
    // test would reach the next.
    BillingClient.clearStore();
  }

  @Test
  public void subscriptionsAreAcknowledged() {
    Purchase unacknowledged = new Purchase(BillingClient.SkuType.SUBS, "new", false);
    BillingClient.purchases.add(unacknowledged);
    // Only "new" is unacknowledged, so it alone should be reported and then acknowledged, and
    // "old" left as it is.
    BillingClient.purchases.add(new Purchase(BillingClient.SkuType.SUBS, "old", true));
    myBilling.initializeSUBS(listener);
    assertEquals(Collections.singletonList("new"), completed);
    assertTrue(unacknowledged.isAcknowledged());
    // Acknowledging keeps both purchases in the store; only the stub's consume removes one.
    assertEquals(2, BillingClient.purchases.size());
    assertTrue(myBilling.isSubscriptionSupported());
  }

  @Test
  public void stateFollowsStoreUntilEnd() {
    myBilling.initializeINAPP(listener);
    // The stub's startConnection marks itself ready and calls back before returning, so the client
    // is ready at once.
    assertTrue(myBilling.isReady());
    assertFalse(myBilling.hasPurchases());
    BillingClient.purchases.add(new Purchase(BillingClient.SkuType.INAPP, "token", false));
    // The purchase was added after setup, so the client is expected to read the store on each
    // call.
    assertTrue(myBilling.hasPurchases());

    myBilling.endConnection();
    assertFalse(myBilling.isReady());
    BillingClient.products.add(new SkuDetails("donative1", BillingClient.SkuType.INAPP, "$1.00"));
    myBilling.querySkuDetailsAsync(new ArrayList<>(Collections.singletonList("donative1")), new MyBillingClient.OnBillingQueryFinishedListener() {
      @Override
      public void onBillingQueryFinished(MyBillingClient billingClient, List<SkuDetails> skuDetailsList) {
        completed.add("query");
      }
    });
    // The stub answers a query even when not ready, so the empty list shows that the client itself
    // skips the query after endConnection.
    assertTrue(completed.isEmpty());
  }

  @Test
  public void errorsShowTheirMessage() {
    myBilling.initializeINAPP(listener);
    myBilling.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not supported"), null);
    assertEquals("Not supported", ShadowToast.getTextOfLatestToast());
    myBilling.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, "No purchases"), null);
    assertEquals("No purchases", ShadowToast.getTextOfLatestToast());
    // A purchase that the store does not hold can't be consumed
    myBilling.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(new Purchase(BillingClient.SkuType.INAPP, "unknown", false)));
    // The stub holds no purchase with the token "unknown", so its consume answers ITEM_NOT_OWNED
    // with this message.
    assertEquals("Item not owned", ShadowToast.getTextOfLatestToast());
    // A failed consume reports no completed purchase.
    assertTrue(completed.isEmpty());
  }
}
