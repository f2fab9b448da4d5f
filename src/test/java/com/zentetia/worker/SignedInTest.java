package com.zentetia.worker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.OrderList;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** Steps shared by the main, home and order tests: a signed-in start, orders placed by customers. */
public abstract class SignedInTest extends AppTest {
	/** No advert over the screens unless a test asks for it. */
	@Before
	public void noAdvert() {
		UserData.setIsShowAdv(false);
	}

	/** The last activity started, which must be of the class; the queues are emptied. */
	protected Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(cls.getSimpleName() + " was not started, last: " + intent);
		}
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return intent;
	}

	/** Waits for the app to start the screen, then opens it over the main screen, which pauses. */
	protected <T extends Activity> T awaitScreen(Class<T> cls) throws InterruptedException {
		waitFor(() -> {
			Intent peek = shadowOf(app).peekNextStartedActivity();
			return peek != null && peek.getComponent() != null && cls.getName().equals(peek.getComponent().getClassName());
		});
		Intent intent = nextStarted(cls);
		mainController.pause();
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
		}
		return screen;
	}

	/** A customer places an order: the work type (20 m² at 15) and a material (2 bags at 30). */
	protected int placeOrder(String serviceName, String ownerMobile) {
		return server.placeOrder("{\"serviceName\":\"" + serviceName + "\",\"serviceDetail\":\"客厅\",\"area\":\"20平方\","
				+ "\"contacts\":\"王先生\",\"contactsMobile\":\"" + ownerMobile + "\","
				+ "\"address\":{\"address\":\"杭州市西湖区文三路1号\",\"detail\":\"2单元301\"},\"duration\":1,\"agencyFund\":0,"
				+ "\"goods\":[{\"typeName\":\"墙面\",\"detail\":\"刷新\",\"num\":20,\"unit\":\"平方\",\"price\":15,\"isMater\":true},"
				+ "{\"typeName\":\"腻子\",\"detail\":\"袋装\",\"num\":2,\"unit\":\"袋\",\"price\":30,\"isMater\":false}]}");
	}

	/** The list position of the order, or -1. */
	protected static int row(ListView list, int orderId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (((OrderList) adapter.getItem(i)).getId() == orderId) {
				return i;
			}
		}
		return -1;
	}

	/** Presses "确定" on the dialog asking the question. */
	protected static void confirmDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !message.equals(shadowOf(dialog).getMessage().toString())) {
			throw new AssertionError("no dialog asking \"" + message + "\"");
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	/** A field of what the server keeps: in "orders" by id, or "workers" by mobile. */
	protected Object held(String map, Object key, String field) {
		synchronized (server) {
			try {
				Field f = StubServer.class.getDeclaredField(map);
				f.setAccessible(true);
				Object entry = ((Map<?, ?>) f.get(server)).get(key);
				Field g = entry.getClass().getDeclaredField(field);
				g.setAccessible(true);
				return g.get(entry);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}
}
