/*
 * A fragment factory that makes every paragraph a vignette and ignores the context.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;

/** Vignette paragraphs: a paragraph styled and flagged as a vignette. */
public class VignetteFragmentFactory implements FragmentFactory {
    @Override
    public DocumentFragment create(String paragraphString, int paragraphIndex, Context context) {
        // The VIGNETTE type sets the vignette flag and selects the vignette style in
        // FragmentParagraph.
        return new FragmentParagraph(ParagraphType.VIGNETTE, paragraphString, paragraphIndex);
    }
}
