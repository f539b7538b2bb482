/*
 * Mutable holder for one album's record; every property defaults to null, zero or false until
 * assigned.
 */
package cc.evdedor.c1.setting.bean

class AudioAlbumData {

    var id = 0

    var key: String? = null

    var localized_names: Map<String,String>? = null
    var localized_notes: Map<String,String>? = null

    var is_published: Boolean = false

    var product_model:String? = null
    var type:String? = null

    var updated_time:String? =  null
    var langs:String? =  null
}
