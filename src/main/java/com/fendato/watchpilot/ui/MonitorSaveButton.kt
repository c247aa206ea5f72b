/*
 * Handles the save action of the monitor form: on click it validates all shared form states,
 * parses the text fields into typed values with defaults, picks the SSH credential, and launches
 * saveMonitor in the caller's scope. Failures write to the error state shared with the other
 * fields and stop the click. A null monitorId means a new monitor: it is passed to validate as
 * true and makes the button read as add rather than save.
 */
package com.fendato.watchpilot.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.fendato.watchpilot.data.Monitor
import com.fendato.watchpilot.data.MonitorType
import com.fendato.watchpilot.data.SshAuthMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MonitorSaveButton(
    private val monitorId: Long?,
    private val existing: Monitor?,
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val onBack: () -> Unit,
    private val name: MutableState<String>,
    private val type: MutableState<MonitorType>,
    private val host: MutableState<String>,
    private val portText: MutableState<String>,
    private val url: MutableState<String>,
    private val username: MutableState<String>,
    private val authMethod: MutableState<SshAuthMethod>,
    private val password: MutableState<String>,
    private val keyPem: MutableState<String>,
    private val cpuAlertText: MutableState<String>,
    private val memAlertText: MutableState<String>,
    private val diskAlertText: MutableState<String>,
    private val error: MutableState<String>,
    private val latencyAlertText: MutableState<String>
) {
    @Composable
    operator fun LazyItemScope.invoke() = Button(
        onClick = {
            val err = validate(
                name.value,
                type.value,
                host.value,
                portText.value,
                url.value,
                username.value,
                authMethod.value,
                password.value,
                keyPem.value,
                monitorId == null,
                cpuAlertText.value,
                memAlertText.value,
                diskAlertText.value
            )
            if (err != null) {
                // Validation runs before any parsing, so every value read below has already passed
                // validate.
                error.value = err
                return@Button
            }
            val cleanHost = host.value.trim()
            val cleanUrl = url.value.trim()
            val port = portText.value.toIntOrNull()
                ?: if (type.value == MonitorType.SSH) 22 else 0
            val latencyMs = latencyAlertText.value.toLongOrNull() ?: 0L
            val cpuAlert = cpuAlertText.value.toIntOrNull() ?: 90
            val memAlert = memAlertText.value.toIntOrNull() ?: 90
            val diskAlert = diskAlertText.value.toIntOrNull() ?: 90
            // A blank credential means "keep the stored one"
            val credential = if (type.value == MonitorType.SSH) {
                (if (authMethod.value == SshAuthMethod.PASSWORD) password.value else keyPem.value)
                    .takeIf { it.isNotBlank() }
            } else null
            // Switching the auth method of an existing monitor requires a new credential
            if (type.value == MonitorType.SSH && monitorId != null && existing != null) {
                // When existing is still null for an edited monitor, this check is skipped and the
                // save goes ahead.
                val authChanged = authMethod.value != existing.authMethod
                // The credential is null whenever the field for the chosen method is blank; with
                // the method unchanged that keeps the stored secret, but after a switch the stored
                // secret belongs to the other method.
                if (authChanged && credential == null) {
                    error.value = "切换认证方式后请重新填写密码/私钥"
                    // Stops before launching, so nothing is saved and the user stays on the form.
                    return@Button
                }
            }
            scope.launch {
                // Receives already-parsed values: for example, empty port text gives 22 for SSH
                // and 0 otherwise, empty latency gives 0, and empty CPU, memory or disk thresholds
                // give 90. Navigation back is left to saveMonitor through onBack.
                saveMonitor(
                    monitorId, viewModel, cleanHost, port, cleanUrl, latencyMs, cpuAlert, memAlert, diskAlert,
                    credential, name.value, type.value, username.value, authMethod.value, onBack
                )
            }
        },
        modifier = Modifier.fillMaxWidth()
    ) { Text(if (monitorId == null) "添加" else "保存") }
}
