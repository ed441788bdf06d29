/*
 * Inflates or wraps the replica_attachments_view layout, whose root is a ReplicaAttachmentsView
 * holding four AdaptiveImageView children exposed as slot1 to slot4. Both inflate overloads end in
 * bind, which resolves the slots in numeric order and throws a NullPointerException naming the
 * first one missing. The resulting binding lets a caller reach each slot directly.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.widget.AdaptiveImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class ReplicaAttachmentsViewBinding implements ViewBinding {
  @NonNull
  private final ReplicaAttachmentsView rootView;

  @NonNull
  public final AdaptiveImageView slot1;

  @NonNull
  public final AdaptiveImageView slot2;

  @NonNull
  public final AdaptiveImageView slot3;

  @NonNull
  public final AdaptiveImageView slot4;

  /**
   * Private, so every instance comes from bind with all four slots already found.
   */
  private ReplicaAttachmentsViewBinding(@NonNull ReplicaAttachmentsView rootView,
      @NonNull AdaptiveImageView slot1, @NonNull AdaptiveImageView slot2,
      @NonNull AdaptiveImageView slot3, @NonNull AdaptiveImageView slot4) {
    this.rootView = rootView;
    this.slot1 = slot1;
    this.slot2 = slot2;
    this.slot3 = slot3;
    this.slot4 = slot4;
  }

  @Override
  @NonNull
  public ReplicaAttachmentsView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplicaAttachmentsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReplicaAttachmentsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is inflated detached, with parent only supplying layout params, and is added afterwards
    // when attachToParent is true; a non-null parent is then required.
    View root = inflater.inflate(R.layout.replica_attachments_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplicaAttachmentsViewBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // Slots are checked from slot1 to slot4, and the block exits at the first null, so with slot3
    // and slot4 both missing the error names slot3. A slot found with another view type throws
    // ClassCastException instead.
    missingId: {
      id = R.id.slot1;
      AdaptiveImageView slot1 = (AdaptiveImageView) ViewBindings.findChildViewById(rootView, id);
      if (slot1 == null) {
        break missingId;
      }

      id = R.id.slot2;
      AdaptiveImageView slot2 = (AdaptiveImageView) ViewBindings.findChildViewById(rootView, id);
      if (slot2 == null) {
        break missingId;
      }

      id = R.id.slot3;
      AdaptiveImageView slot3 = (AdaptiveImageView) ViewBindings.findChildViewById(rootView, id);
      if (slot3 == null) {
        break missingId;
      }

      id = R.id.slot4;
      AdaptiveImageView slot4 = (AdaptiveImageView) ViewBindings.findChildViewById(rootView, id);
      if (slot4 == null) {
        break missingId;
      }

      // The root cast requires rootView to be a ReplicaAttachmentsView, even though all four slots
      // have already been found.
      return new ReplicaAttachmentsViewBinding((ReplicaAttachmentsView) rootView, slot1, slot2,
          slot3, slot4);
    }
    // getResourceName turns the id left over from the failed lookup into its "package:type/entry"
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
