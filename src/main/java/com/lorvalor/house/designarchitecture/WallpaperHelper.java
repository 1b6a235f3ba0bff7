package com.lorvalor.house.designarchitecture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHelper {
  private WallpaperHelper() {
  }

  private static PackageManager packageManager() {
    return AndromoApplication.getInstance().getPackageManager();
  }

  /**
   * @return true when an app takes images through ACTION_ATTACH_DATA
   */
  public static boolean canAttachData() {
    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
    return !packageManager().queryIntentActivities(intent, 0).isEmpty();
  }

  /**
   * @return true when the system's wallpaper chooser is there
   */
  public static boolean hasWallpaperChooser() {
    return packageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
  }

  public static void openWallpaperChooser(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
