/*
 * Creates the issues and templates tables in issues.db and hands upgrades to IssuesTable; raising
 * DATABASE_VERSION is what makes SQLiteOpenHelper call onUpgrade on existing installs.
 */
package se.synenia.media.reader.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

/**
 * Opens the app's SQLite database, which holds the issues table and the template info table.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "issues.db";
    /** Version 33 had the wide issues table that IssuesTable migrates. */
    private static final int DATABASE_VERSION = 34;

    public DatabaseHelper() {
        super(SyneniaReaderApplication.getContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        IssuesTable.onCreate(database);
        TemplateInfoDataSource.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        IssuesTable.onUpgrade(database, oldVersion, newVersion);
        // The templates statement uses CREATE TABLE IF NOT EXISTS, so on upgrade it adds the table
        // only when absent and keeps existing rows.
        TemplateInfoDataSource.onCreate(database);
    }
}
