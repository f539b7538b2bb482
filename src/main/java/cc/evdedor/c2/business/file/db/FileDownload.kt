package cc.evdedor.c2.business.file.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 文件下载记录
 *
 */
@Entity
data class FileDownload(
    @PrimaryKey
    val url: String,
    val device: String,
    val dir: String,
    val filename: String,
    val downloadStatus: Int
)
