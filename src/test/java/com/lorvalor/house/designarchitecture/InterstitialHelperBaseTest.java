package com.lorvalor.house.designarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class InterstitialHelperBaseTest {
  private final int[] runs = {0};
  private final Runnable action = () -> runs[0]++;

  private static InterstitialHelperBase helper(final int mode, final boolean canShow) {
    return new InterstitialHelperBase() {
      @Override protected boolean isAdAllowed() { return true; }
      @Override protected boolean canShowAd(Activity activity) { return canShow; }
      @Override protected int getAdMode() { return mode; }
      @Override protected boolean isLoaded() { return canShow; }
      @Override protected boolean canShow() { return canShow; }
      @Override protected void loadAd() { }
    };
  }

  /** BEFORE_AD and WITHOUT_WAIT run the action in showAdOrRun, once, and still report the ad. */
  @Test
  public void runsAtOnceInBeforeAdAndWithoutWait() {
    for (int mode : new int[] {AdShowMode.BEFORE_AD, AdShowMode.WITHOUT_WAIT}) {
      runs[0] = 0;
      InterstitialHelperBase ads = helper(mode, true);
      assertTrue(ads.showAdOrRun(action));
      assertEquals(1, runs[0]);
      ads.onAdClosed();
      ads.onAdFailed();
      assertEquals("mode " + mode, 1, runs[0]);
    }
  }

  /** AFTER_CLOSE waits for the close, even past a failure, and runs once. */
  @Test
  public void afterCloseRunsOnCloseOnly() {
    InterstitialHelperBase ads = helper(AdShowMode.AFTER_CLOSE, true);
    assertTrue(ads.showAdOrRun(action));
    ads.onAdFailed();
    assertEquals(0, runs[0]);
    ads.onAdClosed();
    ads.onAdClosed();
    assertEquals(1, runs[0]);
  }

  /** AFTER_CLOSE_OR_FAIL runs on a failure, and not again on a close. */
  @Test
  public void afterCloseOrFailRunsOnFailure() {
    InterstitialHelperBase ads = helper(AdShowMode.AFTER_CLOSE_OR_FAIL, true);
    assertTrue(ads.showAdOrRun(action));
    assertEquals(0, runs[0]);
    ads.onAdFailed();
    ads.onAdClosed();
    assertEquals(1, runs[0]);
  }

  /** Without an ad the action runs at once and showAdOrRun reports no ad. */
  @Test
  public void runsAtOnceWithoutAd() {
    InterstitialHelperBase ads = helper(AdShowMode.AFTER_CLOSE, false);
    assertFalse(ads.showAdOrRun(action));
    assertEquals(1, runs[0]);
    ads.onAdClosed();
    assertEquals(1, runs[0]);
  }
}
