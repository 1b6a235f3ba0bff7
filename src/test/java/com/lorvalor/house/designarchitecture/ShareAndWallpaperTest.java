/*
 * Robolectric tests drive the gallery grid and the photo viewer through Share and Set as
 * wallpaper, and check what reaches the system: chooser intents, the provider's stream, type and
 * metadata, the MediaStore insert, the copied file and the WallpaperManager bitmap. Helpers build
 * a grid activity, long-press a view and pick a context-menu item, unwrap a chooser to its inner
 * intent, and read asset bytes to compare against. Activities and views come from helpers in
 * GalleryTest and PhotoViewerTest. Glide's state is reset after each test.
 */
package com.lorvalor.house.designarchitecture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import com.bumptech.glide.GlideReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {
  /**
   * Asset folder prefix, used both to read expected bytes and to build the provider URIs that the
   * tests expect.
   */
  private static final String PHOTOS = "Gallery194984/gallery_932820_718285_194984/";
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  @After
  public void tearDown() {
    // Clears Glide's shared state after each test so that no test inherits it from the one before.
    GlideReset.reset();
  }

  /** Long-presses the view and picks the context menu's item at that index. */
  private static void longPressMenu(View view, int item) {
    view.performLongClick();
    // Runs pending main-looper work so the long-press dialog exists before getLatestAlertDialog
    // reads it.
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
  }

  private static Gallery194984 grid() {
    Gallery194984 activity = Robolectric.buildActivity(Gallery194984.class).setup().get();
    // Prepares the activity's grid here; callers call GalleryTest.grid again on the returned
    // activity to reach its children.
    GalleryTest.grid(activity);
    return activity;
  }

  private static byte[] asset(String name) throws Exception {
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name)) {
      // The buffer is sized from available(), and the assertion that one read fills it checks that
      // the whole asset arrived in a single read.
      byte[] bytes = new byte[in.available()];
      assertEquals(bytes.length, in.read(bytes));
      return bytes;
    }
  }

  private static Intent chosen(Activity activity, String action) {
    // getNextStartedActivity consumes the intent, so each Share or wallpaper action needs its own
    // call here.
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(action, inner.getAction());
    return inner;
  }

  private static File wallpaperCopy(String name) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "container house design/" + name);
  }

  /** The grid's Share sends a provider URI that reads back as the asset's bytes, name and size. */
  @Test
  public void gridSharesPhotoThroughProvider() throws Exception {
    Gallery194984 activity = grid();
    // Child 1 holds photo_2.jpg, and menu item 1 is Share; the wallpaper tests pick item 0.
    longPressMenu(GalleryTest.grid(activity).getChildAt(1), 1);
    Uri uri = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content://com.lorvalor.house.designarchitecture.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg", uri.toString());

    byte[] expected = asset("photo_2.jpg");
    try (InputStream in = resolver.openInputStream(uri)) {
      // One extra byte of room shows whether the stream would return more than the asset; reading
      // exactly expected.length proves it stops at the asset's size.
      byte[] read = new byte[expected.length + 1];
      assertEquals(expected.length, in.read(read));
      assertArrayEquals(expected, Arrays.copyOf(read, expected.length));
    }
    assertEquals("image/jpeg", resolver.getType(uri));
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
    }
  }

  /** The viewer's Share (options and long press) sends the current photo; a missing asset is reported. */
  @Test
  public void viewerSharesCurrentPhoto() throws Exception {
    // The viewer is opened at index 3, which the assertion below ties to photo_4.jpg, so positions
    // count from zero.
    Gallery194984_Content activity = PhotoViewerTest.open(3).get();
    shadowOf(activity).clickMenuItem(R.id.share);
    Uri uri = chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
    assertTrue(uri.toString(), uri.getPath().endsWith(PHOTOS + "photo_4.jpg"));
    // A long press on the same page's photo must yield a URI equal to the one from the options
    // menu.
    longPressMenu(PhotoViewerTest.page(activity, 3).findViewById(R.id.photo), 1);
    assertEquals(uri, chosen(activity, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

    // The provider must fail with FileNotFoundException for an asset name that does not exist.
    Uri missing = Uri.parse("content://com.lorvalor.house.designarchitecture.provider.FileAssetProvider/" + PHOTOS + "none.jpg");
    try {
      resolver.openInputStream(missing);
      fail();
    } catch (FileNotFoundException e) {
      assertEquals("Unable to open file " + missing, e.getMessage());
    }
  }

  /** With the permission, each Set as wallpaper copies the photo under a new name and offers ATTACH_DATA. */
  @Test
  public void gridSetsWallpaperThroughCopy() throws Exception {
    // Granting first lets the action go straight to copying, with no permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Gallery194984 activity = grid();
    longPressMenu(GalleryTest.grid(activity).getChildAt(0), 0);
    Uri row = chosen(activity, Intent.ACTION_ATTACH_DATA).getData();
    assertTrue(row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    // The first insert recorded in the shadow resolver carries the copy's file path in the DATA
    // column.
    ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
    assertEquals(wallpaperCopy("wallpaper.jpg").getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
    assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
    // wallpaper.jpg already exists at this point, so the second copy of photo_3 lands under the
    // name wallpaper1.jpg.
    longPressMenu(GalleryTest.grid(activity).getChildAt(2), 0);
    chosen(activity, Intent.ACTION_ATTACH_DATA);
    assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper1.jpg").toPath()));
  }

  /** Without the permission the request (or the rationale, whose OK asks) comes first; a grant goes on. */
  @Test
  public void viewerAsksPermissionBeforeWallpaper() throws Exception {
    Gallery194984_Content activity = PhotoViewerTest.open(1).get();
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    // Without the permission the menu action only requests it, with code 2, and writes no copy
    // yet.
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertFalse(wallpaperCopy("wallpaper.jpg").exists());

    // With the rationale flag set, the grid shows a dialog first, and its positive button makes
    // the request with the same code.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    Gallery194984 grid = grid();
    longPressMenu(GalleryTest.grid(grid).getChildAt(0), 0);
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);

    // Drops the intents started earlier so that chosen reads the one produced by the grant.
    shadowOf(activity).clearNextStartedActivities();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Delivering a granted result for code 2 resumes the pending wallpaper action for the viewer's
    // photo at index 1, photo_2.jpg.
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
    chosen(activity, Intent.ACTION_ATTACH_DATA);
    assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(wallpaperCopy("wallpaper.jpg").toPath()));
  }

  /** When no app takes the chooser the photo is set directly, and only that change toasts, once. */
  @Test
  public void fallbackSetsWallpaperAndToastsOnce() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Gallery194984_Content activity = PhotoViewerTest.open(0).get();
    Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
    activity.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    // A wallpaper-changed broadcast before this activity has set anything gives no toast.
    assertEquals(0, ShadowToast.shownToastCount());

    // With activity checking on, starting an intent that nothing resolves fails, which drives the
    // code onto the direct WallpaperManager path.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
    // The failed chooser leaves no started activity, and a system bitmap is now set.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertEquals(320, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    activity.sendBroadcast(changed);
    activity.sendBroadcast(changed);
    shadowOf(Looper.getMainLooper()).idle();
    // Two change broadcasts after one direct set produce only one toast.
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
  }
}
