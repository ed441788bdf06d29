/*
 * A media container whose filter admits only video references and paragraphs as children.
 */
package se.synenia.media.reader.model.articlereader;

import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;

/** A video (thumbnail and play button) with its caption. */
public class FragmentVideoContainer extends FragmentMediaItemContainer {

    public FragmentVideoContainer(Issue issue, Article article, int paragraphIndex) {
        super(issue, article, paragraphIndex);
    }

    @Override
    public boolean fragmentFilter(DocumentFragment documentFragment) {
        // Image references fail this filter, so a video container never holds images. Captions
        // come through as paragraphs, FragmentText included.
        return documentFragment instanceof FragmentVideoReference || documentFragment instanceof FragmentParagraph;
    }
}
