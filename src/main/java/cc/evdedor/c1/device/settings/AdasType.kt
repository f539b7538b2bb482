/*
 * Enumerates the ADAS settings rows and maps each one to its controls (switch, slider, right
 * arrow, right text), its icon and its localized label. Hiding is decided by membership in one
 * fixed list. The flags are independent: car_type shows both a right arrow and right text, while
 * custom shows none of the four controls.
 */
package cc.evdedor.c1.device.settings

import android.content.Context

import cc.evdedor.c1.R

enum class AdasType {
    /**
     * imageId and localizedName use exhaustive when expressions with no else branch, so a new
     * constant added here will not compile until both get a branch.
     */
    onekey_modify, custom, fcw, pcw, ldw, sag, view_adjust, car_type, device_position, haw_hcw_hdw, ecw, adas_volume, ufcw, hmw;

    //是否可隐藏,根据canHiddenTypes类型是否包含此类型判定
    fun canHidden(): Boolean {
        // Builds a fresh list on each call and scans it linearly; the answer depends only on the
        // receiver.
        return canHiddenTypes().contains(this)
    }

    /**
     * Returns the same nine types whichever constant it is called on. onekey_modify, custom,
     * view_adjust, car_type and device_position are absent, so those rows can never be hidden.
     */
    fun canHiddenTypes(): List<AdasType> {
        return listOf(
            fcw,
            pcw,
            ldw,
            sag,
            haw_hcw_hdw,
            ecw,
            adas_volume,
            ufcw,
            hmw
        )
    }

    fun isShowSlider(): Boolean {
        return when (this) {
            adas_volume -> true
            else -> false
        }
    }

    fun isShowSwitch(): Boolean {
        return when (this) {
            // This set is exactly the hideable types minus adas_volume, which gets the slider
            // instead of a switch.
            fcw, pcw, ldw, sag, haw_hcw_hdw, ecw, ufcw, hmw -> true
            else -> false
        }
    }

    fun isShowRightArrow(): Boolean {
        return when (this) {
            onekey_modify, view_adjust, car_type, device_position -> true
            else -> false
        }
    }

    fun isShowRightText(): Boolean {
        return when (this) {
            // Right text appears only on rows that also show a right arrow.
            car_type, device_position -> true
            else -> false
        }
    }

    fun imageId(): Int {
        return when (this) {
            onekey_modify -> R.drawable.icon_adas_sensitivity                     //一键灵敏度调节
            custom -> R.drawable.icon_device_exfactory                            //ADAS出厂
            fcw -> R.drawable.icon_adas_front                                     //前车碰撞预警
            pcw -> R.drawable.icon_adas_pedestrian                                //行人碰撞预警
            ldw -> R.drawable.icon_adas_deviate                                   //车道偏离预警
            sag -> R.drawable.icon_adas_star                                      //疲劳驾驶预警
            view_adjust -> R.drawable.icon_adas_adjust                            //视角调节
            car_type -> R.drawable.icon_adas_model                                //选择车型
            device_position -> R.drawable.icon_adas_position                      //设备安装位置
            haw_hcw_hdw -> R.drawable.icon_adas_turn                              //智能转向灯
            ecw -> R.drawable.icon_adas_intuction                                 //车距引导
            adas_volume -> R.drawable.icon_adas_volume                            //ADAS音量
            ufcw -> R.drawable.icon_adas_slow                                     //起步提醒
            hmw -> R.drawable.icon_adas_headway                                   //前车车头时距检测
        }
    }

    fun localizedName(context: Context): String {
        // The label is resolved through the Context, so it follows the current locale rather than
        // being fixed at compile time.
        return context.getString(
            when (this) {
                onekey_modify -> R.string.the_uniform_sensitivity   //一键灵敏度调节
                custom -> R.string.adas_setting                     //ADAS出厂
                fcw -> R.string.fcw                                 //前车碰撞预警
                pcw -> R.string.pcw                                 //行人碰撞预警
                ldw -> R.string.ldw                                 //车道偏离预警
                sag -> R.string.sag                                 //疲劳驾驶预警
                view_adjust -> R.string.camera_calibration          //视角调节
                car_type -> R.string.car_type                       //选择车型
                device_position -> R.string.install_position        //设备安装位置
                haw_hcw_hdw -> R.string.haw_hcw_hdw                 //智能转向灯
                ecw -> R.string.ecw                                 //车距引导
                adas_volume -> R.string.alarm_volume                //ADAS音量
                ufcw -> R.string.ufcw                               //起步提醒
                hmw -> R.string.hmw                                 //前车车头时距检测
            }
        )
    }
}
