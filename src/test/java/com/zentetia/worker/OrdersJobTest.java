package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zentetia.worker.activity.order.SpaceImageDetailActivity;
import com.zentetia.worker.activity.order.WorkedDetailActivity;
import com.zentetia.worker.activity.order.WorkingDetailActivity;
import com.zentetia.worker.adapter.CancelOrderAdapter;
import com.zentetia.worker.adapter.GoodsEditAdapter;
import com.zentetia.worker.adapter.HomeAdapter;
import com.zentetia.worker.adapter.SettlementAdapter;
import com.zentetia.worker.adapter.WorkingOrderAdapter;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.parse.JsonParse;
import com.zentetia.worker.utils.ViewUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

public class OrdersJobTest extends SignedInTest {

	/** The orders tab's list: page 0 to do / working, 1 to confirm, 2 cancelled. */
	private ListView page(int index) throws InterruptedException {
		click(mainController.get(), R.id.layout_2);
		ViewPager pager = (ViewPager) mainController.get().getCurrentActivity().findViewById(R.id.viewPager);
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		waitFor(() -> page.getView() != null);
		return (ListView) page.getView().findViewById(R.id.content_view);
	}

	/** Taps the order in the list and opens the screen it leads to. */
	private <T extends Activity> T open(ListView list, int orderId, Class<T> cls) throws InterruptedException {
		waitFor(() -> row(list, orderId) >= 0);
		int position = row(list, orderId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return awaitScreen(cls);
	}

	/** Turns GPS on and, given a position, puts the worker there. */
	private void gps(double... lngLat) {
		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (lngLat.length == 2) {
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLongitude(lngLat[0]);
			here.setLatitude(lngLat[1]);
			here.setTime(System.currentTimeMillis());
			gps.simulateLocation(here);
		}
	}

	/** The photo grid's cell as laid out on screen. */
	private static View cell(GridView grid, int position) throws InterruptedException {
		idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.ivMainIco);
	}

