/*
 * Drives worker setting screens through their own controllers, so the screen below pauses and
 * resumes as on a phone. One test registers, passes the real-name check with two album photos and
 * checks that the server received exactly those files. Another saves service types, areas and
 * days, checks the server copy, then reloads from the server and sees the same choices shown. The
 * last opens the area screen without a token and checks that leaving it neither sends an update
 * nor replaces the saved districts.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.user.RegisterNoticeActivity;
import com.zentetia.worker.activity.user.RegsiterActivity;
import com.zentetia.worker.activity.user.SetWorkAreaActivity;
import com.zentetia.worker.activity.user.SetWorkTimeActivity;
import com.zentetia.worker.activity.user.SetWorkTypeActivity;
import com.zentetia.worker.activity.user.SureCardActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.UserInfo;
import com.zentetia.worker.domin.WorkerCondition;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class WorkSettingsJobTest extends ScreenSteps {

	/**
	 * Holds the photo files; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A small real PNG, as the gallery would hand it over. */
	private File photo(String name, int rgb) throws Exception {
		BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 6; y++) {
				// Each pixel is the base colour plus x*y, for example base + 35 at (7,5); the two
				// photos get different bases, so their bytes differ and a swapped upload would
				// fail.
				image.setRGB(x, y, rgb + x * y);
			}
		}
		File file = tmp.newFile(name);
		ImageIO.write(image, "png", file);
		return file;
	}

	/** Taps the picture, chooses the album in the screen's popup and hands back the file. */
	private void pickFromAlbum(SureCardActivity screen, int pictureId, File file) {
		// The popup's album choice must ask for ACTION_PICK; the file's URI is then returned as
		// the result, as a gallery would.
		click(screen, pictureId);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_album).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Reads the whole body at the URL, used to compare an uploaded photo with the local file.
	 */
	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void realNameCheckUploadsBothPhotosThenServiceTypes() throws Exception {
		UserData.setYZMDateTime(null);
		String phone = newPhone();
		ActivityController<IndexActivity> index = open(IndexActivity.class);
		click(index.get(), R.id.bt_register);
		ActivityController<RegsiterActivity> register = forward(index, RegsiterActivity.class);
		type(register.get(), R.id.et_phone, phone);
		type(register.get(), R.id.et_pass, "secret1");
		// A tap, not a click, so the send view must accept touches once the phone and password are
		// typed.
		tap(register.get().findViewById(R.id.tv_send));
		waitFor(() -> server.smsCode(phone) != null);
		type(register.get(), R.id.et_code, server.smsCode(phone));
		click(register.get(), R.id.bt_register);
		SureCardActivity sure = forward(register, SureCardActivity.class).get();

		File card = photo("card.png", 0x336699);
		File hand = photo("hand.png", 0x996633);
		pickFromAlbum(sure, R.id.iv_cardpic, card);
		idle();
		pickFromAlbum(sure, R.id.iv_handpic, hand);
		type(sure, R.id.et_name, "王师傅");
		type(sure, R.id.et_cardid, "330106198001011234");
		click(sure, R.id.rb_man);
		click(sure, R.id.bt_confirm);
		awaitNext(sure, SetWorkTypeActivity.class);
		assertEquals("提交成功！", toast());

		// The token comes from preferences, where registration stored it.
		String token = ViewUtil.getShardPStringByKey("token");
		JsonObject me = call("GET", "worker/info.do", token, null).getAsJsonObject("data");
		assertEquals("王师傅", me.get("name").getAsString());
		assertEquals(1, me.get("isAuthen").getAsInt());
		// the photos the server got are the files picked
		ThreadMessage submitted = requests(OperateCode.i_AddSureCard).get(0);
		// Data2 carries the card photo's URL and Data3 the hand photo's; the bytes must match
		// exactly.
		assertArrayEquals(Files.readAllBytes(card.toPath()), download(submitted.getStringData2()));
		assertArrayEquals(Files.readAllBytes(hand.toPath()), download(submitted.getStringData3()));
	}

	/**
	 * Row i is expected ticked if it is among the given indexes; for (0, 2), rows 0 and 2 must be
	 * VISIBLE and every other row INVISIBLE, not GONE.
	 */
	private static void assertTicked(ListView list, int... ticked) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			boolean expected = false;
			for (int t : ticked) {
				expected |= t == i;
			}
			View tick = list.getAdapter().getView(i, null, list).findViewById(R.id.iv_select);
			assertEquals("row " + i, expected ? View.VISIBLE : View.INVISIBLE, tick.getVisibility());
		}
	}

	/** From the stored token through main to the me page and its service-type row. */
	private ActivityController<SetWorkTypeActivity> openServiceTypes() throws Exception {
		// Needs a stored token so the index screen forwards to main; the wait ensures the worker
		// info is loaded before the me tab is used.
		ActivityController<MainActivity> main = forward(open(IndexActivity.class), MainActivity.class);
		waitFor(() -> UserData.getUserInfo() != null);
		click(main.get(), R.id.layout_4);
		// getCurrentActivity is the activity shown in the selected tab, here the me page.
		click(main.get().getCurrentActivity(), R.id.tv_servicetype);
		return forward(main, SetWorkTypeActivity.class);
	}

	@Test
	public void servicesAreasAndDaysAreSavedAndShownAgain() throws Exception {
		String token = signUp(newPhone(), "secret1");
		ViewUtil.setShardPString("token", token);
		ActivityController<SetWorkTypeActivity> type = openServiceTypes();
		ListView services = type.get().findViewById(R.id.lv_city);
		waitFor(() -> services.getAdapter().getCount() == 5);
		pick(services, 2); // the first is ticked already

		click(type.get(), R.id.ll_workarea);
		ActivityController<SetWorkAreaActivity> area = forward(type, SetWorkAreaActivity.class);
		ListView districts = area.get().findViewById(R.id.lv_city);
		waitFor(() -> districts.getAdapter().getCount() == 6);
		// Rows 2 and 3 give "西湖区,滨江区", and districts are stored under those names, not as numbers.
		pick(districts, 2);
		pick(districts, 3);
		awaitReplies();
		back(area, type);
		assertEquals("西湖区,滨江区", text(type.get().getWindow().getDecorView(), R.id.tv_workarea));

		click(type.get(), R.id.ll_worktime);
		ActivityController<SetWorkTimeActivity> time = forward(type, SetWorkTimeActivity.class);
		ListView days = time.get().findViewById(R.id.lv_city);
		pick(days, 0);
		pick(days, 2);
		awaitReplies();
		back(time, type);
		assertEquals("星期一,星期三", text(type.get().getWindow().getDecorView(), R.id.tv_worktime));

		awaitReplies();
		// The count before saving lets the assertion check that saving sent exactly one more
		// update.
		int saves = sent(OperateCode.i_UpdataUser);
		click(type.get(), R.id.bt_save);
		ActivityController<RegisterNoticeActivity> notice = forward(type, RegisterNoticeActivity.class);
		assertEquals("保存成功！", toast());
		awaitReplies();
		assertEquals("one save, one notice", saves + 1, sent(OperateCode.i_UpdataUser));
		// forward emptied the start queue, so this proves the save opened nothing besides the
		// notice.
		assertNull(shadowOf(type.get()).peekNextStartedActivity());
		click(notice.get(), R.id.bt_back);
		forward(notice, MainActivity.class).pause();
		awaitReplies();
		JsonObject saved = call("GET", "worker/info.do", token, null).getAsJsonObject("data").getAsJsonObject("workerCondition");
		// Service rows 0 and 2 become ids "1,3"; day rows 0 and 2 (Monday, Wednesday) are saved as
		// "1,3" too.
		assertEquals("1,3", saved.get("serviceIds").getAsString());
		assertEquals("西湖区,滨江区", saved.get("districtIds").getAsString());
		assertEquals("1,3", saved.get("dayWeeks").getAsString());

		// the app starts afresh: main loads from the server what was saved, and the screens show it
		UserData.setUserInfo(null);
		// openServiceTypes waits for a non-null UserInfo, so what is shown next must come from the
		// server's copy.
		type = openServiceTypes();
		assertEquals("西湖区,滨江区", text(type.get().getWindow().getDecorView(), R.id.tv_workarea));
		assertEquals("星期一,星期三", text(type.get().getWindow().getDecorView(), R.id.tv_worktime));
		click(type.get(), R.id.ll_worktime);
		// The reopened day list ticks only rows 0 and 2.
		assertTicked(forward(type, SetWorkTimeActivity.class).get().findViewById(R.id.lv_city), 0, 2);
	}

	@Test
	public void areasThatFailedToLoadDoNotOverwriteTheSavedOnes() throws Exception {
		// signed out (no token), so the district list is refused
		UserData.setUserInfo(new UserInfo());
		UserData.getUserInfo().setWorkerCondition(new WorkerCondition());
		UserData.getUserInfo().getWorkerCondition().setDistrictIds("西湖区");
		// Pausing the screen, as leaving it would, after a failed list load must send no update
		// and keep "西湖区".
		ActivityController<SetWorkAreaActivity> area = open(SetWorkAreaActivity.class);
		awaitReplies();
		area.pause();
		assertEquals(0, sent(OperateCode.i_UpdataUser));
		assertEquals("西湖区", UserData.getUserInfo().getWorkerCondition().getDistrictIds());
	}
}
