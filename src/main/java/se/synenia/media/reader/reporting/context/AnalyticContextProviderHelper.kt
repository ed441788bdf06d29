/*
 * Builds context names for a page context and an issue, for article and replica current-page
 * analytics, so each issue gets its own separately tracked context from the provider.
 */
@file:JvmName("AnalyticContextProviderHelper")

package se.synenia.media.reader.reporting.context

import se.synenia.prenly.domain.model.IssueIdentifier

fun AnalyticContextProvider.getArticleCurrentPageContext(issueId: IssueIdentifier): AnalyticContext =
    get("article_current_page@${issueId}")

fun AnalyticContextProvider.getReplicaCurrentPageContext(issueId: IssueIdentifier): AnalyticContext =
    get("replica_current_page@${issueId}")
