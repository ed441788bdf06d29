/*
 * Binds the view_article_list layout, which is a merge layout: it has no root of its own, so its
 * views are inflated straight into a caller-supplied parent and that parent serves as the
 * binding's root. The binding exposes the close button, header text, heading and touch-guard
 * views, a LinearLayout container and the RecyclerView list. Because bind is given the whole
 * parent, it searches everything under it, not just the views this layout added.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ViewArticleListBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView articleListCloseButton;

  @NonNull
  public final LinearLayout articleListContainer;

  @NonNull
  public final TextView articleListHeader;

  @NonNull
  public final View articleListHeading;

  @NonNull
  public final View articleListTouchGuard;

  @NonNull
  public final RecyclerView list;

  private ViewArticleListBinding(@NonNull View rootView, @NonNull ImageView articleListCloseButton, @NonNull LinearLayout articleListContainer, @NonNull TextView articleListHeader, @NonNull View articleListHeading, @NonNull View articleListTouchGuard, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.articleListCloseButton = articleListCloseButton;
    this.articleListContainer = articleListContainer;
    this.articleListHeader = articleListHeader;
    this.articleListHeading = articleListHeading;
    this.articleListTouchGuard = articleListTouchGuard;
    this.list = list;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to the required parent, which becomes the root. */
  @NonNull
  public static ViewArticleListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so the check makes a null parent fail
    // here with the message "parent" instead of later.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to the parent; a merge layout cannot be inflated without
    // attaching, so there is no unattached variant.
    inflater.inflate(R.layout.view_article_list, parent);
    // bind receives the parent, not the inflated result, so the root view stays of type View
    // rather than a specific layout class.
    return bind(parent);
  }

  @NonNull
  public static ViewArticleListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_list_close_button;
      ImageView articleListCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (articleListCloseButton == null) {
        break missingId;
      }

      id = R.id.article_list_container;
      LinearLayout articleListContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleListContainer == null) {
        break missingId;
      }

      id = R.id.article_list_header;
      TextView articleListHeader = ViewBindings.findChildViewById(rootView, id);
      if (articleListHeader == null) {
        break missingId;
      }

      id = R.id.articleListHeading;
      View articleListHeading = ViewBindings.findChildViewById(rootView, id);
      if (articleListHeading == null) {
        break missingId;
      }

      id = R.id.article_list_touch_guard;
      View articleListTouchGuard = ViewBindings.findChildViewById(rootView, id);
      if (articleListTouchGuard == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Unlike the other bindings, rootView is stored uncast, since the parent may be any View
      // subtype.
      return new ViewArticleListBinding(rootView, articleListCloseButton, articleListContainer, articleListHeader, articleListHeading, articleListTouchGuard, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
