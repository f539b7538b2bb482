/*
 * Shows a device album's files as a list of date title rows and media rows, loaded through
 * AlbumViewModel for albumPath and handed to AllAlbumFileAdapter. onCreateView builds the
 * RecyclerView and wires the click and check listeners. It then registers the LiveData observers
 * before asking for the list, so the result reaches an observer that already exists. The adapter
 * keeps the row list plus a position-keyed map of check states; selection mode starts from the
 * check button and ends when isChecking is set to false, which clears the map. Download progress
 * is pushed in by URL, stored on the matching AlbumFileContent and redrawn for that row only.
 */
package cc.evdedor.c1.deviceNew.album

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.base.util.ContainerUtil
import cc.evdedor.base.util.DateUtil
import cc.evdedor.base.util.FileUtil
import cc.evdedor.base.util.Logger
import cc.evdedor.base.widget.rv.BaseRvAdapter
import cc.evdedor.c1.R
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileContent
import cc.evdedor.c1.deviceNew.album.server.business.ui.AlbumFileTitle
import cc.evdedor.c1.deviceNew.album.server.business.ui.IAlbumFileType
import cc.evdedor.c1.deviceNew.net.UidHelper
import cc.evdedor.c1.ui.ProgressImageView
import cc.evdedor.c1.user.viewmodel.LoadDataResult
import cc.evdedor.c1.user.viewmodel.LoadDataStatus
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * albumPath selects which album the view model loads and also names the album passed on to the
 * viewer when playback starts.
 */
class DeviceAllAlbumFragment(var albumPath: String) : Fragment() {


    private val TAG = "DeviceAllAlbumFragment"
    var recyclerView: RecyclerView? = null

    /**
     * Set in onCreateView and then dereferenced with !! throughout, so it must be assigned before
     * any listener or observer fires.
     */
    var adapter: DeviceAllAlbumFragment.AllAlbumFileAdapter? = null
    private var deleteAlbumFileDatas: List<AlbumFileContent>? = null //相册删除文件列表


    var loadingDialog: Dialog? = null

    var viewModel: AlbumViewModel? = null//viewmodel



    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Logger.i(TAG, "albumPath:$albumPath")
        val view = inflater.inflate(R.layout.fragment_device_all_album, container, false)
        recyclerView = view.findViewById<RecyclerView>(cc.evdedor.c1.youtu.R.id.recyclerView)
        recyclerView!!.setLayoutManager(LinearLayoutManager(context))

        // The adapter is only built when the fragment has a context; also stores it in the adapter
        // field, so the field and the RecyclerView's adapter are one object.
        val albumAdapter = context?.let { DeviceAllAlbumFragment.AllAlbumFileAdapter(it).also { newAdapter -> adapter = newAdapter } }
        recyclerView!!.setAdapter(albumAdapter)

        //点击播放事件
        adapter!!.clickListener = object: BaseRvAdapter.OnItemClickListener<IAlbumFileType> {
                // In selection mode a row tap toggles that row's check state instead of playing;
                // otherwise only itemType 1 (media) rows go on to playback.
                override fun onItemClick(v: View?, index: Int, content: IAlbumFileType?) {
                    if (adapter!!.isChecking) {
                        adapter!!.clickPosition(index)
                        eventListener?.onClickCheckView(v!!, index, adapter!!)
                        return
                    }
                    if (content?.itemType != 1) return
                    val mCurrentMedia = (content as AlbumFileContent).albumMedia

                    //开始播放
                    var videoIndex = index

                    // The viewer gets media rows only, so the tapped position is shifted down by
                    // one for each title row above it.
                    val realData = adapter!!.data //真实列表数据
                    val displayVideoList: MutableList<IAlbumFileType> = mutableListOf() //滤出后可显示的文件列表
                    // Example: rows [title, A, B, title, C] and C tapped at index 4; titles at 0
                    // and 3 lie before it, so videoIndex drops from 4 to 2, which is C in [A, B,
                    // C].
                    realData.forEachIndexed { dataIndex, iAlbumFileType ->
                        if (iAlbumFileType.itemType == 1) {
                            displayVideoList.add(iAlbumFileType)
                        } else if (iAlbumFileType.itemType == 0 && dataIndex < index) {
                            videoIndex--
                        }
                    }

                    //点击播放文件
                    eventListener?.onClickContent(v!!, index, adapter!!)
                    // The viewer receives the album name that AlbumHelper derives from albumPath,
                    // not the raw path.
                    AlbumViewerActivity.startPlay(context, displayVideoList, videoIndex, AlbumHelper.getAlbumNameByPath(albumPath), true)
                }
            }



