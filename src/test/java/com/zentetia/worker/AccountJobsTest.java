/*
 * Drives the registration, password-reset and password-change screens end to end against the test
 * server. Each outcome is checked on the screen, through toasts, the next started activity and
 * filled fields, and also through the server's login and info endpoints. An in-memory content
 * provider registered under the sms authority acts as the phone's inbox, so a message inserted
 * there reaches the code screens. Each test uses a fresh phone number.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.user.EditPassActivity;
import com.zentetia.worker.activity.user.ForgetNoticeActivity;
import com.zentetia.worker.activity.user.ForgetPassActivity;
import com.zentetia.worker.activity.user.LoginActivity;
import com.zentetia.worker.activity.user.RegsiterActivity;
import com.zentetia.worker.activity.user.SureCardActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.utils.ViewUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountJobsTest extends ScreenSteps {

	@Before
	public void noCodeWaiting() {
		// Clears UserData's YZMDateTime, so each test starts without a value left by an earlier
		// test.
		UserData.setYZMDateTime(null);
		// A new provider instance is set up for every test, so each test starts with an empty
		// inbox.
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
	}

	/** The phone's text messages, as the SMS store serves them to the code screens. */
	public static class SmsInbox extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// SQLiteDatabase.create(null) gives an in-memory database that lives only as long as
			// this provider instance.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE inbox (address TEXT, person TEXT, body TEXT, date INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The URI is ignored: every query reads the single inbox table with the caller's
			// columns, filter and order.
			return db.query("inbox", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert("inbox", null, values);
			// notifyChange tells content observers on this URI that a message arrived; codeArrives
			// relies on the screen reacting to it.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The code arrives by text message, and the screen fills it in from the inbox. */
	private static void codeArrives(ActivityController<?> screen, String body, String code) throws InterruptedException {
		ContentValues sms = new ContentValues();
		sms.put("body", body);
		sms.put("date", System.currentTimeMillis());
		// Only body and date are set, so address and person stay null in the stored row.
		screen.get().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		idle();
		// After the main looper has run briefly, the code field must hold exactly the expected
		// code taken from the message body.
		assertEquals(code, text(screen.get().getWindow().getDecorView(), R.id.et_code));
	}

	private boolean logsIn(String phone, String password) throws Exception {
		// The JSON is built by concatenation, so phone and password must not contain quotes; the
		// values used here are plain digits and letters.
		return call("POST", "worker/login.do", null,
				"{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}").get("success").getAsBoolean();
	}

	@Test
	public void registersWithSmsCodeThenRealNameCheck() throws Exception {
		String phone = newPhone();
		ActivityController<IndexActivity> index = open(IndexActivity.class);
		click(index.get(), R.id.bt_register);
		ActivityController<RegsiterActivity> registering = forward(index, RegsiterActivity.class);
		RegsiterActivity register = registering.get();
		type(register, R.id.et_phone, phone);
		type(register, R.id.et_pass, "secret1");
		tap(register.findViewById(R.id.tv_send));
		// Waits until the server has recorded a code for this phone, then delivers that code as an
		// inbox message.
		waitFor(() -> server.smsCode(phone) != null);
		codeArrives(registering, "【民匠】您的验证码是" + server.smsCode(phone), server.smsCode(phone));
		click(register, R.id.bt_register);
		// Registration succeeds only if the app moves on to SureCardActivity. The stored token
		// must match the temp user's token and return this phone's info, and the new password must
		// log in.
		awaitNext(register, SureCardActivity.class);
		assertEquals("注册成功！", toast());
		String token = ViewUtil.getShardPStringByKey("token");
		assertEquals(UserData.getTempUser().getAccessToken(), token);
		assertEquals(phone, call("GET", "worker/info.do", token, null).getAsJsonObject("data").get("mobile").getAsString());
		assertTrue(logsIn(phone, "secret1"));
	}

	@Test
	public void registrationRefusesBadInputAndAWrongCode() throws Exception {
		RegsiterActivity register = launch(RegsiterActivity.class);
		// Each row holds phone, password, code and the expected toast. Only one field per row
		// breaks a rule, so each row shows one specific message; e.g. a five-character password
		// gives the length message.
		String[][] refusals = {
				{"", "secret1", "123456", "用户名不能为空"},
				{"12345678901", "secret1", "123456", "电话号码格式不正确"},
				{newPhone(), "", "123456", "密码不能为空"},
				{newPhone(), "sec ret1", "123456", "密码不允许有空格"},
				{newPhone(), "12345", "123456", "密码长度不能低于6位"},
				{newPhone(), "secret1", "", "验证码不能为空"},
		};
		for (String[] r : refusals) {
			type(register, R.id.et_phone, r[0]);
			type(register, R.id.et_pass, r[1]);
			type(register, R.id.et_code, r[2]);
			click(register, R.id.bt_register);
			assertEquals(r[3], toast());
		}
		type(register, R.id.et_phone, "12345678901");
		tap(register.findViewById(R.id.tv_send));
		assertEquals("电话号码格式不正确", toast());
		// Refused input must never reach HttpService, so neither an SMS nor a register request was
		// broadcast.
		assertEquals(0, sent(OperateCode.i_Sms));
		assertEquals(0, sent(OperateCode.i_Register));

		String phone = newPhone();
		type(register, R.id.et_phone, phone);
		type(register, R.id.et_pass, "secret1");
		// A well-formed but wrong code passes the screen's checks, so the refusal must come from
		// the server's reply. Then no screen may start, and the account must not exist.
		type(register, R.id.et_code, "000000");
		click(register, R.id.bt_register);
		awaitToast("验证码错误");
		assertNull(shadowOf(register).peekNextStartedActivity());
		assertFalse(logsIn(phone, "secret1"));
	}

	@Test
	public void smsCodeCanBeSentAgainOnlyAfter60Seconds() throws Exception {
		String phone = newPhone();
		RegsiterActivity register = launch(RegsiterActivity.class);
		type(register, R.id.et_phone, phone);
		type(register, R.id.et_pass, "secret1");
		tap(register.findViewById(R.id.tv_send));
		waitFor(() -> server.smsCode(phone) != null);
		String code = server.smsCode(phone);
		// Thirty virtual seconds after the first send, a second tap must send nothing. The code
		// must stay the same, and the label must still show the countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		tap(register.findViewById(R.id.tv_send));
		idle();
		assertEquals(1, sent(OperateCode.i_Sms));
		assertEquals(code, server.smsCode(phone));
		assertTrue(text(register.getWindow().getDecorView(), R.id.tv_code).endsWith("s)重新发送"));

		// Another 31 seconds, 61 in all, pass the limit, so the label returns to its idle text and
		// a tap sends a second request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("发送验证码", text(register.getWindow().getDecorView(), R.id.tv_code));
		tap(register.findViewById(R.id.tv_send));
		assertEquals(2, sent(OperateCode.i_Sms));
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
		String phone = newPhone();
		// The account is created directly over HTTP, so only the reset flow goes through the
		// screens.
		signUp(phone, "oldpass1");
		ActivityController<IndexActivity> index = open(IndexActivity.class);
		click(index.get(), R.id.bt_login);
		ActivityController<LoginActivity> login = forward(index, LoginActivity.class);
		click(login.get(), R.id.tv_forget);
		ActivityController<ForgetPassActivity> forget = forward(login, ForgetPassActivity.class);
		ForgetPassActivity screen = forget.get();
		type(screen, R.id.et_phone, phone);
		tap(screen.findViewById(R.id.tv_send));
		waitFor(() -> server.smsCode(phone) != null);
		// The message body differs from the one used in registration, and this screen must still
		// put the code in its field.
		codeArrives(forget, "【优工】您的验证码是" + server.smsCode(phone), server.smsCode(phone));
		type(screen, R.id.et_newpass, "newpass1");
		type(screen, R.id.et_newpass2, "newpass1");
		click(screen, R.id.bt_confirm);
		ActivityController<ForgetNoticeActivity> notice = forward(forget, ForgetNoticeActivity.class);
		click(notice.get(), R.id.bt_back);
		forward(notice, MainActivity.class);
		// After the notice page leads to MainActivity, the stored token must be the temp user's
		// token and must belong to this phone.
		String token = ViewUtil.getShardPStringByKey("token");
		assertEquals(UserData.getTempUser().getAccessToken(), token);
		JsonObject me = call("GET", "worker/info.do", token, null);
		assertEquals(phone, me.getAsJsonObject("data").get("mobile").getAsString());
		assertTrue(logsIn(phone, "newpass1"));
		// Once the password is reset, the old password must stop working.
		assertFalse(logsIn(phone, "oldpass1"));
	}

	@Test
	public void forgottenPasswordRefusesMismatchedPasswords() throws Exception {
		String phone = newPhone();
		signUp(phone, "oldpass1");
		ForgetPassActivity forget = launch(ForgetPassActivity.class);
		type(forget, R.id.et_phone, phone);
		type(forget, R.id.et_code, "123456");
		type(forget, R.id.et_newpass, "newpass1");
		type(forget, R.id.et_newpass2, "newpass2");
		// Mismatched new passwords must be refused on the screen even though the code was never
		// sent or checked.
		click(forget, R.id.bt_confirm);
		assertEquals("两次密码不一致", toast());
		// The looper runs before counting, so a change-password request posted after the click
		// would still be counted.
		idle();
		assertEquals(0, sent(OperateCode.i_ChangePass));
		assertNull(shadowOf(forget).peekNextStartedActivity());
		assertTrue(logsIn(phone, "oldpass1"));
	}

	@Test
	public void loginPasswordIsChangedFromTheMePage() throws Exception {
		String phone = newPhone();
		// A stored token makes IndexActivity start MainActivity directly, without the login
		// screen.
		ViewUtil.setShardPString("token", signUp(phone, "oldpass1"));
		ActivityController<IndexActivity> index = open(IndexActivity.class);
		ActivityController<MainActivity> main = forward(index, MainActivity.class);
		click(main.get(), R.id.layout_4);
		click(main.get().getCurrentActivity(), R.id.tv_editpass);
		EditPassActivity edit = forward(main, EditPassActivity.class).get();
		type(edit, R.id.et_oldpass, "oldpass1");
		type(edit, R.id.et_newpass, "newpass1");
		type(edit, R.id.et_newpass2, "newpass1");
		click(edit, R.id.bt_confirm);
		// Waits until the edit screen finishes, then checks the success toast and that only the
		// new password logs in.
		waitFor(edit::isFinishing);
		assertEquals("修改成功！", toast());
		assertFalse(logsIn(phone, "oldpass1"));
		assertTrue(logsIn(phone, "newpass1"));
	}
}
