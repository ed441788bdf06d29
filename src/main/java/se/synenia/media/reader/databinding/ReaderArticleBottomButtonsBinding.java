/*
 * Wraps the reader_article_bottom_buttons layout, whose root is itself the single Button exposed
 * as replicaButton, so bind needs no child lookups or missing-id reporting.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class ReaderArticleBottomButtonsBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button replicaButton;

  private ReaderArticleBottomButtonsBinding(@NonNull Button rootView,
      @NonNull Button replicaButton) {
    this.rootView = rootView;
    this.replicaButton = replicaButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderArticleBottomButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderArticleBottomButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and is added by addView only when asked, which needs a non-null
    // parent in that case.
    View root = inflater.inflate(R.layout.reader_article_bottom_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderArticleBottomButtonsBinding bind(@NonNull View rootView) {
    // Casting null would succeed without error, so this check is what stops a binding from being
    // built with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // replicaButton and the root are the same object; a root that is not a Button throws
    // ClassCastException.
    Button replicaButton = (Button) rootView;

    return new ReaderArticleBottomButtonsBinding((Button) rootView, replicaButton);
  }
}
