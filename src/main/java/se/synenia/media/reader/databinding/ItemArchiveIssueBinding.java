/*
 * Binds one archive issue cell: a cover image, issue name and title text, a loading holder, and a
 * download area with a button, a progress bar and a spinner. inflate builds the layout and passes
 * its root to bind; bind can also wrap an existing root. bind finds all eight children by ID under
 * a ConstraintLayout root, in field order, and stops at the first absent one. Since every field is
 * non-null once built, callers can show or hide the download views without null checks.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemArchiveIssueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same resource ID as the loading holder in ItemArchiveArticleBinding. The lookups are scoped to
   * this binding's root, so each cell finds its own view.
   */
  @NonNull
  public final FrameLayout archiveCellLoadingHolder;

  @NonNull
  public final ImageView downloadButton;

  @NonNull
  public final FrameLayout downloadContainer;

  /**
   * downloadProgressBar and downloadSpinner are separate ProgressBars with separate IDs; each must
   * be present for bind to succeed.
   */
  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ProgressBar downloadSpinner;

  @NonNull
  public final ImageView issueItemImage;

  @NonNull
  public final TextView issueItemTitleText;

  @NonNull
  public final TextView issueName;

  private ItemArchiveIssueBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout archiveCellLoadingHolder, @NonNull ImageView downloadButton, @NonNull FrameLayout downloadContainer, @NonNull ProgressBar downloadProgressBar, @NonNull ProgressBar downloadSpinner, @NonNull ImageView issueItemImage, @NonNull TextView issueItemTitleText, @NonNull TextView issueName) {
    this.rootView = rootView;
    this.archiveCellLoadingHolder = archiveCellLoadingHolder;
    this.downloadButton = downloadButton;
    this.downloadContainer = downloadContainer;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadSpinner = downloadSpinner;
    this.issueItemImage = issueItemImage;
    this.issueItemTitleText = issueItemTitleText;
    this.issueName = issueName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes the inflater return this layout's ConstraintLayout rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_archive_issue, parent, false);
    // Requires a non-null parent when true; the annotation alone does not enforce it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveIssueBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on failure it holds the ID that came back null.
    int id;
    // Every lookup breaks to the throw on null; only a full set of eight views reaches the
    // constructor.
    missingId: {
      id = R.id.archive_cell_loading_holder;
      FrameLayout archiveCellLoadingHolder = ViewBindings.findChildViewById(rootView, id);
      if (archiveCellLoadingHolder == null) {
        break missingId;
      }

      // Typed as ImageView; if the view with this ID is another type, the assignment throws
      // ClassCastException rather than the missing-view error.
      id = R.id.download_button;
      ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_container;
      FrameLayout downloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadContainer == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.download_spinner;
      ProgressBar downloadSpinner = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpinner == null) {
        break missingId;
      }

      id = R.id.issue_item_image;
      ImageView issueItemImage = ViewBindings.findChildViewById(rootView, id);
      if (issueItemImage == null) {
        break missingId;
      }

      id = R.id.issue_item_title_text;
      TextView issueItemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (issueItemTitleText == null) {
        break missingId;
      }

      id = R.id.issue_name;
      TextView issueName = ViewBindings.findChildViewById(rootView, id);
      if (issueName == null) {
        break missingId;
      }

      // The root is cast, not looked up, and is reachable only through getRoot; a root of another
      // type throws ClassCastException.
      return new ItemArchiveIssueBinding((ConstraintLayout) rootView, archiveCellLoadingHolder, downloadButton, downloadContainer, downloadProgressBar, downloadSpinner, issueItemImage, issueItemTitleText, issueName);
    }
    // Reached only after a break; the message carries the resource name of the missing download or
    // cell view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
