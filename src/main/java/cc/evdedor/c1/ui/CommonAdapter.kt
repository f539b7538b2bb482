/*
 * Flattens a sectioned list into RecyclerView positions, where each section takes one header
 * position followed by its rows. Counts, view types, holder creation and binding all come from a
 * CommonAdapterListener, so setListener must be called before the RecyclerView queries the
 * adapter. getItemCount rebuilds the cumulative section ends, and getItemViewType and
 * onBindViewHolder use those ends to map a position back to an IndexPath. View types double as
 * layout resource ids that onCreateViewHolder inflates. The nested holder classes give bound rows
 * helpers for dividers, indent and visibility.
 */
package cc.evdedor.c1.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.c1.R

class CommonAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val TAG = "CommonAdapter"
    /**
     * Cumulative end positions, one per section; rows of 2 and 3 give [3, 7]. Only totalCount
     * refills it, so position lookups use the counts from the last getItemCount call.
     */
    private var sectionPosition = ArrayList<Int>()
    /**
     * Every count and binding goes through this, so reading it before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mListener: CommonAdapterListener
    fun setListener(listener: CommonAdapterListener) {
        mListener = listener
    }


    /**
     * When false, no section header shows its top divider; the first section never shows one
     * either way.
     */
    var isShowSectionTopDivider = true
    private fun numberOfSection(): Int {
        return mListener.numberOfSection()
    }

    private fun numberOfRowAtSection(section: Int): Int {
        return mListener.numberOfRowAtSection(section)
    }

    private fun viewTypeOfSection(section: Int): Int {
        return mListener.viewTypeOfSection(section)
    }

    private fun viewTypeOfCellAt(indexPath: IndexPath): Int {
        return mListener.viewTypeOfCellAt(indexPath)
    }

    private fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder {
        return mListener.viewHolderWithType(type, itemView)
    }

    // Each section takes one header position plus its rows; sectionPosition keeps the
    // cumulative end position of every section.
    private fun totalCount(): Int {
        var count = 0
        var sections = numberOfSection()
        // A listener reporting zero sections still gets one section, so section 0 is always
        // queried.
        if (sections == 0) sections = 1
        sectionPosition.clear()
        for (i in 0 until sections) {
            count += (1 + numberOfRowAtSection(i))
            sectionPosition.add(count)
        }
        return count
    }


    private fun bindSectionData(section: Int, holder: RecyclerView.ViewHolder) {
        return mListener.bindSectionData(section, holder)
    }


    private fun bindCellDataAt(indexPath: IndexPath, holder: RecyclerView.ViewHolder) {
        return mListener.bindCellDataAt(indexPath, holder)
    }


    // Maps an adapter position to a section/row pair; the section header gets row -1.
    private fun indexPathOfPosition(position: Int): IndexPath {
        // Stays section 0, row 0 when position is at or past every stored end.
        var path = IndexPath(0, 0)
        val count = sectionPosition.size
        for (i in 0 until count) {
            if (sectionPosition[i] > position) {
                // Row is the offset back from the section end: with ends [3, 7] and 2 rows in
                // section 0, position 0 gives 2 - 3 = -1 (header), position 2 gives row 1, and
                // position 3 gives section 1, row 3 - 4 = -1.
                path = IndexPath(i, numberOfRowAtSection(i) - (sectionPosition[i] - position))
                break
            }
        }

        return path
    }

    /**
     * Header holder; the top divider is optional in the layout, while title and divider are
     * expected in every layout bound to it.
     */
    open class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val topDivider: View? = itemView.findViewById(R.id.top_divider)
        var text: TextView = itemView.findViewById(R.id.title)
        var divider: View = itemView.findViewById(R.id.divider)

        /**
         * Indents only the title text; subclasses pad different views.
         */
        open fun setIndent(indent: Int) {
            text.setPadding(indent, 0, 0, 0)
        }

        fun isShowDivider(isShow: Boolean) {
            divider.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        fun setTitle(title: String) {
            text.text = title
        }

        fun isShowTopDivider(isShow: Boolean) {
            topDivider?.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }


    /**
     * Row holder; it looks up all its child views when built, so its layout needs every id below
     * as well as the title and divider.
     */
    open class CellViewHolder(itemView: View) : CommonAdapter.SectionViewHolder(itemView) {
        var content: LinearLayout = itemView.findViewById(R.id.content)

        var leftImage: ImageView = itemView.findViewById(R.id.left_image)

        var rightSwitch: Switch = itemView.findViewById(R.id.right_switch)

        var dot: ImageView = itemView.findViewById(R.id.dot)

        var rightText: TextView = itemView.findViewById(R.id.right_text)

        var rightImage: ImageView = itemView.findViewById(R.id.right_image)

        var seekBar: SeekBar = itemView.findViewById(R.id.seekBar)

        var subTitle: TextView = itemView.findViewById(R.id.sub_title)

        override fun setIndent(indent: Int) {
            // Pads the whole row instead of just the title.
            itemView.setPadding(indent, 0, 0, 0)
        }

        fun setLeftImage(image: Drawable?) {
            leftImage.setImageDrawable(image)
        }

        fun isShowLeftImage(isShow: Boolean) {
            leftImage.visibility = if (isShow) View.VISIBLE else View.GONE
        }


        fun isShowSubTitle(isShow: Boolean) {
            subTitle.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        /**
         * Setting text also makes the subtitle visible, so a caller that wants it hidden must call
         * isShowSubTitle(false) afterwards.
         */
        fun setSubTitle(text: String) {
            isShowSubTitle(true)
            subTitle.text = text
        }

        fun isShowDot(isShow: Boolean) {
            dot.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        fun isShowSwitch(isShow: Boolean) {
            rightSwitch.visibility = if (isShow) View.VISIBLE else View.GONE
        }


        fun isShowRightImage(isShow: Boolean) {
            rightImage.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        fun isShowSlider(isShow: Boolean) {
            seekBar.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        fun setRightText(text: String) {
            rightText.text = text
        }
    }

    /**
     * Row with a header and a nested list that collapses when folded.
     */
    open class FoldingViewHolder(itemView: View) : CommonAdapter.CellViewHolder(itemView) {
        var header: LinearLayout = itemView.findViewById(R.id.header)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerview)
        var bottomDivider: View = itemView.findViewById(R.id.bottom_divider)

        fun setIsFolding(isFolding: Boolean) {
            // GONE means a folded list takes no space at all.
            recyclerView.visibility = if (isFolding) View.GONE else View.VISIBLE
        }

        fun isShowBottomDivider(isShow: Boolean) {
            bottomDivider.visibility = if (isShow) View.VISIBLE else View.GONE
        }

        override fun setIndent(indent: Int) {
            header.setPadding(indent, 0, 0, 0)
            // Also asks the nested list's adapter, if it has one, to rebind all its items.
            recyclerView.adapter?.notifyDataSetChanged()
        }

    }

    override fun getItemViewType(position: Int): Int {
        val indexPath = indexPathOfPosition(position)

        // A view type of 0 becomes the empty layout, because onCreateViewHolder inflates the
        // returned value as a layout id.
        return if (indexPath.isSection) {
            val  vt = viewTypeOfSection(indexPath.section)
            if(vt == 0) R.layout.layout_empty else vt
        } else {
            val  vt =
            viewTypeOfCellAt(indexPath)
            if(vt == 0 ) R.layout.layout_empty else vt
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // viewType is a layout resource id here, as returned by getItemViewType.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
        return viewHolderWithType(viewType, itemView)
    }

    override fun getItemCount(): Int {
        return totalCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val path = indexPathOfPosition(position)
        if (path.isSection) {
            if (holder is SectionViewHolder) {
                // Section 0 never shows a top divider.
                holder.isShowTopDivider(path.section != 0 && isShowSectionTopDivider)
            }
            bindSectionData(path.section, holder)
        } else {
            if (holder is CellViewHolder) {
                // The last row of a section hides its divider; a FoldingViewHolder is also a
                // CellViewHolder, so it gets both this rule and the bottom-divider rule.
                holder.isShowDivider(!((path.row + 1) == numberOfRowAtSection(path.section)))
            }
            if (holder is FoldingViewHolder) {
                holder.isShowBottomDivider((path.row + 1) != numberOfRowAtSection(path.section))
            }
            bindCellDataAt(path, holder)
        }


    }

    /**
     * A row of -1 marks the section header; real rows count from 0.
     */
    class IndexPath(var section: Int, var row: Int) {
        override fun toString(): String {
            return "IndexPath{ section $section row $row"
        }

        val isSection: Boolean
            get() = row == -1
    }

    /**
     * Only row count, cell view type and cell binding are required; the defaults give one section,
     * an empty header layout, a plain ViewHolder and no header binding.
     */
    interface CommonAdapterListener {
        fun numberOfSection(): Int {
            return 1
        }

        fun numberOfRowAtSection(section: Int): Int
        fun viewTypeOfSection(section: Int): Int {
            return 0
        }

        fun viewTypeOfCellAt(indexPath: IndexPath): Int

        fun viewHolderWithType(type: Int, itemView: View): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        fun bindSectionData(section: Int, holder: RecyclerView.ViewHolder) {}
        fun bindCellDataAt(indexPath: IndexPath, holder: RecyclerView.ViewHolder)
    }
}
