/*
 * Carries the host, port and both fingerprints when the SSH host key changes.
 */
package com.fendato.watchpilot.check

class HostKeyChangedException(
    val host: String,
    val port: Int,
    val oldFingerprint: String,
    val newFingerprint: String,
) : Exception("主机密钥已变化")
