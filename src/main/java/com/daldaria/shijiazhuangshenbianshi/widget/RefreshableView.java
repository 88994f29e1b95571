/*
 * Vertical layout that watches touches without consuming them. A press records its position and
 * whether the first child is scrolled to the top. A release far enough below the press then fires
 * onRefresh once. mRefreshing blocks further refreshes until finishRefresh is called.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 下拉刷新的容器: 内容(第一个子View)在顶部时下拉并松开, 通知 RefreshListener, 直到 finishRefresh
 */
public class RefreshableView extends LinearLayout {

	private RefreshListener mListener;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private boolean mAtTop;
	private float mDownY;
	private final int mPullDistance;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels, so 120 px at density 2.0.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Checked at press time. An empty layout counts as being at the top.
			mAtTop = getChildCount() == 0 || getChildAt(0).getScrollY() == 0;
			break;
		case MotionEvent.ACTION_UP:
			// The release must be more than mPullDistance below the press. A press at 20 and a
			// release at 300 is a 280 px pull, which passes at density 2.0.
			if (mPullLoadEnable && mAtTop && !mRefreshing && mListener != null && ev.getY() - mDownY > mPullDistance) {
				mRefreshing = true;
				mListener.onRefresh(this);
			}
			break;
		}
		// Touches still reach the children either way.
		return super.dispatchTouchEvent(ev);
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	/** 是否可以下拉刷新 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void finishRefresh() {
		mRefreshing = false;
	}

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}
}
