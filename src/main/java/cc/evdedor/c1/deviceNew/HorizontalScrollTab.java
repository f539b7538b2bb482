/*
 * Horizontally scrolling tab strip that always settles with one tab centered in the view. setTabs
 * fills a container with the tabs, then posts two steps: one adds blank padding views on both ends
 * so the first and last tabs can reach the center, and one computes each tab's center offset
 * inside the content. Taps select a tab directly; after a drag, a runnable polls the scroll
 * position every 10 ms until it stops changing, then picks the tab whose center is nearest the
 * view center. Selecting smooth-scrolls that tab to the center and reports it to the listener.
 */
package cc.evdedor.c1.deviceNew;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;
import cc.evdedor.c1.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollTab extends LinearLayout {

	private static final String TAG = "HorizontalScrollTab";

	private HorizontalScrollView mHorizontalScrollView;
	private Context mContext;
	private List<View> mTabs;
	private OnTabSelectedListener mOnTabSelectedListener;
	private LinearLayout mTabContainer;
	private View mLeftPlaceholderTab;
	private View mRightPlaceholderTab;
	private Handler mHandler;
	/**
	 * Content x of each tab's center, left padding included; computeTabCenterToParentLeftSpace
	 * fills it and onScrollFinish reads it.
	 */
	private List<Integer> mTabCenterToParentLeftSpaces;
	private int mSelectedPosition;
	/**
	 * Last nonzero size from onSizeChanged; half the width is the center line that tabs are
	 * aligned to.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Previous scroll sample, which the polling runnable compares with the current one.
	 */
	private int mLastScrollX;
	/**
	 * When false, touches on the scroll view are swallowed and tab taps are ignored, so the
	 * selection cannot change by hand.
	 */
	private boolean mDragAble=true;

	public HorizontalScrollTab(Context context) {
		super(context);
		init(context);
	}

	public HorizontalScrollTab(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalScrollTab(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public HorizontalScrollTab(Context context,@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context){
		mContext = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.horizontal_scroll_tab, this);
		mHorizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
		mHorizontalScrollView.setOnTouchListener((v, event) -> {
			// Returning true consumes the event so the scroll view never sees it and cannot
			// scroll.
			if(!mDragAble){
				return true;
			}
			switch (event.getAction()){
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Records the position at lift and starts polling, since a fling may keep
					// scrolling after the finger leaves.
					mLastScrollX = mHorizontalScrollView.getScrollX();
					mHandler.postDelayed(mScrollCheckRunnable,10);
					break;
				case MotionEvent.ACTION_DOWN:
					// A new touch cancels pending polling so the strip does not snap to a tab
					// while the finger is down.
					mHandler.removeCallbacks(mScrollCheckRunnable);
					break;
			}
			return false;
		});

		mTabContainer = rootView.findViewById(R.id.tabContainer);
		mHandler = new Handler();
		mTabContainer.getViewTreeObserver().addOnWindowFocusChangeListener(mOnWindowFocusChangeListener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Ignores zero sizes so a collapse to 0 does not wipe the width used for centering.
		if(w > 0 && h > 0){
			mWidth = w;
			mHeight = h;
		}
	}

	/**
	 * 设置tab
	 */
	public void setTabs(List<View> tabs,@NonNull List<LayoutParams> layoutParams){
		// An empty list leaves the current tabs as they are; layoutParams needs an entry for each
		// tab index, or get(i) throws.
		if(ContainerUtil.isEmpty(tabs)){
			return;
		}
		mTabs = tabs;
		mLeftPlaceholderTab = null;
		mRightPlaceholderTab = null;
		mTabContainer.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			View tab = tabs.get(i);
			LinearLayout.LayoutParams params = layoutParams.get(i);
			mTabContainer.addView(tab,params);
			tab.setOnClickListener(v->{
				if(!mDragAble){
					return;
				}
				// The position comes from the tab's index in mTabs, so the padding views added
				// later do not shift it.
				selectTab(mTabs.indexOf(v), true);
			});
		}
		//添加占位tab
		mTabContainer.post(()->addPlaceholderTab());

		//计算每个tab的中点到内容视图的左边距离
		mTabContainer.post(()->computeTabCenterToParentLeftSpace());
	}

	public int getTabCount(){
		return ContainerUtil.isEmpty(mTabs) ? 0 : mTabs.size();
	}

	public int getSelectedPosition(){
		return mSelectedPosition;
	}

	public void setDragAble(boolean dragAble){
		mDragAble=dragAble;
		if(!dragAble){
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_color));
		}else{
			setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * 添加左右占位的tab
	 */
	private void addPlaceholderTab(){
		// Runs after layout, when the tabs have real widths; each padding is half the view width
		// minus half the end tab's width.
		if(ContainerUtil.isEmpty(mTabs)){
			return;
		}
		mLeftPlaceholderTab = new View(mContext);
		// For example, with mWidth 1080 and a first tab 200 wide, leftSpace is 540 - 100 = 440,
		// which puts the first tab's center at x 540, the view center, when scrollX is 0.
		int leftSpace = mWidth / 2 - mTabs.get(0).getWidth() / 2;
		mTabContainer.addView(mLeftPlaceholderTab,0,new LinearLayout.LayoutParams(leftSpace,LayoutParams.MATCH_PARENT));

		mRightPlaceholderTab = new View(mContext);
		int rightSpace = mWidth / 2 - mTabs.get(mTabs.size() - 1).getWidth() / 2;
		mTabContainer.addView(mRightPlaceholderTab,new LinearLayout.LayoutParams(rightSpace,LayoutParams.MATCH_PARENT));
	}

	/**
	 * 计算每个tab的中点到内容视图的左边距离
	 */
	private void computeTabCenterToParentLeftSpace(){
		if(ContainerUtil.isEmpty(mTabs)){
			return;
		}
		mTabCenterToParentLeftSpaces = new ArrayList<>(mTabs.size());
		//加上左侧占位tab宽度间距
		int baseSpace = 0 ;
		// Right after the padding view is added its measured width may still be 0 until the next
		// layout, so the width it was added with is read instead.
		if(mLeftPlaceholderTab != null){
			baseSpace += mLeftPlaceholderTab.getLayoutParams().width;
		}
		// Each center is the left padding plus the widths of the tabs before it plus half its own
		// width; with padding 440 and widths 200 and 300, the centers are 540 and 440 + 200 + 150
		// = 790.
		for (int i = 0; i < mTabs.size(); i++) {
			int space = baseSpace;
			for (int j = 0; j < i; j++) {
				space+=mTabs.get(j).getWidth();
			}
			space += mTabs.get(i).getWidth() / 2;
			mTabCenterToParentLeftSpaces.add(space);
		}
	}

	/**
	 * 滑动停止。
	 * 需要判断哪个item的中点x位置到中间位置距离最短，就选中它
	 */
	private void onScrollFinish(int finalScrollX){
		if(ContainerUtil.isEmpty(mTabs)){
			return;
		}
		// Ties keep the lower index because the comparison is strict; with scrollX 250 and mWidth
		// 1080, tab 0 is 250 from the center and tab 1 is 0, so tab 1 is chosen.
		int minSpace = 0;
		int selectedPosition = 0;
		for (int i = 0; i < mTabs.size(); i++) {
			//当前tab的中点x位置
			int tabCenterX = mTabCenterToParentLeftSpaces.get(i) - finalScrollX;
			int tabCenterX2ParentCenterSpace = Math.abs(mWidth / 2 - tabCenterX);
			if(i == 0){
				minSpace = tabCenterX2ParentCenterSpace;
				continue;
			}
			if(tabCenterX2ParentCenterSpace < minSpace){
				minSpace = tabCenterX2ParentCenterSpace;
				selectedPosition = i;
			}
		}
		selectTab(selectedPosition,true);
	}

	/**
	 * 选中tab，滑动到对应tab位置并回调监听
	 */
	public void selectTab(int position){
		// Programmatic selection, reported to the listener with fromUser false.
		selectTab(position,false);
	}

	private void selectTab(int position,boolean fromUser){

		Logger.i(TAG, "selectTab-position : " + position + ",fromUser : " + fromUser);
		if(ContainerUtil.isEmpty(mTabs)){
			return;
		}
		// Positions outside 0 to size - 1 are ignored, and the stored selection keeps its old
		// value.
		if(position < 0 || position > mTabs.size() - 1){
			return;
		}
		mSelectedPosition = position;
		// 计算当前选中tab的中点距离最左边的X距离
		int baseSpace = 0;

		if(mLeftPlaceholderTab != null){
			// Here the padding's laid-out width is used, which is only correct once the padding
			// view has been through layout.
			baseSpace += mLeftPlaceholderTab.getWidth();
		}
		int x = baseSpace;
		for (int i = 0; i <= position; i++) {
			View tab = mTabs.get(i);
			if(i < position){
				//非当前选中的tab，宽度全部参与计算
				x+=tab.getWidth();
			}else{
				//当前选中的tab仅计算一半，因为当前选中的tab中点位置需要移动到视图的中间位置
				x+=tab.getWidth() / 2;
			}
		}
		//当前位置的tab x位置 到 视图中点距离的间距
		int tabCenterX2ParentCenterSpace = x - mWidth / 2;
		Logger.i(TAG, "selectTab-position : " + position + ",x : " + x + ",mWidth / 2 : " + (mWidth / 2)+ ",needScrollX : " + tabCenterX2ParentCenterSpace);
		// For example, with a tab center x of 790 and mWidth 1080, this scrolls to 790 - 540 =
		// 250.
		mHorizontalScrollView.smoothScrollTo(tabCenterX2ParentCenterSpace,getScrollY());

		// The listener fires on every selection, even when the position is unchanged.
		if(mOnTabSelectedListener != null){
			mOnTabSelectedListener.onTabSelected(mTabs,position,fromUser);
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
		mOnTabSelectedListener = onTabSelectedListener;
	}

	public interface OnTabSelectedListener{
		/**
		 * tab选中回调
		 * @param tabs 全部tab
		 * @param position 当前选中的Tab位置
		 * @param fromUser 是否来自操作事件
		 */
		void onTabSelected(List<View> tabs,int position,boolean fromUser);
	}

	/**
	 * 滑动检查监听，检查当前监听两次回调，如果两次回调滑动距离不变，那么认为滑动已经停止
	 */
	private Runnable mScrollCheckRunnable = new Runnable() {
        @Override
        public void run() {
        	int scrollX = mHorizontalScrollView.getScrollX();
			Logger.i(TAG, "滑动，scrollX ： " + scrollX + ",mLastScrollX : " + mLastScrollX);
            // Equal samples 10 ms apart are taken as the end of the scroll; otherwise the new
            // sample is stored and the check is posted again.
            if(scrollX == mLastScrollX){
                //两次滑动距离一样，认为ScrollView已经滑动已经停止了
				Logger.i(TAG, "滑动完成");
            	onScrollFinish(scrollX);
            }else{
				mLastScrollX = scrollX;
				Logger.i(TAG, "滑动没有完成");
				mHandler.postDelayed(mScrollCheckRunnable, 10);
			}
        }
    };

	/**
	 * 窗口获取焦点时，校准一下当前滑动位置
	 */
	private ViewTreeObserver.OnWindowFocusChangeListener mOnWindowFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			Logger.i(TAG, "onWindowFocusChanged-hasFocus : " + hasFocus);
			// Regaining window focus re-centers the stored tab, which is reported with fromUser
			// false.
			if(hasFocus){
				selectTab(mSelectedPosition);
			}
		}
	};
}
