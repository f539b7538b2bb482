/*
 * Contract for a screen showing a possibly null device and full-screen mode.
 */
package cc.evdedor.c2.business.file

import cc.evdedor.c1.device.data.DeviceEntity
import cc.evdedor.c2.BaseView

interface DeviceView : BaseView {

    fun showDeviceInfo(device: DeviceEntity?)

    fun showFullScreen()
}
