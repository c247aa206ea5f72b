package com.fendato.watchpilot

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.fendato.watchpilot.check.CheckScheduler
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEventType
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.data.MonitorType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BackgroundWorkTest {
    @get:Rule val fresh = FreshApp()

    @Test
    fun periodicWorkFromStartChecksEveryMonitor() {
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(CheckScheduler.PERIODIC_WORK_NAME).get().single()
        assertEquals(TimeUnit.MINUTES.toMillis(15), work.periodicityInfo!!.repeatIntervalMillis)
        listening().use { server ->
            val up = insert(Monitor(name = "web", type = MonitorType.TCP, host = "127.0.0.1", port = server.localPort))
            val down = insert(Monitor(name = "db", type = MonitorType.TCP, host = "127.0.0.1", port = closedPort()))
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            waitFor { stored(up.id).status == MonitorStatus.UP && stored(down.id).status == MonitorStatus.DOWN }
            runBlocking {
                assertEquals(listOf(true), app.database.checkSampleDao().observeSince(up.id, 0).first().map { it.success })
                assertEquals(listOf(MonitorEventType.DOWN), app.database.monitorEventDao().observeForMonitor(down.id).first().map { it.type })
            }
        }
    }
}
