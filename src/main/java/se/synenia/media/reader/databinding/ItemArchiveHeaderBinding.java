/*
 * Wraps a layout whose whole content is a single TextView, so the binding holds only the root and
 * bind has no child lookups. bind never raises the missing-view error, but a root that is not a
 * TextView throws ClassCastException at the cast.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemArchiveHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemArchiveHeaderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the TextView itself is returned and can be cast in bind.
    View root = inflater.inflate(R.layout.item_archive_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveHeaderBinding bind(@NonNull View rootView) {
    // Any View can be passed in; nothing is checked before the cast.
    return new ItemArchiveHeaderBinding((TextView) rootView);
  }
}
