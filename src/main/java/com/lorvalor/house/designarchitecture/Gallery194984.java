/*
 * Shows a grid of photo thumbnails read from app assets, opens a content activity when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. onCreate sizes
 * the grid from the display and builds PhotoAdapter, whose holders send taps to onItemSelected and
 * build the menu with the adapter position as item id. The wallpaper choice passes a storage
 * permission check, then setAsWallpaper copies the asset into the public Pictures folder, looks up
 * its MediaStore content URI and offers it to other apps, falling back to WallpaperManager. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity to display a grid of photos and to launch the photo view activity on
 * photo taps
 */
public class Gallery194984 extends AndromoActivity implements ItemClickListener {

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Context menu options
    private static boolean shareEnabled = true;
    /**
     * Static, so it is evaluated once when the class loads and is shared by every instance and by
     * PhotoHolder, which reads it to decide which menu entries to add.
     */
    private static boolean wallpaperEnabled = !DeviceCompat.isWallpaperUnsupported();
    private static AndromoActivity.RatingPrompt ratingPrompt = new AndromoActivity.RatingPrompt();

    // Local implementation data
    int themeIndex = -1;
    /**
     * Set to 2 before a permission prompt so the rationale dialog's callback requests with the
     * same code that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    private int pendingIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by WallpaperReceiver,
     * so the success toast appears only for a change this activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // Grid settings
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; any other value gives a single-column list.
     */
    private int layoutMode = 1;

    // Fields to support context menu
    private int selectedItemId;


    // Save image to the Pictures folder with the given index.
    private Uri saveImageToPictures(int position, boolean for_wallpaper) {
        // getImagePath returns "" when the array entry is empty, which ends the method with a null
        // result.
        String image_path = getImagePath(position);
        if (image_path != "") {
            Uri asset_uri = Uri.parse(image_path);
            if (asset_uri != null) {
                // Use the name of the original file and initialize destination values
                String asset_file = asset_uri.getLastPathSegment();
                String base_file_name = asset_file;
                // Keeps the extension with its dot, e.g. "house.jpg" gives ".jpg"; it is reused
                // for the copy so the saved file keeps the asset's type.
                String base_ext = asset_file.substring(asset_file.lastIndexOf("."), asset_file.length());

                // Wallpaper copies are named "wallpaper" plus the original extension, e.g. "a.png"
                // becomes "wallpaper.png", or "wallpaper1.png" once that name exists.
                if (for_wallpaper) {
                    base_file_name = "wallpaper";
                    if (asset_file == null || "".equals(asset_file)) {
                        base_ext = ".jpg";
                    }
                } else if (asset_file == null || "".equals(asset_file)) {
                    base_file_name = "image";
                    base_ext = ".jpg";
                }

                // Check if the destination path exist
                File dest_dir;
                // Both branches resolve to a "container house design" folder under the public
                // Pictures directory; the older branch builds that path by hand from the storage
                // root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dest_dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "container house design");
                } else {
                    dest_dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "container house design");
                }

                // The folder is created on first use so the FileOutputStream in copyAssetToFile
                // has a parent directory.
                if (!dest_dir.exists()) {
                    dest_dir.mkdirs();
                }

                // Use the next available file name
                String new_file_path = dest_dir.getAbsolutePath();
                if (new_file_path != null) {
                    new_file_path = uniqueFilePath(new_file_path, base_file_name, base_ext);
                }

                // Copy the content in the media directory
                Uri new_file_uri = null;
                if (new_file_path != null) {
                    new_file_uri = Uri.parse(new_file_path);
                }
                File dest_file = null;
                if (new_file_uri != null) {
                    dest_file = new File(new_file_uri.getPath());
                }

                if (dest_file != null) {
                    try {
                        // The media scan broadcast is sent only when the copy did not throw. On
                        // failure the partial copy is deleted, the user is told, and the URI is
                        // still returned, so callers check the file itself.
                        copyAssetToFile(getResources().getAssets().openFd(image_path), dest_file);
                        // Asks the media scanner to index the new file; setAsWallpaper later looks
                        // the file up in MediaStore by its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, new_file_uri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        dest_file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returned even when the copy failed, since the catch above only deletes and
                // reports.
                return new_file_uri;
            }
        }

        // Reached only when the asset path is empty or cannot be parsed; setAsWallpaper checks the
        // path before calling, so it gets a URI.
        return null;
    }

