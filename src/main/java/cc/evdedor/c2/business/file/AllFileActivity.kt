/*
 * Shows a device album screen with two tabbed pagers, one per camera, each holding three file-type
 * pages. Only one pager is visible at a time, and currentCamera selects which pager and adapter
 * the selection and download actions apply to. Clicks go through onClick to the clickX handlers.
 * These forward work to the visible page through EventExecutor, then refresh the toolbar and
 * option buttons through the ParentFileView show methods. Download progress is read from
 * FileViewModel counts and redrawn on resume, after starting a download, and on each finish event
 * from the receiver registered between onResume and onPause.
 */
package cc.evdedor.c2.business.file

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.album.CustomViewPager
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.business.file.FileDownloadEventReceiver.BroadcastReceiverImpl
import cc.evdedor.c2.business.file.FileDownloadEventReceiver.FileDownloadEventListener
import cc.evdedor.c1.permission.PermissionHelper

import com.google.android.material.tabs.TabLayout

class AllFileActivity : C2BaseActivity(), ParentFileView,
    EventCallback, View.OnClickListener, FileDownloadEventListener {

    /**
     * A value of 0 selects the front pager and fileTypeAdapter, and 1 selects the rear pager and
     * rearFileTypeAdapter. Only changeCamera changes it, and currentViewPager and
     * currentFileTypeAdapter read it.
     */
    private var currentCamera: Int = 0

    /**
     * Built on first access in onResume and then reused across every resume and pause cycle, so
     * register and unregister always act on the same receiver.
     */
    private val downloadReceiver: BroadcastReceiverImpl by lazy {
        downloadReceiver(this)
    }

    private fun downloadReceiver(context: Context): BroadcastReceiverImpl {
        val broadcastReceiverImpl = BroadcastReceiverImpl(context)
        return broadcastReceiverImpl
    }

    private var fileTypeAdapter: FileTypeAdapter? = null
    private var rearFileTypeAdapter: FileTypeAdapter? = null
    /**
     * Read from the intent in parseIntent. When it is true, tapping the title never switches
     * camera, so the rear pager stays hidden.
     */
    private var isNoRear: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // No saved state is handed on: the pages are this screen's own FileFragments, made with
        // their type and camera by the adapters below, so the system restores none of them.
        super.onCreate(null)
        setContentView(R.layout.c2_activity_all_file)

        setSupportActionBar(findViewById(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        parseIntent()

        // The tab layout is bound before the front adapter is set at the line further down. The
        // tabs fill in when that adapter is attached.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.contentViewPager))

        fileTypeAdapter = FileTypeAdapter(supportFragmentManager, this)
        val list = listOf(
            FileTypeAdapter.Type(R.string.auto_video, "luxiang"),
            FileTypeAdapter.Type(R.string.active_capture, "tupian"),
            FileTypeAdapter.Type(R.string.adas_video, "adas")
        )
        // The second argument matches the currentCamera value that selects this adapter, which is
        // 0 here and 1 for the rear adapter.
        fileTypeAdapter?.setData(list, 0)
        fileTypeAdapter?.eventCallback = this
        findViewById<CustomViewPager>(R.id.contentViewPager).adapter = fileTypeAdapter


        // The rear adapter is created even when isNoRear is true. It simply stays behind the
        // hidden rear pager.
        rearFileTypeAdapter = FileTypeAdapter(supportFragmentManager, this)
        val list1 = listOf(
            FileTypeAdapter.Type(R.string.auto_video, "luxiang"),
            FileTypeAdapter.Type(R.string.active_capture, "tupian"),
            FileTypeAdapter.Type(R.string.adas_video, "adas")
        )
        rearFileTypeAdapter?.setData(list1, 1)
        rearFileTypeAdapter?.eventCallback = this
        findViewById<CustomViewPager>(R.id.rearContentViewPager).adapter = rearFileTypeAdapter

        findViewById<LinearLayout>(R.id.layout_title).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_download).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_delete).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_local_album).setOnClickListener(this)


        findViewById<TextView>(R.id.button_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_all).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)

        findViewById<AppCompatButton>(R.id.btn_download_list).setOnClickListener(this)


        showLocalAlbumButtonStatus()
        // fileViewModel is lateinit and showDownloadStatus reads it, so nothing may call
        // showDownloadStatus before this line. onResume runs after onCreate, so its call is
        // covered.
        viewModelInit()
    }

    private fun parseIntent() {
        isNoRear = intent.getBooleanExtra("isNoRear", false)
        if (isNoRear) {
            findViewById<TextView>(R.id.toolbar_title).setText(R.string.device_album)
            findViewById<ImageView>(R.id.toolbar_img).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering before showDownloadStatus means finish events that arrive from now on redraw
        // the progress. The direct call picks up any counts that changed while the screen was
        // paused.
        downloadReceiver.registerEventReceiver(this)
        showDownloadStatus()
    }

    override fun onPause() {
        super.onPause()
        downloadReceiver.unregisterEventReceiver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each branch looks up its view again and compares it by identity. The title tap is ignored
     * when isNoRear is true.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<LinearLayout>(R.id.layout_title)) {
            if (!isNoRear) clickLayoutTitle()
        } else if (v == findViewById<AppCompatTextView>(R.id.btn_local_album)) {
            clickLocalAlbum()
        } else if (v == findViewById<TextView>(R.id.button_confirm)) {
            clickConfirm()
        } else if (v == findViewById<TextView>(R.id.tv_select_all)) {
            clickSelectAll()
        } else if (v == findViewById<TextView>(R.id.tv_cancel)) {
            clickCancel()
        } else if (v == findViewById<AppCompatButton>(R.id.btn_download_list)) {
            clickDownloadList()
        } else if (v == findViewById<AppCompatButton>(R.id.btn_download)) {
            clickDownload()
        } else if (v == findViewById<AppCompatButton>(R.id.btn_delete)) {
            clickDelete()
        }
    }

    private lateinit var fileViewModel: FileViewModel

    private fun viewModelInit() {
        fileViewModel = ViewModelProvider(this).get(FileViewModel::class.java)
    }

    /**
     * Asks the visible pager's adapter for the item at the current tab position. It returns null
     * when that item is not an EventExecutor, so callers using ?. then do nothing.
     */
    private fun currentEventExecutor(): EventExecutor? {
        val pos = currentViewPager().currentItem
        val adapter = currentFileTypeAdapter()
        val item = adapter?.getItem(pos)
        return if (item is EventExecutor) {
            item
        } else {
            null
        }
    }

    private fun clickLayoutTitle() {
        showChangeAlbumDialog(this) {
            changeCamera()
        }
    }

    private fun clickLocalAlbum() {
        startActivity(Intent(this, LocalAlbumActivity::class.java))
    }

    /**
     * Enters selection mode by showing the select toolbar and option bar, redrawing the download
     * and delete buttons, locking swiping and hiding the tabs, and only then telling the page to
     * select. The buttons therefore reflect the selection as it was before select ran.
     */
    private fun clickConfirm() {
        showSelectionMode(true)
        showOptionLayoutStatus()
        showSubViewScrollMode(false)

        currentEventExecutor()?.select()
    }

    /**
     * The request code passed to PermissionHelper.requestPermissions in clickDownload.
     */
    private val FILE_PERMISSION_REQUEST_CODE = 1

    /**
     * Toggles between the two pagers. For example, from 0 it sets 1, hides contentViewPager, shows
     * rearContentViewPager, rebinds the tabs to the rear pager and sets the title to
     * device_album_rear.
     */
    private fun changeCamera() {
        if (currentCamera == 0) {
            currentCamera = 1
            findViewById<CustomViewPager>(R.id.contentViewPager).visibility = View.GONE
            findViewById<CustomViewPager>(R.id.rearContentViewPager).visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<CustomViewPager>(R.id.rearContentViewPager))
            findViewById<TextView>(R.id.toolbar_title).setText(R.string.device_album_rear)
        } else {
            currentCamera = 0
            findViewById<CustomViewPager>(R.id.contentViewPager).visibility = View.VISIBLE
            findViewById<CustomViewPager>(R.id.rearContentViewPager).visibility = View.GONE
            findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<CustomViewPager>(R.id.contentViewPager))
            findViewById<TextView>(R.id.toolbar_title).setText(R.string.device_album_front)
        }
    }

    private fun currentViewPager(): CustomViewPager {
        return if (currentCamera == 0) {
            findViewById(R.id.contentViewPager)
        } else {
            findViewById(R.id.rearContentViewPager)
        }
    }

    private fun currentFileTypeAdapter(): FileTypeAdapter? {
        return if (currentCamera == 0) {
            fileTypeAdapter
        } else {
            rearFileTypeAdapter
        }
    }

    /**
     * Uses the same page lookup as currentEventExecutor. The buttons are refreshed afterwards so
     * they become enabled once the page reports a non-empty selection.
     */
    private fun clickSelectAll() {
        val pos = currentViewPager().currentItem
        val adapter = currentFileTypeAdapter()
        val currentFragment = adapter?.getItem(pos)
        if (currentFragment is EventExecutor) {
            currentFragment.selectAll()
        }

        showOptionLayoutStatus()
    }

    /**
     * Undoes what clickConfirm does, in the reverse direction. The option buttons are not redrawn
     * here because showSelectionMode(false) hides ll_option.
     */
    private fun clickCancel() {
        showSelectionMode(false)
        showSubViewScrollMode(true)

        currentEventExecutor()?.cancel()
    }

    private fun clickDownloadList() {
        startActivity(Intent(this, DownloadListActivity::class.java))
    }

    /**
     * Downloads start only when checkWithoutPermissions returns an empty collection, meaning no
     * permissions are missing. Otherwise both storage permissions are requested and no download
     * starts on this tap.
     */
    private fun clickDownload() {
        if (ContainerUtil.isEmpty(
                PermissionHelper.checkWithoutPermissions(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) // 权限已全部授予
        ) {
            downloadFiles()
        } else { // 权限申请
            PermissionHelper.requestPermissions(
                this,
                FILE_PERMISSION_REQUEST_CODE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * The progress button is redrawn right after the page starts its downloads, so the new total
     * count can show at once.
     */
    private fun downloadFiles() {
        currentEventExecutor()?.downloadFiles()
        showDownloadStatus()
    }

    private fun clickDelete() {
        currentEventExecutor()?.deleteFiles()
    }


    companion object {
        private const val TAG = "_FileActivity"
    }

    /**
     * The contract a file page implements so this activity can drive its selection, download and
     * delete actions. A null or empty getSelectedItems result disables the download and delete
     * buttons.
     */
    interface EventExecutor {
        fun select()

        fun cancel()

        fun selectAll()

        fun downloadFiles()

        fun deleteFiles()

        fun getSelectedItems(): List<FileContent>?
    }

    /**
     * Called by a page when one of its items becomes selected. It runs the same three view updates
     * as clickConfirm without calling select on the page.
     */
    override fun onItemSelectCallback() {
        showSelectionMode(true)
        showOptionLayoutStatus()
        showSubViewScrollMode(false)
    }

    /**
     * Colors the last localAlbum.length characters of the formatted hint. For example, with a
     * 20-character hint and a 5-character name, the span covers indices 15 to 20. That marks the
     * name only when the string template puts it at the end.
     */
    override fun showLocalAlbumButtonStatus() {
        val localAlbum = getString(R.string.local_album)
        val downloadTips = getString(R.string.download_album_store_hint, localAlbum)
        val ssb = SpannableStringBuilder(downloadTips)
        ssb.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(this, R.color.colorAccent)
            ),
            downloadTips.length - localAlbum.length,
            downloadTips.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.btn_local_album).text = ssb
    }

    override fun showOptionLayoutStatus() {
        val selectedItems = currentEventExecutor()?.getSelectedItems()
        // isNullOrEmpty also covers a null executor, so with no EventExecutor page both buttons
        // are disabled.
        val isEmpty = selectedItems.isNullOrEmpty()
        val color = if (isEmpty) R.color.gray_color else R.color.third_color
        val downloadIcon =
            if (isEmpty) R.drawable.icon_equ_album_down_disabled else R.drawable.icon_equ_album_down
        val deleteIcon =
            if (isEmpty) R.drawable.icon_equ_album_del_disable else R.drawable.icon_equ_album_del

        findViewById<AppCompatButton>(R.id.btn_download).isEnabled = !isEmpty
        findViewById<AppCompatButton>(R.id.btn_delete).isEnabled = !isEmpty

        findViewById<AppCompatButton>(R.id.btn_download).setTextColor(ContextCompat.getColor(this, color))
        findViewById<AppCompatButton>(R.id.btn_delete).setTextColor(ContextCompat.getColor(this, color))
        findViewById<AppCompatButton>(R.id.btn_download).setCompoundDrawablesWithIntrinsicBounds(
            0, downloadIcon, 0, 0
        )
        findViewById<AppCompatButton>(R.id.btn_delete).setCompoundDrawablesWithIntrinsicBounds(
            0, deleteIcon, 0, 0
        )

    }

    /**
     * For example, 2 finished out of 5 shows the button with 2 and 5 placed into
     * album_file_download_progress. A total of 0 hides the button.
     */
    override fun showDownloadStatus() {
        val completedCount: Int = fileViewModel.getDownloadFinishCount()
        val totalCount: Int = fileViewModel.getDownloadTotalCount()
        if (totalCount > 0) {
            findViewById<AppCompatButton>(R.id.btn_download_list).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btn_download_list).text = getString(
                R.string.album_file_download_progress,
                completedCount,
                totalCount
            )
        } else {
            findViewById<AppCompatButton>(R.id.btn_download_list).visibility = View.GONE
        }

    }

    override fun showSelectionMode(isSelectionMode: Boolean) {
        val mode = if (isSelectionMode) View.VISIBLE else View.GONE
        findViewById<Toolbar>(R.id.select_toolbar).visibility = mode
        findViewById<LinearLayout>(R.id.ll_option).visibility =
            if (isSelectionMode) View.VISIBLE else View.GONE
    }

    /**
     * Only the visible pager is locked or unlocked. INVISIBLE keeps the tab row's space in the
     * layout, unlike the GONE used for the selection views.
     */
    override fun showSubViewScrollMode(isScrollMode: Boolean) {
        currentViewPager().setCanScroll(isScrollMode)

        findViewById<TabLayout>(R.id.tabLayout).visibility =
            if (isScrollMode) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Only finish events redraw the progress. Cancel, failure, progress and start events are
     * received but leave the screen unchanged.
     */
    override fun onDownloadFinishEvent(event: DownloadFinishEvent) {
        showDownloadStatus()
    }

    override fun onDownloadCancelEvent(event: DownloadCancelEvent) {
    }

    override fun onDownloadFailureEvent(event: DownloadFailureEvent) {
    }

    override fun onDownloadingEvent(event: DownloadingEvent) {
    }

    override fun onStartDownloadEvent(event: StartDownloadEvent) {

    }
}
