/*
 * Kinds of check a monitor can run against a host.
 */
package com.fendato.watchpilot.data

enum class MonitorType { PING, TCP, HTTPS, SSH }
