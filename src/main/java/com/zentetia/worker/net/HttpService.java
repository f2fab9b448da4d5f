/*
 * Runs as a background service that listens for an in-app broadcast carrying a ThreadMessage,
 * turns that message into an HttpEntity through SendService, and runs it on a new HttpAsyncTask.
 * The receiver is registered in onCreate and unregistered in onDestroy under the same condition.
 * The static receiveResult handles an HttpReturnMessage in one of two ways. It hands a result with
 * no exception to ReceiveService; otherwise it records an error string resource id on the message.
 * It then broadcasts the message to the UI unless the message is flagged as a thread message.
 */
package com.zentetia.worker.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.IBinder;

import com.zentetia.worker.Manifest;
import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.net.receive.ReceiveService;
import com.zentetia.worker.net.send.SendService;
import com.zentetia.worker.utils.ViewUtil;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class HttpService extends Service {
	public static final String TAG = "HttpService";

	public static final String INTENT_THREAD_MESSAGE = "intent_thread_message";
	public static final String INTENT_REVICE_UI = "intent_revice_ui";

	private IntentFilter intentFilter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The filter matches only the send action string resource, which onReceive checks again
		// before acting.
		intentFilter = new IntentFilter();
		intentFilter.addAction(getString(R.string.action_send_http_service));

		if (intentFilter != null && broadcastReceiver != null) {
			// On API 33 and up, RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from
			// within the app; below that, senders must hold the app's signature permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(broadcastReceiver, intentFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(broadcastReceiver, intentFilter,
						Manifest.permission.worker, null);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters under the same condition used for registration in onCreate, so it only
		// unregisters a receiver that was registered.
		if (intentFilter != null && broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		// Destroying this service also calls BaseApp's exit, so stopping it reaches that shutdown
		// path.
		BaseApp.getInstance().exit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The receiver is built when the service instance is constructed, so it already exists when
	 * onCreate registers it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (getString(R.string.action_send_http_service).equals(action)) {
				ThreadMessage threadMessage = intent
						.getParcelableExtra(INTENT_THREAD_MESSAGE);
				// A broadcast without the ThreadMessage extra is dropped with no error reported.
				if (threadMessage != null) {
					HttpEntity sendInfo = SendService
							.operateSendData(threadMessage);
					// When getIsStartIOC returns true, the entity is still built by
					// operateSendData, but no HttpAsyncTask is started for it.
					if (!ViewUtil.getIsStartIOC()) {
						HttpAsyncTask asyncTask = new HttpAsyncTask();
						asyncTask.execute(sendInfo);
					}
				}
			}
		}
	};

	/**
	 * Expects a non-null result whose thread message is non-null, because both are dereferenced
	 * before or regardless of any check.
	 */
	public static void receiveResult(HttpReturnMessage result) {
		ThreadMessage threadMessage = result.getThreadMessage();
		if (result != null && result.getResultException() == null) {
			ReceiveService.receiveData(result);
		} else if (result.getResultException() != null) {
			Exception e = result.getResultException();
			int errorResID = 0;
			// Classes are compared exactly, not with instanceof. ConnectException maps to the
			// network error only because it has its own branch. Any other SocketException
			// subclass, such as NoRouteToHostException, falls through to the unknown error.
			if (e.getClass() == SocketTimeoutException.class) {
				errorResID = R.string.error_servernotexist;
			} else if (e.getClass() == ConnectException.class) {
				errorResID = R.string.error_netwokerror;
			} else if (e.getClass() == SocketException.class) {
				errorResID = R.string.error_netwokerror;
			} else if (e.getClass() == ParserConfigurationException.class) {
				errorResID = R.string.error_xmlerror;
			} else if (e.getClass() == SAXException.class) {
				errorResID = R.string.error_xmlerror;
			} else if (e.getClass() == SQLiteException.class) {
				errorResID = R.string.error_sqliteerror;
			} else {
				errorResID = R.string.error_unknownerror;
			}
			// The error code is a string resource id, so the UI can look up the message text. On
			// success it keeps whatever value the message already carried.
			threadMessage.setErrorCode(errorResID);
		}

		// Only non-thread messages are sent back through the action_send_ui broadcast under
		// INTENT_REVICE_UI, carrying the error code set above on failure.
		if (!threadMessage.isThread()) {
			Intent intent = new Intent(BaseApp.AppContext.getString(
					R.string.action_send_ui));
			intent.putExtra(INTENT_REVICE_UI, threadMessage);
			BaseApp.AppContext.sendBroadcast(intent);
		}

	}

}
