/*
 * Inflates or wraps the start_page_component_latest_issue_header layout, whose root is a
 * LinearLayoutCompat, and exposes fourteen descendants as final fields: four ImageViews, four
 * TextViews, two ConstraintLayout containers, a ProgressBar, two plain Views and a Barrier. Both
 * inflate overloads produce a view tree and pass it to bind. bind looks up each child by id in a
 * fixed order and throws a NullPointerException naming the first id that is missing. The returned
 * binding holds direct references, so callers read these fields instead of searching the
 * hierarchy.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class StartPageComponentLatestIssueHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Typed only as View, so a view of any class with background_overlay satisfies the lookup;
   * cornerDownloadBackground below works the same way.
   */
  @NonNull
  public final View backgroundOverlay;

  @NonNull
  public final View cornerDownloadBackground;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView downloadIssueButton;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final ConstraintLayout headerInfoContainer;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ImageView issueRemoveDownload;

  @NonNull
  public final TextView readButton;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * A Barrier is a ConstraintLayout helper that is found by id like the other children, and it
   * must be present for bind to succeed.
   */
  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so instances come only from bind once all fourteen lookups have returned views, which
   * keeps every field non-null.
   */
  private StartPageComponentLatestIssueHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backgroundImage, @NonNull View backgroundOverlay,
      @NonNull View cornerDownloadBackground, @NonNull TextView descriptionText,
      @NonNull ImageView downloadIssueButton, @NonNull ProgressBar downloadProgressBar,
      @NonNull ConstraintLayout headerContainer, @NonNull ConstraintLayout headerInfoContainer,
      @NonNull TextView infoText, @NonNull ImageView issueRemoveDownload,
      @NonNull TextView readButton, @NonNull ImageView thumbnailImage,
      @NonNull Barrier titleBarrier, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.backgroundOverlay = backgroundOverlay;
    this.cornerDownloadBackground = cornerDownloadBackground;
    this.descriptionText = descriptionText;
    this.downloadIssueButton = downloadIssueButton;
    this.downloadProgressBar = downloadProgressBar;
    this.headerContainer = headerContainer;
    this.headerInfoContainer = headerInfoContainer;
    this.infoText = infoText;
    this.issueRemoveDownload = issueRemoveDownload;
    this.readButton = readButton;
    this.thumbnailImage = thumbnailImage;
    this.titleBarrier = titleBarrier;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static StartPageComponentLatestIssueHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartPageComponentLatestIssueHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns root itself. When attachToParent is true,
    // addView attaches it below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.start_page_component_latest_issue_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartPageComponentLatestIssueHeaderBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups follow id-name order from background_image to title_text, and the block exits at the
    // first null. If info_text and title_text were both absent, the message names info_text, since
    // it is checked earlier.
    missingId: {
      id = R.id.background_image;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.background_overlay;
      // There is no cast here or for corner_download_background, so these two lookups can fail
      // only by being absent.
      View backgroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (backgroundOverlay == null) {
        break missingId;
      }

      id = R.id.corner_download_background;
      View cornerDownloadBackground = ViewBindings.findChildViewById(rootView, id);
      if (cornerDownloadBackground == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.download_issue_button;
      ImageView downloadIssueButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (downloadIssueButton == null) {
        break missingId;
      }

      id = R.id.download_progress_bar;
      ProgressBar downloadProgressBar =
          (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.header_info_container;
      ConstraintLayout headerInfoContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerInfoContainer == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.issue_remove_download;
      ImageView issueRemoveDownload = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (issueRemoveDownload == null) {
        break missingId;
      }

      id = R.id.read_button;
      TextView readButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (readButton == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.title_barrier;
      // A view with this id that is not a Barrier fails on the cast with ClassCastException, not
      // on the null check below.
      Barrier titleBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Every child has been found by this point. The last condition is that rootView is a
      // LinearLayoutCompat, otherwise this cast throws.
      return new StartPageComponentLatestIssueHeaderBinding((LinearLayoutCompat) rootView,
          backgroundImage, backgroundOverlay, cornerDownloadBackground, descriptionText,
          downloadIssueButton, downloadProgressBar, headerContainer, headerInfoContainer, infoText,
          issueRemoveDownload, readButton, thumbnailImage, titleBarrier, titleText);
    }
    // Only reached through a break, with id set to the failed lookup. getResourceName gives its
    // "package:type/entry" name, and an id unknown to the resources would throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
