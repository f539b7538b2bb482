package cc.evdedor.c1.guide;

class GuideConstant {
    // 指引缓存的KV
    public final static String GUIDE_KV = "GuideKV";
    // 设备页面指引
    public static final String DEVICE_MAIN_GUIDE = "device_main_guide";
    // 设备页面指引
    public static final String C2L_DEVICE_MAIN_GUIDE = "c2l_device_main_guide";
    // adas设置指引
    public static final String DEVICE_ADAS_SETTINGS_GUIDE = "device_adas_settings_guide";
    // adas setting fcw 页面指引
    public static final String ADAS_FCW_GUIDE = "adas_fcw_guide";
    // adas setting ldw 页面指引
    public static final String ADAS_LDW_GUIDE = "adas_ldw_guide";
    // adas setting pcw 页面指引
    public static final String ADAS_PCW_GUIDE = "adas_pcw_guide";
    // adas setting sag 页面指引
    public static final String ADAS_SAG_GUIDE = "adas_sag_guide";
    // adas setting haw hcw hdw 页面指引
    public static final String ADAS_HAW_HCW_HDW_GUIDE = "adas_haw_hcw_hdw_guide";
    // adas setting ecw 页面指引
    public static final String ADAS_ECW_GUIDE = "adas_ecw_guide";
    // adas setting ufcw 页面指引
    public static final String ADAS_UFCW_GUIDE = "adas_ufcw_guide";

    /**
     * Builds keys in the same shape as the fixed ADAS constants, so guideKeyOf("fcw") gives
     * "adas_fcw_guide" and shares storage with ADAS_FCW_GUIDE. Passing a full key would double the
     * prefix.
     */
    public static String guideKeyOf(String name) {
        return "adas_" + name + "_guide";
    }
}
