/*
 * Builds the user's "my" page: a header showing login state and a menu of rows that `onClick`
 * routes to login, favourites, web pages, sharing, cache clearing, version info, rating or logout.
 * `isLogin` caches `ApplicationUtil.isLogin`, and `onResume` compares it with the live value to
 * redraw the header after a login or logout made in another screen. The stored login type names
 * the ShareSDK `Platform`. `initLogInfo` reads the name and icon from that platform's local
 * account. `logOut` clears the stored user id and login type and removes the platform account.
 * While logged in, the head and name lose their click listeners, and `logOut` attaches them again.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.SharePopWindows2;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;
import com.daldaria.shijiazhuangshenbianshi.util.SystemApiUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.RoundImageView;
import com.daldaria.shijiazhuangshenbianshi.widget.TitleBarView;

public class MyActivity extends Activity implements View.OnClickListener{

    private RoundImageView mheadImage;
    private TextView mNameText;
    private TextView mCollectionText;
    private TextView mSubmissionText;
    private TextView mRecommendText;
    private TextView mCacheText;
    private TextView mProblemText;
    private TextView mEditionText;
    private TextView mScoreText;
    private TextView mOutText;
    private ImageView rl_bg;
    /**
     * Last login state this screen has drawn. It is compared in `onResume` so the header is
     * redrawn only when the state has changed.
     */
    private boolean isLogin;
    /**
     * Share popup, created lazily in `shareToFriend` and reused on later taps. `onDestroy`
     * dismisses it if it is still showing.
     */
    private SharePopWindows2 mshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        initView();
    }
    private void initView(){
        TitleBarView titleBarView =new TitleBarView(this);
        titleBarView.setTitleName(getResources().getString(R.string.title_text4));
        isLogin = ApplicationUtil.isLogin(this);
        rl_bg = (ImageView)findViewById(R.id.rl_bg);
        mheadImage=(RoundImageView)findViewById(R.id.iv_my_head);
        mheadImage.setOnClickListener(this);
        mNameText=(TextView)findViewById(R.id.tv_my_name);
        mNameText.setOnClickListener(this);
        mCollectionText=(TextView)findViewById(R.id.tv_my_collection);
        mCollectionText.setOnClickListener(this);
        mSubmissionText=(TextView)findViewById(R.id.tv_my_submission);
        mSubmissionText.setOnClickListener(this);
        mRecommendText=(TextView)findViewById(R.id.tv_my_recommend);
        mRecommendText.setOnClickListener(this);
        mCacheText=(TextView)findViewById(R.id.tv_my_cache);
        mCacheText.setOnClickListener(this);
        mProblemText=(TextView)findViewById(R.id.tv_my_problem);
        mProblemText.setOnClickListener(this);
        mEditionText=(TextView)findViewById(R.id.tv_my_edition);
        mEditionText.setOnClickListener(this);
        mScoreText=(TextView)findViewById(R.id.tv_my_score);
        mScoreText.setOnClickListener(this);
        mOutText = (TextView)findViewById(R.id.tv_my_out);
        mOutText.setOnClickListener(this);
        // When logged out at creation, the layout's default name and head stay as they are.
        if (isLogin){
            initLogInfo();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Login can change while `LoginActivity` (started from `onClick`) is in front. Only a real
        // change triggers a redraw, so plain returns don't reload the avatar.
        if (isLogin != ApplicationUtil.isLogin(this)){
            isLogin = ApplicationUtil.isLogin(this);
            if (isLogin){
                initLogInfo();
            }else{
                mNameText.setText("点击登录");
                mheadImage.setImageResource(R.drawable.my_head_def);
            }
        }
    }
    private void initLogInfo(){
        // The stored login type string is used directly as the platform name given to
        // `ShareSDK.getPlatform`.
        String loginType = SharedPMananger.getLoginType(this);
        Platform loginPlatform = ShareSDK.getPlatform(loginType);
        // An invalid platform authorisation blanks the stored user id and login type, shows a
        // re-login toast and hides the logout row.
        if(!loginPlatform.isValid()){
            SharedPMananger.setUserId(this, "");
            SharedPMananger.setLoginType(this, "");
            ApplicationUtil.showToast(this, "第三方授权过期，请重新登录");
            mOutText.setVisibility(View.GONE);
        }else{
            // Name and icon come from the platform's local account database. `setInternetImage`
            // also receives `rl_bg`, the header background image.
            mNameText.setText(loginPlatform.getDb().getUserName());
            mheadImage.setInternetImage(loginPlatform.getDb().getUserIcon(),rl_bg);
            // Removing these listeners stops taps on the head or name from reopening login while
            // logged in.
            mNameText.setOnClickListener(null);
            mheadImage.setOnClickListener(null);
            mOutText.setVisibility(View.VISIBLE);
        }
    }
    private void logOut(){
        // The login type must be read before it is blanked two lines below. Otherwise
        // `getPlatform` would receive an empty name and the wrong account would be removed.
        String loginType = SharedPMananger.getLoginType(this);
        SharedPMananger.setUserId(this, "");
        SharedPMananger.setLoginType(this, "");
        // The cached state is updated here so the logout branch of `onClick` and the comparison in
        // `onResume` both see the logout.
        isLogin = false;
        Platform loginPlatform = ShareSDK.getPlatform(loginType);
        loginPlatform.removeAccount();
        mNameText.setText("点击登录");
        mheadImage.setImageResource(R.drawable.my_head_def);
        // Restores the default background that `setInternetImage` may have replaced.
        rl_bg.setImageResource(R.drawable.my_head_bg);
        // Reattaches the listeners removed in `initLogInfo`, so the head and name open login
        // again.
        mNameText.setOnClickListener(this);
        mheadImage.setOnClickListener(this);
        mOutText.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        // Each row id maps to one action. The head and name share the login case.
        switch (v.getId()) {
            case R.id.iv_my_head:
            case R.id.tv_my_name:
                //登录
                startActivity(new Intent(this,LoginActivity.class));
                break;

            case R.id.tv_my_collection:
                //收藏,判断是否登录
                if (ApplicationUtil.isLogin(this)){
                    startActivity(new Intent(MyActivity.this, MyFavoritesActivity.class));
                }else{
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.tv_my_submission:
                //投稿
                startOtherActivity("投稿", "contribute");
                break;
            case R.id.tv_my_recommend:
                //推荐
                shareToFriend();
                break;
            case R.id.tv_my_cache:
                //清除缓存
                opencleanCachDialog();
                break;
            case R.id.tv_my_problem:
                //意见反馈
                startOtherActivity("意见反馈", "feedback");
                break;
            case R.id.tv_my_edition:
                //版本信息
                curVersionName();
                break;
            case R.id.tv_my_score:
                //评分
               addScore();
               break;
            case R.id.tv_my_out:{
                //退出登录
                if(isLogin){
                    logoutDialog();
                } else {
                    ApplicationUtil.showToast(this, "请先登录");
                }
            }
               break;
            default:
                break;
        }
    }
    /**
     * Only the positive button runs `logOut`. The negative button has no listener, so it just
     * closes the dialog.
     */
    private void logoutDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage("确定要退出吗？");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logOut();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消",null);
        // The dialog from `create()` is discarded. `show()` builds and shows its own dialog.
        dialog.create();
        dialog.show();
    }
    /**
     * 清除缓存
     */
    private void opencleanCachDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setIcon(R.drawable.ic_launcher);
        dialog.setMessage("是否清除本地缓存,确认后清除缓存");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The actual clearing is delegated to `ApplicationUtil.clearWebViewCache`.
                ApplicationUtil.clearWebViewCache(MyActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消",null);
        dialog.create();
        dialog.show();
    }
    /**
     * 获取版本号
     */
    private void curVersionName(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setIcon(R.drawable.ic_launcher);
        // The version name is looked up for this app's own package through the package manager.
        dialog.setMessage("当前版本是"+SystemApiUtil.queryVersionName(getPackageManager(), getPackageName()));
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消",null);
        dialog.create();
        dialog.show();
    }
    /**
     * 评分
     */
    public void addScore(){
        Intent encourageIntent = new Intent(Intent.ACTION_VIEW);
        encourageIntent.setData(Uri.parse("market://details?id="+getPackageName()));
        try {
            startActivity(encourageIntent);
        } catch (Exception e) {
            ApplicationUtil.showToast(this, "对不起，你的手机上未安装电子市场");
        }
    }
    private void startOtherActivity(String title,String action){
        // The title travels under "content_title" and the page address under "web_laod_url". The
        // action fills the `%s`, so "feedback" ends the path in "feedback.txt".
        Intent intent = new Intent(this,SecondkActivity.class);
        intent.putExtra("content_title",title);
        intent.putExtra("web_laod_url", String.format("http://api.app.example/a412/1a9b11670af2e4e6e3a100e31d3bc321/%s.txt",action));
        startActivity(intent);
    }
    private void shareToFriend() {
        if(mshare==null){
            mshare=new SharePopWindows2(this);
        }
        // Share text and link are set again on every tap. The first and third parameters are
        // passed as null.
        mshare.initShaerParam( null, getResources().getString(R.string.share_content), null, getResources().getString(R.string.share_link));
        // The popup is anchored to `rl_bg` and placed at the bottom centre of the window.
        mshare.showAtLocation(rl_bg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    @Override
    protected void onDestroy() {
        // The popup is dismissed before teardown so its window does not outlive the activity.
        if (mshare!=null&&mshare.isShowing()){
            mshare.dismiss();
        }
        super.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved. After recreation, `initView` reads the login state again.
        super.onSaveInstanceState(outState);
    }
}
