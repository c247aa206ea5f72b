package com.fendato.watchpilot

import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.fendato.watchpilot.stubs.FakeAndroidKeyStore

/**
 * The host's part of the start under Robolectric (chosen by application= in robolectric.properties):
 * Robolectric runs no manifest ContentProvider, so WorkManager is initialised here as the device's
 * startup provider would, and the AndroidKeyStore stand-in from stubs/ is installed; then the app's
 * own onCreate runs.
 */
class TestWatchPilotApp : WatchPilotApp() {
    override fun onCreate() {
        WorkManagerTestInitHelper.initializeTestWorkManager(this, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        FakeAndroidKeyStore.install()
        super.onCreate()
    }
}
