/*
 * Turns an article's schema-validated document into an ordered list of display fragments, then
 * uses that list for titles, word counts and lookups. getFragments first reads the injected
 * storage by article id; when nothing or an empty list is stored, it runs generateFragments and
 * stores the result. generateFragments calls validate to get depth-tagged nodes and hands each
 * node to the first factory in a fixed order whose accept matches. Containers are remembered by
 * depth, so deeper nodes go into the nearest container above them rather than the top-level list.
 * Fragments of child articles of type "part" are appended last, each wrapped in a FragmentBox.
 */
package se.synenia.media.reader.utils

import android.content.Context
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.synenia.media.reader.model.articlereader.DocumentFragment
import se.synenia.media.reader.model.articlereader.FragmentAudioControl
import se.synenia.media.reader.model.articlereader.FragmentBox
import se.synenia.media.reader.model.articlereader.FragmentContainer
import se.synenia.media.reader.model.articlereader.FragmentImageContainer
import se.synenia.media.reader.model.articlereader.FragmentImageReference
import se.synenia.media.reader.model.articlereader.FragmentMediaContainer
import se.synenia.media.reader.model.articlereader.FragmentReference
import se.synenia.media.reader.model.articlereader.FragmentText
import se.synenia.media.reader.model.articlereader.FragmentVideoContainer
import se.synenia.media.reader.model.articlereader.FragmentVideoReference
import se.synenia.media.reader.model.articlereader.ParagraphType
import se.synenia.media.reader.model.articlereader.Presentation
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import timber.log.Timber
import se.synenia.prenly.domain.serialization.AnyValueSerializer
import unnamed.SchemaValidationException
import unnamed.SchemaValidator
import unnamed.ValidatedNode
import unnamed.ValidationResult

object ArticleUtil : KoinComponent {
    /**
     * Keyed by article id; getFragments writes each generated list here and reads it back on later
     * calls.
     */
    private val articleFragmentStorage: ArticleFragmentStorage by inject()

    /**
     * Returns false when there is no enclosing container or addFragment refuses the fragment; in
     * both cases the caller puts the fragment in the top-level list instead.
     */
    private fun addToContainer(container: FragmentContainer?, fragment: DocumentFragment): Boolean {
        if (container != null) {
            return container.addFragment(fragment)
        }
        return false
    }

    /**
     * Drops every container registered at depth pos or deeper, so a finished branch can no longer
     * receive fragments. Example: containers at depths 1 and 3 with pos 2 leave only the one at
     * depth 1.
     */
    private fun cleanupContainers(containers: MutableMap<Int, FragmentContainer>, pos: Int) {
        containers.keys.filter { currentPos ->
            currentPos >= pos
        }.forEach { pos2 ->
            containers.remove(pos2)
        }
    }

    /**
     * Returns null for a null or empty string, and when decoding throws IllegalArgumentException,
     * which is logged; validate treats that null as no schema.
     */
    private fun deserializedMap(schemaJson: String?): Map<String, Any?>? {
        if (schemaJson.isNullOrEmpty()) {
            return null
        }
        var result: Map<String, Any?>? = null
        try {
            result = Json.defaultJson.decodeFromString(MapSerializer(String.serializer(), AnyValueSerializer), schemaJson)
        } catch (ex: IllegalArgumentException) {
            Timber.e(ex)
        }
        return result
    }

