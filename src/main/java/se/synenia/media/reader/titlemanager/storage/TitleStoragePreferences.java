package se.synenia.media.reader.titlemanager.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.rxpreferences.Preference;
import se.synenia.media.reader.utils.rxpreferences.RxPreferences;
import se.synenia.prenly.domain.model.Title;

import io.reactivex.rxjava3.core.Observable;

/**
 * Keeps the favorite titles in the app-wide {@link android.content.SharedPreferences} and the
 * title the user has selected in a separate preferences file.
 */
public class TitleStoragePreferences implements TitleStorage {

    private static final String PREFERENCES_NAME = "TitleStorage";
    private static final String KEY_USER_SELECTED_TITLE = "UserSelectedTitle";

    private final Preference<Integer> userTitlePref;

    /**
     * Favorites live in the app-wide preferences under "favorite_titles", default empty set,
     * unlike the selected title, which has its own file.
     */
    private Preference<Set<Integer>> favoriteTitlesPref = new RxPreferences(Preferences.getPreferences()).getIntegerSet("favorite_titles", new HashSet<>());

    public TitleStoragePreferences (Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // -1 means that no title is selected
        userTitlePref = new RxPreferences(sharedPreferences).getInt(KEY_USER_SELECTED_TITLE, -1);
    }

    /**
     * saves off the list of titles
     * @param titles the list of titles
     */
    @Override
    public void saveTitleList(final List<Title> titles) throws IOException {
        StorageUtils.saveTitleList(titles);
    }

    /** Set the title that the user has selected */
    @Override
    public void setUserTitle(UserTitleSelection userTitleSelection) {
        // A NotSelected selection clears the stored value so reads fall back to the -1 default;
        // any other subtype is ignored and leaves the stored id unchanged.
        if(userTitleSelection instanceof UserTitleSelection.NotSelected){
            userTitlePref.setValue(null);

        }else if (userTitleSelection instanceof UserTitleSelection.SelectedTitle){
            int titleId = ((UserTitleSelection.SelectedTitle) userTitleSelection).titleId;
            userTitlePref.setValue(titleId);
        }
    }
    /** Observe changes to the title that the user has selected. */
    @Override public Observable<UserTitleSelection> observeUserTitle() {
        return userTitlePref.asObservable().map(this::convertValueToUserTitleSelection);
    }

    /** get the title that the user has selected */
    @Override public UserTitleSelection getUserTitle() {
        // Unboxed into an int, so the stored value must never read back as null; a cleared
        // preference relies on the -1 default.
        int selectedTitle = userTitlePref.getValue();
        return convertValueToUserTitleSelection(selectedTitle);
    }

    private UserTitleSelection convertValueToUserTitleSelection(int value){
        // -1 is reserved for "no selection", so a real title id of -1 would read back as
        // NotSelected.
        if(value == -1){
            return new UserTitleSelection.NotSelected();
        } else {
            return new UserTitleSelection.SelectedTitle(value);
        }
    }

    /** Respond to changes to the set of favorited titles. */
    @Override public Observable<Set<Integer>> favoritesStream() {
        return favoriteTitlesPref.asObservable();
    }

    /** get the stored set of favorite titles Ids  */
    @Override public Set<Integer> getFavoriteTitles() {
        return favoriteTitlesPref.getValue();
    }
    /** set the favorite titles */
    @Override public void setFavoriteTitles(Set<Integer> favoriteTitles) {
        // Replaces the whole stored set; callers add or remove an id by passing a modified copy.
        favoriteTitlesPref.setValue(favoriteTitles);
    }

}
