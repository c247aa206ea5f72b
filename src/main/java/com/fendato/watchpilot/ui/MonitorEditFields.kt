package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary
import com.fendato.watchpilot.ui.theme.sectionLabelStyle

// ── Monitor form items ─────────────────────────────────────────────────
// Every field writes its own state and clears the shared error, like MonitorNameField.

@Composable
fun HeaderItem(onBack: () -> Unit, monitorId: Long?) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
        Text(if (monitorId == null) "添加监控" else "编辑监控", style = MaterialTheme.typography.titleLarge)
    }
}

@Composable
fun HostField(host: MutableState<String>, error: MutableState<String>) {
    OutlinedTextField(
        value = host.value,
        onValueChange = { host.value = it; error.value = "" },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("主机") },
        placeholder = { Text("域名或 IP") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
        colors = fieldColors(),
    )
}

@Composable
fun UrlField(url: MutableState<String>, error: MutableState<String>) {
    OutlinedTextField(
        value = url.value,
        onValueChange = { url.value = it; error.value = "" },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("网址") },
        placeholder = { Text("https://example.com") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
        colors = fieldColors(),
    )
}

@Composable
fun PortField(portText: MutableState<String>, error: MutableState<String>, type: MonitorType) {
    // Digits only, as in MonitorEditAlertItem. A blank SSH port is saved as 22, hence the hint.
    OutlinedTextField(
        value = portText.value,
        onValueChange = { portText.value = it.filter(Char::isDigit); error.value = "" },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("端口") },
        placeholder = if (type == MonitorType.SSH) { { Text("22") } } else null,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        colors = fieldColors(),
    )
}

@Composable
fun UsernameField(username: MutableState<String>, error: MutableState<String>) {
    OutlinedTextField(
        value = username.value,
        onValueChange = { username.value = it; error.value = "" },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("SSH 用户名") },
        singleLine = true,
        colors = fieldColors(),
    )
}

@Composable
fun AuthMethodSelector(authMethod: MutableState<SshAuthMethod>, error: MutableState<String>) {
    Column {
        Text("认证方式", color = MaterialTheme.colorScheme.onSurfaceTertiary, style = sectionLabelStyle)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TypeChip("密码", authMethod.value == SshAuthMethod.PASSWORD) { authMethod.value = SshAuthMethod.PASSWORD; error.value = "" }
            TypeChip("私钥", authMethod.value == SshAuthMethod.KEY) { authMethod.value = SshAuthMethod.KEY; error.value = "" }
        }
    }
}

@Composable
fun PasswordField(password: MutableState<String>, error: MutableState<String>, monitorId: Long?, hasCredential: Boolean) {
    // The stored password is never shown; when editing, a blank field keeps it.
    OutlinedTextField(
        value = password.value,
        onValueChange = { password.value = it; error.value = "" },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("SSH 密码") },
        placeholder = if (monitorId != null && hasCredential) { { Text("留空则保留已保存的密码") } } else null,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        colors = fieldColors(),
    )
}

@Composable
fun KeyPemField(keyPem: MutableState<String>, error: MutableState<String>, monitorId: Long?, hasCredential: Boolean) {
    OutlinedTextField(
        value = keyPem.value,
        onValueChange = { keyPem.value = it; error.value = "" },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("私钥（PEM）") },
        placeholder = {
            Text(if (monitorId != null && hasCredential) "留空则保留已保存的私钥" else "-----BEGIN OPENSSH PRIVATE KEY-----")
        },
        minLines = 4,
        colors = fieldColors(),
    )
}

@Composable
fun SshHint() {
    Text(
        text = "登录服务器读取 CPU、内存和磁盘占用；首次连接时记住主机密钥，之后密钥变化将拒绝连接。",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceTertiary,
    )
}

@Composable
fun HttpsHint() {
    Text(
        text = "状态码 200–399 视为在线，同时监测证书到期时间。",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceTertiary,
    )
}

@Composable
fun ErrorText(error: String) {
    Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
}

/**
 * Called by MonitorSaveButton with values that are already validated and defaulted. A null
 * monitorId adds a new monitor, otherwise that monitor is updated; a null credential keeps the
 * stored one.
 */
internal suspend fun saveMonitor(
    monitorId: Long?,
    viewModel: MainViewModel,
    cleanHost: String,
    port: Int,
    cleanUrl: String,
    latencyMs: Long,
    cpuAlert: Int,
    memAlert: Int,
    diskAlert: Int,
    credential: String?,
    name: String,
    type: MonitorType,
    username: String,
    authMethod: SshAuthMethod,
    onBack: () -> Unit,
) {
    if (monitorId == null) {
        viewModel.addMonitor(
            name = name, type = type, host = cleanHost, port = port, url = cleanUrl,
            username = username, authMethod = authMethod, latencyAlertMs = latencyMs,
            cpuAlertPct = cpuAlert, memAlertPct = memAlert, diskAlertPct = diskAlert,
            credential = credential,
        )
    } else {
        viewModel.updateMonitor(
            id = monitorId, name = name, type = type, host = cleanHost, port = port, url = cleanUrl,
            username = username, authMethod = authMethod, latencyAlertMs = latencyMs,
            cpuAlertPct = cpuAlert, memAlertPct = memAlert, diskAlertPct = diskAlert,
            credential = credential,
        )
    }
    onBack()
}
