package cc.evdedor.c1.setting.bean

class AudioAlbumCustomData {

    /**
     *{"artist": "GG", "photo": "GG.jpg"}
     */
    var fields = hashMapOf<String,String>()
    /**
     * Map of custom field keys to values, for example artist and photo file name as in the sample
     * above.
     */
    var base_album:String? = null
}
