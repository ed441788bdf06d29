/*
 * Runnable that, when run, hands its stored target to one of two access-denied handlers of the
 * title page view model.
 */
package se.synenia.media.reader.screens.titlepage;

import unnamed.ZeroArgFunction;

public final class IssueAccessDeniedAction implements Runnable {
    public final int kind;
    public final ZeroArgFunction target;

    public IssueAccessDeniedAction(final ZeroArgFunction target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind 0 selects the $2 handler; every other value falls through to the $3 handler.
        switch (kind) {
            case 0: {
                TitlePageViewModel$handleIssueAccessDenied$2.run$lambda$0(this.target);
                break;
            }
            default: {
                TitlePageViewModel$handleIssueAccessDenied$3.run$lambda$0(this.target);
                break;
            }
        }
    }
}
