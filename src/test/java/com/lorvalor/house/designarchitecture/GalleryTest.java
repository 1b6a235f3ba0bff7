/*
 * Robolectric tests of the gallery grid and its thumbnail loading. They check the number of cells,
 * Glide decoding an asset into a cell, a tap opening the viewer at that position, and the span
 * count and cell width for a given display. They also check ThumbnailTarget's rule: every decoded
 * photo is cached, but it is shown only in a view whose tag still names that path. Glide's
 * singleton is torn down after each test so that one test's requests don't carry into the next.
 */
package com.lorvalor.house.designarchitecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.GlideReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
  @After
  public void tearDown() {
    GlideReset.reset();
  }

  static RecyclerView grid(Gallery194984 activity) {
    // Idling the main looper runs the posted layout work before the grid's children are read.
    shadowOf(Looper.getMainLooper()).idle();
    return (RecyclerView) activity.findViewById(R.id.recycler);
  }

  /** One thumbnail per photo, decoded by Glide from its asset; a tap opens the viewer at that photo. */
  @Test
  public void gridShowsThumbnailsAndOpensPhoto() throws Exception {
    Gallery194984 activity = Robolectric.buildActivity(Gallery194984.class).setup().get();
    RecyclerView grid = grid(activity);
    assertEquals(4, grid.getChildCount());
    ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
    // Glide decodes off the main thread, so the loop idles and sleeps up to 200 times at 50 ms
    // each, about 10 seconds, until the drawable arrives.
    for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
    assertEquals(96, bitmap.getWidth());
    assertEquals(0xFFC62828, bitmap.getPixel(48, 48), 0x030303);

    grid.getChildAt(2).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery194984_Content.class.getName(), started.getComponent().getClassName());
    // The tapped position, 2, travels to the viewer as the index_position extra.
    assertEquals(2, started.getIntExtra("index_position", -1));
  }

  /** A third of the shorter side, rounded up to whole columns that fill the width: 4 of 100 px. */
  @Test
  @Config(qualifiers = "w400dp-h640dp-mdpi")
  public void cellsFillTheDisplayWidth() {
    // At mdpi the 400 dp width is 400 px, so four columns give the 100 px cell width checked
    // below.
    RecyclerView grid = grid(Robolectric.buildActivity(Gallery194984.class).setup().get());
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertEquals(100, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
  }

  /** A decoded photo is cached, but shown only by a view still waiting for that path. */
  @Test
  public void targetLeavesRecycledViewAlone() {
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    view.setTag("other.jpg");
    // The tag names another path, so the target caches the bitmap but leaves the view empty.
    new ThumbnailTarget(view, "recycled.jpg").onResourceReady(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), null);
    assertNull(view.getDrawable());
    // A null target is fine here, because the cache hit returns before Glide is ever called.
    assertNotNull(ThumbnailCache.getInstance(view.getContext()).load("recycled.jpg", null));

    view.setTag("current.jpg");
    // Here the tag matches the path, so the drawable is set on the view.
    new ThumbnailTarget(view, "current.jpg").onResourceReady(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), null);
    assertNotNull(view.getDrawable());
  }
}
