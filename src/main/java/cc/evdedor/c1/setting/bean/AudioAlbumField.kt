/*
 * Mutable holder describing one album field, its attached media and flags; media_size defaults to
 * zero, other media values to null.
 */
package cc.evdedor.c1.setting.bean

class AudioAlbumField {

    var field_key:String? = null
    var localized_names:Map<String, String>?= null
    var field_note:String?= null

    var product_models:String?= null

    var media_id:Int? = null
    var media_name:String? =null
    var media_content:String? = null
    var media_size:Int = 0

    var is_required = false

    var enable_customized = false
    var album_key:String? = null
}
