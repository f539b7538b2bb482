/*
 * Video player base class for device screens that keeps the standard player's three constructors
 * and turns both audio focus loss callbacks into no-ops.
 */
package cc.evdedor.c1.deviceNew.main

import android.content.Context
import android.util.AttributeSet

import cc.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

open class DeviceBaseVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes)
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)


    override fun onLossAudio() {}

    override fun onLossTransientAudio() {}

}
