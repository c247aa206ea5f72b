/*
 * Tests adding and editing monitors through the form, and the validate function it uses. The add
 * test first submits an empty form to get the name error, then fills in an SSH monitor. It checks
 * that the port defaults to 22, the password reaches SshCredentialStore, and no value in the
 * "watchpilot_ssh_auth" preferences holds the plain password. The edit test shows three
 * behaviours: a blank password keeps the saved secret, switching auth method demands a new secret,
 * and changing the type to TCP deletes the monitor's samples. validateRules calls validate
 * directly, with one failing field per case.
 */
package com.fendato.watchpilot

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.data.SshCredentialStore
import com.fendato.watchpilot.ui.validate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MonitorFormTest {
    @get:Rule(order = 0) val fresh = FreshApp()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /** The form is a lazy list: a field is there only once it is scrolled into view. */
    private fun field(label: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(label)).let { compose.onNodeWithText(label) }

    @Test
    fun addSshMonitorAfterValidation() {
        launch().use {
            compose.onNodeWithContentDescription("添加监控").performClick()
            // Submitting the empty form must show the name error and save nothing; single() at 196
            // relies on this.
            field("添加").performClick()
            field("请填写名称").assertExists()
            field("名称").performTextInput("跳板机")
            compose.onNodeWithText("SSH 服务器").performClick()
            field("主机").performTextInput("127.0.0.1")
            field("SSH 用户名").performTextInput("ops")
            field("SSH 密码").performTextInput("s3cret")
            // No port is typed, so the 22 checked at 197 is the default the form fills in for SSH.
            field("添加").performClick()
            compose.waitForText("跳板机")
        }
        val m = runBlocking { app.database.monitorDao().getAll() }.single()
        assertEquals(listOf<Any>(MonitorType.SSH, "127.0.0.1", 22, "ops"), listOf(m.type, m.host, m.port, m.username))
        assertEquals("s3cret", runBlocking { SshCredentialStore(app).getPassword(m.id) })
        // Every value in those preferences is scanned, so the plain password must not appear
        // inside any of them.
        assertTrue(app.getSharedPreferences("watchpilot_ssh_auth", 0).all.values.none { "s3cret" in it.toString() })
    }

    @Test
    fun editKeepsTheSecretAndTypeChangeDropsSamples() {
        val m = insert(Monitor(name = "跳板机", type = MonitorType.SSH, host = "127.0.0.1", port = 22, username = "ops"))
        runBlocking {
            SshCredentialStore(app).savePassword(m.id, "s3cret")
            // One sample is stored now so that its removal after the type change can be seen at
            // 230.
            app.database.checkSampleDao().insert(CheckSample(monitorId = m.id, checkedAt = System.currentTimeMillis(), success = true))
        }
        launch().use {
            compose.waitForText("ops@127.0.0.1:22")
            // Index 0 is the edit icon.
            compose.headerIcons()[0].performClick()
            // Waits until an editable field holds the saved name, meaning the form has loaded the
            // monitor.
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("跳板机") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // Replacement rather than input, because the field already holds text.
            compose.onNode(hasText("跳板机") and hasSetTextAction()).performTextReplacement("跳板机 2")
            field("SSH 密码").performClick()
            compose.waitForText("留空则保留已保存的密码")
            // Switching to key auth with the key field left empty makes saving fail with the
            // re-enter message.
            field("私钥").performClick()
            field("保存").performClick()
            field("切换认证方式后请重新填写密码/私钥").assertExists()
            // Switching back to password and saving with the field blank is accepted, and the
            // saved password stays as it was.
            field("密码").performClick()
            field("保存").performClick()
            compose.waitForText("跳板机 2")
            assertEquals("s3cret", runBlocking { SshCredentialStore(app).getPassword(m.id) })

            compose.headerIcons()[0].performClick()
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("跳板机 2") and hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            // Picking the TCP option changes the monitor's type; the wait below polls the database
            // for it.
            field("TCP 端口").performClick()
            field("保存").performClick()
            compose.waitUntil(10_000) { stored(m.id).type == MonitorType.TCP }
        }
        assertTrue(runBlocking { app.database.checkSampleDao().observeSince(m.id, 0).first() }.isEmpty())
    }

    @Test
    fun validateRules() {
        // name is fixed to "n" and every default passes, so each call breaks one rule. The ninth
        // argument is always empty, which is why KEY auth fails at 247.
        fun v(type: MonitorType, host: String = "h", port: String = "", url: String = "", user: String = "u",
              auth: SshAuthMethod = SshAuthMethod.PASSWORD, password: String = "p", isNew: Boolean = true, cpu: String = "90") =
            validate("n", type, host, port, url, user, auth, password, "", isNew, cpu, "90", "90")
        assertEquals("请填写名称", validate("", MonitorType.PING, "h", "", "", "", SshAuthMethod.PASSWORD, "", "", true, "", "", ""))
        // A host of only a space is treated as missing.
        assertEquals("请填写主机（域名或 IP）", v(MonitorType.PING, host = " "))
        // "0" is out of range and "x" is not a number; both give the same message, while 8080
        // passes.
        assertEquals(listOf("端口须为 1–65535 的数字", "端口须为 1–65535 的数字", null),
            listOf("0", "x", "8080").map { v(MonitorType.TCP, port = it) })
        // The padded https address passes, so surrounding spaces are ignored; http is refused with
        // its own message.
        assertEquals(listOf("网址格式不对，如 https://example.com", "只支持 https 网址", null),
            listOf("nope", "http://a.com", " https://a.com ").map { v(MonitorType.HTTPS, url = it) })
        assertNull(v(MonitorType.SSH))
        assertEquals("请填写 SSH 用户名", v(MonitorType.SSH, user = ""))
        assertEquals("请填写 SSH 密码", v(MonitorType.SSH, password = ""))
        assertEquals("请粘贴私钥内容", v(MonitorType.SSH, auth = SshAuthMethod.KEY))
        // An empty password passes when isNew is false, matching the form keeping the saved secret
        // on edit.
        assertNull(v(MonitorType.SSH, password = "", isNew = false))
        // 101 is just past the upper bound of 100.
        assertEquals("CPU 阈值须为 1–100 的数字", v(MonitorType.SSH, cpu = "101"))
    }
}
