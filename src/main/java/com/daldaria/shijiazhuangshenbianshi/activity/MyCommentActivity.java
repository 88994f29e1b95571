/*
 * Shows the comments for the content id passed in the "content_id" extra, in pages of ten, with
 * pull-to-refresh, load-more and a button that opens `SendCommentUtil` to post a comment. `since`
 * is the paging cursor shared by every request. It is empty for the first page and becomes the id
 * of the tenth comment whenever a full page arrives. Refresh and a successful send both reset it
 * and reload from the start.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.adapter.MyCommentAdapter;
import com.daldaria.shijiazhuangshenbianshi.bean.CommentItem;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.util.JsonUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.SendCommentUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.TitleBarView;
import com.daldaria.shijiazhuangshenbianshi.widget.XListView;
import com.lanbemex.http.handler.AsynHttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyCommentActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener{

    private XListView mXListView;
    private MyCommentAdapter myCommentAdapter;
    /**
     * Paging cursor sent with each request. The empty string means fetch from the beginning.
     */
    private String since = "";
    private String content_id;
    private SendCommentUtil mSendComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        content_id = getIntent().getStringExtra("content_id");
        initvView();
    }

    private void initvView(){
        TitleBarView titleBarView = new TitleBarView(this);
        titleBarView.setTitleName("评论");
        titleBarView.title_leftSetOnClicklistenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mXListView = (XListView) findViewById(R.id.mXListView);
        // This activity makes the option bar and its comment button visible. `MyFavoritesActivity`
        // uses the same layout without them.
        findViewById(R.id.option_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.option_comment).setOnClickListener(this);
        // Load-more stays off until a first page proves to be full.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        myCommentAdapter = new MyCommentAdapter(this);
        mXListView.setAdapter(myCommentAdapter);
        getData(true);
    }

    private void getData(final boolean isRefresh){
        HttpControlUtil.getInstance().getComments(content_id, since, new AsynHttpHandler<String>(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Both indicators are stopped because this one callback serves refresh and
                // load-more alike.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mXListView.setRefreshTime("刚刚");
                ArrayList<CommentItem> more = JsonUtil.getInstace().parseCommentList(content);
                // Exactly ten items is taken as "more may exist". For ten comments, `since`
                // becomes the id at index 9 and load-more turns on. For seven comments or a null
                // list, load-more turns off.
                if (more!=null&&more.size()==10){
                    since = more.get(9).getId();
                    mXListView.setPullLoadEnable(true);
                }else{
                    mXListView.setPullLoadEnable(false);
                }
                // A refresh hands the page to `addData`. A load-more appends it through `addMore`.
                if ( isRefresh){
                    myCommentAdapter.addData(more);
                }else {
                    myCommentAdapter.addMore(more);
                }
            }
            @Override
            public void onFailure(int failureCode, String failureMsg) {
                super.onFailure(failureCode, failureMsg);
                // On failure the cursor and list are left unchanged, so the next pull repeats the
                // same request.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The cursor must be reset first. Otherwise a refresh would fetch the page after the last
        // one loaded.
        since = "";
        getData(true);
    }

    @Override
    public void onLoadMore() {
        getData(false);
    }

    @Override
    public void onClick(View v) {
        // The comment popup is built once, anchored to the first clicked view. Its listener and
        // content id are set again on every click.
        if(mSendComment ==null){
            mSendComment =new SendCommentUtil(this, v);
        }
        mSendComment.setOnSuccessListener(new SendCommentUtil.onSuccessListener() {
            @Override
            public void doInSuccess() {
                // After a successful send, the list reloads from the first page so the new comment
                // shows.
                since = "";
                getData(true);
            }
            @Override
            public void doInDefeat() {}
        });
        mSendComment.setContent_id(content_id);
        mSendComment.show(v);
    }

    @Override
    protected void onDestroy() {
        // An open comment popup is dismissed before the activity is destroyed.
        if (mSendComment!=null&&mSendComment.isShowing()){
            mSendComment.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent so it can track time on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
