package cc.evdedor.c1.deviceNew.net;

import android.content.Context;

import cc.evdedor.c1.MMKVHelper;

import java.util.UUID;

/**
 * The id the device knows this phone by (the "uid" header): made once per install and kept in a
 * store that the app's processes share.
 */
public class UidHelper {
    private static final String UID_KV = "UidKV";
    private static final String UID = "uid";

    private static String uid;

    /**
     * Synchronized so that two threads cannot each make and store a different UUID. After the
     * first call, the cached value is returned without reading the store.
     */
    public static synchronized String getUid(Context context) {
        if (uid == null) {
            MMKVHelper mmkvHelper = new MMKVHelper(context.getApplicationContext(), UID_KV);
            uid = mmkvHelper.getString(UID, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                mmkvHelper.putString(UID, uid);
            }
        }
        return uid;
    }
}
