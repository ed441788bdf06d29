/*
 * Stores and reads issue records in one SQLite table, using a single writable database opened when
 * the class loads. Every public method is synchronized on the class, so reads and writes run one
 * at a time. IssuesTable builds each row from an IssueInfo and rebuilds the object from the row's
 * JSON column on read. updateIssues is the sync entry point: it merges a freshly fetched list for
 * one title into the table, may delete stored issues missing from that list, and posts events. The
 * cross-title getLatestIssues takes its title ids from TitleCache.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import se.synenia.media.reader.config.AppVariantConfigProvider;
import se.synenia.media.reader.event.IssueListsUpdatedEvent;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.job.DeleteIssueJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.Title;

import timber.log.Timber;

public class IssuesDataSource {

    /**
     * A null where clause removes every row of the issues table, across all titles.
     */
    public synchronized static void cleanTable() {
        sDatabase.delete(IssuesTable.TABLE_ISSUES, null, null);
    }

    /**
     * Issues with a null id are only logged, never inserted. The table's UNIQUE(title_id,
     * issue_id) constraint makes a second insert of the same pair fail instead of replacing the
     * row, so callers such as updateIssues look the issue up first.
     */
    public synchronized static void createIssue(IssueInfo issue) {
        ContentValues values = IssuesTable.issueToContentValues(issue);
        if (issue.getId() == null) {
            Timber.w("Issue without id");
        } else {
            sDatabase.insert(IssuesTable.TABLE_ISSUES, null, values);
        }
    }

    /**
     * Returns the issues available offline across all titles, newest publication date first. A NullPointerException while reading, such as a null cursor, yields an empty
     * list.
     */
    public synchronized static List<IssueInfo> getAllDownloadedIssues() {
        try (Cursor cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, null, null,
                                             null, null, IssuesTable.Column.PUBLICATION_DATE + " DESC")) {
            List<IssueInfo> allIssues = new ArrayList<>();
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and the filter gets an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                allIssues.add(IssuesTable.cursorToIssue(cursor));
                cursor.moveToNext();
            }
            // This filter keeps only issues available offline. The rows are already ordered by date
            // descending, and that order carries through.
            return ArrayUtils.select(allIssues, IssueInfo::isAvailableOffline);
        } catch (NullPointerException e) {
            return Collections.emptyList();
        }
    }

    /**
     * A null titleId throws on toString and is caught, returning an immutable empty list. Rows
     * whose JSON cannot be decoded come back as null entries, because cursorToIssue returns null
     * for them.
     */
    public synchronized static List<IssueInfo> getAllIssues(Integer titleId) {
        List<IssueInfo> allIssues;
        Cursor cursor = null;
        try {
            String selection = IssuesTable.Column.TITLE_ID + "=?";
            String[] selectionArgs = { titleId.toString() };
            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs,
                                     null, null, IssuesTable.Column.PUBLICATION_DATE + " DESC");
            allIssues = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                IssueInfo issue = IssuesTable.cursorToIssue(cursor);
                allIssues.add(issue);
                cursor.moveToNext();
            }
        } catch (NullPointerException e) {
            allIssues = Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allIssues;
    }

    /**
     * The date is compared as text against the publication_date column, which issueToContentValues
     * fills with LocalDate.toString(). Any exception, such as a null identifier or date, yields
     * null.
     */
    public synchronized static IssueInfo getIssue(IssueIdentifier identifier, LocalDate downloadedDate) {
        IssueInfo issue = null;
        Cursor cursor = null;

        try {
            String selection = IssuesTable.Column.TITLE_ID + " = ? "
                    + " AND " + IssuesTable.Column.ISSUE_ID + " = ? "
                    + " AND " + IssuesTable.Column.PUBLICATION_DATE + " = ?";
            String[] selectionArgs = { Integer.toString(identifier.getTitleId()), identifier.getIssueId(), downloadedDate.toString() };

            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs,
                                     null, null, null);

            cursor.moveToFirst();

            // The unique title/issue pair allows at most one match, so a count other than one
            // means not found.
            if (cursor.getCount() == 1) {
                issue = IssuesTable.cursorToIssue(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return issue;
    }

    // Get X latest issues per title
    public synchronized static Map<Integer, List<IssueInfo>> getLatestIssues(int amountPerTitle) {
        // Every cached title gets an entry, including an empty list when it has no stored issues.
        // The two-argument call resolves to the per-title overload further down, not to this
        // method.
        Map<Integer, List<IssueInfo>> latestIssues = new ArrayMap<>();

        for (Title title : TitleCache.getTitles().values()) {
            List<IssueInfo> titleIssues = getLatestIssues(title.getId(), amountPerTitle);
            latestIssues.put(title.getId(), titleIssues);
        }

        return latestIssues;
    }

    /**
     * Matches on title id and issue id only, so the publication date plays no part in which row is
     * removed.
     */
    public synchronized static void removeIssue(IssueIdentifier identifier) {
        if (identifier != null && identifier.getIssueId() != null) {
            String whereClause = IssuesTable.Column.TITLE_ID + " = ? AND " + IssuesTable.Column.ISSUE_ID + " = ?";
            String[] whereArgs = { Integer.toString(identifier.getTitleId()), identifier.getIssueId() };

            sDatabase.delete(IssuesTable.TABLE_ISSUES, whereClause, whereArgs);
        } else {
            Timber.w("Issue without id");
        }
    }

    /**
     * Rewrites all columns of the matching row, including the JSON. If no row matches, the update
     * count is 0: it is logged and nothing is inserted.
     */
    public synchronized static void updateIssue(IssueInfo issue) {
        if (issue.getId() == null) {
            Timber.w("Issue without id");
        } else {
            ContentValues values = IssuesTable.issueToContentValues(issue);
            String where = IssuesTable.Column.TITLE_ID + " = ? AND " + IssuesTable.Column.ISSUE_ID + " = ?";
            String[] whereArgs = { Integer.toString(issue.getTitleId()), issue.getId() };

            if(sDatabase.update(IssuesTable.TABLE_ISSUES, values, where, whereArgs) != 1) {
                Timber.w("Updated rows for %s were not one", issue.getIdentifier());
            }
        }
    }

    // Returns true if something in the list has been updated
    public synchronized static boolean updateIssues(int titleId, List<IssueInfo> newestIssues) {
        boolean hasUpdatedSomething = false;
        ArrayList<String> updatedIds = new ArrayList<>();

        for(IssueInfo newIssue : newestIssues) {
            // Each incoming issue is given the title id before the lookup, because getIssue and
            // createIssue key rows on it.
            IssueInfoUtil.INSTANCE.getSetter(newIssue)
                    .setTitleId(titleId)
                    .commit();

            // The lookup ignores the publication date, so a stored issue whose date changed is
            // still found and updated, not duplicated.
            IssueInfo cachedIssue = getIssue(newIssue.getIdentifier());
            if (cachedIssue == null) {
                createIssue(newIssue);
                updatedIds.add(newIssue.getId());
                hasUpdatedSomething = true;
            } else {
                boolean newIssueIsNewer = newIssue.isNewerThan(cachedIssue);

                // The inserts can change without a new issue version
                List<InsertIssue> newInserts = newIssue.getInsertIssues();
                List<InsertIssue> cachedInserts = cachedIssue.getInsertIssues();
                boolean areInsertsUpdated = false;
                // Only a change in the number of inserts counts here. For example, 3 new inserts
                // against 2 cached triggers an update. Lists of equal size, or a null list on
                // either side, leave the flag false.
                if (newInserts != null && cachedInserts != null && newInserts.size() != cachedInserts.size()) {
                    areInsertsUpdated = true;
                }

                if (newIssueIsNewer || areInsertsUpdated) {
                    updateIssue(newIssue);
                    if (newIssueIsNewer) {
                        // The new-version event is posted only when the version itself is newer;
                        // an insert-only change updates the row silently.
                        EventBus.getDefault().post(new IssueUpdatedEvent(newIssue.getIdentifier(), IssueUpdatedEvent.Action.NEW_VERSION_EXISTS, true));
                    }
                    updatedIds.add(newIssue.getId());
                    hasUpdatedSomething = true;
                }
            }
        }

        boolean shouldClearIssues = AppVariantConfigProvider.INSTANCE.getConfig().getShouldClearIssues();
        if (shouldClearIssues) {
            // The labeled continue moves to the next stored issue as soon as a fetched issue with
            // an equal identifier is found. For example, stored A, B, C against fetched A, C
            // deletes only B. With an empty fetched list, every stored issue of the title is
            // deleted.
            issuesLoop:
            for (IssueInfo oldIssue : getAllIssues(titleId)) {

                for (IssueInfo newIssue : newestIssues) {
                    if (oldIssue.getIdentifier().equals(newIssue.getIdentifier())) {
                        continue issuesLoop;
                    }
                }

                // The background job gets only the identifier, and the row is removed right after
                // it is queued. Removals never add to updatedIds, so deletions alone post no list
                // event.
                Dispatch.async.bg(new DeleteIssueJob(oldIssue.getIdentifier()));
                removeIssue(oldIssue.getIdentifier());
            }
        }

        if (!updatedIds.isEmpty()) {
            List<Integer> updatedTitleIds = new ArrayList<>();
            updatedTitleIds.add(titleId);
            // The event names only this title and the ids that were created or updated in this
            // call.
            EventBus.getDefault().postSticky(new IssueListsUpdatedEvent(updatedTitleIds, true, updatedIds));
        }

        return hasUpdatedSomething;
    }

    // Get the latest IssueInfos of a title - sorted by publication dates
    public synchronized static List<IssueInfo> getLatestIssues(int titleId, int latestIssuesCount) {
        List<IssueInfo> allIssues;
        Cursor cursor = null;
        try {
            String queryCondition = IssuesTable.Column.TITLE_ID + "=?";
            String[] selectionArgs = { String.valueOf(titleId) };

            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, queryCondition, selectionArgs,
                                     null, null, IssuesTable.Column.PUBLICATION_DATE + " DESC", String.valueOf(latestIssuesCount));
            allIssues = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                IssueInfo issue = IssuesTable.cursorToIssue(cursor);
                allIssues.add(issue);
                cursor.moveToNext();
            }
        } catch (NullPointerException e) {
            allIssues = Collections.emptyList();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return allIssues;
    }

    /**
     * Unlike the dated overload, this one catches nothing: a null identifier throws to the caller.
     * A null issue id, or anything but exactly one matching row, returns null.
     */
    public synchronized static IssueInfo getIssue(IssueIdentifier identifier) {
        IssueInfo issue = null;
        Cursor cursor = null;
        try {
            if (identifier.getIssueId() == null) {
                return null;
            }
            String selection = IssuesTable.Column.TITLE_ID + " = ? "
                    + " AND " + IssuesTable.Column.ISSUE_ID + " = ? ";
            String[] selectionArgs = { Integer.toString(identifier.getTitleId()), identifier.getIssueId() };

            cursor = sDatabase.query(IssuesTable.TABLE_ISSUES, sAllColumns, selection, selectionArgs,
                                     null, null, null);

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                issue = IssuesTable.cursorToIssue(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return issue;
    }

    /**
     * Gives package code the shared handle without the class lock the public methods take.
     */
    static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /**
     * Both are created during class initialization, so the first use of any method opens the
     * database.
     */
    private final static DatabaseHelper sDbHelper = new DatabaseHelper();
    private final static SQLiteDatabase sDatabase = sDbHelper.getWritableDatabase();

    /**
     * The column names are projected in enum declaration order. cursorToIssue reads the JSON by
     * ordinal, so every query here must use this projection.
     */
    private final static String[] sAllColumns = ArrayUtils.convert(IssuesTable.Column.values(), String.class,
                                                                   column -> column.toString());
}
