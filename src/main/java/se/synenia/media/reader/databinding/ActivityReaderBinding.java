/*
 * Gives typed access to the twenty views of the activity_reader layout, all found under a
 * RelativeLayout root. Among them are the article list and its open button, the article
 * ViewPager2, an AudioPlayerView, the play, pause, rewind and forward buttons, the top and
 * navigation bars with their dividers, and several labels and buttons. inflate loads the layout
 * and passes the root to bind. bind looks up each view in the alphabetical order of its field and
 * stops at the first one it cannot find. Only a complete set of views produces a binding, so every
 * public field is non-null once constructed.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;
import se.synenia.media.reader.screens.articlereader.ArticleList;
import se.synenia.media.reader.widget.DotIndicator;

public final class ActivityReaderBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot. getRoot's RelativeLayout return type
   * narrows the plain View that ViewBinding declares, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ArticleList articleList;

  @NonNull
  public final ImageView articleListOpenButton;

  @NonNull
  public final ViewPager2 articleViewPager;

  @NonNull
  public final AudioPlayerView audioPlayer;

  @NonNull
  public final View bottomBarDivider;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final DotIndicator dotIndicator;

  @NonNull
  public final ImageView fontSettings;

  @NonNull
  public final ImageView forwardButton;

  /**
   * This RelativeLayout is a separate child found by ID, not the root itself.
   */
  @NonNull
  public final RelativeLayout fragmentReaderLayout;

  @NonNull
  public final LinearLayout navigationBar;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final FrameLayout relatedArticleContainer;

  @NonNull
  public final ImageView rewindButton;

  @NonNull
  public final TextView sectionNameLabel;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final View topBarDivider;

  @NonNull
  public final TextView ttsSpeedIndicator;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument was found. The arguments follow the field order.
   */
  private ActivityReaderBinding(@NonNull RelativeLayout rootView, @NonNull ArticleList articleList, @NonNull ImageView articleListOpenButton, @NonNull ViewPager2 articleViewPager, @NonNull AudioPlayerView audioPlayer, @NonNull View bottomBarDivider, @NonNull ImageView closeButton, @NonNull DotIndicator dotIndicator, @NonNull ImageView fontSettings, @NonNull ImageView forwardButton, @NonNull RelativeLayout fragmentReaderLayout, @NonNull LinearLayout navigationBar, @NonNull ImageView pauseButton, @NonNull ImageView playButton, @NonNull FrameLayout relatedArticleContainer, @NonNull ImageView rewindButton, @NonNull TextView sectionNameLabel, @NonNull ImageView shareButton, @NonNull LinearLayout topBar, @NonNull View topBarDivider, @NonNull TextView ttsSpeedIndicator) {
    this.rootView = rootView;
    this.articleList = articleList;
    this.articleListOpenButton = articleListOpenButton;
    this.articleViewPager = articleViewPager;
    this.audioPlayer = audioPlayer;
    this.bottomBarDivider = bottomBarDivider;
    this.closeButton = closeButton;
    this.dotIndicator = dotIndicator;
    this.fontSettings = fontSettings;
    this.forwardButton = forwardButton;
    this.fragmentReaderLayout = fragmentReaderLayout;
    this.navigationBar = navigationBar;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.relatedArticleContainer = relatedArticleContainer;
    this.rewindButton = rewindButton;
    this.sectionNameLabel = sectionNameLabel;
    this.shareButton = shareButton;
    this.topBar = topBar;
    this.topBarDivider = topBarDivider;
    this.ttsSpeedIndicator = ttsSpeedIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater build matching layout parameters for the root.
    // Attaching is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup and breaks out of this block on null, so the code
    // after the block knows which ID failed. Reaching the return means all twenty lookups
    // succeeded.
    missingId: {
      id = R.id.article_list;
      // The lookup's result is cast to the declared type when it is assigned. A view with this ID
      // but of an unrelated class therefore throws ClassCastException instead of breaking out.
      ArticleList articleList = ViewBindings.findChildViewById(rootView, id);
      if (articleList == null) {
        break missingId;
      }

      id = R.id.article_list_open_button;
      ImageView articleListOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (articleListOpenButton == null) {
        break missingId;
      }

      id = R.id.article_view_pager;
      ViewPager2 articleViewPager = ViewBindings.findChildViewById(rootView, id);
      if (articleViewPager == null) {
        break missingId;
      }

      id = R.id.audio_player;
      AudioPlayerView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.bottom_bar_divider;
      View bottomBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarDivider == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dot_indicator;
      // DotIndicator is a custom view type. It is found and checked the same way as the platform
      // widgets.
      DotIndicator dotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicator == null) {
        break missingId;
      }

      id = R.id.font_settings;
      ImageView fontSettings = ViewBindings.findChildViewById(rootView, id);
      if (fontSettings == null) {
        break missingId;
      }

      id = R.id.forward_button;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.fragment_reader_layout;
      RelativeLayout fragmentReaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentReaderLayout == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      LinearLayout navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.pause_button;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.related_article_container;
      FrameLayout relatedArticleContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedArticleContainer == null) {
        break missingId;
      }

      id = R.id.rewind_button;
      ImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.section_name_label;
      TextView sectionNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionNameLabel == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.top_bar_divider;
      View topBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (topBarDivider == null) {
        break missingId;
      }

      id = R.id.tts_speed_indicator;
      TextView ttsSpeedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ttsSpeedIndicator == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityReaderBinding((RelativeLayout) rootView, articleList, articleListOpenButton, articleViewPager, audioPlayer, bottomBarDivider, closeButton, dotIndicator, fontSettings, forwardButton, fragmentReaderLayout, navigationBar, pauseButton, playButton, relatedArticleContainer, rewindButton, sectionNameLabel, shareButton, topBar, topBarDivider, ttsSpeedIndicator);
    }
    // Example: if only share_button is absent, every lookup up to section_name_label succeeds. id
    // then holds share_button, and getResourceName turns it into its full package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
