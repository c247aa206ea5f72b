/*
 * Runs one SSH health check for a monitor and returns a CheckResult. It times a plain TCP connect,
 * then opens an sshj connection and captures the server's host key during the handshake. It pins
 * or compares that key before any credentials are sent, then authenticates with the stored
 * password or private key. Next it runs one marker-delimited shell command and parses its output
 * into CPU, memory and disk percentages. CPU needs the monitor's previously stored stat line and
 * timestamp. The current line is returned in cpuStatLine so it can serve as the baseline for a
 * later check.
 */
package com.fendato.watchpilot.check

import android.content.Context
import com.fendato.watchpilot.data.KnownHostsStore
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.data.SshCredentialStore
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.security.MessageDigest
import java.security.PublicKey
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import net.schmizz.sshj.SSHClient
import net.schmizz.sshj.transport.verification.HostKeyVerifier

/**
 * SSH 远程检查：先用原始 TCP 测一次 connect 耗时作延迟，
 * 再用 sshj 认证执行命令抓 CPU/内存/磁盘：
 *   echo __STAT__; head -n 1 /proc/stat; echo __MEM__; grep -E '^(MemTotal|MemAvailable):' /proc/meminfo; echo __DF__; df -B1 / | tail -n 1
 * /proc/stat 首行是全核聚合 "cpu  ..."，不含时间戳；CPU% 由本次与 monitor 中上次保存的 stat 差分得出。
 * 认证凭据从 [SshCredentialStore] 读取（密码/私钥）。
 * 任意异常 → Failure，message 经 [sshErrorMessage] 转换（关键词匹配识别 + 底层英文兜底）。
 */
object SshChecker {

    /**
     * The echo markers let splitSegments assign each command's output to a section. With -B1, df
     * reports sizes in bytes, and tail keeps only the data row for /.
     */
    private const val METRICS_COMMAND =
        "echo __STAT__; head -n 1 /proc/stat; echo __MEM__; " +
            "grep -E '^(MemTotal|MemAvailable):' /proc/meminfo; echo __DF__; df -B1 / | tail -n 1"

    /**
     * Everything runs on Dispatchers.IO because connect, handshake and reads all block. A TCP
     * probe failure returns before an SSHClient exists, so that path needs no disconnect.
     */
    suspend fun check(context: Context, monitor: Monitor): CheckResult = withContext(Dispatchers.IO) {
        val creds = SshCredentialStore(context)
        val knownHosts = KnownHostsStore(context)
        // 1) 纯 TCP 测延迟（独立于 sshj）
        val latencyMs = try {
            probeTcpConnectTime(monitor.host, monitor.port)
        } catch (e: Exception) {
            // return@withContext leaves the whole IO block with the Failure, so the SSH steps are
            // skipped.
            return@withContext CheckResult.Failure(sshErrorMessage(e))
        }
        // 2) SSH 认证 + 执行命令。10s 建连/读写超时 + 15s 读输出上限
        val ssh = SSHClient()
        try {
            // 用 addHostKeyVerifier 捕获服务器 host key，之后自行校验
            var offeredKey: PublicKey? = null
            // The verifier accepts every offered key so the handshake can finish; the real
            // decision is made after connect by verifyOrPinHostKey using the captured key.
            ssh.addHostKeyVerifier(object : HostKeyVerifier {
                override fun verify(hostname: String, port: Int, key: PublicKey): Boolean {
                    offeredKey = key
                    return true
                }
                override fun findExistingAlgorithms(hostname: String, port: Int) = emptyList<String>()
            })
            ssh.setConnectTimeout(10_000)
            ssh.setTimeout(10_000)
            ssh.connect(monitor.host, monitor.port)
            // If connect completes without calling verify, offeredKey stays null and error()
            // throws IllegalStateException, which the outer catch turns into a Failure.
            val presented = offeredKey ?: error("未拿到服务器主机密钥")
            // 首次连接 pin 主机指纹（host:port 作作用域）；变化即判定中间人攻击拒绝连接
            verifyOrPinHostKey(monitor, presented, knownHosts)
            // 3) 认证
            when (monitor.authMethod) {
                SshAuthMethod.PASSWORD -> {
                    val password = creds.getPassword(monitor.id)
                    // These Chinese messages contain none of the English keywords in
                    // sshErrorMessage, so they reach the user unchanged.
                    if (password.isNullOrBlank()) throw IllegalArgumentException("请填写 SSH 密码")
                    ssh.authPassword(monitor.username, password)
                }
                SshAuthMethod.KEY -> {
                    val pem = creds.getKey(monitor.id)
                    if (pem.isNullOrBlank()) throw IllegalArgumentException("请粘贴私钥内容")
                    // loadKeys is given a file path here, so the PEM text is written to a temp
                    // file in the cache dir and deleted in finally whether authentication succeeds
                    // or throws.
                    val tmp = File.createTempFile("ssh_key", ".pem", context.cacheDir)
                    try {
                        tmp.writeText(pem)
                        ssh.authPublickey(monitor.username, ssh.loadKeys(tmp.absolutePath))
                    } finally { runCatching { tmp.delete() } }
                }
            }
            // 4) 执行命令抓 CPU/内存/磁盘，读输出上限 15s
            val session = ssh.startSession()
            val output = try {
                val cmd = session.exec(METRICS_COMMAND)
                try {
                    // readBytes blocks until the remote command closes its output.
                    // runInterruptible lets the 15 s withTimeout interrupt that blocking read. The
                    // resulting TimeoutCancellationException is an Exception, so the outer catch
                    // maps it to the timeout message.
                    withTimeout(15_000) {
                        runInterruptible { cmd.inputStream.readBytes().toString(Charsets.UTF_8) }
                    }
                } finally {
                    runCatching { cmd.close() }       // 确保异常时不泄漏 sshj Command
                }
            } finally {
                runCatching { session.close() }
            }
            // 5) 解析各段（解析失败的段为 null）
            val metrics = parseMetrics(output, monitor)
            CheckResult.Success(
                latencyMs = latencyMs,
                detail = "SSH",
                metrics = metrics,
            )
        } catch (e: Exception) {
            CheckResult.Failure(sshErrorMessage(e))
        } finally {
            // Disconnect runs on both success and failure; runCatching swallows errors from a
            // client that never connected.
            runCatching { ssh.disconnect() }
        }
    }

