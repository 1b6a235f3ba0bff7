package com.lorvalor.house.designarchitecture;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager; activeView is the view of the page in use, cleared when a page is selected.
 */
public class PhotoViewPager extends ViewPager {
  View activeView;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
