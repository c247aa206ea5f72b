/*
 * Exposes the monitor list, per-monitor events and last-day samples as database-backed flows, and
 * runs manual checks on IO coroutines. It also keeps the check interval, certificate warning days
 * and selected monitor in the app settings, mirrored into state flows. Adding, editing and
 * deleting monitors goes through the DAOs, with SSH credentials and known-host entries handled
 * alongside. The shared `_checkingIds` set ties `checkNow` to the UI: an id is added before a
 * check starts and removed when it ends.
 */
package com.fendato.watchpilot.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.watchpilot.WatchPilotApp
import com.fendato.watchpilot.check.CheckEngine
import com.fendato.watchpilot.check.CheckScheduler
import com.fendato.watchpilot.data.CheckSample
import com.fendato.watchpilot.data.KnownHostsStore
import com.fendato.watchpilot.data.MetricSample
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorEvent
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.data.SshCredentialStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

// View state for the monitor list, manual checks and settings.
class MainViewModel(private val app: WatchPilotApp) : ViewModel() {

    /**
     * Credentials are keyed by monitor id. `saveCredential` writes them after insert or update,
     * and `deleteMonitor` clears them.
     */
    private val credentialStore = SshCredentialStore(app)
    private val knownHostsStore = KnownHostsStore(app)

    /**
     * `WhileSubscribed(5_000)` keeps the query alive for five seconds after the last collector
     * leaves, so a brief resubscription does not restart it. Collectors see an empty list until
     * the first database emission.
     */
    val monitors: StateFlow<List<Monitor>> = app.database.monitorDao()
        .observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Ids of monitors with a manual check in flight, so the UI can show progress and `checkNow`
     * can refuse a second run.
     */
    private val _checkingIds = MutableStateFlow<Set<Long>>(emptySet())
    val checkingIds: StateFlow<Set<Long>> = _checkingIds.asStateFlow()

    /**
     * Read from settings once at construction; after that, the setters below keep the flow in
     * step.
     */
    private val _intervalMinutes = MutableStateFlow(app.settings.checkIntervalMinutes)
    val intervalMinutes: StateFlow<Int> = _intervalMinutes.asStateFlow()

    private val _certWarningDays = MutableStateFlow(app.settings.certWarningDays)
    val certWarningDays: StateFlow<Int> = _certWarningDays.asStateFlow()

    private val _selectedMonitorId = MutableStateFlow(app.settings.lastSelectedMonitorId)
    val selectedMonitorId: StateFlow<Long> = _selectedMonitorId.asStateFlow()

    fun selectMonitor(id: Long) {
        // Settings are written first so the selection is kept even if the flow is never collected
        // again.
        app.settings.lastSelectedMonitorId = id
        _selectedMonitorId.value = id
    }

    fun monitorById(id: Long): Flow<Monitor?> = app.database.monitorDao().observeById(id)

    fun eventsFor(monitorId: Long): Flow<List<MonitorEvent>> =
        app.database.monitorEventDao().observeForMonitor(monitorId)

    fun samplesFor(monitorId: Long): Flow<List<CheckSample>> {
        // Cutoff is now minus 86,400,000 ms, fixed when this is called, so it does not advance
        // while the returned flow is collected.
        val since = System.currentTimeMillis() - 24 * 60 * 60_000L
        return app.database.checkSampleDao().observeSince(monitorId, since)
    }

    fun metricSamplesFor(monitorId: Long): Flow<List<MetricSample>> {
        val since = System.currentTimeMillis() - 24 * 60 * 60_000L
        return app.database.metricSampleDao().observeSince(monitorId, since)
    }

    // Whether a credential has been entered for a monitor; reads the store off the main thread.
    suspend fun hasSshCredential(monitorId: Long): Boolean = withContext(Dispatchers.IO) {
        credentialStore.hasCredential(monitorId)
    }

