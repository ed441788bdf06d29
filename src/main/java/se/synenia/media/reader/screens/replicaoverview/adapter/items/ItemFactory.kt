package se.synenia.media.reader.screens.replicaoverview.adapter.items

import java.util.ArrayList

import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewViewModel.SelectedPage
import se.synenia.media.reader.screens.replicaoverview.state.SpreadWithIdentifierItem
import se.synenia.media.reader.utils.IssueTitleFinder
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.Title

object ItemFactory {
    @JvmStatic
    fun createDisplayObjectsForIssue(
        issue: Issue, selectedIssueIdentifier: IssueIdentifier,
        selectedPage: SelectedPage, showTitle: Boolean
    ): List<OverviewItem> {
        val spreadsWithIssueIdentifiers = collectSpreads(issue.identifier, issue)

        // The ID of the spread the user is currently at
        val selectedSpreadId = if (selectedPage is SelectedPage.Spread) selectedPage.spreadId else null

        // The overview items to display
        val overviewItems: MutableList<OverviewItem> = ArrayList()

        // Flag indicating if this is the first page listed
        var first = true
        for (spreads in spreadsWithIssueIdentifiers) {
            // Flag indicating whether this page or spread is selected
            var isSelected = false

            // Either this is the issue and spread the user is currently viewing,
            // or we're looking at page 1 and no page has been selected
            if (issue.identifier == selectedIssueIdentifier && selectedSpreadId != null && selectedSpreadId == spreads.spread.id || selectedSpreadId == null && first) {
                isSelected = true
            }

            // Create bookmark
            val bookmark: Bookmark = if (selectedIssueIdentifier == spreads.issue.identifier && spreads.issue.getParts().size >= 2) {
                // If this is the current issue and it has parts, we'll use the part as bookmark
                createBookmark(spreads.issue.identifier, spreads.spread.partName!!)
            } else {
                // Fallback to using titleName
                val title = IssueTitleFinder.getAndSaveTitleForIssue(issue)
                createBookmark(spreads.issue.identifier, getSafeTitleName(title))
            }

            // Add page
            if (first) {
                overviewItems.add(createFirstPage(spreads, isSelected, bookmark, showTitle))
                first = false
            } else {
                overviewItems.add(createSpread(spreads, isSelected, bookmark))
            }
        }

        return overviewItems
    }

    @JvmStatic
    fun createFirstPage(attachment: InsertIssue): OverviewItem {
        val title = TitleCache.getTitle(attachment.titleId)
        val bookmark = createBookmark(attachment.issueIdentifier, getSafeTitleName(title))

        // Attachment first pages use page number 1, spread id -1, are never selected, always show
        // the title and have an empty part name.
        return FirstPageItem(
            attachment.thumbnail,
            attachment.issueIdentifier,
            getSafeTitleName(title),
            1, bookmark, false, -1L, true, ""
        )
    }

    // Transforms the model object to a data object
    private fun collectSpreads(issueId: IssueIdentifier, issue: Issue): List<SpreadWithIdentifierItem> {
        // Sized to the spread count so the list is filled without resizing; every spread gets the
        // same issue identifier.
        val items: MutableList<SpreadWithIdentifierItem> = ArrayList(issue.replicaSpreads.size)
        for (spread in issue.replicaSpreads) {
            items.add(SpreadWithIdentifierItem(issueId, issue, spread))
        }
        return items
    }

    // Creates bookmark object, used to locate parts and issues
    private fun createBookmark(issueId: IssueIdentifier, name: String): Bookmark {
        return Bookmark(name, issueId)
    }

    // Transforms data object to display object
    private fun createSpread(item: SpreadWithIdentifierItem, isSelected: Boolean, bookmark: Bookmark): OverviewItem {
        val spread = item.spread
        val leftReplicaPage = spread.leftPage
        val rightReplicaPage = spread.rightPage
        return SpreadItem(
            spread.partName, spread.id, spread.firstPageNumber,
            spread.lastPageNumber, leftReplicaPage?.imageMedia, rightReplicaPage?.imageMedia,
            item.contextIssueIdentifier, bookmark, isSelected
        )
    }

    private fun createFirstPage(item: SpreadWithIdentifierItem, isSelected: Boolean, bookmark: Bookmark, showTitle: Boolean): OverviewItem {
        // A first page shows only its right-hand image, as a cover stands alone on the right side
        // of a spread.
        val replicaPage = item.spread.rightPageImageMedia
        return FirstPageItem(
            replicaPage,
            item.issue.identifier,
            getSafeTitleName(IssueTitleFinder.getAndSaveTitleForIssue(item.issue)),
            item.spread.firstPageNumber,
            bookmark, isSelected, item.spread.id, showTitle,
            item.spread.partName
        )
    }

    /**
     * Falls back to an empty string when the title or its name is null, so bookmarks and labels
     * always get a non-null name.
     */
    private fun getSafeTitleName(title: Title?): String {
        var name = ""
        if (title != null && title.name != null) {
            name = title.name!!
        }
        return name
    }
}
