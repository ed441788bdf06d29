/*
 * Wraps the widget_replica_cta_icon layout, a lone MaterialButton root with no bound children;
 * apart from the layout it inflates it matches WidgetReplicaCtaButtonBinding.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;

import se.synenia.media.reader.R;

public final class WidgetReplicaCtaIconBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  private WidgetReplicaCtaIconBinding(@NonNull MaterialButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetReplicaCtaIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the button gets default layout parameters and is left for the caller to
    // attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetReplicaCtaIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_replica_cta_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetReplicaCtaIconBinding bind(@NonNull View rootView) {
    // The cast is the only check made, so a view of another type throws ClassCastException here.
    return new WidgetReplicaCtaIconBinding((MaterialButton) rootView);
  }
}
