/*
 * Shows bundled asset photos in a swipeable pager and lets the user toggle captions, share the
 * current photo or set it as wallpaper. The photos are listed in string-array resources.
 * PhotoPagerAdapter builds one PhotoViewerFragment per page and keeps weak references to them, so
 * caption changes made through updateFragment and the options menu reach pages that are already
 * built. A wallpaper request runs in this order: checkStoragePermission, then (possibly after
 * onRequestPermissionsResult) setAsWallpaper, which has exportPhotoToStorage copy the asset into
 * the public Pictures folder, finds or creates its MediaStore row and opens an ATTACH_DATA
 * chooser. WallpaperSetReceiver, registered in onCreate and unregistered in onDestroy, shows a
 * success toast only after a direct WallpaperManager.setStream call.
 */
package com.lorvalor.house.designarchitecture;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery194984_Content extends AndromoActivity
        implements ViewPager.OnPageChangeListener
{
    /**
     * BroadcastReceiver for getting a notification that a wallpaper was set
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        /*
        * (non-Javadoc)
        * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
        */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // The flag is set just before each direct setStream call, so wallpaper changes made by
            // other apps or by the chooser show no toast; clearing it keeps a later unrelated
            // change from showing it again.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Subclass of FragmentStatePagerAdapter that keeps weak references to the
     * instantiated fragments, keyed by position
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position so onOptionsItemSelected can reach live pages without keeping
         * them alive; entries are cleared but never removed, so a reference may hold null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap();

        }

        /*
        * (non-Javadoc)
        * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
        * let the parent fragment manager destroy the Fragments themselves but clean up a reference here
        */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment manager removes the fragment itself; clearing the stored reference
            // makes the caption loop in onOptionsItemSelected skip this position.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> f = this.fragmentRefs.get(position);
            if (f != null) f.clear();
        }

        /*
        * (non-Javadoc)
        * @see android.support.v4.view.PagerAdapter#getCount()
        */
        @Override
        public final int getCount() {
            // The file-name array sets the page count; getItem reads the title and caption arrays
            // at the same index, so those arrays must be at least this long.
            return getResources().getStringArray(R.array.Gallery194984_photo_files).length;
        }

        /*
        * (non-Javadoc)
        * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
        */
        @Override
        public final Fragment getItem(int index) {
            Resources res = getResources();
            if (res == null) return null;
            String[] photoFiles = res.getStringArray(R.array.Gallery194984_photo_files);
            String[] photoTitles = res.getStringArray(R.array.Gallery194984_photo_titles);
            String[] photoCaptions = res.getStringArray(R.array.Gallery194984_photo_captions);
            if (photoFiles == null || photoTitles == null || photoCaptions == null) return null;

            // The asset path uses the same folder prefix as getPhotoPath, so sharing and wallpaper
            // resolve the same file; captionState is passed in so a newly built page matches the
            // caption setting of the others.
            return PhotoViewerFragment.newInstance("Gallery194984" + "/" + "gallery_932820_718285_194984" + "/" + photoFiles[index], photoTitles[index],
                    photoCaptions[index], captionState, thumbnailCache);
        }


        /**
         * When the fragment manager already holds a fragment for this position, super returns that
         * one, so updateFragment can also call this method to look up a live page.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            //create the fragment first, let the parent fragment manager to instantiate it
            Fragment fragment = (Fragment)super.instantiateItem(container, position);

            //keep a weak reference to the fragment, replacing any previous one for this position
            if (fragment != null) {
                // The cast relies on getItem only ever creating PhotoViewerFragment instances.
                PhotoViewerFragment f = (PhotoViewerFragment)fragment;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if (reference != null) reference.clear();
                this.fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }

            return fragment;
        }
    }

    /**
     * Copy the bytes from src to dst.
     *
     * @param src The source asset
     * @param dst The destination file
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException
    {
        // Both streams are declared outside the try so the finally block can close whichever were
        // opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, and the last block is usually shorter than 8192
            // bytes, so only len bytes are written each pass.
            int len;
            while((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            // Rethrown after logging so exportPhotoToStorage can delete the partly written file.
            e.printStackTrace();
            throw e;
        } finally {
            // An IOException from closing is rethrown too, and it replaces any exception already
            // thrown from the copy loop.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Construct and return a "file path" that is guaranteed to be unique at the time this
     * method is called. If a file already exists, append an incremental number to the
     * filename to make it unique.
     *
     * @param dirPath
     * @param fileName
     * @param fileExt
     * @return URI in string form
     */
    private static String buildUniqueFilePath(String dirPath, String fileName, String fileExt) {
        int idx = 0;

        String pfx = dirPath + File.separator + fileName;
        String sfx = fileExt;
        File tmp = new File(dirPath, fileName + sfx);
        while(tmp.exists()) {
            idx++;
            sfx = idx + fileExt;
            tmp = new File(dirPath, fileName + sfx);
        }
        return "file://" + pfx + sfx;
    }

    /**
     * Return a file URI for a copy of the photo specified by the index parameter
     * stored in the external pictures directory.
     *
     * @param index offset into array of photo filenames
     * @param isWallpaper If true, then use "wallpaper" as base filename, else
     *                      keep the photo's filename, or "image" if it has none
     * @return file URI if successful, else null
     */
    private Uri exportPhotoToStorage(int index, boolean isWallpaper) {

        // getPhotoPath returns "" for an index out of range or a blank file name.
        String filePath = getPhotoPath(index);
        File destPhotoFile = null;
        AssetFileDescriptor afd;
        Uri uri = null;

        if (filePath != "") {
            Uri sourceUri = Uri.parse(filePath);
            if (sourceUri != null) {

                // The last segment is the bare file name, for example "a.jpg", and the extension
                // is taken from its last dot, giving ".jpg".
                String photoFilename = sourceUri.getLastPathSegment();
                String fileExt = photoFilename.substring(photoFilename.lastIndexOf("."));
                String prefix;

                // Wallpaper copies use the base name "wallpaper" with the photo's extension; other
                // copies keep the whole photo file name, extension included, as the prefix, and
                // buildUniqueFilePath appends fileExt after it.
                if (isWallpaper) {
                    if (photoFilename != null && !"".equals(photoFilename)) {
                        prefix =  "wallpaper";
                        fileExt = photoFilename.substring(photoFilename.lastIndexOf("."));
                    } else {
                        prefix = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (photoFilename == null || "".equals(photoFilename)) {
                        prefix = "image";
                        fileExt = ".jpg";
                    } else {
                        prefix = photoFilename;
                    }
                }

                File photoDir;
                // getExternalStoragePublicDirectory exists only from FROYO on, so older releases
                // build the Pictures path by hand; both branches end in the same "container house
                // design" subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "container house design");
                } else {
                    photoDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "container house design");
                }

                // mkdirs also creates any missing parent folders.
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }

                String exportPathString = photoDir.getAbsolutePath();
                if (exportPathString != null) {
                    exportPathString = buildUniqueFilePath(exportPathString, prefix, fileExt);
                    if (exportPathString != null) {
                        uri = Uri.parse(exportPathString);
                        if (uri != null) {
                            destPhotoFile = new File(uri.getPath());
                        }
                    }
                }

                if (destPhotoFile != null) {

                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws FileNotFoundException, an IOException, which the
                        // catch below handles.
                        afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, destPhotoFile);
                        //make new file directly visible
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy must not be offered as the wallpaper.
                        destPhotoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // The uri is returned even when the copy failed (its file is then deleted), so callers
        // must check that the file exists before using it.
        return uri;
    }

    /**
     * Update a photo fragment
     *
     * @param index the photo fragment index
     * @param showCaption if true, show the caption
     * @param animate if true, perform a simple crossfade
     */
    private void updateFragment(int index, boolean showCaption, boolean animate) {
        // Out-of-range indices are ignored, which lets onPageScrolled pass position + 1 while on
        // the last page.
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, index);
            if (f != null) {
                f.showCaption(showCaption, animate);
            }
        }
    }

    /**
     *
     * @param index
     * @return Intent to be used for creating a chooser for the photo at specified index
     */
    private Intent createShareIntent(int index) {
        // Returns null when sharing is disabled or the photo path is empty, so callers must check
        // the result.
        if (this.shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String path = getPhotoPath(index);
            if (path != "") {
                // The stream points at the app's FileAssetProvider authority with the asset path
                // appended, so the receiving app reads the photo through that provider and not
                // from a file.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.lorvalor.house.designarchitecture.provider.FileAssetProvider/" + path));
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Return the relative asset path to the photo at specified index, otherwise
     * return empty string if there was an index out of bounds, or the filename
     * itself was missing in the resources.
     * @param index
     * @return
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery194984_photo_files);
        // A single check covers a negative index, an index past the end and an empty entry in the
        // resource array.
        if (index < 0 || index >= photoFiles.length || "".equals(photoFiles[index])) return "";
        return "Gallery194984" + "/" + "gallery_932820_718285_194984" + "/" + photoFiles[index];
    }

    /**
     * Set the currently displayed photo as the system wallpaper, either directly
     * or through a "set as" chooser.
     * @param itemIndex
     */
    private void setAsWallpaper(int itemIndex) {

        // wallpaperEnabled is false on devices that DeviceCompat reports as not supporting
        // wallpapers.
        if (!this.wallpaperEnabled) return;

        // Direct route: on releases below GINGERBREAD where WallpaperHelper reports that
        // ATTACH_DATA cannot be used, the asset stream goes straight to WallpaperManager and
        // nothing is exported; try-with-resources closes the stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.canAttachData()) {
            String path = getPhotoPath(itemIndex);
            if (path != "") {
                try (InputStream input = getResources().getAssets().open(path)) {
                    // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by this
                    // call finds the flag already set.
                    this.wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(input);
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        String fileAssetPath = getPhotoPath(itemIndex);
        if (fileAssetPath != "") {
            // The exported copy is named wallpaper, wallpaper1 and so on.
            Uri destPhotoFileUri = exportPhotoToStorage(itemIndex, true);
            File exportedFile = new File(destPhotoFileUri.getPath());
            String[] projection = new String[] { MediaStore.Images.ImageColumns._ID };
            String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
            String filePath = exportedFile.getAbsolutePath();
            String[] selectionArgs = new String[] { filePath };
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            Uri uri = null;
            if (query != null && query.moveToFirst()) {
                int idx = query.getInt(query.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
            } else if (exportedFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (query != null) {
                query.close();
            }

            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The grants let the chosen app open the MediaStore URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // When no app handles ATTACH_DATA, the system wallpaper chooser is opened if
                    // there is one; otherwise the asset is set directly as on old releases.
                    if (WallpaperHelper.hasWallpaperChooser()) {
                        WallpaperHelper.openWallpaperChooser(this);
                    } else {
                        try {
                            String path = getPhotoPath(itemIndex);
                            if (path != "") {
                                try (InputStream input = getResources().getAssets().open(path)) {
                                    this.wallpaperPending = true;
                                    WallpaperManager.getInstance(this).setStream(input);
                                } catch (IOException ex) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException ex) {

                        }
                    }
                }
            }
        }
    }

    /**
     * Make sure the storage write permission is granted before setting the wallpaper,
     * asking for it (with a rationale dialog when appropriate) otherwise
     */
    private void checkStoragePermission() {
        // The dialog listener reads this field, so its request uses code 2, the same value that
        // onRequestPermissionsResult handles and that the direct request below passes.
        this.permissionRequestCode = 2;
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog appears only when the system says one should be shown,
            // typically after an earlier denial; Cancel does nothing, so the wallpaper is not set.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery194984_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery194984_Content.this.permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 2);
            }
        } else {
            // With permission already granted, the current page is set at once; otherwise
            // setAsWallpaper runs later from onRequestPermissionsResult.
            int currentItem = pager.getCurrentItem();
            setAsWallpaper(currentItem);
        }
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(final int state)
    {
    }

    @Override
    public final void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels)
    {
        // During a drag, both the page leaving and the page coming in get the current caption
        // state without animation, so the incoming page already matches the setting.
        this.updateFragment(position, this.captionState, false);
        this.updateFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(final int position)
    {
        this.pager.activeView = null;
        this.updateFragment(position, this.captionState, false);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle()
    {
        return this.getString(R.string.Gallery194984_activity_title);
    }

    @Override
    protected final boolean shouldShowRating()
    {
        return ratingPrompt.shouldShow(this, "none");
    }

    @Override
    protected final void applyContentLayout()
    {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId()
    {
        int theme = super.getThemeResId();

        // Unpinned detail themes are swapped for their pinned counterparts; any other theme is
        // returned unchanged.
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    public final void initAds()
    {
        super.initAds();
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int index = this.pager.getCurrentItem();
        // The pager's current item is -1 only when it has no pages, so the menu is passed to the
        // superclass.
        if (index == -1) return super.onContextItemSelected(item);

        // Group ids match the ones onCreateContextMenu adds: 1 for wallpaper and 3 for share;
        // group 2 is consumed with no action.
        switch (item.getGroupId()) {
        case 1:
            //set as wallpaper
            if (this.wallpaperEnabled) {
                // The export writes to external storage, so the permission check comes first and
                // itself calls setAsWallpaper once the permission is granted.
                checkStoragePermission();
            }
            return true;
        case 2:
            return true;
        case 3:
            //share
            if (this.shareEnabled) {
                Intent chooser = this.createShareIntent(index);
                if (chooser != null) {
                    startActivity(chooser);
                }
            }
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // A saved value takes precedence over captionsEnabled; the "CaptionState" key must match
        // the one used in onSaveInstanceState and onRestoreInstanceState.
        captionState = (savedInstanceState != null) ?
                savedInstanceState.getBoolean("CaptionState", true) :
                this.captionsEnabled;

        // getItem passes this cache to every new fragment, so it must be set before setAdapter
        // below can create pages.
        thumbnailCache = ThumbnailCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy, which throws
        // IllegalArgumentException for a receiver that was never registered.
        registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager)this.findViewById(R.id.pager);

        // 16 dp is converted to pixels for the screen density; for example, density 2.0 gives a 32
        // px gap between pages.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics()));

        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The "index_position" extra picks the first page shown; when it is missing (-1) the pager
        // stays on page 0, and false jumps there without a scroll animation.
        if (this.useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int pageIndex = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (pageIndex != -1) {
                this.pager.setCurrentItem(pageIndex, false);
            }
        }

        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The first argument is the group id that onContextItemSelected switches on; the item
            // id and order are both 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // Share is added in code rather than from the menu XML so it can always sit on the
            // action bar with its own icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page crossfades to the new caption state, while other live pages
                // change without animation through the adapter's weak references; pages not alive
                // now get the new state from getItem when they are rebuilt.
                this.captionState = !this.captionState;
                int index = this.pager.getCurrentItem();
                this.updateFragment(index, this.captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment f = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        f = reference.get();
                    }
                    // Casting null gives null, so positions whose reference was cleared or never
                    // made are skipped by the check below.
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)f;
                    if (i != index && photoFragment != null) {
                        photoFragment.showCaption(this.captionState, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.share://special case because it is shown only on the action bar when it exists
                Intent chooser = createShareIntent(this.pager.getCurrentItem());
                startActivity(chooser);
                return true;
            default:
                return super.onOptionsItemSelected(item);
            }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        switch (requestCode) {
            case 2:
                // An empty results array means the request was interrupted; a denial also leaves
                // the wallpaper unset.
                if (results.length <= 0 || results[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Uses the page shown when the result arrives, which may differ from the page
                // shown when the request began.
                int index = this.pager.getCurrentItem();
                setAsWallpaper(index);
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, results);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the same value onCreate already read from the bundle, using the same default of
        // true.
        if (savedInstanceState != null)
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    /**
     * Static, so one rating prompt is shared by every instance of this activity.
     */
    private static AndromoActivity.RatingPrompt ratingPrompt = new AndromoActivity.RatingPrompt();

    private int permissionRequestCode;

    int lastPosition = -1;

    private boolean useIndexExtra = true;

    /**
     * Computed when each instance is constructed; onCreateOptionsMenu and onCreateContextMenu both
     * hide the wallpaper action when it is false.
     */
    private boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();

    private boolean shareEnabled = true;

    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Written only in setAsWallpaper and cleared by WallpaperSetReceiver after it shows the toast.
     */
    private boolean wallpaperPending = false;


    /**
     * Field initializers run in textual order, so this copies captionsEnabled, which is already
     * true; onCreate then replaces it with the saved or default value.
     */
    private boolean captionState = captionsEnabled;

    private ThumbnailCache thumbnailCache = null;
}
