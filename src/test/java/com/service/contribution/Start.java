/*
 * Asserts nothing beyond a launch without exceptions. Each preference's title and summary go to
 * standard output, with an empty string where the summary is null.
 */
package com.service.contribution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app as its host would: the store's products, then the launcher activity, then what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void start() throws Exception {
    BillingClient.products.add(new SkuDetails("donative1", BillingClient.SkuType.INAPP, "$0.99"));
    BillingClient.products.add(new SkuDetails("donative2", BillingClient.SkuType.INAPP, "$1.99"));
    BillingClient.products.add(new SkuDetails("donative5", BillingClient.SkuType.INAPP, "$4.99"));

    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // The launcher class is loaded by its name, so the test follows whichever activity the
    // manifest marks as launcher; asSubclass throws if that class is no Activity.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // The cast throws ClassCastException unless the launcher is Preferences.
    PreferenceScreen screen = ((Preferences) Robolectric.buildActivity(launcher, launch).setup().get()).getPreferenceScreen();
    for (int i = 0; i < screen.getPreferenceCount(); i++) {
      Preference preference = screen.getPreference(i);
      System.out.println(preference.getTitle() + "  " + (preference.getSummary() != null ? preference.getSummary() : ""));
    }
  }
}