        //选择监听
        adapter!!.checkListener = object: BaseRvAdapter.OnItemClickListener<IAlbumFileType> {
            // Tapping the check button switches the adapter into selection mode on first use,
            // which also redraws every row with check icons, then toggles the tapped row.
            override fun onItemClick(v: View?, index: Int, content: IAlbumFileType?) {
                if (!adapter!!.isChecking) {
                    adapter!!.isChecking = true
                }
                adapter!!.clickPosition(index)

                eventListener?.onClickCheckView(v!!, index, adapter!!)
            }

        }


        //viewModel 初始化
        viewModelInit()

        //请求文件列表
        getAlbumFileAndClassifyByTime()

        return view
    }

    /**
     * Lets the host react to taps; onClickCheckView fires for every toggle and onClickContent only
     * right before playback starts.
     */
    interface EventListener {
        fun onClickCheckView(v: View, position: Int, adapter: DeviceAllAlbumFragment.AllAlbumFileAdapter)
        fun onClickContent(v: View, position: Int, adapter: DeviceAllAlbumFragment.AllAlbumFileAdapter)
    }

    var eventListener: EventListener? = null





    /**
     * 相册文件适配器
     */
    class AllAlbumFileAdapter(private val context: Context) : RecyclerView.Adapter<AllAlbumFileAdapter.ViewHolder>() {

        val TAG = "AllAlbumFileAdapter"


        /**
         * Replacing the list redraws everything, but itemCheckStatus keys are positions and are
         * not touched here.
         */
        var data: ArrayList<IAlbumFileType> = ArrayList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * Maps adapter position to its check icon state; a missing key is drawn as UNCHECK while
         * in selection mode.
         */
        var itemCheckStatus: HashMap<Int, ViewHolder.CheckState>? = hashMapOf() //当前 item选中按钮的状态

        /**
         * Leaving selection mode drops every stored check state, so entering it again starts with
         * nothing selected.
         */
        var isChecking: Boolean = false
            set(value) {
                field = value
                if (value == false) {
                    itemCheckStatus = HashMap() //重置当前 item选中按钮的状态
                }

                notifyDataSetChanged()
            }

        /**
         * The getter ignores the stored field and recomputes from itemCheckStatus; the setter
         * marks or unmarks every media row.
         */
        var isCheckAll: Boolean = false  //是否全选 item
            get() {
                return isSelectedAll()
            }
            set(value) {
                field = value
                if(value) {
                    selectAll()
                } else {
                    unSelectAll()
                }
                notifyDataSetChanged()
            }

        var clickListener: BaseRvAdapter.OnItemClickListener<IAlbumFileType>? = null //内容点击监听
        var checkListener: BaseRvAdapter.OnItemClickListener<IAlbumFileType>? = null //选择按钮点击监听

        //设置该条显示的下载状态
        fun setDownloadingStatus(url: String, progressPre: Double) {
            // URLs from the download side are matched back to a row; unknown URLs are ignored so
            // late callbacks for removed rows do nothing.
            val findPos = findPositionByUrl(url)
            if (findPos < 0) return

            val fileContent = data[findPos] as AlbumFileContent

            Logger.i(TAG, "setDownloadingStatus : " + fileContent.toString())
            if(fileContent != null) {
                // Status 3 means downloading; configData reads progressPre as a fraction and
                // multiplies it by 100 for display.
                fileContent.status = 3
                fileContent.progressPre = progressPre
                notifyItemChanged(findPos)
            }
        }

        fun setDownloadFinishStatus(url: String) {
            val findPos:Int = findPositionByUrl(url)
            if(findPos < 0) return

            val fileContent = data[findPos] as AlbumFileContent
            if( fileContent != null) {
                // Status 4 makes configData show 100% for this row.
                fileContent.status = 4
                notifyItemChanged(findPos)
            }
        }

        fun setDownloadFailStatus(url: String) {
            val findPos:Int = findPositionByUrl(url)
            if(findPos < 0) return

            val fileContent = data[findPos] as AlbumFileContent
            if( fileContent != null) {
                // Status 5 falls into configData's default branch, which hides the percentage and
                // resets progress to zero.
                fileContent.status = 5
                notifyItemChanged(findPos)
            }
        }

        //通过url查找item position
        private fun findPositionByUrl(url: String): Int {
            // Only AlbumFileContent rows with mediaType 1 or 2 can match; the first row whose
            // built HTTP URL equals url wins.
            if (itemCount < 1) return -1

            data.forEachIndexed { index, it ->
                if (it is AlbumFileContent) {
                    val albumMedia = it.albumMedia
                    if (albumMedia.mediaType == 1) {

                        if (url.equals(AlbumHelper.getFileHttpUrl(albumMedia))) {

                            return index
                        }

                    } else if (albumMedia.mediaType == 2) {
                        if (url.equals(AlbumHelper.getFileHttpUrl(albumMedia))) {

                            return index
                        }
                    }
                }
            }

            return -1
        }

        /**
         * Synchronized on the adapter so two removal calls cannot interleave their changes to
         * data.
         */
        @Synchronized
        fun removeData(d: List<AlbumFileContent>) {
            // Each entry is removed by equality from data; entries not present change nothing.
            if(ContainerUtil.isEmpty(d)) return

            d.forEach {
                if (it != null) {
                    data.remove(it)
                }

            }

            notifyDataSetChanged()
        }


        /**
         * True when every media row is CHECKED or DISABLE; with no media rows at all, or empty
         * data, it returns true.
         */
        fun isSelectedAll(): Boolean {

            data.forEachIndexed { index, it ->
                if (it.itemType == 1) {
                    val checkStatus = itemCheckStatus?.get(index)
                    if (checkStatus != ViewHolder.CheckState.DISABLE && checkStatus != ViewHolder.CheckState.CHECKED){
                        return false
                    }
                }
            }

            return true
        }

        //获取选中的item
        fun getCheckedAlbumMedias(): List<AlbumFileContent>? {
            // Only positions marked CHECKED are returned, in map iteration order rather than list
            // order; null when the map is null.
            val fileContents = itemCheckStatus?.filter {
                it.value == ViewHolder.CheckState.CHECKED
            }?.map {
                data[it.key] as AlbumFileContent
            }

            return fileContents
        }

        //设置选择所有item
        private fun selectAll() {
            // Only media rows get an entry, so title positions never appear in itemCheckStatus.
            data.forEachIndexed { index, any ->
                if (any.itemType == 1) {
                    itemCheckStatus?.set(index, ViewHolder.CheckState.CHECKED)
                }
            }

            notifyDataSetChanged()
        }


        //取消选择所有item
        private fun unSelectAll() {
            data.forEachIndexed { index, any ->
                if (any.itemType == 1) {
                    itemCheckStatus?.set(index, ViewHolder.CheckState.UNCHECK)
                }
            }

            notifyDataSetChanged()
        }

        /**
         * 创建视图
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // viewType is a layout resource id from getItemViewType, so it is inflated directly
            // with no lookup table.
            val view: View = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

            val viewHolder = ViewHolder(view)


            return viewHolder
        }

        override fun getItemViewType(position: Int): Int {
            val uiData: IAlbumFileType = data[position]

            var layoutResId = R.layout.adapter_device_all_album_file
            // itemType 0 rows use the title layout; every other type uses the media file layout.
            if (uiData.itemType == 0) layoutResId = R.layout.adapter_album_file_title
            return layoutResId
        }

        override fun getItemCount(): Int {
            return data.size
        }


        /**
         *  绑定数据
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {


            val itemType = data[position].itemType
            val currentData: IAlbumFileType = data[position]

            // Title rows only show their time text; listeners and check icons are set for media
            // rows alone.
            if (itemType == 0) {
                holder.setDate((currentData as AlbumFileTitle).time)
            } else if (itemType == 1) {

                // The listeners capture the bound position, so a row keeps reporting that index
                // until it is bound again.
                holder.itemView.setOnClickListener {
                    clickListener?.onItemClick(it, position, currentData)
                }

                holder.checkImageView?.setOnClickListener {
                    checkListener?.onItemClick(it, position, currentData)
                }

                //配置数据
                holder.configData( currentData, position)


                // Outside selection mode the NORMAL icon is shown regardless of any stored state.
                if (isChecking) {
                    holder.checkState = itemCheckStatus?.get(position) ?: ViewHolder.CheckState.UNCHECK
                } else {
                    holder.checkState = ViewHolder.CheckState.NORMAL
                }
            }
        }

        //点击 item
        fun clickPosition(position: Int) {
            // Toggles CHECKED and UNCHECK, treats a missing entry as UNCHECK, and leaves NORMAL or
            // DISABLE rows unchanged without a redraw.
            if (!isChecking) return
            val checkStatus = itemCheckStatus?.get(position)
            val targetStatus = when (checkStatus) {
                ViewHolder.CheckState.CHECKED -> ViewHolder.CheckState.UNCHECK
                ViewHolder.CheckState.UNCHECK -> ViewHolder.CheckState.CHECKED
                null -> ViewHolder.CheckState.CHECKED
                else -> return
            }

            itemCheckStatus?.put(position, targetStatus )
            notifyItemChanged(position)
        }


        /**
         * ViewHolder 主要提供方法，设置 UI显示状态
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder( itemView) {
            var timeTextView: TextView? = null
            var albumNameView: TextView? = null
            var sizeTextView: TextView? = null
            var durationTextView: TextView? = null
            var checkImageView: ImageView? = null
            var progressView: ProgressImageView? = null

            init {
                timeTextView = itemView.findViewById(R.id.tv_time)
                albumNameView = itemView.findViewById(cc.evdedor.c1.youtu.R.id.tv_album_name)
                sizeTextView = itemView.findViewById(R.id.tv_file_size)
                durationTextView = itemView.findViewById(R.id.tv_duration)
                checkImageView = itemView.findViewById(R.id.iv_right)
                progressView = itemView.findViewById(R.id.progress_imageview)

            }

            //item 选择状态
            enum class CheckState(value: Int) {
                NORMAL(0), //未处于 选择模式
                CHECKED(1), //选中
                UNCHECK(2), //未选中
                DISABLE(3) //禁用
            }

            /**
             * Builds a fresh state-to-drawable map on every checkState assignment.
             */
            private fun getCheckIcons(): HashMap<CheckState, Int> {
                val checkIcons = HashMap<CheckState, Int>()
                checkIcons[CheckState.NORMAL] = R.drawable.icon_equ_album_choose_normal
                checkIcons[CheckState.CHECKED] = R.drawable.icon_equ_album_choose_pressed
                checkIcons[CheckState.UNCHECK] = R.drawable.icon_equ_album_choose
                checkIcons[CheckState.DISABLE] = R.drawable.icon_equ_album_choose_disabled
                return checkIcons
            }

            //设置选中图标
            var checkState: CheckState = CheckState.NORMAL
                set(value) {
                    field = value
                    val iconResId = getCheckIcons()[value]
                    if (iconResId != null) {
                        checkImageView?.setImageResource(iconResId)
                    }
                }


            fun configData(data: IAlbumFileType, position: Int) {

                val fileContent: AlbumFileContent = data as AlbumFileContent
                val albumMedia = fileContent.albumMedia

                // createTime is multiplied by 1000, so it is taken as seconds; for example 1000
                // becomes 1,000,000 ms before formatting.
                setDate(DateUtil.date2PatternStr(albumMedia.createTime * 1000, "yyyy-MM-dd HH:mm:ss"))

                sizeTextView?.text = FileUtil.bytes2kBsOrMBs(albumMedia.size, false)
                // Cleared first so a recycled holder never shows a previous row's percentage.
                progressView?.textView?.text = null

                // Photos (mediaType 1) hide the album name and duration; any other type shows
                // them.
                albumNameView?.visibility = if(albumMedia.mediaType == 1) { View.GONE } else { View.VISIBLE }
                durationTextView?.visibility = if(albumMedia.mediaType == 1) { View.GONE } else { View.VISIBLE }
                progressView?.centerImageView?.setImageResource(if(albumMedia.mediaType == 1) {R.drawable.icon_equ_album_photo} else {R.drawable.icon_equ_album_video})

                val imageView = progressView!!.imageView

                if (albumMedia.mediaType == 1) {
                    progressView?.isShowProgress = true
                    // Photos load from the device over HTTP, and the header lambda reads the uid
                    // each time Glide asks for headers.
                    Glide
                        .with(imageView)
                        .load(
                            GlideUrl(
                                AlbumHelper.getFileHttpUrl(
                                    albumMedia
                                )
                            ) {
                                val headers: MutableMap<String, String> = HashMap(1)
                                val uid: String = UidHelper.getUid(imageView.context)
                                headers["uid"] = uid
                                headers
                            }
                        )
                        .centerCrop()
                        .addListener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide carry on with its own failure
                                // handling; the progress overlay stays visible.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Marks the content as loaded and hides the overlay; returning
                                // false still lets Glide put the drawable into imageView.
                                fileContent.isImageLoadFinish = true
                                progressView?.isShowProgress = false
                                return false
                            }
                        }).into(imageView)


                } else if (albumMedia.mediaType == 2) {
                    progressView?.isShowProgress = true
                    // Cancels any pending photo load on this reused view so an older thumbnail
                    // cannot arrive after a video is bound.
                    Glide.with(imageView).clear(imageView)
                    // getAlbumNameByPath yields a string resource id here, resolved against the
                    // item's context.
                    albumNameView?.text = itemView.context.getString(
                        AlbumHelper.getAlbumNameByPath(
                            albumMedia.albumName
                        )) //相册名称

                    durationTextView?.text = albumMedia.video.duration(itemView.context) //视频时长
                }

                when (fileContent.status) {
                    4 -> {//下载完成
                        progressView?.textView?.text = "100%"
                        progressView?.setProgress(100.0)
                    }
                    3 -> { //下载中
                        // Example: progressPre 0.375 gives 37.5, so the text reads 37% while the
                        // bar gets 37.5.
                        val prePro = fileContent.progressPre * 100

                        progressView?.textView?.text = "${prePro.toInt()}%"
                        progressView?.setProgress(prePro)
                    }
                    else -> { //未下载、下载失败，不显示下载进度
                        progressView?.textView?.text = ""

                        progressView?.setProgress(0.0)
                    }
                }
            }


            fun setDate(date: String) {
                timeTextView?.text = date
            }



        }
    }




    private fun viewModelInit() {
        // Scoped to this fragment, so the same view model instance survives a re-created view.
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel::class.java)


        // Observers are bound to the view lifecycle, so a re-created view adds no second set while
        // the first runs on until the fragment is destroyed.
        viewModel!!.getLoadDataStatusLiveData().observe(viewLifecycleOwner, Observer<LoadDataStatus?> { loadDataStatus -> parseLoadDataStatus(loadDataStatus) })

        viewModel!!.getAlbumFileAndClassifyByTimeLiveData()
                .observe(viewLifecycleOwner, Observer<LoadDataResult<MutableList<IAlbumFileType>>> { loadDataResult -> parseAlbumFileAndClassifyByTime(loadDataResult) })

    }

    //请求文件列表
    private fun getAlbumFileAndClassifyByTime() {
        // Its result arrives asynchronously through the LiveData observed in viewModelInit, which
        // must run first.
        viewModel!!.getAlbumFileAndClassifyByTime(context, albumPath)
    }



    /*
     解析相册列表加载状态
    */
    private fun parseLoadDataStatus(loadDataStatus: LoadDataStatus?) {
        // All statuses are accepted and currently cause no UI change.
        if (loadDataStatus == null) return

        when (loadDataStatus) {
            LoadDataStatus.loading -> {
            }
            LoadDataStatus.unloading -> {
            }
            else -> {
            }
        }
    }

    /**
     * 解析最新相册列表
     */
    private fun parseAlbumFileAndClassifyByTime(loadDataResult: LoadDataResult<MutableList<IAlbumFileType>>?) {
        if (loadDataResult == null) return

        // Failed loads leave the current list as it is.
        if (loadDataResult.isLoadSuccess) {
            val result = loadDataResult.result

            // Copied into a new ArrayList because data must be an ArrayList; assigning it redraws
            // the whole list.
            adapter!!.data = ArrayList<IAlbumFileType>(result)


        }
    }

}
