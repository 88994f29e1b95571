/*
 * Hosts the app's bottom tab bar and does app-wide startup work. Creation cancels pending alerts,
 * configures the shared image loader and builds three or four tabs, choosing by the tabnum string
 * resource. It then shows or hides red remind dots from an online config parameter and asks for an
 * update check. The tab setup fills parallel arrays indexed by tab position, and
 * addTab/getIndicatorView replace the rbs and mRedTags slots with views inflated from the
 * indicator layout. The tab-change listener uses the same index to select one indicator and hide
 * its dot. Destroying the activity records the exit time and schedules alerts again.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.bean.TabIndiator;
import com.daldaria.shijiazhuangshenbianshi.receiver.AlarmUtils;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {
	private TabHost tabHost;
	private View [] mRedTags;
	private String[] tags = null;
	private Class<?>[] activitys = null;
	private int[] iconID = null;
	private TextView[] rbs;
	private int[] tabName = null;
	public static MainActivity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Alerts are cancelled while the app is open and restarted in onDestroy, so the two calls
		// work as a pair.
		AlarmUtils.cancleAllPhoneSetAlert(this);
		instance = this;
		// Runs before the layout and tabs exist, so the ImageLoader singleton is ready before any
		// tab activity uses it.
		initImageLoad();
		setContentView(R.layout.activity_main);
		// Integer.valueOf throws NumberFormatException if the resource is not numeric. A value of
		// 3 builds three tabs, and any other number builds four.
		initTabs(Integer.valueOf(getResources().getString(R.string.tabnum)));
		try {
			// Must come after initTabs, because tab_isRemind writes into mRedTags, which
			// getIndicatorView fills. A JSON error is printed and startup continues with the dots
			// left as the layout sets them.
			initYouMengPrame();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		checkUpdateAPK();
	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Configures 3 worker threads with FIFO order, an LRU memory cache, decoded images capped at
	 * 480x800, and a disk cache in the app cache directory with hash-named files.
	 */
	private void initImageLoad(){
		
		final int threadPoolSize = 3;final int threadPriority = 3;
		final QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
		// 2 * 1024 * 1024 = 2,097,152 bytes.
		int memoryCacheSize = 2 * 1024 * 1024; // 2 Mb
		int diskCacheSize = 50 * 1024 * 1024; // 50 Mb
		final int diskCacheFileCount =100;
		int memoryCacheSizePercentage = 13;

		File cacheDir = StorageUtils.getCacheDirectory(getApplication());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		    .memoryCacheExtraOptions(480, 800)
		    .diskCacheExtraOptions(480, 800, null)
		    .threadPoolSize(threadPoolSize)
		    .threadPriority(threadPriority)
		    .tasksProcessingOrder(tasksProcessingType)
		    .denyCacheImageMultipleSizesInMemory()
		    .memoryCache(new LruMemoryCache(memoryCacheSize))
		    .memoryCacheSize(memoryCacheSize)
		    .memoryCacheSizePercentage(memoryCacheSizePercentage)
		    .diskCache(new UnlimitedDiscCache(cacheDir))
		    .diskCacheSize(diskCacheSize)
		    .diskCacheFileCount(diskCacheFileCount)
		    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
		    .imageDownloader(new BaseImageDownloader(this))
		    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		    .build();
		ImageLoader.getInstance().init(config);
	}	
	/**
	 * Entry i of every array describes the same tab. The order here is HandpickActivity,
	 * HotActivity, MoreActivity, MyActivity.
	 */
	private void initAppTab4(){
		activitys = new Class[4];
		activitys[0] = HandpickActivity.class;	
		activitys[1] = HotActivity.class;
		activitys[2] = MoreActivity.class;
		activitys[3] = MyActivity.class;

		tags = new String[4];
		tags[0] = "tab1";
		tags[1] = "tab2";
		tags[2] = "tab3";
		tags[3] = "tab4";
		
		iconID = new int[4];
		iconID[0] = R.drawable.group_tab1_button;
		iconID[1] = R.drawable.group_tab2_button;
		iconID[2] = R.drawable.group_tab3_button;
		iconID[3] = R.drawable.group_tab4_button;
		
		tabName = new int[4];
		tabName[0] = R.string.tab_text1;
		tabName[1] = R.string.tab_text2;
		tabName[2] = R.string.tab_text3;
		tabName[3] = R.string.tab_text4;
		
		// These are placeholders that getIndicatorView overwrites. They give each index a non-null
		// view, so the listener's setSelected calls don't fail if it fires before every indicator
		// has been inflated.
		rbs = new TextView[]{
				new TextView(this),new TextView(this), new TextView(this),new TextView(this)
		};
		mRedTags = new View[]{new View(this),new View(this), new View(this),new View(this)};
	}
	/**
	 * The three-tab variant drops MoreActivity and gives MyActivity, in position 2, the tab4 icon
	 * and text, so tag "tab3" opens MyActivity.
	 */
	void initAppTab3(){
		activitys = new Class[3];
		activitys[0] = HandpickActivity.class;	
		activitys[1] = HotActivity.class;
		activitys[2] = MyActivity.class;

		tags = new String[3];
		tags[0] = "tab1";
		tags[1] = "tab2";
		tags[2] = "tab3";
		
		iconID = new int[3];
		iconID[0] = R.drawable.group_tab1_button;
		iconID[1] = R.drawable.group_tab2_button;
		iconID[2] = R.drawable.group_tab4_button;
		
		tabName = new int[3];
		tabName[0] = R.string.tab_text1;
		tabName[1] = R.string.tab_text2;
		tabName[2] = R.string.tab_text4;
		
		rbs = new TextView[]{
				new TextView(this),new TextView(this), new TextView(this)
		};
		mRedTags = new View[]{new View(this),new View(this), new View(this)};
	}
	/**
	 * getIdentifier returns 0 when no drawable has this name.
	 */
	public int getId(String name) {  
	    return getResources().getIdentifier(name, "drawable", getPackageName());  
	}  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("exit_app_time", "onDestroy");
		// Stored as the epoch milliseconds converted to a string.
		SharedPMananger.setExitAppTime(this, System.currentTimeMillis()+"");
		AlarmUtils.startPhoneSetAlert(this);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	     MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
	/**
	 * setUpdateOnlyWifi(false) lets the update check run on any network, not only Wi-Fi.
	 */
	private void checkUpdateAPK(){
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

	}
	
	private void initTabs(int tabnum){
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		if(tabnum == 3 ){
			initAppTab3();
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tag) {
					// The tag is compared with the tags array, and a tag that matches no entry
					// changes nothing.
					if(tag.equals(tags[0])){
						
						setTagGone(0);
						rbs[0].setSelected(true);
						rbs[1].setSelected(false);
						rbs[2].setSelected(false);
					}else if(tag.equals(tags[1])){
						
						setTagGone(1);
						rbs[0].setSelected(false);
						rbs[1].setSelected(true);
						rbs[2].setSelected(false);
					}else if(tag.equals(tags[2])){
						
						setTagGone(2);
						rbs[0].setSelected(false);
						rbs[1].setSelected(false);
						rbs[2].setSelected(true);
					}
				}
			});
		}else{
			initAppTab4();
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
				@Override
				public void onTabChanged(String tag) {
					if(tag.equals(tags[0])){
						
						setTagGone(0);
						rbs[0].setSelected(true);
						rbs[1].setSelected(false);
						rbs[2].setSelected(false);
						rbs[3].setSelected(false);
					}else if(tag.equals(tags[1])){
						
						setTagGone(1);
						rbs[0].setSelected(false);
						rbs[1].setSelected(true);
						rbs[2].setSelected(false);
						rbs[3].setSelected(false);

					}else if(tag.equals(tags[2])){
						
						setTagGone(2);
						rbs[0].setSelected(false);
						rbs[1].setSelected(false);
						rbs[2].setSelected(true);
						rbs[3].setSelected(false);
					}else if(tag.equals(tags[3])){
						
						setTagGone(3);
						rbs[0].setSelected(false);
						rbs[1].setSelected(false);
						rbs[2].setSelected(false);
						rbs[3].setSelected(true);
					}
				}
			});
		}
		
		
		// Adding tabs in array order makes each tab's position equal the index that the listener
		// and tab_isRemind use.
		for (int i = 0; i < tags.length; i++) {
			addTab(tags[i], i, activitys[i]);
		}
		// Marks the first indicator as selected.
		rbs[0].setSelected(true);
	}
	
	/**
	 * Each tab's content is the given activity, started through an Intent.
	 */
	private void addTab(String tag, int post, Class<?> activitys){
		Intent intent = new Intent(this, activitys);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getIndicatorView(tag, post)).setContent(intent));
	}
	
	private View getIndicatorView(String tag, int post){
		View inflate = View.inflate(this, R.layout.tab_indicator, null);
		// Replaces the placeholder TextView, so later setSelected calls reach the visible
		// indicator.
		rbs[post] = (TextView) inflate.findViewById(R.id.radio_button);
		rbs[post].setTag(tag);
		
		
		View remind_tag = inflate.findViewById(R.id.remind_tag);
		mRedTags[post] = remind_tag;
		rbs[post].setText(tabName[post]);
		
		Resources res = getResources(); //resource handle
		Drawable img_off =res.getDrawable(iconID[post]);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size. The icon goes in the top slot, above the text.
		img_off.setBounds( 0,0, img_off.getMinimumWidth(), img_off.getMinimumHeight() ); //设置边界
		
		rbs[post].setCompoundDrawables( null, img_off, null,null);
		return inflate;
	}
	/**
	 * Config entries are matched to tabs by list position, and the loop stops at the shorter
	 * length. For example, 5 entries with 3 tabs update only 3 dots, and tabs with no entry keep
	 * their layout visibility.
	 */
	private void tab_isRemind(List<TabIndiator> tabIndiators){
		for (int i = 0; i < mRedTags.length && i < tabIndiators.size(); i++) {
			TabIndiator tab = tabIndiators.get(i);
			if(tab.isRemind()){
				mRedTags[i].setVisibility(View.VISIBLE);
			}else{
				mRedTags[i].setVisibility(View.GONE);
			}
		}
	}
	
	//清除红点
	private void setTagGone(int post){
		// findViewById returns null when the inflated indicator has no remind_tag view.
		if(mRedTags[post]!=null){
			mRedTags[post].setVisibility(View.GONE);
		}
		
	}
	/**
	 * Reads the "tabs_412" online parameter, which is expected to be a JSON array of objects with
	 * action, title, remind, icon and name. The opt methods turn missing fields into "" or 0. A
	 * null or empty parameter leaves the list null, so nothing changes.
	 */
	void initYouMengPrame()throws JSONException{
		MobclickAgent.updateOnlineConfig(this);
		String tabs = MobclickAgent.getConfigParams(this, "tabs_412");
		
		List<TabIndiator> tabIndiators = null;
		if(tabs!=null&&!tabs.equals("")){
			JSONArray jsonArray = new JSONArray(tabs);
			if(jsonArray!=null){
				tabIndiators= new ArrayList<TabIndiator>();
			
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject optJSONObject = jsonArray.optJSONObject(i);
					TabIndiator tabIndiator = new TabIndiator();
					tabIndiator.setAction(optJSONObject.optString("action"));
					tabIndiator.setTitle(optJSONObject.optString("title"));
					tabIndiator.setRemind(optJSONObject.optInt("remind"));
					tabIndiator.setIcon(optJSONObject.optString("icon"));
					tabIndiator.setName(optJSONObject.optString("name"));
					tabIndiators.add(tabIndiator);
				}
			}
		}
		
		// Only a non-empty list is applied to the dots.
		if(tabIndiators!=null&&tabIndiators.size()>0){
			tab_isRemind(tabIndiators);
		}
	}
	
	
}
