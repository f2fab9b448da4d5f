/*
 * Stand-in for the ShareSDK framework (cn.sharesdk.framework.ShareSDK), which is not available
 * here. Sharing goes through the platform's share chooser (see OnekeyShare), so there is
 * nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** 初始化分享 SDK（此处无需任何准备） */
	public static void initSDK(Context context) {
	}
}
