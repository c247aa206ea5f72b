/*
 * Runs one reachability check for a monitor and turns the outcome into a CheckResult. check moves
 * to the IO dispatcher, branches on the monitor type to ping, TCP connect, HTTPS GET or
 * SshChecker, and turns any exception thrown there into a Failure. The ping path runs the system
 * binary as a child process and reads the latency from its output. The TCP and HTTPS paths time
 * the call themselves with nanoTime. One OkHttpClient is shared by every HTTPS check.
 */
package com.fendato.watchpilot.check

import android.content.Context
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorType
import java.net.InetSocketAddress
import java.net.Socket
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object Checker {
    /**
     * Connect and read each time out after 10 seconds, and redirects are followed, so the code of
     * the final response is what gets judged.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    /**
     * The process, socket and HTTP calls below all block, hence the IO dispatcher. A thrown
     * exception becomes a Failure carrying its message, or its class name when the message is
     * null.
     */
    suspend fun check(context: Context, monitor: Monitor): CheckResult = withContext(Dispatchers.IO) {
        try {
            when (monitor.type) {
                MonitorType.PING -> checkPing(monitor.host)
                MonitorType.TCP -> checkTcp(monitor.host, monitor.port)
                MonitorType.HTTPS -> checkHttps(monitor.url)
                MonitorType.SSH -> SshChecker.check(context, monitor)
            }
        } catch (e: Exception) {
            CheckResult.Failure(e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Captures the number in "time=12.3 ms" or "time<1 ms".
     */
    private val pingTimeRegex = Regex("""time[=<]([0-9.]+)\s*ms""")

    private suspend fun checkPing(host: String): CheckResult {
        // 用 /system/bin/ping，IPv6 主机用 ping6
        val binary = if (host.contains(":")) "/system/bin/ping6" else "/system/bin/ping"
        // [v6] 形式：剥掉中括号，留裸地址给 ping
        val pingHost = host.trim().removeSurrounding("[", "]")
        // Sends one packet with a 2-second wait. Stderr is merged into stdout so that error lines
        // can be searched below.
        val pingProcess = ProcessBuilder(binary, "-c", "1", "-W", "2", pingHost)
            .redirectErrorStream(true)
            .start()

        // The whole process gets at most 10 seconds. If it is still running after that, it is
        // killed and reported as a timeout.
        val completed = pingProcess.waitFor(10, TimeUnit.SECONDS)
        if (!completed) {
            pingProcess.destroyForcibly()
            return CheckResult.Failure("ping 超时（10 秒无响应）")
        }

        val output = pingProcess.inputStream.bufferedReader().readText()
        val exitCode = pingProcess.exitValue()

        if (exitCode != 0) {
            // Takes the first line mentioning an unknown host, then unreachable, then packet loss.
            // Without any of these, it reports the exit code.
            val errLine = output.lines().firstOrNull { it.contains("unknown host", ignoreCase = true) }
                ?: output.lines().firstOrNull { it.contains("unreachable", ignoreCase = true) }
                ?: output.lines().firstOrNull { it.contains("packet loss", ignoreCase = true) }
                ?: "ping 失败（退出码 $exitCode）"
            return CheckResult.Failure(errLine.trim())
        }

        val timeMatch = pingTimeRegex.find(output)
        // For example, 12.7 becomes 12. With no match, a zero exit is still a Failure.
        val latencyMs = timeMatch?.groupValues?.get(1)?.toDoubleOrNull()?.toLong()
            ?: return CheckResult.Failure("ping 返回异常（无延迟数据）")

        return CheckResult.Success(latencyMs, "ICMP")
    }

    private fun checkTcp(host: String, port: Int): CheckResult {
        // [v6] 形式：剥掉中括号，留裸 IPv6 给 InetSocketAddress
        val tcpHost = host.trim().removeSurrounding("[", "]")
        // The InetSocketAddress constructor resolves names, so the measured time includes DNS
        // lookup plus the connect.
        val start = System.nanoTime()
        return try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(tcpHost, port), 5_000)
            }
            val latencyMs = (System.nanoTime() - start) / 1_000_000
            CheckResult.Success(latencyMs, "TCP :$port")
        } catch (e: Exception) {
            CheckResult.Failure(tcpErrorMessage(e))
        }
    }

    /**
     * Checks run in this order and the first match wins. Messages that match nothing are returned
     * unchanged.
     */
    private fun tcpErrorMessage(e: Exception): String {
        val msg = e.message ?: return "连接失败"
        return when {
            msg.contains("timed out", ignoreCase = true) -> "连接超时（5 秒）"
            msg.contains("refused", ignoreCase = true) -> "连接被拒绝"
            msg.contains("unreachable", ignoreCase = true) -> "主机不可达"
            msg.contains("UnknownHost", ignoreCase = true) -> "域名解析失败"
            msg.contains("Unable to resolve host", ignoreCase = true) -> "域名解析失败"
            else -> msg
        }
    }

    private fun checkHttps(url: String): CheckResult {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "WatchPilot/0.2.0")
            .get()
            .build()
        val start = System.nanoTime()
        // execute returns once the response headers arrive, and the body is never read, so latency
        // covers only up to the headers.
        return httpClient.newCall(request).execute().use { response ->
            val latencyMs = (System.nanoTime() - start) / 1_000_000
            val handshake = response.handshake
            // The first peer certificate is taken as the server's own. Its expiry is in epoch
            // milliseconds, and it is 0 with no TLS handshake.
            val cert = handshake?.peerCertificates?.firstOrNull() as? X509Certificate
            val expiry = cert?.notAfter?.time ?: 0L
            if (response.code in 200..399) {
                CheckResult.Success(latencyMs, "HTTP ${response.code}", expiry)
            } else {
                CheckResult.Failure("HTTP ${response.code}")
            }
        }
    }
}
