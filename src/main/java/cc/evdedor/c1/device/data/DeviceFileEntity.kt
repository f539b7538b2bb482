/*
 * Room row for the DeviceFiles table, describing one file saved to the phone.
 */
package cc.evdedor.c1.device.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * downloadId is the primary key and the only required value. Every other column defaults to empty
 * or zero.
 */
@Entity(tableName = "DeviceFiles")
class DeviceFileEntity(
    @PrimaryKey
    val downloadId: Long,
    val deviceId: String = "",
    val dateCreated: Long = 0, //文件保存到手机的时间
    val typeOfMedia: String = "",
    val source: String = "",
    val thumbnail: String = "",
    val size: Long = 0,
    val path: String = "",
    val relativePath: String = "",
    val startTime: Long = 0,
    val endTime: Long = 0
)
