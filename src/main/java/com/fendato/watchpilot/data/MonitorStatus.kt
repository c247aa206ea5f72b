/*
 * Reachability states a monitor can report, including an undetermined UNKNOWN.
 */
package com.fendato.watchpilot.data

enum class MonitorStatus { UP, DOWN, UNKNOWN }
