package cc.evdedor.c2.business.storage

/**
 * Sizes of the camera's memory card in bytes; a total size of 0 means no card.
 */
data class StorageInfo(val totalSize: Long, val freeSize: Long)
