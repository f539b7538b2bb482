package cc.evdedor.c2.business.file

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.c1.R

/**
 * One page of the album: the files of one type (video, photo, ADAS video) of one camera (0 front,
 * 1 rear), newest first and grouped by day, PAGE_SIZE at a time; the next page is asked for when
 * the list reaches its end. Selection, download and delete act on this page's files.
 *
 * The camera lists a folder with action "dir" and answers with the folder as the XML root
 * (FileRepository reads Normal, Event, Photo, Share, Parking): videos are Normal, photos Photo,
 * ADAS videos Event; the rear camera's list is asked for with "Rear" after the folder (its files
 * carry "/R/" in their path).
 */
class FileFragment(private val type: FileTypeAdapter.Type, private val cameraIndex: Int) :
    Fragment(R.layout.c2_fragment_file), ChildFileView, AllFileActivity.EventExecutor,
    FileDownloadEventReceiver.FileDownloadEventListener {

    /**
     * Set by the owning screen. While it is null, selection changes are not reported.
     */
    var eventCallback: EventCallback? = null

    private lateinit var fileViewModel: FileViewModel
    private val adapter = FileAdapter(type)
    /**
     * The list last shown. preview builds the pager's url list from it.
     */
    private val files = mutableListOf<IFileType>()
    private var receiver: FileDownloadEventReceiver.BroadcastReceiverImpl? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Needs all three: the end of the list, more files left, and no request running.
                // Without the last, scrolling at the end sends the same page again.
                if (!rv.canScrollVertically(1) && fileViewModel.hasMoreFiles()
                    && fileViewModel.loadStatusLiveData.value != cc.evdedor.c2.LoadStatus.Loading) {
                    // The first page asks from 0; later pages ask from requestedFilesCount.
                    requestFiles(fileViewModel.requestedFilesCount())
                }
            }
        })
        adapter.itemClickLister = object : FileAdapter.OnItemClickLister<IFileType> {
            override fun onItemClick(v: View, position: Int, item: IFileType) {
                // In selection mode a tap toggles the item. Otherwise only FileContent items open
                // a preview, and other item kinds do nothing.
                if (adapter.isSelectionMode) {
                    adapter.changeItemSelectionStatus(position)
                    eventCallback?.onItemSelectCallback()
                } else if (item is FileContent) {
                    preview(item)
                }
            }
        }
        adapter.selectListener = object : FileAdapter.OnItemClickLister<IFileType> {
            override fun onItemClick(v: View, position: Int, item: IFileType) {
                // Selecting an item outside selection mode turns the mode on first.
                if (!adapter.isSelectionMode) {
                    adapter.isSelectionMode = true
                }
                adapter.changeItemSelectionStatus(position)
                eventCallback?.onItemSelectCallback()
            }
        }

        // Scoped to the fragment, so the view model outlives a recreated view and each page has
        // its own.
        fileViewModel = ViewModelProvider(this)[FileViewModel::class.java]
        // Bound to the view's lifecycle, so observers go away in onDestroyView and are not doubled
        // when the view is made again.
        fileViewModel.loadStatusLiveData.observe(viewLifecycleOwner, Observer {
            showLoadingFiles(it == cc.evdedor.c2.LoadStatus.Loading)
        })
        // A failed result leaves the current list on screen.
        fileViewModel.getFileTypeListLiveData.observe(viewLifecycleOwner, Observer { result ->
            if (result.isSuccess) {
                showFiles(result.data ?: emptyList())
            }
        })
        fileViewModel.deleteFileLiveData.observe(viewLifecycleOwner, Observer {
            adapter.deleteFileContent(it)
        })

        // Registered with the view and unregistered in onDestroyView, so download events reach
        // only a live view.
        receiver = FileDownloadEventReceiver.BroadcastReceiverImpl(requireContext()).also {
            it.registerEventReceiver(this)
        }
        // Each new view asks for the first page again.
        requestFiles(0)
    }

    override fun onDestroyView() {
        receiver?.unregisterEventReceiver()
        receiver = null
        super.onDestroyView()
    }

    private fun requestFiles(from: Int) {
        // Any cameraIndex other than 0 asks for the rear list. For example, "luxiang" on camera 1
        // gives "NormalRear".
        val folder = FOLDERS[type.name] + if (cameraIndex == 0) "" else "Rear"
        fileViewModel.getFilesClassifyByTime("dir", folder, "all", PAGE_SIZE, from, true, type)
    }

    private fun preview(current: FileContent) {
        // Only files already loaded go to the pager, in list order. The tapped file's url is
        // passed apart so the pager opens on it.
        val urls = files.filterIsInstance<FileContent>().map { it.file.httpUrl() }
        PreviewActivity.startPreview(
            requireContext(),
            PreviewActivity.PreviewData(urls, type.titleId, current.file.httpUrl())
        )
    }

    override fun showFiles(fileTypeList: List<IFileType>) {
        files.clear()
        files.addAll(fileTypeList)
        // A new list each time, so later changes to files don't alter what the adapter holds.
        adapter.submitList(ArrayList(files))
    }

    override fun showLoadingFiles(isLoading: Boolean) {
        // Once the view is destroyed this does nothing.
        view?.findViewById<ProgressBar>(R.id.loading)?.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showSelectionMode(isSelectionMode: Boolean) {
        adapter.isSelectionMode = isSelectionMode
    }

    override fun select() {
        showSelectionMode(true)
    }

    override fun cancel() {
        showSelectionMode(false)
    }

    override fun selectAll() {
        adapter.isSelectAll = true
    }

    override fun downloadFiles() {
        // With no selection it returns and selection mode stays on.
        val selected = getSelectedItems() ?: return
        fileViewModel.downloadFileContents(selected, FileHelper.getStoreType(type), type)
        // Selection mode ends when the request starts, not when the downloads finish.
        showSelectionMode(false)
    }

    override fun deleteFiles() {
        val selected = getSelectedItems() ?: return
        fileViewModel.deleteFileContents(selected)
        showSelectionMode(false)
    }

    override fun getSelectedItems(): List<FileContent>? = adapter.getSelectedItems()

    override fun onStartDownloadEvent(event: StartDownloadEvent) {
        // Download events find their item by file path.
        adapter.setStartDownloadStatus(event.filepath)
    }

    override fun onDownloadingEvent(event: DownloadingEvent) {
        adapter.setDownloadingStatus(event.filepath, event.progressPre)
    }

    override fun onDownloadFinishEvent(event: DownloadFinishEvent) {
        adapter.setDownloadFinishStatus(event.filepath)
    }

    override fun onDownloadFailureEvent(event: DownloadFailureEvent) {
        adapter.setDownloadFailureStatus(event.filepath, event.failureMessage)
    }

    override fun onDownloadCancelEvent(event: DownloadCancelEvent) {
        adapter.setDownloadCancelStatus(event.filepath)
    }

    companion object {
        private const val PAGE_SIZE = 50
        private val FOLDERS = mapOf("luxiang" to "Normal", "tupian" to "Photo", "adas" to "Event")
    }
}
