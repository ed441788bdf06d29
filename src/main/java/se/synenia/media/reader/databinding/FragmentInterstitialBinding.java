/*
 * Binds the fragment_interstitial layout, a FrameLayout holding one WebView, and exposes it as
 * webViewInterstitial. Both inflate overloads inflate the layout and pass the root to bind, which
 * throws if web_view_interstitial is absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class FragmentInterstitialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webViewInterstitial;

  private FragmentInterstitialBinding(@NonNull FrameLayout rootView, @NonNull WebView webViewInterstitial) {
    this.rootView = rootView;
    this.webViewInterstitial = webViewInterstitial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind receives the new FrameLayout root. addView below needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInterstitialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // There is only one lookup, so a break always reports web_view_interstitial.
      id = R.id.web_view_interstitial;
      WebView webViewInterstitial = ViewBindings.findChildViewById(rootView, id);
      if (webViewInterstitial == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root.
      return new FragmentInterstitialBinding((FrameLayout) rootView, webViewInterstitial);
    }
    // getResourceName expands the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
