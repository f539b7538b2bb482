/*
 * Shows a device's downloads in a RecyclerView with two row kinds: section titles (itemType 0) and
 * download entries (itemType 1). ListAdapter diffs the rows through DiffCallback. Each entry row
 * is drawn from its item's DownloadStatus: thumbnail, size text, status icon, info text and
 * colour. The set...Status methods find a row by file name and only ask RecyclerView to rebind it,
 * so the item object must already hold the new state. The failure text alone travels through a
 * companion field that is set just before the rebind.
 */
package cc.evdedor.c2.business.file

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.base.util.Logger
import cc.evdedor.c1.R
import cc.evdedor.c2.business.file.download.FileDownloader
import cc.evdedor.c2.widget.ProgressImageView

import com.bumptech.glide.Glide

class DownloadListAdapter :
    ListAdapter<IDownloadItemType, DownloadListAdapter.ViewHolder>(DiffCallback) {

    object DiffCallback : DiffUtil.ItemCallback<IDownloadItemType>() {
        /**
         * Rows of different itemType are never the same item. Titles match by their text, and
         * entries match by exact, case-sensitive file name. The casts assume itemType 0 is always
         * a DownloadItemTitle and any other type is a DownloadItemContent.
         */
        override fun areItemsTheSame(oldItem: IDownloadItemType, newItem: IDownloadItemType): Boolean {
            if (oldItem.itemType != newItem.itemType) return false
            if (oldItem.itemType == 0) {
                return (oldItem as DownloadItemTitle).title == (newItem as DownloadItemTitle).title
            }
            return (oldItem as DownloadItemContent).downloadItem.downloadParams.file.name.equals(
                (newItem as DownloadItemContent).downloadItem.downloadParams.file.name,
                false
            )
        }

        /**
         * Relies on the items' own equals; when it reports equal, DiffUtil does not rebind that
         * row.
         */
        override fun areContentsTheSame(oldItem: IDownloadItemType, newItem: IDownloadItemType): Boolean {
            return oldItem == newItem
        }
    }

    interface OnItemClickLister<I> {
        fun onItemClick(v: View, position: Int, item: I)
    }

    /**
     * Each listener is read when a row binds, so one assigned later reaches existing rows only
     * after they rebind. Clearing a listener turns the handler already installed into a no-op
     * through the safe call.
     */
    var itemClickListener: OnItemClickLister<IDownloadItemType>? = null
    var itemLongClickListener: OnItemClickLister<IDownloadItemType>? = null
    var statusViewClickListener: OnItemClickLister<IDownloadItemType>? = null

    // 0 title
    // 1  content
    override fun getItemViewType(position: Int): Int {
        // This value arrives as viewType in onCreateViewHolder and picks the layout there.
        return getItem(position).itemType
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up by id on every bind, so the holder keeps no view references. Each
         * branch expects the layout that onCreateViewHolder inflated for the same itemType.
         */
        fun bind(data: IDownloadItemType) {
            Logger.d(TAG, "bind data : $data")

            if (data.itemType == 0) {
                val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
                val tvButton = itemView.findViewById<TextView>(R.id.tv_button)
                tvTitle.text = (data as DownloadItemTitle).title
            }

            if (data.itemType == 1) {

                val iv = itemView.findViewById<ProgressImageView>(R.id.iv)
                val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
                val tvSize = itemView.findViewById<TextView>(R.id.tv_size)
                val tvFrom = itemView.findViewById<TextView>(R.id.tv_from)
                val rightImage = itemView.findViewById<ImageView>(R.id.right_image)
                val tvDownloadInfo = itemView.findViewById<TextView>(cc.evdedor.c1.youtu.R.id.tv_download_info)

                val content = (data as DownloadItemContent)
                val download = content.downloadItem
                val evdedorFile = content.downloadItem.downloadParams.file
                val params = download.downloadParams

                evdedorFile.let {
                    Glide.with(iv.centerImageView).load(evdedorFile.imageUrl())
                        .into(iv.centerImageView)
                }

                iv.textView.visibility = View.GONE
                tvTime.text = evdedorFile.time
                tvFrom.text = tvFrom.context
                    .getString(R.string.album_file_from, tvFrom.context.getString(params.type.titleId))
                // The status icon is hidden only for finished downloads, so the icon the finished
                // branch sets below is not shown.
                rightImage.visibility =
                    if (download.downloadStatus != DownloadStatus.DownloadFinish) View.VISIBLE else View.GONE
                tvDownloadInfo.setTextColor(
                    ContextCompat.getColor(
                        tvDownloadInfo.context,
                        when (download.downloadStatus) {
                            DownloadStatus.DownloadFinish -> R.color.third_color
                            DownloadStatus.DownloadFail -> R.color.warn_color
                            else -> R.color.link_color
                        }
                    )
                )
                // The total size is formatted once here and reused as the right-hand side of the
                // Waiting and Downloading size text.
                val size = Utils.bytes2kBsOrMBs(evdedorFile.size, false)
                when (download.downloadStatus) {
                    DownloadStatus.Waiting -> {
                        rightImage.setImageResource(R.drawable.icon_download_down)
                        tvSize.text = "-/" + size
                        tvDownloadInfo.setText(R.string.wait_download_album_file_tip)
                    }

                    DownloadStatus.Downloading -> {
                        rightImage.setImageResource(R.drawable.icon_download_stop)
                        // Bytes done are size times progressPre, truncated to Long. For size
                        // 2000000 and progressPre 0.25, the left side formats 500000 bytes.
                        tvSize.text = Utils.bytes2kBsOrMBs((evdedorFile.size * download.progressPre).toLong(), false) + "/" + size
                        tvDownloadInfo.text = download.speed
                    }

                    DownloadStatus.DownloadFinish -> {
                        rightImage.setImageResource(R.drawable.icon_download_get)
                        tvSize.text = ""
                        tvDownloadInfo.text = size
                        // Finished rows replace the source text set above with the store location:
                        // one string for the Adas store type and another for every other type.
                        val filestore = params.storeType
                        tvFrom.text = when (filestore) {
                            FileDownloader.StoreType.Adas -> tvFrom.context
                                .getString(R.string.album_file_store_evdedor_adas)

                            else -> tvFrom.context
                                .getString(R.string.album_file_store_evdedor_my_vp)
                        }
                    }

                    DownloadStatus.DownloadPause -> {
                        rightImage.setImageResource(R.drawable.icon_download_down)
                        tvDownloadInfo.setText(R.string.download_pause_album_file_tip)
                    }

                    DownloadStatus.DownloadFail -> {
                        rightImage.setImageResource(R.drawable.icon_download_fail)
                        // The message comes from the companion field written by
                        // setDownloadFailureStatus, not from the item, so it is whatever the last
                        // failure call stored.
                        tvDownloadInfo.text =
                            tvDownloadInfo.context.getString(R.string.download_fail_album_file_tip) + ", " + failureMessage
                    }

                    else -> {

                    }
                }


            }
        }
    }

    /**
     * viewType 0 inflates the title layout, and any other value inflates the content layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            if (viewType == 0) {
                R.layout.c2_adapter_download_list_title
            } else {
                R.layout.c2_adapter_download_list_content
            }, parent, false
        )
        return DownloadListAdapter.ViewHolder(view)
    }

    /**
     * The handlers capture position and data at bind time, so a click reports the row as it was
     * last bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.bind(data)

        itemClickListener?.let {
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(it, position, data)
            }
        }

        itemLongClickListener?.let {
            holder.itemView.setOnLongClickListener {
                itemLongClickListener?.onItemClick(it, position, data)
                // Returning true consumes the long press, so no normal click follows it.
                true
            }
        }

        statusViewClickListener?.let {
            // The safe call skips layouts that have no right_image view.
            holder.itemView.findViewById<View>(R.id.right_image)?.let { view ->
                view.setOnClickListener {
                    statusViewClickListener?.onItemClick(it, position, data)
                }
            }
        }

    }

    /**
     * Scans linearly, skipping title rows and comparing filepath with each entry's file name. For
     * rows [title, a, b] and "b" it returns 2; it returns -1 when nothing matches or the list is
     * empty.
     */
    private fun findPositionByFilePath(filepath: String): Int {
        if (itemCount < 1) return -1
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item.itemType == 1) {
                val content = item as DownloadItemContent
                if (filepath == (content.downloadItem.downloadParams.file.name)) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Like the other set...Status methods, this only rebinds the row, and bind reads the status
     * from the item itself.
     */
    fun setStartDownloadStatus(filepath: String) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) return
        notifyItemChanged(position)
    }

    fun setDownloadingStatus(filepath: String, progressPre: Double) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) return
        notifyItemChanged(position)
    }

    fun setDownloadFinishStatus(filepath: String) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) return
        notifyItemChanged(position)
    }

    fun setDownloadFailureStatus(filepath: String, failureMessage: String?) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) return
        // Written before notifyItemChanged so that the rebind of this row reads the new message; a
        // null message becomes empty text.
        DownloadListAdapter.failureMessage = failureMessage ?: ""
        notifyItemChanged(position)
    }

    fun setDownloadCancelStatus(filepath: String) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) return
        notifyItemChanged(position)
    }

    companion object {
        private const val TAG = "DownloadListAdapter"
        /**
         * One value shared by every failed row across all adapter instances.
         */
        private var failureMessage = ""
    }
}
