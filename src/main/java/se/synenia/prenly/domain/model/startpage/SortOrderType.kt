/*
 * Renaming a constant leaves value, and so the string sent, unchanged.
 */
package se.synenia.prenly.domain.model.startpage

/**
 * Order of the episodes in the podcast component; value is the sort_order sent in the params.
 */
enum class SortOrderType(val value: String) {
    PUBLISH_DATE_DESC("newest"),
    PUBLISH_DATE_ASC("oldest"),
}