    fun checkNow(monitor: Monitor) {
        // `getAndUpdate` adds the id atomically and returns the previous set. On a double tap, the
        // first call sees the id absent and launches. The second sees it present and returns.
        if (monitor.id in _checkingIds.getAndUpdate { it + monitor.id }) return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                CheckEngine.checkAndApply(
                    app,
                    app.database,
                    app.settings,
                    app.notifier,
                    app.database.monitorDao().getById(monitor.id) ?: monitor,
                )
            } finally {
                // Runs even if the check throws or the coroutine is cancelled, so the id never
                // stays stuck in the set.
                _checkingIds.update { it - monitor.id }
            }
        }
    }

    fun checkNowById(id: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing id does nothing. Otherwise `checkNow` applies its usual duplicate guard
            // and starts its own coroutine.
            app.database.monitorDao().getById(id)?.let { checkNow(it) }
        }
    }

    fun checkAllNow() {
        // Goes through the scheduler and does not mark ids in `checkingIds`.
        CheckScheduler.runNow(app)
    }

    suspend fun addMonitor(
        name: String,
        type: MonitorType,
        host: String,
        port: Int,
        url: String,
        username: String = "",
        authMethod: SshAuthMethod = SshAuthMethod.PASSWORD,
        latencyAlertMs: Long = 0,
        cpuAlertPct: Int = 90,
        memAlertPct: Int = 90,
        diskAlertPct: Int = 90,
        credential: String? = null,
    ): Long {
        val monitorHost = if (type == MonitorType.HTTPS) url.toHttpUrlOrNull()?.host ?: url else host
        // The new row id returned by insert becomes the credential key.
        return app.database.monitorDao().insert(
            Monitor(
                name = name,
                type = type,
                host = monitorHost,
                port = port,
                url = url,
                username = username,
                authMethod = authMethod,
                latencyAlertMs = latencyAlertMs,
                cpuAlertPct = cpuAlertPct,
                memAlertPct = memAlertPct,
                diskAlertPct = diskAlertPct,
            ),
        ).also { id ->
            if (type == MonitorType.SSH && !credential.isNullOrBlank()) {
                saveCredential(id, authMethod, credential)
            }
        }
    }

    fun updateMonitor(
        id: Long,
        name: String,
        type: MonitorType,
        host: String,
        port: Int,
        url: String,
        username: String = "",
        authMethod: SshAuthMethod = SshAuthMethod.PASSWORD,
        latencyAlertMs: Long = 0,
        cpuAlertPct: Int = 90,
        memAlertPct: Int = 90,
        diskAlertPct: Int = 90,
        credential: String? = null,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Read before the update so a change of type can be detected afterwards.
            val old = app.database.monitorDao().getById(id)
            val monitorHost = if (type == MonitorType.HTTPS) url.toHttpUrlOrNull()?.host ?: url else host
            app.database.monitorDao().updateUserFields(
                id = id, name = name, type = type, host = monitorHost, port = port, url = url,
                username = username, authMethod = authMethod,
                latencyAlertMs = latencyAlertMs,
                cpuAlertPct = cpuAlertPct, memAlertPct = memAlertPct, diskAlertPct = diskAlertPct,
            )
            // Samples recorded under a different monitor type no longer describe this check.
            if (old != null && old.type != type) {
                app.database.checkSampleDao().deleteForMonitor(id)
                app.database.metricSampleDao().deleteForMonitor(id)
            }
            // A blank credential leaves any previously stored credential in place.
            if (type == MonitorType.SSH && !credential.isNullOrBlank()) {
                saveCredential(id, authMethod, credential)
            }
        }
    }

    private suspend fun saveCredential(monitorId: Long, authMethod: SshAuthMethod, credential: String) {
        when (authMethod) {
            SshAuthMethod.PASSWORD -> credentialStore.savePassword(monitorId, credential)
            SshAuthMethod.KEY -> credentialStore.saveKey(monitorId, credential)
        }
    }

    fun deleteMonitor(monitor: Monitor) {
        viewModelScope.launch(Dispatchers.IO) {
            // Child rows, credential and known host are removed before the monitor row itself.
            app.database.monitorEventDao().deleteForMonitor(monitor.id)
            app.database.checkSampleDao().deleteForMonitor(monitor.id)
            app.database.metricSampleDao().deleteForMonitor(monitor.id)
            credentialStore.clear(monitor.id)
            if (monitor.type == MonitorType.SSH) {
                // Known-host entries are keyed by host and port and exist only for SSH monitors.
                knownHostsStore.clear(monitor.host, monitor.port)
            }
            app.database.monitorDao().delete(monitor)
        }
    }

    fun setIntervalMinutes(minutes: Int) {
        app.settings.checkIntervalMinutes = minutes
        // The flow takes the value read back from settings, not the argument.
        _intervalMinutes.value = app.settings.checkIntervalMinutes
        // Reschedules periodic checks so the new interval takes effect.
        CheckScheduler.schedulePeriodic(app)
    }

    fun setCertWarningDays(days: Int) {
        app.settings.certWarningDays = days
        _certWarningDays.value = app.settings.certWarningDays
    }
}
