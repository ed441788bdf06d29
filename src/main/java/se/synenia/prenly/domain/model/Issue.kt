/*
 * Issue holds one publication issue decoded from JSON: its metadata, HTML sections, replica
 * spreads and article info, plus transient state that is filled in after decoding. Articles are
 * added through putArticles, which indexes them by id and groups them under their parent id.
 * createPages then builds the ordered page list that getPages, getArticlePages,
 * getSectionFirstPageInfo and getPageByPosition index into, so those lookups see no pages until
 * createPages has run. Replica lookups scan spreads, their pages and each page's boxes in list
 * order. The inserted-issue list and the parts are read and replaced through synchronized methods.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

@Serializable
data class  Issue(
    @SerialName("title_id") private var _titleId: Int? = -1,

    @Transient private var title: Title? = null,

    @SerialName("uid") private val uid: String? = null,
    @SerialName("id") private val _oldId: Int? = 0,

    @SerialName("last_modified")
    @Serializable(with = DateTimeSerializer::class) val lastModified: DateTime? = null,
    @SerialName("publication_date")
    @Serializable(with = LocalDateSerializer::class) val publicationDate: LocalDate? = null,

    @SerialName("template") val templateName: String? = null,
    @SerialName("default_view") val defaultView: String? = null,
    @SerialName("is_shareable") val isShareable: Boolean = true,
    @SerialName("name") val name: String? = null,
    @SerialName("slug") val slug: String? = null,

    @SerialName("thumbnail") @get:Synchronized val thumbnail: Media? = null,
    @SerialName("parts") private val _parts: List<IssuePart>? = null,
    @SerialName("insert_issues") private val _insertIssues: List<InsertIssue>? = null,

    @Transient private val _insertedIssues: MutableList<Issue> = mutableListOf(),
    @Transient private var size: Long = 0L,

    @SerialName("articles") val articlesInfo: List<ArticleInfo> = emptyList(),
    @Transient private val articleMap: MutableMap<Int, Article> = HashMap(),
    @Transient private val _articleChildrenMap: MutableMap<Int, MutableList<Article>> = HashMap(),

    @SerialName("sections") private val _sections: MutableList<Section>? = mutableListOf(),
    @SerialName("replica_spreads") private val _replicaSpreads: List<ReplicaSpread>? = emptyList(),

    @SerialName("relative_path") val relativePath: String? = null,

    @Transient private val pages: MutableList<Page> = mutableListOf(),
    @Transient private val templateInfoList: MutableList<TemplateInfo> = mutableListOf()
) : Comparable<Issue>, java.io.Serializable {

    // A null title id reads as 0, while a JSON issue without "title_id" keeps the default of -1.
    var titleId: Int
        get() = _titleId ?: 0
        set(value) { _titleId = value }

    val id: String?
        get() {
            // The numeric id is used only when uid is null and the id is nonzero: uid null with id
            // 42 gives "42", and uid null with id 0 gives null.
            if (uid == null && oldId != 0) {
                return oldId.toString()
            }
            return uid
        }

    val identifier: IssueIdentifier
        get() = IssueIdentifier(titleId, id)

    private val oldId: Int
        get() = _oldId ?: 0

    // Takes the union of non-empty template names from the articles put so far, from every section
    // and from the issue itself. A name used in several places appears once.
    val allTemplateNames: Set<String>
        get() {
            val allTemplateNames: MutableSet<String> = HashSet()
            for (article in articleMap.values) {
                val templateName = article.templateName
                if (!templateName.isNullOrEmpty()) {
                    allTemplateNames.add(templateName)
                }
            }

            for (section in sections) {
                val sectionTemplateName = section.templateName
                if (!sectionTemplateName.isNullOrEmpty()) {
                    allTemplateNames.add(section.templateName!!)
                }
            }
            if (!this.templateName.isNullOrEmpty()) {
                allTemplateNames.add(this.templateName)
            }

            return allTemplateNames
        }

    val articleChildrenMap: Map<Int, List<Article>>
        get () = _articleChildrenMap

    val articles: Collection<Article>
        get() = articleMap.values

    val pageCount: Int
        get() = pages.size

    // Adds up each spread's page count, so spreads with 1, 2 and 2 pages give 5.
    val replicaPageCount: Int
        get() {
            var count = 0
            for (replicaSpread in replicaSpreads) {
                count += replicaSpread.getPageCount()
            }
            return count
        }

    val replicaSpreadCount: Int
        get() = replicaSpreads.size

    val replicaSpreads: List<ReplicaSpread>
        get() = _replicaSpreads ?: emptyList()

    val sections: List<Section>
        get() = _sections ?: emptyList()

    @Synchronized
    fun getInsertIssues(): List<InsertIssue> {
        return _insertIssues ?: emptyList()
    }

    @Synchronized
    fun getInsertedIssues(): List<Issue> {
        // Returns a copy, so callers can iterate it while setInsertedIssues replaces the contents
        // under the same lock.
        return ArrayList(_insertedIssues)
    }

    @Synchronized
    fun setInsertedIssues(issues: List<Issue>) {
        _insertedIssues.clear()
        _insertedIssues.addAll(issues)
    }

    fun hasHtml(): Boolean {
        return sections.isNotEmpty()
    }

    fun hasReplica(): Boolean {
        return replicaSpreads.isNotEmpty()
    }

    val isHtmlDefaultView: Boolean
        get() = ReadingMode.HTML.toString() == defaultView

    val isReplicaDefaultView: Boolean
        get() = ReadingMode.REPLICA.toString() == defaultView

    @Synchronized
    fun getParts(): List<IssuePart> {
        // Hands out a copy of the parts list, or an empty list when the JSON had none.
        return _parts?.let { ArrayList(it) } ?: return emptyList()
    }

    // Property initializers and init blocks run in declaration order, so this runs before
    // replicaPages is set. It also runs again for every copy() of the data class. Afterwards the
    // list holds new Section instances, not the ones passed to the constructor.
    init {
        // Sections keep a reference back to the issue they belong to
        _sections?.let {
            it.forEachIndexed { index, section ->
                it[index] = section.copy(issue = this)
            }
        }
    }

    // Computed once at construction from the spreads present then.
    private val replicaPages: List<ReplicaPage> = replicaSpreads.flatMap { it.pages }

    // A null or empty argument leaves the list empty.
    fun setTemplateInfoList(pTemplateInfoList: List<TemplateInfo>?) {
        templateInfoList.clear()
        if (!pTemplateInfoList.isNullOrEmpty()) {
            templateInfoList.addAll(pTemplateInfoList)
        }
    }

    // The first entry whose name equals the argument wins. When nothing matches, the result is an
    // empty string.
    fun getTemplateChecksum(pTemplateName: String?): String {
        return templateInfoList.firstOrNull { it.name == pTemplateName }?.checksum ?: ""
    }

    // Clears and rebuilds pages. The article path is taken when the default view is not HTML and
    // either there are no sections or there are replica spreads. It adds one page per navigatable
    // ArticleInfo in articlesInfo order. Otherwise each section contributes a section page, if it
    // has a template, followed by one page per article id. Example: default view REPLICA, two
    // sections and no spreads gives false || false, so the section path runs.
    fun createPages() {
        pages.clear()

        val sectionsEmpty = sections.isEmpty()
        val replicaSpreadsEmpty = replicaSpreads.isEmpty()
        if (!isHtmlDefaultView && (sectionsEmpty || !replicaSpreadsEmpty)) {
            val articleAndSectionId: MutableMap<Int, Section> = HashMap()
            for (section in sections) {
                for (articleId in section.articleIds) {
                    // When several sections list the same article, the last section in the list
                    // wins.
                    articleAndSectionId[articleId.toInt()] = section
                }
            }
            for (articleInfo in articlesInfo) {
                if (articleInfo.isNavigatable) {
                    // The article is null here if it was never passed to putArticles before this
                    // call.
                    pages.add(Page(this, articleAndSectionId[articleInfo.id], articleMap[articleInfo.id]))
                }
            }
        } else {
            // Create pages from sections
            for (section in sections) {
                if (section.templateName != null) {
                    pages.add(Page(this, section))
                }
                for (articleId in section.articleIds) {
                    pages.add(Page(this, section, getArticle(articleId.toInt())))
                }
            }
        }
    }

    fun getArticle(pArticleId: Int) =  articleMap[pArticleId]

    fun  getArticleInfo(pArticleId: Int): ArticleInfo? = articlesInfo.find { it.id == pArticleId }

    // Formats as zero-padded year-month-day. It throws when publicationDate is null.
    val path: String
        get() = publicationDate!!.toString(DateTimeFormat.forPattern("yyyy-MM-dd"))

    // Page number of the first page of the spread with the given id
    fun getReplicaPageNumberBySpreadId(spreadId: Long): Int {
        val spread = getReplicaSpreadById(spreadId)
        // Returns 0 when no spread has that id or the spread has no page at position 0.
        return spread?.getPageByPosition(0)?.pageNumber ?: 0
    }

    // Returns the first page, in spread, page and box order, that has a box for the article, or 0
    // when none does.
    fun getReplicaPageNumberByArticleId(articleId: Int): Int {
        for (spread in replicaSpreads) {
            for (page in spread.pages) {
                for (box in page.boxes) {
                    if (articleId == box.articleId) {
                        return page.pageNumber
                    }
                }
            }
        }
        return 0
    }

    // Each matching page is listed once, even if it has several boxes for the article, in spread
    // order.
    fun getReplicaPageNumbersByArticleId(articleId: Int): List<Int> {
        return replicaSpreads.flatMap { it.pages }.filter { replicaPage ->
            val boxes = replicaPage.boxes
            boxes.any { box -> box.articleId == articleId }
        }
            .map { it.pageNumber }
    }

    fun getReplicaSpreadById(spreadId: Long): ReplicaSpread? {
        return replicaSpreads.find { it.id == spreadId }
    }

    // Returns -1 when no box on any page refers to the article.
    fun getReplicaSpreadIdByArticleId(articleId: Int): Long {
        for (spread in replicaSpreads) {
            for (page in spread.pages) {
                for (box in page.boxes) {
                    if (articleId == box.articleId) {
                        return spread.id
                    }
                }
            }
        }
        return -1L
    }

    fun getReplicaSpreadByPage(page: ReplicaPage?): ReplicaSpread? {
        return page?.let { getReplicaSpreadByPageNumber(page.pageNumber) }
    }

    // A spread matches only if both its part id and one of its page numbers match. The first such
    // spread wins, and null means none did.
    fun getReplicaSpreadIdByPartIdAndPageNumber(partId: Int, pageNumber: Int): Long? {
        val spread = replicaSpreads.find { spread ->
            spread.partId == partId && spread.pages.any { page ->
                page.pageNumber == pageNumber
            }
        }

        return spread?.id
    }

    fun getSections(article: Article?) : List<Section> {
        if (article == null) {
            return listOf()
        }
        // Maps each page from getArticlePages to its section, so a section appears once per page
        // that matched and can repeat.
        return getArticlePages(article.id).map { it.page.getSection() }
    }

    fun getReplicaSpreadByPageNumber(pageNumber: Int): ReplicaSpread? {
        return replicaSpreads.find { replicaSpread: ReplicaSpread -> replicaSpread.containsPageNumber(pageNumber) }
    }

    // The index stored in each PageInfo is the position in pages, the same position
    // getPageByPosition accepts. Only article pages are kept, plus section pages when
    // includeSections is true.
    fun getPages(includeSections: Boolean): List<PageInfo> {
        val pageInfoList: MutableList<PageInfo> = ArrayList()

        pages.forEachIndexed { index, page ->
            val pageInfo = if (page.getArticle() != null || (includeSections && page.isSection())) {
                PageInfo(page, index)
            } else {
                null
            }

            if (pageInfo != null) {
                pageInfoList.add(pageInfo)
            }
        }

        return pageInfoList
    }

    fun getArticlePages(pArticleId: Int): List<PageInfo> {
        val pageInfoList = mutableListOf<PageInfo>()

        pages.forEachIndexed { index, page ->
            val pageInfo = if ((page.getArticle()?.id == pArticleId) || (page.getSection()
                    .sectionPageArticleIds.contains(pArticleId))
                ) {
                PageInfo(page, index)
            } else {
                null
            }

            if (pageInfo != null) {
                pageInfoList.add(pageInfo)
            }
        }
        return pageInfoList
    }

    fun getSectionFirstPageInfo(pSection: Section): PageInfo? {
        var result: PageInfo? = null
        for ((index, page) in pages.withIndex()) {
            // Compares by identity, so pSection must be an instance taken from sections, which the
            // pages were built from. A copy never matches.
            if (page.getSection() === pSection){
                result = PageInfo(page, index)
                break
            }
        }
        return result
    }

    fun getPageByPosition(pPageReadingPosition: Int): Page? {
        // Positions outside 0 until pages.size log a warning and give null.
        if (pages.size > pPageReadingPosition && pPageReadingPosition >= 0 ) {
            return pages[pPageReadingPosition]
        }
        Timber.w("No page at position %d", pPageReadingPosition)
        return null
    }

    fun getSection(pSectionId: Int): Section? {
        return sections.find { section -> section.id == pSectionId }
    }

    fun getSectionIndex(pSectionId: Int): Int {
        // Returns the index within sections, or -1 when no section has the id.
        for ((index, section) in sections.toTypedArray().withIndex() ) {
            if (section.id == pSectionId) {
                return index
            }
        }
        return -1
    }

    fun getChildArticles(parentArticleId: Int, filter: ArticleFilter): List<Article> {
        // A parent with no recorded children gives an empty list.
        return articleChildrenMap[parentArticleId].orEmpty().filter { filter.accept(it) }
    }

    fun getSectionsByArticleId(articleId: Int): List<Section> {
        return sections.filter { section -> section.articleIds.contains(articleId) }
    }

    fun getIssuePartById(partId: Int): IssuePart? {
        return getParts().find { part -> part.getPartId() == partId }
    }

    fun putArticle(pArticle: Article) {
        putArticles(listOf(pArticle))
    }

    // Putting an article id again replaces it in articleMap. It still adds its media count to size
    // again and appends it to its parent's child list a second time.
    fun putArticles(pArticles: List<Article>) {
        for (article in pArticles) {
            articleMap[article.id] = article
            size += article.getMedia().size.toLong()
            // Only a parent id above zero counts as having a parent, so 0 and negative values are
            // not grouped.
            if (article.parentArticleId > 0) {
                val parentId = article.parentArticleId
                var children = _articleChildrenMap[parentId]

                if (children == null) {
                    children = ArrayList()
                    _articleChildrenMap[parentId] = children
                }

                children.add(article)
            }
        }
    }

    fun setTitle(title: Title?) {
        this.title = title
    }

    override fun compareTo(other: Issue): Int {
        // Orders issues by publication date ascending. This issue's date must be non-null.
        return publicationDate!!.compareTo(other.publicationDate)
    }
}
