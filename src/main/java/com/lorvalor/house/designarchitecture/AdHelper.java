package com.lorvalor.house.designarchitecture;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The app's banners and its one interstitial helper. No ad network is linked in this build: banner
 * containers are left empty and hidden, and the interstitial never has an ad.
 */
public final class AdHelper {
  static InterstitialHelperBase interstitial = new NoAdInterstitialHelper();

  private AdHelper() {
  }

  public static void initAds(Activity activity, LinearLayout container) {
    loadBanner(activity, container);
  }

  public static void afterInit() {
    resetInterstitial();
  }

  public static void loadBanner(Activity activity, LinearLayout container) {
    loadBanner(activity, container, AdConfig.Placement.CONTENT);
  }

  public static void loadBanner(Activity activity, LinearLayout container, AdConfig.Placement placement) {
    // No banner is configured for any placement.
    if (container != null) {
      container.removeAllViews();
      container.setVisibility(View.GONE);
    }
  }

  /**
   * Prepares the interstitial for its next ad.
   */
  public static void resetInterstitial() {
    if (interstitial.isAdAllowed() && !interstitial.isLoaded()) {
      interstitial.loadAd();
    }
  }
}
