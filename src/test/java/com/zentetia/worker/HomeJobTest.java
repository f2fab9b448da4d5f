/*
 * Tests the home tab of the signed-in main screen against the test server. Orders created with
 * placeOrder show up in the home list once it loads. Each test then acts on a row, the advert
 * popup, the order detail screen or the empty and error states. The checks cover what the worker
 * sees (toasts, started intents, the current tab) and what the server stores for the order, read
 * back through held.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.home.HomeActivity;
import com.zentetia.worker.activity.home.HomeOrderDetailActivity;
import com.zentetia.worker.activity.home.WebViewActivity;
import com.zentetia.worker.activity.order.OrderActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.net.HttpReturnMessage;
import com.zentetia.worker.net.HttpService;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Set;

import org.junit.Test;

public class HomeJobTest extends SignedInTest {

	private static HomeActivity home(MainActivity main) {
		// The home page is the embedded activity that the main screen's LocalActivityManager keeps
		// under id "1".
		return (HomeActivity) main.getLocalActivityManager().getActivity("1");
	}

	private static ListView list(MainActivity main) {
		return (ListView) home(main).findViewById(R.id.content_view);
	}

	/** Presses a button in the order's row of the list. */
	private static void pressInRow(ListView list, int orderId, int button) {
		// Builds a new row view from the adapter for the order's position instead of using a child
		// already on screen, so the button can be pressed even when the row is not laid out.
		list.getAdapter().getView(row(list, orderId), null, list).findViewById(button).performClick();
	}

	@Test
	public void homeShowsAdvertAndOrdersAndAcceptsFromTheDetail() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		int id = placeOrder("墙面刷新", "13800000001");
		// Set before the main screen opens, so the advert popup appears when it starts.
		UserData.setIsShowAdv(true);
		MainActivity main = openMain(token).get();
		ListView list = list(main);
		// The order's row appearing means the home list has loaded from the server.
		waitFor(() -> row(list, id) >= 0);

		// the advert opens its page
		waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.iv_adv) != null);
		popup().getContentView().findViewById(R.id.iv_adv).performClick();
		assertEquals(ViewUtil.getString(R.string.server_url) + "files/adv-1.html",
				nextStarted(WebViewActivity.class).getStringExtra(WebViewActivity.WEB_HTTP_URL));

		pressInRow(list, id, R.id.bt_info);
		HomeOrderDetailActivity detail = awaitScreen(HomeOrderDetailActivity.class);
		// The order number is created by the server, so the expected text is read back from the
		// stored order.
		assertEquals("订单号：" + held("orders", id, "orderNo"), text(detail.getWindow().getDecorView(), R.id.tv_orderno));
		assertEquals("￥360.0", text(detail.getWindow().getDecorView(), R.id.tv_total));

		// calling the owner and the service line
		click(detail, R.id.tv_callcontacts);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		click(detail, R.id.tv_callservice);
		assertEquals("tel:" + ViewUtil.getString(R.string.server_call_num), shadowOf(app).getNextStartedActivity().getDataString());

		// accepting: the order is the worker's, and the main screen turns to the orders tab
		click(detail, R.id.bt_order);
		awaitToast("接单成功，可在订单中查看！");
		assertTrue(detail.isFinishing());
		// Status 2 is the taken state. It is the same value the other tests send in
		// "order/status/{id}/2.do" to mark an order taken directly on the server.
		assertEquals(2, held("orders", id, "status"));
		assertEquals(held("workers", phone, "id"), held("orders", id, "workerId"));
		// The orders tab is only expected after the main screen is resumed, as it would be when
		// the worker returns from the detail screen.
		mainController.resume();
		assertTrue(main.getCurrentActivity() instanceof OrderActivity);
	}

	@Test
	public void refusesAfterConfirmAcceptsFromTheListAndAsksBeforeQuitting() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		int refused = placeOrder("水电维修", "13800000002");
		int accepted = placeOrder("灯具安装", "13800000003");
		MainActivity main = openMain(token).get();
		ListView list = list(main);
		waitFor(() -> row(list, refused) >= 0 && row(list, accepted) >= 0);

		pressInRow(list, refused, R.id.bt_refuse);
		confirmDialog("确定要拒绝该订单？");
		awaitToast("拒单成功！");
		waitFor(() -> row(list, refused) < 0);
		// Refusing does not move the order to another worker. It adds this worker's id to the
		// order's refusedBy set, and the order drops out of the worker's list.
		assertTrue(((Set<?>) held("orders", refused, "refusedBy")).contains(held("workers", phone, "id")));

		pressInRow(list, accepted, R.id.bt_order);
		awaitToast("接单成功！");
		assertEquals(2, held("orders", accepted, "status"));
		// Accepting from a list row switches to the orders tab directly, with no resume needed as
		// in the detail case.
		assertTrue(main.getCurrentActivity() instanceof OrderActivity);

		// back on the home page asks first; yes stops the request service
		click(main, R.id.layout_1);
		// layout_1 first brings the home tab to the front, so the back key goes to HomeActivity,
		// which asks before quitting.
		home(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirmDialog("确定要退出吗？");
		assertEquals(HttpService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void emptyListRetriesAndPullRefreshes() throws Exception {
		String token = signUp(newPhone(), "secret1");
		// A resting worker is offered no orders, so the first load comes back empty and the empty
		// view is shown.
		call("GET", "worker/rest/true", token, null); // resting: no orders offered
		MainActivity main = openMain(token).get();
		ListView list = list(main);
		View empty = home(main).findViewById(R.id.ll_nullList);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有可接订单哦", text(empty, R.id.tv_tip));

		call("GET", "worker/rest/false", token, null);
		int first = placeOrder("防水补漏", "13800000004");
		// Rest has been switched off and an order placed, so retry loads a list with a row and
		// hides the empty view again.
		click(home(main), R.id.tv_retry);
		waitFor(() -> row(list, first) >= 0);
		assertEquals(View.GONE, empty.getVisibility());

		int second = placeOrder("瓷砖铺贴", "13800000005");
		// Lets layout finish so the pull view has a real width for the touch position.
		idle();
		View pull = home(main).findViewById(R.id.refreahview);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// A drag from y 10 to y 400 over 150 ms, then release, imitates a pull-down. Its refresh
		// brings in the order placed after the list loaded.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 400, 0));
		waitFor(() -> row(list, second) >= 0);
	}

	@Test
	public void showsTheServerRefusalAndNetworkErrors() throws Exception {
		String token = signUp(newPhone(), "secret1");
		String other = signUp(newPhone(), "secret2");
		int id = placeOrder("墙面刷新", "13800000006");
		MainActivity main = openMain(token).get();
		ListView list = list(main);
		waitFor(() -> row(list, id) >= 0);

		// another worker takes the order first
		call("GET", "order/status/" + id + "/2.do", other, null);
		pressInRow(list, id, R.id.bt_order);
		awaitToast("订单已被接走或已取消");
		assertTrue(main.getCurrentActivity() instanceof HomeActivity);

		// a failed request shows its error text
		Object[][] errors = {
				{new ConnectException("refused"), R.string.error_netwokerror},
				{new SocketTimeoutException("slow"), R.string.error_servernotexist},
				{new SocketException("reset"), R.string.error_netwokerror},
				{new IOException("other"), R.string.error_unknownerror}};
		// Each pair gives the exception a failed request ends with and the string resource its
		// toast must show. The reply is passed straight to HttpService.receiveResult, so no
		// network is involved.
		for (Object[] error : errors) {
			HttpReturnMessage reply = new HttpReturnMessage();
			// Tags the reply with callback name "getTaskFinished" and operate code i_GetTask, so
			// it is handled as the reply to that request.
			reply.setThreadMessage(ThreadMessage.createThreadMessage("getTaskFinished", OperateCode.i_GetTask));
			reply.setResultException((Exception) error[0]);
			HttpService.receiveResult(reply);
			awaitToast(app.getString((Integer) error[1]));
		}
	}
}
