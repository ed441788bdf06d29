/*
 * Wraps one ad key so the same object can serve two roles: turning a data result into an
 * ads-router result for that key, and matching issue parts by that key.
 */
package unnamed;

import se.synenia.media.reader.ads.api.AdsRouterApi;
import se.synenia.media.reader.replica.InterstitialAdsFinder;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.prenly.domain.model.IssuePart;
import se.synenia.prenly.domain.model.net.DataResult;

public final class AdFilter implements ConfigConsumer, ArrayUtils.Predicate {
    public final String adKey;

    public AdFilter(String adKey) {
        this.adKey = adKey;
    }

    @Override
    public Object apply(Object result) {
        return AdsRouterApi.handleResult(this.adKey, (DataResult) result);
    }

    @Override
    public boolean test(Object part) {
        // Matches only when the part's name fits this object's ad key; any other object passed in
        // fails the cast.
        return InterstitialAdsFinder.matchesPartName(this.adKey, (IssuePart) part);
    }
}
