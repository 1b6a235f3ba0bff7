/*
 * Stand-in for an ad network's interstitial: no ad network is linked in this build, so this helper
 * never has an ad to show, and InterstitialHelperBase.showAdOrRun runs every action at once.
 */
package com.lorvalor.house.designarchitecture;

import android.app.Activity;

public class NoAdInterstitialHelper extends InterstitialHelperBase {
  @Override
  protected boolean isAdAllowed() {
    return false;
  }

  @Override
  protected boolean canShowAd(Activity activity) {
    return false;
  }

  @Override
  protected int getAdMode() {
    return AdShowMode.AFTER_CLOSE_OR_FAIL;
  }

  @Override
  protected boolean isLoaded() {
    return false;
  }

  @Override
  protected boolean canShow() {
    return false;
  }

  @Override
  protected void loadAd() {
  }
}
