/*
 * Builds a contribution screen from a preferences resource. Each "donativeN" entry present, N from
 * 1 to 9, gets a numbered title and a click handler that starts a purchase of the product whose id
 * equals the preference key. Once the billing client connects for in-app products, it fetches
 * prices for those ids and writes each into the matching entry's summary. A success toast appears
 * when a purchase is confirmed, and the billing connection is closed in onDestroy.
 */
package com.service.contribution;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.service.billing.MyBillingClient;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {
  private MyBillingClient myBilling;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.preferences_contribution);

    myBilling = new MyBillingClient(this);

    // Register onPreferenceClick for Graphical user interface : GUI
    final Preference.OnPreferenceClickListener onPreferenceClick = new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(final Preference preference) {
        if (myBilling != null)
          myBilling.launchPurchaseFlow(preference.getKey());

        return true;
      }
    };

    final ArrayList<String> Skus = new ArrayList<>();
    // Ids run from donative1 to donative9; ids with no matching entry in the resource are skipped
    // and never queried.
    final int numberContribution = 9;
    for (int i = 1; i <= numberContribution; i++) {
      final String productId = "donative".concat(String.valueOf(i));
      final Preference preference = findPreference(productId);
      if (preference != null) {
        // The Contribution string is formatted with the number i, so donative3 gets a title built
        // from 3.
        preference.setTitle(getResources().getString(R.string.Contribution, i));
        preference.setOnPreferenceClickListener(onPreferenceClick);

        Skus.add(productId);
      }
    }

    // ก่อน Contribution ต้อง Initialize และลอง query Google Play Product detail ก่อน แล้ว Callback
    myBilling.initializeINAPP(new MyBillingClient.OnBillingListener() {
      @Override
      public void onBillingSetupFinished(MyBillingClient billingClient) {
        if (billingClient == null)
          return;

        // Skus is fully filled before initialization starts, so the whole list is queried here.
        billingClient.querySkuDetailsAsync(
          Skus,
          new MyBillingClient.OnBillingQueryFinishedListener() {
            @Override
            public void onBillingQueryFinished(MyBillingClient billingClient, List<SkuDetails> skuDetailsList) {
              if (billingClient == null)
                return;

              for (SkuDetails skuDetails : skuDetailsList) {
                // Each result is matched back to its preference by product id, and the price shown
                // is the library's formatted price string.
                Preference preference = findPreference(skuDetails.getSku());
                if (preference != null)
                  preference.setSummary(skuDetails.getPrice());
              }
            }
          }
        );
      }

      @Override
      public void onBillingPurchasedComplete(String purchaseToken) {
        // Runs for every in-app purchase consumed successfully, including ones still unconsumed
        // when the screen opened.
        Toast.makeText(Preferences.this, R.string.ContributionSucceed, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Nulling the field makes the click handler's null check skip any further purchase launches.
    if (myBilling != null) {
      myBilling.endConnection();
      myBilling = null;
    }
    super.onDestroy();  // Always call the superclass
  }

  @Override
  protected void onResume() {
    super.onResume();
  }


  private void sendEmail(String... value) {
    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
    sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, value);
    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.custom_summary).concat("\n").concat(getString(R.string.custom_how)));
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    sendIntent.setType("text/Message");
    startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
  }
}
