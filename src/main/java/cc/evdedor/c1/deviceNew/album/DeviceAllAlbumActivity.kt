/*
 * Shows a device's albums as swipeable tabbed pages, one DeviceAllAlbumFragment per sub-album, and
 * lets the user select files on the current page to download or delete. onCreate builds the pager
 * before the view model, so the album list that arrives through subAlbumLiveData can be handed to
 * AlbumViewPagerAdapter. Deletion keeps the checked items in deleteAlbumFileDatas until
 * deleteFileLiveData reports back, then strips them from every cached page. Downloads pass a
 * storage-permission check before going to the view model. Download events then update item states
 * on all cached pages and the finished/total counter on the download-list button.
 */
package cc.evdedor.c1.deviceNew.album

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.device.ui.DeviceBaseActivity
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity
import cc.evdedor.c1.deviceNew.album.server.business.download.DownloadItem
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadCancelEvent
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFailureEvent
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadFinishEvent
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumDownloadingEvent
import cc.evdedor.c1.deviceNew.album.server.business.download.event.AlbumStartDownloadEvent
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileDownloadActivity
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileView
import cc.evdedor.c1.deviceNew.album.server.net.bean.AlbumInfo
import cc.evdedor.c1.deviceNew.album.server.net.bean.DeleteFileResp
import cc.evdedor.c1.mobclick.MobclickEvent
import cc.evdedor.c1.net.HttpResponse
import cc.evdedor.c1.permission.PermissionHelper
import cc.evdedor.c1.user.viewmodel.LoadDataResult
import cc.evdedor.c1.user.viewmodel.LoadDataStatus
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import kotlinx.android.synthetic.main.activity_device_all_album.*

