/*
 * Builds one preview page per URL. A URL ending in .ts or .mp4 gets a VideoPreviewFragment, and
 * any other URL gets an ImagePreviewFragment. Only the current fragment is resumed, so a video
 * page plays only while it is shown.
 */
package cc.evdedor.c2.business.file

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PreviewAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var urls: List<String>? = null

    fun setData(urls: List<String>?) {
        this.urls = urls
        // Makes the pager re-read getCount and rebuild its pages from the new list.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return urls?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // getCount is 0 while urls is null, so the pager asks for items only after setData has
        // supplied a list.
        val url = urls!![position]
        return if (isVideo(url)) {
            videoFragment(url)
        } else {
            imageFragment(url)
        }
    }

    private fun videoFragment(url: String): Fragment {
        return VideoPreviewFragment().also {
            it.url = url
        }
    }

    private fun imageFragment(url: String): Fragment {
        return ImagePreviewFragment().also {
            it.setUrl(url)
        }
    }

    private fun isVideo(url: String): Boolean {
        return url.endsWith(".ts", true) || url.endsWith(".mp4", true)
    }
}
