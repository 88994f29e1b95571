/*
 * Lists comments with the author's nickname, text, post time and head image. Rows whose author
 * matches the saved user id get a delete icon on the time label. Tapping it opens a confirm
 * dialog, which sends a deleteComment request and on success removes the row through deleItme.
 * addData replaces the rows, addMore appends them, and each change notifies the list to redraw.
 */
package com.daldaria.shijiazhuangshenbianshi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.bean.CommentItem;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.DateUtil;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;
import com.lanbemex.http.handler.AsynHttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyCommentAdapter extends BaseAdapter {
	private ArrayList<CommentItem> mData = new ArrayList<CommentItem>();
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
	public MyCommentAdapter(Context c){
		mContext = c;
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.my_head_def)
		.showImageOnFail(R.drawable.my_head_def)
		.cacheOnDisk(true)
		.build();
		
	}
	
	public void addData(ArrayList<CommentItem> items){
		mData.clear();
		mData.addAll(items);
		notifyDataSetChanged();
	}
	
	public void addMore(ArrayList<CommentItem> items){
		mData.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public CommentItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 删除
	 * @param item
	 */
	public void deleItme(CommentItem item){
		// Removes the first row that equals item, then redraws. The delete request's success
		// callback calls it.
		mData.remove(item);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_comment_list_item, null);
			holder.nickName = (TextView) convertView.findViewById(R.id.comment_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
			holder.headImg = (ImageView) convertView.findViewById(R.id.comment_item_headimg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentItem item = getItem(position);
		holder.nickName.setText(item.getNickname());
		holder.content.setText(item.getText());
		// Only a row whose user_id equals the saved user id gets the icon and listener. The else
		// branch clears both because a recycled row may still carry them from an owned comment.
		if (item.getUser_id().equals(SharedPMananger.getUserId(mContext))) {
			Drawable right = mContext.getResources().getDrawable(R.drawable.icon_comment_delete);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// minimum size first.
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			holder.time.setCompoundDrawables(null, null, right, null);
			holder.time.setOnClickListener(new DeleteOnClickListener(item));
		}else {
			holder.time.setCompoundDrawables(null, null, null, null);
			holder.time.setOnClickListener(null);
		}
		
		// post_time is multiplied by 1000 as a long before formatting, so 2 becomes 2000.
		holder.time.setText(DateUtil.time2StringFormat(item.getPost_time()*1000L));
		mImageLoader.displayImage(item.getHeadimgurl(), holder.headImg);
		return convertView;
	}
	
	/**
	 * Holds the row's item, so the dialog deletes that comment even if the row view is later
	 * recycled for another one.
	 */
	class DeleteOnClickListener implements View.OnClickListener{
		CommentItem item;
		public DeleteOnClickListener(CommentItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("提示");
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setMessage("确定要删除吗？");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ownership is checked again at confirm time against the current saved user
					// id. A mismatch sends no request and only shows a toast.
					if (item.getUser_id().equals(SharedPMananger.getUserId(mContext))) {
						HttpControlUtil.getInstance().deleteComment(item.getId(), new AsynHttpHandler<String>() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// The row is removed only after the server reports success. On
								// failure the list stays as it is.
								deleItme(item);
							}
							
							@Override
							public void onFailure(int failureCode, String failureMsg) {
								super.onFailure(failureCode, failureMsg);
							}
						});
					}else {
						ApplicationUtil.showToast(mContext, R.string.delete_comment_hint);
					}
					// The dialog closes right away in either branch, without waiting for the
					// request to finish.
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.create();
			dialog.show();
		}
	}
	
	class ViewHolder{
		TextView nickName;
		TextView content;
		TextView time;
		ImageView headImg;
	}

}
