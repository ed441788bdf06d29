/*
 * Binds the document_fragment_media_container layout to typed fields: a LinearLayout root with a
 * SlideshowViewPager, a SlideshowPageIndicator and a FrameLayout container. Unlike most of these
 * bindings it offers only the three-argument inflate, so callers always pass a parent or null and
 * say whether to attach. bind resolves all three children by id and fails on the first missing
 * one.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.model.articlereader.SlideshowViewPager;
import se.synenia.media.reader.widget.SlideshowPageIndicator;

public final class DocumentFragmentMediaContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SlideshowPageIndicator slideshowPageIndicator;

  @NonNull
  public final FrameLayout slideshowPageIndicatorContainer;

  @NonNull
  public final SlideshowViewPager slideshowViewPager;

  private DocumentFragmentMediaContainerBinding(@NonNull LinearLayout rootView,
      @NonNull SlideshowPageIndicator slideshowPageIndicator,
      @NonNull FrameLayout slideshowPageIndicatorContainer,
      @NonNull SlideshowViewPager slideshowViewPager) {
    this.rootView = rootView;
    this.slideshowPageIndicator = slideshowPageIndicator;
    this.slideshowPageIndicatorContainer = slideshowPageIndicatorContainer;
    this.slideshowViewPager = slideshowViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentFragmentMediaContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent contribute layout params while still returning the
    // new root for bind. The manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.document_fragment_media_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentFragmentMediaContainerBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups only decides which id is reported when more than one view is missing.
    missingId: {
      id = R.id.slideshow_page_indicator;
      SlideshowPageIndicator slideshowPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (slideshowPageIndicator == null) {
        break missingId;
      }

      id = R.id.slideshow_page_indicator_container;
      FrameLayout slideshowPageIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (slideshowPageIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.slideshow_view_pager;
      SlideshowViewPager slideshowViewPager = ViewBindings.findChildViewById(rootView, id);
      if (slideshowViewPager == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a LinearLayout; otherwise this throws
      // ClassCastException.
      return new DocumentFragmentMediaContainerBinding((LinearLayout) rootView,
          slideshowPageIndicator, slideshowPageIndicatorContainer, slideshowViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the id that failed, as set by the last assignment
    // before the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
