/*
 * Draws a single-series line chart on a Compose Canvas, with a row above it giving the maximum,
 * average and minimum values and an optional row of start and end labels below it. The caller
 * supplies the unit formatting through valueLabel, and may fix the vertical scale with yRange;
 * otherwise the scale comes from the data. Each point is placed on x by its time and on y by its
 * value. Two helpers, metricColor and formatPct, turn a nullable percentage into a status colour
 * and a display string, and ChartCardPadding wraps chart content in a padded column.
 */
package com.fendato.watchpilot.ui.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.fendato.watchpilot.ui.theme.WatchPilotColors
import com.fendato.watchpilot.ui.theme.onSurfaceTertiary

/**
 * 单条折线图，Canvas 无依赖实现。
 *
 * - 线色：[lineColor]
 * - Y 轴范围：不传 [yRange] 时基于数据自动（带 padding）；传了就固定
 * - 底部统计行：最高 / 平均 / 最低，格式化交给外层 [valueLabel]（图表本身不关心单位）
 * - 空数据：只显示文案
 */
@Composable
fun LineChart(
    points: List<ChartPoint>,
    lineColor: Color,
    valueLabel: (Float) -> String,
    modifier: Modifier = Modifier,
    yRange: ClosedFloatingPointRange<Float>? = null,
    startLabel: String = "",
    endLabel: String = "",
    emptyText: String = "暂无数据",
) {
    Column(modifier) {
        // Returning early on an empty list is required, because max() and min() below throw on an
        // empty collection.
        if (points.isEmpty()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    emptyText,
                    color = MaterialTheme.colorScheme.onSurfaceTertiary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            return@Column
        }

        val values = points.map { it.value }
        // The extremes are computed once and reused, both by the stats row and by the automatic y
        // range inside the Canvas.
        val maxV = values.max()
        val minV = values.min()
        val avg = values.average().toFloat()

        // 统计行：最高 / 平均 / 最低
        Row(Modifier.fillMaxWidth()) {
            Text(
                "最高 ${valueLabel(maxV)}",
                color = MaterialTheme.colorScheme.onSurfaceTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.weight(1f))
            Text(
                "平均 ${valueLabel(avg)}",
                color = MaterialTheme.colorScheme.onSurfaceTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.weight(1f))
            Text(
                "最低 ${valueLabel(minV)}",
                color = MaterialTheme.colorScheme.onSurfaceTertiary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Spacer(Modifier.height(8.dp))

        Canvas(
            Modifier
                .fillMaxWidth()
                .height(120.dp),
        ) {
            val w = size.width
            val h = size.height
            // The first and last points are taken as the time bounds, so points are expected in
            // ascending time order. Coercing tSpan to at least 1 ms avoids dividing by zero when
            // all timestamps are equal.
            val tMin = points.first().timeMs
            val tMax = points.last().timeMs
            val tSpan = (tMax - tMin).coerceAtLeast(1L)
            val (yMin, yMax) = if (yRange != null) {
                yRange.start to yRange.endInclusive
            } else {
                // Worked example: min 40 and max 60 give span 20 and pad 3, so the range is
                // 37..63. With flat data of 50, span becomes 1 and the range is 49.85..50.15. The
                // lower bound never drops below 0.
                val span = (maxV - minV).coerceAtLeast(1f)
                val pad = span * 0.15f
                (minV - pad).coerceAtLeast(0f) to (maxV + pad)
            }
            // This guards against a caller-supplied yRange whose ends are equal.
            val ySpan = (yMax - yMin).coerceAtLeast(1f)

            fun xOf(t: Long) = (t - tMin).toFloat() / tSpan * w
            // Canvas y grows downward, so the value is subtracted from h: yMin maps to the bottom
            // edge and yMax to the top.
            fun yOf(v: Float) = h - (v - yMin) / ySpan * h

            // 网格线
            val gridColor = WatchPilotColors.outline
            (1..3).forEach { i ->
                val y = h * i / 4f
                // The three grid lines sit at quarters of the height; at h = 120 they fall at y =
                // 30, 60 and 90.
                drawLine(gridColor, Offset(0f, y), Offset(w, y), strokeWidth = 1f)
            }

            if (points.size == 1) {
                // A lone point is drawn as a dot centred horizontally, since xOf would otherwise
                // place it at x = 0.
                drawCircle(lineColor, radius = 4.dp.toPx(), center = Offset(w / 2f, yOf(points[0].value)))
                return@Canvas
            }

            val path = Path()
            points.forEachIndexed { i, p ->
                val x = xOf(p.timeMs)
                val y = yOf(p.value)
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // 填充区域
            val fill = Path().apply {
                // The fill starts from a copy of the line path, then drops to the bottom edge and
                // runs back to close a region under the curve.
                addPath(path)
                lineTo(xOf(points.last().timeMs), h)
                lineTo(xOf(points.first().timeMs), h)
                close()
            }
            drawPath(
                fill,
                Brush.verticalGradient(
                    listOf(lineColor.copy(alpha = 0.25f), lineColor.copy(alpha = 0.0f)),
                    startY = 0f,
                    endY = h,
                ),
            )
            // The stroke is drawn after the gradient fill so that the line stays on top of it.
            drawPath(path, lineColor, style = Stroke(width = 2.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        }

        // The label row appears when either label is non-empty.
        if (startLabel.isNotEmpty() || endLabel.isNotEmpty()) {
            Spacer(Modifier.height(4.dp))
            Row(Modifier.fillMaxWidth()) {
                Text(startLabel, color = MaterialTheme.colorScheme.onSurfaceTertiary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.weight(1f))
                Text(endLabel, color = MaterialTheme.colorScheme.onSurfaceTertiary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** 指标值色阶：< 70 正常 / 70–90 警告 / > 90 异常；无值为未知。 */
fun metricColor(pct: Int?): Color = when {
    pct == null -> WatchPilotColors.statusUnknown
    // The boundaries work out as follows: 69 maps to up, 70 through 90 map to warning, and 91 maps
    // to down.
    pct < 70 -> WatchPilotColors.statusUp
    pct <= 90 -> WatchPilotColors.warning
    else -> WatchPilotColors.statusDown
}

/**
 * A null value becomes an em dash, while 42 becomes "42%".
 */
fun formatPct(pct: Int?): String = pct?.let { "$it%" } ?: "—"

/** 图表卡片内容容器：统一 16dp padding。 */
@Composable
fun ChartCardPadding(content: @Composable () -> Unit) {
    Column(Modifier.padding(16.dp)) { content() }
}
