/*
 * Handles broadcasts from the push SDK by their integer action code. A payload broadcast may start
 * a bundled sound and is logged into a shared text buffer. A client-id broadcast is wrapped in a
 * ThreadMessage and handed to the current activity's background sender. Other codes are ignored.
 */
package com.zentetia.worker.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * One player is shared by all receiver instances; it is created on the first matching payload
	 * and reused afterwards.
	 */
	private static MediaPlayer mp = null;
	public static StringBuilder payloadData = new StringBuilder();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		System.out.println(bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null && payload.length > 0) {
				String isStartMusic = new String(payload);
				System.out.println(isStartMusic);
				if (!ViewUtil.isStrEmpty(isStartMusic)) {
					if ("isStartMusic".equals(isStartMusic)) {
						if (mp == null) {
							mp = MediaPlayer.create(context, R.raw.minjiangworker);
						}
						
						// Pausing and then starting resumes from the paused point, so a repeated
						// signal keeps the sound playing rather than restarting it.
						if(mp.isPlaying()){
							mp.pause();
						}
						
						mp.start();
						
					}
				}

				Log.d("GetuiSdk", "receiver payload : " + isStartMusic);

				// Every non-empty payload is appended, whether it matched or not; nothing shown
				// here clears the buffer.
				payloadData.append(isStartMusic);
				payloadData.append("\n");
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			System.out.println(cid);
			if (cid == null) {
				cid = "";
			}
			ThreadMessage tm = ThreadMessage.createThreadMessage(
					"doPutCidFinished", OperateCode.i_PutCid);
			tm.setStringData1(cid);

			// If the current activity is neither type, the client id is not sent.
			if (BaseActivity.currentActivity instanceof BaseActivity) {
				((BaseActivity) BaseActivity.currentActivity)
						.sendToBackgroud(tm);
			} else if (BaseActivity.currentActivity instanceof MainActivity) {
				((MainActivity) BaseActivity.currentActivity)
						.sendToBackgroud(tm);
			}

			break;
		default:
			break;
		}
	}
}
