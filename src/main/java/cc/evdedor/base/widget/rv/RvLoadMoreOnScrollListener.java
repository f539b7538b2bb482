/*
 * Calls loadMore when a scroll comes to rest with the last adapter item fully visible, but only if
 * the latest scroll step moved the content forward (positive dy). The manager is cast to
 * LinearLayoutManager, so the RecyclerView must use one.
 */
package cc.evdedor.base.widget.rv;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RvLoadMoreOnScrollListener extends RecyclerView.OnScrollListener {
	private boolean isSlidingUpward;

	@Override
	public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
		if(newState == RecyclerView.SCROLL_STATE_IDLE) {
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
			int totalItemCount = linearLayoutManager.getItemCount();

			// With 10 items, loading starts when position 9 is completely visible.
			if(isSlidingUpward && lastVisibleItem == (totalItemCount - 1)) {
				// 加载更多功能的代码
				loadMore();
			}
		}
	}

	@Override
	public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
		super.onScrolled(rv, dx, dy);
		isSlidingUpward = dy > 0;
	}

	protected abstract void loadMore();
}
