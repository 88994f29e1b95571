/*
 * Shows the logged-in user's favourites in pages of ten, using the same cursor scheme as the
 * comment list. Here, though, the cursor is derived from each item's URL rather than an id. A tap
 * parses the item's URL and lets `OpenActionUtil` open it. A long press asks for confirmation,
 * sends a delete request and removes the item from the adapter only after the server reports
 * success. `getHttpUrl` and the delete path both extract the decoded "url" parameter from an
 * item's URL in the same way.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.adapter.FavoritesAdapter;
import com.daldaria.shijiazhuangshenbianshi.bean.FavoritesItem;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.util.JsonUtil;
import com.daldaria.shijiazhuangshenbianshi.util.OpenActionUtil;
import com.daldaria.shijiazhuangshenbianshi.util.StringUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.TitleBarView;
import com.daldaria.shijiazhuangshenbianshi.widget.XListView;
import com.lanbemex.http.handler.AsynHttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavoritesActivity extends Activity implements XListView.IXListViewListener{

    private XListView mXListView;
    private FavoritesAdapter mAdapter;
    /**
     * Paging cursor: the decoded "url" parameter of the tenth item of the last full page, or empty
     * for the first page.
     */
    private String since ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initvView();
    }

    private void initvView(){
        TitleBarView titleBarView =new TitleBarView(this);
        titleBarView.setTitleName("我的收藏");
        titleBarView.title_leftSetOnClicklistenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mXListView = (XListView) findViewById(R.id.mXListView);
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mAdapter = new FavoritesAdapter(this);
        mXListView.setAdapter(mAdapter);
        mXListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing the adapter, so
                // position 1 reads item 0.
                final FavoritesItem item = mAdapter.getItem(position-1);
                deleteFavorites(item);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoritesItem item = mAdapter.getItem(position-1);
                // The item URL's query parameters are parsed into a map. `OpenActionUtil` receives
                // that map and a null third argument and handles the opening.
                HashMap<String, String> map = StringUtil.parseUrl(item.getUrl());
                new OpenActionUtil(MyFavoritesActivity.this, map,null);
            }
        });
        getData(true);
    }
    private void deleteFavorites(final FavoritesItem item) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否要删除收藏“" + item.getTitle() + "”");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request is identified by the decoded "url" parameter, the same value
                // `getHttpUrl` yields.
                HashMap<String, String> map = StringUtil.parseUrl(item.getUrl());
                OpenActionUtil openActionUtil = new OpenActionUtil(MyFavoritesActivity.this, map);
                String decodeRUl = openActionUtil.getDecodeRUl(openActionUtil.getValue("url"));
                // When decoding yields null, no request is sent and the dialog simply closes.
                if(decodeRUl!=null){
                    HttpControlUtil.getInstance().deleteFavorite(MyFavoritesActivity.this, decodeRUl, new AsynHttpHandler<String>(){
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // The row is removed locally only when the response JSON reports
                            // success. A failed delete leaves it listed.
                            if (JsonUtil.getInstace().isSuccess(content)) {
                                mAdapter.deleItme(item);
                            }
                        }
                        @Override
                        public void onFailure(int failureCode, String failureMsg) {
                            super.onFailure(failureCode, failureMsg);
                        }
                    });
                }
                // The dialog closes at once, and the delete finishes in the background.
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.create();
        dialog.show();

    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the refresh start again from the first page.
        since = "";
        getData(true);
    }

    @Override
    public void onLoadMore() {
        getData(false);
    }

    private void getData(final boolean isRefresh) {
        HttpControlUtil.getInstance().getFavorites(this, since, new AsynHttpHandler<String>(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
                mXListView.setRefreshTime("刚刚");
                ArrayList<FavoritesItem> more = JsonUtil.getInstace().parseFavorites(content);
                // A full page of ten sets the cursor to `getHttpUrl` of the item at index 9 and
                // enables load-more. Any other size, or null, disables it.
                if (more!=null&&more.size()==10){
                    since = getHttpUrl(more.get(9));
                    mXListView.setPullLoadEnable(true);
                }else{
                    mXListView.setPullLoadEnable(false);
                }
                // Refresh results go to `addData`, and load-more results are appended with
                // `addMore`.
                if ( isRefresh){
                    mAdapter.addData(more);
                }else {
                    mAdapter.addMore(more);
                }
            }
            @Override
            public void onFailure(int failureCode, String failureMsg) {
                super.onFailure(failureCode, failureMsg);
                // Failure only stops the indicators. The cursor and list stay as they were.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
            }
        });
    }
    /**
     * Parses the item URL, reads its "url" parameter and decodes it. A null result becomes the
     * next `since`.
     */
    private String getHttpUrl(FavoritesItem item){
        HashMap<String, String> map = StringUtil.parseUrl(item.getUrl());
        OpenActionUtil openActionUtil = new OpenActionUtil(this, map);
        return openActionUtil.getDecodeRUl(openActionUtil.getValue("url"));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with `onPause` to report this screen's visible time to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
