/*
 * Binds the fragment_notification_settings layout, whose root is itself a ComposeView. No child
 * lookup happens. bind casts the root and stores it both as rootView and as the public root field,
 * so getRoot() and root are the same object.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class FragmentNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView root;

  private FragmentNotificationSettingsBinding(@NonNull ComposeView rootView, @NonNull ComposeView root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind gets the ComposeView root; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notification_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationSettingsBinding bind(@NonNull View rootView) {
    // No missing-id check happens here; a root that is not a ComposeView makes this cast throw
    // ClassCastException.
    ComposeView root = (ComposeView) rootView;
    return new FragmentNotificationSettingsBinding((ComposeView) rootView, root);
  }
}
