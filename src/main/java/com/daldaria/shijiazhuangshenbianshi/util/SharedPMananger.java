/*
 * Reads and writes the login user id, the login type, the app exit time and a first-launch flag as
 * strings in the kufindsp preferences file, through CommonUtil, each under a fixed key.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import android.content.Context;

/**
 * SharedPreferences 管理器
 */
public class SharedPMananger {
	
	/**
	 * 获取用户登陆ID
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context){
		// Returns an empty string when no id has been stored, so an absent login shows up as empty
		// text.
		return CommonUtil.getPreferences(context, "kufindsp", "LOGIN_USER_ID", "");
	}
	/**
	 * 存储用户登陆ID
	 * @param context
	 * @param userid
	 */
	public static void setUserId(Context context,String userid){
		CommonUtil.putPreferences(context, "kufindsp", "LOGIN_USER_ID", userid);
	}
	
	
	/**
	 * 获取登录类型
	 * @param context
	 * @return
	 */
	public static String getLoginType(Context context){
		return CommonUtil.getPreferences(context, "kufindsp", "LOGIN_USER_TYPE", "");
	}
	/**
	 * 保存登录类型
	 * @param context
	 * @param name
	 */
	public static void setLoginType(Context context,String name){
		CommonUtil.putPreferences(context, "kufindsp", "LOGIN_USER_TYPE", name);
	}
	
	/**
	 * 保存退出应用的时间
	 * @param context
	 */
	public static void setExitAppTime(Context context,String time){
		// The time is stored as the caller's string; no format is imposed or checked here.
		CommonUtil.putPreferences(context, "kufindsp", "exit_app_time", time);
	}
	
	public static String getExitAppTime(Context context){
		return CommonUtil.getPreferences(context, "kufindsp", "exit_app_time", "");
	}
	/**
	 * 是否第一次进入应用
	 * @param context
	 */
	public static void setFirst_time_into(Context context,String  first){
		CommonUtil.putPreferences(context, "kufindsp", "FIRST_TIME_INTO", first);
	}
	
	public static String getFirst_time_into(Context context){
		// Unlike the other getters, the first-launch flag defaults to "0" rather than an empty
		// string when nothing has been saved.
		return CommonUtil.getPreferences(context, "kufindsp", "FIRST_TIME_INTO","0");
	}
	
	
	
	
}
