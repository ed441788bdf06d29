/*
 * A media container whose filter admits only image references and paragraphs as children.
 */
package se.synenia.media.reader.model.articlereader;

import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;

/** An image with its caption. */
public class FragmentImageContainer extends FragmentMediaItemContainer {

    public FragmentImageContainer(Issue issue, Article article, int paragraphIndex) {
        super(issue, article, paragraphIndex);
    }

    @Override
    public boolean fragmentFilter(DocumentFragment documentFragment) {
        // FragmentText extends FragmentParagraph, so text nodes pass too; every other fragment
        // type fails this filter.
        return documentFragment instanceof FragmentImageReference || documentFragment instanceof FragmentParagraph;
    }
}
