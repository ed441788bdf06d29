/*
 * Builds every on-disk path for issues, media, templates, schemas and start pages from the app's
 * files dir, and reads and writes the small JSON files kept there. Paths are recomputed from
 * SyneniaReaderApplication.context on each call, so the context must be set first. Issue, article
 * and meta files are decoded with Json.defaultJson. readFile and writeFile apply the shared rules:
 * null for a missing file, and parent directories created on write. Besides paths, the object
 * unpacks template zips, deletes issues, sums their disk use and tells media types from file
 * headers.
 */
package se.synenia.media.reader.utils

import android.text.format.Formatter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.database.TemplateInfoDataSource
import se.synenia.prenly.domain.model.Article
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueMetaData
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.MediaType
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.serialization.defaultJson

/**
 * Owns the app's file layout under the files dir:
 * titles/<titleId>/<issueId>/ holds issue.json, articles.json, meta.json, prev_bundle_token.txt,
 * media/<checksum> and thumbnails/; titles/<titleId>/templates/<checksum>/ holds an unpacked
 * template; schemas/<name>, startpages/<checksum>/, titles.json, titlegroups.json and
 * appconfig.json sit at the root. Every directory path ends with '/'.
 */
object StorageUtils {

    private const val ISSUE_FILE = "issue.json"
    private const val ARTICLES_FILE = "articles.json"
    private const val META_FILE = "meta.json"
    private const val TEMPLATE_FILE = "index.mustache"

    /**
     * filesDir.absolutePath has no trailing separator, so one is added here, and every derived
     * directory path ends with '/'.
     */
    private val rootDir: String
        get() = SyneniaReaderApplication.context.filesDir.absolutePath + "/"

    private val titlesDir: String
        get() = rootDir + "titles/"

    /**
     * Title 12, issue 345 gives "<filesDir>/titles/12/345/"; the identifier's parts are joined as
     * they are, with no escaping.
     */
    @JvmStatic
    fun getIssueDir(issueIdentifier: IssueIdentifier): String =
        titlesDir + issueIdentifier.titleId + "/" + issueIdentifier.issueId + "/"

    @JvmStatic
    fun getMediaDir(issueIdentifier: IssueIdentifier): String = getIssueDir(issueIdentifier) + "media/"

    /**
     * The media id is used directly as the file name inside the issue's media dir.
     */
    @JvmStatic
    fun getMediaPath(issueIdentifier: IssueIdentifier, mediaId: String): String =
        getMediaDir(issueIdentifier) + mediaId

    @JvmStatic
    fun getMediaPath(issueIdentifier: IssueIdentifier, media: Media): String =
        getMediaPath(issueIdentifier, media.id)

    /**
     * exists is also true for a directory with that name.
     */
    @JvmStatic
    fun mediaExists(issueIdentifier: IssueIdentifier, mediaId: String): Boolean =
        File(getMediaPath(issueIdentifier, mediaId)).exists()

    /** The media dir of an issue relative to its title dir, where ../../ from a template dir leads. */
    @JvmStatic
    fun getRelativeMediaDir(issueId: String?): String = "$issueId/media/"

    /** Templates are loaded with their own directory as base, so their files are at "./". */
    @JvmStatic
    fun getRelativeTemplateDir(templateName: String?): String = "./"

    @JvmStatic
    fun getThumbnailDir(issueIdentifier: IssueIdentifier): String = getIssueDir(issueIdentifier) + "thumbnails/"

    @JvmStatic
    fun getTemplateDir(titleId: Int, checksum: String?): String = "$titlesDir$titleId/templates/$checksum/"

    @JvmStatic
    fun getSchemasDir(): String = rootDir + "schemas/"

    @JvmStatic
    fun getSchemaPath(schemaName: String): String = getSchemasDir() + schemaName

    @JvmStatic
    fun getStartPagesDataRootDir(): String = rootDir + "startpages/"

