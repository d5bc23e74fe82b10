// Stand-in for the Google Play Billing Library: no Play Store stands behind it.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
  void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
