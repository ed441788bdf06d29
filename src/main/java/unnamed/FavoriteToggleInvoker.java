/*
 * Adapts a generic four-argument call into a call to animatedFavoriteContent, casting each
 * argument to the type it expects.
 */
package unnamed;

import se.synenia.media.reader.ui.view.ComposableSingletons$FavoriteToggleKt;

public final class FavoriteToggleInvoker implements QuadFunction {
    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3, final Object o4) {
        return ComposableSingletons$FavoriteToggleKt.animatedFavoriteContent((Composer) o, (Boolean) o2, (RecomposeScope) o3, (Integer) o4);
    }
}
