/*
 * Shows diagnostic results as a RecyclerView list of rows. Items are appended one at a time with
 * addData and removed together with clear, and each call refreshes the whole list. Each row holder
 * shows an item's id and content and picks an icon from its success flag.
 */
package cc.evdedor.c2.business.diagnose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.evdedor.c1.R

class DiagnoseAdapter: RecyclerView.Adapter<DiagnoseAdapter.ViewHolder>() {
    /**
     * Backing list, in insertion order; the positions passed to onBindViewHolder index into it
     * directly.
     */
    private val mData : MutableList<DiagnoseItem> = arrayListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.c2_diagnose_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Appends to the end and then redraws every row, not just the new one.
     */
    fun addData(d : DiagnoseItem){
        mData.add(d)
        notifyDataSetChanged()
    }

    /**
     * Skips the refresh when there is nothing to remove.
     */
    fun clear() {
        if (mData.isNotEmpty()) {
            mData.clear()
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val idTv : TextView = itemView.findViewById(R.id.id_tv)
        private val contentTv : TextView = itemView.findViewById(R.id.content_tv)
        private val statusImg : ImageView = itemView.findViewById(R.id.status_img)

        fun bindData(itemData : DiagnoseItem){
            idTv.text = itemData.id
            contentTv.text = itemData.content
            // A true flag shows the normal icon and a false flag shows the error icon.
            if (itemData.isSuccessful)
                statusImg.setImageResource(R.drawable.testing_icon_normal)
            else
                statusImg.setImageResource(R.drawable.testing_icon_error)

        }
    }
}
