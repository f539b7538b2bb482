/*
 * Bundles an album, its fields and unset field keys; is_ready defaults to false.
 */
package cc.evdedor.c1.setting.bean

class AudioAlbumProfileData {

    var album: AudioAlbumData? = null
    var fields: List<AudioAlbumField>? = null
    var unset_field_keys:List<String>? =null
    var is_ready:Boolean = false
}
