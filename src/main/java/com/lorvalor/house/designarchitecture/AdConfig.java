package com.lorvalor.house.designarchitecture;

public final class AdConfig {
  private AdConfig() {
  }

  /** Where on a screen a banner is placed. */
  public enum Placement {
    CONTENT
  }
}
