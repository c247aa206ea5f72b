/*
 * Hosts the whole Compose UI in one activity: onCreate enables edge-to-edge drawing, then sets
 * WatchPilotRoot inside WatchPilotTheme as the content.
 */
package com.fendato.watchpilot

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.fendato.watchpilot.ui.WatchPilotRoot
import com.fendato.watchpilot.ui.theme.WatchPilotTheme

/** 단일 Activity. */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars.
        enableEdgeToEdge()
        setContent {
            WatchPilotTheme {
                WatchPilotRoot()
            }
        }
    }
}
