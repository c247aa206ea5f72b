/*
 * Holds the app's fixed palette as Compose colors in hex ARGB: a three-stop dark gradient behind
 * screens, translucent white surfaces over it, opaque surfaces for screens needing a solid base,
 * three text tones, and status colors.
 */
package com.fendato.watchpilot.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * WatchPilot 颜色系统 — 深色背景渐变 + 超透明度白色表面。
 *
 * 表面使用超透明（alpha 0.05–0.11）白色，让渐变背景透出。
 */
object WatchPilotColors {
    // 品牌
    val Primary = Color(0xFF00E676)
    val OnPrimary = Color(0xFF00331C)
    val PrimaryContainer = Color(0x1F00E676)   // ≈12%

    // 背景渐变
    val GradientTop = Color(0xFF1D1528)
    val GradientMid = Color(0xFF130E1C)
    val GradientBottom = Color(0xFF0C0A12)

    /**
     * Opaque near-black; it is not one of the three gradient stops.
     */
    val Background = Color(0xFF0A0A0A)

    // 超透明表面
    val Surface = Color.White.copy(alpha = 0.05f)
    val SurfaceContainer = Color.White.copy(alpha = 0.075f)
    val SurfaceBright = Color.White.copy(alpha = 0.11f)
    val outline = Color.White.copy(alpha = 0.09f)

    // 纯色表面（用于详情页等需要不透明底的界面）
    val SolidSurface = Color(0xFF141414)
    val SolidSurfaceContainer = Color(0xFF1D1D1D)
    val SolidSurfaceHigh = Color(0xFF262626)

    // 文字
    val OnSurface = Color(0xFFEFEAF7)
    val OnSurfaceSecondary = Color(0xFFB4AACB)
    val OnSurfaceTertiary = Color(0xFF8B80A6)

    // 状态
    val warning = Color(0xFFFFB020)
    val Error = Color(0xFFFF5C5C)

    /**
     * These repeat the values of Primary, Error and OnSurfaceTertiary as separate literals, so
     * changing one of those does not change the status colors.
     */
    val statusUp = Color(0xFF00E676)
    val statusDown = Color(0xFFFF5C5C)
    val statusUnknown = Color(0xFF8B80A6)
}
