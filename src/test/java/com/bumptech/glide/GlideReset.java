package com.bumptech.glide;

/** Ends Glide's singleton, which would otherwise outlive a Robolectric test. */
public final class GlideReset {
  public static void reset() {
    Glide.tearDown();
  }
}
