/*
 * Exposes one private SharedPreferences file as typed properties, so every read and write goes
 * straight to storage with no cached copy. The interval and certificate window are clamped both on
 * write and on read, so a stored 5-minute interval still reads back as 15.
 */
package com.fendato.watchpilot.data

import android.content.Context

/** App-wide settings persisted in SharedPreferences. */
class SettingsStore(context: Context) {
    /**
     * apply() writes to disk in the background, but the new value is visible to the next read at
     * once.
     */
    private val prefs = context.getSharedPreferences("watchpilot_settings", Context.MODE_PRIVATE)

    /** Background check interval in minutes (never below 15). */
    var checkIntervalMinutes: Int
        get() = prefs.getInt(KEY_INTERVAL, DEFAULT_INTERVAL_MINUTES).coerceAtLeast(15)
        set(value) = prefs.edit().putInt(KEY_INTERVAL, value.coerceAtLeast(15)).apply()

    /** Warn when a TLS certificate expires within this many days. */
    var certWarningDays: Int
        get() = prefs.getInt(KEY_CERT_WARNING_DAYS, DEFAULT_CERT_WARNING_DAYS).coerceAtLeast(1)
        set(value) = prefs.edit().putInt(KEY_CERT_WARNING_DAYS, value.coerceAtLeast(1)).apply()

    /** Whether the notification permission prompt was already shown. */
    var notificationPermissionAsked: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATION_ASKED, false)
        set(value) = prefs.edit().putBoolean(KEY_NOTIFICATION_ASKED, value).apply()

    /** The monitor last selected, or -1 if none. */
    var lastSelectedMonitorId: Long
        get() = prefs.getLong(KEY_LAST_SELECTED_MONITOR, -1L)
        set(value) = prefs.edit().putLong(KEY_LAST_SELECTED_MONITOR, value).apply()

    companion object {
        // Fallbacks when nothing is stored; the interval default equals the 15-minute clamp floor.
        const val DEFAULT_INTERVAL_MINUTES = 15
        const val DEFAULT_CERT_WARNING_DAYS = 14

        /** Selectable background-check intervals, in minutes. */
        val INTERVAL_OPTIONS = listOf(15, 30, 60)

        /** Selectable certificate warning windows, in days. */
        val CERT_WARNING_OPTIONS = listOf(7, 14, 30)

        // Renaming any key orphans its stored value, and the getter then silently returns its
        // default.
        private const val KEY_INTERVAL = "check_interval_minutes"
        private const val KEY_CERT_WARNING_DAYS = "cert_warning_days"
        private const val KEY_NOTIFICATION_ASKED = "notification_permission_asked"
        private const val KEY_LAST_SELECTED_MONITOR = "last_selected_monitor_id"
    }
}
