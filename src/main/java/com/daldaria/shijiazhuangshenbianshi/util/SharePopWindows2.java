/*
 * Builds a full-width popup that shares one page (title, summary, image, link) to WeChat friends,
 * WeChat Moments, WeChat favorites or QQ through ShareSDK. It can also copy the link, add the page
 * to the user's in-app favorites, report it, or ask the host to refresh. Callers construct it with
 * an Activity context and call initShaerParam before showing it, because every action reads the
 * title, summary, pic and url fields that call fills. onClick routes each item to a private
 * handler and then dismisses the window. The four ShareSDK handlers build the same web-page
 * ShareParams and differ only in platform and toast text.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.activity.LoginActivity;
import com.daldaria.shijiazhuangshenbianshi.minterface.ShareRefreshInterface;
import com.lanbemex.http.handler.AsynHttpHandler;

import java.util.HashMap;

/**
 * 分享对话框
 */
@SuppressLint("InflateParams")
public class SharePopWindows2 extends PopupWindow implements View.OnClickListener {
	/**
	 * Inflated share_popwindow layout; it serves as the popup's content view and as the root for
	 * every findViewById lookup below.
	 */
	private View mMenuView;
	private Context mContext;
	/**
	 * title, pic, summary and url stay null until initShaerParam runs; each handler reads them at
	 * click time, not at construction.
	 */
	private String title;
	private String pic;
	private String summary;
	private String url;
	private TextView share_item_friends;
	private TextView share_item_moments;
	private TextView share_item_fav;
	private TextView share_item_qq;
	private TextView share_item_kfind_fav;
	private TextView share_item_copy;
	private TextView share_item_report;
	/**
	 * Optional host callback; while it is null, the refresh item only dismisses the window.
	 */
	private ShareRefreshInterface mRefreshlis;
	private TextView share_item_refresh;

	public SharePopWindows2(Context context) {
		super(context);
		mContext = context;
		// ShareSDK is initialised here so that the getPlatform calls in the share handlers have a
		// ready SDK.
		ShareSDK.initSDK(mContext);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.share_popwindow, null);
		share_item_friends = (TextView) mMenuView
				.findViewById(R.id.share_item_friends);
		share_item_moments = (TextView) mMenuView
				.findViewById(R.id.share_item_moments);
		share_item_fav = (TextView) mMenuView.findViewById(R.id.share_item_fav);
		share_item_qq = (TextView) mMenuView.findViewById(R.id.share_item_qq);
		share_item_kfind_fav = (TextView) mMenuView
				.findViewById(R.id.share_item_kfind_fav);
		share_item_copy = (TextView) mMenuView
				.findViewById(R.id.share_item_copy);
		share_item_report = (TextView) mMenuView
				.findViewById(R.id.share_item_report);
		share_item_refresh = (TextView) mMenuView
				.findViewById(R.id.share_item_refresh);

		// 设置按钮监听
		share_item_friends.setOnClickListener(this);
		share_item_moments.setOnClickListener(this);
		share_item_fav.setOnClickListener(this);
		share_item_qq.setOnClickListener(this);
		share_item_kfind_fav.setOnClickListener(this);
		share_item_copy.setOnClickListener(this);
		share_item_report.setOnClickListener(this);
		share_item_refresh.setOnClickListener(this);
		// 设置微信和QQ相关的显示隐藏
		boolean instanllWeixin = ApplicationUtil.isInstanll(
				(Activity) mContext, "com.tencent.mm");
		// Both install checks cast mContext to Activity, so constructing the window with any other
		// Context type fails with ClassCastException.
		boolean instanllQQ = ApplicationUtil.isInstanll((Activity) mContext,
				"com.tencent.mobileqq");
		// With at least one app installed, only the missing app's items are hidden. For example,
		// QQ alone hides the three WeChat items and keeps QQ. With neither installed, the whole
		// share_top row is hidden instead.
		if (instanllWeixin || instanllQQ) {
			if (!instanllWeixin) {
				share_item_friends.setVisibility(View.GONE);
				share_item_moments.setVisibility(View.GONE);
				share_item_fav.setVisibility(View.GONE);
			}
			if (!instanllQQ) {
				share_item_qq.setVisibility(View.GONE);
			}
		} else {
			mMenuView.findViewById(R.id.share_top).setVisibility(View.GONE);
		}

