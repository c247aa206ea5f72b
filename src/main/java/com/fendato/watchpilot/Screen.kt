/*
 * Lists the app's screens; Edit carries a nullable monitor id.
 */
package com.fendato.watchpilot

/** 앱의 화면 종류. */
sealed interface Screen {
    data object Dashboard : Screen
    data object Settings : Screen
    data class Edit(val monitorId: Long?) : Screen
}
