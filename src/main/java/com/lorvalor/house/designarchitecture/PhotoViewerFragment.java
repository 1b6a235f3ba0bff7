/*
 * Builds one photo-viewer page from its argument bundle: the title, the caption, the caption
 * panel's visibility and the asset path. The photo is taken from a ThumbnailCache when it is
 * there, and is otherwise left to Glide through a ThumbnailTarget. newInstance fills the bundle,
 * onCreateView reads it, and showCaption writes the visibility back to it, so a page that the
 * FragmentManager re-creates comes back with the last choice. The cache is a plain field and not
 * an argument, so a re-created page has none and falls back to the shared instance.
 */
package com.lorvalor.house.designarchitecture;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
  private static final String ASSET_PATH = "assetPath";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String SHOW_CAPTION = "showCaption";

  private ThumbnailCache cache;
  private View captionPanel;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                boolean showCaption, ThumbnailCache cache) {
    Bundle args = new Bundle();
    args.putString(ASSET_PATH, assetPath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    args.putBoolean(SHOW_CAPTION, showCaption);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    // A cache object can't go into the Bundle, so it is kept only in this field.
    fragment.cache = cache;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
    ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
    captionPanel = view.findViewById(R.id.photo_captions);
    captionPanel.setVisibility(args.getBoolean(SHOW_CAPTION) ? View.VISIBLE : View.GONE);

    // A fragment re-created by the FragmentManager uses the app's shared cache.
    if (cache == null) {
      cache = ThumbnailCache.getInstance(getContext());
    }
    String path = args.getString(ASSET_PATH);
    ImageView photo = (ImageView) view.findViewById(R.id.photo);
    // The tag records which path this view is waiting for; ThumbnailTarget sets the drawable only
    // while the tag still matches.
    photo.setTag(path);
    // A cache hit returns the drawable at once. A miss returns null after starting the Glide load,
    // and the target fills the view later.
    BitmapDrawable cached = cache.load(path, new ThumbnailTarget(photo, path));
    if (cached != null) {
      photo.setImageDrawable(cached);
    }
    registerForContextMenu(photo);
    return view;
  }

  /**
   * Shows or hides the title and caption, with a short fade when animate is true.
   */
  public void showCaption(boolean show, boolean animate) {
    // The bundle is written before the early return, so a page that has no view yet still picks up
    // the choice when onCreateView runs.
    getArguments().putBoolean(SHOW_CAPTION, show);
    // Nothing happens when no view exists yet or when the panel is already in the requested state,
    // so a no-op never plays a fade.
    if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == show) {
      return;
    }
    if (animate) {
      // The fade runs from alpha 0 to 1 when showing and from 1 to 0 when hiding, over 250 ms.
      AlphaAnimation fade = new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f);
      fade.setDuration(250);
      captionPanel.startAnimation(fade);
    }
    captionPanel.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
