package com.zentetia.worker;

import com.google.gson.JsonObject;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.purse.PurseActivity;
import com.zentetia.worker.utils.ViewUtil;

/** Steps shared by the purse, wallet password and "me" tests: a worker's money set up on the server, the app opened on it. */
public abstract class WalletSteps extends AppTest {

	/** A placed order: 10 m² at 10 each, so 100; settled it brings 100 - 10 % service - 2 insurance = 88. */
	protected static final String ORDER = "{\"serviceName\":\"刷墙\",\"serviceDetail\":\"客厅刷漆\",\"area\":\"鼓楼区\",\"contacts\":\"王先生\","
			+ "\"contactsMobile\":\"13800000000\",\"address\":{\"address\":\"五一路1号\",\"detail\":\"2栋301\"},"
			+ "\"goods\":[{\"typeName\":\"乳胶漆\",\"detail\":\"两遍\",\"num\":10,\"unit\":\"平方米\",\"price\":10,\"isMater\":false}]}";

	/** An order the worker took, did and the customer confirmed; settled too when asked. Returns its id. */
	protected int doneOrder(String token, boolean settled) throws Exception {
		int id = server.placeOrder(ORDER);
		call("POST", "order/status/" + id + "/2.do", token, "{}");
		call("POST", "work/" + id + "/start.do", token, "{\"lng\":119.3,\"lat\":26.08}");
		call("POST", "work/" + id + "/end.do", token, "{\"realPrice\":100,\"goods\":[{\"realNum\":10}]}");
		server.confirm(id, "1");
		if (settled) {
			server.settle(id);
		}
		return id;
	}

	/** The worker's real name and ID, as SureCardActivity would have sent them. */
	protected void authenticate(String token, String name, String cardId) throws Exception {
		call("POST", "worker/sureCard.do", token, "{\"name\":\"" + name + "\",\"sex\":\"男\",\"cardId\":\"" + cardId
				+ "\",\"cardIdPic\":\"a.png\",\"handCardPic\":\"b.png\"}");
	}

	/** Sets the wallet password on the server as SetPursePass sends it (MD5). */
	protected void walletPassword(String token, String plain) throws Exception {
		call("POST", "wallet/password.do", token, "{\"walletPassword\":\"" + ViewUtil.getMD5Str(plain) + "\"}");
	}

	protected JsonObject info(String token) throws Exception {
		return call("GET", "worker/info.do", token, null).getAsJsonObject("data");
	}

	/** Taps the purse tab; its pages (which join the cash-out button) come up once the looper runs. */
	protected static PurseActivity openPurse(MainActivity main) throws InterruptedException {
		PurseActivity purse = tab(main, R.id.layout_3, "3");
		waitFor(() -> purse.tv_cash.hasOnClickListeners());
		return purse;
	}

	/** Taps a bottom tab of MainActivity and returns the activity shown in it. */
	@SuppressWarnings("unchecked")
	protected static <T> T tab(MainActivity main, int layoutId, String tag) {
		click(main, layoutId);
		return (T) main.getLocalActivityManager().getActivity(tag);
	}
}
