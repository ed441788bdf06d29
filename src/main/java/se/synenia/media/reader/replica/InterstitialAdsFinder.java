/*
 * Picks the interstitial ad to show for a replica page. It is the first ad in the title's list
 * whose pages include displayedPage minus one and whose parts are empty or include the bookmarked
 * part's position. Returns null when no ad matches.
 */
package se.synenia.media.reader.replica;

import java.util.List;

import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.prenly.domain.advertising.model.InterstitialAd;
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd;
import se.synenia.prenly.domain.model.IssuePart;

public class InterstitialAdsFinder {

    private InterstitialAdsFinder() {
    }

    public static InterstitialAd findAdForPage(TitleInterstitialAd ad,
                                               String bookmarkPartName,
                                               int displayedPage,
                                               List<IssuePart> issueParts) {
        List<InterstitialAd> interstitialAds = ad.getInterstitialAds();

        for (InterstitialAd interstitialAd : interstitialAds) {

            List<Integer> partIndexes = interstitialAd.getParts();
            List<Integer> pageIndexes = interstitialAd.getPages();

            boolean matchesPage = pageIndexes.contains(displayedPage - 1);

            int bookmarkPartIndex = getPartPositionFromName(issueParts, bookmarkPartName);
            // An empty part list matches every part, including a bookmark part that was not found.
            boolean matchesPart = partIndexes.isEmpty() || partIndexes.contains(bookmarkPartIndex);

            if (matchesPage && matchesPart) {
                return interstitialAd;
            }
        }

        return null;
    }

    private static int getPartPositionFromName(List<IssuePart> issueParts, String issuePartName) {
        if (issuePartName == null || issueParts == null) {
            return -1;
        }

        int index = ArrayUtils.indexOf(issueParts, issuePart -> matchesPartName(issuePartName, issuePart));

        if (index == -1) {
            return index;
        }

        // Positions count from one. With parts [A, B] and bookmark "B", the search gives 1 and
        // this returns 2. A missing name, a null name or a null list gives -1.
        return index + 1;
    }

    private static boolean matchesPartName(String partName, IssuePart issuePart) {
        return issuePart.getName().equals(partName);
    }

}