    @JvmStatic
    fun getStartpageDir(checksum: String?): String = getStartPagesDataRootDir() + checksum + "/"

    /** The file name is the MD5 of the media URL, so each URL of a start page gets its own file. */
    @JvmStatic
    fun getPathForStartPageMediaSaving(checksum: String?, url: String): String =
        getStartpageDir(checksum) + Md5Util.getMD5EncryptedString(url)

    /**
     * A missing issue.json gives null, and text that is not a valid Issue makes decodeFromString
     * throw.
     */
    @JvmStatic
    fun loadIssueFromDisk(issueIdentifier: IssueIdentifier): Issue? =
        readFile(getIssueDir(issueIdentifier) + ISSUE_FILE)?.let { Json.defaultJson.decodeFromString(Issue.serializer(), it) }

    @JvmStatic
    fun saveIssueToDisk(issueIdentifier: IssueIdentifier, json: String) {
        // The json text is written as given, without checking that it decodes; writeFile creates
        // the issue dir if needed.
        writeFile(getIssueDir(issueIdentifier) + ISSUE_FILE, json)
    }

    /** An issue without saved articles gives an empty list. */
    @JvmStatic
    fun getArticlesFromDisk(issueIdentifier: IssueIdentifier): List<Article> =
        readFile(getIssueDir(issueIdentifier) + ARTICLES_FILE)
            ?.let { Json.defaultJson.decodeFromString(ListSerializer(Article.serializer()), it) }
            ?: ArrayList()

    @JvmStatic
    fun saveArticlesToDisk(issueIdentifier: IssueIdentifier, json: String) {
        writeFile(getIssueDir(issueIdentifier) + ARTICLES_FILE, json)
    }

    @JvmStatic
    fun loadIssueMetaFromDisk(issueIdentifier: IssueIdentifier): IssueMetaData? =
        readFile(getIssueDir(issueIdentifier) + META_FILE)?.let { Json.defaultJson.decodeFromString(IssueMetaData.serializer(), it) }

    @JvmStatic
    fun loadTitlesList(): String? = readFile(rootDir + "titles.json")

    @JvmStatic
    fun saveTitleList(titles: List<Title>) {
        // Title.writeJsonList builds the text, and loadTitlesList later returns that text
        // undecoded.
        writeFile(rootDir + "titles.json", Title.writeJsonList(titles))
    }

    @JvmStatic
    fun loadTitleGroupList(): String? = readFile(rootDir + "titlegroups.json")

    @JvmStatic
    fun saveTitleGroupList(json: String) {
        writeFile(rootDir + "titlegroups.json", json)
    }

    @JvmStatic
    fun loadAppConfig(): String? = readFile(rootDir + "appconfig.json")

    @JvmStatic
    fun saveAppConfig(json: String) {
        writeFile(rootDir + "appconfig.json", json)
    }

    @JvmStatic
    fun clearAppConfig() {
        // Deleting a missing file just returns false, which is ignored, so clearing twice does no
        // harm.
        File(rootDir + "appconfig.json").delete()
    }

    /**
     * A template counts as downloaded only when index.mustache is a regular file in its checksum
     * dir.
     */
    @JvmStatic
    fun isTemplateDownloaded(titleId: Int, checksum: String?): Boolean =
        File(getTemplateDir(titleId, checksum), TEMPLATE_FILE).isFile

