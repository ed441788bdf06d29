/*
 * For each child of a media container, getItem picks a reference and, for a media item container,
 * its caption text. A video reference becomes a video page, with the video looked up on the
 * article by hash, and anything else becomes an image page. Each page gets the adapter and reads
 * the shared Reader, the issue identifier and the overlay flag from it. FragmentStatePagerAdapter
 * keeps only the pages near the current one and saves the state of the others.
 */
package se.synenia.media.reader.activity;

import android.text.Spanned;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import se.synenia.media.reader.fragment.ImageSlideshowFragment;
import se.synenia.media.reader.fragment.SlideshowFragment;
import se.synenia.media.reader.fragment.VideoSlideshowFragment;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.FragmentMediaItemContainer;
import se.synenia.media.reader.model.articlereader.FragmentParagraph;
import se.synenia.media.reader.model.articlereader.FragmentReference;
import se.synenia.media.reader.model.articlereader.FragmentVideoReference;
import se.synenia.media.reader.reader.Reader;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;

/**
 * The slideshow's pages: an image page (the media by its id) or a video page for each media
 * item, with the item's caption.
 */
public class SlideshowAdapter extends FragmentStatePagerAdapter {

    private final Issue issue;
    private final Article article;
    private final List<DocumentFragment> fragments;
    private final Reader reader;
    /** The captions are shown over the media from the start. */
    private final boolean overlayVisible = true;

    public SlideshowAdapter(FragmentManager fragmentManager, Issue issue, Article article,
                            List<DocumentFragment> fragments, Reader reader) {
        super(fragmentManager);
        this.issue = issue;
        this.article = article;
        this.fragments = fragments;
        this.reader = reader;
    }

    @Override
    public int getCount() {
        // One page for every child fragment, including those without a reference, which become
        // image pages with a null id.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        DocumentFragment fragment = fragments.get(position);
        // A plain reference gets no caption. A media item container replaces this reference with
        // its own reference fragment.
        FragmentReference reference = fragment instanceof FragmentReference ? (FragmentReference) fragment : null;
        Spanned caption = null;
        if (fragment instanceof FragmentMediaItemContainer) {
            FragmentMediaItemContainer container = (FragmentMediaItemContainer) fragment;
            reference = container.getReferenceFragment();
            FragmentParagraph captionFragment = container.getCaptionFragment();
            // A container without a caption fragment leaves the caption null.
            caption = captionFragment != null ? captionFragment.getText() : null;
        }
        SlideshowFragment page;
        // A null reference is not a video reference, so it goes to the image branch.
        if (reference instanceof FragmentVideoReference) {
            // The video is found on the article by the reference string.
            page = VideoSlideshowFragment.newInstance(this, article.getVideoByHash(reference.getReference()), caption);
        } else {
            // The image page takes the media id where its checksum goes.
            page = ImageSlideshowFragment.newInstance(this, reference != null ? reference.getReference() : null, caption);
        }
        return page;
    }

    public IssueIdentifier getIssueIdentifier() {
        // The issue must not be null. SlideshowActivity builds the adapter only after it has found
        // the article in a loaded issue.
        return issue.getIdentifier();
    }

    public Reader getReader() {
        return reader;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }
}
