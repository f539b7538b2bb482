/*
 * View holder that caches child views by resource id in a SparseArray, so each id is searched in
 * itemView only on its first lookup.
 */
package cc.evdedor.base.widget.rv;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RvViewHolder extends RecyclerView.ViewHolder {
	private SparseArray<View> views;

	public RvViewHolder(View itemView) {
		super(itemView);
		views = new SparseArray<>();
	}

	public <V extends View> V findViewById(int resId) {
		View view = views.get(resId);
		if(null == view) {
			view = itemView.findViewById(resId);
			views.put(resId, view);
		}
		return (V)view;
	}
}
