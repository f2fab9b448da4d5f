/*
 * Tests changing the wallet password from the "me" tab: an SMS code check (plus an ID number for
 * an authenticated worker), then the new password entered twice. openCheck is shared by both tests
 * and returns the check screen once the stub server holds a sent code. The first test then cashes
 * out, which only succeeds with the new password after main has reloaded the worker's info. The
 * second test walks every refusal in the order the screens check them and ends with the server
 * password unchanged.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.purse.CashActivity;
import com.zentetia.worker.activity.purse.CashNoticeActivity;
import com.zentetia.worker.activity.purse.ChagePursePass;
import com.zentetia.worker.activity.purse.ChagePursePassCheck;
import com.zentetia.worker.activity.purse.CheckCashPassActivity;
import com.zentetia.worker.activity.purse.PurseActivity;
import com.zentetia.worker.activity.user.UserActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.UserInfo;
import com.zentetia.worker.utils.ViewUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Changing the wallet password, and cashing out with the new one. */
public class WalletPassJobTest extends WalletSteps {

	/** From "me": the SMS check, then the new password; the screen shown first asks nothing else. */
	private ChagePursePassCheck openCheck(MainActivity main, String phone) throws Exception {
		// The stored send time is cleared before tv_send is tapped, so the tap starts from no
		// earlier send.
		UserData.setYZMDateTime(null);
		UserActivity user = tab(main, R.id.layout_4, "4");
		click(user, R.id.tv_pursepass);
		ChagePursePassCheck check = next(user, ChagePursePassCheck.class);
		assertEquals(phone, text(check.getWindow().getDecorView(), R.id.et_phone));
		click(check, R.id.tv_send);
		// The code arrives asynchronously; once the server holds it, smsCode can read it back for
		// typing.
		waitFor(() -> server.smsCode(phone) != null);
		return check;
	}

	@Test
	public void changedWalletPasswordIsTheOneCashOutTakesAfterTheUserInfoReloads() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		// One settled order gives a balance of 88 (100 less 10 service and 2 insurance); the bound
		// card and the old password "111111" make cash-out possible.
		doneOrder(token, true);
		server.bindCard(phone, "工商银行", "6222021234567890128");
		walletPassword(token, "111111");
		ActivityController<MainActivity> mainControl = openMain(token);
		MainActivity main = mainControl.get();
		ChagePursePassCheck check = openCheck(main, phone);
		type(check, R.id.et_code, server.smsCode(phone));
		click(check, R.id.bt_confirm);
		ChagePursePass change = awaitNext(check, ChagePursePass.class);
		type(change, R.id.et_newpass, "222222");
		type(change, R.id.et_newpass2, "222222");
		click(change, R.id.bt_confirm);
		awaitToast("修改成功！");
		// The server keeps the MD5 of the plain password, so the expected value is hashed the same
		// way.
		assertEquals(ViewUtil.getMD5Str("222222"), info(token).get("walletPassword").getAsString());

		// back on the main screen, it reloads the worker's info (wallet password included)
		UserInfo before = UserData.getUserInfo();
		// The wait compares identity, so it ends as soon as a new UserInfo object is stored, even
		// if its fields equal the old ones.
		mainControl.pause().resume();
		waitFor(() -> UserData.getUserInfo() != before);
		idle();
		PurseActivity purse = openPurse(main);
		click(purse, R.id.tv_cash);
		CashActivity cash = awaitNext(purse, CashActivity.class);
		type(cash, R.id.et_money, "50");
		click(cash, R.id.bt_confirm);
		CheckCashPassActivity pass = next(cash, CheckCashPassActivity.class);
		// The old password is refused and the new one accepted, showing that cash-out checks the
		// reloaded value.
		type(pass, R.id.piv_pas, "111111");
		click(pass, R.id.tv_done);
		assertEquals("密码错误！", toast());
		type(pass, R.id.piv_pas, "222222");
		click(pass, R.id.tv_done);
		awaitNext(pass, CashNoticeActivity.class);
		// 88 − 50 = 38 is left after cashing out 50.
		assertEquals(38.0, info(token).get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void walletPasswordChangeRefusesMissingOrWrongCodeAndIdAndBadNewPasswords() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		// Authenticating first makes the ID number row (ll_cardid) visible, so the screen demands
		// it.
		authenticate(token, "张师傅", "350102199001011234");
		walletPassword(token, "111111");
		MainActivity main = openMain(token).get();
		ChagePursePassCheck check = openCheck(main, phone);
		View screen = check.getWindow().getDecorView();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_cardid).getVisibility());
		// Refusals come one at a time: empty code, then empty ID, then wrong ID, then wrong code;
		// each field is filled just enough to reach the next check.
		String code = server.smsCode(phone);
		click(check, R.id.bt_confirm);
		assertEquals("验证码不能为空", toast());
		type(check, R.id.et_code, code);
		click(check, R.id.bt_confirm);
		assertEquals("身份证不能为空", toast());
		type(check, R.id.et_cardid, "350102199001019999");
		click(check, R.id.bt_confirm);
		awaitToast("身份证号不正确");
		type(check, R.id.et_cardid, "350102199001011234");
		// Whatever the real code is, the typed one differs from it.
		type(check, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
		click(check, R.id.bt_confirm);
		awaitToast("验证码错误");
		// None of the refused attempts opened the next screen.
		assertNull(shadowOf(check).peekNextStartedActivity());

		type(check, R.id.et_code, code);
		click(check, R.id.bt_confirm);
		ChagePursePass change = awaitNext(check, ChagePursePass.class);
		click(change, R.id.bt_confirm);
		assertEquals("密码不能为空", toast());
		type(change, R.id.et_newpass, "12345");
		type(change, R.id.et_newpass2, "12345");
		click(change, R.id.bt_confirm);
		assertEquals("钱包密码必须为6位数字", toast());
		type(change, R.id.et_newpass, "123456");
		type(change, R.id.et_newpass2, "123457");
		// Clearing recorded toasts first means the toast read next can only come from this click.
		ShadowToast.reset();
		click(change, R.id.bt_confirm);
		assertEquals("两次密码不一致", toast());
		idle();
		// None of the refused new passwords reached the server, which still holds the hash of
		// "111111".
		assertEquals(ViewUtil.getMD5Str("111111"), info(token).get("walletPassword").getAsString());
	}
}
