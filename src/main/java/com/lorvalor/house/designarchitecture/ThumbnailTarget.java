package com.lorvalor.house.designarchitecture;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives a photo decoded by Glide: keeps it in the ThumbnailCache and shows it in its view while
 * the view's tag still names this path.
 */
public class ThumbnailTarget extends SimpleTarget<Bitmap> {
  private final ImageView view;
  private final String path;

  public ThumbnailTarget(ImageView view, String path) {
    this.view = view;
    this.path = path;
  }

  @Override
  public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
    BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
    ThumbnailCache.getInstance(view.getContext()).put(path, drawable);
    // A recycled view now waits for another photo, so it is left alone.
    if (path.equals(view.getTag())) {
      view.setImageDrawable(drawable);
    }
  }
}
