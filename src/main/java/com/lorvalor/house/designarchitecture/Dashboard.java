/*
 * The launcher screen keeps its action bar and shows no ads.
 */
package com.lorvalor.house.designarchitecture;

/**
 * The launcher screen.
 */
public class Dashboard extends DashboardActivity {
  @Override
  protected boolean shouldHideActionBar() {
    return false;
  }

  @Override
  protected boolean shouldShowAds() {
    return false;
  }
}
