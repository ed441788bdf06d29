/*
 * Checks the archive's underlying rules: paging in IssueDataSource against a scripted API,
 * equality of Filters, and the selection rules of the title filter view model. Before each test
 * the Rx io and main-thread schedulers are replaced with trampoline, so loads finish inside
 * loadNext and blockingFirst reads the settled state. After each test the schedulers are reset and
 * Koin is stopped. The title sheet reads its titles from TitleCache, which sheet fills before
 * making the view model.
 */
package se.synenia.media.reader.screens.archive

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import se.synenia.media.reader.archivefiltermanager.DisplayDate
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.issuemanager.query.IssueQuery
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApi
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.models.Filters
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterViewModel
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFiltersConfiguration
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.prenly.domain.model.Title
import unnamed.LoadResult

/**
 * The rules under the archive's jobs: paging (which page loads next, when the list ends), the
 * filter value that decides when the list is fetched again, and the title filter sheet's selection.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class ArchiveRulesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @Before
    fun loadPagesAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stop() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        stopKoin()
    }

    /** A listing with pages of two that answers each load with the next of [pages]. */
    private fun listing(vararg pages: List<String>?, offsets: MutableList<Int>): IssueDataSource {
        // Index of the next scripted page. Each load uses one entry, and a null entry makes that
        // load throw IOException.
        var n = 0
        val api = IssueDataApi { _, offset, _ ->
            offsets += offset
            // Every answer reports a total of 5.
            LoadResult(5, pages[n++] ?: throw java.io.IOException("down"))
        }
        // Page size 2: a full page holds two items, and a page with fewer ends the list.
        return IssueDataSource(api, IssueQuery(listOf(1), null, null), 2)
    }

    /**
     * Takes the first value pageStream gives, blocking until there is one.
     */
    private fun PagingDataSource<SearchSourceItem>.result() = pageStream.blockingFirst()

    @Test
    fun aFailedPageIsLoadedAgainBeforeTheNextAndAShortPageEndsTheList() {
        val two = listOf("issue a", "issue b")
        val offsets = mutableListOf<Int>()
        val source = listing(two, null, two, two.take(1), offsets = offsets)

        // Offset 0 loads a and b, offset 2 fails, offset 2 is tried again and loads a and b, then
        // offset 4 loads one item.
        source.loadNext()
        source.loadNext()
        assertTrue(source.result().isFailedLoadingLastPage)
        source.loadNext()
        assertFalse(source.result().isFinished)
        source.loadNext()

        // The failed offset 2 is asked for again before the source moves on to 4.
        assertEquals(listOf(0, 2, 2, 4), offsets)
        assertTrue(source.result().isFinished)
        // 2 + 2 + 1 = 5 items; the failed load adds none.
        assertEquals(5, source.result().items.size)
    }

    @Test
    fun sameTitleSelectionGivesEqualFilters() {
        // The archive fetches its list again only when the filters change; the title list is made
        // anew on every resume.
        fun titles() = TitleFilterList(true, listOf(TitleFilter(1, "Morning Post", true, true, true, TitleFilter.Type.TITLE)), false)
        val none = DisplayDate.NoValue()

        // Two separately built but equal title lists must give equal Filters.
        assertEquals(Filters("", titles(), none, none), Filters("", titles(), none, none))
    }

    private fun sheet(single: Boolean): TitleFilterViewModel {
        // Title 2 is not user-searchable, yet it can still be selected in the sheet, as the tests
        // below show.
        TitleCache.setTitles(listOf(Title(id = 1, name = "Morning Post", isUserSearchable = true),
            Title(id = 2, name = "Weekend Magazine", isUserSearchable = false)))
        return TitleFilterViewModel(RuntimeEnvironment.getApplication()).apply {
            // The second argument turns single selection on or off.
            setConfig(TitleFiltersConfiguration(false, single))
        }
    }

    private fun TitleFilterViewModel.selected() =
        titleFilter.blockingFirst().let { list -> list.titleFilters.filter { it.isSelected }.map { it.id } to list.isAllSelected }

    @Test
    fun pickingATitleWhileAllAreChosenKeepsOnlyThatTitle() {
        val sheet = sheet(single = false)
        // Id 0 is the all-titles entry, selected at the start.
        assertEquals(listOf(0) to true, sheet.selected())

        // Picking 2 while all are chosen drops "all" and keeps only 2. Picking 1 afterwards adds
        // it, giving 1 and 2.
        sheet.setFilterTitleState(2, true, false)
        sheet.setFilterTitleState(1, true, false)

        assertEquals(listOf(1, 2) to false, sheet.selected())
    }

    @Test
    fun inSingleSelectionPickingATitleDropsTheOther() {
        val sheet = sheet(single = true)

        // In single selection, picking 1 after 2 leaves only 1.
        sheet.setFilterTitleState(2, true, true)
        sheet.setFilterTitleState(1, true, true)

        assertEquals(listOf(1) to false, sheet.selected())
    }

    @Test
    fun appliedSelectionIsWhatTheSheetShowsNextTime() {
        val sheet = sheet(single = false)
        sheet.setFilterTitleState(2, true, false)
        // applyFilters stores the selection, and a new sheet made afterwards reads it back as its
        // starting state.
        sheet.applyFilters()

        assertEquals(listOf(2) to false, sheet(single = false).selected())
    }
}