	/** Taps "add photo" and picks a picture from the album; false if the picker did not open. */
	private boolean addPhoto(WorkingDetailActivity detail, int n) throws Exception {
		GridView grid = (GridView) detail.findViewById(R.id.gv_workimg);
		cell(grid, grid.getAdapter().getCount() - 1).performClick();
		if (popup() == null || !popup().isShowing() || popup().getContentView().findViewById(R.id.tv_album) == null) {
			return false;
		}
		popup().getContentView().findViewById(R.id.tv_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		File picture = new File(app.getCacheDir(), "wall-" + n + ".jpg");
		Files.write(picture.toPath(), ("photo " + n).getBytes("UTF-8"));
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		return true;
	}

	/** Taps into the row's quantity field and types the number. */
	private static EditText type(ListView goods, int row, String number) throws InterruptedException {
		EditText field = (EditText) goods.getChildAt(row).findViewById(R.id.et_stairsarea);
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		settles(field);
		field.setText(number);
		return field;
	}

	/**
	 * Runs what the screen posts, a few dozen steps at most, and checks that it came to rest with the
	 * field focused. A screen that keeps laying itself out has its queue cleared so that it fails.
	 */
	private static void settles(EditText field) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int step = 0; step < 50 && !looper.isIdle(); step++) {
			looper.runOneTask();
		}
		boolean settled = looper.isIdle();
		if (!settled) {
			shadowOf(Looper.getMainLooper().getQueue()).reset();
		}
		assertTrue("the screen settles", settled);
		assertTrue(field.isFocused());
	}

	/** Taps the red dot in the photo's corner. */
	private static void removePhoto(GridView grid, int position) throws InterruptedException {
		View photo = cell(grid, position);
		photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, photo.getWidth() - 20, 20, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, photo.getWidth() - 20, 20, 0));
	}

	/** An order a customer placed and the worker took (accepting in the app is HomeJobTest's). */
	private int takenOrder(String token, String name, boolean started) throws Exception {
		int id = placeOrder(name, "13800000021");
		call("GET", "order/status/" + id + "/2.do", token, null);
		if (started) {
			call("POST", "work/" + id + "/start.do", token, "{\"lng\":120.1,\"lat\":30.2}");
		}
		return id;
	}

	@Test
	public void worksAnOrderFromStartToConfirmAndListsCancelled() throws Exception {
		String token = signUp(newPhone(), "secret1");
		int id = takenOrder(token, "墙面刷新", false);
		int cancelled = takenOrder(token, "水电维修", false);
		server.cancel(cancelled, false);
		gps();
		openMain(token);
		ListView cancelledList = page(2);
		waitFor(() -> row(cancelledList, cancelled) >= 0);

		// to do: start work where the worker stands; the worker's finger puts the screens in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		WorkingDetailActivity detail = open(page(0), id, WorkingDetailActivity.class);
		View screen = detail.getWindow().getDecorView();
		gps(120.1551, 30.2741);
		click(detail, R.id.bt_start);
		awaitToast("已开始施工");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_working).getVisibility());
		assertEquals(120.1551, (Double) held("orders", id, "lng"), 1e-9);
		assertEquals(30.2741, (Double) held("orders", id, "lat"), 1e-9);

		// two photos added, the first taken off again
		GridView grid = (GridView) detail.findViewById(R.id.gv_workimg);
		assertTrue(addPhoto(detail, 1));
		assertTrue(addPhoto(detail, 2));
		String second = (String) grid.getAdapter().getItem(1);
		removePhoto(grid, 0);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(second, grid.getAdapter().getItem(0));

		// real quantities, each typed after a tap into its field: 13.5 m² of wall at 15, 7 bags at 30
		assertEquals("￥360.0", text(screen, R.id.tv_realtotal));
		ListView goods = (ListView) detail.findViewById(R.id.lv_realgoods);
		type(goods, 0, "13.5");
		settles(type(goods, 1, "7"));
		assertEquals("￥202.5", text(goods.getChildAt(0), R.id.tv_realstairsmoney));
		assertEquals("￥262.5", text(screen, R.id.tv_realtotal));

		// finish while the bags are still being typed: the server holds the real price, the photo and the quantities
		click(detail, R.id.bt_finish);
		assertEquals("￥210.0", text(goods.getChildAt(1), R.id.tv_realstairsmoney));
		assertEquals("￥412.5", text(screen, R.id.tv_realtotal));
		awaitToast("施工完成，等待业主确认！");
		assertTrue(detail.isFinishing());
		assertEquals(4, held("orders", id, "status"));
		assertEquals(412.5, (Double) held("orders", id, "realPrice"), 1e-9);
		String workPic = (String) held("orders", id, "workPic");
		assertTrue(workPic, workPic.startsWith(ViewUtil.getString(R.string.server_url) + "files/")
				&& workPic.endsWith(new File(second).getName()));
		try (InputStream in = new URL(workPic).openStream()) {
			assertEquals("photo 2", new String(in.readAllBytes(), "UTF-8"));
		}
		JsonArray placed = JsonParser.parseString(held("orders", id, "placed").toString()).getAsJsonObject().getAsJsonArray("goods");
		assertEquals(13.5, placed.get(0).getAsJsonObject().get("realNum").getAsDouble(), 1e-9);
		assertEquals(7.0, placed.get(1).getAsJsonObject().get("realNum").getAsDouble(), 1e-9);

		// to confirm: the finished order; its photo opens large
		mainController.resume();
		WorkedDetailActivity worked = open(page(1), id, WorkedDetailActivity.class);
		assertEquals("￥412.5", text(worked.getWindow().getDecorView(), R.id.tv_realtotal));
		cell((GridView) worked.findViewById(R.id.gv_workimg), 0).performClick();
		assertEquals(workPic, nextStarted(SpaceImageDetailActivity.class).getStringExtra("image"));
	}

	@Test
	public void takesAtMostNinePhotos() throws Exception {
		String token = signUp(newPhone(), "secret1");
		int id = takenOrder(token, "瓷砖铺贴", true);
		openMain(token);
		WorkingDetailActivity detail = open(page(0), id, WorkingDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.gv_workimg);
		for (int n = 1; n <= 9; n++) {
			assertTrue("photo " + n, addPhoto(detail, n));
		}
		assertEquals(10, grid.getAdapter().getCount());
		assertFalse("a tenth photo", addPhoto(detail, 10));
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		removePhoto(grid, 3);
		assertEquals(9, grid.getAdapter().getCount());
		assertTrue(addPhoto(detail, 10));
	}

	@Test
	public void startWorkNeedsAPositionAndAnOrderStillToDo() throws Exception {
		String token = signUp(newPhone(), "secret1");
		int id = takenOrder(token, "灯具安装", false);
		ShadowLocationManager locating = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locating.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		openMain(token);
		WorkingDetailActivity detail = open(page(0), id, WorkingDetailActivity.class);

		click(detail, R.id.bt_start);
		assertEquals("正在定位，请稍后再试", toast());
		assertEquals(2, held("orders", id, "status"));

		// it asked to locate; allowed once the GPS is on, it listens there
		ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
		assertTrue(locating.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		gps();
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertEquals(1, locating.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

		// the customer cancels meanwhile: the server refuses and the worker is told
		server.cancel(id, false);
		gps(120.2, 30.3);
		click(detail, R.id.bt_start);
		awaitToast("订单不是待施工状态");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_start).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_working).getVisibility());
	}

	/** A row that the list hands back for another item shows that item's own text, empty where it has none. */
	@Test
	public void recycledRowsShowOnlyTheirOwnItem() {
		List<OrderList> orders = JsonParse.parseOrderList("[{\"orderNo\":\"A1\",\"serviceName\":\"墙面刷新\",\"area\":\"20平方\","
				+ "\"contacts\":\"王先生\",\"address\":{\"address\":\"文三路1号\"}},{}]");
		for (BaseAdapter adapter : new BaseAdapter[] {new HomeAdapter(orders, null), new WorkingOrderAdapter(orders, null),
				new SettlementAdapter(orders, null), new CancelOrderAdapter(orders)}) {
			View row = adapter.getView(1, adapter.getView(0, null, null), null);
			for (int field : new int[] {R.id.tv_orderno, R.id.tv_name, R.id.tv_detail, R.id.tv_contacts, R.id.tv_address}) {
				if (row.findViewById(field) != null) {
					assertEquals(adapter.getClass().getSimpleName(), "", text(row, field));
				}
			}
		}

		// a 个 row handed on to 13.5 平方: decimals can be typed, and the cost is of the real quantity
		List<Goods> goods = JsonParse.parseOrderDetail("{\"goods\":[{\"unit\":\"个\",\"num\":2,\"price\":30,\"realNum\":2},"
				+ "{\"unit\":\"平方\",\"num\":20,\"price\":15,\"realNum\":13.5}]}").getGoods();
		GoodsEditAdapter edit = new GoodsEditAdapter(goods, null);
		View row = edit.getView(1, edit.getView(0, null, null), null);
		int input = ((EditText) row.findViewById(R.id.et_stairsarea)).getInputType();
		assertTrue((input & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
		assertEquals("￥202.5", text(row, R.id.tv_realstairsmoney));
	}
}