    // Find a unique file name under a given path (path) or using the
    // prefix/suffix combination. The method will add a version tag
    // if the base name exists.
    private static String uniqueFilePath(@SuppressWarnings("SameParameterValue") String path, String base_name, String base_ext) {
        // Tries the bare name first, then adds 1, 2, ... before the extension; e.g. with
        // "wallpaper.jpg" and "wallpaper1.jpg" present the result ends in "wallpaper2.jpg".
        String scan_name = base_name + base_ext;
        File scan_file = new File(path, scan_name);

        int index = 0;
        while (scan_file.exists()) {
            index += 1;
            scan_name = base_name + index + base_ext;
            scan_file = new File(path, scan_name);
        }

        return "file://" + path + File.separator + scan_name;
    }

    // Copy the given asset file descriptor to the file
    private static void copyAssetToFile(final AssetFileDescriptor asset_fd, File dest_file) throws IOException {
        InputStream fis = null;
        OutputStream fos = null;
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        byte[] buf = new byte[8192];
        int len;

        try {
            fis = new BufferedInputStream(asset_fd.createInputStream());
            fos = new BufferedOutputStream(new FileOutputStream(dest_file));
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging so saveImageToPictures can delete the partial file and show a
            // toast.
            throw ex;
        } finally {
            // Both streams are closed here on success or failure; closing the buffered output
            // stream also flushes its last chunk to disk.
            try {
                if (fis != null) {
                    fis.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    // Get a valid image path from the list of photo files
    private String getImagePath(int position) {
        // The array is read on each call; position must lie inside it, or the array access throws.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery194984_photo_files);
        if (!"".equals(photoFiles[position])) {
            // Builds an asset-relative path under a fixed folder; the same prefix is used by
            // PhotoAdapter for thumbnails and by the share URI.
            return "Gallery194984" + "/gallery_932820_718285_194984/" + photoFiles[position];
        }

        return "";
    }

    private void setAsWallpaper(int position) {
        // Does nothing where wallpapers are unsupported; the menu entry is also hidden in that
        // case.
        if (!wallpaperEnabled) {
            return;
        }

        // Newer platforms, or devices where WallpaperHelper reports attach support, hand the image
        // to another app via ACTION_ATTACH_DATA; otherwise the asset is streamed straight to
        // WallpaperManager in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.canAttachData()) {
            // Create the necessary content in the Pictures folder first, to appear in the compatible apps list
            String image_path = getImagePath(position);
            if (image_path != "") {
                // Other apps cannot read the asset directly, so it is copied to shared storage
                // first and the copy's content URI is what gets offered.
                Uri new_file_uri = saveImageToPictures(position, true);
                File image_file = new File(new_file_uri.getPath());
                String image_file_path = image_file.getAbsolutePath();

                // All the following needed to get the content URI for the file.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{image_file_path}, null);
                Uri content_uri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    // Content URI has the form EXTERNAL_CONTENT_URI/id, e.g. id 42 gives
                    // ".../images/media/42".
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    content_uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (image_file.exists()) {
                    ContentValues content_values = new ContentValues();
                    content_values.put(MediaStore.Images.Media.DATA, image_file_path);
                    // Registers the file in MediaStore itself when no row exists yet, which yields
                    // a content URI without waiting for the scanner.
                    content_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content_values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (content_uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(content_uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the receiving app read the content URI without holding storage
                    // permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    String app_title = getString(R.string.Gallery194984_activity_title);
                    try {
                        // If no activity can take the chooser, falls back first to the system
                        // wallpaper chooser and then to setting the wallpaper directly from the
                        // asset stream.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ignored) {
                        // Try to use wallpaper chooser if it is available
                        if (WallpaperHelper.hasWallpaperChooser()) {
                            WallpaperHelper.openWallpaperChooser(this);
                        } else {
                            try {
                                if (image_path != "") {
                                    try (InputStream is = getResources().getAssets().open(image_path)) {
                                        // The flag is raised before setStream so the
                                        // ACTION_WALLPAPER_CHANGED broadcast that follows triggers
                                        // the success toast.
                                        wallpaperPending = true;
                                        WallpaperManager wallpaper_mgr = WallpaperManager.getInstance(this);
                                        wallpaper_mgr.setStream(is);
                                    } catch (IOException ex) {
                                        // Clearing the flag keeps a later, unrelated wallpaper
                                        // change from showing the success toast.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored1) {
                                // Protect against devices that may have a null wallpaper chooser.
                            }
                        }
                    }
                }
            }
        } else {
            String image_path = getImagePath(position);
            if (image_path != "") {
                try (InputStream is = getResources().getAssets().open(image_path)) {
                    // Same direct path as the fallback above: mark the change as pending, then
                    // stream the asset; the try-with-resources closes the stream either way.
                    wallpaperPending = true;
                    WallpaperManager wallpaper_mgr = WallpaperManager.getInstance(this);
                    wallpaper_mgr.setStream(is);
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public final void onItemSelected(int position) {
        Class<?> content = null;
        try {
            // Loads the detail activity by name at run time; if the class is absent the tap does
            // nothing.
            content = Class.forName("com.lorvalor.house.designarchitecture" + ".Gallery194984_Content");
        } catch (ClassNotFoundException ignored) {
        }

        if (content != null) {
            Intent intent = new Intent(this, content);
            // CLEAR_TOP reuses an existing instance of the detail activity and removes any
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity receives the tapped adapter position under "index_position".
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        }
    }

    // AndromoActivity interface implementation

    @Override
    protected final boolean isAdSupported() {
        // Returns false, though initAds and onCreate still request a banner for contentAdLayout.
        return false;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery194984_activity_title);
    }

    @Override
    protected final boolean shouldShowRating() {
        return ratingPrompt.shouldShow(this, "none");
    }

    @Override
    protected final void applyContentLayout() {
        // This layout must provide the recycler and contentAdLayout views looked up in onCreate
        // and initAds.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAds() {
        super.initAds();
        // Load an ad into the banner view.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, layout);
    }

    // Event handlers

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in PhotoHolder.onCreateContextMenu; -1
        // means the holder had no position, so the base class handles it.
        int id = item.getItemId();
        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share; 2 is
        // consumed with no action.
        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // Code and position are stored before any prompt because the permission answer
                    // arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedItemId = id;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the user has declined before, a dialog explains the need first;
                        // only its OK button goes on to request the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String request_msg = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener clicked = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery194984.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };

                            new AlertDialog.Builder(this)
                                    .setMessage(request_msg)
                                    .setPositiveButton(android.R.string.ok, clicked)
                                    .setNegativeButton(android.R.string.cancel, clicked)
                                    .create()
                                    .show();
                        } else {
                            //noinspection SameParameterValue
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // User has given permission to access the Pictures folder. Just proceed with the wallpaper task
                        setAsWallpaper(selectedItemId);
                    }
                    return true;
                }
                // The event is reported as handled even when wallpaper is disabled.
                return true;
            }

            case 2: {
                return true;
            }

            case 3: {
                if (shareEnabled) {
                    Intent share_intent = null;
                    Intent send_intent = new Intent(Intent.ACTION_SEND);
                    // The type is fixed to JPEG whatever the asset's extension.
                    send_intent.setType("image/jpeg");
                    String image_path = getImagePath(id);
                    if (image_path != "") {
                        send_intent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.lorvalor.house.designarchitecture.provider.FileAssetProvider/" + image_path));
                        share_intent = Intent.createChooser(send_intent, getString(R.string.share_using));
                    }
                    if (share_intent != null) {
                        startActivity(share_intent);
                        return true;
                    }
                }
                // Reported as handled even when sharing is off or the path was empty.
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Watch for wallpaper set message
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else and paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeIndex == -1) {
            themeIndex = MenuActions.loadThemeIndex(this);
        }
        setupViews();

        // Initialize the main adapter.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation")
            Display display = wm.getDefaultDisplay();
            // Worked example on a 1000x1600 display: min(333, 533) = 333; 1000 / 333 = 3 columns.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            // Integer division truncates, so the count is rounded up when the width is not an
            // exact multiple: 3 < 3.003 gives 4 columns.
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }
            // The edge is then shrunk so the columns exactly fill the width: 1000 / 4 = 250 px.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // Initialize the view type
            switch (layoutMode) {
                // Any unknown layoutMode falls through to the list layout.
                default:
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemSize, this);
            // Spacing decoration is added only in grid mode.
            if (layoutMode == 1) {
                GridSpacingDecoration margin = new GridSpacingDecoration(this, 4F);
                recyclerView.addItemDecoration(margin);
            }
            recyclerView.setAdapter(adapter);
        }

        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; leaving it registered would leak the receiver past
        // the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String permissions[], @NonNull final int[] grantResults) {
        switch (requestCode) {
            // User has given the requested permission. Proceed with the wallpaper task
            case 2: {
                // Only one permission is requested, so only the first result is checked; a denial
                // leaves the wallpaper unset with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // selectedItemId still holds the position chosen before the permission prompt.
                    setAsWallpaper(selectedItemId);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // End event handlers

    // Supporting classes

    // Setting up wallpaper receiver
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change, including those by other apps, so the
            // pending flag limits the toast to this activity's own attempt and clearing it gives
            // one toast per attempt.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    protected RecyclerView recyclerView;

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    // Custom adapter
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Shared cache instance from ThumbnailCache.getInstance, used by onBindViewHolder to reuse
         * loaded thumbnails.
         */
        private ThumbnailCache thumbnailCache = null;
        /**
         * Thumbnails come from this array while getImagePath reads the photo_files array; the same
         * position indexes both.
         */
        int indexArrayId = R.array.Gallery194984_photo_index_files;
        private final LayoutInflater inflater;

        Resources resources;
        String[] photoFiles;

        private int thumbSize;

        private ItemClickListener clickListener;

        @Override
        public final int getItemCount() {
            // Item count is the length of the thumbnail array read in the constructor.
            return photoFiles.length;
        }

        // Constructor
        public PhotoAdapter(Context context, int thumb_size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            thumbnailCache = ThumbnailCache.getInstance(context);

            resources = context.getResources();
            // Read once here; later changes to the resource are not seen by this adapter.
            photoFiles = resources.getStringArray(indexArrayId);

            thumbSize = thumb_size;
            clickListener = listener;
        }

        // Holder
        public static final class PhotoHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The position is passed as returned, including -1 when the holder is no
                    // longer bound.
                    int position = getAdapterPosition();
                    clickListener.onItemSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id marks the action, which
                // onContextItemSelected reads back.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

            public PhotoHolder(View view, int thumb_size, ItemClickListener listener) {
                super(view);
                clickListener = listener;

                view.setOnClickListener(this);
                // With both actions off no listener is set, so a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnail of thumb_size pixels on each side so grid cells
                    // match the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumb_size, thumb_size));
                }
            }
        }

        // Implementation of the various adapter methods
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @SuppressWarnings("UnusedParameters") int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoHolder thumbHolder = (PhotoHolder) holder;
            if (thumbHolder == null || thumbHolder.thumbnail == null) {
                return;
            }

            // Uses the same asset folder as getImagePath but the file name from the thumbnail
            // array.
            String thumbPath = "Gallery194984" + "/gallery_932820_718285_194984/" + photoFiles[position];
            ThumbnailTarget target = new ThumbnailTarget(thumbHolder.thumbnail, thumbPath);
            // The tag marks the path this recycled view is waiting for while a load may be
            // pending; it is cleared below once the image is set from the cache.
            thumbHolder.thumbnail.setTag(thumbPath);

            // The target will copy to ImageView if there is no loading task in progress
            BitmapDrawable cached_drawable = thumbnailCache.load(thumbPath, target);
            // A cache hit is shown at once; otherwise the image is left for the target to deliver.
            if (cached_drawable != null) {
                thumbHolder.thumbnail.setImageDrawable(cached_drawable);
                thumbHolder.thumbnail.setTag(null);
            }
        }

    }
}
