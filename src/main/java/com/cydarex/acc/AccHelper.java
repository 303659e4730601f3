/*
 * Holds the app's WeChat settings, which WeChatApi reads and whose apiUrl it repoints, and
 * declares the native callback that hands the game a signed-in user.
 */
package com.cydarex.acc;

public class AccHelper {

	// the app's WeChat settings: replace these placeholders with the app's own
	public static String appId = "wx0000000000000000";
	public static String appSecret = "00000000000000000000000000000000";
	// base URL of WeChat's sign-in web API
	public static String apiUrl = "https://api.weixin.qq.com";

	// implemented by the native game
	public static native void jniWechatLoginResult(String openId, String unionId, String sex);
}
