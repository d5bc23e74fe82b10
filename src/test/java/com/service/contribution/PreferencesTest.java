/*
 * Opens the Preferences activity under Robolectric against the stub store and checks the list of
 * contributions, the prices it shows, and what a tap or a purchase held at start leads to. Each
 * test reads the outcome from the toasts and the store's purchase list, which is static and
 * cleared after each test.
 */
package com.service.contribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  @After
  public void clearStore() {
    BillingClient.clearStore();
  }

  private static void sell(String productId) {
    BillingClient.products.add(new SkuDetails(productId, BillingClient.SkuType.INAPP, "$1.00"));
  }

  /**
   * setup runs the activity through create, start and resume, so the store must be filled before
   * this is called.
   */
  private static Preferences open() {
    return Robolectric.buildActivity(Preferences.class).setup().get();
  }

  @Test
  public void showsNineContributions() {
    Preferences preferences = open();
    // Keys run from donative1 to donative9, and the key with number i carries the title
    // "Contribution i".
    assertEquals(9, preferences.getPreferenceScreen().getPreferenceCount());
    for (int i = 1; i <= 9; i++)
      assertEquals("Contribution " + i, preferences.findPreference("donative" + i).getTitle());
  }

  @Test
  public void showsPricesOfStoreProducts() {
    sell("donative1");
    BillingClient.products.add(new SkuDetails("donative3", BillingClient.SkuType.INAPP, "$3.00"));
    Preferences preferences = open();
    assertEquals("$1.00", preferences.findPreference("donative1").getSummary());
    assertEquals("$3.00", preferences.findPreference("donative3").getSummary());
    // donative2 is not sold, so its summary stays null.
    assertNull(preferences.findPreference("donative2").getSummary());
  }

  @Test
  public void unpaidContributionIsCanceled() {
    sell("donative2");
    Preferences preferences = open();
    // Position 1 is taken to be donative2. With takesPayment false, the stub's launchBillingFlow
    // reports USER_CANCELED, which should show as "Canceled".
    preferences.getListView().performItemClick(null, 1, 0);
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Canceled", ShadowToast.getTextOfLatestToast());

    // A product that the store lacks
    preferences.getListView().performItemClick(null, 2, 0);
    // Position 2 is donative3, which is not sold, yet it still gives one more "Canceled" toast and
    // adds no purchase.
    assertEquals(2, ShadowToast.shownToastCount());
    assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
    assertTrue(BillingClient.purchases.isEmpty());
  }

  @Test
  public void paidContributionIsConsumed() {
    sell("donative4");
    // With payment on, the stub's launchBillingFlow adds a purchase under a random token and
    // reports it as OK.
    BillingClient.takesPayment = true;
    Preferences preferences = open();
    preferences.getListView().performItemClick(null, 3, 0);
    assertEquals(preferences.getString(R.string.ContributionSucceed), ShadowToast.getTextOfLatestToast());
    // The reported purchase was consumed, which removes it from the store.
    assertTrue(BillingClient.purchases.isEmpty());
  }

  @Test
  public void pendingPurchaseIsConsumedAtStart() {
    // An unacknowledged purchase is already held before the activity opens.
    BillingClient.purchases.add(new Purchase(BillingClient.SkuType.INAPP, "token", false));
    Preferences preferences = open();
    // The held purchase is consumed during start, without a tap.
    assertEquals(preferences.getString(R.string.ContributionSucceed), ShadowToast.getTextOfLatestToast());
    assertTrue(BillingClient.purchases.isEmpty());
  }
}
