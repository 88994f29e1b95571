/*
 * Binds to the header found under view_head in an activity's layout and exposes setters for its
 * title text and four icon buttons. Each click setter also makes its icon visible, so an icon a
 * caller never wires keeps whatever visibility the layout gives it. The constructor looks the
 * views up immediately, so it must run after the activity's content view is set.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.minterface.OnDoubleClick;

public class TitleBarView {

	private Activity mActivity;
	private View mLayout;
	private ImageView title_left, title_right, title_egg, title_share;
	private TextView title;

	public TitleBarView(Activity activity) {
		this.mActivity = activity;
		this.mLayout = mActivity.findViewById(R.id.view_head);
		this.title_left = (ImageView) mLayout.findViewById(R.id.title_left);
		this.title_right = (ImageView) mLayout.findViewById(R.id.title_right);
		this.title_egg = (ImageView) mLayout.findViewById(R.id.title_egg);
		this.title_share = (ImageView) mLayout.findViewById(R.id.title_share);
		this.title = (TextView) mLayout.findViewById(R.id.title);
	}

	public void setTitleName(String name) {
		title.setText(name);
	}

	public void title_leftSetOnClicklistenr(OnClickListener onClickListener) {
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(onClickListener);
	}

	public void title_rightSetOnClicklistenr(OnClickListener onClickListener) {
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(onClickListener);
	}

	public void title_eggSetOnClicklistenr(OnClickListener onClickListener) {
		title_egg.setVisibility(View.VISIBLE);
		title_egg.setOnClickListener(onClickListener);
	}

	public void title_shareSetOnClicklistenr(OnClickListener onClickListener) {
		title_share.setVisibility(View.VISIBLE);
		title_share.setOnClickListener(onClickListener);
	}
	
	/**
	 * The title gets an OnDoubleClick as its touch listener, so double-tap detection lives in that
	 * class, not here.
	 */
	public void titleOnDoubleClicklistenr(OnDoubleClick onClickListener){
		title.setOnTouchListener(onClickListener);
	}

}