    /** Throws FileNotFoundException when the template is not on disk; null when it can't be read. */
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun loadTemplateFromDisk(titleId: Int, checksum: String?): String? {
        val file = File(getTemplateDir(titleId, checksum), TEMPLATE_FILE)
        if (!file.isFile) throw FileNotFoundException(file.path)
        return try {
            file.readText()
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Unpacks a template zip into the template dir of the template's checksum, found among the
     * stored template infos by its id (the id itself when none is known). The stream is closed only
     * when closeStream is set, so a zip nested in a bundle leaves the bundle stream open.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun unzipTemplate(titleId: Int, templateId: String, stream: InputStream, closeStream: Boolean) {
        // Template ids are compared with the stored infos as strings. With no match the id itself
        // names the dir, so getTemplateDir(titleId, templateId) then points at it.
        val checksum = TemplateInfoDataSource.getTemplateInfoList(titleId)
            .firstOrNull { it.id.toString() == templateId }?.checksum ?: templateId
        val dir = File(getTemplateDir(titleId, checksum))
        val zip = ZipInputStream(stream)
        try {
            var entry = zip.nextEntry
            while (entry != null) {
                // canonicalFile resolves ".." and links, so names that lead out of dir are caught
                // by the prefix test below.
                val target = File(dir, entry.name).canonicalFile
                // Entries whose target is not strictly inside dir are skipped without error. The
                // trailing separator keeps a sibling such as "abc2" from matching dir "abc", and
                // it also excludes dir itself.
                if (target.path.startsWith(dir.canonicalPath + File.separator)) {
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        // Zips may omit directory entries, so the file's parent is created here;
                        // the template dir itself can be created this way too.
                        target.parentFile?.mkdirs()
                        // copyTo reads only the current entry, because the zip stream reports
                        // end-of-stream at the end of each entry; use closes the output file but
                        // not the zip.
                        FileOutputStream(target).use { zip.copyTo(it) }
                    }
                }
                entry = zip.nextEntry
            }
        } finally {
            // Nothing is removed on failure, so a zip that breaks midway leaves the entries
            // written so far.
            if (closeStream) zip.close()
        }
    }

    @JvmStatic
    fun deleteIssue(issueIdentifier: IssueIdentifier) {
        // deleteRecursively removes the issue's JSON files, media and thumbnails together; its
        // result is ignored.
        File(getIssueDir(issueIdentifier)).deleteRecursively()
    }

    @JvmStatic
    fun deleteAllTitlesOnDisk() {
        // Removes every title's issues and templates, since both live under titles/.
        File(titlesDir).deleteRecursively()
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean = file.delete()

    /**
     * Sums the lengths of all files under titles/, templates included, and formats the total in
     * short form such as "1.5 MB"; a missing dir sums to 0.
     */
    @JvmStatic
    fun getIssuesStorageSizeInFormat(): String =
        Formatter.formatShortFileSize(SyneniaReaderApplication.context, File(titlesDir).walk().filter { it.isFile }.sumOf { it.length() })

    /** Tells the type from the first bytes of the file, not from its name. */
    @JvmStatic
    fun getActualMediaType(file: File): MediaType? {
        val head = ByteArray(4)
        val read = try {
            // A file that cannot be opened or read counts as -1 bytes read, so the result is null.
            file.inputStream().use { it.read(head) }
        } catch (e: IOException) {
            -1
        }
        return when {
            // Fewer than four bytes read means no type, even for a JPEG, whose check needs only
            // two.
            read < 4 -> null
            head[0] == '%'.code.toByte() && head[1] == 'P'.code.toByte() && head[2] == 'D'.code.toByte() && head[3] == 'F'.code.toByte() -> MediaType.PDF
            head[0] == 0x89.toByte() && head[1] == 'P'.code.toByte() && head[2] == 'N'.code.toByte() && head[3] == 'G'.code.toByte() -> MediaType.PNG
            head[0] == 0xFF.toByte() && head[1] == 0xD8.toByte() -> MediaType.JPEG
            else -> null
        }
    }

    @JvmStatic
    fun getActualMediaType(path: String): MediaType? = getActualMediaType(File(path))

    private fun readFile(path: String): String? {
        val file = File(path)
        // A missing file gives null, but a read error throws IOException to the caller; the text
        // is read as UTF-8.
        return if (file.isFile) file.readText() else null
    }

    private fun writeFile(path: String, content: String) {
        val file = File(path)
        // Creates missing parent dirs and then replaces any existing content; an I/O failure
        // propagates to the caller.
        file.parentFile?.mkdirs()
        file.writeText(content)
    }
}
