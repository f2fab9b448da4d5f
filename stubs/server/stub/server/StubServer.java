/*
 * Stand-in for the worker app's server, which can't be had here: every i_* interface of
 * res/values/strings.xml (paths relative to http://127.0.0.1:<port>/, methods and parameters as
 * InterfaceSendService sends them), answering {"success":…,"msg":…,"data":…} with data shaped as
 * JsonParse and the domin classes read it; plus the photo upload (/upload, /files/…).
 * It keeps everything in memory: accounts, SMS codes, tokens (header "token"), orders, money.
 * Seed data (services, districts, banners, red packets, share text, fees) is stubs/server/seed.json.
 * What other parties do (the customer places, confirms and rates an order, an order is cancelled
 * or settled, a bank card is bound; reading the SMS code sent) is done through the stand-in-only
 * endpoints under /stub/ or the public Java methods of the same names.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StubServer {
	/** Order statuses; WorkingOrderAdapter shows 2/3, CancelOrderAdapter 5 (and others as cancelled). */
	static final int OPEN = 1, ACCEPTED = 2, WORKING = 3, FINISHED = 4, SERVICE = 5, CANCELLED = 6, CONFIRMED = 7, SETTLED = 8;
	static final String[] STATUS_TEXT = {"", "待接单", "待施工", "施工中", "待业主确认", "客服处理", "已取消", "已完成", "已结算"};
	static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final Pattern ORDER_STATUS = Pattern.compile("order/status/(\\d+)/(\\w+)\\.do");
	private static final Pattern ORDER_DETAIL = Pattern.compile("order/(\\d+)/detail\\.do");
	private static final Pattern WORK = Pattern.compile("work/(\\d+)/(start|end)\\.do");
	private static final Pattern REST = Pattern.compile("worker/rest/(true|false)");

	static class Worker {
		int id;
		String mobile, password, name, sex, cardId, cardIdPic, handCardPic, avatarPic, walletPassword, cid;
		String serviceIds = "", districtIds = "", dayWeeks = "", bankName, cardNo;
		int isAuthen;
		boolean isRest, walletChangeAllowed;
		double balance;
		Date registered = new Date();
	}

	static class Order {
		int id;
		String orderNo, workPic, evaluatedLevel;
		int status = OPEN;
		JsonObject placed; // what the customer sent, goods with the real quantities once finished
		Integer workerId;
		Set<Integer> refusedBy = new HashSet<>();
		Date orderDate, startTime, endTime, settledAt;
		double lng, lat, realPrice, servePrice, insurePrice, couponPrice, settlePrice;
	}

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final String base;
	private final JsonObject seed;
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, Worker> workers = new HashMap<>(); // by mobile
	private final Map<String, Worker> tokens = new HashMap<>();
	private final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<String> suggestions = new ArrayList<>();
	private int nextWorkerId = 1, nextOrderId = 1, nextFileId = 1;

	private StubServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port + "/";
		seed = loadSeed(base);
		for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("files").entrySet()) {
			files.put(page.getKey(), page.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
		}
		for (JsonElement image : seed.getAsJsonArray("images")) {
			files.put(image.getAsString(), picture());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("[stub server] listening on http://127.0.0.1:" + port + "/ (SMS codes are printed here)");
	}

	/* ---------- stand-in only: what other parties do ---------- */

	/** The SMS code last sent to this phone and not used yet, or null. GET /stub/sms?mobile= */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/**
	 * The customer places an order (POST /stub/order): serviceName, serviceDetail, area, contacts,
	 * contactsMobile, address {address, detail}, price (default: sum of goods), goods [{typeName,
	 * detail, num, unit, price, isMater}], orderDate "yyyy-MM-dd" (default tomorrow), duration,
	 * agencyFund, comment, minUsePrice, couponPrice (red packet used). Returns the order id.
	 */
	public synchronized int placeOrder(String orderJson) {
		JsonObject p = JsonParser.parseString(orderJson).getAsJsonObject();
		if (isEmpty(str(p, "serviceName"))) {
			throw new IllegalStateException("请填写服务项目");
		}
		Order o = new Order();
		o.id = nextOrderId++;
		o.orderNo = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", o.id);
		JsonArray goods = p.has("goods") ? p.getAsJsonArray("goods") : new JsonArray();
		double sum = 0;
		for (JsonElement g : goods) {
			JsonObject item = g.getAsJsonObject();
			if (!item.has("isUser")) {
				item.addProperty("isUser", true);
			}
			sum += num(item, "num") * num(item, "price");
		}
		p.add("goods", goods);
		if (!p.has("price")) {
			p.addProperty("price", round2(sum));
		}
		String day = str(p, "orderDate");
		LocalDate date = isEmpty(day) ? LocalDate.now().plusDays(1) : LocalDate.parse(day);
		o.orderDate = Date.from(date.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant());
		o.placed = p;
		orders.put(o.id, o);
		return o.id;
	}

	/** The customer confirms the finished work and rates it ("1", "2", "3"): POST /stub/confirm {id, evaluatedLevel}. */
	public synchronized void confirm(int orderId, String evaluatedLevel) {
		Order o = order(orderId, FINISHED, "订单未完工，不能确认");
		o.status = CONFIRMED;
		o.evaluatedLevel = evaluatedLevel;
		JsonObject fees = seed.getAsJsonObject("fees");
		double charged = Math.max(o.realPrice, num(o.placed, "minUsePrice"));
		o.servePrice = round2(charged * num(fees, "serveRate"));
		o.insurePrice = num(fees, "insurePrice");
		o.couponPrice = num(o.placed, "couponPrice");
		o.settlePrice = round2(charged + o.couponPrice - o.servePrice - o.insurePrice);
	}

	/** The platform settles a confirmed order: it moves to the settled list and its money to the balance. POST /stub/settle {id} */
	public synchronized void settle(int orderId) {
		Order o = order(orderId, CONFIRMED, "订单未确认，不能结算");
		o.status = SETTLED;
		o.settledAt = new Date();
		worker(o.workerId).balance = round2(worker(o.workerId).balance + o.settlePrice);
	}

	/** The customer (or, byService, customer service) cancels an order not yet confirmed. POST /stub/cancel {id, service} */
	public synchronized void cancel(int orderId, boolean byService) {
		Order o = orders.get(orderId);
		if (o == null || o.status > FINISHED) {
			throw new IllegalStateException("订单不能取消");
		}
		o.status = byService ? SERVICE : CANCELLED;
	}

	/** The payment platform reports a bank card bound for a worker. POST /stub/bindCard {mobile, bankName, cardNo} */
	public synchronized void bindCard(String mobile, String bankName, String cardNo) {
		Worker w = workers.get(mobile);
		if (w == null || isEmpty(cardNo)) {
			throw new IllegalStateException("绑卡失败");
		}
		w.bankName = bankName;
		w.cardNo = cardNo;
	}

	/* ---------- HTTP ---------- */

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
				byte[] file;
				synchronized (this) {
					file = files.get(path.substring("files/".length()));
				}
				if (file == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				String type = URLConnection.guessContentTypeFromName(path);
				ex.getResponseHeaders().set("Content-Type", (type == null ? "application/octet-stream" : type) + (path.endsWith(".html") ? ";charset=utf-8" : ""));
				send(ex, file);
				return;
			}
			JsonObject p = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			JsonObject reply;
			synchronized (this) {
				try {
					if (path.equals("upload")) {
						reply = upload(ex.getRequestHeaders().getFirst("token"), str(p, "name"), str(p, "signature"), body);
					} else {
						String text = new String(body, StandardCharsets.UTF_8).trim();
						if (text.startsWith("{")) {
							JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
						}
						reply = route(path, ex.getRequestHeaders().getFirst("token"), p);
					}
				} catch (IllegalStateException e) {
					reply = reply(false, e.getMessage(), null);
				} catch (RuntimeException e) {
					reply = reply(false, "请求有误：" + e.getMessage(), null);
				}
			}
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
			send(ex, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject route(String path, String token, JsonObject p) {
		switch (path) {
		case "stub/sms":
			String code = smsCode(str(p, "mobile"));
			return reply(code != null, code != null ? "" : "没有发给该号码的验证码", code == null ? null : gson.toJsonTree(code));
		case "stub/order":
			return reply(true, "下单成功", gson.toJsonTree(placeOrder(p.toString())));
		case "stub/confirm":
			confirm((int) num(p, "id"), str(p, "evaluatedLevel"));
			return reply(true, "已确认", null);
		case "stub/settle":
			settle((int) num(p, "id"));
			return reply(true, "已结算", null);
		case "stub/cancel":
			cancel((int) num(p, "id"), p.has("service") && p.get("service").getAsBoolean());
			return reply(true, "已取消", null);
		case "stub/bindCard":
			bindCard(str(p, "mobile"), str(p, "bankName"), str(p, "cardNo"));
			return reply(true, "绑卡成功", null);
		case "worker/sms.do":
			return sms(str(p, "mobile"));
		case "worker/register.do":
			return register(str(p, "mobile"), str(p, "smsCode"), str(p, "password"));
		case "worker/login.do":
			Worker found = workers.get(str(p, "mobile"));
			if (found == null || !found.password.equals(str(p, "password"))) {
				return reply(false, "手机号或密码错误", null);
			}
			return reply(true, "登录成功", user(found, newToken(found)));
		case "worker/changePass.do":
			Worker forgot = workers.get(str(p, "mobile"));
			if (forgot == null) {
				return reply(false, "该手机号未注册", null);
			}
			if (isEmpty(str(p, "password"))) {
				return reply(false, "请输入新密码", null);
			}
			useSmsCode(forgot.mobile, str(p, "smsCode"));
			forgot.password = str(p, "password");
			return reply(true, "密码已修改", null);
		default:
			break;
		}
		Worker w = tokens.get(token);
		if (w == null) {
			return reply(false, "请先登录", null);
		}
		Matcher m;
		if ((m = ORDER_STATUS.matcher(path)).matches()) {
			return updateOrder(w, Integer.parseInt(m.group(1)), m.group(2));
		}
		if ((m = ORDER_DETAIL.matcher(path)).matches()) {
			Order o = orders.get(Integer.parseInt(m.group(1)));
			if (o == null || !(o.status == OPEN || Integer.valueOf(w.id).equals(o.workerId))) {
				return reply(false, "订单不存在", null);
			}
			return reply(true, "", detail(o));
		}
		if ((m = WORK.matcher(path)).matches()) {
			return work(w, Integer.parseInt(m.group(1)), m.group(2).equals("start"), p);
		}
		if ((m = REST.matcher(path)).matches()) {
			w.isRest = Boolean.parseBoolean(m.group(1));
			return reply(true, w.isRest ? "休息中" : "接单中", null);
		}
		switch (path) {
		case "worker/sureCard.do":
			if (isEmpty(str(p, "name")) || isEmpty(str(p, "cardId"))) {
				return reply(false, "请填写姓名和身份证号", null);
			}
			w.cardId = str(p, "cardId");
			w.cardIdPic = str(p, "cardIdPic");
			w.handCardPic = str(p, "handCardPic");
			w.name = str(p, "name");
			w.sex = str(p, "sex");
			w.isAuthen = 1;
			return reply(true, "提交成功", null);
		case "worker/info.do":
			return reply(true, "", userInfo(w));
		case "worker/update.do":
			return updateUser(w, p);
		case "worker/editPass.do":
			if (!w.password.equals(str(p, "password"))) {
				return reply(false, "原密码错误", null);
			}
			if (isEmpty(str(p, "newPassword"))) {
				return reply(false, "请输入新密码", null);
			}
			w.password = str(p, "newPassword");
			return reply(true, "密码已修改", null);
		case "worker/cid.do":
			w.cid = str(p, "cid");
			return reply(true, "", null);
		case "worker/suggestion.do":
			if (isEmpty(str(p, "suggestion"))) {
				return reply(false, "请输入反馈内容", null);
			}
			suggestions.add(w.mobile + ": " + str(p, "suggestion"));
			return reply(true, "提交成功，感谢您的反馈", null);
		case "worker/reds.do":
			return reply(true, "", seed.get("reds"));
		case "base/services.do":
			return reply(true, "", seed.get("services"));
		case "base/districts.do":
			return reply(true, "", seed.get("districts"));
		case "base/banners.do":
			return reply(true, "", seed.get("banners"));
		case "base/share.do":
			JsonObject share = seed.getAsJsonObject("share").deepCopy();
			share.addProperty("link", str(share, "link") + "?inviter=" + w.id);
			JsonArray shares = new JsonArray();
			shares.add(share);
			return reply(true, "", shares);
		case "order/task.do":
			return reply(true, "", rows(w.isRest ? o -> false : o -> o.status == OPEN && !o.refusedBy.contains(w.id), null, false));
		case "order/working.do":
			return reply(true, "", rows(mine(w, ACCEPTED, WORKING), null, false));
		case "order/worked.do":
			return reply(true, "", rows(mine(w, FINISHED, CONFIRMED), null, false));
		case "order/canceled.do":
			return reply(true, "", rows(mine(w, SERVICE, CANCELLED), null, false));
		case "settle/unsettled.do":
			return reply(true, "", settlement(w, CONFIRMED, 0, p));
		case "settle/settled.do":
			return reply(true, "", settlement(w, SETTLED, 1, p));
		case "settle/bill.do":
			return reply(true, "", bill(w));
		case "wallet/password.do":
			if (isEmpty(str(p, "walletPassword"))) {
				return reply(false, "请输入钱包密码", null);
			}
			if (w.walletPassword != null && !w.walletChangeAllowed) {
				return reply(false, "请先验证手机号", null);
			}
			w.walletPassword = str(p, "walletPassword");
			w.walletChangeAllowed = false;
			return reply(true, "设置成功", null);
		case "wallet/check.do":
			if (!w.mobile.equals(str(p, "mobile"))) {
				return reply(false, "手机号与账号不符", null);
			}
			if (w.isAuthen == 1 && !w.cardId.equals(str(p, "cardId"))) {
				return reply(false, "身份证号不正确", null);
			}
			useSmsCode(w.mobile, str(p, "smsCode"));
			w.walletChangeAllowed = true;
			return reply(true, "验证成功", null);
		case "wallet/cashInfo.do":
			if (w.cardNo == null) {
				return reply(true, "未绑定银行卡", null);
			}
			JsonObject cash = new JsonObject();
			cash.addProperty("bankName", w.bankName);
			cash.addProperty("shortCardNo", w.cardNo.substring(Math.max(0, w.cardNo.length() - 4)));
			cash.addProperty("balance", w.balance);
			return reply(true, "", cash);
		case "wallet/checkCard.do":
			return checkCard(w, str(p, "bankName"), str(p, "cardNo"));
		case "wallet/cash.do":
			double amount = num(p, "cash");
			if (w.cardNo == null) {
				return reply(false, "请先绑定银行卡", null);
			}
			if (amount <= 0 || amount > w.balance) {
				return reply(false, amount <= 0 ? "提现金额必须大于0" : "提现金额不能大于余额", null);
			}
			// A withdrawal here only lowers the balance at once; no money goes to the bound card
			// and nothing is queued for payout, although the reply says a request was submitted.
			w.balance = round2(w.balance - amount);
			return reply(true, "提现申请已提交", null);
		default:
			return reply(false, "未知接口：" + path, null);
		}
	}

	/* ---------- accounts ---------- */

	private JsonObject sms(String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return reply(false, "手机号码格式不正确", null);
		}
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(mobile, code);
		// The code is only printed on this server's console and kept in smsCodes; no text message
		// goes to the phone, unlike a real SMS service, so a caller reads it here or through
		// /stub/sms.
		System.out.println("[stub server] SMS code for " + mobile + ": " + code);
		return reply(true, "验证码已发送", null);
	}

	/** Refuses a wrong code; a right one is used up. */
	private void useSmsCode(String mobile, String code) {
		if (code == null || !code.equals(smsCodes.get(mobile))) {
			throw new IllegalStateException("验证码错误");
		}
		smsCodes.remove(mobile);
	}

	private JsonObject register(String mobile, String code, String password) {
		if (workers.containsKey(mobile)) {
			return reply(false, "该手机号已注册", null);
		}
		if (isEmpty(password)) {
			return reply(false, "请输入密码", null);
		}
		useSmsCode(mobile, code);
		Worker w = new Worker();
		w.id = nextWorkerId++;
		w.mobile = mobile;
		w.password = password;
		workers.put(mobile, w);
		return reply(true, "注册成功", user(w, newToken(w)));
	}

	private String newToken(Worker w) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, w);
		return token;
	}

	/** domin.User */
	private JsonObject user(Worker w, String token) {
		JsonObject u = new JsonObject();
		u.addProperty("accessToken", token);
		u.addProperty("mobile", w.mobile);
		u.addProperty("isAuthen", String.valueOf(w.isAuthen));
		u.addProperty("walletPassword", w.walletPassword);
		u.addProperty("isRest", w.isRest);
		u.addProperty("userId", String.valueOf(w.id));
		return u;
	}

	/** domin.UserInfo; workerCondition carries what the screens show: district and day names. */
	private JsonObject userInfo(Worker w) {
		JsonObject u = new JsonObject();
		u.addProperty("mobile", w.mobile);
		u.addProperty("name", w.name);
		u.addProperty("balance", w.balance);
		u.addProperty("avatarPic", w.avatarPic);
		u.addProperty("isAuthen", w.isAuthen);
		u.addProperty("walletPassword", w.walletPassword);
		u.addProperty("isRest", w.isRest);
		JsonObject c = new JsonObject();
		c.addProperty("serviceIds", w.serviceIds);
		List<String> names = new ArrayList<>();
		for (JsonElement d : seed.getAsJsonArray("districts")) {
			if (List.of(w.districtIds.split(",")).contains(str(d.getAsJsonObject(), "districtID"))) {
				names.add(str(d.getAsJsonObject(), "districtName"));
			}
		}
		c.addProperty("districtIds", String.join(",", names));
		c.addProperty("dayWeeks", w.dayWeeks);
		names.clear();
		for (int day = 1; day <= 7; day++) {
			if (List.of(w.dayWeeks.split(",")).contains(String.valueOf(day))) {
				names.add(WEEKDAYS[day - 1]);
			}
		}
		c.addProperty("workTiem", String.join(",", names));
		u.add("workerCondition", c);
		return u;
	}

	/** Changes only the fields given with a value. */
	private JsonObject updateUser(Worker w, JsonObject p) {
		String mobile = str(p, "mobile");
		if (!isEmpty(mobile) && !mobile.equals(w.mobile)) {
			if (workers.containsKey(mobile)) {
				return reply(false, "该手机号已注册", null);
			}
			workers.remove(w.mobile);
			w.mobile = mobile;
			workers.put(mobile, w);
		}
		if (!isEmpty(str(p, "name"))) w.name = str(p, "name");
		if (!isEmpty(str(p, "avatarPic"))) w.avatarPic = str(p, "avatarPic");
		if (!isEmpty(str(p, "districtIds"))) w.districtIds = str(p, "districtIds");
		if (!isEmpty(str(p, "dayWeeks"))) w.dayWeeks = str(p, "dayWeeks");
		if (!isEmpty(str(p, "serviceIds"))) w.serviceIds = str(p, "serviceIds");
		return reply(true, "保存成功", null);
	}

	/* ---------- orders ---------- */

	private JsonObject updateOrder(Worker w, int id, String status) {
		Order o = orders.get(id);
		if (o == null || o.status != OPEN) {
			return reply(false, o == null ? "订单不存在" : "订单已被接走或已取消", null);
		}
		if (status.equals("2")) {
			o.status = ACCEPTED;
			o.workerId = w.id;
			return reply(true, "接单成功", null);
		}
		if (status.equals("0")) {
			o.refusedBy.add(w.id);
			return reply(true, "拒单成功", null);
		}
		return reply(false, "未知的订单状态", null);
	}

	private JsonObject work(Worker w, int id, boolean start, JsonObject p) {
		Order o = orders.get(id);
		if (o == null || !Integer.valueOf(w.id).equals(o.workerId)) {
			return reply(false, "订单不存在", null);
		}
		if (start) {
			if (o.status != ACCEPTED) {
				return reply(false, "订单不是待施工状态", null);
			}
			o.lng = num(p, "lng");
			o.lat = num(p, "lat");
			o.startTime = new Date();
			o.status = WORKING;
			return reply(true, "已开始施工", null);
		}
		if (o.status != WORKING) {
			return reply(false, "请先开始施工", null);
		}
		o.realPrice = num(p, "realPrice");
		o.workPic = str(p, "workPic");
		JsonArray planned = o.placed.getAsJsonArray("goods");
		JsonArray real = p.has("goods") && p.get("goods").isJsonArray() ? p.getAsJsonArray("goods") : new JsonArray();
		for (int i = 0; i < Math.min(planned.size(), real.size()); i++) {
			JsonObject r = real.get(i).getAsJsonObject();
			planned.get(i).getAsJsonObject().addProperty("realNum", num(r, "realNum"));
			planned.get(i).getAsJsonObject().add("isUser", r.has("isUser") ? r.get("isUser") : gson.toJsonTree(true));
		}
		o.endTime = new Date();
		o.status = FINISHED;
		return reply(true, "施工完成，等待业主确认", null);
	}

	private Predicate<Order> mine(Worker w, int status1, int status2) {
		return o -> Integer.valueOf(w.id).equals(o.workerId) && (o.status == status1 || o.status == status2);
	}

	/** domin.OrderList rows, newest first; rowStatus (settlement lists) replaces the order status. */
	private JsonArray rows(Predicate<Order> which, Integer rowStatus, boolean finishTimeAsDate) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) {
			if (which.test(o)) list.add(0, o);
		}
		JsonArray rows = new JsonArray();
		for (Order o : list) {
			JsonObject r = row(o);
			if (rowStatus != null) r.addProperty("status", rowStatus);
			if (finishTimeAsDate) r.addProperty("orderDate", iso(o.endTime));
			rows.add(r);
		}
		return rows;
	}

	private JsonObject row(Order o) {
		JsonObject r = new JsonObject();
		r.addProperty("id", o.id);
		r.addProperty("orderNo", o.orderNo);
		r.addProperty("status", o.status);
		for (String key : new String[] {"serviceName", "serviceDetail", "area", "contacts", "contactsMobile", "address", "price"}) {
			r.add(key, o.placed.has(key) ? o.placed.get(key) : JsonNull.INSTANCE);
		}
		r.addProperty("orderDate", iso(o.orderDate));
		r.addProperty("startFinishTime", iso(o.startTime));
		r.addProperty("endFinishTime", iso(o.endTime));
		r.addProperty("isEvaluated", o.evaluatedLevel != null);
		r.addProperty("evaluatedLevel", o.evaluatedLevel);
		JsonObject settle = null;
		if (o.status >= CONFIRMED) {
			settle = new JsonObject();
			settle.addProperty("servePrice", o.servePrice);
			settle.addProperty("insurePrice", o.insurePrice);
			settle.addProperty("couponPrice", o.couponPrice);
			settle.addProperty("settlePrice", o.settlePrice);
		}
		r.add("workerSettleOrder", settle);
		return r;
	}

	/** domin.OrderDetail */
	private JsonObject detail(Order o) {
		JsonObject d = row(o);
		d.add("shopName", o.placed.get("serviceName"));
		for (String key : new String[] {"duration", "agencyFund", "comment", "minUsePrice", "goods"}) {
			d.add(key, o.placed.has(key) ? o.placed.get(key) : JsonNull.INSTANCE);
		}
		d.addProperty("stringDate", new SimpleDateFormat("yyyy年MM月dd日").format(o.orderDate));
		d.addProperty("statusDetail", STATUS_TEXT[o.status]);
		d.addProperty("workPic", o.workPic);
		d.addProperty("realPrice", o.realPrice);
		return d;
	}

	private Order order(int id, int status, String refusal) {
		Order o = orders.get(id);
		if (o == null || o.status != status) {
			throw new IllegalStateException(refusal);
		}
		return o;
	}

	/* ---------- money ---------- */

	/** domin.Settlement: one page (currentPage from 1, pageRow rows) and the balance. */
	private JsonObject settlement(Worker w, int status, int rowStatus, JsonObject p) {
		JsonArray all = rows(mine(w, status, status), rowStatus, true);
		int page = Math.max(1, p.has("currentPage") ? (int) num(p, "currentPage") : 1);
		int size = p.has("pageRow") ? (int) num(p, "pageRow") : 10;
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.add(all.get(i));
		}
		JsonObject result = new JsonObject();
		result.addProperty("balance", w.balance);
		JsonObject s = new JsonObject();
		s.add("result", result);
		s.add("list", list);
		return s;
	}

	/** domin.Bill: settled money per week (Monday to Sunday), newest week first. */
	private JsonObject bill(Worker w) {
		TreeMap<LocalDate, double[]> weeks = new TreeMap<>(Comparator.reverseOrder());
		double total = 0;
		for (Order o : orders.values()) {
			if (o.status == SETTLED && Integer.valueOf(w.id).equals(o.workerId)) {
				LocalDate monday = o.settledAt.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().with(DayOfWeek.MONDAY);
				double[] week = weeks.computeIfAbsent(monday, k -> new double[2]);
				week[0]++;
				week[1] = round2(week[1] + o.settlePrice);
				total = round2(total + o.settlePrice);
			}
		}
		DateTimeFormatter f = DateTimeFormatter.ofPattern("MM月dd日");
		JsonArray list = new JsonArray();
		for (Map.Entry<LocalDate, double[]> e : weeks.entrySet()) {
			JsonObject week = new JsonObject();
			week.addProperty("week", f.format(e.getKey()) + "-" + f.format(e.getKey().plusDays(6)));
			week.addProperty("totalNum", (int) e.getValue()[0]);
			week.addProperty("totalPrice", e.getValue()[1]);
			list.add(week);
		}
		JsonObject bill = new JsonObject();
		bill.addProperty("totalPrice", total);
		bill.add("weekBills", list);
		return bill;
	}

	/** domin.CheckCardInfo: the worker's real name and ID, and the card binding order for the payment SDK. */
	private JsonObject checkCard(Worker w, String bankName, String cardNo) {
		if (w.isAuthen != 1) {
			return reply(false, "请先完成实名认证", null);
		}
		if (isEmpty(cardNo)) {
			return reply(false, "请输入银行卡号", null);
		}
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		JsonObject risk = new JsonObject();
		risk.addProperty("user_info_mercht_userno", String.valueOf(w.id));
		risk.addProperty("user_info_dt_register", new SimpleDateFormat("yyyyMMddHHmmss").format(w.registered));
		risk.addProperty("frms_ware_category", "2009");
		JsonObject pay = new JsonObject();
		pay.addProperty("oid_partner", "stub-partner");
		pay.addProperty("busi_partner", "101001");
		pay.addProperty("sign_type", "RSA");
		pay.addProperty("dt_order", now);
		pay.addProperty("no_order", "B" + now + w.id);
		pay.addProperty("money_order", "0.01");
		pay.addProperty("notify_url", base + "stub/bindCard");
		pay.addProperty("user_id", String.valueOf(w.id));
		pay.addProperty("name_goods", (bankName == null ? "" : bankName) + "绑卡");
		// no merchant key here: the "signature" is a digest of the order fields
		pay.addProperty("sign", md5(pay.toString() + cardNo));
		pay.add("risk_item", risk);
		JsonObject info = new JsonObject();
		info.addProperty("name", w.name);
		info.addProperty("cardId", w.cardId);
		info.add("lianPayModel", pay);
		return reply(true, "", info);
	}

	/* ---------- upload ---------- */

	private JsonObject upload(String token, String name, String signature, byte[] bytes) {
		if (tokens.get(token) == null) {
			return reply(false, "请先登录", null);
		}
		if (isEmpty(name) || !md5(name + token).equals(signature)) {
			return reply(false, "签名错误", null);
		}
		String key = (nextFileId++) + "_" + name;
		files.put(key, bytes);
		return reply(true, "上传成功", gson.toJsonTree(base + "files/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20")));
	}

	/* ---------- helpers ---------- */

	private JsonObject reply(boolean success, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("success", success);
		r.addProperty("msg", msg);
		r.add("data", data == null ? JsonNull.INSTANCE : data);
		return r;
	}

	private Worker worker(int id) {
		for (Worker w : workers.values()) {
			if (w.id == id) return w;
		}
		throw new IllegalStateException("师傅不存在");
	}

	private static void send(HttpExchange ex, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JsonObject query(String raw) {
		JsonObject p = new JsonObject();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	private static String str(JsonObject p, String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static double num(JsonObject p, String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** ISO 8601 with offset, which Gson's Date adapter reads. */
	private static String iso(Date d) {
		return d == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(d);
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Seed from stubs/server/seed.json (working dir = project root) or /seed.json on the class path. */
	private static JsonObject loadSeed(String base) throws IOException {
		Path file = Path.of("stubs/server/seed.json");
		byte[] bytes;
		if (Files.exists(file)) {
			bytes = Files.readAllBytes(file);
		} else {
			try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
				if (in == null) throw new IOException("seed.json not found");
				bytes = in.readAllBytes();
			}
		}
		return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8).replace("{base}", base)).getAsJsonObject();
	}

	/** A plain advert picture (10:13, as HomeActivity shows it) for the seed's image names. */
	private static byte[] picture() throws IOException {
		BufferedImage image = new BufferedImage(300, 390, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF0, 0x80, 0x30));
		g.fillRect(0, 0, 300, 390);
		g.setColor(Color.WHITE);
		g.fillRoundRect(40, 120, 220, 150, 30, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
