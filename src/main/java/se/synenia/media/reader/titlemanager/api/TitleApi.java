/*
 * Declares the network calls for titles: fetching the title list for a UserTitleSelection, adding
 * or removing a favorite by title id, and fetching or running a transfer of favorite titles. Each
 * call returns an RxJava Observable of a DataResult that wraps the response.
 */
package se.synenia.media.reader.titlemanager.api;

import java.util.List;

import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.prenly.domain.model.FavoriteTransferList;
import se.synenia.prenly.domain.model.Title;
import se.synenia.prenly.domain.model.TransferredFavorites;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenly.domain.response.EmptyResponse;

import io.reactivex.rxjava3.core.Observable;

public interface TitleApi {
    Observable<DataResult<List<Title>>> requestTitlesObservable (UserTitleSelection selection);

    Observable<DataResult<EmptyResponse>> addFavoriteRequest (int titleId);
    Observable<DataResult<EmptyResponse>> removeFavoriteRequest (int titleId);

    Observable<DataResult<FavoriteTransferList>> requestTitleTransferList ();
    Observable<DataResult<TransferredFavorites>> transferFavoriteTitles();
}