    /** 纯 TCP connect 测耗时（毫秒），失败抛异常。 */
    internal fun probeTcpConnectTime(host: String, port: Int): Long {
        // nanoTime is monotonic, and integer division truncates, so 12.7 ms reports as 12. An
        // unreachable host throws after the 5 s connect timeout.
        val start = System.nanoTime()
        Socket().use { s ->
            s.connect(InetSocketAddress(host, port), 5_000)
        }
        return (System.nanoTime() - start) / 1_000_000
    }

    /** host key 钉扎：首次连接存 SHA256 指纹；变化拒绝连接。
     *  host:port 作 known_hosts 作用域。 */
    internal suspend fun verifyOrPinHostKey(
        monitor: Monitor, key: PublicKey, knownHosts: KnownHostsStore,
    ) {
        // The stored value is compared as "<algorithm> <fingerprint>", so a changed key algorithm
        // also counts as a change. The old fingerprint for the exception is the text after the
        // first space.
        val keyType = key.algorithm
        val fingerprint = sha256Fingerprint(key)
        val stored = knownHosts.get(monitor.host, monitor.port)
        when {
            stored == null -> knownHosts.save(monitor.host, monitor.port, keyType, fingerprint)
            stored != "$keyType $fingerprint" -> throw HostKeyChangedException(
                monitor.host, monitor.port,
                oldFingerprint = stored.substringAfter(" "), newFingerprint = fingerprint,
            )
        }
    }

    /** SHA256 后 base64 编码，加 "SHA256:" 前缀。 */
    fun sha256Fingerprint(key: PublicKey): String {
        // This hashes the JCA encoding of the key (X.509 form for standard keys), not the SSH wire
        // blob, and uses padded standard Base64.
        val md = MessageDigest.getInstance("SHA256")
        val raw = Base64.getEncoder().encodeToString(md.digest(key.encoded))
        return "SHA256:$raw"
    }

    /** 把 SSH 库的英文报错翻成用户能看懂的两三句；未识别的原样返回（不格式化空白）。 */
    internal fun sshErrorMessage(e: Exception): String {
        // The when branches are tried in order and the first match wins. A null message yields the
        // generic text before any keyword test.
        if (e is HostKeyChangedException) return "主机密钥已变化，疑似中间人攻击，已拒绝连接"
        val msg = e.message ?: return "连接失败"
        return when {
            msg.contains("Timed out", ignoreCase = true) ||
                e is TimeoutCancellationException -> "连接超时（10 秒）"
            msg.contains("Auth fail", ignoreCase = true) ||
                msg.contains("authentication", ignoreCase = true) ->
                "SSH 认证失败（用户名或密码/密钥不对）"
            msg.contains("Connection refused", ignoreCase = true) ->
                "连接被拒绝（SSH 端口没开）"
            msg.contains("Unable to resolve host", ignoreCase = true) ||
                msg.contains("UnknownHost", ignoreCase = true) -> "域名解析失败"
            msg.contains("connect timed out", ignoreCase = true) -> "连接超时（10 秒）"
            else -> msg
        }
    }

