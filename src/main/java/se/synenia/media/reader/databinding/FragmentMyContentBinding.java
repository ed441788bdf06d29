/*
 * Binds the fragment_my_content layout to typed fields: a LinearLayout with a top bar TextView, a
 * TabLayout and a FrameLayout with id fragment_container. inflate builds the tree and passes its
 * root to bind. bind looks up each child by id in field order and throws if one is missing, so a
 * returned binding has every field set.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;

import se.synenia.media.reader.R;

public final class FragmentMyContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TabLayout myContentTabLayout;

  @NonNull
  public final TextView topBar;

  private FragmentMyContentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull TabLayout myContentTabLayout, @NonNull TextView topBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.myContentTabLayout = myContentTabLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays unattached so the LinearLayout root is returned for bind. Attaching by hand
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyContentBinding bind(@NonNull View rootView) {
    int id;
    // Checks run container, tab layout, top bar. id is set before each, so the first missing one
    // is reported.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.my_content_tab_layout;
      TabLayout myContentTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (myContentTabLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      TextView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast needs fragment_my_content's root to be a LinearLayout.
      return new FragmentMyContentBinding((LinearLayout) rootView, fragmentContainer, myContentTabLayout, topBar);
    }
    // getResourceName turns the failed id into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