open class DeviceAllAlbumActivity : DeviceBaseActivity(), View.OnClickListener, DeviceAllAlbumFragment.EventListener,
    IAlbumFileView {


    val TAG = "DeviceAllAlbumActivity"
    lateinit var viewPagerAdapter: AlbumViewPagerAdapter
    // Created with the no-argument constructor, so it posts to the looper of the thread that
    // builds the activity. Its pending callbacks are cleared in onDestroy, so the delayed status
    // refresh cannot run after destruction.
    var handler = Handler()
    // Request code passed with the storage permission request made from the confirmation dialog.
    private val FILE_PERMISSION_REQUEST_CODE = 1
    // Copy of the items sent for deletion, kept so parseDeleteFile can match the response's media
    // IDs against them.
    private var deleteAlbumFileDatas: ArrayList<AlbumFileContent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_all_album)

        // Calls the base class registration directly, because this class overrides
        // registerAlbumDownloadEventListener with an empty body.
        registerAlbumFilDownloadEventListener()
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Must run before viewModelInit and getAlbum, because parseSubAlbum uses the lateinit
        // viewPagerAdapter as soon as album data arrives.
        setupViewPager()
        btn_local_album.setOnClickListener(this)
        button_confirm.setOnClickListener(this)
        tv_select_all.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        btn_delete.setOnClickListener(this)
        btn_download.setOnClickListener(this)
        btn_download_list.setOnClickListener(this)
        setupLocalAlbumButton()
        viewModelInit()
        getAlbum()
    }

    override fun onResume() {
        super.onResume()
        showDownloadStatusUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        unregisterAlbumFilDownloadEventListener()
    }

    private fun setupViewPager() {
        tabLayout.setupWithViewPager(contentViewPager)
        viewPagerAdapter = AlbumViewPagerAdapter(supportFragmentManager, this, this)
        contentViewPager.setAdapter(viewPagerAdapter)
    }

    // Assigned in onCreate; later code dereferences it with !! on the assumption that onCreate has
    // run.
    var viewModel: AlbumViewModel? = null
    var loadingDialog: Dialog? = null

    private fun viewModelInit() {
        // Observing with the activity as lifecycle owner means results are delivered only while it
        // is started and are dropped after destruction.
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel::class.java).apply {
            loadDataStatusLiveData.observe(
                    this@DeviceAllAlbumActivity,
                    Observer<LoadDataStatus> { loadDataStatus: LoadDataStatus? -> parseLoadDataStatus(loadDataStatus) })
            subAlbumLiveData.observe(this@DeviceAllAlbumActivity, Observer<LoadDataResult<HttpResponse<AlbumInfo>>> { loadDataResult -> parseSubAlbum(loadDataResult) })
            deleteFileLiveData.observe(this@DeviceAllAlbumActivity, Observer<LoadDataResult<HttpResponse<DeleteFileResp>>> { loadDataResult -> parseDeleteFile(loadDataResult) })
        }
    }


    private fun registerAlbumFilDownloadEventListener() {
        super.registerAlbumDownloadEventListener()
    }

    private fun unregisterAlbumFilDownloadEventListener() {
        super.unregisterAlbumDownloadEventListener()
    }

    private fun getAlbum() {
        viewModel!!.getSubAlbum(this, null)
    }

    // Shows a loading dialog on loading and dismisses the stored one on unloading; null or other
    // statuses change nothing.
    private fun parseLoadDataStatus(loadDataStatus: LoadDataStatus?) {
        loadDataStatus ?: return
        if (loadDataStatus == LoadDataStatus.loading) {
            loadingDialog = showLoadingDialog(this)
        } else if (loadDataStatus == LoadDataStatus.unloading) {
            dismissDialog(loadingDialog)
        }
    }

    // A failed load or a nonzero response code leaves the pages as they were, with no message. A
    // null sub-album list still reaches setData and gives the pager zero pages.
    private fun parseSubAlbum(loadDataResult: LoadDataResult<HttpResponse<AlbumInfo>>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            val result = loadDataResult.result
            if (result != null && result.code == 0) {
                val subAlbums = result.data?.subAlbums
                viewPagerAdapter.setData(subAlbums)
                // With no sub-album there is no page to select in, so the select button stays
                // hidden.
                if (!subAlbums.isNullOrEmpty()) {
                    button_confirm.visibility = View.VISIBLE
                    updateButtonState()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Colours the tail of the formatted hint whose length equals the local album label. For
    // example, a 30-character hint and an 11-character label give a span from 19 to 30. This works
    // only if the label ends the hint. Setting the listener again replaces it with the same one.
    private fun setupLocalAlbumButton() {
        btn_local_album.setOnClickListener(this)
        val string = getString(R.string.local_album)
        val hint = getString(R.string.download_album_store_hint, string)
        val start = hint.length - string.length
        val end = hint.length
        val styledText = SpannableStringBuilder(hint)
        styledText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        btn_local_album.text = styledText
    }


    // Dispatches by comparing the clicked view with each synthetic view reference; a view that
    // matches none of them does nothing.
    override fun onClick(v: View?) {

        if (v == btn_local_album) {
            toLocalAlbum()
        } else if (v == button_confirm) {
            selectionMode(true)
        } else if (v == tv_select_all) {
            clickSelectAll()
        } else if (v == tv_cancel) {
            selectionMode(false)
        } else if (v == btn_download_list) {
            startActivity(Intent(this, AlbumFileDownloadActivity::class.java))
        } else if (v == btn_download) {
            clickDownload()
        } else if (v == btn_delete) {
            deleteFiles()
        }
    }

    // Works only on the page currently shown. Returns early when nothing is checked; otherwise it
    // copies the checked items for the response handler and sends their media IDs.
    private fun deleteFiles() {
        val albumFileFragment = viewPagerAdapter.getItem(contentViewPager.currentItem)
        val checkedAlbumMedias = albumFileFragment.adapter?.getCheckedAlbumMedias()
        if (ContainerUtil.isEmpty(checkedAlbumMedias)) {
            return
        }
        deleteAlbumFileDatas = checkedAlbumMedias?.toList()?.let { ArrayList(it) }
        val arrayList = checkedAlbumMedias?.let { ArrayList<String>(it.size) }
        for (checkedAlbumMedia in checkedAlbumMedias!!) arrayList?.add(checkedAlbumMedia.albumMedia.mediaID)
        viewModel!!.deleteFile(this, arrayList)
    }

    private fun clickDownload() {
        // Downloading goes through the permission check first; downloadFiles runs only from there.
        checkFilePermissions()
    }

    // Turns each checked item on the current page into a DownloadItem carrying its media type and
    // any video data. For example, with 3 checked items of which 1 has type 2, it queues 3
    // downloads and records one analytics event holding that single ID under videoNumber. No event
    // is recorded when none is type 2.
    private fun downloadFiles() {
        val albumFileFragment = viewPagerAdapter.getItem(contentViewPager.currentItem)
        val albumPath = albumFileFragment.albumPath
        val checkedAlbumMedias = albumFileFragment.adapter?.getCheckedAlbumMedias()
        if (ContainerUtil.isEmpty(checkedAlbumMedias)) {
            return
        }
        val downloadItems = ArrayList<DownloadItem>(checkedAlbumMedias!!.size)
        val mediaList = ArrayList<String>()
        for (checkedAlbumMedia in checkedAlbumMedias) {
            val fileItem = checkedAlbumMedia.albumMedia
            // media type 2 is a video
            if (fileItem.mediaType == 2) {
                mediaList.add(fileItem.mediaID)
            }

            val downloadItem = DownloadItem(fileItem)
            downloadItem.mediaType = fileItem.mediaType
            fileItem?.video?.let {
                downloadItem.video = it
            }
            downloadItems.add(downloadItem)
        }
        if (mediaList.size > 0) {
            val map = HashMap<String, Any?>()
            map["videoNumber"] = mediaList
            MobclickEvent.record(this, "deviceAlbumVideoDownload", map)
        }
        // 下载
        viewModel!!.downloadFiles(this, downloadItems)


        // 正在下载的任务
        selectionMode(false)
        showDownloadStatusUi()
    }

    // When both storage permissions are already granted, it downloads straight away. Otherwise it
    // shows a confirmation dialog whose confirm action only requests the permissions with
    // FILE_PERMISSION_REQUEST_CODE; this method itself does not download in that case.
    private fun checkFilePermissions() {
        val unauthorizedPermissions = PermissionHelper.checkWithoutPermissions(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (ContainerUtil.isEmpty(unauthorizedPermissions)) {
            downloadFiles()
            return
        }
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("权限申请")
            .setMessage("需要访问设备上的照片、视频及存储权限，用于下载管理防碰仪上的照片及视频")
            .addAction("取消") { dialog: QMUIDialog, index: Int -> dialog.dismiss() }
            .addAction("确定") { dialog: QMUIDialog, index: Int ->
                dialog.dismiss()
                PermissionHelper.requestPermissions(this, FILE_PERMISSION_REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            .show()
    }

    // Swiping is disabled while selecting, so the page whose adapter gets the checking flag stays
    // current. The option bar follows the selection toolbar's visibility, and the tab strip takes
    // the opposite state.
    open fun selectionMode(enable: Boolean) {
        isChecking = enable
        contentViewPager.setCanScroll(!enable)
        select_toolbar.isVisible = enable
        tabLayout.isVisible = !enable
        ll_option.isVisible = select_toolbar.isVisible
        val albumFileFragment = viewPagerAdapter.getItem(contentViewPager.currentItem)
        albumFileFragment.adapter?.isChecking = enable
        updateButtonState()
    }

    // Toggles the selection: when every item is already selected it clears them all, otherwise it
    // selects all. The button state is then recomputed from the new selection.
    private fun clickSelectAll() {
        val albumFileFragment = viewPagerAdapter.getItem(contentViewPager.currentItem)
        albumFileFragment.adapter?.apply {
            val selectAll = !isSelectedAll()
            isCheckAll = selectAll
        }
        updateButtonState()
    }

    private fun toLocalAlbum() {
        //跳转本地相册
        startActivity(Intent(this@DeviceAllAlbumActivity, LocalAlbumActivity::class.java))
    }

    // Set only by selectionMode; onClickCheckView reads it to enter selection mode on the first
    // check.
    var isChecking = false
    // Enables download and delete, and gives them active colour and icons, only when the current
    // page has at least one checked item. It returns early if that page's adapter is not yet
    // created.
    private fun updateButtonState() {
        val adapter = viewPagerAdapter.getItem(contentViewPager.currentItem).adapter ?: return
        val checkedAlbumMedias = adapter.getCheckedAlbumMedias()
        val hasSelected = checkedAlbumMedias != null && !checkedAlbumMedias.isEmpty()
        val colorRes = if (hasSelected) R.color.third_color else R.color.gray_color
        val downloadIcon = if (hasSelected) R.drawable.icon_equ_album_down else R.drawable.icon_equ_album_down_disabled
        val deleteIcon = if (hasSelected) R.drawable.icon_equ_album_del else R.drawable.icon_equ_album_del_disable

        btn_download.isEnabled = hasSelected
        btn_delete.isEnabled = hasSelected
        btn_download.setTextColor(ContextCompat.getColor(this, colorRes))
        btn_delete.setTextColor(ContextCompat.getColor(this, colorRes))
        btn_download.setCompoundDrawablesWithIntrinsicBounds(0, downloadIcon, 0, 0)
        btn_delete.setCompoundDrawablesWithIntrinsicBounds(0, deleteIcon, 0, 0)
    }

    // Checking an item while not selecting switches selection mode on first, so a long press or
    // check tap alone starts a selection.
    override fun onClickCheckView(v: View, position: Int, adapter: DeviceAllAlbumFragment.AllAlbumFileAdapter) {
        if (!isChecking) selectionMode(true)
        updateButtonState()
    }

    override fun onClickContent(v: View, position: Int, adapter: DeviceAllAlbumFragment.AllAlbumFileAdapter) {


    }

    override fun onAlbumStartDownloadEvent(event: AlbumStartDownloadEvent) {
        super.onAlbumStartDownloadEvent(event)

    }

    override fun onAlbumDownloadingEvent(event: AlbumDownloadingEvent) {
        super.onAlbumDownloadingEvent(event)
        // Events with downloadType 1 go only to the base class; the page items are not updated for
        // them.
        if (event.downloadType == 1) return
        val url = event.url
        setDownloadingStatus(url, event.progressPre)
    }

    override fun onAlbumDownloadFinishEvent(event: AlbumDownloadFinishEvent) {
        super.onAlbumDownloadFinishEvent(event)
        if (event.downloadType == 1) return
        val url = event.url
        setDownloadFinishStatus(url)
        // The counter is refreshed 400 ms after a finish event, through the handler that is
        // cleared in onDestroy.
        handler.postDelayed({ showDownloadStatusUi() }, 400)
    }

    override fun onAlbumDownloadFailureEvent(event: AlbumDownloadFailureEvent) {
        super.onAlbumDownloadFailureEvent(event)
        if (event.downloadType == 1) return
        val url = event.url
        setDownloadFailStatus(url)
    }

    override fun onAlbumDownloadCancelEvent(event: AlbumDownloadCancelEvent) {
        super.onAlbumDownloadCancelEvent(event)
    }

    // Applied to every cached page, not just the current one, because a URL's item may sit on any
    // page; pages whose adapter is null are skipped. The same applies to the two methods below.
    fun setDownloadFailStatus(url: String) {
        viewPagerAdapter.fragments.values.map {
            it.adapter?.setDownloadFailStatus(url)
        }
    }

    fun setDownloadFinishStatus(url: String) {
        viewPagerAdapter.fragments.values.map {
            it.adapter?.setDownloadFinishStatus(url)
        }
    }

    fun setDownloadingStatus(url: String, progress: Double) {
        viewPagerAdapter.fragments.values.map {
            it.adapter?.setDownloadingStatus(url, progress)
        }
    }


    // Passes a fresh copy of the list to each cached page's adapter, so no two adapters share one
    // list instance.
    private fun removeData(d: List<AlbumFileContent>?) {
        if (d != null)
            viewPagerAdapter.fragments.values.map {
                it.adapter?.removeData(d.toList())
            }
    }

    // Unlike updateButtonState, this and showDownloadEnableUi change only the enabled flag, not
    // the text colour or icon.
    override fun showDeleteEnableUi(enable: Boolean) {

        btn_delete.isEnabled = enable

    }

    override fun showDownloadEnableUi(enable: Boolean) {

        btn_download.isEnabled = enable

    }

    // Hides the download-list button when no downloads are recorded. Otherwise it formats finished
    // and total into the label, for example 3 and 5. It runs on resume, after queuing downloads
    // and after each finish event.
    override fun showDownloadStatusUi() {
        val downloadFinishSize = viewModel!!.getDownloadFinishSize(this)
        val downloadTotalSize = viewModel!!.getDownloadTotalSize(this)
        if (downloadTotalSize > 0) {
            btn_download_list.visibility = View.VISIBLE
            btn_download_list.text = getString(R.string.album_file_download_progress, downloadFinishSize, downloadTotalSize)
        } else {
            btn_download_list.visibility = View.GONE
        }
    }


    // Media IDs listed in the response are taken out of the pending list, and only the items still
    // left in it are removed from the pages. Empty IDs never match. A response with a nonzero code
    // does nothing, while a failed load shows the delete failure message.
    private fun parseDeleteFile(loadDataResult: LoadDataResult<HttpResponse<DeleteFileResp>>?) {
        loadDataResult ?: return
        if (loadDataResult.isLoadSuccess) {
            val result = loadDataResult.result
            if (result != null && result.code == 0) {
                val deleteFileResp = result.data

                if (deleteFileResp != null && !ContainerUtil.isEmpty(deleteFileResp.medias)) {
                    val medias = deleteFileResp!!.medias
                    // Both loops run in reverse index order, so removing an element does not shift
                    // the indexes still to be visited.
                    if (!ContainerUtil.isEmpty(medias)) for (i in medias.indices.reversed()) {
                        val mediaID = medias[i]
                        for (j in deleteAlbumFileDatas!!.indices.reversed()) {
                            val albumFileContent = deleteAlbumFileDatas!![j]
                            val albumMedia = albumFileContent.albumMedia
                            if (!TextUtils.isEmpty(mediaID)) {
                                if (mediaID == albumMedia.mediaID) {
                                    deleteAlbumFileDatas!!.remove(albumFileContent)
                                }
                            }
                        }
                    }
                }
                removeData(deleteAlbumFileDatas)
                selectionMode(false)
            }
        } else {
            hintMessage(this, getString(R.string.failed_delete))
        }

    }


    // Caches one fragment per album name, so the activity can call getItem itself and get the same
    // instance the pager shows. Only the current page's fragment is resumed.
    class AlbumViewPagerAdapter(fm: FragmentManager, val context: Context, var eventListener: DeviceAllAlbumFragment.EventListener?) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Returning null means no adapter state is restored when the pager is recreated.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        var fragments = HashMap<String, DeviceAllAlbumFragment>()
        private var mData: List<AlbumInfo>? = null

        fun setData(data: List<AlbumInfo>?) {
            mData = data
            notifyDataSetChanged()
        }


        override fun getCount(): Int {
            return mData?.size ?: 0
        }

        /**
         * Requires setData to have supplied a non-null list that covers position. Two albums with
         * the same name would share one fragment.
         */
        override fun getItem(position: Int): DeviceAllAlbumFragment {
            val albumName = mData!![position].albumName
            if (!fragments.containsKey(albumName)) {
                val fragment = DeviceAllAlbumFragment(albumName)
                fragment.eventListener = eventListener
                fragments[albumName] = fragment
            }
            return fragments[albumName]!!
        }

        override fun getPageTitle(position: Int): CharSequence {
            // A missing album name is passed as an empty path; AlbumHelper maps the path to a
            // string resource shown as the tab title.
            return context.getString(AlbumHelper.getAlbumNameByPath(mData?.get(position)?.albumName ?: ""))
        }


    }

    // Left empty; onCreate and onDestroy reach the base class registration through super, so a
    // call through this override does nothing.
    override fun registerAlbumDownloadEventListener() {

    }

    override fun unregisterAlbumDownloadEventListener() {


    }


}