    /**
     * Returns an empty list when validate gives null; for a result that is not valid, no nodes are
     * read, but "part" child articles are still appended.
     */
    private fun Article.generateFragments(issue: Issue): List<DocumentFragment> {
        val validationResult: ValidationResult = validate()
            ?: return emptyList<DocumentFragment>()
        val containers = HashMap<Int, FragmentContainer>()
        var needsAudioControls: Boolean = hasAudio()
        val fragments = ArrayList<DocumentFragment>()
        var pos = 0
        var containingFragment: FragmentContainer? = null
        for (content: ValidatedNode in (if (validationResult.valid) validationResult.nodes else null) ?: emptyList<ValidatedNode>()) {
            val currentPos: Int = content.depth
            // The enclosing container is looked up again only when the depth changes; siblings at
            // the same depth reuse it. Example: depths 0 (container), 1, 1, 0: both depth-1 nodes
            // find the container, and on returning to 0 the lookup finds nothing and cleanup
            // removes it.
            if (currentPos != pos) {
                containingFragment = getContainingFragment(containers, currentPos)
                cleanupContainers(containers, currentPos)
            }
            val contentData = content.value
            // Nodes whose value is not a map produce nothing, but still update pos below.
            if (contentData is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val parsedContentData: Map<String, Any> = contentData as Map<String, Any>
                val path: String = content.path
                val contentFragmentType: String = tryGet(parsedContentData, "fragment", "")
                val contentNodeName: String = tryGet(parsedContentData, "type", "")
                // The text comes from the nested "data" map; a missing key at either level yields
                // "".
                val contentNodeText: String = tryGet(tryGet(parsedContentData, "data", HashMap<String, Any>()), "text", "")
                // Only nodes whose path begins with their fragment kind are used; an empty kind
                // matches any path, but then no factory in the when below accepts it.
                if (path.startsWith(contentFragmentType)) {
                    // Factories are tried in this order and the first accept wins; the index
                    // passed is the top-level count so far, even when the fragment ends up inside
                    // a container.
                    val fragment: DocumentFragment? = when {
                        TextFragmentFactory.accept(contentFragmentType, contentNodeName, contentNodeText) -> TextFragmentFactory.create(contentNodeName, contentNodeText, parsedContentData, issue, this, fragments.size)
                        ParagraphFragmentFactory.accept(contentFragmentType, contentNodeName, contentNodeText) -> ParagraphFragmentFactory.create(contentNodeName, contentNodeText, parsedContentData, issue, this, fragments.size)
                        ContainerFragmentFactory.accept(contentFragmentType, contentNodeName, contentNodeText) -> {
                            val container: FragmentContainer? = ContainerFragmentFactory.create(contentNodeName, contentNodeText, parsedContentData, issue, this, fragments.size)
                            if (container != null) {
                                // The container is registered at its own depth so deeper nodes
                                // find it via getContainingFragment; the container itself is still
                                // added below, to its own parent or the top-level list.
                                containers[currentPos] = container
                            }
                            container
                        }
                        ReferenceFragmentFactory.accept(contentFragmentType, contentNodeName, contentNodeText) -> ReferenceFragmentFactory.create(contentNodeName, contentNodeText, parsedContentData, issue, this, fragments.size)
                        else -> null
                    }
                    if (fragment != null) {
                        val success: Boolean = addToContainer(containingFragment, fragment)
                        if (!success) {
                            // A single audio control goes in front of the first top-level fragment outside a media container.
                            if (needsAudioControls && AudioFragmentFactory.accept(contentFragmentType, contentNodeName, contentNodeText, fragment)) {
                                // With n fragments already listed, the audio control takes index n
                                // and the following fragment is renumbered to n + 1; clearing the
                                // flag keeps it to one control per article.
                                fragments.add(AudioFragmentFactory.create(contentNodeName, contentNodeText, parsedContentData, issue, this, fragments.size))
                                fragment.setOriginalParagraphIndex(fragments.size)
                                fragment.setParagraphIndex(fragments.size)
                                needsAudioControls = false
                            }
                            fragments.add(fragment)
                        }
                    }
                }
            }
            pos = currentPos
        }
        // Each "part" child, ordered by id, is fetched through getFragments, so its list is also
        // stored under the child's id.
        issue.getChildArticles(id) { "part" == it.type }.sortedBy { it.id }.forEach { childArticle ->
            val childFragments = childArticle.getFragments(issue)
            val childIndices = childFragments.indices
            childFragments.forEachIndexed { fragmentPos, fragment ->
                if (fragment.isReadable) {
                    fragment.setOriginalParagraphIndex(fragments.size)
                    fragment.setParagraphIndex(fragments.size)
                }
                // A child with 3 fragments marks position 0 FirstInColumn and position 2
                // LastInColumn; a single fragment gets both flags.
                val flags = buildSet<FragmentBox.Flag> {
                    if (fragmentPos == 0) {
                        add(FragmentBox.Flag.FirstInColumn)
                    }
                    if (fragmentPos == childIndices.last) {
                        add(FragmentBox.Flag.LastInColumn)
                    }
                }
                fragments.add(FragmentBox(fragment, flags))
            }
        }
        return fragments
    }

