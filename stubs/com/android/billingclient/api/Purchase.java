// Stand-in for the Google Play Billing Library: no Play Store stands behind it.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
  public interface PurchaseState {
    int PURCHASED = 1;
  }

  public static final class PurchasesResult {
    private final List<Purchase> purchasesList;

    PurchasesResult(List<Purchase> purchasesList) {
      this.purchasesList = purchasesList;
    }

    public List<Purchase> getPurchasesList() {
      return purchasesList;
    }
  }

  private final String type;
  private final String purchaseToken;
  boolean acknowledged;

  public Purchase(String type, String purchaseToken, boolean acknowledged) {
    this.type = type;
    this.purchaseToken = purchaseToken;
    this.acknowledged = acknowledged;
  }

  String getType() {
    return type;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  /**
   * Every purchase reads as purchased here; the library also reports pending ones.
   */
  public int getPurchaseState() {
    return PurchaseState.PURCHASED;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }
}
