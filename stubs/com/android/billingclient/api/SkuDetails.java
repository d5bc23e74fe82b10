// Stand-in for the Google Play Billing Library: no Play Store stands behind it.
package com.android.billingclient.api;

public final class SkuDetails {
  private final String sku;
  private final String type;
  private final String price;

  /**
   * Library constructor takes JSON.
   */
  public SkuDetails(String sku, String type, String price) {
    this.sku = sku;
    this.type = type;
    this.price = price;
  }

  public String getSku() {
    return sku;
  }

  public String getType() {
    return type;
  }

  public String getPrice() {
    return price;
  }
}
