package com.lorvalor.house.designarchitecture;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Automatically computes the span count to use based on the RecyclerView's width and a desired column width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
  /**
   * Starts empty, so computeSpanCount returns the default until the view is attached.
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
  protected int spanCount;

  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * Checks the RecyclerView's width against the desired column width and computes the optimal number of columns to use.
   *
   * @return A new, optimal span count value.
   */
  protected final int computeSpanCount(int defaultSpanCount) {
    RecyclerView recyclerView = this.recyclerViewRef.get();

    if (recyclerView == null) {
      return defaultSpanCount;
    }

    // if the recycler view's width is zero, a global layout listener will compute and update the span count.
    if (recyclerView.getWidth() == 0) {
      ViewTreeObserver vto = recyclerView.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
      return defaultSpanCount;

    } else {
      Context context = recyclerView.getContext();

      if (DisplayHelper.isAutoFitEnabled(context)) {
        int width = recyclerView.getWidth();

        // Each column should be as wide as the reference width split into the default count. For
        // example, a reference width of 1080 and 3 spans gives 360.
        int itemWidth = DisplayHelper.getReferenceWidth(context) / defaultSpanCount;
        int bestSpanCount = defaultSpanCount;
        int bestError = Integer.MAX_VALUE;
        int lastError = Integer.MAX_VALUE;

        // Tries up to 9 span counts, starting at the default and never going below it. For
        // example, with a width of 1440 and an item width of 360: 3 spans leaves an error of 120,
        // 4 an error of 0, and 5 an error of 72. The loop stops at 5 because the error has started
        // rising, so the result is 4.
        for (int i = 0; i < 9; i++) {
          int spans = defaultSpanCount + i;
          int error = Math.abs((width / spans) - itemWidth);
          if (error < bestError) {
            bestSpanCount = spans;
            bestError = error;
          } else if (error > lastError) {
            break;
          }

          lastError = error;
        }

        return bestSpanCount;

      } else {
        return defaultSpanCount;
      }
    }
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);

    this.recyclerViewRef = new WeakReference<RecyclerView>(view);
    this.setSpanCount(this.computeSpanCount(this.spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    // Once detached, later computations fall back to the default count.
    this.recyclerViewRef = new WeakReference<RecyclerView>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    // Only the first count, the constructor's, is kept as the default for computeSpanCount;
    // later counts are its results, and reusing them would raise the count on every attach.
    if (this.spanCount == 0) {
      this.spanCount = spanCount;
    }
  }

  /*
   * A one-shot listener that updates the span count once the RecyclerView has been laid out.
   */
  final protected class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
    private RecyclerView recyclerView;

    public SpanCountUpdater(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
      // The listener is removed before recomputing. If the width is still zero, computeSpanCount
      // registers a fresh listener, so only one is ever pending.
      // remove this one-shot listener
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        //noinspection deprecation
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }

      GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
      // The RecyclerView's layout manager must be a GridLayoutManager, or this cast throws.
      layoutManager.setSpanCount(computeSpanCount(spanCount));
    }
  }
}
