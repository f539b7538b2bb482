/*
 * Names the sub-settings nested under a device setting and decides, for each constant, its label
 * and which row widgets a settings row shows: a right arrow, a switch, right text or sub text.
 */
package cc.evdedor.c1.device.settings

import android.content.Context

import cc.evdedor.c1.R

enum class SettingsSubType {
    time_lapse,
    record_duration,
    brightness,
    start_time,
    end_time,
    volume,
    sensitivity,
    ringtone,
    speed;

    fun localizedName(context: Context) = context.getString(when (this) {
        time_lapse -> R.string.simple_record
        record_duration -> R.string.record_duration
        brightness -> R.string.device_screen_brightness
        volume -> R.string.alarm_volume
        sensitivity -> R.string.sensitivity
        ringtone -> R.string.ring_sound
        speed -> R.string.activating_speed
        else -> 0
    })

    /**
     * The arrow and the right text apply to the same four constants, while the switch and the sub
     * text apply only to time_lapse. The two pairs never overlap, so no row shows both a switch
     * and an arrow.
     */
    fun isShowRightArrow() = when (this) {
        record_duration, sensitivity, ringtone, speed -> true
        else -> false
    }

    fun isShowSwitch() = when (this) {
        time_lapse -> true
        else -> false
    }

    fun isShowRightText() = when (this) {
        record_duration, sensitivity, ringtone, speed -> true
        else -> false
    }

    fun isShowSubText() = when (this) {
        time_lapse -> true
        else -> false
    }
}
