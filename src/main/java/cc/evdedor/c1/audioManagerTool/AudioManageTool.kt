/*
 * Requests and releases transient audio focus on the music stream through the system AudioManager,
 * logging each outcome. Both calls pass the one listener held in the companion, so the release
 * matches the earlier request. Call requestAudioFocus before abandonAudioFocus.
 */
package cc.evdedor.c1.audioManagerTool

import android.content.Context
import android.media.AudioManager
import android.util.Log

class AudioManageTool {
    companion object {

        /**
         * Both calls must pass this same instance, because the AudioManager matches an abandon to
         * its request by listener. The listener itself only logs each focus change code.
         */
        var afListener: AudioManager.OnAudioFocusChangeListener =
            AudioManager.OnAudioFocusChangeListener { focusChange ->
                Log.i(TAG, "requestAudioFocus: $focusChange")
            }

        private val TAG = "AudioManageTool"

        /**
         * 请求音频焦点
         *
         * @param context
         */
        fun requestAudioFocus(context: Context) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            //申请焦点
            val audioFocus = audioManager.requestAudioFocus(
                afListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
            // Result codes other than failed or granted fall through without a log.
            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Log.d(TAG, "requestAudioFocus: failure")
            } else if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d(TAG, "requestAudioFocus: granted")
            }
        }

        /**
         * 放弃音频焦点
         *
         * @param context
         */
        fun abandonAudioFocus(context: Context) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            //放弃焦点
            val audioFocus = audioManager.abandonAudioFocus(afListener)
            // A failed abandon is only logged; the caller is not told, and nothing retries.
            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                Log.d(TAG, "abandonAudioFocus: failure")
            } else if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d(TAG, "abandonAudioFocus: granted")
            }
        }
    }
}
