/*
 * Defines the Room schema for the player database: it creates, drops and validates the
 * mosque_config and asset_cache tables plus Room's master table. Room calls createAllTables on a
 * fresh file, onValidateSchema to compare the live tables with the expected column lists, and
 * onOpen to pass each opened connection to the owning database object. The CREATE TABLE strings
 * and the Column lists describe the same tables, so they must change together.
 */
package app.db;

import androidx.room.util.DBUtil;

import id.motions.player.data.local.PlayerDatabase_Impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import androidx.room.RoomOpenDelegate;

import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;

import androidx.sqlite.SQLiteConnection;

import androidx.sqlite.SQLite;

public final class PlayerOpenHelperDelegate extends RoomOpenDelegate {
    public final PlayerDatabase_Impl database;

    public PlayerOpenHelperDelegate(PlayerDatabase_Impl database) {
        // Schema version 4; the first hash is the same string createAllTables writes into
        // room_master_table, which Room compares on open, and the second is handed to Room with
        // it.
        super(4, "b151264658716ebbbc99b3587e319970", "d991b739a70f4636e29069dd88118a84");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection supportDatabase) {
        // Only latitude, longitude, timezone and finance_summary_json may be null; IF NOT EXISTS
        // makes a rerun leave existing tables and rows untouched.
        SQLite.execSQL(supportDatabase, "CREATE TABLE IF NOT EXISTS `mosque_config` (`id` INTEGER NOT NULL, `mosque_name` TEXT NOT NULL, `mosque_id` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `timezone` TEXT, `prayer_settings_json` TEXT NOT NULL, `overrides_json` TEXT NOT NULL, `marquees_json` TEXT NOT NULL, `lectures_json` TEXT NOT NULL, `announcements_json` TEXT NOT NULL, `player_settings_json` TEXT NOT NULL, `assets_json` TEXT NOT NULL, `duty_today_json` TEXT NOT NULL, `campaigns_json` TEXT NOT NULL, `finance_summary_json` TEXT, `events_json` TEXT NOT NULL, `synced_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(supportDatabase, "CREATE TABLE IF NOT EXISTS `asset_cache` (`url` TEXT NOT NULL, `local_path` TEXT NOT NULL, `checksum` TEXT, `size_bytes` INTEGER NOT NULL, `last_used_ms` INTEGER NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`url`))");
        SQLite.execSQL(supportDatabase, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on fixed id 42 keeps a single hash row however often this runs.
        SQLite.execSQL(supportDatabase, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b151264658716ebbbc99b3587e319970')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection supportDatabase) {
        // Only the two entity tables are dropped; room_master_table and its hash row stay in
        // place.
        SQLite.execSQL(supportDatabase, "DROP TABLE IF EXISTS `mosque_config`");
        SQLite.execSQL(supportDatabase, "DROP TABLE IF EXISTS `asset_cache`");
    }

    @Override
    public final void onCreate(SQLiteConnection supportDatabase) {
    }

    @Override
    public final void onOpen(SQLiteConnection supportDatabase) {
        // Runs on every open, after creation or migration, not just the first.
        this.database.initAllTables(supportDatabase);
    }

    @Override
    public final void onPreMigrate(SQLiteConnection supportDatabase) {
    }

    @Override
    public final void onPostMigrate(SQLiteConnection supportDatabase) {
        // After a migration, Room's helper removes FTS sync triggers; this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(supportDatabase);
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection supportDatabase) {
        LinkedHashMap mosqueConfigColumns = new LinkedHashMap();
        // Arguments are name, type, not-null flag, primary key position and default; id is NOT
        // NULL and position 1, so it is the single primary key, while latitude below is nullable
        // with position 0.
        mosqueConfigColumns.put("id", new Column("id", "INTEGER", true, 1, null, 1));
        mosqueConfigColumns.put("mosque_name", new Column("mosque_name", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("mosque_id", new Column("mosque_id", "INTEGER", true, 0, null, 1));
        mosqueConfigColumns.put("latitude", new Column("latitude", "REAL", false, 0, null, 1));
        mosqueConfigColumns.put("longitude", new Column("longitude", "REAL", false, 0, null, 1));
        mosqueConfigColumns.put("timezone", new Column("timezone", "TEXT", false, 0, null, 1));
        mosqueConfigColumns.put("prayer_settings_json", new Column("prayer_settings_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("overrides_json", new Column("overrides_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("marquees_json", new Column("marquees_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("lectures_json", new Column("lectures_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("announcements_json", new Column("announcements_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("player_settings_json", new Column("player_settings_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("assets_json", new Column("assets_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("duty_today_json", new Column("duty_today_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("campaigns_json", new Column("campaigns_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("finance_summary_json", new Column("finance_summary_json", "TEXT", false, 0, null, 1));
        mosqueConfigColumns.put("events_json", new Column("events_json", "TEXT", true, 0, null, 1));
        mosqueConfigColumns.put("synced_at", new Column("synced_at", "TEXT", true, 0, null, 1));
        // The two empty sets mean no foreign keys and no indices are expected, so adding either to
        // the DDL makes this comparison fail.
        TableInfo tableInfo = new TableInfo("mosque_config", mosqueConfigColumns, new LinkedHashSet(), new LinkedHashSet());
        TableInfo readTableInfo = TableInfo.Companion.read(supportDatabase, "mosque_config");
        // Validation stops at the first mismatch, so asset_cache is checked only when
        // mosque_config matches; the message carries both expected and found layouts.
        if (!tableInfo.equals(readTableInfo)) {
            return new RoomOpenDelegate.ValidationResult(false, "mosque_config(id.motions.player.data.local.entity.MosqueConfigEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + readTableInfo);
        }
        LinkedHashMap assetCacheColumns = new LinkedHashMap();
        assetCacheColumns.put("url", new Column("url", "TEXT", true, 1, null, 1));
        assetCacheColumns.put("local_path", new Column("local_path", "TEXT", true, 0, null, 1));
        assetCacheColumns.put("checksum", new Column("checksum", "TEXT", false, 0, null, 1));
        assetCacheColumns.put("size_bytes", new Column("size_bytes", "INTEGER", true, 0, null, 1));
        assetCacheColumns.put("last_used_ms", new Column("last_used_ms", "INTEGER", true, 0, null, 1));
        assetCacheColumns.put("updated_at", new Column("updated_at", "TEXT", true, 0, null, 1));
        TableInfo tableInfo2 = new TableInfo("asset_cache", assetCacheColumns, new LinkedHashSet(), new LinkedHashSet());
        TableInfo readTableInfo2 = TableInfo.Companion.read(supportDatabase, "asset_cache");
        if (!tableInfo2.equals(readTableInfo2)) {
            return new RoomOpenDelegate.ValidationResult(false, "asset_cache(id.motions.player.data.local.entity.AssetCacheEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + readTableInfo2);
        }
        // Both tables match, so the schema is valid and no message is needed.
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
