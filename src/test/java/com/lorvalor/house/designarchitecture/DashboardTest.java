package com.lorvalor.house.designarchitecture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
  private static Dashboard start() {
    Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return dashboard;
  }

  /** The launcher lists one labelled entry per section, and a tap opens that section. */
  @Test
  public void sectionEntryOpensSection() {
    Dashboard dashboard = start();
    RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
    assertEquals(dashboard.getResources().getStringArray(R.array.activity_000_classes).length,
        recycler.getChildCount());
    TextView entry = (TextView) recycler.getChildAt(0);
    assertEquals("Gallery", entry.getText().toString());
    assertEquals(-1, dashboard.currentIndex);

    entry.performClick();
    Intent started = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Gallery194984.class.getName(), started.getComponent().getClassName());
  }

  /** Share offers the app's name and store address as plain text through a chooser. */
  @Test
  public void shareStartsChooser() {
    Dashboard dashboard = start();
    shadowOf(dashboard).clickMenuItem(R.id.share);
    Intent chooser = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    String text = send.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text, text.contains("container house design") && text.contains(dashboard.getPackageName()));
  }

  /** The span count stays the default until laid out, then fits 360 px columns into the width, on every attach. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void spanCountFollowsWidth() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView recycler = new RecyclerView(activity);
    ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
    recycler.setLayoutManager(manager);
    activity.setContentView(recycler);
    assertEquals(3, manager.getSpanCount());

    recycler.layout(0, 0, 1440, 100);
    assertEquals(4, manager.computeSpanCount(3));
    recycler.getViewTreeObserver().dispatchOnGlobalLayout();
    assertEquals(4, manager.getSpanCount());

    // Detached and attached again at the same width, it keeps the same count.
    activity.setContentView(new TextView(activity));
    activity.setContentView(recycler);
    assertEquals(4, manager.getSpanCount());
  }
}
