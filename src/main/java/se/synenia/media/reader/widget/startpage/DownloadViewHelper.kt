/*
 * Shows exactly one of three controls (download button, spinner or delete button) for one issue,
 * or hides the whole group. Both updateViews overloads store the issue identifier and its info.
 * updateDownloadButton(issueInfo) works out the offline and downloading flags, and the three-flag
 * overload applies them to the views. A click on the download button starts
 * issueManager.downloadIssue. Its callback reads the cache again and re-applies the state on the
 * main thread.
 */
package se.synenia.media.reader.widget.startpage

import android.view.View

import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.thread.Dispatch
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

class DownloadViewHelper(
    private val downloadIssueButton: View,
    private val deleteIssueButton: View,
    private val downloadIssueSpinner: View,
    private val cornerDownloadComponents: View,
    internal val showDownloadButton: Boolean
) {
    /**
     * Both updateViews overloads keep this field and issueInfo in step; the download click takes
     * its identifier from issueInfo.
     */
    private var issueIdentifier: IssueIdentifier? = null
    private var issueInfo: IssueInfo? = null
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()

    init {
        // The controls are made focusable so that the requestFocus calls in updateDownloadButton
        // can hand focus between them.
        downloadIssueButton.isFocusable = true
        deleteIssueButton.isFocusable = true
        downloadIssueSpinner.isFocusable = true
        setupDownloadComponents()
    }

    private fun downloadIssue(issueIdentifier: IssueIdentifier?) {
        // No download is started when the cache holds no info for the identifier.
        val info = IssueInfoCache.get(issueIdentifier) ?: return
        val callback = object : IssueManager.DownloadIssueCallback {
            override fun onDownloadStarted() {
                // The cache is read again instead of reusing info, so the new downloading or
                // offline state is shown; views are only touched on the main thread.
                IssueInfoCache.get(issueIdentifier)?.let {
                    Dispatch.async.main { updateDownloadButton(it) }
                }
            }

            override fun onDownloadProgress(progress: Int) {}

            override fun onDownloaded(issueInfos: Array<IssueIdentifier>) {
                IssueInfoCache.get(issueIdentifier)?.let {
                    Dispatch.async.main { updateDownloadButton(it) }
                }
            }

            override fun onFail(throwable: Throwable) {
                Dispatch.async.main {
                    // After a failure the plain download button is shown again, or the whole group
                    // stays hidden when showDownloadButton is false.
                    updateDownloadButton(!showDownloadButton, false, false)
                }
            }

            override fun onAccessDenied() {}
        }
        issueManager.downloadIssue(issueIdentifier!!, callback)
        // This runs straight after the request, so the spinner appears at once if the manager
        // already reports the issue as downloading.
        updateDownloadButton(info)
    }

    private fun setupDownloadComponents() {
        deleteIssueButton.setOnClickListener {
            if (issueInfo == null) {
                issueInfo = IssueInfoCache.get(issueIdentifier)
            }
        }
        downloadIssueButton.setOnClickListener {
            downloadIssue(issueInfo?.identifier)
        }
    }

    internal fun updateDownloadButton(issueInfo: IssueInfo?) {
        val availableOffline = issueInfo?.isAvailableOffline == true
        // For example, info that is not offline while the manager reports a download in progress
        // gives false and true, so the spinner is shown.
        val isDownloadingIssue = issueInfo?.let { issueManager.isDownloadingIssue(issueInfo) } ?: false
        // The group is hidden when the feature is off or when there is no info for the issue.
        updateDownloadButton(!showDownloadButton || issueInfo == null, availableOffline, isDownloadingIssue)
    }

    fun updateViews(issueIdentifier: IssueIdentifier?) {
        this.issueIdentifier = issueIdentifier
        this.issueInfo = IssueInfoCache.get(issueIdentifier)
        updateViews(this.issueInfo)
    }

    internal fun updateDownloadButton(
        shouldHideDownloadButton: Boolean,
        availableOffline: Boolean,
        isDownloadingIssue: Boolean
    ) {
        if (shouldHideDownloadButton) {
            downloadIssueSpinner.visibility = View.GONE
            downloadIssueButton.visibility = View.GONE
            deleteIssueButton.visibility = View.GONE
            cornerDownloadComponents.visibility = View.GONE
            return
        }

        cornerDownloadComponents.visibility = View.VISIBLE
        // Branch order gives priority: an issue that is both offline and downloading shows the
        // delete button.
        when {
            availableOffline -> {
                deleteIssueButton.visibility = View.VISIBLE
                // Focus moves to the newly visible control before the focused one is set to GONE,
                // so it is not lost.
                if (downloadIssueSpinner.hasFocus() || downloadIssueButton.hasFocus()) {
                    deleteIssueButton.requestFocus()
                }
                downloadIssueSpinner.visibility = View.GONE
                downloadIssueButton.visibility = View.GONE
            }
            isDownloadingIssue -> {
                downloadIssueSpinner.visibility = View.VISIBLE
                if (downloadIssueButton.hasFocus() || deleteIssueButton.hasFocus()) {
                    downloadIssueSpinner.requestFocus()
                }
                downloadIssueButton.visibility = View.GONE
                deleteIssueButton.visibility = View.GONE
            }
            else -> {
                downloadIssueButton.visibility = View.VISIBLE
                if (downloadIssueSpinner.hasFocus() || deleteIssueButton.hasFocus()) {
                    downloadIssueButton.requestFocus()
                }
                downloadIssueSpinner.visibility = View.GONE
                deleteIssueButton.visibility = View.GONE
            }
        }
    }

    fun updateViews(issueInfo: IssueInfo?) {
        this.issueInfo = issueInfo
        this.issueIdentifier = issueInfo?.identifier
        updateDownloadButton(issueInfo)
    }
}
