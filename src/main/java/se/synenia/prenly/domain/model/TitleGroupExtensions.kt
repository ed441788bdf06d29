/*
 * Resolves a group's title ids to Title objects, optionally keeping only one title type.
 */
package se.synenia.prenly.domain.model

private fun TitleGroup.filterAndSortTitles(rawTitles: Collection<Title>): List<Title> {
    // Keeps the order of titleIds. Ids with no matching title are dropped, and a duplicate id
    // yields its title twice.
    return titleIds.mapNotNull { titleId -> rawTitles.find { it.id == titleId } }
}

@JvmOverloads
fun TitleGroup.getTitles(
    titles: Collection<Title>,
    titleType: TitleGroup.TitleType = TitleGroup.TitleType.all
): List<Title> {
    val titles = filterAndSortTitles(titles)
    return when (titleType) {
        TitleGroup.TitleType.main -> titles.filter { it.type == "standard" }
        TitleGroup.TitleType.insert -> titles.filter { it.type == "insert" }
        else -> titles
    }
}
