/*
 * Binds the reader_page_layout_content layout into a caller-supplied parent and exposes seven
 * descendants: article containers, two scroll views, a divider, a fragment container and a
 * TextView. Unlike a detached inflate, the layout is attached to the parent and the parent becomes
 * the binding's root, so getRoot returns the container the caller passed in. bind resolves each
 * child in a fixed order and throws a NullPointerException naming the first id it cannot find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class ReaderPageLayoutContentBinding implements ViewBinding {
  /**
   * Held as a plain View because it is whatever view was given to bind, not a type fixed by the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout childArticleContainer;

  @NonNull
  public final RelativeLayout childArticleLayout;

  @NonNull
  public final HorizontalScrollView childArticleScrollView;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout fragmentContainer;

  @NonNull
  public final TextView partArticles;

  @NonNull
  public final ScrollView textScrollView;

  /**
   * Private, so a binding exists only after bind has found all seven views.
   */
  private ReaderPageLayoutContentBinding(@NonNull View rootView,
      @NonNull LinearLayout childArticleContainer, @NonNull RelativeLayout childArticleLayout,
      @NonNull HorizontalScrollView childArticleScrollView, @NonNull View divider,
      @NonNull LinearLayout fragmentContainer, @NonNull TextView partArticles,
      @NonNull ScrollView textScrollView) {
    this.rootView = rootView;
    this.childArticleContainer = childArticleContainer;
    this.childArticleLayout = childArticleLayout;
    this.childArticleScrollView = childArticleScrollView;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
    this.partArticles = partArticles;
    this.textScrollView = textScrollView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderPageLayoutContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is both the attach target and the view that bind searches, so a null is rejected up
    // front with a named exception.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, and its return value is not used.
    // bind is then handed parent, so the lookups run over all of parent's children.
    inflater.inflate(R.layout.reader_page_layout_content, parent);
    return bind(parent);
  }

  @NonNull
  public static ReaderPageLayoutContentBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups run in id-name order and stop at the first null. If both divider and
    // text_scroll_view were absent, the message names divider, because it is checked first.
    missingId: {
      id = R.id.child_article_container;
      LinearLayout childArticleContainer =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (childArticleContainer == null) {
        break missingId;
      }

      id = R.id.child_article_layout;
      RelativeLayout childArticleLayout =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (childArticleLayout == null) {
        break missingId;
      }

      id = R.id.child_article_scroll_view;
      HorizontalScrollView childArticleScrollView =
          (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
      if (childArticleScrollView == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is kept as a plain View, so no cast applies and a view of any type with this id is
      // accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      LinearLayout fragmentContainer =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.part_articles;
      TextView partArticles = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (partArticles == null) {
        break missingId;
      }

      id = R.id.text_scroll_view;
      ScrollView textScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      // rootView is passed through without a cast, so any View that contains these ids can be
      // bound.
      return new ReaderPageLayoutContentBinding(rootView, childArticleContainer, childArticleLayout,
          childArticleScrollView, divider, fragmentContainer, partArticles, textScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
