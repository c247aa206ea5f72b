package com.fendato.watchpilot.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fendato.watchpilot.R
import com.fendato.watchpilot.data.Monitor
import java.util.concurrent.atomic.AtomicInteger

/**
 * 监控状态通知：一个通知渠道，每次状态变化发一条，标题带监控名称。
 */
class Notifier(context: Context) {

    private val appContext = context.applicationContext

    /** 应用启动时创建渠道；重复创建无副作用。 */
    fun createChannel() {
        val channel = NotificationChannel(CHANNEL_ID, "监控状态", NotificationManager.IMPORTANCE_DEFAULT)
        NotificationManagerCompat.from(appContext).createNotificationChannel(channel)
    }

    fun notifyDown(monitor: Monitor, message: String) = post("${monitor.name} 离线", message, R.drawable.ic_error_circle)

    fun notifyRecovered(monitor: Monitor) = post("${monitor.name} 已恢复", "恢复在线", R.drawable.ic_check_circle)

    fun notifyCertWarning(monitor: Monitor, message: String) = post("${monitor.name} 证书即将到期", message, R.drawable.ic_warning)

    fun notifyThresholdAlert(monitor: Monitor, metric: String, message: String) =
        post("${monitor.name} $metric 超标", message, R.drawable.ic_warning)

    fun notifyThresholdRecovered(monitor: Monitor, metric: String, message: String) =
        post("${monitor.name} $metric 恢复", message, R.drawable.ic_check_circle)

    private fun post(title: String, message: String, icon: Int) {
        val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .build()
        // 每条通知一个新 id，同一监控的多条不互相覆盖。
        NotificationManagerCompat.from(appContext).notify(nextId.incrementAndGet(), notification)
    }

    private companion object {
        const val CHANNEL_ID = "monitor_status"
        val nextId = AtomicInteger()
    }
}
