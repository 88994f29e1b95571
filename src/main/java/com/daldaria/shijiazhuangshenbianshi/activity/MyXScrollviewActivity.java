/*
 * Shows the comments for the "content_id" extra in the `activity_xscrollview` layout, as one
 * unpaged fetch. Every request passes a null cursor, so refresh and load-more both ask for the
 * same first page. Each result is handed to `addData`.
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
import com.daldaria.shijiazhuangshenbianshi.widget.TitleBarView;
import com.daldaria.shijiazhuangshenbianshi.widget.XListView;
import com.lanbemex.http.handler.AsynHttpHandler;

import java.util.ArrayList;

public class MyXScrollviewActivity extends Activity {

    private XListView myListView;
    private MyCommentAdapter myCommentAdapter;
    private String content_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xscrollview);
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
        myListView = (XListView) findViewById(R.id.mXListView);
        // Load-more is turned off here, and no code in this class turns it back on.
        myListView.setPullLoadEnable(false);
        // Both list callbacks run the same unpaged fetch.
        myListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
        myCommentAdapter = new MyCommentAdapter(this);
        myListView.setAdapter(myCommentAdapter);
        getData();
    }

    private void getData(){
        // A null cursor is passed instead of an id, so the first page is requested every time.
        HttpControlUtil.getInstance().getComments(content_id, null, new AsynHttpHandler<String>(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Both indicators are stopped, whichever gesture started the fetch.
                myListView.stopRefresh();
                myListView.stopLoadMore();
                myListView.setRefreshTime("刚刚");
                ArrayList<CommentItem> more = JsonUtil.getInstace().parseCommentList(content);
                // Results always go to `addData`, never to `addMore`.
                myCommentAdapter.addData(more);
            }
            @Override
            public void onFailure(int failureCode, String failureMsg) {
                super.onFailure(failureCode, failureMsg);
                // Failure only ends the refresh and load-more animations. The shown comments stay
                // as they were.
                myListView.stopRefresh();
                myListView.stopLoadMore();
            }
        });
    }
}
