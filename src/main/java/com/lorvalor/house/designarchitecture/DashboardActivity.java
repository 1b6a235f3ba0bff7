/*
 * Base screen for dashboard activities. On create, it either hides the action bar title or finds
 * this activity's position in the navigation class list, then sets up ads when the subclass allows
 * it. It adds an always-visible share action to the options menu. Menu selections go first to the
 * share intent, then to MenuActions, then to the superclass.
 */
package com.lorvalor.house.designarchitecture;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoRecyclerActivity {
  int currentIndex = -1;
  private ImageView bannerImage;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (this.shouldHideActionBar()) {
      ActionBar ab = this.getSupportActionBar();
      if (ab != null) {
        ab.setDisplayShowTitleEnabled(false);
      }
    } else if (this.currentIndex == -1) {
      // The index is looked up only while it is still -1. A match needs the runtime class name to
      // equal the package name, a dot and the entry: with package com.example and entry
      // HomeActivity, the class must be com.example.HomeActivity. The first match wins, and with
      // no match the index stays -1.
      String[] navigationClasses = this.getActivityClasses();
      String thisClassName = this.getClass().getName();
      String packagePrefix = this.getPackageName() + ".";
      int firstMatch = -1;
      int count = navigationClasses.length;

      for (int i = 0; i < count; ++i) {
        String expectedClassName = packagePrefix + navigationClasses[i];
        if (thisClassName.equals(expectedClassName)) {
          firstMatch = i;
          break;
        }
      }

      this.currentIndex = firstMatch;
    }

    if (this.shouldShowAds()) {
      AdHelper.initAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    // afterInit runs whether or not ads were initialized.
    AdHelper.afterInit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // inflate the default menu
    MenuInflater mi = this.getMenuInflater();
    if (mi != null) {
      mi.inflate(R.menu.dashboard_options_menu, menu);
    }

    // add the Share button
    MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    // The share item is added after the inflated menu, so it sits alongside the default items and
    // is handled by its id below.
    if (shareMenuItem != null) {
      shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
    }

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Clears the banner's image and background drawables and drops the reference, so the destroyed
    // activity keeps no images alive.
    if (this.bannerImage != null) {
      this.bannerImage.setImageDrawable(null);
      this.bannerImage.setBackgroundDrawable(null);
      this.bannerImage = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // Share is checked before MenuActions, so MenuActions never sees the share item.
    if (itemId == R.id.share) {
      this.startActivity(ShareIntents.createShareIntent(this));
      return true;
    }

    if (MenuActions.handleItem(this, item)) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Specifies if the action bar should be configured for this dashboard instead of looking up
   * this activity's navigation index.
   *
   * @return True to configure the action bar; false otherwise.
   */
  protected abstract boolean shouldHideActionBar();

  /**
   * Specifies if we should show ads in this activity or not.
   *
   * @return True if ads should be shown; false otherwise.
   */
  protected abstract boolean shouldShowAds();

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
}
