/*
 * Tests the purse tab against the test server. WalletSteps helpers create finished orders, bind a
 * card and set a wallet password, and each test then goes through the purse screens. It sets the
 * six-digit wallet password, cashes out, pages the unsettled and settled lists, opens a settled
 * order's detail and adds a card. Each step checks toasts, started screens, and the balance and
 * fields the server keeps. The refused helper types a value, taps a button and asserts the toast
 * and that no screen was started.
 */
package com.zentetia.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zentetia.worker.activity.order.SettlementDetailActivity;
import com.zentetia.worker.activity.purse.AddCardActivity;
import com.zentetia.worker.activity.purse.CashActivity;
import com.zentetia.worker.activity.purse.CashNoticeActivity;
import com.zentetia.worker.activity.purse.CheckCashCardActivity;
import com.zentetia.worker.activity.purse.CheckCashPassActivity;
import com.zentetia.worker.activity.purse.PurseActivity;
import com.zentetia.worker.activity.purse.SetPursePass;
import com.zentetia.worker.adapter.OrderFragmentAdapter;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.pulltorefresh.PullToRefreshLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The purse, its lists and cashing out. */
public class PurseJobTest extends WalletSteps {

	@Test
	public void purseAsksForAWalletPasswordThenCashesOutAndTheBalanceDrops() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		// One settled order, which the waitFor below shows puts 88.0 in the balance.
		doneOrder(token, true);
		server.bindCard(phone, "工商银行", "6222021234567890128");
		PurseActivity purse = openPurse(openMain(token).get());
		// With no wallet password set, opening the purse starts SetPursePass exactly once.
		Intent asked = shadowOf(purse).getNextStartedActivity();
		assertEquals(SetPursePass.class.getName(), asked.getComponent().getClassName());
		assertNull("one password screen", shadowOf(purse).peekNextStartedActivity());
		// Built from the intent the purse sent, so the screen gets the same extras.
		SetPursePass set = Robolectric.buildActivity(SetPursePass.class, asked).setup().get();
		type(set, R.id.piv_pas, "123456");
		click(set, R.id.tv_done);
		// The first entry only moves to the confirm step; nothing is sent yet.
		assertEquals("请再次确认钱包密码", text(set.getWindow().getDecorView(), R.id.tv_passtip));
		type(set, R.id.piv_pas, "123456");
		click(set, R.id.tv_done);
		awaitToast("提交成功！");
		// The server stores the value getMD5Str gives for "123456", not the typed password itself.
		assertEquals(ViewUtil.getMD5Str("123456"), info(token).get("walletPassword").getAsString());
		waitFor(() -> "88.0".equals(purse.tv_balance.getText().toString()));

