/*
 * Runs one background pass over all stored monitors on the IO dispatcher: it builds its own
 * database, settings and notifier, then hands each monitor in turn to CheckEngine.checkAndApply.
 */
package com.fendato.watchpilot.check

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fendato.watchpilot.data.SettingsStore
import com.fendato.watchpilot.data.WatchPilotDatabase
import com.fendato.watchpilot.notify.Notifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 백그라운드 체크 워커.
 *
 * 모든 모니터를 순회하며 1회씩 체크해 상태를 저장한다.
 */
class CheckWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val database = WatchPilotDatabase.get(applicationContext)
            val settings = SettingsStore(applicationContext)
            val notifier = Notifier(applicationContext)
            // An exception from any monitor ends the loop, so the rest go unchecked until the
            // retried run.
            database.monitorDao().getAll().forEach { monitor ->
                CheckEngine.checkAndApply(
                    applicationContext, database, settings, notifier, monitor,
                )
            }
            // Reached only if every monitor finished without throwing.
            Result.success()
        } catch (e: Exception) {
            // 예외 발생 시 재시도한다.
            Result.retry()
        }
    }
}
