/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not
 * available here. It only keeps, in order, the page and session events it is told about;
 * nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	/** 收到的统计事件，按顺序，如 "pageStart 订单列表页"、"resume MainActivity" */
	public static final List<String> events = new ArrayList<String>();

	/** 页面开始 */
	public static void onPageStart(String page) {
		events.add("pageStart " + page);
	}

	/** 页面结束 */
	public static void onPageEnd(String page) {
		events.add("pageEnd " + page);
	}

	/** 会话开始（Activity onResume） */
	public static void onResume(Context context) {
		events.add("resume " + context.getClass().getSimpleName());
	}

	/** 会话暂停（Activity onPause） */
	public static void onPause(Context context) {
		events.add("pause " + context.getClass().getSimpleName());
	}
}
