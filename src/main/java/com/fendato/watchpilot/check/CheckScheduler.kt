package com.fendato.watchpilot.check

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.fendato.watchpilot.data.SettingsStore
import java.util.concurrent.TimeUnit

/**
 * 체크 작업 스케줄 등록.
 *
 * - 정기 주기 작업: 설정된 분 간격(최소 15분)으로 반복.
 * - 즉시 1회 실행.
 */
object CheckScheduler {

    const val PERIODIC_WORK_NAME = "watchpilot-checks"

    /**
     * Every check request waits until a connected network is available.
     */
    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /** 설정된 간격으로 반복 체크 등록(기존 예약은 새 간격으로 교체). */
    fun schedulePeriodic(context: Context) {
        // WorkManager raises periodic intervals below 15 minutes to 15.
        val minutes = SettingsStore(context).checkIntervalMinutes
        val request = PeriodicWorkRequestBuilder<CheckWorker>(minutes.toLong(), TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PERIODIC_WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE, // 간격 변경 시 새 주기로 교체
            request,
        )
    }

    /** 즉시 1회 모든 모니터 체크. */
    fun runNow(context: Context) {
        // This is not unique work, so repeated calls queue separate overlapping runs.
        val request = OneTimeWorkRequestBuilder<CheckWorker>()
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }
}
