/*
 * Shows a swipeable preview of image and video URLs and opens it at a chosen entry. startPreview
 * stores the PreviewData in a companion field and then launches the activity. onCreate reads that
 * field, so this activity shows nothing unless startPreview ran first. It fills a PreviewAdapter
 * with the URLs and hands it to the pager. The toolbar's up arrow acts like the back button.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.album.OptimizedViewPager
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c1.deviceNew.common.DeviceManager
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

class PreviewActivity : C2BaseActivity() {
    private var adapter: PreviewAdapter? = null

    /**
     * titleId is a string resource shown as the toolbar title. Example for position: with data
     * ["a","b"], "b" gives 1, and a missing "x" gives -1, which maps to 0.
     */
    data class PreviewData(val data: List<String>, @StringRes val titleId: Int, val currentUrl: String) {
        // Index of currentUrl in data, 0 when it is not found
        fun position() = data.indexOfFirst { it == currentUrl }.takeIf { it > 0 } ?: 0
    }

    companion object {
        // Handed over from startPreview to the activity being launched
        private var previewData: PreviewData? = null

        fun startPreview(context: Context, previewData: PreviewData) {
            // The field is static and outlives the activity, so each call replaces the data of the
            // previous preview.
            this@Companion.previewData = previewData
            context.startActivity(Intent(context, PreviewActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A process restarted by the system has no preview data to show.
        if (previewData == null) {
            finish()
            return
        }
        setContentView(R.layout.c2_activity_preview)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.icon_white_back)

        findViewById<TextView>(R.id.toolbar_title).setText(previewData?.titleId ?: 0)

        // Keeps four pages on each side of the current page alive, so nearby pages are not rebuilt
        // while swiping.
        findViewById<OptimizedViewPager>(R.id.viewPager).setOffscreenPageLimit(4)
        adapter = PreviewAdapter(supportFragmentManager)
        adapter?.setData(previewData?.data)
        findViewById<OptimizedViewPager>(R.id.viewPager).adapter = adapter
        // Opens the pager on the entry that was tapped rather than on the first one.
        findViewById<OptimizedViewPager>(R.id.viewPager).currentItem = previewData?.position() ?: 0

        // The tip is shown only when the opening URL ends in .ts or .mp4 (in any letter case) and
        // the current device model is exactly "C2L". With no current device the comparison is
        // false, so no toast appears.
        if (previewData!!.currentUrl.endsWith(".ts", true)
            || previewData!!.currentUrl.endsWith(".mp4", true)
        ) {
            if (DeviceManager.getInstance().currentDevice?.deviceModel.equals("C2L")) {
                ToastUtil.longToast(this, R.string.preview_video_tip)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Returning true marks the up arrow as handled, so the base class does not process it
            // again.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setupStatusBar() {
        super.setupStatusBar()
        // Runs after the base setup, so the translucent status bar is what finally applies.
        QMUIStatusBarHelper.translucent(this)
    }
}
