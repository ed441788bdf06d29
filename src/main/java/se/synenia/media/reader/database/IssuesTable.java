/*
 * Defines the issues table schema and converts IssueInfo objects to and from its rows. Each row
 * keeps the title id, issue id and publication date as queryable columns, plus the whole issue
 * serialized as JSON with kotlinx.serialization. Reading back uses only the JSON column. The
 * schema hooks either create the table or upgrade it. Upgrading from below 33 drops the data.
 * Upgrading from exactly 33 reads the old rows by column position, recreates the table and
 * reinserts them as JSON.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.IssuePart;
import se.synenia.prenly.domain.model.Media;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

import static se.synenia.prenly.domain.serialization.JsonKt.getDefaultJson;

public class IssuesTable {

    private static final String TAG = IssuesTable.class.getSimpleName();

    static final String TABLE_ISSUES = "issues";

    /**
     * Declaration order is load-bearing: cursorToIssue uses an ordinal as the column index.
     * Reordering or inserting a constant breaks reads made with the matching projection.
     */
    public enum Column {
        ID("_id"),
        TITLE_ID("title_id"),
        ISSUE_ID("issue_id"),
        PUBLICATION_DATE("publication_date"),
        ISSUE_JSON("issue_json");

        private final String mName;

        Column(String name) {
            mName = name;
        }

        /**
         * Returning the SQL name lets constants be concatenated directly into SQL strings and
         * ContentValues keys.
         */
        @Override
        public final String toString() {
            return mName;
        }
    }

    /**
     * All data columns are NOT NULL. With ON CONFLICT ROLLBACK, a duplicate title/issue pair
     * aborts the statement and rolls back the enclosing transaction.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE_ISSUES + "("
            + Column.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Column.TITLE_ID + " INTEGER NOT NULL, "
            + Column.ISSUE_ID + " TEXT NOT NULL, "
            + Column.PUBLICATION_DATE + " TEXT NOT NULL, "
            + Column.ISSUE_JSON + " TEXT NOT NULL, "
            + "UNIQUE("+
            Column.TITLE_ID + ", "+
            Column.ISSUE_ID + ") ON CONFLICT ROLLBACK"
            + ");";

    public static ContentValues issueToContentValues(IssueInfo issue) {
        ContentValues values = new ContentValues();
        values.put(Column.TITLE_ID.toString(), issue.getTitleId());
        values.put(Column.ISSUE_ID.toString(), issue.getId());

        // A null publication date is stored as null, which the NOT NULL column rejects, so such an
        // issue cannot be inserted.
        String dateString = (null == issue.getPublicationDate()) ? null : issue.getPublicationDate().toString();
        values.put(Column.PUBLICATION_DATE.toString(), dateString);

        // If encoding throws, the JSON key is left out, and the NOT NULL issue_json column then
        // rejects the insert.
        try {
            String json = getDefaultJson(Json.Default).encodeToString(IssueInfo.Companion.serializer(), issue);
            values.put(Column.ISSUE_JSON.toString(), json);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return values;
    }

    public static IssueInfo cursorToIssue(Cursor cursor) {
        // IssueJson column
        int position = Column.ISSUE_JSON.ordinal();
        // Column.ISSUE_JSON's ordinal is 4, so the cursor must be projected in enum order for this
        // to find the JSON.
        String str = cursor.getString(position);

        try {
            // kotlinx.serialization decoding errors extend IllegalArgumentException, so malformed
            // JSON ends in a null result rather than an exception.
            return getDefaultJson(Json.Default).decodeFromString(IssueInfo.Companion.serializer(), str);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Used for migrating from version 33
    private static IssueInfo cursorVersion21ToIssue(Cursor cursor) {
        // The old layout is read by fixed position: 1 feeds the constructor, then 2 name, 3 id, 4
        // last modified, 5 publication date, 6 downloaded, 7 last read, 8–11 flags, 12–14
        // thumbnail, 15 parts JSON. A null or empty last-read string becomes null.
        String lastReadDateStr = cursor.getString(7);
        DateTime lastReadDate = (lastReadDateStr == null || lastReadDateStr.isEmpty()) ? null : new DateTime(lastReadDateStr);
        Media media = new Media(cursor.getString(12),
                cursor.getString(13),
                cursor.getInt(14));

        String partsJsonString = cursor.getString(15);
        KSerializer<List<IssuePart>> partsSerializer = BuiltinSerializersKt.ListSerializer(IssuePart.Companion.serializer());
        // Rows with no parts JSON migrate with an empty parts list.
        List<IssuePart> issueParts = (partsJsonString == null) ? new ArrayList<IssuePart>()
                : getDefaultJson(Json.Default).decodeFromString(partsSerializer, partsJsonString);

        IssueInfo issueInfo = new IssueInfo(cursor.getInt(1));
        IssueInfoUtil.INSTANCE.getSetter(issueInfo)
                .setId(cursor.getString(3))
                .setName(cursor.getString(2))
                .setLastModified(new DateTime(cursor.getString(4)))
                .setPublicationDate(new LocalDate(cursor.getString(5)))
                .setDownloadedDate(new DateTime(cursor.getString(6)))
                .setLastReadDate(lastReadDate)
                .setTextDownloaded(cursor.getInt(8) == 1)
                .setMediaDownloaded(cursor.getInt(10) == 1)
                .setAvailableOffline(cursor.getInt(11) == 1)
                .setRead(cursor.getInt(9) == 1)
                .setParts(issueParts)
                .setThumbnail(media)
                .commit();
        return issueInfo;
    }

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Versions above 33 fall through both branches, so no change is made here.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 33) {
            Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_ISSUES);
            onCreate(database);
        } else if(oldVersion == 33){
            upgradeFromVersion33(database);
        }
    }

    /**
     * All rows are read into memory before the drop, since dropping the table loses them. Only a
     * NullPointerException is caught and logged. If it occurs after the drop, the recreated table
     * keeps only the rows inserted so far.
     */
    private static void upgradeFromVersion33(SQLiteDatabase database) {
        // Migrate old data
        try (Cursor oldIssues = database.rawQuery("select * from " + TABLE_ISSUES, null)) {
            List<IssueInfo> migratedIssues = new ArrayList<>();
            oldIssues.moveToFirst();
            while (!oldIssues.isAfterLast()) {
                IssueInfo issue = cursorVersion21ToIssue(oldIssues);
                migratedIssues.add(issue);
                oldIssues.moveToNext();
            }
            // Recreate the database schema
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_ISSUES);
            onCreate(database);

            // Put back the old data in the new format
            for(IssueInfo issue: migratedIssues) {
                ContentValues data = issueToContentValues(issue);
                database.insert(IssuesTable.TABLE_ISSUES, null, data);
            }
        } catch (NullPointerException npe) {
            Log.e(TAG, Log.getStackTraceString(npe));
        }
    }
}
