/*
 * Sorts a title list in place by ascending sort order, breaking ties by name in natural String
 * order.
 */
package se.synenia.media.reader.utils;

import java.util.Comparator;
import java.util.List;

import se.synenia.prenly.domain.model.Title;

public class TitleUtils {
    private TitleUtils() {
    }

    public static void sortTitles(List<Title> titles) {
        titles.sort(Comparator.comparingInt(Title::getSortOrder).thenComparing(Title::getName));
    }
}
