/*
 * Lists six video resolutions, each holding the string ResolutionActivity matches against
 * CURR_RES.
 */
package cc.evdedor.c2.business.setting

enum class SelectResolution(val value: String) {
    RES_2160P("2160P30fps"),
    RES_1944P("1944P30fps"),
    RES_1600P("1600P30fps"),
    RES_1440P("1440P30fps"),
    RES_1080P("1080P30fps"),
    RES_720P("720P30fps")
}
