/*
 * Room type converters that store four enums by constant name and restore them with valueOf, so
 * renaming an enum constant makes existing rows unreadable.
 */
package com.fendato.watchpilot.data

import androidx.room.TypeConverter

/**
 * 枚举统一以其名称字符串存储。
 */
class Converters {

    @TypeConverter
    fun monitorTypeToString(value: MonitorType): String = value.name

    /**
     * valueOf throws IllegalArgumentException when a stored name matches no MonitorType constant,
     * and the same holds for the other enums below.
     */
    @TypeConverter
    fun stringToMonitorType(value: String): MonitorType = MonitorType.valueOf(value)

    @TypeConverter
    fun sshAuthMethodToString(value: SshAuthMethod): String = value.name

    @TypeConverter
    fun stringToSshAuthMethod(value: String): SshAuthMethod = SshAuthMethod.valueOf(value)

    @TypeConverter
    fun monitorStatusToString(value: MonitorStatus): String = value.name

    @TypeConverter
    fun stringToMonitorStatus(value: String): MonitorStatus = MonitorStatus.valueOf(value)

    @TypeConverter
    fun eventTypeToString(value: MonitorEventType): String = value.name

    @TypeConverter
    fun stringToEventType(value: String): MonitorEventType = MonitorEventType.valueOf(value)
}
