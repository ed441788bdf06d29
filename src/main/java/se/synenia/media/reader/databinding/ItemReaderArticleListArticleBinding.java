/*
 * Binds one row of the reader's article list: an article title, a section-and-page label, a
 * divider and a selection indicator, under a LinearLayout root. inflate builds the row and passes
 * its root to bind; bind alone wraps an existing row. bind requires all four children, finding
 * them by ID in field order, and throws a NullPointerException naming the first ID it cannot find.
 * The divider and selection indicator are typed as plain Views, so any view type with those IDs is
 * accepted.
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

public final class ItemReaderArticleListArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView sectionAndPage;

  /**
   * A plain View, so callers can change only generic properties such as visibility or background
   * without casting.
   */
  @NonNull
  public final View selectionIndicator;

  private ItemReaderArticleListArticleBinding(@NonNull LinearLayout rootView, @NonNull TextView articleTitle, @NonNull View divider, @NonNull TextView sectionAndPage, @NonNull View selectionIndicator) {
    this.rootView = rootView;
    this.articleTitle = articleTitle;
    this.divider = divider;
    this.sectionAndPage = sectionAndPage;
    this.selectionIndicator = selectionIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReaderArticleListArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReaderArticleListArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the row's own LinearLayout comes back for bind to cast.
    View root = inflater.inflate(R.layout.item_reader_article_list_article, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReaderArticleListArticleBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID that failed.
    int id;
    missingId: {
      id = R.id.article_title;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      // A plain View type accepts any view with this ID, so only a missing ID can fail here, not a
      // wrong type.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.section_and_page;
      TextView sectionAndPage = ViewBindings.findChildViewById(rootView, id);
      if (sectionAndPage == null) {
        break missingId;
      }

      id = R.id.selection_indicator;
      View selectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectionIndicator == null) {
        break missingId;
      }

      // The root is cast, not looked up; another root type throws ClassCastException.
      return new ItemReaderArticleListArticleBinding((LinearLayout) rootView, articleTitle, divider, sectionAndPage, selectionIndicator);
    }
    // Runs only after a break; for example, a row missing only the selection indicator reports
    // selection_indicator, since the three earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
