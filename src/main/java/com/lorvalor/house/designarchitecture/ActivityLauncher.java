package com.lorvalor.house.designarchitecture;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
  private ActivityLauncher() {
  }

  /**
   * Starts the intent around the app's interstitial, as its ad show mode decides.
   */
  public static void launch(final Activity activity, final Intent intent) {
    AdHelper.interstitial.showAdOrRun(new Runnable() {
      @Override
      public void run() {
        activity.startActivity(intent);
      }
    });
  }
}
