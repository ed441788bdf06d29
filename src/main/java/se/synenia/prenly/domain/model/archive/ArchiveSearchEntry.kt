/*
 * Domain form of an archive search hit and its nested parts. Every descriptive field may be null,
 * while hitBoxes is always a list, possibly empty.
 */
package se.synenia.prenly.domain.model.archive

import org.joda.time.LocalDate
import se.synenia.prenly.domain.model.Media

/**
 * One archive search hit; type is "article" or "replica", and the parts that do not apply to the
 * hit are null.
 */
data class ArchiveSearchEntry(
    val description: String?,
    val excerpt: String?,
    val headline: String?,
    val type: String?,
    val issue: SearchIssue?,
    val section: SearchSection?,
    val replica: SearchReplica?,
    val article: SearchArticle?,
    val title: SearchTitle?,
    val hitBoxes: List<ReplicaPageBox>,
    val media: Media?,
)

/**
 * publicationDate is a Joda LocalDate, with no time of day or zone.
 */
data class SearchIssue(val id: String?, val publicationDate: LocalDate?, val defaultView: String?)

data class SearchSection(val id: Int, val name: String?)

/**
 * Unlike the other parts, all three numbers here are non-null.
 */
data class SearchReplica(val spreadId: Int, val spreadNo: Int, val pageNo: Int)

/**
 * authors may be null, which differs from an empty list.
 */
data class SearchArticle(
    val id: Int,
    val articleVersionId: Int,
    val spreadNo: Int,
    val pageNo: Int,
    val authors: List<String>?,
)

data class SearchTitle(val id: Int, val name: String?)