    /**
     * dtSec only rejects a zero or negative interval, such as a stored time in the future; it does
     * not scale the percentage.
     */
    internal fun parseMetrics(output: String, monitor: Monitor): SshMetrics {
        val seg = splitSegments(output)
        val statLine = seg["STAT"] ?: ""
        // CPU% 需要上次 stat + 时间戳都到位才能算；首次连接返回 null
        val cpuPct = if (monitor.prevCpuStat.isNotBlank() && monitor.prevCpuStatAt > 0) {
            val dtSec = (System.currentTimeMillis() - monitor.prevCpuStatAt) / 1000.0
            parseCpu(monitor.prevCpuStat, statLine, dtSec)
        } else null
        return SshMetrics(
            cpuPct = cpuPct,
            memPct = parseMem(seg["MEM"]),
            diskPct = parseDisk(seg["DF"]),
            cpuStatLine = statLine,
        )
    }

    /** 按顶行标记切段；空段返回 null。 */
    private fun splitSegments(out: String): Map<String, String?> {
        // Lines before the first marker are ignored because current is still null. A repeated
        // marker appends to the same builder, and a missing marker leaves its key absent, so
        // lookups return null.
        val sections = mutableMapOf<String, StringBuilder>()
        var current: StringBuilder? = null
        out.lineSequence().forEach { line ->
            when (line.trim()) {
                "__STAT__" -> current = sections.getOrPut("STAT") { StringBuilder() }
                "__MEM__" -> current = sections.getOrPut("MEM") { StringBuilder() }
                "__DF__" -> current = sections.getOrPut("DF") { StringBuilder() }
                else -> current?.appendLine(line)
            }
        }
        return sections.mapValues { it.value.toString().trim().ifEmpty { null } }
    }

    /** 解析 /proc/stat 首行 "cpu  user nice system idle iowait irq softirq ..."，返回数字数组。 */
    private fun parseCpuParts(s: String?): List<Long>? {
        if (s.isNullOrBlank()) return null
        // drop(1) removes the "cpu" label. Non-numeric tokens are silently skipped, and fewer than
        // five numbers gives null.
        return s.trim().split(Regex("\\s+")).drop(1).mapNotNull { it.toLongOrNull() }
            .takeIf { it.size >= 5 }
    }

    /**
     * CPU 利用率：(1 - Δidle/Δtotal) × 100。
     * idle = idle + iowait（第 3、4 位）；Δtotal 不大于 0 时返回 null（避免除零）。
     */
    private fun parseCpu(prevStat: String, curStat: String, dtSeconds: Double): Int? {
        if (dtSeconds <= 0) return null
        val a = parseCpuParts(prevStat) ?: return null
        val b = parseCpuParts(curStat) ?: return null
        // 假设字段：user nice system idle iowait irq softirq steal guest guest_nice
        val idleA = a[3] + a.getOrElse(4) { 0L }
        val idleB = b[3] + b.getOrElse(4) { 0L }
        val totalA = a.sum()
        val totalB = b.sum()
        val dTotal = (totalB - totalA).toFloat()
        if (dTotal <= 0) return null
        val dIdle = (idleB - idleA).toFloat()
        return (100f * (1f - dIdle / dTotal)).coerceIn(0f, 100f).toInt()
    }

    /** /proc/meminfo MemTotal/MemAvailable 两段（kB），算内存利用率。 */
    private fun parseMem(meminfo: String?): Int? {
        if (meminfo.isNullOrBlank()) return null
        val total = parseMemKv(meminfo, "MemTotal:")
        val avail = parseMemKv(meminfo, "MemAvailable:")
        if (total <= 0) return null
        // A missing MemAvailable parses as 0, so used equals total and the result is 100. Example:
        // total 8000000 and available 2000000 gives 75.
        val used = total - avail
        return (used.toFloat() / total * 100).toInt().coerceIn(0, 100)
    }

    /**
     * A line like "MemTotal:  8000000 kB" splits into the key, the number and the unit; index 1 is
     * the number, and any parse failure yields 0.
     */
    private fun parseMemKv(meminfo: String, key: String): Long {
        return meminfo.lineSequence()
            .firstOrNull { it.startsWith(key) }
            ?.split(Regex("\\s+"))
            ?.getOrNull(1)
            ?.toLongOrNull() ?: 0L
    }

    /** df 单行，取倒数第二个字段（Use%）转成百分比。 */
    private fun parseDisk(dfLine: String?): Int? {
        if (dfLine.isNullOrBlank()) return null
        val parts = dfLine.trim().split(Regex("\\s+"))
        if (parts.size < 3) return null
        // The df row ends "... Use% Mounted-on", so the second-to-last field is Use%. For example,
        // "42%" trims to 42.
        return parts[parts.size - 2].trimEnd('%').toIntOrNull()?.coerceIn(0, 100)
    }
}
