/*
 * Reads and writes the templates table through the database IssuesDataSource opens; DatabaseHelper
 * creates the table. Both public methods are synchronized on the class, so these two never run at
 * the same time.
 */
package se.synenia.media.reader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import se.synenia.prenly.domain.model.TemplateInfo;

/**
 * The template info of each title (id, name, checksum, last modified), one row per title and
 * template id. Shares the database of {@link IssuesDataSource}.
 */
public class TemplateInfoDataSource {

    static final String TABLE_TEMPLATES = "templates";

    /**
     * The unique pair with REPLACE makes an insert for a stored title and template id delete the
     * old row and add the new one.
     */
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_TEMPLATES + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title_id INTEGER NOT NULL, "
            + "template_id INTEGER NOT NULL, "
            + "name TEXT NOT NULL, "
            + "checksum TEXT NOT NULL, "
            + "last_modified TEXT NOT NULL, "
            + "UNIQUE(title_id, template_id) ON CONFLICT REPLACE);";

    /**
     * Order matters: getTemplateInfoList reads these by index, template_id at 0 through title_id
     * at 4.
     */
    private static final String[] COLUMNS = {"template_id", "name", "checksum", "last_modified", "title_id"};

    static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * titleId is passed as a bound argument, not built into the selection string.
     */
    public synchronized static List<TemplateInfo> getTemplateInfoList(int titleId) {
        List<TemplateInfo> result = new ArrayList<>();
        // The cursor closes when the block ends; a title with no rows gives an empty list.
        try (Cursor cursor = IssuesDataSource.getDatabase().query(TABLE_TEMPLATES, COLUMNS, "title_id = ?",
                new String[]{Integer.toString(titleId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(new TemplateInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        }
        return result;
    }

    /** A template already stored for the same title and id is replaced. */
    public synchronized static void addTemplateInfoCollection(List<TemplateInfo> templates) {
        SQLiteDatabase database = IssuesDataSource.getDatabase();
        for (TemplateInfo template : templates) {
            ContentValues values = new ContentValues();
            values.put("title_id", template.getTitleId());
            values.put("template_id", template.getId());
            values.put("name", template.getName());
            values.put("checksum", template.getChecksum());
            // Stored as text via toString, and read back as a string.
            values.put("last_modified", template.getLastModified().toString());
            database.insert(TABLE_TEMPLATES, null, values);
        }
    }
}
