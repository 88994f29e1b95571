/*
 * Shows a full-screen, focusable popup with a dimmed background where the user types a comment and
 * sends it for the content id set beforehand. The send button either routes a logged-out user to
 * the login screen or posts the text through the shared HTTP helper. A parsed non-null reply
 * counts as success: it notifies the optional listener, clears the input and closes the popup.
 * Each dismissal, whether by cancel, by tapping above the panel or after success, hides the
 * keyboard and copies the current input text into the TextView given at construction. The context
 * must be an Activity, since dismiss and the login branch cast it.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.activity.LoginActivity;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.CommonUtil;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.util.JsonUtil;
import com.lanbemex.http.handler.AsynHttpHandler;

public class SendCommentUtil extends PopupWindow {

	private View mMenuView;
	private Context mContext;
	private TextView mBottomView;
	private EditText mContent;
	private String content_id;
	onSuccessListener mListener;

	public SendCommentUtil(Context context, View bottomView) {
		// The bottom view must be a TextView; dismiss writes the draft text back into it so it
		// mirrors what was typed.
		this.mBottomView = (TextView) bottomView;
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.bv_view_send_comment, null);
		initView();
		initPopw();
	}

	/**
	 * Identifies the item the comment belongs to; it is passed unchanged to addComment when the
	 * send button is pressed.
	 */
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	private void initView() {
		ImageView mCancle = (ImageView) mMenuView
				.findViewById(R.id.bv_sends_comment_cancle);
		ImageView mSend = (ImageView) mMenuView
				.findViewById(R.id.bv_sends_comment_send);
		mCancle.setOnClickListener(mOnClickListener);
		mSend.setOnClickListener(mOnClickListener);
		mContent = (EditText) mMenuView
				.findViewById(R.id.bv_sends_comment_content);
	}

	private void initPopw() {
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.mystyle);
		// Alpha 204 of 255 gives an 80% opaque black backdrop behind the panel.
		ColorDrawable dw = new ColorDrawable(Color.argb(204, 0, 0, 0));
		this.setBackgroundDrawable(dw);
		// Tapping above the popup layout closes it
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top edge of pop_layout is the boundary: an ACTION_UP with y above it (say
				// top 600, y 450) dismisses, while touches on or below it do not. Returning true
				// consumes every touch event.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bv_sends_comment_cancle:
				dismiss();
				break;
			case R.id.bv_sends_comment_send:
				senComment();
				break;
			}
		}
	};

	@Override
	public void dismiss() {
		// The keyboard is hidden first, then the current text is copied to the bottom view, so a
		// cancelled draft still shows there; after a successful send the text has already been
		// cleared to empty.
		CommonUtil.hideSoftInputFromWindow((Activity) mContext, mContent);
		mBottomView.setText(mContent.getText().toString());
		super.dismiss();
	}

	public void show(View view) {
		this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		CommonUtil.showSoftInput(mContext);
	}

	private void senComment() {
		// When logged out, the keyboard is hidden and the login screen is started, while the popup
		// stays open and the text is kept.
		if (!ApplicationUtil.isLogin(mContext)) {
			CommonUtil.hideSoftInputFromWindow((Activity) mContext, mContent);
			ApplicationUtil.showToast(mContext, R.string.un_login);
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			HttpControlUtil.getInstance().addComment(mContext,
					mContent.getText().toString(), content_id,
					new AsynHttpHandler<String>() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							String addComment = JsonUtil.getInstace()
									.parseAddComment(content);
							// A null result from parseAddComment is treated as a rejected comment
							// even though the reply was delivered as a success.
							if (addComment != null) {
								ApplicationUtil.showMyToast(mContext,
										mContext.getResources().getString(
												R.string.comment_success));
								if (mListener!=null) {
									mListener.doInSuccess();
								}
								// The input is cleared before dismiss so the bottom view is reset
								// to empty rather than showing the sent text.
								mContent.setText("");
								SendCommentUtil.this.dismiss();
							} else {
								ApplicationUtil.showToast(mContext,
										R.string.comment_failure);
							}
						}

						@Override
						public void onFailure(int failureCode,
								String failureMsg) {
							super.onFailure(failureCode, failureMsg);
							// A failure calls doInDefeat but leaves the popup open with its text,
							// unlike a null parse result above, which only shows the toast.
							ApplicationUtil.showToast(mContext,
									R.string.comment_failure);
							if (mListener!=null) {
								mListener.doInDefeat();
							}
						}
					});
		}

	}

	public onSuccessListener getmListener() {
		return mListener;
	}

	public void setOnSuccessListener(onSuccessListener mListener) {
		this.mListener = mListener;
	}

	public interface onSuccessListener {
		public void doInSuccess();

		public void doInDefeat();
	}
}
