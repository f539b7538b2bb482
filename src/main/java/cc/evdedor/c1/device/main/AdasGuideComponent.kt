/*
 * Supplies a guide-overlay component whose view plays a video from the app's raw resources.
 * getView inflates the layout, stores its VideoView in a lateinit field and points it at the raw
 * resource URI. The other getters return fixed anchor, fit-position and offset numbers.
 */
package cc.evdedor.c1.device.main

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.VideoView

import cc.evdedor.c1.R

import com.blog.www.guideview.Component

class AdasGuideComponent : Component {
    override fun getView(inflater: LayoutInflater?): View {
        var view =
            inflater?.inflate(
                R.layout.layout_adas_guide,
                null
            )
        if (view == null) {
            view = View(inflater?.context)
        }
        // The lateinit field is assigned only here, so reading videoView before getView has run
        // throws.
        videoView = view.findViewById(R.id.videoView)
        val context = inflater!!.context!!
        val uri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.fcw)
        videoView.setVideoURI(uri)
        return view
    }

    lateinit var videoView: VideoView

    override fun getAnchor(): Int {
        return 4
    }

    override fun getFitPosition(): Int {
        return 16
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return 10
    }
}
