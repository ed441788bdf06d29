/*
 * Adapts a one-argument action to one of two reduceUiState functions on
 * DefaultBannerComponentActionProcessor, chosen by a kind code. Both functions receive the stored
 * processor and an Orbit IntentContext.
 */
package se.synenia.media.reader.widget.startpage.banner.state;

import org.orbitmvi.orbit.syntax.IntentContext;

import unnamed.ArgAction;

public final class BannerIntentHandler implements ArgAction {
    public final DefaultBannerComponentActionProcessor processor;
    public final int kind;

    public BannerIntentHandler(DefaultBannerComponentActionProcessor defaultBannerComponentActionProcessor, int kind) {
        this.kind = kind;
        this.processor = defaultBannerComponentActionProcessor;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 uses the $invoke$2 reducer and any other value uses the $invoke$3 reducer. The
        // argument must be an IntentContext, or the cast throws.
        switch (this.kind) {
            case 0:
                return DefaultBannerComponentActionProcessor$invoke$2.reduceUiState(this.processor, (IntentContext) obj);
            default:
                return DefaultBannerComponentActionProcessor$invoke$3.reduceUiState(this.processor, (IntentContext) obj);
        }
    }
}
