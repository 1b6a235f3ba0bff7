/*
 * Serves files from the app's assets through content URIs, taking the URI path minus its first
 * character as the asset name. Both open methods return the asset's descriptor from the
 * AssetManager set in onCreate. Queries return one synthetic metadata row, and insert, update and
 * delete change nothing.
 */
package com.lorvalor.house.designarchitecture;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A proxy Content provider for providing access to assets.
 */
public class FileAssetProvider extends ContentProvider {
  /**
   * Set in onCreate from the context's assets, and used by every open and query.
   */
  private AssetManager assetManager;

  /**
   * Builds the exception text from a string resource, with the URI as its argument, read through
   * the application instance.
   */
  private static String getOpenFailureMessage(Uri uri) {
    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // N/A
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    // Every URI is reported as image/jpeg whatever the asset holds, and query uses the same type.
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // N/A
    return null;
  }

  @Override
  public boolean onCreate() {
    this.assetManager = this.getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    String path = uri.getPath();
    path = path.substring(1); // chomp the leading slash

    if (null == path) {
      throw new FileNotFoundException(getOpenFailureMessage(uri));
    }

    try {
      // openFd works only for assets stored uncompressed in the package. Any IOException it throws
      // is turned into a FileNotFoundException naming the URI.
      return this.assetManager.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(getOpenFailureMessage(uri));
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    String path = uri.getPath();
    path = path.substring(1); // chomp the leading slash

    if (null == path) {
      throw new FileNotFoundException(getOpenFailureMessage(uri));
    }

    try {
      // This is the same lookup as openAssetFile, and the MIME filter and options are not
      // consulted.
      return this.assetManager.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(getOpenFailureMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // The size stays 0 when the asset can't be opened, and the SIZE column is then left out.
    long size = 0L;
    String path = uri.getPath();
    path = path.substring(1); // chomp the leading slash

    if (path != null) {
      try {
        // The descriptor is opened only to read its length and is closed at once, and a failed
        // close is ignored.
        AssetFileDescriptor afd = this.assetManager.openFd(path);
        if (afd != null) {
          size = afd.getLength();
          try {
            afd.close();
          } catch (IOException e) {
            // could not close the file
          }
        }
      } catch (IOException e) {
        // path not found
      }
    }

    // create a synthetic cursor
    String[] columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    // For a 2048-byte asset at path /img/photo.jpg, the row is photo.jpg, 2048, image/jpeg,
    // photo.jpg. If the asset is missing, the row is photo.jpg, image/jpeg, photo.jpg under three
    // columns.
    if (size == 0L) { // the size stays zero if the Exception was thrown, etc
      columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    }

    MatrixCursor mc = new MatrixCursor(columns);
    if (size == 0L) {
      mc.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
    } else {
      mc.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
    }
    return mc;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // N/A
    return 0;
  }
}
