package cc.evdedor.c1.setting.bean

import android.content.Context
import cc.evdedor.c1.setting.util.LanguageManager

/**
 * "localized_authors": {
"en_GB": "en author",
"zh_CN": "zh author"
},
 */
class LocalizedInfo{
    public companion object{
        /**
         * Returns null when the map has neither the current language key nor zh_CN.
         */
        fun localized(context:Context, info:Map<String,String>):String?{
            // Keys in info must use the same locale form as languageForWeb, for example zh_CN.
            var id = LanguageManager.getInstance(context).languageForWeb
            // Fall back to the Chinese text when the current language has no entry
            return info.get(id) ?: info.get("zh_CN")
        }

    }
}
