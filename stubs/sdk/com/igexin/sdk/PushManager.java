/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which is not available here.
 * Like the real service it gives the device a client id on initialize and hands data to the
 * app's receiver by a broadcast to the app's own package with the action
 * "com.igexin.sdk.action." + package name; the extras hold int "action" (10002 with String
 * "clientid", 10001 with byte[] "payload"). deliverPayload stands in for a push message
 * arriving from the push server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	/** 透传数据 */
	private static final int ACTION_PAYLOAD = 10001;
	/** ClientID */
	private static final int ACTION_CLIENTID = 10002;

	private static PushManager instance;
	/** 本进程内的 ClientID，首次 initialize 时生成 */
	private static String clientId;

	private boolean running = false;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * 启动推送服务，并把 ClientID 交给应用的接收器
	 */
	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		running = true;
		Intent intent = newIntent(context, ACTION_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	/**
	 * 停止推送服务，之后不再投递
	 */
	public void stopService(Context context) {
		running = false;
	}

	/**
	 * 一条透传消息到达：服务在运行时，把 payload 交给应用的接收器
	 */
	public void deliverPayload(Context context, byte[] payload) {
		if (!running) {
			return;
		}
		Intent intent = newIntent(context, ACTION_PAYLOAD);
		intent.putExtra("payload", payload);
		context.sendBroadcast(intent);
	}

	private static Intent newIntent(Context context, int action) {
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", action);
		return intent;
	}
}
