/*
 * Builds a bottom share menu as a PopupWindow: it inflates the layout, hides the rows for share
 * clients that are not installed, and routes each row tap through onClick to one action. Callers
 * construct it with an Activity context, pass content through initShaerParam, may register a
 * refresh callback, and then show it. The title, summary, image, url and content_id stored by
 * initShaerParam are what every share, copy, report and favorite action reads. Share actions hand
 * a ShareParams to a ShareSDK Platform and get results in asynchronous listener callbacks, while
 * report, favorite and share counting go through HttpControlUtil with AsynHttpHandler callbacks.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
 * 继承PopupWindow封装一个分享窗口
 * */
@SuppressLint("InflateParams")
public class SharePopWindows extends PopupWindow implements
        OnClickListener {

    private TextView share_item_moments;
    private TextView share_item_friends;
    private TextView share_item_fav;
    private TextView share_item_qq;
    private TextView share_item_kfind_fav;
    private TextView share_item_copy;
    private TextView share_item_report;
    private TextView share_item_refresh;
    /**
     * Root of the inflated layout; every menu view is looked up from it, and it becomes the
     * window's content view.
     */
    private View mMenuView;
    /**
     * Used for resources, system services, toasts and starting activities; it is cast to Activity
     * in several places, so it must be an Activity.
     */
    private Context mContext;
    /**
     * Share content, set only by initShaerParam and read by every action; these fields stay null
     * until that method runs. content_id builds the fallback share link as well as the report and
     * favorite endpoints.
     */
    private String title, summary, pic, url, content_id;
    /**
     * Optional callback for the refresh row; while it is null, tapping refresh only closes the
     * window.
     */
    private ShareRefreshInterface mRefreshlis;

    public SharePopWindows(Context context) {
        super(context);
        this.mContext = context;
        // The SDK is initialised here, before the share methods request any Platform from it.
        ShareSDK.initSDK(mContext);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the popup has no parent view yet; the size comes
        // from setWidth and setHeight below.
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
        /**
         * 根据是否安装了客户端，来决定关闭哪一行
         */
        boolean instanllWeixin = ApplicationUtil.isInstanll(
                (Activity) mContext, "com.tencent.mm");
        boolean instanllQQ = ApplicationUtil.isInstanll((Activity) mContext,
                "com.tencent.mobileqq");
        // When neither client is present, the whole share_top row is removed; otherwise only the
        // items for the missing client are hidden. For example, with only the QQ client installed,
        // the three Wechat items go and the QQ item stays.
        if (!instanllWeixin && !instanllQQ) {
            mMenuView.findViewById(R.id.share_top).setVisibility(View.GONE);
        } else {
            if (!instanllWeixin) {
                share_item_friends.setVisibility(View.GONE);
                share_item_moments.setVisibility(View.GONE);
                share_item_fav.setVisibility(View.GONE);
            }
            if (!instanllQQ) {
                share_item_qq.setVisibility(View.GONE);
            }
        }
        // The cancel button has its own listener, so its taps do not pass through onClick and only
        // dismiss the window.
        Button btn_cancle = (Button) mMenuView.findViewById(R.id.btn_cancle_share);
        // 取消按钮
        btn_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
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
     * Dispatches a tap on any menu row by view id. Share, report and favorite actions only start
     * asynchronous work, so their results arrive after the window has already been dismissed.
     */
    @Override
    public void onClick(View v) {
    	
        switch (v.getId()) {
            // 朋友圈
            case R.id.share_item_moments:
                share2wechatMoment();
                break;
            // 微信好友
            case R.id.share_item_friends:
                share2wecha();
                break;
            // 微信收藏
            case R.id.share_item_fav:
                weixinFavorite();
                break;
            // qq好友
            case R.id.share_item_qq:
                qqShare();
                break;
            // 快发现收藏
            case R.id.share_item_kfind_fav:
                KfindFavorite();
                break;
            // 复制到剪贴板
            case R.id.share_item_copy:
                // Copies the content_id share page link, the same link the share methods fall back
                // to, even when an explicit url was given.
                ClipboardManager clipboardManager = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText("http://share.example/" + content_id + ".html");
                ApplicationUtil.showMyToast(mContext, "复制成功");
                break;
            // 举报
            case R.id.share_item_report:
                complaint();
                break;
            // 刷新
            case R.id.share_item_refresh:
                if (mRefreshlis != null) {
                    mRefreshlis.onClickRefresh();
                }
                break;
            default:
                break;
        }

        // Runs for every id, including unknown ones, so any row tap closes the menu.
        dismiss();
    }

    /**
     * 用来加载用来分享的参数
     */
    public void initShaerParam(String title, String summary, String pic,
                               String url, String content_id) {
        // A null title is replaced with a fixed prefix plus the app_name string; a null summary
        // takes the title argument as passed in.
        if (title == null) {
            this.title = "来自"+mContext.getResources().getString(R.string.app_name);
        } else {
            this.title = title;
        }
        if (summary == null) {
            this.summary = title;
        } else {
            this.summary = summary;
        }

        // pic, url and content_id are stored as given, nulls included; the share methods treat a
        // null pic or url as a request for their defaults.
        this.pic = pic;
        this.url = url;
        this.content_id = content_id;

    }
    
    
    /*
     * 分享到微信好友
     * */
    private void share2wecha() {
    	
    	// 微信好友
        final Platform.ShareParams wechatsp = new Platform.ShareParams();
        wechatsp.setShareType(Platform.SHARE_WEBPAGE);
        wechatsp.setTitle(title);
        wechatsp.setText(summary);
        // Without an explicit url, both the title link and the page link point at the share page
        // built from content_id. For example, content_id 42 gives a page ending in 42.html.
        if(url == null){
        	wechatsp.setTitleUrl("http://share.example/" + content_id + ".html");
        	wechatsp.setUrl("http://share.example/" + content_id + ".html");
        }else{
        	wechatsp.setTitleUrl(url);
        	wechatsp.setUrl(url);
        }
        // Without a pic URL, the launcher icon is decoded and sent as image data instead of an
        // image URL.
        if(pic == null){
        	wechatsp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }else{
        	wechatsp.setImageUrl(pic);
        }
        Platform wechatPlatform = ShareSDK.getPlatform(mContext, Wechat.NAME);
        // The listener is attached before share is called, so the callbacks are in place when the
        // asynchronous share finishes.
        wechatPlatform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Log.e("onCancel", "onCancel");
			}
			
			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				// Only successful shares are counted; the cancel and error paths just log or
				// toast.
				shareStatistics();
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "分享成功");
			}
			
			@Override
			public void onError(Platform platform, int arg1, Throwable throwable) {
				ApplicationUtil.showToastInThead((Activity)mContext, "分享失败");
			}
		});
        wechatPlatform.share(wechatsp);
        
	}
    
    
    /*
     * 分享到微信朋友圈
     * */
    private void share2wechatMoment() {
    	
    	// 微信朋友圈
    	final Platform.ShareParams wechatMomentssp = new Platform.ShareParams(); 
    	// Follows the same parameter rules as share2wecha: url falls back to the content_id share
    	// page and pic falls back to the launcher icon. Only the target platform differs.
    	Platform wechatMoments = ShareSDK.getPlatform (mContext, WechatMoments.NAME ); 
    	wechatMomentssp.setShareType(Platform.SHARE_WEBPAGE);
    	wechatMomentssp.setTitle(title);  
    	wechatMomentssp.setText(summary);
    	if(url == null){
    		wechatMomentssp.setTitleUrl("http://share.example/" + content_id + ".html"); 
    		wechatMomentssp.setUrl("http://share.example/" + content_id + ".html");   
    	}else{
    		wechatMomentssp.setTitleUrl(url); 
    		wechatMomentssp.setUrl(url);   
    	}
    	 if(pic == null){
         	wechatMomentssp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
         }else{
        	 wechatMomentssp.setImageUrl(pic);
         }
    	 wechatMoments.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onCancel(Platform platform, int arg1) {
					Log.e("onCancel", "onCancel");
				}
				
				@Override
				public void onComplete(Platform platform, int arg1,
						HashMap<String, Object> arg2) {
					Log.e("onComplete", "onComplete");
					// Successful moments shares are counted the same way as friend shares.
					shareStatistics();
					ApplicationUtil.showMyToast(mContext, "分享成功");
				}
				
				@Override
				public void onError(Platform platform, int arg1, Throwable throwable) {
					// Unlike the friend share, this error toast appends the throwable text.
					ApplicationUtil.showToastInThead((Activity)mContext,"分享失败"+throwable.toString());
				}
			});
    	wechatMoments.share(wechatMomentssp);
    }
    
    /*
     * 分享到微信收藏
     * */
    private void weixinFavorite() {
    	// 微信收藏
        final Platform.ShareParams wechatfssp = new Platform.ShareParams();
        // Favorites use the same link and image fallbacks, but a success is not passed to
        // shareStatistics and shows a favorite toast instead.
        Platform wechatFavorite = ShareSDK.getPlatform (mContext, WechatFavorite.NAME );
        wechatfssp.setShareType(Platform.SHARE_WEBPAGE);
        wechatfssp.setTitle(title);
        wechatfssp.setText(summary);
        if(url == null){
        	wechatfssp.setUrl("http://share.example/" + content_id + ".html"); 
        	wechatfssp.setTitleUrl("http://share.example/" + content_id + ".html");
        }else{
        	wechatfssp.setUrl(url); 
        	wechatfssp.setTitleUrl(url);
        }
        if(pic == null){
         	wechatfssp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }else{
        	wechatfssp.setImageUrl(pic);
        }
        wechatFavorite.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Log.e("onCancel", "取消收藏");
			}
			
			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "收藏成功");
			}
			
			@Override
			public void onError(Platform platform, int arg1, Throwable throwable) {
				Log.e("RENRENerror", throwable.toString());
				ApplicationUtil.showToastInThead((Activity)mContext,"收藏失败"+throwable.toString());
			}
		});
      	 wechatFavorite.share(wechatfssp); 
	}
    
    /*
     * 分享到QQ
     * */
    private void qqShare() {
    	final Platform.ShareParams qqfssp = new Platform.ShareParams(); 
    	// The QQ share builds the same webpage parameters; its success path also skips
    	// shareStatistics.
    	Platform qqPlatform = ShareSDK.getPlatform (mContext, QQ.NAME ); 
    	qqfssp.setShareType(Platform.SHARE_WEBPAGE);
    	qqfssp.setTitle(title);  
    	qqfssp.setText(summary);
    	if(url == null){
    		qqfssp.setTitleUrl("http://share.example/" + content_id + ".html");
        	qqfssp.setUrl("http://share.example/" + content_id + ".html"); 
    	}else{
    		qqfssp.setTitleUrl(url); 
    		qqfssp.setUrl(url); 
    	}
        if(pic == null){
        	qqfssp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }else{
        	qqfssp.setImageUrl(pic); 
        }
    	qqPlatform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onCancel(Platform platform, int arg1) {
				Log.e("onCancel", "分享收藏");
			}
			
			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				Log.e("onComplete", "onComplete");
				ApplicationUtil.showMyToast(mContext, "分享成功");
			}
			
			@Override
			public void onError(Platform platform, int arg1, Throwable throwable) {
				Log.e("RENRENerror", throwable.toString());
				ApplicationUtil.showToastInThead((Activity)mContext,"分享失败");
			}
		});
    	qqPlatform.share(qqfssp); 
	}
    
    /*
     * 举报
     * */
    private void complaint(){
    	// Reports the content by appending content_id to the report endpoint. The success toast
    	// appears only when JsonUtil accepts the response body, so a rejected body shows nothing.
    	HttpControlUtil.getInstance().complaint("http://api.example/report/content/"+content_id, new AsynHttpHandler<Object>(){
    		@Override
    		public void onSuccess(String content) {
    			super.onSuccess(content);
    			if(JsonUtil.getInstace().isSuccess(content)){
    				ApplicationUtil.showMyToast(mContext, "举报成功");
    			}
    		}
    		@Override
    		public void onFailure(int failureCode, String failureMsg) {
    			super.onFailure(failureCode, failureMsg);
    			// Request failures show a generic failure toast through showToast rather than
    			// showMyToast.
    			ApplicationUtil.showToast(mContext, "失败");
    		}
    	});
    }
    
    /*
     * 收藏
     * */
    private void KfindFavorite() {
    	// For example, content_id a123 becomes article/123 inside the format, and wx456 becomes
    	// weixin/456. content_id must be non-null, and in the second case at least two characters
    	// long.
    	String format = null;
    	// 以"a"开头的是文章，否则去掉前两位作为微信内容的id
    	if(content_id.startsWith("a")){
    		format = String.format("http://api.example/a412/YOUR_API_KEY/%s.txt", "article/"+content_id.substring(1,content_id.length()));
    	}else{
    		format = String.format("http://api.example/a412/YOUR_API_KEY/%s.txt", "weixin/"+content_id.substring(2,content_id.length()));
    	}
		// Favorites need a logged-in user. Otherwise a not-logged-in toast is shown and
		// LoginActivity is started, and the favorite is not retried after login.
		if (ApplicationUtil.isLogin(mContext)) {
			HttpControlUtil.getInstance().addFavorite(mContext, format, title, pic, new AsynHttpHandler<String>() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// The success toast appears only when the body passes JsonUtil's
							// success check; failures just go to the base handler.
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
			ApplicationUtil.showToast(mContext, R.string.un_login);
			// The intent has no flags; starting LoginActivity this way relies on mContext being an
			// Activity.
			Intent in = new Intent();
			in.setClass(mContext, LoginActivity.class);
			mContext.startActivity(in);
		}
	}
    
    /**
     * 统计分享次数
     * */
    private void shareStatistics(){
    	// Reports one completed share for content_id through a handler that overrides no
    	// callbacks, so no result reaches the UI.
    	HttpControlUtil.getInstance().shareStatistics(this.content_id, new AsynHttpHandler<Object>());
    }
    
    /*
     * 设置点击刷新的接口
     * */
    public void setonRefreshListener(ShareRefreshInterface r){
    	// Replaces any earlier listener; passing null makes the refresh row just close the menu.
    	mRefreshlis = r;
    }

}