		click(purse, R.id.tv_cash);
		CashActivity cash = awaitNext(purse, CashActivity.class);
		// The card is shown as its bank name plus its last four digits: 6222021234567890128 gives
		// "工商银行(尾号0128)".
		assertEquals("工商银行(尾号0128)", text(cash.getWindow().getDecorView(), R.id.tv_cardname));
		type(cash, R.id.et_money, "50");
		click(cash, R.id.bt_confirm);
		CheckCashPassActivity pass = next(cash, CheckCashPassActivity.class);
		type(pass, R.id.piv_pas, "123456");
		click(pass, R.id.tv_done);
		awaitNext(pass, CashNoticeActivity.class);
		// The cash-out only goes through after the password check: 88.0 − 50 = 38.0.
		assertEquals(38.0, info(token).get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void unsettledAndSettledListsPageUntilNoMore() throws Exception {
		String token = signUp(newPhone(), "secret1");
		walletPassword(token, "123456");
		// Eleven orders of each kind. Only the settled ones add to the balance: 11 × 88.0 = 968.0.
		for (int i = 0; i < 11; i++) {
			doneOrder(token, false);
			doneOrder(token, true);
		}
		PurseActivity purse = openPurse(openMain(token).get());
		assertNull("the password is set: purse asks nothing", shadowOf(purse).peekNextStartedActivity());
		waitFor(() -> "968.0".equals(purse.tv_balance.getText().toString()));
		// Page 0 is the unsettled list and page 1 the settled list. Each shows 10 rows at first,
		// load-more brings in the eleventh, and a second load-more finds nothing.
		for (int p = 0; p < 2; p++) {
			Fragment fragment = page(purse, p);
			ListView shown = (ListView) fragment.getView().findViewById(R.id.content_view);
			waitFor(() -> shown.getAdapter().getCount() == 10);
			PullToRefreshLayout layout = (PullToRefreshLayout) fragment.getView().findViewById(R.id.refreahview);
			((PullToRefreshLayout.OnPullListener) fragment).onLoadMore(layout);
			waitFor(() -> shown.getAdapter().getCount() == 11);
			// Clears earlier toasts so awaitToast sees the "no more" toast from this load-more.
			ShadowToast.reset();
			((PullToRefreshLayout.OnPullListener) fragment).onLoadMore(layout);
			awaitToast("没有更多了");
			assertEquals(11, shown.getAdapter().getCount());
		}
	}

	@Test
	public void aSettledOrderOpensItsDetailOnce() throws Exception {
		String token = signUp(newPhone(), "secret1");
		walletPassword(token, "123456");
		doneOrder(token, false);
		int id = doneOrder(token, true);
		PurseActivity purse = openPurse(openMain(token).get());
		Fragment settled = page(purse, 1);
		ListView list = (ListView) settled.getView().findViewById(R.id.content_view);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The click is given a null view, so the list's item listener only gets the position and
		// id, which are both 0.
		list.performItemClick(null, 0, 0);
		// Waits for the first screen to be started, runs the looper so any second one can follow,
		// then drains and counts every started intent.
		waitFor(() -> shadowOf(purse).peekNextStartedActivity() != null);
		idle();
		Intent intent = shadowOf(purse).peekNextStartedActivity();
		int opened = 0;
		while (shadowOf(purse).getNextStartedActivity() != null) {
			opened++;
		}
		View screen = Robolectric.buildActivity(SettlementDetailActivity.class, intent).setup().get().getWindow().getDecorView();
		// The order number is created by the server, so it is read from the order's detail reply.
		String orderNo = call("GET", "order/" + id + "/detail.do", token, null).getAsJsonObject("data").get("orderNo").getAsString();
		assertEquals("订单号：" + orderNo, text(screen, R.id.tv_orderno));
		assertEquals("已结算", text(screen, R.id.tv_status));
		assertEquals("￥88.0", text(screen, R.id.tv_totalend));
		// both pages' receivers take the detail reply (same callback name): one tap must open one screen
		assertEquals("detail screens opened by one tap", 1, opened);
	}

	@Test
	public void purseAsksForTheWalletPasswordFirstAndRefusesAShortOrUnmatchedOne() throws Exception {
		String token = signUp(newPhone(), "secret1");
		PurseActivity purse = openPurse(openMain(token).get());
		SetPursePass set = awaitNext(purse, SetPursePass.class);
		// Five digits are refused and the tip stays on the first step.
		type(set, R.id.piv_pas, "12345");
		click(set, R.id.tv_done);
		assertEquals("密码必须为6位！", toast());
		assertEquals("请设置您的钱包密码", text(set.getWindow().getDecorView(), R.id.tv_passtip));
		type(set, R.id.piv_pas, "123456");
		click(set, R.id.tv_done);
		// A different second entry is refused and the tip goes back to the first step, so the next
		// entry starts a new pair.
		type(set, R.id.piv_pas, "654321");
		click(set, R.id.tv_done);
		assertEquals("两次输入的密码不一致，请重新输入！", toast());
		assertEquals("请设置您的钱包密码", text(set.getWindow().getDecorView(), R.id.tv_passtip));
		idle();
		// Neither refusal reached the server: it holds no wallet password.
		assertTrue(info(token).get("walletPassword").isJsonNull());
	}

	@Test
	public void cashOutRefusesAnEmptyZeroOrTooLargeAmountAndAWrongWalletPassword() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		doneOrder(token, true);
		server.bindCard(phone, "工商银行", "6222021234567890128");
		walletPassword(token, "123456");
		PurseActivity purse = openPurse(openMain(token).get());
		click(purse, R.id.tv_cash);
		CashActivity cash = awaitNext(purse, CashActivity.class);
		// The balance is 88.0, so 88.5 is too large. "0" and a lone "." are each refused with
		// their own message.
		refused(cash, R.id.et_money, "", R.id.bt_confirm, "请输入提现金额");
		refused(cash, R.id.et_money, "88.5", R.id.bt_confirm, "提现金额不能大于余额！");
		refused(cash, R.id.et_money, "0", R.id.bt_confirm, "输入金额为0不能提现哦！");
		refused(cash, R.id.et_money, ".", R.id.bt_confirm, "请输入正确的提现金额");
		type(cash, R.id.et_money, "88");
		click(cash, R.id.bt_confirm);
		CheckCashPassActivity pass = next(cash, CheckCashPassActivity.class);
		// A wrong wallet password stops the cash-out, and the server balance stays 88.0.
		refused(pass, R.id.piv_pas, "654321", R.id.tv_done, "密码错误！");
		idle();
		assertEquals(88.0, info(token).get("balance").getAsDouble(), 0.001);

		// the cash info fails to load: nothing to fill in, and no amount passes
		OrderData.setCashInfo(null);
		// With the cached cash info and user cleared, CashActivity has no balance to work with
		// when it starts.
		UserData.setTempUser(null);
		CashActivity unloaded = launch(CashActivity.class);
		awaitReplies();
		// With nothing loaded, "all" fills in nothing, and any amount is refused because there is
		// no balance to check it against.
		click(unloaded, R.id.tv_allcash);
		assertEquals("", text(unloaded.getWindow().getDecorView(), R.id.et_money));
		refused(unloaded, R.id.et_money, "5", R.id.bt_confirm, "未获取到余额信息！");
	}

