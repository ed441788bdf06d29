/*
 * Binds activity_start_page, whose root is a StartPageActivityRootLayout holding an
 * AudioPlayerView, an instructions container, a BottomNavigationView tab bar, a ViewPager2 and a
 * view wrapped in NoAppconfigErrorViewBinding. Both inflate overloads end in bind. bind resolves
 * the views in field order, builds the nested binding as soon as its view is found, and throws,
 * naming the first ID it cannot resolve. getRoot returns the custom root type directly, so callers
 * need no cast.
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
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.widget.startpage.StartPageActivityRootLayout;

public final class ActivityStartPageBinding implements ViewBinding {
  @NonNull
  private final StartPageActivityRootLayout rootView;

  @NonNull
  public final AudioPlayerView audioPlayer;

  @NonNull
  public final FrameLayout instructionsContainer;

  /**
   * This is the nested binding for the view under no_app_config_view, not the view itself; its
   * members are reached through this field.
   */
  @NonNull
  public final NoAppconfigErrorViewBinding noAppConfigView;

  @NonNull
  public final BottomNavigationView tabBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityStartPageBinding(@NonNull StartPageActivityRootLayout rootView, @NonNull AudioPlayerView audioPlayer, @NonNull FrameLayout instructionsContainer, @NonNull NoAppconfigErrorViewBinding noAppConfigView, @NonNull BottomNavigationView tabBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.instructionsContainer = instructionsContainer;
    this.noAppConfigView = noAppConfigView;
    this.tabBar = tabBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public StartPageActivityRootLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for layout parameters, then attaches by hand. When
    // attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.activity_start_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartPageBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break leaves the failing ID for the message after
    // the block.
    missingId: {
      id = R.id.audio_player;
      AudioPlayerView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.instructions_container;
      FrameLayout instructionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (instructionsContainer == null) {
        break missingId;
      }

      id = R.id.no_app_config_view;
      View noAppConfigView = ViewBindings.findChildViewById(rootView, id);
      if (noAppConfigView == null) {
        break missingId;
      }
      // Built before the tab bar and pager are looked up, so a failure inside this nested bind
      // surfaces ahead of any missing tab_bar or view_pager.
      NoAppconfigErrorViewBinding binding_noAppConfigView = NoAppconfigErrorViewBinding.bind(noAppConfigView);

      id = R.id.tab_bar;
      BottomNavigationView tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a StartPageActivityRootLayout, or this cast throws ClassCastException.
      return new ActivityStartPageBinding((StartPageActivityRootLayout) rootView, audioPlayer, instructionsContainer, binding_noAppConfigView, tabBar, viewPager);
    }
    // Example: with audio_player and instructions_container present but no_app_config_view absent,
    // id still holds no_app_config_view, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
