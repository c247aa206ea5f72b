/*
 * Defines the upgrade steps the database builder registers, which are applied in sequence to an
 * older file. The step from 1 to 2 rebuilds monitors with SSH and alert columns and adds the two
 * sample tables with their indices. The step from 2 to 3 empties those sample tables.
 */
package com.fendato.watchpilot.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The new columns are NOT NULL without defaults, which SQLite accepts only in CREATE
        // TABLE, so the rows are copied into a new table instead of altered in place.
        db.execSQL("CREATE TABLE monitors_new (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL, host TEXT NOT NULL, port INTEGER NOT NULL, url TEXT NOT NULL, status TEXT NOT NULL, lastLatencyMs INTEGER, lastCheckAt INTEGER NOT NULL, lastError TEXT NOT NULL, certNotAfter INTEGER NOT NULL, certWarningNotifiedFor INTEGER NOT NULL, createdAt INTEGER NOT NULL, username TEXT NOT NULL, authMethod TEXT NOT NULL, latencyAlertMs INTEGER NOT NULL, cpuAlertPct INTEGER NOT NULL, memAlertPct INTEGER NOT NULL, diskAlertPct INTEGER NOT NULL, lastCpuPct INTEGER, lastMemPct INTEGER, lastDiskPct INTEGER, prevCpuStat TEXT NOT NULL, prevCpuStatAt INTEGER NOT NULL, alertLatencyActive INTEGER NOT NULL, alertCpuActive INTEGER NOT NULL, alertMemActive INTEGER NOT NULL, alertDiskActive INTEGER NOT NULL)")
        // Existing columns copy across by name. New columns get fixed starting values: an empty
        // username, PASSWORD auth, a latency alert of 0, thresholds of 90, null readings and all
        // alert flags at 0.
        db.execSQL("INSERT INTO monitors_new (id, name, type, host, port, url, status, lastLatencyMs, lastCheckAt, lastError, certNotAfter, certWarningNotifiedFor, createdAt, username, authMethod, latencyAlertMs, cpuAlertPct, memAlertPct, diskAlertPct, lastCpuPct, lastMemPct, lastDiskPct, prevCpuStat, prevCpuStatAt, alertLatencyActive, alertCpuActive, alertMemActive, alertDiskActive) SELECT id, name, type, host, port, url, status, lastLatencyMs, lastCheckAt, lastError, certNotAfter, certWarningNotifiedFor, createdAt, '', 'PASSWORD', 0, 90, 90, 90, NULL, NULL, NULL, '', 0, 0, 0, 0, 0 FROM monitors")
        db.execSQL("DROP TABLE monitors")
        // The rename succeeds only after the drop has freed the name monitors.
        db.execSQL("ALTER TABLE monitors_new RENAME TO monitors")
        db.execSQL("CREATE TABLE check_samples (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, monitorId INTEGER NOT NULL, checkedAt INTEGER NOT NULL, success INTEGER NOT NULL, latencyMs INTEGER)")
        db.execSQL("CREATE TABLE metric_samples (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, monitorId INTEGER NOT NULL, checkedAt INTEGER NOT NULL, cpuPct INTEGER, memPct INTEGER, diskPct INTEGER)")
        // The (monitorId, checkedAt) indices the sample entities declare, which the schema check on open compares.
        db.execSQL("CREATE INDEX index_check_samples_monitorId_checkedAt ON check_samples (monitorId, checkedAt)")
        db.execSQL("CREATE INDEX index_metric_samples_monitorId_checkedAt ON metric_samples (monitorId, checkedAt)")
    }
}

/**
 * Discards every stored sample on upgrade and leaves monitors and events untouched.
 */
val MIGRATION_2_3 = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("DELETE FROM check_samples")
        db.execSQL("DELETE FROM metric_samples")
    }
}
