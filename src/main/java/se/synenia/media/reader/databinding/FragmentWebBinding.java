/*
 * Binds the web screen layout: a toolbar with a title label, a progress bar and a WebView, under a
 * LinearLayout root. Callers use inflate to build the layout or bind to wrap an existing root.
 * Either way each child is looked up by ID in field order, and a missing one causes a
 * NullPointerException that names it.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Toolbar topBar;

  /**
   * The WebView is kept as is; nothing here loads content or sets up the view.
   */
  @NonNull
  public final WebView webView;

  private FragmentWebBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull TextView titleLabel, @NonNull Toolbar topBar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's own root, which bind casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // Records the ID of each lookup so the failure message can report the last one attempted.
    int id;
    // On the first null result, control leaves this block. The lookups after it are skipped, so
    // only one missing view is reported even if several are absent.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      Toolbar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Unlike layouts whose root is exposed as a named field, the root here is reachable only
      // through getRoot.
      return new FragmentWebBinding((LinearLayout) rootView, progressBar, titleLabel, topBar, webView);
    }
    // Runs only after a break; getResourceName turns the stored ID into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
