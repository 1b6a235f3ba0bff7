package com.lorvalor.house.designarchitecture;

import android.app.WallpaperManager;

public final class DeviceCompat {
  private DeviceCompat() {
  }

  /**
   * @return true when the system does not let this app set the wallpaper
   */
  public static boolean isWallpaperUnsupported() {
    WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
    return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
  }
}
