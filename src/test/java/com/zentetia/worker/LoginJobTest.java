/*
 * Tests the login screen against the test server. A registered phone and password lead to
 * MainActivity, and the access token is stored in shared preferences under "token". Empty or
 * malformed input is refused by a toast. A wrong password brings the server's refusal, no new
 * screen and an empty stored token.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.user.LoginActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.utils.ViewUtil;

import org.junit.Test;

public class LoginJobTest extends AppTest {

	@Test
	public void logsInFromTheIndexScreenAndKeepsTheToken() throws Exception {
		String phone = newPhone();
		signUp(phone, "secret1");
		IndexActivity index = launch(IndexActivity.class);
		click(index, R.id.bt_login);
		LoginActivity login = next(index, LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_pass, "secret1");
		click(login, R.id.bt_confirm);
		awaitNext(login, MainActivity.class);
		assertEquals("登录成功！", toast());
		assertEquals(UserData.getTempUser().getAccessToken(), ViewUtil.getShardPStringByKey("token"));
	}

	@Test
	public void refusesEmptyOrBadInputAndShowsTheServersRefusal() throws Exception {
		String phone = newPhone();
		signUp(phone, "secret1");
		LoginActivity login = launch(LoginActivity.class);
		String[][] refusals = {
				{"", "secret1", "手机号码不能为空"},
				{"2345", "secret1", "电话号码格式不正确"},
				{phone, "", "密码不能为空"},
		};
		// Each case leaves one field empty or malformed. The toast is read straight after the tap,
		// so the refusal happens before any request is answered.
		for (String[] r : refusals) {
			type(login, R.id.et_phone, r[0]);
			type(login, R.id.et_pass, r[1]);
			click(login, R.id.bt_confirm);
			assertEquals(r[2], toast());
		}
		type(login, R.id.et_pass, "wrong12");
		click(login, R.id.bt_confirm);
		awaitToast("手机号或密码错误");
		idle();
		// After the server's refusal, login has started no screen and the stored token is still
		// empty.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertEquals("", ViewUtil.getShardPStringByKey("token"));
	}
}
