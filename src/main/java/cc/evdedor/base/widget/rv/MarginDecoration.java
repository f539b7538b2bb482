package cc.evdedor.base.widget.rv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same margin, in pixels, on all four sides of every item, so two neighbouring items are
 * twice the margin apart.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
	private final int margin;

	public MarginDecoration(int margin) {
		this.margin = margin;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// For example, a margin of 8 gives 16 px between neighbours and 8 px at the list's edges.
		outRect.set(margin, margin, margin, margin);
	}
}
