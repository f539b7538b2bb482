/*
 * Holds ADAS warning settings and converts them to and from JSON text. toJsonString and toAdasBean
 * use the same seven keys. Because of that, a round trip sets pcw and ldw to 0 and resets both
 * speed fields to their defaults.
 */
package cc.evdedor.c2.business.adas

import org.json.JSONObject

data class AdasBean(
        var pcw: Int,
        var ldw: Int,
        var hmw: Int,
        var sag: Int,
        var fcw: Int,
        var ufcw: Int,
        var devicePosition: Int,
        var carSize: String,//车型大小
        var type: String//安装类型
) {
    var ldwActiveSpeed = 70
    var hmwActiveSpeed = 40

    //各项预警是否均已关闭
    fun isClose(): Boolean {
        // pcw and ldw are not checked, so this is true once hmw, sag, fcw and ufcw are all 0.
        return ufcw == 0 && hmw == 0 && sag == 0 && fcw == 0
    }

    fun toJsonString():String{
        val obj =
                "{\n" +
                "  \"hmw\": $hmw,\n" +
                "  \"sag\": $sag,\n" +
                "  \"fcw\": $fcw,\n" +
                "  \"ufcw\": $ufcw,\n" +
                "  \"devicePosition\": $devicePosition,\n" +
                "  \"carSize\": \"$carSize\",\n" +
                "  \"type\": \"$type\"\n" +
                "}"
        return obj

    }



    companion object{
        fun toAdasBean(jsonString:String) :AdasBean{
            return try {
                val obj = JSONObject(jsonString)
                val hmw = obj.getInt("hmw")
                val sag = obj.getInt("sag")
                val fcw = obj.getInt("fcw")
                val ufcw = obj.getInt("ufcw")
                val devicePosition  = obj.getInt("devicePosition")
                val carSize = obj.getString("carSize")
                val type  =obj.getString("type")
                AdasBean(0,0,hmw,sag,fcw,ufcw,devicePosition,carSize,type)
            }catch (ex:Exception){
                AdasBean(0,0,4,4,4,4,0,"Small","same")
            }
        }
    }
}
