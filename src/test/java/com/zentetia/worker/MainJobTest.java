/*
 * Tests the signed-in main screen in one run. The four bottom tabs are checked to bring up their
 * own activities. The push client id is taken from the push SDK's broadcast and checked to reach
 * the server as the worker's cid. The rest switch popup is checked to flip the server's isRest
 * flag both ways. Finally, a pushed "isStartMusic" payload is checked to make PushReceiver play
 * the order sound.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.igexin.sdk.PushManager;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.home.HomeActivity;
import com.zentetia.worker.activity.order.OrderActivity;
import com.zentetia.worker.activity.purse.PurseActivity;
import com.zentetia.worker.activity.user.UserActivity;
import com.zentetia.worker.getui.PushReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class MainJobTest extends SignedInTest {

	@Test
	public void mainShowsFourTabsSwitchesRestAndTakesPush() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		MainActivity main = openMain(token).get();

		// the four tabs
		assertTrue(main.getCurrentActivity() instanceof HomeActivity);
		click(main, R.id.layout_2);
		assertTrue(main.getCurrentActivity() instanceof OrderActivity);
		click(main, R.id.layout_3);
		assertTrue(main.getCurrentActivity() instanceof PurseActivity);
		click(main, R.id.layout_4);
		assertTrue(main.getCurrentActivity() instanceof UserActivity);

		// the push client id reaches the server
		String cid = null;
		// Scans the recorded broadcasts on the push SDK's per-package action whose "action" extra
		// is 10002, and keeps the client id from the last one that matches.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (("com.igexin.sdk.action." + app.getPackageName()).equals(sent.getAction()) && sent.getIntExtra("action", 0) == 10002) {
				cid = sent.getStringExtra("clientid");
			}
		}
		assertTrue("PushManager was not started", cid != null && !cid.isEmpty());
		// Copied into a variable that is not reassigned, so the lambda below can use it.
		String sentCid = cid;
		// The test only passes once the app has sent the client id to the server, which stores it
		// as the worker's cid.
		waitFor(() -> sentCid.equals(held("workers", phone, "cid")));

		// resting: the switch popup's "no", then back to taking orders with "yes"
		click(main, R.id.layout_5);
		assertTrue(popup().isShowing());
		// Choosing "no" puts the worker to rest: the label turns to "休息中" and the server holds
		// isRest true.
		popup().getContentView().findViewById(R.id.ll_no).performClick();
		waitFor(() -> "休息中".equals(text(main.getWindow().getDecorView(), R.id.text_5)));
		assertEquals("切换成功！", toast());
		assertEquals(true, held("workers", phone, "isRest"));
		click(main, R.id.layout_5);
		popup().getContentView().findViewById(R.id.ll_yes).performClick();
		waitFor(() -> "接单中".equals(text(main.getWindow().getDecorView(), R.id.text_5)));
		assertEquals(false, held("workers", phone, "isRest"));

		// a pushed "isStartMusic" plays the order sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		PushManager.getInstance().deliverPayload(app, "isStartMusic".getBytes("UTF-8"));
		// PushReceiver keeps its player in the static field mp, so the test polls until the field
		// is set and then inspects that player.
		waitFor(() -> ReflectionHelpers.getStaticField(PushReceiver.class, "mp") != null);
		MediaPlayer player = ReflectionHelpers.getStaticField(PushReceiver.class, "mp");
		assertTrue(player.isPlaying());
		assertEquals(R.raw.minjiangworker, shadowOf(player).getSourceResId());
	}
}
