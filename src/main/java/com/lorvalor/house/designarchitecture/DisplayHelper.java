package com.lorvalor.house.designarchitecture;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayHelper {
  private DisplayHelper() {
  }

  public static boolean isAutoFitEnabled(Context context) {
    return context.getResources().getBoolean(R.bool.auto_fit_columns);
  }

  /**
   * @return the width that the default span count is meant for: the display's shorter side, in pixels
   */
  public static int getReferenceWidth(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return Math.min(metrics.widthPixels, metrics.heightPixels);
  }
}