		// 取消按钮
		Button btn_cancle = (Button) mMenuView
				.findViewById(R.id.btn_cancle_share);
		// 取消按钮监听
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			// The cancel button has its own listener, so it dismisses without passing through
			// onClick.
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);

		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.myShareStyle);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Shared handler for all eight item views. Whichever branch runs, including an unmatched id,
	 * the window is dismissed at the end.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_item_moments:
			// 微信朋友圈
			share2wechatMoment();
			break;
		case R.id.share_item_friends:
			// 微信好友
			share2wecha();
			break;
		case R.id.share_item_qq:
			// qq好友
			qqShare();
			break;
		case R.id.share_item_fav:
			// 微信收藏
			weixinFavorite();
			break;
		case R.id.share_item_copy:
			ClipboardManager clipboardManager = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the url last stored by initShaerParam through the legacy android.text
			// clipboard API, then confirms with a toast.
			clipboardManager.setText(url);
			ApplicationUtil.showMyToast(mContext, "复制成功");
			break;
		case R.id.share_item_kfind_fav:
			//新增到收藏
			KfindFavorite();
			break;
		case R.id.share_item_report:
			// 举报
			complaint();
			break;
		case R.id.share_item_refresh:
			// Refresh is forwarded only when a listener was registered through
			// setonRefreshListener.
			if (mRefreshlis != null) {
				mRefreshlis.onClickRefresh();
			}
			break;
		default:
			break;
		}
		// Dismissal happens right after a handler starts its asynchronous share or request, so the
		// callbacks arrive after the window is gone and toast through mContext.
		dismiss();
	}

	/**
	 * 初始化分享参数
	 */
	public void initShaerParam(String title, String summary, String pic,
			String url) {
		// A null title is replaced by 来自 followed by the app_name string, so shares always carry
		// some title.
		if (title == null) {
			this.title = "来自" + mContext.getResources()
					.getString(R.string.app_name);
		}else{
			this.title = title;
		}
		
		// A null summary falls back to the title parameter as passed in, not to the replaced
		// this.title, so when both are null the summary stays null.
		if (summary == null) {
            this.summary = title;
        }else{
            this.summary = summary;
        }
		// pic and url are stored unchanged. A null pic later makes each share handler send the
		// launcher icon bitmap instead of an image URL.
		this.pic = pic;
		this.url = url;
	}
	
	/**
	 * 分享到微信好友
	 */
	private void share2wecha() {
		// 微信分享
		Platform wechatPlatform = ShareSDK.getPlatform(mContext, Wechat.NAME);
		// Builds a SHARE_WEBPAGE card: the title and summary as its text, with url used both as
		// the title link and as the target link.
		Platform.ShareParams wechatsp = new Platform.ShareParams();
		wechatsp.setShareType(Platform.SHARE_WEBPAGE);
		wechatsp.setTitle(title);
		wechatsp.setTitleUrl(url); // 标题的超链接
		wechatsp.setText(summary);
		wechatsp.setUrl(url);
		// Without pic, the launcher icon is decoded and sent as raw image data; otherwise the
		// remote image URL is passed for ShareSDK to use.
		if (pic == null) {
			wechatsp.setImageData(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_launcher));
		} else {
			wechatsp.setImageUrl(pic);
		}

		// The listener is set before share() so that it is in place for the result. Errors toast
		// the throwable text through showToastInThead with the Activity, completion shows a plain
		// toast, and cancel only logs.
		wechatPlatform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ApplicationUtil.showToastInThead((Activity) mContext,
						"分享失败" + arg2.toString());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e("onCancel", "onCancel");
			}
		});
		// share() only dispatches the request; the outcome arrives solely through the listener
		// above.
		wechatPlatform.share(wechatsp);
	}

	/**
	 * 分享到qq
	 */
	private void qqShare() {
		Platform.ShareParams qqfssp = new Platform.ShareParams();
		// Same parameters and image fallback as the WeChat friend share. Here, though, the error
		// toast omits the throwable, which is only written to the log.
		Platform qqPlatform = ShareSDK.getPlatform(mContext, QQ.NAME);
		qqfssp.setShareType(Platform.SHARE_WEBPAGE);
		qqfssp.setTitle(title);
		qqfssp.setTitleUrl(url);
		qqfssp.setText(summary);
		qqfssp.setUrl(url);
		//如果pic为空小就设置为本地图片
		if (pic == null) {
			qqfssp.setImageData(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_launcher));
		}else{
			qqfssp.setImageUrl(pic);
		}
		qqPlatform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.e("RENRENerror", arg2.toString());
				ApplicationUtil.showToastInThead((Activity) mContext, "分享失败");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e("onCancel", "分享收藏");
			}
		});
		qqPlatform.share(qqfssp);
	}

	/**
	 * 分享到朋友圈
	 */
	private void share2wechatMoment() {
		// 微信朋友圈分享
		Platform.ShareParams wechatMomentssp = new Platform.ShareParams();
		// Identical to share2wecha except that the target platform is WechatMoments.
		Platform wechatMoments = ShareSDK.getPlatform(mContext,
				WechatMoments.NAME);
		wechatMomentssp.setShareType(Platform.SHARE_WEBPAGE);
		wechatMomentssp.setTitle(title);
		wechatMomentssp.setTitleUrl(url); // 标题的超链接
		wechatMomentssp.setText(summary);
		wechatMomentssp.setUrl(url);
		//如果pic为空小就设置为本地图片
		if (pic == null) {
			wechatMomentssp.setImageData(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_launcher));
		}else{
			wechatMomentssp.setImageUrl(pic);
		}

		wechatMoments.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ApplicationUtil.showToastInThead((Activity) mContext, "分享失败"
						+ arg2.toString());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e("onCancel", "onCancel");
			}
		});
		wechatMoments.share(wechatMomentssp);
	}

	/**
	 * 微信收藏
	 */
	private void weixinFavorite() {
		// 微信收藏的分享代码
		Platform.ShareParams wechatfssp = new Platform.ShareParams();
		// Same web-page parameters, sent to WechatFavorite; the toasts report save (收藏) results
		// rather than share results.
		Platform wechatFavorite = ShareSDK.getPlatform(mContext,
				WechatFavorite.NAME);
		wechatfssp.setShareType(Platform.SHARE_WEBPAGE);
		wechatfssp.setTitle(title);
		wechatfssp.setTitleUrl(url);
		wechatfssp.setText(summary);
		wechatfssp.setUrl(url);
		//如果pic为空小就设置为本地图片
		if (pic == null) {
			wechatfssp.setImageData(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.ic_launcher));
		}else{
			wechatfssp.setImageUrl(pic);
		}

		wechatFavorite.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.e("RENRENerror", arg2.toString());
				ApplicationUtil.showToastInThead((Activity) mContext,
						"收藏失败" + arg2.toString());
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "收藏成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.e("onCancel", "取消收藏");
			}
		});
		wechatFavorite.share(wechatfssp);
	}

	/**
	 * 举报
	 */
	private void complaint() {
		// Posts url to complaintUrl. A success toast appears only when JsonUtil judges the
		// response successful, and a reply judged unsuccessful shows nothing. A request failure
		// shows a generic 失败 toast.
		HttpControlUtil
				.getInstance()
				.complaintUrl(
						url,
						new AsynHttpHandler<Object>(){
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								if (JsonUtil.getInstace().isSuccess(content)) {
									ApplicationUtil.showMyToast(mContext,"举报成功");
								}
							}
							@Override
							public void onFailure(int failureCode,
									String failureMsg) {
								super.onFailure(failureCode, failureMsg);
								ApplicationUtil.showToast(mContext,"失败");
							}	
						}	
				);
	}

	/**
	 * 刷新监听
	 * 
	 * @param lis
	 */
	public void setonRefreshListener(ShareRefreshInterface lis) {
		// Replaces any previously set listener; passing null turns the refresh item back into a
		// plain dismiss.
		mRefreshlis = lis;
	}
	
	/**
	 * 添加到用户收藏,未登录时跳转到登录页
	 */
	private void KfindFavorite() {
		// A logged-in user gets url, title and pic posted through addFavorite. The toast appears
		// only on a reply JsonUtil judges successful, and failures stay silent.
		if (ApplicationUtil.isLogin(mContext)) {
			HttpControlUtil.getInstance().addFavorite(mContext,url,title,pic,new AsynHttpHandler<String>() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (JsonUtil.getInstace().isSuccess(content)) {
							ApplicationUtil.showMyToast(mContext,mContext.getResources().getString(R.string.favorites_success));
						}
					}
					@Override
					public void onFailure(int failureCode, String failureMsg) {
						super.onFailure(failureCode, failureMsg);
					}
				});
		} else {
			// When not logged in, a toast explains why, and LoginActivity is started from
			// mContext, which the constructor already requires to be an Activity.
			ApplicationUtil.showToast(mContext, R.string.un_login);
			Intent intent = new Intent();
			intent.setClass(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
}
