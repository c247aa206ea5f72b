package com.fendato.watchpilot

import android.app.Application
import com.fendato.watchpilot.check.CheckScheduler
import com.fendato.watchpilot.data.SettingsStore
import com.fendato.watchpilot.data.WatchPilotDatabase
import com.fendato.watchpilot.notify.Notifier
import java.security.Security
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * Application — 수동 DI 컨테이너.
 *
 * 외부 프레임워크 없이 필요한 의존성을 lazy 프로퍼티로 보관한다.
 */
open class WatchPilotApp : Application() {

    val database: WatchPilotDatabase by lazy { WatchPilotDatabase.get(this) }
    val settings: SettingsStore by lazy { SettingsStore(this) }
    val notifier: Notifier by lazy { Notifier(this) }

    override fun onCreate() {
        super.onCreate()
        // 기존 "BC" 프로바이더를 제거하고 bcprov 의 BouncyCastleProvider 를 최우선 순위로 등록한다.
        Security.removeProvider("BC")
        // insertProviderAt does nothing if a provider named "BC" is already installed, which is
        // why the removal comes first.
        Security.insertProviderAt(BouncyCastleProvider(), 1)
        // The channel is created before the first scheduled check can post a notification.
        notifier.createChannel()
        CheckScheduler.schedulePeriodic(this)
    }
}
