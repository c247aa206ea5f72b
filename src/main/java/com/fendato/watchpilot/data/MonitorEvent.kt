/*
 * Room entity for the events table, where each row belongs to one monitor through monitorId;
 * deleting that monitor cascade-deletes its events, and monitorId is indexed to serve per-monitor
 * lookups and the cascade.
 */
package com.fendato.watchpilot.data

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** 一笔状态变更记录，用于详情页展示历史。 */
@Entity(
    tableName = "events",
    foreignKeys = [
        ForeignKey(
            entity = Monitor::class,
            parentColumns = ["id"],
            childColumns = ["monitorId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("monitorId")],
)
data class MonitorEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val monitorId: Long,
    val type: MonitorEventType,
    val message: String,
    val createdAt: Long = System.currentTimeMillis(),
)