    /**
     * Walks from depth pos - 1 down to 0 and returns the deepest registered container; for pos 0
     * the range is empty and the result is null.
     */
    private fun getContainingFragment(containers: Map<Int, FragmentContainer>, pos: Int): FragmentContainer? {
        for (i in pos - 1 downTo 0) {
            val container: FragmentContainer? = containers[i]
            if (container != null) {
                return container
            }
        }
        return null
    }

    // Returns the default value when the key is missing or the lookup fails.
    private fun <T> tryGet(
        contents: Map<String, Any>,
        key: String,
        defaultValue: T,
    ): T {
        val rawValue: Any? = try {
            contents[key]
        } catch (ex: NullPointerException) {
            null
        }
        // The cast is unchecked, so a value of another type is returned as is and only fails where
        // the caller uses it as T.
        @Suppress("UNCHECKED_CAST")
        return when (rawValue) {
            null -> defaultValue
            else -> rawValue as T
        }
    }

    /**
     * Falls back from a non-blank article name to the first fragment with non-empty concatenated
     * text, newlines turned into spaces, and finally to ""; the fallback may trigger fragment
     * generation.
     */
    fun determineArticleTitle(context: Context?, issue: Issue, article: Article): String {
        article.name?.takeIf { it.isNotBlank() }?.let { articleName ->
            return articleName
        }
        article.getFragments(issue).forEach { fragment ->
            val strippedText: String = fragment.getConcatenatedText(context).toString()
            if (strippedText.isNotEmpty()) {
                return strippedText.replace("\n", " ")
            }
        }
        return ""
    }

    /**
     * Throws IndexOutOfBoundsException when pos is outside the fragment list.
     */
    @Synchronized
    fun Article.getFragment(issue: Issue, pos: Int): DocumentFragment =
        getFragments(issue).get(pos)

    /**
     * An empty stored list counts as missing, so an article that yields no fragments is
     * regenerated on every call; callers receive a new list, not the stored one.
     */
    fun Article.getFragments(issue: Issue): List<DocumentFragment> {
        var fragments: List<DocumentFragment>? = articleFragmentStorage.get(id)
        if (fragments.isNullOrEmpty()) {
            fragments = generateFragments(issue)
            articleFragmentStorage.set(id, fragments)
        }
        return fragments.toList()
    }

    @Synchronized
    fun Article.getFragmentsWithChildArticles(issue: Issue): List<DocumentFragment> {
        val fragments: ArrayList<DocumentFragment> = ArrayList(getFragments(issue))
        val articleId: Int = id
        for (childArticle: Article in issue.getChildArticles(articleId, Article::isShortArticle)) {
            fragments.addAll(childArticle.getFragments(issue))
        }
        return fragments
    }

    /**
     * Counts a word at each switch from whitespace to non-whitespace, starting fresh for every
     * text view; "  a bc\nd" gives 3. The one-element array acts as a counter the nested lambdas
     * can change.
     */
    fun Article.getWordCount(context: Context, issue: Issue): Int {
        val counts = intArrayOf(0)
        getFragments(issue).forEach { fragment ->
            fragment.forEachTextView(context) { _, spanned, _, _ ->
                val text = spanned.toString()
                var isInWhitespace = true
                text.forEach { char ->
                    val isWhitespace = char.isWhitespace()
                    if (isInWhitespace && !isWhitespace) {
                        counts[0]++
                    }
                    isInWhitespace = isWhitespace
                }
            }
        }
        return counts[0]
    }

    /**
     * Only checks the storage; it never generates fragments.
     */
    @Synchronized
    fun Article.hasFragments(): Boolean {
        return articleFragmentStorage.contains(id)
    }

