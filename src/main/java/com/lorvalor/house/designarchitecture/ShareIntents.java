package com.lorvalor.house.designarchitecture;

import android.app.Activity;
import android.content.Intent;

public final class ShareIntents {
  private ShareIntents() {
  }

  /**
   * @return a chooser that shares the app's name and its store address
   */
  public static Intent createShareIntent(Activity activity) {
    Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
        + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    return Intent.createChooser(send, activity.getString(R.string.share_using));
  }
}
