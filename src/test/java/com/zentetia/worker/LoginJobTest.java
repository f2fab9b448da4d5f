package com.zentetia.worker;

import static org.junit.Assert.assertEquals;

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
}
