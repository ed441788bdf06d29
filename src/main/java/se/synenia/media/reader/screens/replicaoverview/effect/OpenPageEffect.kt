/*
 * A one-off request to open one page, named by issue, spread id and page number, exposed to Java
 * as plain fields.
 */
package se.synenia.media.reader.screens.replicaoverview.effect

import se.synenia.prenly.domain.model.IssueIdentifier

data class OpenPageEffect(
    @JvmField val issueIdentifier: IssueIdentifier,
    @JvmField val spreadId: Long,
    @JvmField val pageNumber: Int,
)
