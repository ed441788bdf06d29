/*
 * Supplies the image loader with an InputStream for one start-page media item. It opens the file
 * saved for the model's checksum and media id if that file exists, and otherwise runs a download
 * job and opens the path the job reports. The opened stream is kept so cleanup can close it.
 * Cancel and cleanup both set a flag that makes later loadData calls return early. getDataSource
 * checks the same saved path to answer LOCAL or REMOTE.
 */
package se.synenia.media.reader.imageloader

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import se.synenia.media.reader.job.DownloadStartPageMediaJob
import se.synenia.media.reader.utils.StorageUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.DataFetcher.DataCallback

class StartPageMediaDataFetcher(
    private val startPageMedia: StartPageMediaModel,
) : DataFetcher<InputStream> {
    private var data: InputStream? = null
    private var isCanceled = false

    private fun deliverData(callback: DataCallback<in InputStream>, data: InputStream) {
        // Kept in the field so cleanup can close whichever stream was handed out last.
        this.data = data
        callback.onDataReady(data)
    }

    private fun previouslyDownloadedFile(): File =
        File(StorageUtils.getPathForStartPageMediaSaving(startPageMedia.startPageChecksum, startPageMedia.mediaId))

    override fun loadData(priority: Priority, callback: DataCallback<in InputStream>) {
        // Once canceled, this returns without calling either onDataReady or onLoadFailed on the
        // callback.
        if (isCanceled) return

        val existingFile = previouslyDownloadedFile()
        if (existingFile.exists()) {
            deliverData(callback, FileInputStream(existingFile))
            return
        }

        object : DownloadStartPageMediaJob(startPageMedia.startPageChecksum, startPageMedia.mediaId) {
            override fun onStartPageMediaDownloaded(mediaId: String, downloadedMediaFilePath: String) {
                deliverData(callback, FileInputStream(File(downloadedMediaFilePath)))
            }
        }.run()
    }

    override fun cleanup() {
        isCanceled = true
        try {
            data?.close()
        } catch (_: Exception) {
            // Do nothing
        }
        data = null
    }

    override fun cancel() {
        isCanceled = true
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java
    override fun getDataSource(): DataSource {
        // The check runs at call time, so the same fetcher can report REMOTE before the download
        // writes its file and LOCAL after.
        return if (previouslyDownloadedFile().exists()) DataSource.LOCAL else DataSource.REMOTE
    }
}
