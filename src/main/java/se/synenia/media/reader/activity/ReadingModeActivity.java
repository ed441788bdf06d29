/*
 * Base for activities that read one issue. IssueContainer takes issue identifiers from a bundle,
 * either intent extras or saved state, loads that issue with its articles from disk through
 * StorageUtils, and writes only the identifiers back on save. The activity's getters pass through
 * to the container, and setState feeds it a bundle. Because only identifiers travel in bundles,
 * each restore reads the issue from disk again.
 */
package se.synenia.media.reader.activity;

import android.os.Bundle;

import androidx.core.os.BundleCompat;

import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.Page;

/**
 * An activity that reads one issue, opened from within a context issue (the issue the reader came
 * from, for inserted issues). The issue is loaded from disk by its identifier in the extras.
 */
public abstract class ReadingModeActivity extends BaseFragmentActivity {

    /**
     * One container per activity. Every getter here reads from it.
     */
    protected final IssueContainer issueContainer = new IssueContainer();

    /** The issue being read and the identifier of its context issue, kept in a bundle. */
    public static class IssueContainer {
        private static final String EXTRA_CONTEXT_ISSUE_IDENTIFIER = "prenly.CONTEXT_ISSUE_IDENTIFIER";
        private static final String EXTRA_ISSUE_IDENTIFIER = "prenly.ISSUE_IDENTIFIER";
        /**
         * setState falls back on title_id and issue_id, but putExtras never writes them.
         */
        private static final String EXTRA_TITLE_ID = "title_id";
        private static final String EXTRA_ISSUE_ID = "issue_id";

        private Issue issue;
        private IssueIdentifier contextIssueIdentifier;

        /**
         * Either identifier may be null. It is then stored as a null parcelable, which setState
         * later reads as missing.
         */
        public static void putExtras(Bundle bundle, IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier) {
            bundle.putParcelable(EXTRA_CONTEXT_ISSUE_IDENTIFIER, contextIssueIdentifier);
            bundle.putParcelable(EXTRA_ISSUE_IDENTIFIER, issueIdentifier);
        }

        /**
         * The issue comes as an identifier, or as the "title_id" and "issue_id" pair that push
         * notifications and the reader's saved state write. A bundle with neither leaves the
         * container as it was.
         */
        public void setState(Bundle state) {
            IssueIdentifier issueIdentifier = BundleCompat.getParcelable(state, EXTRA_ISSUE_IDENTIFIER, IssueIdentifier.class);
            // The fallback applies only when issue_id holds a string. A missing title_id then
            // reads as 0. For example, title_id 12 with issue_id "A7" gives IssueIdentifier(12,
            // "A7").
            if (issueIdentifier == null && state.getString(EXTRA_ISSUE_ID) != null) {
                issueIdentifier = new IssueIdentifier(state.getInt(EXTRA_TITLE_ID), state.getString(EXTRA_ISSUE_ID));
            }
            if (issueIdentifier == null) {
                return;
            }
            // The context identifier is replaced on every bundle that names an issue, and becomes
            // null when that bundle has none.
            contextIssueIdentifier = BundleCompat.getParcelable(state, EXTRA_CONTEXT_ISSUE_IDENTIFIER, IssueIdentifier.class);
            // The issue can be null even though an identifier was found, when nothing is on disk
            // for it. getIssue then returns null.
            issue = loadFromDisk(issueIdentifier);
        }

        /** The issue on disk with its articles, as the issue manager loads a full issue; null when it is not on disk. */
        private static Issue loadFromDisk(IssueIdentifier issueIdentifier) {
            // The issue and its articles are read from disk separately, and the articles are
            // attached only when the issue itself was found.
            Issue issue = StorageUtils.INSTANCE.loadIssueFromDisk(issueIdentifier);
            if (issue != null) {
                issue.putArticles(StorageUtils.INSTANCE.getArticlesFromDisk(issueIdentifier));
            }
            return issue;
        }

        public void saveState(Bundle outState) {
            // When no issue was loaded, null is saved as the issue identifier. The recreated
            // activity then has no issue, even if the issue reached the disk in the meantime.
            putExtras(outState, contextIssueIdentifier, issue != null ? issue.getIdentifier() : null);
        }

        public Issue getIssue() {
            return issue;
        }

        public IssueIdentifier getContextIssueIdentifier() {
            return contextIssueIdentifier;
        }

        /** The context issue, or null when there is none or it is not on disk. */
        public Issue getContextIssue() {
            // Nothing is cached: each call reads the context issue from disk again and may return
            // a different object.
            return contextIssueIdentifier != null ? loadFromDisk(contextIssueIdentifier) : null;
        }
    }

    public Issue getIssue() {
        return issueContainer.getIssue();
    }

    public Issue getContextIssue() {
        return issueContainer.getContextIssue();
    }

    public Page getPageByPosition(int position) {
        Issue issue = getIssue();
        // Null when no issue is loaded. Otherwise this is whatever the issue returns for that
        // position.
        return issue != null ? issue.getPageByPosition(position) : null;
    }

    public IssueIdentifier getContextIssueIdentifier() {
        return issueContainer.getContextIssueIdentifier();
    }

    public void setState(Bundle savedInstanceState) {
        // A null bundle, as on a first start without saved state, leaves the container as it was.
        if (savedInstanceState != null) {
            issueContainer.setState(savedInstanceState);
        }
    }

    /** Called once the state is read, before the subclass sets up its views. */
    protected void init() {
    }

    public boolean isSharingAllowed() {
        return Preferences.INSTANCE.isSharingEnabled();
    }

    public abstract int getCurrentArticleId();

    public abstract void setCurrentArticleId(int articleId);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the identifiers go into the bundle. The issue itself is read from disk again on
        // restore.
        issueContainer.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
