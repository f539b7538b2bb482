/*
 * Shows a list that mixes date title rows (itemType 0, FileTitle) and file rows (itemType 1,
 * FileContent), using ListAdapter diffing. Selection, download status and progress live on the
 * FileContent objects. They are changed in place, and the adapter is then notified so bind redraws
 * the row. Selection mode, select-all and single toggles go through setters and public methods.
 * Download updates arrive by file name and are found by a linear scan. Click listeners are
 * attached at bind time, for the whole row and for the iv_right icon.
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

import cc.evdedor.c1.R
import cc.evdedor.c2.setGradientDrawable
import cc.evdedor.c2.widget.ProgressImageView

import com.bumptech.glide.Glide

// Item types: 0 = date title, 1 = file content
class FileAdapter(private val type: FileTypeAdapter.Type) : ListAdapter<IFileType, FileAdapter.FileViewHolder>(DiffCallback) {

    companion object {
        private const val TAG = "FileAdapter"
    }

    /**
     * Fires only when the bound row has an iv_right view and that view is tapped.
     */
    var selectListener: OnItemClickLister<IFileType>? = null
    /**
     * Listeners are attached during bind, so assigning one later has no effect until the rows
     * rebind.
     */
    var itemClickLister: OnItemClickLister<IFileType>? = null

    /**
     * viewType 0 inflates the title layout, and any other value inflates the content layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileAdapter.FileViewHolder {
        val layout =
            if (viewType == 0) R.layout.c2_adapter_file_title else R.layout.c2_adapter_file_content
        return FileViewHolder(
            LayoutInflater.from(parent.context).inflate(layout, parent, false),
            this
        )
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        if (itemClickLister != null) {
            holder.itemView.setOnClickListener {
                itemClickLister?.onItemClick(it, position, item)
            }
        }
        selectListener?.apply {
            val rightView = holder.itemView.findViewById<View>(R.id.iv_right)
            if (rightView != null) {
                rightView.setOnClickListener {
                    selectListener?.onItemClick(it, position, item)
                }
            }
        }
    }

    /**
     * The view type equals itemType, so onCreateViewHolder and bind branch on the same value.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).itemType
    }

    /**
     * Every assignment, even of an unchanged value, re-marks all content rows and redraws the
     * whole list. On means Unselected and off means Normal.
     */
    var isSelectionMode: Boolean = false
        set(value) {
            field = value
            setSelectionModel(value)
        }

    private fun setSelectionModel(isSelectionMode: Boolean) {
        if (itemCount < 1) return
        for (index in 0 until itemCount) {
            val item = getItem(index)
            if (item.itemType == 1) {
                // This relies on the invariant that itemType 1 is always a FileContent and 0 a
                // FileTitle. Mixing them throws ClassCastException here and in every other cast.
                item as FileContent
                item.selectionStatus =
                    if (isSelectionMode) SelectionStatus.Unselected else SelectionStatus.Normal
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Holds the adapter so bind can read type.titleId for the album label.
     */
    class FileViewHolder(itemView: View, val adapter: FileAdapter) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(data: IFileType) {
            when (data.itemType) {
                0 -> {
                    data as FileTitle
                    itemView.findViewById<TextView>(R.id.tv_time).text = data.date
                }
                1 -> {
                    val progressImageView =
                        itemView.findViewById<ProgressImageView>(R.id.progress_imageview)
                    val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
                    val tvAlbumName = itemView.findViewById<TextView>(cc.evdedor.c1.youtu.R.id.tv_album_name)
                    val tvFileSize = itemView.findViewById<TextView>(R.id.tv_file_size)
                    val tvDuration = itemView.findViewById<TextView>(R.id.tv_duration)
                    val imageSelection = itemView.findViewById<ImageView>(R.id.iv_right)
                    data as FileContent
                    val file = data.file
                    // Names containing "[P]" show the mark label. Other rows hide it so a recycled
                    // view does not keep a previous row's mark.
                    if (file.name?.contains("[P]") == true) {
                        progressImageView.mTvMark.visibility = View.VISIBLE
                        progressImageView.mTvMark.text = "缩时录影"
                        progressImageView.mTvMark.setGradientDrawable(
                            5,
                            ContextCompat.getColor(progressImageView.mTvMark.context, R.color.colorAccent)
                        )
                    } else {
                        progressImageView.mTvMark.visibility = View.GONE
                    }
                    Glide.with(progressImageView.centerImageView).load(file.imageUrl()).into(progressImageView.centerImageView)
                    tvAlbumName.setText(adapter.type.titleId)
                    tvTime.text = file.time
                    tvFileSize.text = Utils.bytes2kBsOrMBs(file.size, false)
                    imageSelection.setImageResource(data.selectionStatus.resId)
                    // A finished row shows 100, a downloading row shows its fraction times 100,
                    // and every other status shows blank text with 0.
                    when (data.downloadStatus) {
                        DownloadStatus.DownloadFinish -> {
                            progressImageView.textView.text = "100%"
                            progressImageView.setProgress(100.0)
                        }
                        DownloadStatus.Downloading -> {
                            // progressPre is a fraction, e.g. 0.375 shows "37%".
                            val prePro = data.progressPre * 100
                            progressImageView.textView.text = "${prePro.toInt()}%"
                            progressImageView.setProgress(prePro)
                        }
                        else -> {
                            progressImageView.textView.text = ""
                            progressImageView.setProgress(0.0)
                        }
                    }
                }
            }
        }
    }

    /***选择相关 ⬇*/

    var isSelectAll: Boolean = false
        set(value) {
            // Assigning true turns selection mode on and marks every content row Selected.
            // Assigning false turns the mode off and marks them Unselected.
            field = value
            if (value) selectAll() else unselectAll()
        }

    private fun selectAll() {
        // Enabling the mode first marks all rows Unselected and redraws them. The loop then
        // overrides each to Selected, so the list redraws twice.
        isSelectionMode = true
        if (itemCount < 1) return
        for (index in 0 until itemCount) {
            val item = getItem(index)
            if (item.itemType == 1) {
                item as FileContent
                item.selectionStatus = SelectionStatus.Selected
            }
        }
        notifyDataSetChanged()
    }

    private fun unselectAll() {
        // Turning the mode off first resets rows to Normal. The loop then sets each to Unselected
        // and notifies it individually, so rows end Unselected while the mode is false.
        isSelectionMode = false
        if (itemCount < 1) return
        for (index in 0 until itemCount) {
            val item = getItem(index)
            if (item.itemType == 1) {
                item as FileContent
                item.selectionStatus = SelectionStatus.Unselected
                notifyItemChanged(index)
            }
        }
    }

    fun changeItemSelectionStatus(position: Int) {
        // Taps outside selection mode, on title rows or at positions at or beyond itemCount are
        // ignored.
        if (!isSelectionMode) return
        if (itemCount > position) {
            val item = getItem(position)
            if (item.itemType != 1) return

            item as FileContent
            item.selectionStatus = when (item.selectionStatus) {
                SelectionStatus.Selected -> SelectionStatus.Unselected
                SelectionStatus.Unselected -> SelectionStatus.Selected
                // Normal is treated as unselected, so the first tap selects.
                SelectionStatus.Normal -> SelectionStatus.Selected
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Returns null for an empty adapter. Otherwise it returns the Selected content rows in display
     * order, which may be an empty list.
     */
    fun getSelectedItems(): List<FileContent>? {
        if (itemCount < 1) return null
        val list = mutableListOf<FileContent>()
        for (index in 0 until itemCount) {
            val item = getItem(index)
            if (item.itemType == 1) {
                item as FileContent
                if (item.selectionStatus == SelectionStatus.Selected) {
                    list.add(item)
                }
            }
        }
        return list
    }

    interface OnItemClickLister<I> {
        fun onItemClick(v: View, position: Int, item: I)
    }

    /**
     * Compares filepath exactly against file.name and returns the first match. It gives -1 when
     * there is no match or the list is empty, and every progress update pays this O(n) scan.
     */
    private fun findPositionByFilePath(filepath: String): Int {
        if (itemCount < 1) {
            return -1
        }
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item.itemType == 1) {
                item as FileContent
                val currentPath = item.file.name
                if (filepath == currentPath) {
                    return i
                }
            }
        }
        return -1
    }

    fun deleteFileContent(fileContent: FileContent) {
        // The list is copied because currentList cannot be modified.
        val immutableList = currentList
        val mutableList = immutableList.toMutableList()
        // Removes only the first entry that equals fileContent.
        mutableList.remove(fileContent)
        // Submitting null first clears the list, so the new list is shown without being diffed
        // against the old one.
        submitList(null)
        submitList(mutableList)
    }

    /**
     * All five status setters share one pattern: find the row by name, ignore unknown names,
     * mutate it in place, then notifyItemChanged. This one leaves progressPre alone, so a
     * restarted row shows its old fraction until the first progress update.
     */
    fun setStartDownloadStatus(filepath: String) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) {
            return
        }

        getItem(position).let {
            it as FileContent
            it.downloadStatus = DownloadStatus.Downloading
            notifyItemChanged(position)
        }
    }

    fun setDownloadingStatus(filepath: String, progressPre: Double) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) {
            return
        }

        getItem(position).let {
            it as FileContent
            it.downloadStatus = DownloadStatus.Downloading
            // A fraction from 0 to 1 is expected here, because bind multiplies it by 100.
            it.progressPre = progressPre
            notifyItemChanged(position)
        }
    }

    fun setDownloadFinishStatus(filepath: String) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) {
            return
        }

        getItem(position).let {
            it as FileContent
            it.downloadStatus = DownloadStatus.DownloadFinish
            notifyItemChanged(position)
        }
    }

    fun setDownloadFailureStatus(filepath: String, failureMessage: String?) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) {
            return
        }

        getItem(position).let {
            it as FileContent
            // A failed row falls into bind's default branch and shows blank text with 0 progress.
            it.downloadStatus = DownloadStatus.DownloadFail
            notifyItemChanged(position)
        }
    }

    fun setDownloadCancelStatus(filepath: String) {
        val position = findPositionByFilePath(filepath)
        if (position < 0) {
            return
        }

        getItem(position).let {
            it as FileContent
            // Cancellation is stored as DownloadPause, which bind renders like a failure: blank
            // text and 0 progress.
            it.downloadStatus = DownloadStatus.DownloadPause
            notifyItemChanged(position)
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<IFileType>() {
        /**
         * Rows count as the same item when their types match and they share a date (titles) or a
         * file name (content).
         */
        override fun areItemsTheSame(oldItem: IFileType, newItem: IFileType): Boolean {
            if (oldItem.itemType != newItem.itemType) {
                return false
            }
            if (oldItem.itemType == 0) {
                oldItem as FileTitle
                return oldItem.date == (newItem as FileTitle).date
            } else
                oldItem as FileContent
                // equals on the nullable name makes two rows with null names count as the same
                // item.
                return oldItem.file.name.equals((newItem as FileContent).file.name)
        }

        override fun areContentsTheSame(oldItem: IFileType, newItem: IFileType): Boolean {
            // Contents are compared with ==, so what counts as a change depends on the equality of
            // FileTitle and FileContent.
            return oldItem == newItem
        }
    }
}
