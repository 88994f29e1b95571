/*
 * Shows favorited entries as rows of title, formatted add time and, when a thumbnail URL is
 * present, the thumbnail from the shared image loader. addData replaces the rows, addMore appends
 * rows and deleItme removes one, and each change notifies the list to redraw. The constructor also
 * checks the saved third-party login and clears it when it is no longer valid.
 */
package com.daldaria.shijiazhuangshenbianshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.bean.FavoritesItem;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.DateUtil;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter {
	/**
	 * Rows in display order. A position passed to getItem or getView indexes straight into this
	 * list, so a position outside 0..size-1 throws.
	 */
	private ArrayList<FavoritesItem> mData = new ArrayList<FavoritesItem>();
	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mSelfOptions;
	private DisplayImageOptions mOptions;
	
	public FavoritesAdapter(Context c){
		mContext = c;
		mImageLoader = ImageLoader.getInstance();
		mSelfOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.my_head_def)
		.showImageOnFail(R.drawable.my_head_def)
		.cacheOnDisk(true)
		.build();
		mOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.shape_def)
		.showImageOnFail(R.drawable.shape_def)
		.cacheOnDisk(true)
		.build();
		// Runs during construction, so creating the adapter may clear the saved login and show a
		// toast.
		initLogInfo();
	}
	
	/**
	 * If no platform is saved or its authorization is invalid, this clears the saved user id and login
	 * type and shows a toast asking the user to log in again. Otherwise it keeps the platform's
	 * user name and icon.
	 */
	private void initLogInfo(){
		String loginType = SharedPMananger.getLoginType(mContext);
		Platform platform = ShareSDK.getPlatform(loginType);
		if (platform == null || !platform.isValid()) {
			SharedPMananger.setUserId(mContext, "");
			SharedPMananger.setLoginType(mContext, "");
			ApplicationUtil.showToast(mContext, "第三方授权过期，请重新登录");
		}else {
			userName = platform.getDb().getUserName();
			userIcon = platform.getDb().getUserIcon();
		}
	}
	
	public void addData(ArrayList<FavoritesItem> items){
		mData.clear();
		mData.addAll(items);
		notifyDataSetChanged();
	}
	
	public void addMore(ArrayList<FavoritesItem> items){
		mData.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public FavoritesItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it shifts when rows are replaced or removed and does not
		// identify an entry.
		return position;
	}

	/**
	 * 删除
	 * @param item
	 */
	public void deleItme(FavoritesItem item){
		// ArrayList.remove drops the first row that equals item. If none matches, the list is
		// unchanged but observers are still notified.
		mData.remove(item);
		notifyDataSetChanged();
	}
	
	private String userName;
	private String userIcon;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views are cached in a ViewHolder on the tag. A recycled
		// row reuses that holder instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.view_favorites_list_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.favorites_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.favorites_item_content);
			holder.contentImg = (ImageView) convertView.findViewById(R.id.favorites_item_content_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		FavoritesItem item = getItem(position);
		holder.content.setText(item.getTitle());
		// add_time is scaled by 1000, so 1,600,000,000 becomes 1,600,000,000,000. The long literal
		// keeps that product out of int arithmetic.
		holder.time.setText(DateUtil.time2StringFormat(item.getAdd_time()*1000L));
		// Visibility is set in both branches because a recycled row may still carry the previous
		// entry's image state. A null or empty URL hides the image.
		if (item.getThumb_url() == null || item.getThumb_url().equals("")) {
			holder.contentImg.setVisibility(View.GONE);
		}else {
			holder.contentImg.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(item.getThumb_url(), holder.contentImg, mOptions);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView time;
		TextView content;
		ImageView contentImg;
	}

}
