/*
 * A plain holder; the adapter finds the child views on each bind.
 */
package cc.evdedor.c1.device.storage

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
