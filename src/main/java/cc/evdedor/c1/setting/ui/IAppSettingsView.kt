package cc.evdedor.c1.setting.ui

import cc.evdedor.c1.IView

/**
 * View contract for the app settings screen's firmware update indicator.
 */
interface IAppSettingsView : IView {
    /**
     * hasNewVersion decides whether the firmware update indicator is shown.
     */
    fun showDeviceVersionUi(hasNewVersion: Boolean)
}
