/*
 * Shows storage usage as a list of tinted rows, each with a percentage of the total size, and lets
 * the user pick rows in selection mode. setData copies the given items and appends one extra row
 * for free space, so the last row is always that free-space row. In selection mode that last row
 * is also labelled "select all", and clickAction keeps it and the other rows in step. Each click
 * saves the state, rebinds every row and then calls the listener, which must be set before the
 * first click.
 */
package cc.evdedor.c1.device.storage

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cc.evdedor.c1.App
import cc.evdedor.c1.R
import kotlin.math.max

class Adapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled only by setData; the last entry is the appended free-space row.
     */
    private var data: MutableList<StorageItem> = mutableListOf()
    lateinit var checkboxClickedListener: OnCheckboxClickedListener
    private var totalWeight: Long = 1L

    /**
     * Clears every selection and rebinds, so entering or leaving selection mode starts with
     * nothing checked.
     */
    var selectionMode: Boolean = false
        set(value) {
            field = value
            this.data.forEach {
                it.selected = false
            }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_storage, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Percentage is the row's weight over the total given to setData, for example 250 of 1000
        // gives "25.0%"; the last row shows none in selection mode.
        holder.itemView.findViewById<AppCompatTextView>(R.id.percentage).text =
            if (position == data.lastIndex && selectionMode) "" else
                String.format(
                    "%.1f%%",
                    (data[position].weight.toFloat() * 100.0f / totalWeight)
                )
        holder.itemView.findViewById<AppCompatTextView>(R.id.percentage)
            .setTextColor(data[position].color)
        val checkbox: CheckBox = holder.itemView.findViewById(R.id.checkbox)
        var drawable = BitmapDrawable(
            App.instance.resources,
            BitmapFactory.decodeResource(App.instance.resources, R.drawable.ic_storage)
        )
        // The row and the checkbox only respond to taps in selection mode.
        holder.itemView.findViewById<LinearLayout>(R.id.contentView).isEnabled = selectionMode
        checkbox.isChecked = data[position].selected
        checkbox.isEnabled = selectionMode
        if (selectionMode) {
            drawable = BitmapDrawable(
                App.instance.resources,
                BitmapFactory.decodeResource(
                    App.instance.resources,
                    if (checkbox.isChecked) R.drawable.ic_storage_checked else R.drawable.ic_storage_unchecked
                )
            )
        }
        // The icon is tinted with the row's own colour, as is the percentage text.
        drawable.setColorFilter(data[position].color, PorterDuff.Mode.SRC_ATOP)
        checkbox.buttonDrawable = drawable
        holder.itemView.findViewById<AppCompatTextView>(R.id.item).text =
            if (position == data.lastIndex && selectionMode) context.getString(R.string.select_all) else data[position].item
        // A tap on the row must flip the checkbox first, because clickAction reads the new state
        // from it; a tap on the checkbox has already flipped it.
        holder.itemView.findViewById<LinearLayout>(R.id.contentView).setOnClickListener {
            checkbox.isChecked = !checkbox.isChecked
            clickAction(holder, position)
        }
        holder.itemView.findViewById<CheckBox>(R.id.checkbox).setOnClickListener {
            clickAction(holder, position)
        }
    }

    private fun clickAction(holder: RecyclerView.ViewHolder, position: Int) {
        val checkbox: CheckBox = holder.itemView.findViewById(R.id.checkbox)
        val selected = checkbox.isChecked
        data[position].selected = selected
        val drawable = BitmapDrawable(
            App.instance.resources,
            BitmapFactory.decodeResource(
                App.instance.resources,
                if (selected) R.drawable.ic_storage_checked else R.drawable.ic_storage_unchecked
            )
        )
        checkbox.buttonDrawable = drawable
        drawable.setColorFilter(data[position].color, PorterDuff.Mode.SRC_ATOP)

        // The last row doubles as the "select all" row
        var isAllChecked = true
        // Checks every row but the last; coercing to 0 keeps the range valid when the list has
        // only one row.
        for (i in 0..(data.lastIndex - 1).coerceAtLeast(0)) {
            if (!data[i].selected) {
                isAllChecked = false
                break
            }
        }

        // Ticking the last row sets all rows to its state; ticking any other row marks the last
        // one only when all the others are selected.
        if (position == data.lastIndex) {
            data.forEach {
                it.selected = selected
            }
        } else {
            data.last().selected = isAllChecked
        }

        // Rebinds all rows so every other checkbox shows the state changed here.
        notifyDataSetChanged()

        // The listener is lateinit, so a click before setOnCheckboxClickedListener throws
        // UninitializedPropertyAccessException.
        checkboxClicked()
    }

    private fun checkboxClicked() {
        checkboxClickedListener.onCheckboxClicked()
    }

    /**
     * The free-space row is left out by comparing labels, so any item with the same label is
     * dropped too.
     */
    val selected: List<StorageItem>
        get() = data.filter {
            it.selected && it.item != context.getString(R.string.free_storage)
        }

    fun setData(value: ArrayList<StorageItem>, totalSize: Long) {
        this.data.clear()

        totalWeight = totalSize
        // Free space is the total minus every item's weight: 1000 with items of 300 and 200 gives
        // 500, and it stays at 0 if the items add up to more.
        var used = totalSize
        value.forEach { used -= it.weight }
        val free = max(0L, used)

        this.data.addAll(value)
        this.data.add(
            StorageItem(
                context.getString(R.string.free_storage),
                ContextCompat.getColor(context, R.color.storage_color_back),
                free
            )
        )
        notifyDataSetChanged()
    }

    fun setOnCheckboxClickedListener(checkboxClickedListener: OnCheckboxClickedListener) {
        this.checkboxClickedListener = checkboxClickedListener
    }

    interface OnCheckboxClickedListener {
        fun onCheckboxClicked()
    }
}
