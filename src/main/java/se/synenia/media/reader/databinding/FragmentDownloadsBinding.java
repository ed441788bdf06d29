/*
 * Binds the fragment_downloads layout, a FrameLayout holding the my_content_list RecyclerView and
 * the no_downloads_view LinearLayout, to typed fields. Both inflate paths end in bind, which
 * requires both children to exist.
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

public final class FragmentDownloadsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView myContentList;

  @NonNull
  public final LinearLayout noDownloadsView;

  private FragmentDownloadsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView myContentList, @NonNull LinearLayout noDownloadsView) {
    this.rootView = rootView;
    this.myContentList = myContentList;
    this.noDownloadsView = noDownloadsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root is returned. addView below requires parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the missing view. The list is
    // checked before no_downloads_view.
    missingId: {
      id = R.id.my_content_list;
      RecyclerView myContentList = ViewBindings.findChildViewById(rootView, id);
      if (myContentList == null) {
        break missingId;
      }

      id = R.id.no_downloads_view;
      LinearLayout noDownloadsView = ViewBindings.findChildViewById(rootView, id);
      if (noDownloadsView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root in fragment_downloads.
      return new FragmentDownloadsBinding((FrameLayout) rootView, myContentList, noDownloadsView);
    }
    // getResourceName gives the id's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
