/*
 * Describes one-off actions the title page asks its UI to perform, such as navigation, login and
 * purchase or subscription prompts. Because the interface is sealed, a when over it can cover
 * every case without an else. Login holds a retry callback as a Runnable, and the purchase dialog
 * holds one as a Kotlin function.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Media

sealed interface TitlePageSideEffect {
    data class Login(val retryCallback: Runnable) : TitlePageSideEffect
    object ClosePageEffect : TitlePageSideEffect
    data class OpenIssueEffect(
        val contextIssueIdentifier: IssueIdentifier,
        val issue: Issue,
        val partId: Int,
        val articleId: Int,
        val pageNr: Int
    ) : TitlePageSideEffect

    data class DisplayPurchaseDialog(
        val issueIdentifier: IssueIdentifier,
        val thumbnail: Media?,
        val name: String,
        val retryCallback: () -> Unit,
    ) : TitlePageSideEffect

    object OpenMyContentPageEffect : TitlePageSideEffect
    object DisplaySubscriptionDialog : TitlePageSideEffect
}
