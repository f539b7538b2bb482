package cc.evdedor.base.widget.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evdedor.base.util.ContainerUtil;

import java.util.List;

/**
 * Adapter that inflates the layout of each view type and binds items through RvViewHolder;
 * subclasses give the view type of an item, the layout of a view type and the binding.
 * Rows past the end of the data (an empty view, a footer) get a null item and are not bound here.
 */
public abstract class EasyRvAdapter<T> extends BaseRvAdapter<T, EasyRvAdapter<T>, RvViewHolder> {

	public EasyRvAdapter() {}

	public EasyRvAdapter(List<T> mData) {
		super(mData);
	}

	/**
	 * @param position position of the item in the data
	 * @param viewType view type of the row, from getItemViewType(T, int)
	 */
	protected abstract void bindData(RvViewHolder holder, int position, int viewType, T item);

	/**
	 * item is null for a row that has no data, e.g. the only row of an empty list.
	 */
	protected abstract int getItemViewType(T item, int position);

	protected abstract int getLayoutIdByViewType(int viewType);

	@Override
	public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(getLayoutIdByViewType(viewType), parent, false);
		return new RvViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(RvViewHolder holder, int position) {
		// Rows past the data get no click listeners and no bindData call.
		if (mData == null || position >= mData.size()) {
			return;
		}
		final T item = mData.get(position);
		if (itemClickListener != null) {
			// The listeners capture position and item at bind time, so they report what was bound.
			holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, position, item));
		}
		if (itemLongClickListener != null) {
			holder.itemView.setOnLongClickListener(v -> itemLongClickListener.onItemLongClick(v, position, item));
		}
		// The view type is worked out from the position again, the same way RecyclerView got it
		// for this holder.
		bindData(holder, position, getItemViewType(position), item);
	}

	@Override
	public int getItemCount() {
		// Counts data rows only. Positions at or past mData.size() occur only if a subclass
		// reports more rows.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Rows past the data pass a null item, so getItemViewType(T, int) must accept null.
		T item = (mData == null || position >= mData.size()) ? null : mData.get(position);
		return getItemViewType(item, position);
	}

	public boolean isEmptyData() {
		return ContainerUtil.isEmpty(mData);
	}
}
