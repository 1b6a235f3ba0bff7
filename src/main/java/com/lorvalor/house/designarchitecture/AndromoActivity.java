package com.lorvalor.house.designarchitecture;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the screen's theme and content layout, and sets up the action
 * bar and the ads.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  /**
   * @return the app's sections, as class names relative to the package
   */
  public abstract String[] getActivityClasses();

  protected abstract String getActivityTitle();

  /**
   * Sets this screen's content view; called by onCreate, so subclasses find their views after it.
   */
  protected abstract void applyContentLayout();

  protected boolean isAdSupported() {
    return false;
  }

  protected boolean isDetailActivity() {
    return false;
  }

  protected boolean shouldShowRating() {
    return false;
  }

  /**
   * Ads hook, called by setupViews when ads are supported; subclasses load their banner here.
   */
  public void initAds() {
  }

  /**
   * @return the theme that the manifest gives this activity (or the application's); public, as
   *     the platform's Context declares it so
   */
  public int getThemeResId() {
    try {
      return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
    } catch (PackageManager.NameNotFoundException e) {
      return 0;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    int theme = getThemeResId();
    if (theme != 0) {
      setTheme(theme);
    }
    super.onCreate(savedInstanceState);
    applyContentLayout();
  }

  protected void setupActionBar() {
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setTitle(getActivityTitle());
      ab.setDisplayHomeAsUpEnabled(isDetailActivity());
    }
  }

  protected void setupViews() {
    setupActionBar();
    if (isAdSupported()) {
      initAds();
    }
  }

  /**
   * Decides whether to ask the user for a rating.
   */
  public static class RatingPrompt {
    /**
     * @param mode the app's rating mode; "none" never asks, and this build has no rating screen
     */
    public boolean shouldShow(Context context, String mode) {
      return false;
    }
  }
}
