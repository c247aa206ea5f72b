/*
 * Tests the app database at two levels. The first test writes a version-1 file by hand with raw
 * SQL, then opens it with WatchPilotDatabase.get so the upgrade runs, and checks that the old
 * monitor row and its event survive while columns the old schema lacked get values. The second
 * test works only through the DAOs and checks sort order, inclusive and exclusive time cutoffs,
 * and removal of events with their monitor.
 */
package com.fendato.watchpilot

import android.database.sqlite.SQLiteDatabase
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEvent
import com.fendato.watchpilot.data.MonitorEventType
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.data.WatchPilotDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DatabaseTest {
    /**
     * Must run before anything touches app.database, or the cached instance would still point at
     * the previous test's file.
     */
    @get:Rule val fresh = FreshApp()

    @Test
    fun version1FileUpgradesKeepingMonitorsAndEvents() {
        // The databases directory is made first because the raw open below only creates the file,
        // not its parent.
        val file = app.getDatabasePath("watchpilot.db").apply { parentFile!!.mkdirs() }
        // use closes the hand-built file before WatchPilotDatabase opens it, so the upgrade sees a
        // finished version-1 file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE monitors (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL, host TEXT NOT NULL, port INTEGER NOT NULL, url TEXT NOT NULL, status TEXT NOT NULL, lastLatencyMs INTEGER, lastCheckAt INTEGER NOT NULL, lastError TEXT NOT NULL, certNotAfter INTEGER NOT NULL, certWarningNotifiedFor INTEGER NOT NULL, createdAt INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, monitorId INTEGER NOT NULL, type TEXT NOT NULL, message TEXT NOT NULL, createdAt INTEGER NOT NULL, FOREIGN KEY(monitorId) REFERENCES monitors(id) ON UPDATE NO ACTION ON DELETE CASCADE)")
            db.execSQL("CREATE INDEX index_events_monitorId ON events (monitorId)")
            // The id is fixed at 7 so the test can look the row up. The non-ASCII error text
            // checks that text comes through the upgrade unchanged.
            db.execSQL("INSERT INTO monitors VALUES (7, 'NAS', 'TCP', 'nas.lan', 445, '', 'DOWN', NULL, 1000, '连接被拒绝', 0, 0, 500)")
            db.execSQL("INSERT INTO events (monitorId, type, message, createdAt) VALUES (7, 'DOWN', '连接被拒绝', 1000)")
            // Sets the file's user version, which is what marks it as version 1 for the upgrade.
            db.version = 1
        }
        val database = WatchPilotDatabase.get(app)
        runBlocking {
            val m = database.monitorDao().getById(7)!!
            assertEquals(listOf("NAS", "nas.lan", "连接被拒绝"), listOf(m.name, m.host, m.lastError))
            // PASSWORD and 90 are the values the upgraded row must hold in the two columns the old
            // schema lacked.
            assertEquals(SshAuthMethod.PASSWORD to 90, m.authMethod to m.cpuAlertPct)
            assertEquals(listOf("连接被拒绝"), database.monitorEventDao().observeForMonitor(7).first().map { it.message })
            assertTrue(database.checkSampleDao().observeSince(7, 0).first().isEmpty())
        }
    }

    @Test
    fun daoQueriesKeepTheirOrderAndCutOff() = runBlocking {
        // insert returns a copy carrying the generated id, which the event and sample rows below
        // need.
        val a = insert(Monitor(name = "a", type = MonitorType.PING, host = "a"))
        val b = insert(Monitor(name = "b", type = MonitorType.PING, host = "b"))
        val events = app.database.monitorEventDao()
        // Times go in as 1, 3, 2, so any order in the result comes from the query. Monitor b's
        // event checks that results are filtered by monitor.
        listOf(a to 1L, a to 3L, a to 2L, b to 5L).forEach { (m, at) ->
            events.insert(MonitorEvent(monitorId = m.id, type = MonitorEventType.DOWN, message = "$at", createdAt = at))
        }
        assertEquals(listOf("3", "2", "1"), events.observeForMonitor(a.id).first().map { it.message })

        val samples = app.database.checkSampleDao()
        listOf(300L, 100L, 200L).forEach { samples.insert(CheckSample(monitorId = a.id, checkedAt = it, success = true)) }
        // With cutoff 200 the row at exactly 200 is kept, so observeSince is inclusive, and its
        // results come back oldest first.
        assertEquals(listOf(200L, 300L), samples.observeSince(a.id, 200).first().map { it.checkedAt })
        // Only the row at 100 goes: the row at 200 is not older than 200 and survives, as the next
        // line checks.
        samples.deleteOlderThan(200)
        assertEquals(listOf(200L, 300L), samples.observeSince(a.id, 0).first().map { it.checkedAt })

        // Deleting a takes its events with it, while b's single event stays.
        app.database.monitorDao().delete(a)
        assertTrue(events.observeForMonitor(a.id).first().isEmpty())
        assertEquals(listOf("5"), events.observeForMonitor(b.id).first().map { it.message })
    }
}
