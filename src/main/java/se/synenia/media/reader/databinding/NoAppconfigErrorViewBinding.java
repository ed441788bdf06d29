/*
 * Binds the no_appconfig_error_view layout: a LinearLayout with three TextViews, no_internet_text,
 * retry_instructions_text and retry_text. inflate creates the tree without attaching, optionally
 * attaches it and binds it; bind can also wrap a tree that was inflated another way. Every field
 * is final and non-null once the binding exists, because bind throws instead of returning a partly
 * filled binding.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class NoAppconfigErrorViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noInternetText;

  @NonNull
  public final TextView retryInstructionsText;

  @NonNull
  public final TextView retryText;

  private NoAppconfigErrorViewBinding(@NonNull LinearLayout rootView, @NonNull TextView noInternetText, @NonNull TextView retryInstructionsText, @NonNull TextView retryText) {
    this.rootView = rootView;
    this.noInternetText = noInternetText;
    this.retryInstructionsText = retryInstructionsText;
    this.retryText = retryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoAppconfigErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument inflate passes no parent, so the root gets default layout parameters and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoAppconfigErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.no_appconfig_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoAppconfigErrorViewBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups share one id variable; whichever returns null first leaves its id there,
    // and the code after the block turns that id into a resource name for the NullPointerException
    // message.
    missingId: {
      id = R.id.no_internet_text;
      TextView noInternetText = ViewBindings.findChildViewById(rootView, id);
      if (noInternetText == null) {
        break missingId;
      }

      id = R.id.retry_instructions_text;
      TextView retryInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (retryInstructionsText == null) {
        break missingId;
      }

      id = R.id.retry_text;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      return new NoAppconfigErrorViewBinding((LinearLayout) rootView, noInternetText, retryInstructionsText, retryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
