/*
 * Kinds of entries written to a monitor's event log.
 */
package com.fendato.watchpilot.data

enum class MonitorEventType { DOWN, UP, CERT_WARNING, ALERT, ALERT_RECOVERED }
