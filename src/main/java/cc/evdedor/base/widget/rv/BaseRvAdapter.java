/*
 * Base adapter that keeps its items in the shared list mData and redraws every row with
 * notifyDataSetChanged after each replace, add or remove. The data-changing methods are
 * synchronized on the adapter, so concurrent edits to mData run one at a time. The listener
 * setters return the adapter cast to its own subtype A, so calls can be chained.
 */
package cc.evdedor.base.widget.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.evdedor.base.util.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRvAdapter<T, A extends BaseRvAdapter, H extends RvViewHolder> extends RecyclerView.Adapter<H> {
	protected List<T> mData;
	protected OnItemClickListener itemClickListener;
	protected OnItemLongClickListener itemLongClickListener;

	public interface OnItemClickListener<I> {
		void onItemClick(View view, int position, I item);
	}

	public interface OnItemLongClickListener<I> {
		boolean onItemLongClick(View view, int position, I item);
	}

	public BaseRvAdapter() {}

	public BaseRvAdapter(List<T> mData) {
		this.mData = mData;
	}

	public synchronized void setData(List<T> dataList) {
		// Keeps the caller's list object itself, so later addData and removeData calls change that
		// same list.
		mData = dataList;
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return mData;
	}

	public synchronized void addData(List<? extends T> dataList) {
		if(null == mData) {
			// The list is created on first add, so adding works after the no-argument constructor.
			mData = new ArrayList<>();
		}
		mData.addAll(dataList);
		notifyDataSetChanged();
	}

	public synchronized void addData(T data) {
		if(null == mData) {
			mData = new ArrayList<>();
		}
		mData.add(data);
		notifyDataSetChanged();
	}

	public synchronized void removeData(T data) {
		if(ContainerUtil.isEmpty(mData)) {
			return;
		}
		mData.remove(data);
		notifyDataSetChanged();
	}

	public synchronized void removeData(List<? extends T> dataList) {
		if(ContainerUtil.isEmpty(mData)) {
			return;
		}
		mData.removeAll(dataList);
		notifyDataSetChanged();
	}

	public A setItemClickListener(OnItemClickListener<T> listener) {
		itemClickListener = listener;
		return (A) this;
	}

	public A setItemLongClickListener(OnItemLongClickListener<T> listener) {
		itemLongClickListener = listener;
		return (A) this;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so the row at position 3 reports id 3.
		return position;
	}
}
