/*
 * Supplies ViewPager2 with one fragment per page of an issue. The page list is built once at
 * construction, with sections left out in REPLICA reading mode. Two lookups are built alongside
 * it: page id to position, and position to page id. Each createFragment first queues a background
 * download of the page's missing media, then builds a ReaderPageFragment for articles or a
 * SectionFragment for sections. It keeps the new fragment by position so getFragment can return
 * it.
 */
package se.synenia.media.reader.adapter

import android.util.SparseArray
import android.util.SparseIntArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.fragment.SectionFragment
import se.synenia.media.reader.job.DownloadArticleMediaJob
import se.synenia.media.reader.screens.articlereader.ReaderPageFragment
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.utils.IssueUtil
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.Page
import se.synenia.prenly.domain.model.PageInfo
import se.synenia.prenly.domain.model.ReadingMode

class ReaderPagerAdapter(activity: FragmentActivity, private val contextIssue: Issue?, private val issue: Issue): FragmentStateAdapter(
    activity
), FragmentPager {
    // Media ids already queued for download
    private val isDownloading = ArrayList<String>()
    /**
     * One entry per pager position, in issue order.
     */
    private val pages = ArrayList<PageInfo>()

    /**
     * Page id to position. It is read through getItemPositionByArticleId.
     */
    private val articlePositions = SparseIntArray()

    /**
     * Position to page id, filled in the same loop as articlePositions.
     */
    private val articleIds = ArrayList<Int>()
    /**
     * Last fragment created for each position; entries are overwritten but never removed.
     */
    private val fragments = SparseArray<BaseFragment>()

    private fun downloadMedia(page: Page) {
        val issueIdentifier = this.issue.identifier
        val medias = ArrayList<Media>()
        // Job identifier: the article id as text, or the section name, which is empty when the
        // name is null.
        val id = if (page.isArticle) {
            page.getArticle().id.toString()
        } else {
            page.getSection().name.orEmpty()
        }
        if (page.isArticle) {
            for (media in page.getArticle().getMedia()) {
                // A media id is skipped if it was queued earlier by this adapter or is already
                // stored for this issue. Ids are never removed, so each media is queued at most
                // once per adapter, even when it appears on several pages.
                if (!isDownloading.contains(media.id) && !StorageUtils.mediaExists(
                        issueIdentifier,
                        media.id
                    )
                ) {
                    isDownloading.add(media.id)
                    medias.add(media)
                }
            }
            // The predicate accepts every child, so media of all child articles is queued with the
            // parent's.
            for (article in page.getIssue().getChildArticles(
                page.getArticle().id
            ) { true }) {
                for (media in article.getMedia()) {
                    if (!isDownloading.contains(media.id) && !StorageUtils.mediaExists(
                            issueIdentifier,
                            media.id
                        )
                    ) {
                        isDownloading.add(media.id)
                        medias.add(media)
                    }
                }
            }
        } else {
            for (media in page.getSection().media) {
                if (!isDownloading.contains(media.id) && !StorageUtils.mediaExists(
                        issueIdentifier,
                        media.id
                    )
                ) {
                    isDownloading.add(media.id)
                    medias.add(media)
                }
            }
        }

        // The job runs on the background dispatcher by calling onRun directly. Its callbacks are
        // empty, so createFragment neither waits for the download nor reacts to it. A job is still
        // started when no media is new.
        Dispatch.async.bg {
            object : DownloadArticleMediaJob(issue.identifier, id, medias,
                false
            ) {
                override fun onDone() {
                }

                override fun onFailed(reason: Throwable) {
                }

                override fun onMediaFetched(pMedia: Media, pAlreadyPresent: Boolean) {
                }
            }.onRun()
        }
    }

    private fun initPages() {
        // Section pages are included for every reading mode except REPLICA.
        val includeSections = with(IssueUtil) { issue.getReadingMode() } != ReadingMode.REPLICA
        pages.clear()
        articlePositions.clear()
        val issuePages = this.issue.getPages(includeSections)
        if (!issuePages.isEmpty()) {
            pages.addAll(issuePages)
            var num = 0
            for (pageInfo in this.pages) {
                val page = pageInfo.page
                // Assumes every PageInfo carries a page. Example: page ids 12 and 15 give
                // articlePositions {12→0, 15→1} and articleIds [12, 15].
                articlePositions.put(page!!.id, num)
                articleIds.add(page.id)
                num++
            }
        }
    }

    override fun createFragment(num: Int): Fragment {
        val page = pages[num].page
        // Downloading here means media is fetched only for pages the pager actually creates.
        downloadMedia(page!!)
        val fragment: BaseFragment
        if (page.isArticle) {
            fragment = ReaderPageFragment.newInstance(
                this.contextIssue?.identifier,
                this.issue.identifier,
                page.article.id, num
            )
        } else {
            fragment = SectionFragment.newInstance(num)
        }
        fragments.put(num, fragment)
        return fragment
    }

    fun getArticleIdByItemPosition(num: Int): Int {
        // Returns -1 for out-of-range positions instead of throwing.
        return if (num < 0 || num >= articleIds.size) -1 else articleIds[num]
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    fun getItemPositionByArticleId(pArticleId: Int): Int {
        // indexOfKey is checked first because SparseIntArray returns 0 for a missing key, and 0 is
        // a valid position.
        return if (articlePositions.indexOfKey(pArticleId) < 0) -1 else articlePositions[pArticleId]
    }

    fun getPage(num: Int): PageInfo? {
        return if (num < 0 || num >= pages.size) null else pages[num]
    }

    fun isItemUsingHtml(num: Int): Boolean {
        val page = getPage(num)?.page
        // True only for section pages; false for articles and out-of-range positions.
        return page != null && page.isSection
    }

    override fun getFragment(num: Int): BaseFragment? {
        return fragments[num]
    }

    /**
     * Placed after all property initializers, so pages, articlePositions and articleIds exist
     * before initPages fills them.
     */
    init {
        initPages()
    }
}
