/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account of a platform,
 * filled by Platform.showUser from the account a test or a try set.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;

	void set(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
