/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves.
 * There is no WeChat or QQ here. Sign-in works only with an account that a test's or a try's own
 * call set through setAccount; without one, showUser reports an error. share() keeps the params it
 * was given (getSharedParams) and reports completion to the listener.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private String[] account;
	private boolean valid;
	private ShareParams sharedParams;

	public abstract String getName();

	/** Sets the account that the next sign-in gives; null takes it away. */
	public void setAccount(String userId, String userName, String userIcon) {
		account = userId == null ? null : new String[] { userId, userName, userIcon };
	}

	public boolean isValid() {
		return valid;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount() {
		valid = false;
		db.set(null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (this.account == null) {
			valid = false;
			if (listener != null) {
				listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no " + getName() + " account on this device"));
			}
			return;
		}
		db.set(this.account[0], this.account[1], this.account[2]);
		valid = true;
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
		}
	}

	public void share(ShareParams params) {
		sharedParams = params;
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** The params of the last share() call. */
	public ShareParams getSharedParams() {
		return sharedParams;
	}

	public static class ShareParams extends HashMap<String, Object> {

		public void setShareType(int shareType) {
			put("shareType", shareType);
		}

		public void setTitle(String title) {
			put("title", title);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setImageData(android.graphics.Bitmap imageData) {
			put("imageData", imageData);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}
	}
}
