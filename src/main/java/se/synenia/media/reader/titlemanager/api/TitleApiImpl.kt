/*
 * Implements TitleApi as a single Koin instance that hands each call to the injected Repository.
 * Favourite and transfer calls delegate directly; only the titles request adds a step, turning the
 * user's title selection into request parameters before the repository call.
 */
package se.synenia.media.reader.titlemanager.api

import io.reactivex.rxjava3.core.Observable
import org.koin.core.annotation.Single
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenly.domain.model.net.jsonrpc.TitlesRequestParams

@Single
internal class TitleApiImpl(
	private val repository: Repository,
) : TitleApi {
	override fun addFavoriteRequest(titleId: Int) = repository.addFavorites(titleId)

	override fun removeFavoriteRequest(titleId: Int) = repository.removeFavorites(titleId)

	override fun requestTitleTransferList() = repository.requestTitleTransferList()

	override fun requestTitlesObservable(
		titleSelection: UserTitleSelection,
	): Observable<DataResult<List<Title>>> {
		val paramBuilder = TitlesRequestParams.Builder()
		// Only a SelectedTitle sets a preferred title id; any other selection builds parameters
		// without one.
		if (titleSelection is UserTitleSelection.SelectedTitle) {
			paramBuilder.setPreferredTitleId(titleSelection.titleId)
		}
		return repository.requestTitles(paramBuilder.build())
	}

	override fun transferFavoriteTitles() = repository.transferFavorites()
}
