/*
 * Binds one archive article cell: a date, excerpt, headline, image, page footer and title text,
 * plus a loading holder. inflate builds the layout and passes its root to bind; bind can also wrap
 * an existing root, as a list view holder would. bind checks the seven children by ID in a fixed
 * order and stops at the first one that is absent. The LinearLayout root serves as both the
 * private root and archiveArticleCellInnerHolder, so both fields always point to the same view.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemArchiveArticleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it comes from the cast in bind, not from a lookup.
   */
  @NonNull
  public final LinearLayout archiveArticleCellInnerHolder;

  /**
   * Looked up by the same resource ID that ItemArchiveIssueBinding uses. Each bind searches only
   * its own root, so the two layouts do not collide.
   */
  @NonNull
  public final FrameLayout archiveCellLoadingHolder;

  @NonNull
  public final TextView issueItemDate;

  @NonNull
  public final TextView issueItemExcerpt;

  @NonNull
  public final TextView issueItemHeadline;

  @NonNull
  public final ImageView issueItemImage;

  @NonNull
  public final TextView issueItemPageFooter;

  @NonNull
  public final TextView issueItemTitleText;

  private ItemArchiveArticleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout archiveArticleCellInnerHolder, @NonNull FrameLayout archiveCellLoadingHolder, @NonNull TextView issueItemDate, @NonNull TextView issueItemExcerpt, @NonNull TextView issueItemHeadline, @NonNull ImageView issueItemImage, @NonNull TextView issueItemPageFooter, @NonNull TextView issueItemTitleText) {
    this.rootView = rootView;
    this.archiveArticleCellInnerHolder = archiveArticleCellInnerHolder;
    this.archiveCellLoadingHolder = archiveCellLoadingHolder;
    this.issueItemDate = issueItemDate;
    this.issueItemExcerpt = issueItemExcerpt;
    this.issueItemHeadline = issueItemHeadline;
    this.issueItemImage = issueItemImage;
    this.issueItemPageFooter = issueItemPageFooter;
    this.issueItemTitleText = issueItemTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. With attachToParent false, the caller must
    // attach the view later, for example when a list adds the cell.
    View root = inflater.inflate(R.layout.item_archive_article, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveArticleBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up; it is the only state carried from the lookups to the error
    // message.
    int id;
    missingId: {
      // Lookup order sets which ID is reported. For example, if both issue_item_date and
      // issue_item_image are missing, the message names issue_item_date because it is checked
      // first.
      id = R.id.archive_cell_loading_holder;
      FrameLayout archiveCellLoadingHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveCellLoadingHolder == null) {
        break missingId;
      }

      id = R.id.issue_item_date;
      TextView issueItemDate = ViewBindings.findChildViewById(rootView, id);
      if (issueItemDate == null) {
        break missingId;
      }

      id = R.id.issue_item_excerpt;
      TextView issueItemExcerpt = ViewBindings.findChildViewById(rootView, id);
      if (issueItemExcerpt == null) {
        break missingId;
      }

      id = R.id.issue_item_headline;
      TextView issueItemHeadline = ViewBindings.findChildViewById(rootView, id);
      if (issueItemHeadline == null) {
        break missingId;
      }

      id = R.id.issue_item_image;
      ImageView issueItemImage = ViewBindings.findChildViewById(rootView, id);
      if (issueItemImage == null) {
        break missingId;
      }

      id = R.id.issue_item_page_footer;
      TextView issueItemPageFooter = ViewBindings.findChildViewById(rootView, id);
      if (issueItemPageFooter == null) {
        break missingId;
      }

      id = R.id.issue_item_title_text;
      TextView issueItemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (issueItemTitleText == null) {
        break missingId;
      }

      // The root is reused instead of searched for, since findChildViewById would not match the
      // root itself. A root of another type throws ClassCastException.
      LinearLayout archiveArticleCellInnerHolder = (LinearLayout) rootView;
      return new ItemArchiveArticleBinding((LinearLayout) rootView, archiveArticleCellInnerHolder, archiveCellLoadingHolder, issueItemDate, issueItemExcerpt, issueItemHeadline, issueItemImage, issueItemPageFooter, issueItemTitleText);
    }
    // Reached only after a break. The NullPointerException carries the resource name of the first
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
