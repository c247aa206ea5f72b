/*
 * Builds the form for creating or editing a monitor and checks its input before saving. Each field
 * lives in a remembered MutableState that this composable reads through a delegated var, while the
 * holder itself goes to child item composables so they can read and write the same value. When an
 * existing monitor first arrives, a one-time effect copies its values into those states. The list
 * then shows only the items that fit the chosen type and SSH auth method. `validate` walks the
 * inputs in a fixed order and returns the first error message, or null when nothing fails.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.ui.theme.appBackground
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Composable
fun MonitorEditScreen(viewModel: MainViewModel, monitorId: Long?, onBack: () -> Unit) {
    // For a new monitor this is always null; when editing, it stays null until the flow from
    // `monitorById` emits, because `collectAsState` starts from `initial = null`.
    val existing = if (monitorId != null) viewModel.monitorById(monitorId).collectAsState(initial = null).value
    else null
    val isNew = monitorId == null
    val scope = rememberCoroutineScope()

    // Each field keeps both the State holder, which is handed to child items, and a delegated var,
    // which is read and written here; both point at the same value.
    val nameState = remember { mutableStateOf("") }
    var name by nameState
    val typeState = remember { mutableStateOf(MonitorType.PING) }
    var type by typeState
    val hostState = remember { mutableStateOf("") }
    var host by hostState
    val portTextState = remember { mutableStateOf("") }
    var portText by portTextState
    val urlState = remember { mutableStateOf("") }
    var url by urlState
    val usernameState = remember { mutableStateOf("") }
    var username by usernameState
    val authMethodState = remember { mutableStateOf(SshAuthMethod.PASSWORD) }
    var authMethod by authMethodState
    val passwordState = remember { mutableStateOf("") }
    var password by passwordState
    val keyPemState = remember { mutableStateOf("") }
    var keyPem by keyPemState
    val latencyAlertTextState = remember { mutableStateOf("") }
    var latencyAlertText by latencyAlertTextState
    // New monitors start with 90 for the CPU, memory and disk thresholds; when editing, the
    // prefill effect replaces these with the stored values.
    val cpuAlertTextState = remember { mutableStateOf("90") }       // 默认 90
    var cpuAlertText by cpuAlertTextState
    val memAlertTextState = remember { mutableStateOf("90") }
    var memAlertText by memAlertTextState
    val diskAlertTextState = remember { mutableStateOf("90") }
    var diskAlertText by diskAlertTextState
    // Stays false unless an SSH monitor is loaded, so the password and key fields know whether a
    // secret is already stored.
    var hasCredential by remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf("") }
    var error by errorState
    // Starts true for a new monitor so the prefill never runs. When editing it starts false and
    // turns true after the first copy, so later emissions of `existing` do not overwrite the
    // user's edits.
    var initialized by remember { mutableStateOf(isNew) }

    // Keyed on `existing`, so it runs again each time the flow emits a different value; the
    // `initialized` check keeps the copy to a single run.
    LaunchedEffect(existing) {
        val m = existing
        if (m != null && !initialized) {
            name = m.name; type = m.type
            // HTTPS monitors use the URL field instead of the host field, so their stored host is
            // not shown.
            host = if (m.type == MonitorType.HTTPS) "" else m.host
            // A port of 0 or less is shown as an empty field rather than "0"; 22 becomes "22".
            portText = if (m.port > 0) m.port.toString() else ""
            url = m.url; username = m.username; authMethod = m.authMethod
            // A latency alert of 0 or less is also shown empty, which means no latency threshold
            // is set.
            latencyAlertText = if (m.latencyAlertMs > 0) m.latencyAlertMs.toString() else ""
            cpuAlertText = m.cpuAlertPct.toString()
            memAlertText = m.memAlertPct.toString()
            diskAlertText = m.diskAlertPct.toString()
            initialized = true
            // Stored passwords and keys are never copied into the form; only whether one exists is
            // looked up.
            if (m.type == MonitorType.SSH) hasCredential = viewModel.hasSshCredential(m.id)
        }
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .appBackground(),
        containerColor = Color.Transparent
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                HeaderItem(onBack, monitorId)
            }

            item {
                with(MonitorNameField(nameState, errorState)) { invoke() }
            }

            item {
                DetectionMethodItem(typeState, errorState)(this)
            }

            // HTTPS is checked by URL, and every other type by host.
            if (type == MonitorType.HTTPS) {
                item {
                    UrlField(urlState, errorState)
                }
            } else {
                item {
                    HostField(hostState, errorState)
                }
            }

            // Only TCP and SSH show a port field; PING and HTTPS do not use one.
            if (type == MonitorType.TCP || type == MonitorType.SSH) {
                item {
                    PortField(portTextState, errorState, type)
                }
            }

            if (type == MonitorType.SSH) {
                item {
                    UsernameField(usernameState, errorState)
                }

                item {
                    AuthMethodSelector(authMethodState, errorState)
                }

                // Only the input for the selected auth method is shown, but the other method's
                // state is kept and still goes to the save button.
                if (authMethod == SshAuthMethod.PASSWORD) {
                    item {
                        PasswordField(passwordState, errorState, monitorId, hasCredential)
                    }
                } else {
                    item {
                        KeyPemField(keyPemState, errorState, monitorId, hasCredential)
                    }
                }

                item {
                    SshHint()
                }
            }

            if (type == MonitorType.HTTPS) {
                item {
                    HttpsHint()
                }
            }

            item {
                // The alert item also gets the type holder, so it can read the current monitor
                // type.
                MonitorEditAlertItem(latencyAlertTextState, cpuAlertTextState, memAlertTextState, diskAlertTextState, typeState, errorState)
            }

            // An error message is shown only while it is not blank.
            if (error.isNotBlank()) {
                item {
                    ErrorText(error)
                }
            }

            item {
                // Every state holder goes to the save button along with `existing`, so saving
                // reads the current values at the moment of the click.
                with(MonitorSaveButton(monitorId, existing, scope, viewModel, onBack, nameState, typeState, hostState, portTextState, urlState, usernameState, authMethodState, passwordState, keyPemState, cpuAlertTextState, memAlertTextState, diskAlertTextState, errorState, latencyAlertTextState)) { invoke() }
            }
        }
    }
}

/**
 * A selected chip is marked only by its container and label colors.
 */
