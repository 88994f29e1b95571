/*
 * Collects the pieces of one HTTP request as three string maps: plain values, headers, and file
 * paths keyed by field name. The getters hand back the live maps, so changes made through them
 * show up here.
 */
package com.lanbemex.http.request;

import java.util.HashMap;

/**
 * <p>
 * Description:http 请求得参数配置
 * 
 */
public class HttpParams {
	/**
	 * A repeated key replaces the earlier value, in this map and in the other two.
	 */
	private HashMap<String, String> mParams = new HashMap<String, String>();
	private HashMap<String, String> mHead = new HashMap<String, String>();
	private HashMap<String, String> mFile = new HashMap<String, String>();

	public void put(String key, String value) {
		mParams.put(key, value);
	}

	public void addHead(String key, String value) {
		mHead.put(key, value);
	}

	public void putFile(String key, String filePath) {
		mFile.put(key, filePath);
	}

	public HashMap<String, String> getmParams() {
		return mParams;
	}

	public HashMap<String, String> getmHead() {
		return mHead;
	}

	public HashMap<String, String> getmFile() {
		return mFile;
	}

	@Override
	public String toString() {
		return "HttpParams [mParams=" + mParams + ", mHead=" + mHead + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mHead == null) ? 0 : mHead.hashCode());
		result = prime * result
				+ ((mParams == null) ? 0 : mParams.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpParams other = (HttpParams) obj;
		if (mHead == null) {
			if (other.mHead != null)
				return false;
		} else if (!mHead.equals(other.mHead))
			return false;
		if (mParams == null) {
			if (other.mParams != null)
				return false;
		} else if (!mParams.equals(other.mParams))
			return false;
		return true;
	}

}
