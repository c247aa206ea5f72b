package com.fendato.watchpilot.check

/** 체크 1회 결과. */
sealed interface CheckResult {
    /**
     * @param latencyMs 응답 시간(ms).
     * @param detail    추가 설명 문구(빈 값이면 없음).
     * @param certNotAfter 인증서 만료 시각(없으면 0).
     * @param metrics   SSH 서버 메트릭(없으면 null).
     */
    data class Success(
        val latencyMs: Long,
        val detail: String = "",
        val certNotAfter: Long = 0L,
        val metrics: SshMetrics? = null,
    ) : CheckResult
    /**
     * A failure carries only the message, with no latency or metrics.
     */
    data class Failure(val message: String) : CheckResult
}
