/*
 * Wraps an MMKV key-value store opened by id, with typed get and put methods for strings, ints and
 * booleans plus key removal and full clearing. The first construction initializes MMKV once for
 * the whole app with the application context; every instance then opens its own store in
 * multi-process mode.
 */
package cc.evdedor.c1;

import android.content.Context;

import cc.evdedor.base.util.Logger;

import com.tencent.mmkv.MMKV;

/**
 * MMKV存储封装类,功能和sp差不多
 */
public class MMKVHelper {

    private static final String TAG = "MMKVHelper";

    private static volatile boolean isInitialize;

    private MMKV mmkv;

    public MMKVHelper(Context context,String id) {
        //App全局初始化一次
        synchronized (MMKVHelper.class){
            // The static flag under the class lock lets only the first constructor call
            // initialize; later instances, whatever their id, skip it.
            if(!isInitialize){
                isInitialize = true;
                String rootDir = MMKV.initialize(context.getApplicationContext());
                Logger.i(TAG,"rootDir:"+rootDir);
            }
        }
        // Multi-process mode lets several processes of the app share the store with this id.
        this.mmkv = MMKV.mmkvWithID(id, MMKV.MULTI_PROCESS_MODE);
    }

    public String getString(String key,String defaultValue){
        return mmkv.decodeString(key,defaultValue);
    }

    public void putString(String key,String value){
        mmkv.putString(key,value);
    }

    public int getInt(String key,int defaultValue){
        return mmkv.getInt(key,defaultValue);
    }

    public void putInt(String key,int value){
        mmkv.putInt(key,value);
    }


    // boolean

    public boolean getBoolean(String key,boolean defaultValue){
        return mmkv.getBoolean(key,defaultValue);
    }

    public void putBoolean(String key,boolean value){
        mmkv.putBoolean(key,value);
    }

    // delete the value of the key
    public void remove(String key){
        mmkv.remove(key);
    }

    //clear all key-values.
    public void clearAll(){
        mmkv.clearAll();
    }

}
