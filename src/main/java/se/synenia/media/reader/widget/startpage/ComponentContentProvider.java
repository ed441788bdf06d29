/*
 * Supplies text to a CustomStringBuilder. A fixed kind code picks one of three
 * TitleGroupComponentKt$resolveComponentHeader$1$1 readers, and each reader is given the stored
 * source.
 */
package se.synenia.media.reader.widget.startpage;

import unnamed.TitleGroupSource;

public final class ComponentContentProvider implements CustomStringBuilder.TextProvider {
    public final TitleGroupSource source;
    public final int kind;

    public ComponentContentProvider(TitleGroupSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // se.synenia.media.reader.widget.startpage.CustomStringBuilder.TextProvider
    public final String content() {
        // Kinds 0 and 1 select their readers directly. Any other value, including 2 or a negative
        // number, falls through to readSubscriptionInsets.
        switch (this.kind) {
            case 0:
                return TitleGroupComponentKt$resolveComponentHeader$1$1.readSubscriptionName(this.source);
            case 1:
                return TitleGroupComponentKt$resolveComponentHeader$1$1.readSubscriptionMainTitles(this.source);
            default:
                return TitleGroupComponentKt$resolveComponentHeader$1$1.readSubscriptionInsets(this.source);
        }
    }
}
