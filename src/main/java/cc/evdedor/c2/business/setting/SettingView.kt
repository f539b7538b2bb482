/*
 * Screen callbacks for SD-card formatting, factory reset, video resolution and a loaded settings
 * map.
 */
package cc.evdedor.c2.business.setting

import cc.evdedor.c2.BaseView

interface SettingView :  BaseView {
    fun showFormatSdcard()
    fun showFactoryReset()
    fun showVideoResSetting()
    fun showSettings(map: Map<String, String>)

}
