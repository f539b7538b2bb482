/*
 * Stores whether a prompt should be shown, in one lazily created MMKV store shared by all callers,
 * under a key tied to the app's version code.
 */
package cc.evdedor.c1;

import android.content.Context;

import cc.evdedor.base.util.BaseUtil;

public class PromptHelper {

    private static MMKVHelper mmkvHelper;

    private static synchronized MMKVHelper getMMKVHelper(Context context) {
        if (mmkvHelper == null) {
            mmkvHelper = new MMKVHelper(context, "aaa");
        }
        return mmkvHelper;
    }

    /**
     * 按应用版本号生成提示标记的键
     */
    private static String getNeedPromptKey(Context context) {
        // Version 12 gives "need_prompt_12"; a version of 0 or less gives plain "need_prompt".
        // With a default of true, each new version prompts again until saveNeedPrompt stores
        // false.
        int appVersion = BaseUtil.getAppVersionCode(context);
        String key = "need_prompt";
        if (appVersion > 0) {
            key += "_" + appVersion;
        }
        return key;
    }

    public static synchronized boolean isNeedPrompt(Context context) {
        return getMMKVHelper(context).getBoolean(getNeedPromptKey(context), true);
    }

    public static synchronized void saveNeedPrompt(Context context, boolean isNeed) {
        getMMKVHelper(context).putBoolean(getNeedPromptKey(context), isNeed);
    }
}
