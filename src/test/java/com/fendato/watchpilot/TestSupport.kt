package com.fendato.watchpilot

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.WatchPilotDatabase
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyStore
import kotlinx.coroutines.runBlocking
import okhttp3.tls.HeldCertificate
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

// The one helper the tests share.

val app: WatchPilotApp get() = ApplicationProvider.getApplicationContext()

/**
 * Robolectric keeps static state between tests, so the database that the last test's app opened is
 * dropped before this one opens its own; the test TLS root is made trusted before the first TLS use.
 */
class FreshApp : ExternalResource() {
    override fun before() {
        WatchPilotDatabase::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }
        TestTls.root
    }
}

/** Starts the app's launcher activity, as a user's tap on its icon does. */
fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** The detail header's icon buttons, edit then delete (they carry no text). */
fun ComposeTestRule.headerIcons() = onAllNodes(
    hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription),
)

/** Waits until some node shows [text] (data reaches the screens from background threads). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun insert(m: Monitor): Monitor = runBlocking { m.copy(id = app.database.monitorDao().insert(m)) }

fun stored(id: Long): Monitor = runBlocking { app.database.monitorDao().getById(id)!! }

/** Polls until [done] holds, running the main looper meanwhile (checks run on background threads). */
fun waitFor(timeoutMs: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** A loopback port that accepts connections (close it after use). */
fun listening() = ServerSocket(0, 50, InetAddress.getLoopbackAddress())

/** A loopback port that nothing listens on. */
fun closedPort() = listening().use { it.localPort }

/** A CA for local TLS servers, put into the JVM's default trust store (javax.net.ssl.trustStore). */
object TestTls {
    val root: HeldCertificate = HeldCertificate.Builder().certificateAuthority(0).build().also { ca ->
        val file = File.createTempFile("trust", ".jks")
        KeyStore.getInstance("JKS").run {
            load(null, null)
            setCertificateEntry("root", ca.certificate)
            file.outputStream().use { store(it, "changeit".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStoreType", "JKS")
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
    }
}