	@Test
	public void addCardChecksTheNumberAndTheBankBindingIsRefusedUnpaid() throws Exception {
		String phone = newPhone();
		String token = signUp(phone, "secret1");
		// The name and ID number set here are what the card check screen later shows.
		authenticate(token, "张师傅", "350102199001011234");
		walletPassword(token, "123456");
		PurseActivity purse = openPurse(openMain(token).get());
		click(purse, R.id.tv_cash);
		AddCardActivity add = awaitNext(purse, AddCardActivity.class);
		refused(add, R.id.et_cardid, "", R.id.bt_confirm, "请输入有效的银行卡号！");
		// Differs from the accepted number only in its last digit, and is refused with the same
		// toast as an empty field.
		refused(add, R.id.et_cardid, "6222021234567890121", R.id.bt_confirm, "请输入有效的银行卡号！");
		type(add, R.id.et_cardid, "6222021234567890128");
		click(add, R.id.bt_confirm);
		CheckCashCardActivity check = next(add, CheckCashCardActivity.class);
		View screen = check.getWindow().getDecorView();
		assertEquals("工商银行", text(screen, R.id.tv_card));
		assertEquals("6222021234567890128", text(screen, R.id.tv_cardid));
		waitFor(() -> "张师傅".equals(text(screen, R.id.tv_name)));
		assertEquals("350102199001011234", text(screen, R.id.tv_mencardid));
		// Catches System.out during the binding so the test can check that the ID number is never
		// printed. The finally block restores the stream even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			click(check, R.id.bt_confirm);
			idle();
		} finally {
			System.setOut(out);
		}
		assertFalse("the card order is not logged", printed.toString().contains("350102199001011234"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The payment dialog reports the payment as cancelled, so no card is bound and the
		// server's cash info still says "未绑定银行卡".
		assertEquals("用户中途取消支付，交易状态码:1006", shadowOf(dialog).getMessage().toString());
		assertNull("no cash screen without a bound card", shadowOf(check).peekNextStartedActivity());
		assertEquals("未绑定银行卡", call("GET", "wallet/cashInfo.do", token, null).get("msg").getAsString());
	}

	private static Fragment page(PurseActivity purse, int i) {
		// The purse pager's adapter hands out the list pages by index: 0 for unsettled, 1 for
		// settled.
		return ((OrderFragmentAdapter) ((ViewPager) purse.findViewById(R.id.viewPager)).getAdapter()).getItem(i);
	}

	/** Types a value, taps the button: the toast refuses it and no screen opens. */
	private static void refused(android.app.Activity screen, int field, String value, int button, String expected) {
		// Clears older toasts so toast() returns the one this tap produces.
		ShadowToast.reset();
		type(screen, field, value);
		click(screen, button);
		assertEquals(expected, toast());
		// Uses peek, so the check leaves any started intent in the queue.
		assertNull(shadowOf(screen).peekNextStartedActivity());
	}
}
