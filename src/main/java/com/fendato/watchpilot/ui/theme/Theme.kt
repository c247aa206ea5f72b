package com.fendato.watchpilot.ui.theme

import androidx.compose.foundation.background
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 深色 Material 3 主题，颜色取自 [WatchPilotColors]。 */
@Composable
fun WatchPilotTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = WatchPilotColors.Primary,
            onPrimary = WatchPilotColors.OnPrimary,
            primaryContainer = WatchPilotColors.PrimaryContainer,
            background = WatchPilotColors.Background,
            surface = WatchPilotColors.Surface,
            surfaceContainer = WatchPilotColors.SurfaceContainer,
            surfaceBright = WatchPilotColors.SurfaceBright,
            surfaceContainerHigh = WatchPilotColors.SolidSurfaceHigh,
            onSurface = WatchPilotColors.OnSurface,
            onSurfaceVariant = WatchPilotColors.OnSurfaceSecondary,
            outline = WatchPilotColors.outline,
            error = WatchPilotColors.Error,
        ),
    ) {
        // Scaffolds here have a transparent container, so the default text colour is set here.
        CompositionLocalProvider(LocalContentColor provides WatchPilotColors.OnSurface, content = content)
    }
}

/** 第三级文字色（说明、标签）。 */
val ColorScheme.onSurfaceTertiary: Color get() = WatchPilotColors.OnSurfaceTertiary

/** 分组小标题。 */
val sectionLabelStyle = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.5.sp)

/** 页面背景：自上而下的深色渐变。 */
fun Modifier.appBackground(): Modifier = background(
    Brush.verticalGradient(listOf(WatchPilotColors.GradientTop, WatchPilotColors.GradientMid, WatchPilotColors.GradientBottom)),
)
