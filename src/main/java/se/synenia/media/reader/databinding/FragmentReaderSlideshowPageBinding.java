/*
 * Holds typed references to the views of the slideshow page layout: a zoomable image with its
 * progress bar, and a scrolling text area with a bottom gradient. A caller either calls inflate,
 * which inflates the layout and passes the new root to bind, or passes an already inflated root
 * straight to bind. bind looks up each required child by ID and stops at the first one that is
 * absent, so a binding object never holds a null field. The layout's top view serves as both the
 * private root and the public fragmentReaderSlideshowPage field.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import se.synenia.media.reader.R;

public final class FragmentReaderSlideshowPageBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; it is the same object as
   * fragmentReaderSlideshowPage.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentReaderSlideshowPage;

  @NonNull
  public final ImageViewTouch imageView;

  @NonNull
  public final ProgressBar imageViewProgressBar;

  @NonNull
  public final ScrollView textScrollView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View textViewBottomGradient;

  @NonNull
  public final FrameLayout textViewHolder;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private FragmentReaderSlideshowPageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentReaderSlideshowPage, @NonNull ImageViewTouch imageView, @NonNull ProgressBar imageViewProgressBar, @NonNull ScrollView textScrollView, @NonNull TextView textView, @NonNull View textViewBottomGradient, @NonNull FrameLayout textViewHolder) {
    this.rootView = rootView;
    this.fragmentReaderSlideshowPage = fragmentReaderSlideshowPage;
    this.imageView = imageView;
    this.imageViewProgressBar = imageViewProgressBar;
    this.textScrollView = textScrollView;
    this.textView = textView;
    this.textViewBottomGradient = textViewBottomGradient;
    this.textViewHolder = textViewHolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReaderSlideshowPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderSlideshowPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own top view rather
    // than the parent; bind needs that top view. Passing parent still lets the inflater build
    // layout params from it.
    View root = inflater.inflate(R.layout.fragment_reader_slideshow_page, parent, false);
    // When attachToParent is true, parent must be non-null despite its annotation, or addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReaderSlideshowPageBinding bind(@NonNull View rootView) {
    // Always holds the ID of the lookup in progress, so after a break it names the view that was
    // missing.
    int id;
    // A null lookup breaks out of this labelled block to the throw below. The block's end is
    // reached only on failure, because the success path returns first.
    missingId: {
      id = R.id.image_view;
      // findChildViewById searches the root's descendants and never matches the root itself.
      ImageViewTouch imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image_view_progress_bar;
      ProgressBar imageViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProgressBar == null) {
        break missingId;
      }

      id = R.id.text_scroll_view;
      ScrollView textScrollView = ViewBindings.findChildViewById(rootView, id);
      if (textScrollView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.text_view_bottom_gradient;
      View textViewBottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottomGradient == null) {
        break missingId;
      }

      id = R.id.text_view_holder;
      FrameLayout textViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (textViewHolder == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a FrameLayout throws
      // ClassCastException here instead of the missing-view error.
      FrameLayout fragmentReaderSlideshowPage = (FrameLayout) rootView;
      return new FragmentReaderSlideshowPageBinding((FrameLayout) rootView, fragmentReaderSlideshowPage, imageView, imageViewProgressBar, textScrollView, textView, textViewBottomGradient, textViewHolder);
    }
    // Converts the numeric ID to its resource name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
