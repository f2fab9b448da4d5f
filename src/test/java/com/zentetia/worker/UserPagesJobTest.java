package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zentetia.worker.activity.home.WebViewActivity;
import com.zentetia.worker.activity.purse.ChagePursePassCheck;
import com.zentetia.worker.activity.user.AboutActivity;
import com.zentetia.worker.activity.user.BillListActivity;
import com.zentetia.worker.activity.user.EditPassActivity;
import com.zentetia.worker.activity.user.FriendActivity;
import com.zentetia.worker.activity.user.HelpActivity;
import com.zentetia.worker.activity.user.MoneyActivity;
import com.zentetia.worker.activity.user.RedActivity;
import com.zentetia.worker.activity.user.SetWorkTypeActivity;
import com.zentetia.worker.activity.user.SettingActivity;
import com.zentetia.worker.activity.user.SeviceActivity;
import com.zentetia.worker.activity.user.UserActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The "me" tab (tab 4) and the screens it opens. */
public class UserPagesJobTest extends WalletSteps {
	private String phone;
	private String token;

	/** A worker with a real name, on the "me" tab. */
	private UserActivity openMe() throws Exception {
		phone = newPhone();
		token = signUp(phone, "secret1");
		authenticate(token, "张师傅", "350102199001011234");
		return tab(openMain(token).get(), R.id.layout_4, "4");
	}

	private static <T extends Activity> T row(UserActivity me, int id, Class<T> screen) {
		click(me, id);
		return next(me, screen);
	}

	@Test
	public void meShowsTheWorkerAndLeadsToEveryScreen() throws Exception {
		UserActivity me = openMe();
		View screen = me.getWindow().getDecorView();
		waitFor(() -> "张师傅".equals(text(screen, R.id.tv_name)));
		assertEquals(phone, text(screen, R.id.tv_phone));
		int[] rows = {R.id.tv_red, R.id.tv_friend, R.id.tv_collect, R.id.tv_bill, R.id.tv_servicetype, R.id.tv_editpass,
				R.id.tv_pursepass, R.id.tv_help, R.id.tv_terms, R.id.tv_setting};
		Class<?>[] screens = {RedActivity.class, FriendActivity.class, MoneyActivity.class, BillListActivity.class,
				SetWorkTypeActivity.class, EditPassActivity.class, ChagePursePassCheck.class, HelpActivity.class,
				SeviceActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			click(me, rows[i]);
			Intent started = shadowOf(me).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void redPacketsAndWeeklyBillsComeFromTheServer() throws Exception {
		UserActivity me = openMe();
		doneOrder(token, true);
		doneOrder(token, true);
		RedActivity red = row(me, R.id.tv_red, RedActivity.class);
		ListView reds = (ListView) red.findViewById(R.id.lv_red);
		waitFor(() -> reds.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, reds.getVisibility());
		assertEquals("新人红包", text(reds.getAdapter().getView(0, null, reds), R.id.tv_name));

		BillListActivity bill = row(me, R.id.tv_bill, BillListActivity.class);
		View screen = bill.getWindow().getDecorView();
		waitFor(() -> "176.0".equals(text(screen, R.id.tv_total)));
		ListView weeks = (ListView) bill.findViewById(R.id.lv_bill);
		assertEquals(1, weeks.getAdapter().getCount());
		assertEquals("2", text(weeks.getAdapter().getView(0, null, weeks), R.id.tv_count));
	}

	@Test
	public void inviteFriendsOpensTheShareSheetAndCollectionDialsTheServiceLine() throws Exception {
		UserActivity me = openMe();
		FriendActivity friend = row(me, R.id.tv_friend, FriendActivity.class);
		click(friend, R.id.bt_confirm);
		waitFor(() -> shadowOf(friend).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(friend).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		JsonObject share = call("GET", "base/share.do", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(share.get("name").getAsString(), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(share.get("body").getAsString() + " " + share.get("link").getAsString(), send.getStringExtra(Intent.EXTRA_TEXT));

		MoneyActivity money = row(me, R.id.tv_collect, MoneyActivity.class);
		click(money, R.id.bt_confirm);
		Intent dial = shadowOf(money).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ViewUtil.getString(R.string.server_call_num), dial.getDataString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void feedbackIsFilteredCutAt300AndTheServerHoldsTheFilteredText() throws Exception {
		UserActivity me = openMe();
		HelpActivity help = row(me, R.id.tv_help, HelpActivity.class);
		click(help, R.id.tvRight);
		assertEquals("输入的内容为空，请重新输入", toast());
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 305; i++) {
			longText.append('字');
		}
		type(help, R.id.edit_send, longText.toString());
		assertEquals(300, text(help.getWindow().getDecorView(), R.id.edit_send).length());
		assertEquals("最多输入300个字哦！", toast());

		type(help, R.id.edit_send, "墙面\uD83D\uDE00开裂\u0007，请回电");
		assertEquals("墙面开裂，请回电", text(help.getWindow().getDecorView(), R.id.edit_send));
		click(help, R.id.tvRight);
		awaitToast("提交成功！");
		java.lang.reflect.Field held = server.getClass().getDeclaredField("suggestions");
		held.setAccessible(true);
		List<String> suggestions = (List<String>) held.get(server);
		synchronized (server) {
			assertEquals(phone + ": 墙面开裂，请回电", suggestions.get(suggestions.size() - 1));
		}
	}

	@Test
	public void settingsShowTermsAndAboutAndLogOutToTheIndexScreen() throws Exception {
		UserActivity me = openMe();
		SeviceActivity terms = row(me, R.id.tv_terms, SeviceActivity.class);
		assertEquals("服务条款", text(terms.getWindow().getDecorView(), R.id.tvTitleName));

		SettingActivity setting = row(me, R.id.tv_setting, SettingActivity.class);
		click(setting, R.id.ll_sevice);
		Intent web = shadowOf(setting).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("服务条款", web.getStringExtra(WebViewActivity.WEB_HTTP_TITLE));
		click(setting, R.id.ll_about);
		next(setting, AboutActivity.class);

		click(setting, R.id.ll_setting);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出账号？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull(UserData.getTempUser());
		assertEquals("", ViewUtil.getShardPStringByKey("token"));
		IndexActivity index = next(setting, IndexActivity.class);
		assertTrue(setting.isFinishing());
		assertNull("no token: the index screen stays", shadowOf(index).peekNextStartedActivity());
	}
}
