/*
 * startActivity puts the issue identifier, the article id, the container's position among the
 * article's top-level fragments, a reading flag and a start index into the extras. onCreate
 * reloads the issue from disk through IssueContainer and finds the container again by that
 * position. The container's children go to a SlideshowAdapter in a ViewPager, with a label showing
 * the page as n / total. One Reader is shared with the adapter's pages: it starts only when the
 * flag is set on a fresh launch, and it stops in onDestroy.
 */
package se.synenia.media.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import se.synenia.media.reader.R;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentContainer;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.utils.ArticleUtil;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;

/**
 * The media of one of an article's media containers, full screen, one item a page with its
 * caption, which can be read aloud.
 */
public class SlideshowActivity extends BaseFragmentActivity {

    private static final String EXTRA_ARTICLE_ID = "prenly.ARTICLE_ID";
    private static final String EXTRA_CONTAINER_INDEX = "prenly.CONTAINER_INDEX";
    private static final String EXTRA_IS_READING = "prenly.IS_READING";
    private static final String EXTRA_INDEX = "prenly.INDEX";

    private final ReadingModeActivity.IssueContainer issueContainer = new ReadingModeActivity.IssueContainer();
    private final Reader reader = new Reader();

    /**
     * The container is found again from the article's fragments by its place among them, so the
     * fragments must be the children of one of the article's top-level containers.
     */
    public static void startActivity(Context context, Issue issue, Article article, List<DocumentFragment> fragments,
                                     boolean isReading, int index) {
        Bundle extras = new Bundle();
        // No context issue is passed, so the slideshow's container never has one.
        ReadingModeActivity.IssueContainer.putExtras(extras, null, issue.getIdentifier());
        extras.putInt(EXTRA_ARTICLE_ID, article.getId());
        extras.putInt(EXTRA_CONTAINER_INDEX, containerIndex(issue, article, fragments));
        extras.putBoolean(EXTRA_IS_READING, isReading);
        extras.putInt(EXTRA_INDEX, index);
        context.startActivity(new Intent(context, SlideshowActivity.class).replaceExtras(extras));
    }

    /**
     * Matches by reference (==), not by equals, so fragments must be the same list object that
     * getFragments yields here. Otherwise the result is -1 and the activity finishes at once. If
     * the media container is the third top-level fragment, 2 is stored.
     */
    private static int containerIndex(Issue issue, Article article, List<DocumentFragment> fragments) {
        List<DocumentFragment> articleFragments = ArticleUtil.INSTANCE.getFragments(article, issue);
        for (int i = 0; i < articleFragments.size(); i++) {
            DocumentFragment fragment = articleFragments.get(i);
            if (fragment instanceof FragmentContainer && ((FragmentContainer) fragment).getFragments() == fragments) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);

        Bundle extras = getIntent().getExtras();
        // The issue is the copy on disk, found by identifier, and not the object the caller held.
        issueContainer.setState(extras);
        Issue issue = issueContainer.getIssue();
        Article article = issue != null ? issue.getArticle(extras.getInt(EXTRA_ARTICLE_ID)) : null;
        int containerIndex = extras.getInt(EXTRA_CONTAINER_INDEX, -1);
        // Finishes when the issue is not on disk, when the article id is not in it, or when no
        // container was found (-1).
        if (article == null || containerIndex < 0) {
            finish();
            return;
        }
        // The cast needs this position to still hold a FragmentContainer. That is so when
        // getFragments returns the article's fragments in the same order as when startActivity
        // counted them.
        List<DocumentFragment> fragments =
                ((FragmentContainer) ArticleUtil.INSTANCE.getFragments(article, issue).get(containerIndex)).getFragments();

        TextView indicatorLabel = findViewById(R.id.image_slideshow_indicator_label);
        ViewPager viewPager = findViewById(R.id.article_slideshow_view);
        viewPager.setAdapter(new SlideshowAdapter(getSupportFragmentManager(), issue, article, fragments, reader));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The label counts from 1: position 0 of 5 shows "1 / 5".
                indicatorLabel.setText((position + 1) + " / " + fragments.size());
            }
        });
        int index = savedInstanceState == null ? extras.getInt(EXTRA_INDEX) : viewPager.getCurrentItem();
        // Not animated, so the slideshow opens directly on the chosen item.
        viewPager.setCurrentItem(index, false);
        // Also set here because moving to the page the pager is already on calls no listener. At
        // index 0 the label would otherwise stay empty.
        indicatorLabel.setText((index + 1) + " / " + fragments.size());

        // Reading aloud carries on from the article reader into the captions.
        if (savedInstanceState == null && extras.getBoolean(EXTRA_IS_READING)) {
            // Only on a fresh launch. After recreation the flag is ignored, so reading does not
            // start a second time.
            reader.startReading();
        }
    }

    @Override
    public void onDestroy() {
        // Stopped before super so that reading aloud ends with the activity, even while a page
        // still holds the reader.
        reader.stopReading();
        super.onDestroy();
    }
}
