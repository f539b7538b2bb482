/*
 * Supplies a pager with one FileFragment page per Type, each titled from that Type's string
 * resource. Fragments are cached under a key of type name plus camera index. getItem builds a
 * fragment only for a key it has not seen, so each camera index gets its own set of pages.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FileTypeAdapter(fm: FragmentManager, private val context: Context) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var mData: List<Type>? = null
    private var mCameraIndex: Int = 0
    private var mFragments: MutableMap<String, Fragment> = mutableMapOf()

    var eventCallback: EventCallback? = null

    data class Type(val titleId: Int, val name: String)


    /**
     * 改变数据源
     *
     * @param data 数据源
     * @param cameraIndex 摄像头下标
     */
    fun setData(data: List<Type>?, cameraIndex: Int) {
        this.mData = data
        this.mCameraIndex = cameraIndex
        notifyDataSetChanged()
    }

    private fun getKey(position: Int): String {
        // For example, type adas with camera 1 gives the key adas-1.
        return mData?.get(position)?.name + "-" + mCameraIndex
    }

    override fun getCount(): Int {
        return mData?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        val key = getKey(position)
        if (mFragments.containsKey(key)) {
            return mFragments[key]!!
        }
        val fragment = FileFragment(mData?.get(position)!!, mCameraIndex)
        // The callback is copied when the fragment is created, so setting eventCallback later does
        // not reach fragments already cached.
        fragment.eventCallback = eventCallback
        mFragments[key] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(mData?.get(position)?.titleId!!)
    }
}
