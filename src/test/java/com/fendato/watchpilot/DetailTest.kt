/*
 * UI tests of a monitor's detail screen, run through the launched activity. One test points a TCP
 * monitor stored as DOWN at a local listening socket and presses the check-now button twice. It
 * expects status UP and two samples, but only one UP event. The other test fills every store an
 * SSH monitor touches, deletes the monitor through the confirm dialog, and checks that each store
 * is empty afterwards.
 */
package com.fendato.watchpilot

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.KnownHostsStore
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEvent
import com.fendato.watchpilot.data.MonitorEventType
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshCredentialStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DetailTest {
    /**
     * Order 0 makes the database reset happen before the Compose rule starts.
     */
    @get:Rule(order = 0) val fresh = FreshApp()
    /**
     * An empty rule, because the activity is started by each test through launch() rather than by
     * the rule.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test
    fun checkNowTurnsTheMonitorUpWithOneEvent() {
        // The socket accepts connections on loopback, so a TCP check against its port succeeds.
        // use closes it after the test.
        listening().use { server ->
            val m = insert(Monitor(name = "网关", type = MonitorType.TCP, host = "127.0.0.1", port = server.localPort, status = MonitorStatus.DOWN))
            launch().use {
                compose.waitForText("127.0.0.1:${server.localPort}")
                // The last scrollable node is taken as the detail list that holds the button and
                // the event log.
                val detail = compose.onAllNodes(hasScrollToNodeAction()).onLast()
                detail.performScrollToNode(hasText("立即检测"))
                compose.onNodeWithText("立即检测").performClick()
                // waitFor pumps the main looper while the check finishes on a background thread.
                waitFor { stored(m.id).status == MonitorStatus.UP }
                // The button text is waited for again before the second press.
                compose.waitForText("立即检测")
                compose.onNodeWithText("立即检测").performClick()
                // Two samples show that the second check has also finished.
                waitFor { runBlocking { app.database.checkSampleDao().observeSince(m.id, 0).first() }.size == 2 }
                // The scroll fails if no node contains this text, so it also asserts that the
                // recovery event is on screen.
                detail.performScrollToNode(hasText("恢复在线", substring = true))
            }
            assertEquals(MonitorStatus.UP, stored(m.id).status)
            // Two successful checks give a single UP event, because the second check finds the
            // monitor already UP.
            assertEquals(listOf(MonitorEventType.UP), runBlocking { app.database.monitorEventDao().observeForMonitor(m.id).first() }.map { it.type })
        }
    }

    @Test
    fun deleteAfterConfirmingRemovesEverything() {
        val m = insert(Monitor(name = "跳板机", type = MonitorType.SSH, host = "127.0.0.1", port = 2222, username = "ops"))
        runBlocking {
            // The password, known-host entry, event and sample each sit in a store that the delete
            // must clear.
            SshCredentialStore(app).savePassword(m.id, "s3cret")
            KnownHostsStore(app).save("127.0.0.1", 2222, "RSA", "SHA256:x")
            app.database.monitorEventDao().insert(MonitorEvent(monitorId = m.id, type = MonitorEventType.DOWN, message = "x"))
            app.database.checkSampleDao().insert(CheckSample(monitorId = m.id, checkedAt = System.currentTimeMillis(), success = false))
        }
        launch().use {
            compose.waitForText("ops@127.0.0.1:2222")
            // Index 1 is the delete icon; headerIcons lists edit then delete.
            compose.headerIcons()[1].performClick()
            compose.onNodeWithText("删除监控？").assertExists()
            compose.onNodeWithText("删除").performClick()
            // The empty-list text shows that the only monitor is gone.
            compose.waitForText("还没有监控，添加一个开始吧")
        }
        runBlocking {
            assertNull(app.database.monitorDao().getById(m.id))
            assertTrue(app.database.monitorEventDao().observeForMonitor(m.id).first().isEmpty())
            assertTrue(app.database.checkSampleDao().observeSince(m.id, 0).first().isEmpty())
            // The credential store is keyed by monitor id and the known-host store by host and
            // port, so both are checked separately from the database.
            assertNull(SshCredentialStore(app).getPassword(m.id))
            assertNull(KnownHostsStore(app).get("127.0.0.1", 2222))
        }
    }
}
