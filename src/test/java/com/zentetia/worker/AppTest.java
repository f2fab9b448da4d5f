package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.host.AppHost;
import stub.host.WorkerTestRunner;
import stub.server.StubServer;

/** Boots the app as its start does, against the server stand-in; steps a person would take. */
@RunWith(WorkerTestRunner.class)
public abstract class AppTest {
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));
	protected BaseApp app;
	protected StubServer server;
	protected ActivityController<MainActivity> mainController;

	@Before
	public void bootApp() throws Exception {
		app = AppHost.boot();
		server = AppHost.server();
		UserData.setTempUser(null);
		UserData.setUserInfo(null);
		UserData.setResult(null);
		OrderData.setCurrentOrderDetail(null);
	}

	protected static String newPhone() {
		return String.format("139%08d", PHONES.incrementAndGet());
	}

	/** Runs the main looper (replies arrive on it from real threads) until the condition holds. */
	protected static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		assertTrue("timed out", AppHost.idleUntil(done, 10000));
	}

	protected static void idle() throws InterruptedException {
		AppHost.idleUntil(() -> false, 200);
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Opens the activity of the class that the app started last, as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError(cls.getSimpleName() + " was not started, last: " + intent + "; toast " + toast());
		}
		while (shadowOf(from).getNextStartedActivity() != null) {
			// the queue is emptied, so the next look sees only what is started afterwards
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the app starts an activity of the class, then opens it. */
	protected static <T extends Activity> T awaitNext(Activity from, Class<T> cls) throws InterruptedException {
		waitFor(() -> {
			Intent peek = shadowOf(from).peekNextStartedActivity();
			return peek != null && peek.getComponent() != null && peek.getComponent().getClassName().equals(cls.getName());
		});
		return next(from, cls);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast whose text is the given one. */
	protected static void awaitToast(String expected) throws InterruptedException {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The stored token path: IndexActivity opens MainActivity, which loads the worker's info. */
	protected ActivityController<MainActivity> openMain(String token) throws Exception {
		ViewUtil.setShardPString("token", token);
		IndexActivity index = launch(IndexActivity.class);
		Intent intent = shadowOf(index).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		while (shadowOf(index).getNextStartedActivity() != null) {
			// later looks see only what is started afterwards
		}
		mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
		waitFor(() -> UserData.getUserInfo() != null && UserData.getTempUser().getMobile() != null);
		return mainController;
	}

	/** How many requests of this kind the screens have handed to HttpService so far. */
	protected int sent(OperateCode code) {
		return requests(code).size();
	}

	/** The requests of this kind that the screens have handed to HttpService, oldest first. */
	protected List<ThreadMessage> requests(OperateCode code) {
		List<ThreadMessage> found = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (app.getString(R.string.action_send_http_service).equals(intent.getAction())) {
				ThreadMessage message = intent.getParcelableExtra("intent_thread_message");
				if (message != null && message.getOperateCode() == code) {
					found.add(message);
				}
			}
		}
		return found;
	}

	/** Waits until every request this test handed to HttpService has had its reply broadcast to the screens. */
	protected void awaitReplies() throws InterruptedException {
		waitFor(() -> {
			List<Object> replies = new ArrayList<>();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if (app.getString(R.string.action_send_ui).equals(intent.getAction())) {
					replies.add(intent.getParcelableExtra("intent_revice_ui"));
				}
			}
			for (OperateCode code : OperateCode.values()) {
				for (ThreadMessage request : requests(code)) {
					if (replies.stream().noneMatch(reply -> reply == request)) {
						return false;
					}
				}
			}
			return true;
		});
	}

	/** No reply of this test may arrive in the next one. */
	@After
	public void noRequestLeftInFlight() throws InterruptedException {
		awaitReplies();
	}

	/* ---------- the server side, over HTTP as the app talks to it ---------- */

	protected static JsonObject call(String method, String path, String token, String jsonBody) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ViewUtil.getString(R.string.server_url) + path).openConnection();
		conn.setRequestMethod(method);
		if (token != null) {
			conn.setRequestProperty("token", token);
		}
		if (jsonBody != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Registers a worker with the server as another device would; returns the token. */
	protected String signUp(String phone, String password) throws Exception {
		call("GET", "worker/sms.do?mobile=" + phone, null, null);
		JsonObject reply = call("POST", "worker/register.do", null,
				"{\"mobile\":\"" + phone + "\",\"smsCode\":\"" + server.smsCode(phone) + "\",\"password\":\"" + password + "\"}");
		return reply.getAsJsonObject("data").get("accessToken").getAsString();
	}
}
