/*
 * ListView with a text header for pull-to-refresh and an optional text footer for loading more.
 * onTouchEvent measures each gesture from the press position. At the top, a pull down beyond
 * mPullDistance shows the ready text and starts a refresh on release. At the bottom, with loading
 * enabled, a pull up does the same for load more, which a tap on the footer also starts.
 * mRefreshing and mLoading block repeats until the owner calls stopRefresh or stopLoadMore.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;

/**
 * 下拉刷新、上拉加载更多的 ListView. 第一行是刷新提示的头部, 所以列表位置比 adapter 位置多 1;
 * 加载更多的底部只在 setPullLoadEnable(true) 时存在.
 */
public class XListView extends ListView {

	private IXListViewListener mListener;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooter;
	/**
	 * Also tracks whether mFooter is attached, so the footer is added or removed only when this
	 * value changes.
	 */
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mDownY;
	private final int mPullDistance;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels. The footer's vertical padding is a quarter of it.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		header.addView(mHeaderHint);
		header.addView(mHeaderTime);
		// Not selectable and carrying no data. It makes list position 1 the first adapter row.
		addHeaderView(header, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
		mFooter.setText(R.string.xlistview_footer_hint_normal);
		// A tap loads more even without a pull.
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// The guard keeps the footer from being added twice or removed when it is absent.
		if (enable != mPullLoadEnable) {
			mPullLoadEnable = enable;
			if (enable) {
				addFooterView(mFooter, null, false);
			} else {
				removeFooterView(mFooter);
			}
		}
	}

	public void setRefreshTime(String time) {
		// Appends time to the fixed label. The caller formats the time, for example with DateUtil.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}

	private boolean isAtTop() {
		// At the top when the first row, the header, is visible and not scrolled above the top
		// padding. An empty list counts as being at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtBottom() {
		// At the bottom once the last row, which is the footer when present, is at least partly
		// visible.
		return getLastVisiblePosition() >= getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Positive when the finger is below the press point and negative when above. A press at 20
		// and a move to 300 gives 280.
		float pulled = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the hint text changes while moving. Nothing starts until the release.
			if (!mRefreshing && isAtTop()) {
				mHeaderHint.setText(pulled > mPullDistance ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mPullLoadEnable && !mLoading && isAtBottom() && -pulled > mPullDistance) {
				mFooter.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Refresh is checked first, so on a short list that is at both top and bottom, a pull
			// down refreshes and a pull up loads more.
			if (!mRefreshing && isAtTop() && pulled > mPullDistance) {
				mRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mPullLoadEnable && isAtBottom() && -pulled > mPullDistance) {
				startLoadMore();
			}
			break;
		}
		// Passes every event on, so normal scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignores repeats until stopLoadMore resets mLoading.
		if (!mLoading) {
			mLoading = true;
			mFooter.setText(R.string.xlistview_header_hint_loading);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
