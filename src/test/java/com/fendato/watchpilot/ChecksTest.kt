package com.fendato.watchpilot

import android.app.Notification
import android.app.NotificationManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendato.watchpilot.check.CheckEngine
import com.fendato.watchpilot.check.CheckResult
import com.fendato.watchpilot.check.SshMetrics
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.KnownHostsStore
import com.fendato.watchpilot.data.MetricSample
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEventType
import com.fendato.watchpilot.data.MonitorEventType.ALERT
import com.fendato.watchpilot.data.MonitorEventType.ALERT_RECOVERED
import com.fendato.watchpilot.data.MonitorEventType.CERT_WARNING
import com.fendato.watchpilot.data.MonitorEventType.DOWN
import com.fendato.watchpilot.data.MonitorEventType.UP
import com.fendato.watchpilot.data.MonitorStatus
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.data.SshCredentialStore
import java.net.InetAddress
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.concurrent.TimeUnit.DAYS
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.auth.pubkey.PublickeyAuthenticator
import org.apache.sshd.server.command.CommandFactory
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ChecksTest {
    @get:Rule val fresh = FreshApp()

    private val day = 24L * 60 * 60 * 1000

    private fun add(type: MonitorType, host: String = "127.0.0.1", port: Int = 0, url: String = "") =
        insert(Monitor(name = "mon-$type-$port", type = type, host = host, port = port, url = url)).id

    private fun check(id: Long): Monitor = runBlocking {
        CheckEngine.checkAndApply(app, app.database, app.settings, app.notifier, stored(id))
        stored(id)
    }

    private fun apply(id: Long, result: CheckResult) = runBlocking {
        CheckEngine.applyResult(app.database, app.settings, app.notifier, stored(id), result)
    }

    private fun events(id: Long, type: MonitorEventType) =
        runBlocking { app.database.monitorEventDao().observeForMonitor(id).first() }.count { it.type == type }

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun ping() = runBlocking {
        val up = add(MonitorType.PING)
        val ok = check(up)
        assertEquals(MonitorStatus.UP, ok.status)
        assertNotNull(ok.lastLatencyMs)
        assertTrue(app.database.checkSampleDao().observeSince(up, 0).first().single().success)

        val down = add(MonitorType.PING, host = "no-such-host.invalid")
        val m = check(down)
        assertEquals(MonitorStatus.DOWN, m.status)
        assertTrue(m.lastError.isNotBlank())
        assertEquals(1, events(down, DOWN))
    }

    @Test
    fun tcp() {
        listening().use { s ->
            val m = check(add(MonitorType.TCP, port = s.localPort))
            assertEquals(MonitorStatus.UP, m.status)
            assertNotNull(m.lastLatencyMs)
        }
        val m = check(add(MonitorType.TCP, port = closedPort()))
        assertEquals(MonitorStatus.DOWN, m.status)
        assertEquals("连接被拒绝", m.lastError)
    }

    @Test
    fun https() {
        val cert = HeldCertificate.Builder().signedBy(TestTls.root)
            .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1")
            .duration(10, DAYS).build()
        MockWebServer().use { server ->
            server.useHttps(HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false)
            repeat(2) { server.enqueue(MockResponse()) }
            server.enqueue(MockResponse().setResponseCode(500))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val id = add(MonitorType.HTTPS, url = "https://127.0.0.1:${server.port}/")

            val m = check(id)
            assertEquals(MonitorStatus.UP, m.status)
            assertEquals(cert.certificate.notAfter.time, m.certNotAfter)
            assertEquals(1, events(id, CERT_WARNING))
            check(id)
            assertEquals(1, events(id, CERT_WARNING))

            val failed = check(id)
            assertEquals(MonitorStatus.DOWN, failed.status)
            assertEquals("HTTP 500", failed.lastError)
        }
    }

    @Test
    fun ssh() = runBlocking {
        val userKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.genKeyPair()
        val sshd = SshServer.setUpDefaultServer().apply {
            host = "127.0.0.1"
            port = 0
            keyPairProvider = SimpleGeneratorHostKeyProvider()
            passwordAuthenticator = PasswordAuthenticator { u, p, _ -> u == "ops" && p == "s3cret" }
            publickeyAuthenticator = PublickeyAuthenticator { u, k, _ ->
                u == "ops" && k.encoded.contentEquals(userKey.public.encoded)
            }
            commandFactory = CommandFactory { ch, cmd -> ProcessShellFactory(cmd, "/bin/sh", "-c", cmd).createShell(ch) }
            start()
        }
        try {
            val creds = SshCredentialStore(app)
            fun sshMonitor(auth: SshAuthMethod) = insert(
                Monitor(name = "ssh-$auth", type = MonitorType.SSH, host = "127.0.0.1", port = sshd.port,
                    username = "ops", authMethod = auth)
            ).id

            val pw = sshMonitor(SshAuthMethod.PASSWORD)
            creds.savePassword(pw, "s3cret")
            val first = check(pw)
            assertEquals(first.lastError, MonitorStatus.UP, first.status)
            assertNotNull(KnownHostsStore(app).get("127.0.0.1", sshd.port))
            assertNotNull(first.lastMemPct)
            assertNotNull(first.lastDiskPct)
            assertNull(first.lastCpuPct)
            assertNotNull(check(pw).lastCpuPct)

            val key = sshMonitor(SshAuthMethod.KEY)
            val pem = Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(userKey.private.encoded)
            creds.saveKey(key, "-----BEGIN PRIVATE KEY-----\n$pem\n-----END PRIVATE KEY-----\n")
            val byKey = check(key)
            assertEquals(byKey.lastError, MonitorStatus.UP, byKey.status)

            val wrong = sshMonitor(SshAuthMethod.PASSWORD)
            creds.savePassword(wrong, "nope")
            assertEquals("SSH 认证失败（用户名或密码/密钥不对）", check(wrong).lastError)

            KnownHostsStore(app).save("127.0.0.1", sshd.port, "RSA", "SHA256:someoneElse")
            val m = check(pw)
            assertEquals(MonitorStatus.DOWN, m.status)
            assertEquals("主机密钥已变化，疑似中间人攻击，已拒绝连接", m.lastError)
        } finally {
            sshd.stop(true)
        }
    }

    @Test
    fun downAndUpAreRecordedAndNotifiedOnlyOnChange() {
        val id = add(MonitorType.TCP, port = 1)
        apply(id, CheckResult.Success(5))
        assertEquals(0, notifications().size)
        repeat(2) { apply(id, CheckResult.Failure("boom")) }
        assertEquals(1, events(id, DOWN))
        assertEquals(1, notifications().size)
        repeat(2) { apply(id, CheckResult.Success(5)) }
        assertEquals(1, events(id, UP))
        assertEquals(2, notifications().size)
        val name = stored(id).name
        assertTrue(notifications().all { it.extras.getCharSequence(Notification.EXTRA_TITLE)!!.contains(name) })
    }

    @Test
    fun thresholdAlertsFireOnceAndRecoverOnce() {
        val id = insert(
            Monitor(name = "t", type = MonitorType.SSH, host = "h", latencyAlertMs = 100, cpuAlertPct = 80, memAlertPct = 0)
        ).id
        fun ok(latency: Long, cpu: Int) = apply(id, CheckResult.Success(latency, metrics = SshMetrics(cpu, 100, null, "")))

        repeat(2) { ok(150, 90) }
        assertEquals(2, events(id, ALERT))
        assertEquals(2, notifications().size)
        repeat(2) { ok(100, 80) }
        assertEquals(2, events(id, ALERT_RECOVERED))
        assertEquals(4, notifications().size)
        assertEquals(2, events(id, ALERT))
    }

    @Test
    fun certWarningOncePerExpiryValue() {
        val id = add(MonitorType.HTTPS, url = "https://example.invalid/")
        val now = System.currentTimeMillis()
        fun ok(notAfter: Long) = apply(id, CheckResult.Success(5, certNotAfter = notAfter))

        repeat(2) { ok(now + 5 * day) }
        assertEquals(1, events(id, CERT_WARNING))
        ok(now + 90 * day)
        assertEquals(1, events(id, CERT_WARNING))
        ok(now + 6 * day)
        assertEquals(2, events(id, CERT_WARNING))
    }

    @Test
    fun samplesOlderThan30DaysAreTrimmed() = runBlocking {
        val id = add(MonitorType.TCP, port = 1)
        val now = System.currentTimeMillis()
        listOf(now - 31 * day, now - day).forEach {
            app.database.checkSampleDao().insert(CheckSample(monitorId = id, checkedAt = it, success = true))
            app.database.metricSampleDao().insert(MetricSample(monitorId = id, checkedAt = it))
        }
        apply(id, CheckResult.Failure("x"))
        assertEquals(listOf(now - day), app.database.metricSampleDao().observeSince(id, 0).first().map { it.checkedAt })
        val checks = app.database.checkSampleDao().observeSince(id, 0).first()
        assertEquals(listOf(true, false), checks.map { it.success }) // the recent one, then this check's
        assertEquals(now - day, checks.first().checkedAt)
    }
}
