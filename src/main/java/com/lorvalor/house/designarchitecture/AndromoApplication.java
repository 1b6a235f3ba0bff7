/*
 * Holds the running application in a static field that onCreate sets; getInstance returns null
 * until then.
 */
package com.lorvalor.house.designarchitecture;

import android.app.Application;

public class AndromoApplication extends Application {
  private static AndromoApplication instance;

  public static AndromoApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
