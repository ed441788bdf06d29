/*
 * Wraps the item_tts_speed_selector layout, whose root is itself a CheckedTextView with no child
 * views bound, so getRoot is the only view this binding exposes.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemTtsSpeedSelectorBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  private ItemTtsSpeedSelectorBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTtsSpeedSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTtsSpeedSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the checked text view layout parameters suited to that
    // parent even when it is not attached.
    View root = inflater.inflate(R.layout.item_tts_speed_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTtsSpeedSelectorBinding bind(@NonNull View rootView) {
    // No lookups are made here; the only check is the cast, which throws ClassCastException if the
    // view passed in is not a CheckedTextView.
    return new ItemTtsSpeedSelectorBinding((CheckedTextView) rootView);
  }
}
