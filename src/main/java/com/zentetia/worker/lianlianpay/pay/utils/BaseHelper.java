/*
 * Helpers for the payment code: Gson turns a request object into JSON text, a reply string is read
 * into a JSONObject without throwing, and a one-button alert shows a message.
 */
package com.zentetia.worker.lianlianpay.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关的小工具：订单转 JSON、解析支付结果、提示框
 */
public class BaseHelper {

	/**
	 * 对象的字段转成 JSON 字符串（值为 null 的字段不输出）
	 */
	public static String toJSONString(Object obj) {
		return new Gson().toJson(obj);
	}

	/**
	 * 字符串转 JSONObject；为空或不是 JSON 时返回空对象
	 */
	public static JSONObject string2JSON(String str) {
		// A null or malformed string gives an empty object, so callers can use the opt lookups
		// without null checks or try blocks.
		if (str == null) {
			return new JSONObject();
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * 显示只有一个确定按钮的提示框
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setIcon(icon)
				.setPositiveButton("确定", null)
				.show();
	}
}
