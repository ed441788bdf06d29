/*
 * Maps a favorite-transfer result to an Rx source that emits either one show-favorites effect or
 * nothing, starting the title transfer itself in the second case.
 */
package se.synenia.media.reader.screens.startpage

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import se.synenia.media.reader.screens.startpage.effects.ShowFavoritesEffect
import se.synenia.media.reader.titlemanager.getNewFavorites
import se.synenia.media.reader.titlemanager.hasNewFavorites
import se.synenia.prenly.domain.model.FavoriteTransferList
import se.synenia.prenly.domain.model.net.DataResult

private class FavoriteTransferResultMapper(val viewModel: StartPageViewModel) :
    Function<DataResult<FavoriteTransferList>, ObservableSource<Any>> {
    override fun apply(result: DataResult<FavoriteTransferList>): ObservableSource<Any> {
        // Both conditions must hold: a failed result, or a successful one without new favorites,
        // falls through to the else branch.
        if (result.indicatesSuccess() && result.data.hasNewFavorites()) {
            return Observable.just(ShowFavoritesEffect(result.data.getNewFavorites()))
        } else {
            // The transfer runs here as a side effect, and the empty source completes without
            // emitting anything.
            viewModel.transferTitles()
            return Observable.empty()
        }
    }
}
