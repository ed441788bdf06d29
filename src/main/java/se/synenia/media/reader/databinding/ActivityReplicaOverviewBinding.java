/*
 * Binds activity_replica_overview, whose ConstraintLayout root is exposed twice: privately as
 * rootView and publicly as replicaOverviewLayout. bind looks up eight child views in alphabetical
 * field order, including a RecyclerView, spread navigation icons and views, a part name label and
 * a browse holder. It throws, naming the first ID it cannot find. The root's own field needs no
 * lookup, so it can never be the cause of a failure.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ActivityReplicaOverviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, so anything done through either reference acts on the
   * same view.
   */
  @NonNull
  public final ConstraintLayout replicaOverviewLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView icSpreadNext;

  @NonNull
  public final ImageView icSpreadPrev;

  @NonNull
  public final FrameLayout nextSpreadView;

  @NonNull
  public final TextView partNameLabel;

  @NonNull
  public final FrameLayout prevSpreadView;

  @NonNull
  public final LinearLayout replicaOverviewBrowseHolder;

  @NonNull
  public final RecyclerView replicaOverviewRecyclerview;

  /**
   * Takes the root twice, once for the private field and once for the public one.
   */
  private ActivityReplicaOverviewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout replicaOverviewLayout, @NonNull ImageView backButton, @NonNull ImageView icSpreadNext, @NonNull ImageView icSpreadPrev, @NonNull FrameLayout nextSpreadView, @NonNull TextView partNameLabel, @NonNull FrameLayout prevSpreadView, @NonNull LinearLayout replicaOverviewBrowseHolder, @NonNull RecyclerView replicaOverviewRecyclerview) {
    this.rootView = rootView;
    this.replicaOverviewLayout = replicaOverviewLayout;
    this.backButton = backButton;
    this.icSpreadNext = icSpreadNext;
    this.icSpreadPrev = icSpreadPrev;
    this.nextSpreadView = nextSpreadView;
    this.partNameLabel = partNameLabel;
    this.prevSpreadView = prevSpreadView;
    this.replicaOverviewBrowseHolder = replicaOverviewBrowseHolder;
    this.replicaOverviewRecyclerview = replicaOverviewRecyclerview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplicaOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplicaOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. It is attached afterwards when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_replica_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplicaOverviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID first and breaks out on null, so the failing ID survives for the
    // error message.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.icSpreadNext;
      ImageView icSpreadNext = ViewBindings.findChildViewById(rootView, id);
      if (icSpreadNext == null) {
        break missingId;
      }

      id = R.id.icSpreadPrev;
      ImageView icSpreadPrev = ViewBindings.findChildViewById(rootView, id);
      if (icSpreadPrev == null) {
        break missingId;
      }

      id = R.id.nextSpreadView;
      FrameLayout nextSpreadView = ViewBindings.findChildViewById(rootView, id);
      if (nextSpreadView == null) {
        break missingId;
      }

      id = R.id.part_name_label;
      TextView partNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (partNameLabel == null) {
        break missingId;
      }

      id = R.id.prevSpreadView;
      FrameLayout prevSpreadView = ViewBindings.findChildViewById(rootView, id);
      if (prevSpreadView == null) {
        break missingId;
      }

      id = R.id.replica_overview_browse_holder;
      LinearLayout replicaOverviewBrowseHolder = ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewBrowseHolder == null) {
        break missingId;
      }

      // The RecyclerView is checked last. A missing list is therefore reported only when all the
      // earlier views were found.
      id = R.id.replica_overview_recyclerview;
      RecyclerView replicaOverviewRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewRecyclerview == null) {
        break missingId;
      }

      // This field is the root itself, so it is taken by casting rather than by an ID lookup. A
      // root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout replicaOverviewLayout = (ConstraintLayout) rootView;
      return new ActivityReplicaOverviewBinding((ConstraintLayout) rootView, replicaOverviewLayout, backButton, icSpreadNext, icSpreadPrev, nextSpreadView, partNameLabel, prevSpreadView, replicaOverviewBrowseHolder, replicaOverviewRecyclerview);
    }
    // Resolves the numeric ID that broke the block into its resource name, so the exception
    // message can name it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
