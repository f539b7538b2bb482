/*
 * Intent extra names shared between the audio album list screen and its callers, plus the two mode
 * names expected in the activityType extra.
 */
package cc.evdedor.c1.setting.audioAlbum

class AudioAlbumKeys {
    companion object {
        const val albumKey = "albumKey"
        const val albumValue = "albumValue"
        const val activityType = "activityType"
        const val customFieldValue = "customFieldValue"
        const val customFieldKey = "customFieldKey"
        val typeAlbum = AudioAlbumListActivity.ActivityType.Album.name
        val typeCustomField = AudioAlbumListActivity.ActivityType.CustomAlbumField.name
    }
}