@Composable
internal fun TypeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // 选中态靠色板区分
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.primaryContainer,
            selectedLabelColor = MaterialTheme.colorScheme.primary
        )
    )
}

/**
 * Outlined text field colors built from the current theme, using `onSurfaceTertiary` for the
 * unfocused label.
 */
@Composable
internal fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = MaterialTheme.colorScheme.onSurface,
    unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
    cursorColor = MaterialTheme.colorScheme.primary,
    focusedBorderColor = MaterialTheme.colorScheme.primary,
    unfocusedBorderColor = MaterialTheme.colorScheme.outline,
    focusedLabelColor = MaterialTheme.colorScheme.primary,
    unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceTertiary
)

/**
 * Checks run in a fixed order and stop at the first failure, so only one message comes back at a
 * time. Credentials are required only when `isNew` is true, so an edited SSH monitor can keep its
 * stored secret. Threshold text is checked only inside the SSH branch.
 */
internal fun validate(
    name: String,
    type: MonitorType,
    host: String,
    portText: String,
    url: String,
    username: String,
    authMethod: SshAuthMethod,
    password: String,
    keyPem: String,
    isNew: Boolean,
    cpuAlertText: String,
    memAlertText: String,
    diskAlertText: String
): String? {
    if (name.isBlank()) return "请填写名称"
    when (type) {
        MonitorType.PING -> if (host.isBlank()) return "请填写主机（域名或 IP）"
        MonitorType.TCP -> {
            if (host.isBlank()) return "请填写主机（域名或 IP）"
            val p = portText.toIntOrNull()
            // "0", "70000" and "abc" (parsed to null) all fail; "443" passes. For TCP the port is
            // required.
            if (p == null || p !in 1..65535) return "端口须为 1–65535 的数字"
        }
        MonitorType.HTTPS -> {
            val u = url.trim().toHttpUrlOrNull()
            if (u == null) return "网址格式不对，如 https://example.com"
            if (u.scheme != "https") return "只支持 https 网址"
        }
        MonitorType.SSH -> {
            if (host.isBlank()) return "请填写主机（域名或 IP）"
            // For SSH the port is optional: a blank field passes, and only non-blank text must be
            // a number from 1 to 65535.
            if (portText.isNotBlank()) {
                val p = portText.toIntOrNull()
                if (p == null || p !in 1..65535) return "端口须为 1–65535 的数字"
            }
            if (username.isBlank()) return "请填写 SSH 用户名"
            if (isNew) {
                if (authMethod == SshAuthMethod.PASSWORD && password.isBlank()) {
                    return "请填写 SSH 密码"
                }
                if (authMethod == SshAuthMethod.KEY && keyPem.isBlank()) {
                    return "请粘贴私钥内容"
                }
            }
            // 阈值范围校验：留空跳过，否则要 1–100
            for ((label, text) in listOf(
                "CPU 阈值" to cpuAlertText,
                "内存阈值" to memAlertText,
                "磁盘阈值" to diskAlertText
            )) {
                // A blank threshold is skipped; "0" or "101" fails, while "1" and "100" pass.
                if (text.isNotBlank()) {
                    val n = text.toIntOrNull()
                    if (n == null || n !in 1..100) return "${label}须为 1–100 的数字"
                }
            }
        }
    }
    // Null means every check for the chosen type passed.
    return null
}
