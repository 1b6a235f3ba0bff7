package com.lorvalor.house.designarchitecture;

/**
 * When an interstitial's pending action runs, relative to the ad.
 */
public final class AdShowMode {
  /** The action runs before the ad is shown. */
  public static final int BEFORE_AD = 0;
  /** The action runs when the ad is closed. */
  public static final int AFTER_CLOSE = 1;
  /** The action runs when the ad is closed or fails. */
  public static final int AFTER_CLOSE_OR_FAIL = 2;
  /** The action runs at once, while the ad shows. */
  public static final int WITHOUT_WAIT = 3;

  private AdShowMode() {
  }
}
