/*
 * Stand-in for the LianLian mobile payment SDK (MobileSecurePayer), used to bind a bank card,
 * which is not available here. It is a billing stand-in: no payment is made and every request
 * is answered unpaid (ret_code "1006", the user cancelled), posted to the caller's handler
 * with the caller's what.
 */
package com.zentetia.worker.lianlianpay.pay.utils;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	/**
	 * 发起支付；结果以 JSON 字符串（ret_code、ret_msg）作为 msg.obj 发给 handler
	 */
	public void pay(String content, Handler handler, int what, Activity activity, boolean isTest) {
		String ret = "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}";
		handler.obtainMessage(what, ret).sendToTarget();
	}
}
