package com.fendato.watchpilot

import android.Manifest
import android.app.NotificationManager
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.fendato.watchpilot.check.CheckScheduler
import com.fendato.watchpilot.check.CheckWorker
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.data.MonitorType
import java.security.Security
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppShellTest {
    @get:Rule(order = 0) val fresh = FreshApp()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun startPreparesTheAppAndAsksForNotificationsOnce() {
        assertEquals("BC", Security.getProviders()[0].name)
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("monitor_status"))
        launch().use { s ->
            compose.onNodeWithText("还没有监控，添加一个开始吧").assertExists()
            s.onActivity { assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single()) }
        }
        launch().use { s -> compose.waitForIdle(); s.onActivity { assertNull(shadowOf(it).lastRequestedPermission) } }
    }

    @Test
    fun dashboardSelectionIsKeptAcrossStarts() {
        insert(Monitor(name = "主站", type = MonitorType.PING, host = "127.0.0.1", createdAt = 1))
        insert(Monitor(name = "备用", type = MonitorType.PING, host = "localhost", createdAt = 2))
        launch().use {
            compose.waitForText("127.0.0.1")
            compose.onNodeWithText("备用").performClick()
            compose.waitForText("localhost")
        }
        launch().use {
            compose.waitForText("localhost")
            compose.onNodeWithText("127.0.0.1").assertDoesNotExist()
        }
    }

    @Test
    fun checkAllRunsTheWorkerOnce() {
        listening().use { server ->
            val m = insert(Monitor(name = "web", type = MonitorType.TCP, host = "127.0.0.1", port = server.localPort))
            launch().use { compose.onNodeWithContentDescription("全部检测").performClick() }
            val wm = WorkManager.getInstance(app)
            val work = wm.getWorkInfosByTag(CheckWorker::class.java.name).get().single { it.periodicityInfo == null }
            WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
            waitFor { stored(m.id).status == MonitorStatus.UP }
        }
    }

    @Test
    fun settingsChoiceIsStoredAndReschedules() {
        launch().use {
            compose.onNodeWithContentDescription("设置").performClick()
            compose.onNodeWithText("15 分钟").assertIsSelected()
            compose.onNodeWithText("14 天").assertIsSelected()
            compose.onNodeWithText("60 分钟").performClick().assertIsSelected()
            compose.onNodeWithText("7 天").performClick().assertIsSelected()
            compose.onNodeWithText("15 分钟").assertIsNotSelected()
        }
        assertEquals(60 to 7, app.settings.checkIntervalMinutes to app.settings.certWarningDays)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(CheckScheduler.PERIODIC_WORK_NAME).get().single()
        assertEquals(TimeUnit.MINUTES.toMillis(60), work.periodicityInfo!!.repeatIntervalMillis)
    }
}
