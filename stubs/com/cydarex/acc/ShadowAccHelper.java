// Stand-in for the native game: takes AccHelper.jniWechatLoginResult as a Robolectric shadow
// (registered in robolectric.properties), prints what the game was told and keeps it.
package com.cydarex.acc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AccHelper.class)
public class ShadowAccHelper {

	public static volatile String[] told;

	@Implementation
	protected static void jniWechatLoginResult(String openId, String unionId, String sex) {
		System.out.println("[game] jniWechatLoginResult(\"" + openId + "\", \"" + unionId + "\", \"" + sex + "\")");
		told = new String[] {openId, unionId, sex};
	}
}
