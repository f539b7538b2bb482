/*
 * Lists the top-level device settings, whose enum names double as keys in the device settings data
 * and in analytics, and maps each one to its label, icon and row widgets. The row helpers
 * interlock: speaker_volume and auto_brightness get a slider, seven types get a switch, and every
 * type without a switch shows a right arrow except speaker_volume.
 */
package cc.evdedor.c1.device.settings

import android.content.Context

import cc.evdedor.c1.R

enum class SettingsType {
    watermark,
    startup_sound,
    operation_sound,
    speaker_volume,
    record_voice,
    park_monitor,
    resolution,
    auto_brightness,
    storage,
    about,
    reset,
    authRecord,
    voice_control,
    screen_mode,
    obd_bt;

    /**
     * Types missing from the list (storage, about, reset, authRecord and obd_bt) can never be
     * hidden. The list is rebuilt on each call.
     */
    fun canHidden() = canHiddenTypes().contains(this)

    fun canHiddenTypes() = listOf(
            watermark,
            startup_sound,
            operation_sound,
            speaker_volume,
            record_voice,
            park_monitor,
            resolution,
            auto_brightness,
            voice_control,
            screen_mode
    )

    /**
     * The when has no else branch, so a new constant won't compile until it is given a label here.
     */
    fun localizedName(context: Context) = context.getString(when (this) {
        watermark -> R.string.time_watermark
        startup_sound -> R.string.start_up_audio
        operation_sound -> R.string.operate_audio
        speaker_volume -> R.string.loudspeaker_volume
        record_voice -> R.string.record_audio_switch
        park_monitor -> R.string.park_protection
        resolution -> R.string.resolution
        auto_brightness -> R.string.auto_screen_brightness
        storage -> R.string.storage_manage
        about -> R.string.about
        reset -> R.string.initial_setting
        authRecord -> R.string.authorization_list
        voice_control -> R.string.voice_control
        screen_mode -> R.string.dark_mode
        obd_bt -> R.string.obd_bluetooth
    })

    /**
     * Unlike localizedName, this when has an else branch that returns 0, so obd_bt and any new
     * constant get 0 instead of an icon.
     */
    fun imageId() = when (this) {
        SettingsType.watermark -> R.drawable.icon_device_watermark
        SettingsType.startup_sound -> R.drawable.icon_device_remind
        SettingsType.operation_sound -> R.drawable.icon_device_click
        SettingsType.speaker_volume -> R.drawable.icon_device_voice
        SettingsType.record_voice -> R.drawable.icon_device_switch
        SettingsType.park_monitor -> R.drawable.icon_device_monitor
        SettingsType.resolution -> R.drawable.icon_device_hd
        SettingsType.auto_brightness -> R.drawable.icon_device_screen
        SettingsType.storage -> R.drawable.icon_device_storage
        SettingsType.about -> R.drawable.icon_device_about
        SettingsType.reset -> R.drawable.icon_device_exfactory
        SettingsType.authRecord -> R.drawable.icon_device_record
        SettingsType.voice_control -> R.drawable.icon_device_voice_control
        SettingsType.screen_mode -> R.drawable.icon_device_night
        else -> 0
    }

    fun isShowSlider(): Boolean = when (this) {
        speaker_volume, auto_brightness -> true
        else -> false
    }

    /**
     * Example: resolution has no switch, so it shows an arrow; auto_brightness has a switch, so it
     * shows none.
     */
    fun isShowRightArrow(): Boolean {
        return when (this) {
            SettingsType.speaker_volume -> false
            else -> !isShowSwitch()
        }
    }

    fun isShowSwitch(): Boolean {
        return when (this) {
            watermark, startup_sound, operation_sound, record_voice, park_monitor, auto_brightness, voice_control -> true
            else -> false
        }
    }

    /**
     * Only resolution and screen_mode show a value text on the right.
     */
    fun isShowRightText(): Boolean {
        return when (this) {
            resolution, screen_mode -> true
            else -> false
        }
    }
}
