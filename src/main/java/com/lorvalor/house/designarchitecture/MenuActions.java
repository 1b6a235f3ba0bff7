package com.lorvalor.house.designarchitecture;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

public final class MenuActions {
  private MenuActions() {
  }

  /**
   * Handles the items of dashboard_options_menu, which holds none of its own.
   *
   * @return false, as no other item is handled here
   */
  public static boolean handleItem(Activity activity, MenuItem item) {
    return false;
  }

  /**
   * @return the saved theme index, or 0 when none is saved
   */
  public static int loadThemeIndex(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme_index", 0);
  }
}
