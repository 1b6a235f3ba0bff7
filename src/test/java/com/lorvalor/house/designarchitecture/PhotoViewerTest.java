/*
 * Robolectric tests of the photo viewer activity, opened with an index_position extra. They check
 * which page and texts it shows, that the captions menu item toggles the caption panel on every
 * live page and keeps the choice across re-creation, and that the wallpaper item leaves the
 * options menu when WallpaperManager disallows setting the wallpaper. Pages are reached through
 * the pager adapter's fragmentRefs, so only pages the adapter still holds can be checked. Glide is
 * torn down after each test.
 */
package com.lorvalor.house.designarchitecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.GlideReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
  @After
  public void tearDown() {
    GlideReset.reset();
  }

  static ActivityController<Gallery194984_Content> open(int index) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery194984_Content.class)
        .putExtra("index_position", index);
    // setup() takes the activity through create, start and resume, and makes it visible.
    ActivityController<Gallery194984_Content> controller = Robolectric.buildActivity(Gallery194984_Content.class, intent).setup();
    // Idling lets the pager's fragment transactions run, so the pages have views before they are
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  static View page(Gallery194984_Content activity, int index) {
    // The call fails when the adapter holds no live fragment for that index.
    return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
  }

  private static boolean captionShown(Gallery194984_Content activity, int index) {
    return page(activity, index).findViewById(R.id.photo_captions).getVisibility() == View.VISIBLE;
  }

  /** index_position 2 opens the third photo with its title and caption. */
  @Test
  public void opensAtIndexPosition() {
    Gallery194984_Content activity = open(2).get();
    assertEquals(2, activity.pager.getCurrentItem());
    View page = page(activity, 2);
    assertEquals("Blue container", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
    assertEquals("A single blue shape", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
  }

  /** The captions item toggles every live page, and the state survives re-creation. */
  @Test
  public void captionsToggleOnAllPagesAndSurviveRecreation() {
    ActivityController<Gallery194984_Content> controller = open(1);
    Gallery194984_Content activity = controller.get();
    // ViewPager keeps one page on each side by default, so opening at 1 builds pages 0 to 2, which
    // lets the toggle be checked on all three.
    assertTrue(captionShown(activity, 1));
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertFalse(captionShown(activity, 1));
    assertFalse(captionShown(activity, 0));
    assertFalse(captionShown(activity, 2));
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertTrue(captionShown(activity, 0) && captionShown(activity, 1) && captionShown(activity, 2));

    // A third click leaves the captions hidden just before the activity is re-created.
    shadowOf(activity).clickMenuItem(R.id.captions);
    activity = controller.recreate().get();
    shadowOf(Looper.getMainLooper()).idle();
    // The hidden state must come back after re-creation, and the next click must show the captions
    // again from that restored state.
    assertFalse(captionShown(activity, activity.pager.getCurrentItem()));
    shadowOf(activity).clickMenuItem(R.id.captions);
    assertTrue(captionShown(activity, activity.pager.getCurrentItem()));
  }

  /** Where the system does not let the app set the wallpaper, the options menu has no such item. */
  @Test
  public void noWallpaperItemWhereDisallowed() {
    RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
    open(0).get().onCreateOptionsMenu(menu);
    // By default the shadow allows setting the wallpaper, so the item is present.
    assertNotNull(menu.findItem(R.id.set_as_wallpaper));

    // After this, the shadowed WallpaperManager reports that setting the wallpaper is not allowed.
    shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
    menu = new RoboMenu(RuntimeEnvironment.getApplication());
    open(0).get().onCreateOptionsMenu(menu);
    assertNull(menu.findItem(R.id.set_as_wallpaper));
    // The captions item stays, so only the wallpaper item is dropped.
    assertNotNull(menu.findItem(R.id.captions));
  }
}
