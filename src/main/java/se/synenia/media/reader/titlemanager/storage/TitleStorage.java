package se.synenia.media.reader.titlemanager.storage;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.prenly.domain.model.Title;

import io.reactivex.rxjava3.core.Observable;

/**
 * Storage for the title list, the title the user has selected and the user's favorite titles.
 */
public interface TitleStorage {

    /**
     * May throw IOException, so callers must handle a failed write of the title list.
     */
    void saveTitleList (List<Title> titles) throws IOException;

    void setUserTitle (UserTitleSelection value);
    /**
     * Emits the selection whenever it changes, alongside the one-off read in getUserTitle.
     */
    Observable<UserTitleSelection> observeUserTitle();
    UserTitleSelection getUserTitle();

    /**
     * Favorites are kept as a set of title ids, so adding the same id twice has no effect.
     */
    void setFavoriteTitles(Set<Integer> favoriteTitles);
    Observable<Set<Integer>> favoritesStream();
    Set<Integer> getFavoriteTitles();

}
