/*
 * Creates and migrates a local SQLite event store. Each event row points at environment, client,
 * visit, user data and consent rows through cascading foreign keys. Views turn the sentinel values
 * stored in those parent tables back into NULL. Triggers delete a parent row once no event refers
 * to it, and expire client ids by age. onCreate builds the current schema in one pass, while
 * onUpgrade rebuilds the event and environment tables when a database moves from version 1 or
 * lower to a later version.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class EventSchemaCallback extends DatabaseCallback {
	public final MigrationCallback[] callbacks;

	public EventSchemaCallback(MigrationCallback... callbacks) {
		// 2 is handed to the base constructor; the one upgrade step below moves a database from
		// version 1 or lower to a version above 1.
		super((int) 2L);
		this.callbacks = callbacks;
	}

	@Override
	public final void onCreate(SqliteDatabase db) {
		SqlExecutor executor = new SqlExecutor(db);
		// Each event row holds the payload plus ids into five parent tables, and ON DELETE CASCADE
		// means removing a parent row removes the events that point at it. client_id and
		// user_consent_id may be NULL; the other references may not.
		executor.execute(null, "CREATE TABLE IF NOT EXISTS event(\n    -- Event id (uuid)\n    id TEXT PRIMARY KEY NOT NULL,\n    -- Event name (enum)\n    name TEXT NOT NULL,\n    -- Event data (json object)\n    data TEXT NOT NULL,\n    -- UTC timestamp\n    created_at INTEGER NOT NULL DEFAULT(strftime('%s', 'now')),\n    -- The version of this JSON document, on form 'x.y.z'.\n    protocol_version TEXT NOT NULL,\n    -- Id of the environment\n    environment_id TEXT NOT NULL,\n    -- client id for the event, if any was provided\n    client_id TEXT,\n    visit_id TEXT NOT NULL,\n    user_data_id TEXT NOT NULL,\n    user_consent_id TEXT,\n    FOREIGN KEY (environment_id) REFERENCES environment(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (client_id) REFERENCES client(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (visit_id) REFERENCES visit(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (user_data_id) REFERENCES user_data(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (user_consent_id) REFERENCES user_consent(id) ON UPDATE CASCADE ON DELETE CASCADE\n)", null);
		// The UNIQUE constraint with ON CONFLICT IGNORE turns an insert of an already stored
		// screen, viewport, OS and app version combination into a no-op, so identical environments
		// share one row. Inserting NULL for a viewport stores -1 instead, because ON CONFLICT
		// REPLACE on a NOT NULL column substitutes the column default.
		executor.execute(null, "CREATE TABLE IF NOT EXISTS environment(\n    -- Env ID (uuid)\n    id TEXT PRIMARY KEY,\n    -- Total width of the screen in pixels.\n    screen_width INTEGER NOT NULL ,\n    -- Total height of the screen in pixels.\n    screen_height INTEGER NOT NULL,\n    -- App's window width in pixels. -1 means that there is no viewport_width. `NOT NULL` is required for UNIQUE.\n    viewport_width INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT -1,\n    -- App's window height in pixels. -1 means that there is no viewport_height. `NOT NULL` is required for UNIQUE.\n    viewport_height INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT -1,\n    -- Operating system version of the device.\n    os_version TEXT NOT NULL,\n    -- The version number of the Lumio reader application\n    app_version TEXT NOT NULL,\n    UNIQUE(screen_width, screen_height, viewport_width, viewport_height, os_version, app_version) ON CONFLICT IGNORE\n)", null);
		// A missing user id or customer number is stored as 'undefined' in the same way, so the
		// UNIQUE pair still matches rows lacking either value; SQLite would treat NULLs as
		// distinct.
		executor.execute(null, "CREATE TABLE IF NOT EXISTS user_data(\n    id TEXT NOT NULL PRIMARY KEY,\n    -- A unique user ID\n    user_id TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'undefined',\n    customer_number TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'undefined',\n    UNIQUE(user_id, customer_number) ON CONFLICT IGNORE\n)", null);
		executor.execute(null, "CREATE TABLE IF NOT EXISTS visit(\n    -- A unique visit ID\n    id TEXT NOT NULL PRIMARY KEY,\n    -- A 'sesstion' last update timestamp\n    updated_at INTEGER NOT NULL DEFAULT(strftime('%s', 'now'))\n)", null);
		// Consent rows are deduplicated on all five value columns, using the same 'undefined'
		// default.
		executor.execute(null, "CREATE TABLE IF NOT EXISTS user_consent(\n     id TEXT NOT NULL PRIMARY KEY,\n     cmp TEXT NOT NULL,\n     prenly_purpose_grants TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'undefined',\n     cmp_purpose_grants TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'undefined',\n     cmp_vendor_grants TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'undefined',\n     tc_string TEXT NOT NULL ON CONFLICT REPLACE DEFAULT 'undefined',\n     UNIQUE(cmp, prenly_purpose_grants, cmp_purpose_grants, cmp_vendor_grants, tc_string) ON CONFLICT IGNORE\n)", null);
		// A client id stays valid while the seconds since updated_at are below validity_interval;
		// the triggers below compare the two to decide when the row may be deleted.
		executor.execute(null, "CREATE TABLE IF NOT EXISTS client(\n    -- client id\n    id TEXT NOT NULL PRIMARY KEY,\n    -- lats update timestamp\n    updated_at INTEGER NOT NULL DEFAULT(strftime('%s', 'now')),\n    -- how log the client id is valid\n    validity_interval INTEGER NOT NULL\n)", null);
		// Any negative viewport maps to -1 and then to NULL: a stored -5 reads as NULL, while 1080
		// reads as 1080.
		executor.execute(null, "CREATE VIEW IF NOT EXISTS environment_view AS\n    SELECT\n        id,\n        screen_width,\n        screen_height,\n        -- Return NULL if the viewport is negative. Without `NULLIF` sqldelight will generate non nullable property\n        NULLIF(IIF(viewport_width >= 0, viewport_width, -1), -1) AS viewport_width,\n        NULLIF(IIF(viewport_height >= 0, viewport_height, -1), -1) AS viewport_height,\n        os_version,\n        app_version\n    FROM environment", null);
		// Reading through these views turns the 'undefined' placeholders back into NULL.
		executor.execute(null, "CREATE VIEW IF NOT EXISTS user_data_view AS\n    SELECT\n        id,\n        NULLIF(user_id, 'undefined') AS user_id,\n        NULLIF(customer_number, 'undefined') AS customer_number\n    FROM user_data", null);
		executor.execute(null, "CREATE VIEW IF NOT EXISTS user_consent_view AS\n    SELECT\n        id,\n        cmp,\n        NULLIF(prenly_purpose_grants, 'undefined') AS prenly_purpose_grants,\n        NULLIF(cmp_purpose_grants, 'undefined') AS cmp_purpose_grants,\n        NULLIF(cmp_vendor_grants, 'undefined') AS cmp_vendor_grants,\n        NULLIF(tc_string, 'undefined') AS tc_string\n    FROM user_consent", null);
		// After an event is deleted, each parent row it referenced is removed once no other event
		// still refers to it, and a client row must also be expired. For example, deleting the
		// last event of visit V deletes V, but a client updated 100 seconds ago with
		// validity_interval 3600 stays.
		executor.execute(null, "CREATE TRIGGER IF NOT EXISTS delete_event_env_user\n    AFTER DELETE ON event\n    BEGIN\n        DELETE FROM environment WHERE id == old.environment_id AND (SELECT COUNT(*) FROM event AS e WHERE e.environment_id == old.environment_id) == 0;\n        DELETE FROM visit WHERE id == old.visit_id AND (SELECT COUNT(*) FROM event AS e WHERE e.visit_id == old.visit_id) == 0;\n        DELETE FROM client WHERE id == old.client_id AND CAST((strftime('%s', 'now') - updated_at) AS INTEGER) >= validity_interval AND (SELECT COUNT(*) FROM event AS e WHERE e.client_id == old.client_id) == 0;\n        DELETE FROM user_data WHERE id == old.user_data_id AND (SELECT COUNT(*) FROM event AS e WHERE e.user_data_id == old.user_data_id) == 0;\n        DELETE FROM user_consent WHERE id == old.user_consent_id AND (SELECT COUNT(*) FROM event AS e WHERE e.user_consent_id == old.user_consent_id) == 0;\n    END", null);
		// Inserting a new client zeroes the validity of every other client, which makes them
		// expired at once, and then deletes every expired client that no event refers to. The
		// zeroing UPDATE also fires the next trigger for each changed row.
		executor.execute(null, "CREATE TRIGGER IF NOT EXISTS delete_expired_client_id_after_insert\n    AFTER INSERT ON client\n    BEGIN\n        -- Clear the validity period for all ids, except of the new one\n        UPDATE client SET validity_interval = 0 WHERE id != new.id;\n        DELETE FROM client WHERE CAST((strftime('%s', 'now') - updated_at) AS INTEGER) >= validity_interval AND (SELECT COUNT(*) FROM event AS e WHERE e.client_id == client.id) == 0;\n    END", null);
		// Changing validity_interval deletes that client at once if it is now expired and
		// unreferenced, for example when it is set to 0 on a client no event uses.
		executor.execute(null, "CREATE TRIGGER IF NOT EXISTS delete_expired_client_id_after_validity_update\n    AFTER UPDATE OF validity_interval ON client\n    BEGIN\n        DELETE FROM client WHERE id == new.id AND CAST((strftime('%s', 'now') - updated_at) AS INTEGER) >= validity_interval AND (SELECT COUNT(*) FROM event AS e WHERE e.client_id == client.id) == 0;\n    END", null);
		w75.a.getClass();
	}

	@Override
	public final void onUpgrade(SqliteDatabase db, int oldVersion, int newVersion) {
		SqlExecutor executor = new SqlExecutor(db);
		long from = (long)oldVersion;
		long to = (long)newVersion;
		MigrationCallback[] versionCallbacks = Arrays.copyOf(callbacks, 0);
		ArrayList list = new ArrayList<>();
		if (versionCallbacks.length > 0) {
			MigrationCallback callback = versionCallbacks[0];
			throw null;
		}

		Iterator iterator = uo0.V0(list, new ComparatorFactory(25)).iterator();
		if (iterator.hasNext()) {
			throw HashCodeUtils.unexpectedElement(iterator);
		}
		// Equal versions or a downgrade run no migration SQL.
		if (from < to) {
			if (from <= 1L && to > 1L) {
				// Foreign keys are switched off while tables are dropped and renamed; with them
				// on, dropping the old environment table would cascade-delete the events that
				// point at it.
				executor.execute(null, "PRAGMA foreign_keys = 'OFF'", null);
				// The trigger lives on event and is recreated after the rebuilt tables are in
				// place.
				executor.execute(null, "DROP TRIGGER IF EXISTS delete_event_env_user", null);
				// client is created first, so the rebuilt event table's new client_id foreign key
				// has a parent table.
				executor.execute(null, "CREATE TABLE IF NOT EXISTS client(\n    id TEXT NOT NULL PRIMARY KEY,\n    updated_at INTEGER NOT NULL DEFAULT(strftime('%s', 'now')),\n    validity_interval INTEGER NOT NULL\n)", null);
				executor.execute(null, "CREATE TABLE IF NOT EXISTS event_new(\n    id TEXT PRIMARY KEY NOT NULL,\n    name TEXT NOT NULL,\n    data TEXT NOT NULL,\n    created_at INTEGER NOT NULL DEFAULT(strftime('%s', 'now')),\n    protocol_version TEXT NOT NULL,\n    environment_id TEXT NOT NULL,\n    -- new column\n    client_id TEXT,\n    visit_id TEXT NOT NULL,\n    user_data_id TEXT NOT NULL,\n    user_consent_id TEXT,\n    FOREIGN KEY (environment_id) REFERENCES environment(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    -- new key\n    FOREIGN KEY (client_id) REFERENCES client(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (visit_id) REFERENCES visit(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (user_data_id) REFERENCES user_data(id) ON UPDATE CASCADE ON DELETE CASCADE,\n    FOREIGN KEY (user_consent_id) REFERENCES user_consent(id) ON UPDATE CASCADE ON DELETE CASCADE\n)", null);
				// Existing events are copied with a NULL client_id, which the column allows.
				executor.execute(null, "INSERT INTO event_new(id, name, data, created_at, protocol_version, environment_id, client_id, visit_id, user_data_id, user_consent_id)\n    SELECT e.id, e.name, e.data, e.created_at, e.protocol_version, e.environment_id, NULL, e.visit_id, e.user_data_id, e.user_consent_id\n    FROM event AS e", null);
				executor.execute(null, "DROP TABLE IF EXISTS event", null);
				executor.execute(null, "ALTER TABLE event_new RENAME TO event", null);
				executor.execute(null, "CREATE TABLE IF NOT EXISTS environment_new(\n    id TEXT PRIMARY KEY,\n    screen_width INTEGER NOT NULL ,\n    screen_height INTEGER NOT NULL,\n    -- viewport width and height are new columns\n    viewport_width INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT -1,\n    viewport_height INTEGER NOT NULL ON CONFLICT REPLACE DEFAULT -1,\n    os_version TEXT NOT NULL,\n    app_version TEXT NOT NULL,\n    UNIQUE(screen_width, screen_height, viewport_width, viewport_height, os_version, app_version) ON CONFLICT IGNORE\n)", null);
				// Viewports are copied as NULL, which the ON CONFLICT REPLACE rule stores as the
				// -1 default, so every migrated row reads as having no viewport in
				// environment_view.
				executor.execute(null, "INSERT INTO environment_new(id, screen_width, screen_height, viewport_width, viewport_height, os_version, app_version)\n    SELECT env.id, env.screen_width, env.screen_height, NULL, NULL, env.os_version, env.app_version\n    FROM environment AS env", null);
				executor.execute(null, "DROP TABLE IF EXISTS environment", null);
				executor.execute(null, "ALTER TABLE environment_new RENAME TO environment", null);
				// These statements repeat the view and trigger definitions from onCreate, so an
				// upgraded database ends with the same objects as a new one.
				executor.execute(null, "CREATE VIEW IF NOT EXISTS environment_view AS\n    SELECT\n        id,\n        screen_width,\n        screen_height,\n        NULLIF(IIF(viewport_width >= 0, viewport_width, -1), -1) AS viewport_width,\n        NULLIF(IIF(viewport_height >= 0, viewport_height, -1), -1) AS viewport_height,\n        os_version,\n        app_version\n    FROM environment", null);
				executor.execute(null, "CREATE TRIGGER IF NOT EXISTS delete_event_env_user\n    AFTER DELETE ON event\n    BEGIN\n        DELETE FROM environment WHERE id == old.environment_id AND (SELECT COUNT(*) FROM event AS e WHERE e.environment_id == old.environment_id) == 0;\n        DELETE FROM visit WHERE id == old.visit_id AND (SELECT COUNT(*) FROM event AS e WHERE e.visit_id == old.visit_id) == 0;\n        DELETE FROM client WHERE id == old.client_id AND CAST((strftime('%s', 'now') - updated_at) AS INTEGER) >= validity_interval AND (SELECT COUNT(*) FROM event AS e WHERE e.client_id == old.client_id) == 0;\n        DELETE FROM user_data WHERE id == old.user_data_id AND (SELECT COUNT(*) FROM event AS e WHERE e.user_data_id == old.user_data_id) == 0;\n        DELETE FROM user_consent WHERE id == old.user_consent_id AND (SELECT COUNT(*) FROM event AS e WHERE e.user_consent_id == old.user_consent_id) == 0;\n    END", null);
				executor.execute(null, "CREATE TRIGGER IF NOT EXISTS delete_expired_client_id_after_insert\n    AFTER INSERT ON client\n    BEGIN\n        UPDATE client SET validity_interval = 0 WHERE id != new.id;\n        DELETE FROM client WHERE CAST((strftime('%s', 'now') - updated_at) AS INTEGER) >= validity_interval AND (SELECT COUNT(*) FROM event AS e WHERE e.client_id == client.id) == 0;\n    END", null);
				executor.execute(null, "CREATE TRIGGER IF NOT EXISTS delete_expired_client_id_after_validity_update\n    AFTER UPDATE OF validity_interval ON client\n    BEGIN\n        DELETE FROM client WHERE id == new.id AND CAST((strftime('%s', 'now') - updated_at) AS INTEGER) >= validity_interval AND (SELECT COUNT(*) FROM event AS e WHERE e.client_id == client.id) == 0;\n    END", null);
				// Foreign keys are switched back on only after every table, view and trigger has
				// been rebuilt.
				executor.execute(null, "PRAGMA foreign_keys = 'ON'", null);
			}
			w75.a.getClass();
		} 
		w75.a.getClass();
	}
}
