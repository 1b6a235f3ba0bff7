package com.lorvalor.house.designarchitecture;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;

/**
 * The app's one cache of decoded photos, keyed by asset path; misses are loaded through Glide.
 */
public final class ThumbnailCache {
  private static ThumbnailCache instance;

  private final Context context;
  private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(32);

  private ThumbnailCache(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized ThumbnailCache getInstance(Context context) {
    if (instance == null) {
      instance = new ThumbnailCache(context);
    }
    return instance;
  }

  /**
   * @return the cached drawable, or null after starting to load the asset into the target
   */
  public BitmapDrawable load(String assetPath, ThumbnailTarget target) {
    BitmapDrawable cached = drawables.get(assetPath);
    if (cached == null) {
      Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(target);
    }
    return cached;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    drawables.put(assetPath, drawable);
  }
}
