/*
 * Binds the fragment_reader_page layout, a FrameLayout whose reader_page_layout child is a
 * ReaderPageLayout. Only the three-argument inflate exists, and it hands the inflated root to
 * bind. bind checks the single child directly, without a labeled block.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.widget.ReaderPageLayout;

public final class FragmentReaderPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ReaderPageLayout readerPageLayout;

  private FragmentReaderPageBinding(@NonNull FrameLayout rootView,
      @NonNull ReaderPageLayout readerPageLayout) {
    this.rootView = rootView;
    this.readerPageLayout = readerPageLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReaderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the FrameLayout root itself. The manual addView requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_reader_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReaderPageBinding bind(@NonNull View rootView) {
    int id = R.id.reader_page_layout;
    ReaderPageLayout readerPageLayout = ViewBindings.findChildViewById(rootView, id);
    // A missing child throws a NullPointerException naming the id's full resource name.
    if (readerPageLayout == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires a FrameLayout root.
    return new FragmentReaderPageBinding((FrameLayout) rootView, readerPageLayout);
  }
}
