/*
 * Binds the start_page_component_single_issue layout, a ConstraintLayout presenting one issue:
 * header, subheader and body TextViews, a thumbnail, download and remove-download ImageViews, a
 * download ProgressBar and a plain corner background View. inflate creates the tree unattached
 * with the parent's layout parameters, adds it to the parent when requested and passes it to bind.
 * bind looks the eight views up in a fixed order and constructs the binding only when all are
 * present, so every public field is non-null for the binding's lifetime. The binding only holds
 * references; it changes no view itself.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class StartPageComponentSingleIssueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final View cornerDownloadBackground;

  @NonNull
  public final ImageView downloadIssueButton;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final ImageView issueRemoveDownload;

  @NonNull
  public final TextView subheaderTextView;

  @NonNull
  public final ImageView thumbnailImage;

  private StartPageComponentSingleIssueBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyTextView, @NonNull View cornerDownloadBackground, @NonNull ImageView downloadIssueButton, @NonNull ProgressBar downloadProgressBar, @NonNull TextView headerTextView, @NonNull ImageView issueRemoveDownload, @NonNull TextView subheaderTextView, @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.cornerDownloadBackground = cornerDownloadBackground;
    this.downloadIssueButton = downloadIssueButton;
    this.downloadProgressBar = downloadProgressBar;
    this.headerTextView = headerTextView;
    this.issueRemoveDownload = issueRemoveDownload;
    this.subheaderTextView = subheaderTextView;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartPageComponentSingleIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets default layout parameters and stays unattached; callers add it
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartPageComponentSingleIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.start_page_component_single_issue, parent, false);
    // addView would fail on a null parent, so attachToParent true requires the three-argument call
    // to pass one.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartPageComponentSingleIssueBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, so after an early break id identifies the first
    // missing view; a layout lacking both thumbnail_image and header_text_view reports
    // header_text_view, since it is checked earlier.
    missingId: {
      id = R.id.body_text_view;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.corner_download_background;
      View cornerDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (cornerDownloadBackground == null) {
        break missingId;
      }

      id = R.id.download_issue_button;
      ImageView downloadIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadIssueButton == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.issue_remove_download;
      ImageView issueRemoveDownload = ViewBindings.findChildViewById(rootView, id);
      if (issueRemoveDownload == null) {
        break missingId;
      }

      id = R.id.subheader_text_view;
      TextView subheaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (subheaderTextView == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout is the last check; a tree with a different root type
      // fails here after all lookups pass.
      return new StartPageComponentSingleIssueBinding((ConstraintLayout) rootView, bodyTextView, cornerDownloadBackground, downloadIssueButton, downloadProgressBar, headerTextView, issueRemoveDownload, subheaderTextView, thumbnailImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
