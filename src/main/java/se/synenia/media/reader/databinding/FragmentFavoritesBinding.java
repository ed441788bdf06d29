/*
 * Binds the fragment_favorites layout, a FrameLayout with the titles_list RecyclerView and the
 * no_favorites_view LinearLayout, to typed fields. inflate builds the tree and delegates to bind,
 * which looks up both children and throws on the first one not found.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class FragmentFavoritesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout noFavoritesView;

  @NonNull
  public final RecyclerView titlesList;

  private FragmentFavoritesBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout noFavoritesView, @NonNull RecyclerView titlesList) {
    this.rootView = rootView;
    this.noFavoritesView = noFavoritesView;
    this.titlesList = titlesList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation, so bind sees the FrameLayout root. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesBinding bind(@NonNull View rootView) {
    int id;
    // no_favorites_view is checked before titles_list, so if both are missing it is the one
    // reported.
    missingId: {
      id = R.id.no_favorites_view;
      LinearLayout noFavoritesView = ViewBindings.findChildViewById(rootView, id);
      if (noFavoritesView == null) {
        break missingId;
      }

      id = R.id.titles_list;
      RecyclerView titlesList = ViewBindings.findChildViewById(rootView, id);
      if (titlesList == null) {
        break missingId;
      }

      // The cast requires fragment_favorites to have a FrameLayout root.
      return new FragmentFavoritesBinding((FrameLayout) rootView, noFavoritesView, titlesList);
    }
    // id still names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
