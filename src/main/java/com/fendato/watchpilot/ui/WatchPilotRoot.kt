package com.fendato.watchpilot.ui

import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.fendato.watchpilot.Screen
import com.fendato.watchpilot.WatchPilotApp

/** 根界面：持有唯一的 [MainViewModel]，在仪表盘、设置和编辑页之间切换。 */
@Composable
fun WatchPilotRoot() {
    val app = LocalContext.current.applicationContext as WatchPilotApp
    val viewModel: MainViewModel = viewModel(factory = viewModelFactory { initializer { MainViewModel(app) } })
    var screen by remember { mutableStateOf<Screen>(Screen.Dashboard) }
    val toDashboard = { screen = Screen.Dashboard }

    // Android 13 起通知需要运行时权限：首次启动时请求一次，并记下已经问过。
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !app.settings.notificationPermissionAsked) {
            app.settings.notificationPermissionAsked = true
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    BackHandler(enabled = screen != Screen.Dashboard, onBack = toDashboard)
    when (val current = screen) {
        Screen.Dashboard -> DashboardScreen(
            viewModel,
            onAdd = { screen = Screen.Edit(null) },
            onEdit = { screen = Screen.Edit(it) },
            onSettings = { screen = Screen.Settings },
        )
        Screen.Settings -> SettingsScreen(viewModel, onBack = toDashboard)
        is Screen.Edit -> MonitorEditScreen(viewModel, current.monitorId, onBack = toDashboard)
    }
}
