/*
 * Lists the class names from activity_000_classes in a three-column grid and labels each cell with
 * that activity's manifest label, or with the bare class name when the package manager can't find
 * it. A tap builds an explicit intent for the package name plus that class name and hands it to
 * ActivityLauncher, so the interstitial's show mode decides when the section starts. onCreate
 * finds the recycler only after AndromoActivity.onCreate has set the photo_index_main layout
 * through applyContentLayout.
 */
package com.lorvalor.house.designarchitecture;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's sections in a grid; a tap opens that section.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity {
  protected RecyclerView recyclerView;

  @Override
  public String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitle() {
    return String.valueOf(getTitle());
  }

  @Override
  protected void applyContentLayout() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    // 3 is the span count passed to the layout manager as its default.
    recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 3));
    recyclerView.setAdapter(new SectionAdapter(getActivityClasses()));
  }

  private Intent sectionIntent(String className) {
    // Class names are relative to the package: "Gallery194984" becomes "<package>.Gallery194984".
    return new Intent().setComponent(new ComponentName(this, getPackageName() + "." + className));
  }

  final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String[] classNames;

    SectionAdapter(String[] classNames) {
      this.classNames = classNames;
    }

    @Override
    public int getItemCount() {
      return classNames.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
      // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
      // row.
      return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      // The intent is built on each bind and captured by the click listener, so a recycled row
      // opens the section for its current position.
      final Intent intent = sectionIntent(classNames[position]);
      CharSequence label = classNames[position];
      // A class the manifest doesn't declare throws NameNotFoundException, which keeps the raw
      // class name as the label.
      try {
        PackageManager pm = getPackageManager();
        label = pm.getActivityInfo(intent.getComponent(), 0).loadLabel(pm);
      } catch (PackageManager.NameNotFoundException ignored) {
      }
      ((TextView) holder.itemView).setText(label);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ActivityLauncher.launch(AndromoRecyclerActivity.this, intent);
        }
      });
    }
  }
}
