/*
 * Binds one audio queue row: a thumbnail, a title and a subtitle under a ConstraintLayout root.
 * inflate creates the row and passes its root to bind; bind alone wraps an existing row. bind
 * looks up the three children in the order subtitle, thumbnail, title. The first one missing stops
 * the process with a NullPointerException naming that ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemAudioQueueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  /**
   * Private; arguments arrive only from bind, after the lookups have succeeded.
   */
  private ItemAudioQueueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView subtitle, @NonNull ImageView thumbnail, @NonNull TextView title) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAudioQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAudioQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the row itself. Attaching is left to the flag
    // below or to the caller.
    View root = inflater.inflate(R.layout.item_audio_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAudioQueueBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the error path can name it.
    int id;
    missingId: {
      // Checked first, so a row missing both subtitle and title reports the subtitle ID.
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a ConstraintLayout; otherwise
      // ClassCastException is thrown here.
      return new ItemAudioQueueBinding((ConstraintLayout) rootView, subtitle, thumbnail, title);
    }
    // Runs only after a break, turning the stored ID into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
