/*
 * Shows the download list with a summary bar, and lets the user open, retry or delete each entry.
 * Adapter click callbacks call into the view model, then the list is reloaded from the view model
 * and the bottom summary is redrawn. A broadcast-based event receiver is registered only between
 * onResume and onPause. It delivers per-file events that update adapter rows by file path and
 * refresh the summary. The view model must be set in onCreate before the first getDownloadList,
 * since both the list and the summary read from it.
 */
package cc.evdedor.c2.business.file

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.ToastUtil
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.album.local.LocalAlbumActivity
import cc.evdedor.c2.C2BaseActivity
import cc.evdedor.c2.business.file.download.FileDownloader
import cc.evdedor.c2.widget.ProgressCircleView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

class DownloadListActivity : C2BaseActivity(), DownloadListView, FileDownloadEventReceiver.FileDownloadEventListener {

    private var adapter: DownloadListAdapter? = null
    /**
     * Built lazily on first access in onResume, with this activity as its context, so the same
     * receiver instance is re-registered on every resume.
     */
    private val downloadReceiver: FileDownloadEventReceiver.BroadcastReceiverImpl by lazy {
        downloadReceiver(this)
    }
    /**
     * Assigned in viewModelInit during onCreate; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var downloadListViewModel: DownloadListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c2_activity_download_list)
        setSupportActionBar(findViewById<Toolbar>(cc.evdedor.c1.youtu.R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        adapter = DownloadListAdapter()
        adapter?.itemClickListener = object : DownloadListAdapter.OnItemClickLister<IDownloadItemType> {
            override fun onItemClick(
                v: View,
                position: Int,
                item: IDownloadItemType
            ) {
                // item type 0 is a section title, not a download entry
                if (item.getItemType() == 0) {
                    return
                } else {
                    // The cast assumes every item whose type is not 0 is a DownloadItemContent;
                    // any other implementation would throw ClassCastException here.
                    val content = item as DownloadItemContent
                    val status = content.downloadItem.downloadStatus
                    // On tap, a finished entry opens the matching local album and a failed entry
                    // goes through alterContentDownloadStatus. Any other status only offers
                    // deletion.
                    when (status) {
                        DownloadStatus.DownloadFinish -> {
                            toLocalAlbum(content)
                        }
                        DownloadStatus.DownloadFail -> {
                            alterContentDownloadStatus(content)
                        }
                        else -> {
                            showDeleteUi(content)
                        }
                    }

                }
            }
        }
        // Unlike a plain tap, a long press offers deletion whatever the entry's status is.
        adapter?.itemLongClickListener = object : DownloadListAdapter.OnItemClickLister<IDownloadItemType> {
            override fun onItemClick(
                v: View,
                position: Int,
                item: IDownloadItemType
            ) {
                if (item.getItemType() == 0) {
                    return
                } else {
                    val content = item as DownloadItemContent
                    showDeleteUi(content)
                }
            }
        }

        // Tapping the status view changes the download status for any status, including finished
        // entries, and leaves the choice to the view model.
        adapter?.statusViewClickListener = object : DownloadListAdapter.OnItemClickLister<IDownloadItemType> {
            override fun onItemClick(
                v: View,
                position: Int,
                item: IDownloadItemType
            ) {
                if (item.getItemType() == 0) {
                    return
                } else {
                    val content = item as DownloadItemContent
                    alterContentDownloadStatus(content)
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ImageView>(R.id.progress_right_image).setOnClickListener(View.OnClickListener {
            alterAllDownloadStatus()
        })
        // The view model must exist before getDownloadList runs, or the lateinit read fails.
        viewModelInit()
        getDownloadList()
    }

    companion object {
        private const val TAG = "_DownloadListActivity"
    }

    override fun onResume() {
        super.onResume()
        // Pairing registration with onPause means events sent while the activity is in the
        // background never reach it.
        downloadReceiver.registerEventReceiver(this)
    }

    override fun onPause() {
        super.onPause()
        downloadReceiver.unregisterEventReceiver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun viewModelInit() {
        downloadListViewModel =
            ViewModelProvider(this as ViewModelStoreOwner).get(DownloadListViewModel::class.java)
    }

    private fun downloadReceiver(context: Context): FileDownloadEventReceiver.BroadcastReceiverImpl {
        return FileDownloadEventReceiver.BroadcastReceiverImpl(context)
    }

    private fun toLocalAlbum(downloadItemContent: DownloadItemContent) {
        val storeType = downloadItemContent.downloadItem.downloadParams.storeType
        // Only the Adas and MyVp store types open an album; for any other store type, tapping a
        // finished entry does nothing.
        if (storeType == FileDownloader.StoreType.Adas) {
            LocalAlbumActivity.startAdasAlbum(this)
        } else if (storeType == FileDownloader.StoreType.MyVp) {
            LocalAlbumActivity.startSnapshotAlbum(this)
        }
    }

    private fun getDownloadList() {
        val downloadList = downloadListViewModel.getDownloadList(this)
        // The list is swapped wholesale on every reload, and the summary is recomputed right after
        // so the counts match the new list.
        adapter?.submitList(downloadList)
        showBottomStatus()
    }

    private fun deleteContent(downloadItem: DownloadItemContent, deleteFile: Boolean) {
        downloadListViewModel.deleteContent(downloadItem, deleteFile)
        // The list is reloaded after deletion so the removed entry disappears from the adapter.
        getDownloadList()
    }

    private fun alterContentDownloadStatus(downloadItem: DownloadItemContent) {
        downloadListViewModel.alterContentDownloadStatus(downloadItem)
        getDownloadList()
    }

    private fun alterAllDownloadStatus() {
        // The returned code chooses the header icon: 1 shows the down icon and 2 the stop icon.
        // Any other value leaves the icon unchanged, and the list is not reloaded here.
        val allDownloadStatus = downloadListViewModel.alterAllDownloadStatus()
        when (allDownloadStatus) {
            1 -> {
                findViewById<ImageView>(R.id.progress_right_image).setImageResource(R.drawable.icon_download_down)
            }
            2 -> {
                findViewById<ImageView>(R.id.progress_right_image).setImageResource(R.drawable.icon_download_stop)
            }
        }
    }

    override fun showDeleteUi(content: DownloadItemContent) {
        // The checkbox starts unchecked, so by default only the record is removed. Its state is
        // passed to deleteContent as the deleteFile flag.
        val builder = QMUIDialog.CheckBoxMessageDialogBuilder(this)
            .setTitle(R.string.delete_download_record)
            .setMessage(R.string.delete_downloaded_file)
            .setChecked(false)
        builder.addAction(R.string.cancel) { dialog, index -> dialog.dismiss() }
        builder.addAction(R.string.confirm) { dialog, index ->
            dialog.dismiss()
            // isChecked is read when confirm is pressed, so it reflects what the user finally
            // ticked.
            deleteContent(content, builder.isChecked)
        }
        builder.show()
    }

    override fun showBottomStatus() {
        val result = downloadListViewModel.getDownloadFinishCount()
        val totalResult = downloadListViewModel.getDownloadTotalCount()
        findViewById<AppCompatTextView>(R.id.tv_download_info).text = "$result/$totalResult"
        // The percentage is derived from finished over total, e.g. 3 of 4 gives 75.0. With a total
        // of 0, floating-point division would give NaN, so 0.0 is set instead.
        if(totalResult > 0) {
            findViewById<ProgressCircleView>(R.id.circle_view).progress = 100.0 * result / totalResult
        } else {
            findViewById<ProgressCircleView>(R.id.circle_view).progress = 0.0
        }
        var resId: Int
        // The stop icon appears only while the overall status is Downloading; every other status
        // shows the down icon.
        val status = downloadListViewModel.getDownloadStatus()
        when(status) {
            DownloadStatus.Downloading -> {
                resId = R.drawable.icon_download_stop
            }
            else -> {
                resId = R.drawable.icon_download_down
            }
        }
        findViewById<ImageView>(R.id.progress_right_image).setImageResource(resId)
    }

    override fun onStartDownloadEvent(event: StartDownloadEvent) {
        adapter?.setStartDownloadStatus(event.filepath)
        showBottomStatus()
    }

    override fun onDownloadingEvent(event: DownloadingEvent) {
        // Progress ticks only update the row for that file path. The summary counts are not
        // redrawn until a start, finish, failure or cancel event arrives.
        adapter?.setDownloadingStatus(event.filepath, event.progressPre)
    }

    override fun onDownloadFinishEvent(event: DownloadFinishEvent) {
        adapter?.setDownloadFinishStatus(event.filepath)
        showBottomStatus()
        // After the row update and the summary redraw, a finished download also triggers a full
        // reload, so the list reflects the view model's state after completion.
        getDownloadList()
    }

    override fun onDownloadFailureEvent(event: DownloadFailureEvent) {
        adapter?.setDownloadFailureStatus(event.filepath, event.failureMessage)
        showBottomStatus()
        // A failure marks the row with its message and also shows a long toast asking the user to
        // retry.
        ToastUtil.longToast(this, R.string.download_fail_retry)
    }

    override fun onDownloadCancelEvent(event: DownloadCancelEvent) {
        adapter?.setDownloadCancelStatus(event.filepath)
        showBottomStatus()
    }
}
