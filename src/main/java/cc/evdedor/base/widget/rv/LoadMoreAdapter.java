/*
 * Adapter that adds one footer row after the item rows and draws that footer from loadState.
 * getItemCount adds one row, and getItemViewType sends the last position to TYPE_FOOTER.
 * onBindViewHolder fills the footer itself and hands every other row to the parent binding.
 * Subclasses supply the item layout through getItemLayoutId, and callers move the footer between
 * states with setLoadState.
 */
package cc.evdedor.base.widget.rv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.evdedor.base.R;
import cc.evdedor.base.util.ContainerUtil;

public abstract class LoadMoreAdapter<T> extends EasyRvAdapter<T> {
	public static final int IDLE = 0;
	public static final int LOADING = 1;
	public static final int LOADING_COMPLETE = 2;
	public static final int LOADING_FAIL = 3;
	public static final int LOADING_END = 4;

	public static final int TYPE_ITEM = 1;
	public static final int TYPE_FOOTER = 2;

	/**
	 * Holds one of the five state constants above; it starts at IDLE, with the footer blank.
	 */
	protected int loadState = IDLE;

	@Override
	protected int getLayoutIdByViewType(int viewType) {
		if(viewType == TYPE_FOOTER) {
			return R.layout.adapter_load_more_footer;
		}
		return getItemLayoutId();
	}

	@Override
	public void onBindViewHolder(RvViewHolder holder, int position) {
		if(getItemViewType(position) == TYPE_FOOTER) {
			ProgressBar progressBar = (ProgressBar) holder.findViewById(R.id.progressBar);
			TextView tvLoadHint = (TextView) holder.findViewById(R.id.tv_load_hint);
			// A state outside the five constants matches no case and leaves the footer views as
			// they were last bound.
			switch (loadState) {
				case IDLE:
					progressBar.setVisibility(View.GONE);
					tvLoadHint.setVisibility(View.GONE);

					break;
				// LOADING_COMPLETE hides the spinner once loading is done.
				case LOADING_COMPLETE:
					progressBar.setVisibility(View.GONE);
					tvLoadHint.setVisibility(View.GONE);
					break;
				case LOADING:
					progressBar.setVisibility(View.VISIBLE);
					tvLoadHint.setVisibility(View.GONE);
					break;
				case LOADING_FAIL:
					progressBar.setVisibility(View.GONE);
					tvLoadHint.setVisibility(View.VISIBLE);
					tvLoadHint.setText(R.string.network_unavailable_hint);
					break;
				case LOADING_END:
					progressBar.setVisibility(View.GONE);
					tvLoadHint.setVisibility(View.VISIBLE);
					tvLoadHint.setText(R.string.base_load_more_end);
					break;
			}
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	@Override
	public int getItemCount() {
		// With 5 items the count is 6, and position 5 is the footer.
		return super.getItemCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// When ContainerUtil reports mData empty, every position is the footer. Otherwise, with 3
		// items, position 3 gives 3 + 1 == 4 == getItemCount(), so it is the footer.
		return ContainerUtil.isEmpty(mData)
			? TYPE_FOOTER
			: ((position + 1) == getItemCount()) ? TYPE_FOOTER : super.getItemViewType(position);
	}

	//使用场景：上拉加载更多时，数据已加载完成，或加载失败等
	public void setLoadState(int loadState) {
		this.loadState = loadState;
		notifyDataSetChanged();
	}

	public int getLoadState() {
		return loadState;
	}

	protected abstract int getItemLayoutId();
}