    /**
     * Returns null when the article has no document, the schema file cannot be read or decoded, or
     * the validator throws; the result starts with empty node and error lists and valid set to
     * false, and is handed to the validator along with the document.
     */
    fun Article.validate(): ValidationResult? {
        val schemaName = document ?: return null
        val schemaPath: String = documentSchema
        val schemaPathURI: String = StorageUtils.getSchemaPath(schemaPath)
        val schemaJson: String? = FileUtility.fileGetContents(schemaPathURI)
        val schema: Map<String, Any?> = deserializedMap(schemaJson) ?: return null
        val result: ValidationResult = ValidationResult()
        result.nodes = ArrayList()
        result.errors = ArrayList()
        result.valid = false
        val validator: SchemaValidator = SchemaValidator(schema, result)
        try {
            validator.validate(schemaName)
        } catch (ex: SchemaValidationException) {
            Timber.e(ex, "Document validation failed")
            return null
        }

        return result
    }

    /**
     * accept decides from the node's fragment kind, type name and text whether this factory
     * applies; create builds the fragment or returns null. Only AudioFragmentFactory looks at
     * currentFragment.
     */
    interface FragmentFactory {
        fun accept(
            fragment: String,
            type: String,
            text: String,
            currentFragment: DocumentFragment? = null
        ): Boolean

        fun create(
            type: String,
            text: String,
            data: Map<String, Any>,
            issue: Issue,
            article: Article,
            index: Int,
        ): DocumentFragment?
    }

    /**
     * Requires kind "text" with non-empty text; any exception from the constructor is logged and
     * gives null.
     */
    object TextFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?): Boolean =
            fragment == "text" && text.isNotEmpty()

        override fun create(type: String, text: String, data: Map<String, Any>, issue: Issue, article: Article, index: Int): DocumentFragment? =
            try {
                FragmentText(type, text, index)
            } catch (ex: Exception) {
                Timber.e(ex)
                null
            }
    }

    /**
     * Maps the type name to a ParagraphType and uses its fragment factory; null when that type has
     * none or when anything throws, which is logged.
     */
    object ParagraphFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?): Boolean =
            (fragment == "paragraph" && text.isNotEmpty())

        override fun create(type: String, text: String, data: Map<String, Any>, issue: Issue, article: Article, index: Int): DocumentFragment? =
            try {
                val paragraphType: ParagraphType = ParagraphType.fromName(type)
                paragraphType.fragmentFactory?.create(text, index, null)
            } catch (ex: Exception) {
                Timber.e(ex)
                null
            }
    }

    /**
     * Accepts any "container" node, but create returns null for types other than image, media and
     * video, so generateFragments adds nothing for those. Containers are built with index 0, not
     * the index passed in.
     */
    object ContainerFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?): Boolean =
            fragment == "container"

        override fun create(type: String, text: String, data: Map<String, Any>, issue: Issue, article: Article, index: Int): FragmentContainer? =
            when (type) {
                "image" -> FragmentImageContainer(issue, article, 0)
                "media" -> {
                    // Missing "meta" or "presentation" maps fall back to empty maps, so
                    // Presentation.fromString then receives null for display.
                    val meta = tryGet(data, "meta", HashMap<String, Any>())
                    val presentation = tryGet(meta, "presentation", HashMap<String, Any>())
                    FragmentMediaContainer(issue, article, 0, Presentation.fromString(presentation["display"] as String?))
                }
                "video" -> FragmentVideoContainer(issue, article, 0)
                else -> null
            }
    }

    object ReferenceFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?): Boolean =
            fragment == "reference"

        override fun create(type: String, text: String, data: Map<String, Any>, issue: Issue, article: Article, index: Int): FragmentReference? {
            // The reference string is read from the node's "data" map and is null when absent.
            val reference: String? = tryGet(data, "data", HashMap<String, Any>())["reference"] as String?
            return when (type) {
                "image" -> FragmentImageReference(issue, article, reference, 0)
                "video" -> FragmentVideoReference(issue, article, reference, 0)
                else -> null
            }
        }
    }

    /**
     * Ignores kind, type and text: any fragment that is not a FragmentMediaContainer may be
     * preceded by the audio control, and create ignores everything but issue and article.
     */
    object AudioFragmentFactory : FragmentFactory {
        override fun accept(fragment: String, type: String, text: String, currentFragment: DocumentFragment?): Boolean =
            currentFragment !is FragmentMediaContainer

        override fun create(type: String, text: String, data: Map<String, Any>, issue: Issue, article: Article, index: Int): FragmentAudioControl =
            FragmentAudioControl(issue, article)
    }
}
