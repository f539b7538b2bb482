/*
 * Stores one boolean flag per in-app guide in a single MMKV store, opened through MMKVHelper under
 * the GuideKV name and owned by one lazily created instance. Every getter reads its flag with
 * false as the default, so a guide never written reads as false. The generic putGuide and
 * getIsGuide pair builds keys with guideKeyOf, which produces the same keys the named ADAS getters
 * and setters use, so both styles read and write shared state.
 */
package cc.evdedor.c1.guide;

import android.content.Context;

import cc.evdedor.c1.MMKVHelper;

public class GuideManager {

    /**
     * volatile so a thread that sees a non-null value in the unlocked first check also sees a
     * fully built object.
     */
    private volatile static GuideManager mInstance;
    private Context applicationContext;
    private MMKVHelper mmkvHelper;

    private GuideManager(Context context) {
        // Only the application context is kept, so the singleton holds no reference to the context
        // object passed in.
        applicationContext = context.getApplicationContext();
        mmkvHelper = new MMKVHelper(applicationContext, GuideConstant.GUIDE_KV);
    }

    /**
     * Double-checked locking: the first caller's context builds the instance, and the context
     * argument of every later call is ignored.
     */
    public static GuideManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GuideManager.class) {
                if (mInstance == null) {
                    mInstance = new GuideManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     *  获取所有的指引是否勾选了不再提示
     * @return  true 存在没有勾选的   false 所有都勾选了不再提示
     */
    public Boolean getAllGuide() {
        // Checks only the seven ADAS flags, not the device main, C2L or ADAS settings flags, and
        // stops at the first false one; with nothing stored yet, the fcw check already makes it
        // return true.
        return !getAdasFcwGuide() || !getAdasUfcwGuide() ||
                !getAdasPcwGuide() || !getAdasLdwGuide() ||
                !getAdasSagGuide() || !getAdasHawHcwHdwGuide() ||
                !getAdasEcwGuide();
    }

    public void putGuide(boolean val, String guide) {
        // Example: guide "fcw" becomes key adas_fcw_guide, the same key putAdasFcwGuide writes, so
        // either call changes what getAdasFcwGuide returns.
        mmkvHelper.putBoolean(GuideConstant.guideKeyOf(guide), val);
    }

    public Boolean getIsGuide(String guide) {
        // Names that were never written read false, the default passed here.
        return mmkvHelper.getBoolean(GuideConstant.guideKeyOf(guide), false);
    }

    public void putDeviceMainGuide(boolean isGuide) {
        mmkvHelper.putBoolean(GuideConstant.DEVICE_MAIN_GUIDE, isGuide);
    }

    public boolean getDeviceMainGuide() {
        return mmkvHelper.getBoolean(GuideConstant.DEVICE_MAIN_GUIDE, false);
    }

    public void putC2LDeviceMainGuide(boolean isGuide) {
        mmkvHelper.putBoolean(GuideConstant.C2L_DEVICE_MAIN_GUIDE, isGuide);
    }

    public boolean getC2LDeviceMainGuide() {
        return mmkvHelper.getBoolean(GuideConstant.C2L_DEVICE_MAIN_GUIDE, false);
    }

    public void putAdasFcwGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_FCW_GUIDE, val);
    }

    public boolean getAdasSettingsGuide() {
        return mmkvHelper.getBoolean(GuideConstant.DEVICE_ADAS_SETTINGS_GUIDE, false);
    }

    public void putAdasSettingsGuide(boolean isGuide) {
        mmkvHelper.putBoolean(GuideConstant.DEVICE_ADAS_SETTINGS_GUIDE, isGuide);
    }

    public boolean getAdasFcwGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_FCW_GUIDE, false);
    }

    public void putAdasPcwGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_PCW_GUIDE, val);
    }
    public boolean getAdasPcwGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_PCW_GUIDE, false);
    }

    public void putAdasLdwGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_LDW_GUIDE, val);
    }

    public boolean getAdasLdwGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_LDW_GUIDE, false);
    }

    public void putAdasSagGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_SAG_GUIDE, val);
    }

    public boolean getAdasSagGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_SAG_GUIDE, false);
    }

    public void putAdasHawHcwHdwGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_HAW_HCW_HDW_GUIDE, val);
    }

    public boolean getAdasHawHcwHdwGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_HAW_HCW_HDW_GUIDE, false);
    }

    public void putAdasEcwGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_ECW_GUIDE, val);
    }

    public boolean getAdasEcwGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_ECW_GUIDE, false);
    }

    public void putAdasUfcwGuide(boolean val) {
        mmkvHelper.putBoolean(GuideConstant.ADAS_UFCW_GUIDE, val);
    }

    public boolean getAdasUfcwGuide() {
        return mmkvHelper.getBoolean(GuideConstant.ADAS_UFCW_GUIDE, false);
    }
}
