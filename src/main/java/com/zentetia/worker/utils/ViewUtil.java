/*
 * Static helpers shared by the screens: toasts, string and number checks, view inflation and
 * sizing, preferences, MD5, date text, image loading and device values. Methods that need a
 * context take the application context from BaseApp.AppContext, so that field must be set before
 * they run. The regex patterns and the unit list are built once when the class loads and reused by
 * every call.
 */
package com.zentetia.worker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 界面与常用工具方法，均通过 BaseApp.AppContext 取得应用上下文。
 */
public class ViewUtil {

	/** 调试模式：为 true 时输出日志并在登录页预填账号（发布版关闭） **/
	private static final boolean isDebug = false;
	/** 为 true 时只组装请求而不发出（发布版关闭） **/
	private static final boolean isStartIOC = false;

	/** 按整数计量的单位，输入框只允许输入整数 **/
	private static final List<String> NUM_UNITS = Arrays.asList("个", "台", "套", "件", "次", "处",
			"扇", "樘", "组", "只", "把", "块", "根", "盏", "张", "部", "条", "位");

	/** 注册、短信验证：国内手机号段 **/
	private static final Pattern MOBILE = Pattern
			.compile("^1(3\\d|4[579]|5[0-35-9]|66|7[0135-8]|8\\d|9[189])\\d{8}$");
	/** 登录：1 开头的 11 位数字 **/
	private static final Pattern MOBILE2 = Pattern.compile("^1\\d{10}$");
	/** 意见反馈中去掉的字符：表情和其他图形符号、控制字符（换行和制表符除外） **/
	private static final Pattern FILTER = Pattern
			.compile("[\\p{So}\\p{Cs}\\p{Co}\\p{Cn}\\p{Cf}\\x{FE0F}]|[\\p{Cc}&&[^\\n\\t]]");

	public static boolean getIsDebug() {
		return isDebug;
	}

	public static boolean getIsStartIOC() {
		return isStartIOC;
	}

	/**
	 * 显示提示
	 *
	 * @param isLong true 为长时间显示，false 为短时间显示
	 */
	public static void showToast(String msg, boolean isLong) {
		Toast.makeText(BaseApp.AppContext, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isStrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 对象不为 null（字符串还须不为空）时为 true
	 */
	public static boolean isNotEmpty(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof String) {
			return !isStrEmpty((String) obj);
		}
		// Any non-string object counts as present, even an empty list or array.
		return true;
	}

	/**
	 * 由布局文件生成 View
	 */
	public static View buildView(int layoutId) {
		// With a null parent the root's layout_width and layout_height from the XML are not turned
		// into LayoutParams; the container the view is added to supplies them.
		return LayoutInflater.from(BaseApp.AppContext).inflate(layoutId, null);
	}

	public static String getString(int resId) {
		return BaseApp.AppContext.getString(resId);
	}

	/**
	 * 单价 × 数量，用 BigDecimal 计算，避免 0.1 × 3 得到 0.30000000000000004
	 */
	public static double getDoubleRide(double price, double num) {
		// BigDecimal.valueOf goes through Double.toString, so each factor is the decimal it prints
		// as; 12.5 × 3 gives 37.5, and the product is turned back into a double.
		return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num)).doubleValue();
	}

	/**
	 * 打电话
	 *
	 * @param isCall true 直接拨出，false 打开拨号界面并填好号码
	 */
	public static void callPhone(String phone, boolean isCall, Activity activity) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; ACTION_DIAL only opens
		// the dialer with the number filled in.
		Intent intent = new Intent(isCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
				Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	/**
	 * 按所有子项的高度设置 ListView 的高度（ListView 放在 ScrollView 中时使用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its natural
			// height; each item is inflated fresh because convertView is null.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between items: 3 items of 100 px, a 2 px divider and 10 px padding at
		// top and bottom give 300 + 4 + 20 = 324.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 按所有子项的高度设置 GridView 的高度，每行取该行最高的子项
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		if (columns <= 0) {
			// 还没测量过时列数未定，按屏幕宽度测量一次
			gridView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			columns = Math.max(gridView.getNumColumns(), 1);
		}
		int count = adapter.getCount();
		// Rows are rounded up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding
		// one item.
		int rows = (count + columns - 1) / columns;
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(0, 0);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// As in the list version, spacing is added only between rows, so an empty adapter gives
		// just the padding.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(rows - 1, 0)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}

	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApp.AppContext);
	}

	public static void setShardPString(String key, String value) {
		getSharedPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 未保存过时返回 ""
	 */
	public static String getShardPStringByKey(String key) {
		return getSharedPreferences().getString(key, "");
	}

	/**
	 * MD5，32 位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte is masked to 0–255 and printed as exactly two lowercase hex digits, so
				// the 16 digest bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these are rethrown unchecked
			// rather than handled.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 单位是否按整数计量（个、台、套……）
	 */
	public static boolean isNumInputType(String unit) {
		// The unit is trimmed before the lookup, so " 个" matches; a null unit or any unit outside
		// the list, such as 平方米, allows decimals.
		return unit != null && NUM_UNITS.contains(unit.trim());
	}

	/**
	 * 手机号（注册、获取验证码）：13x、14[579]、15x（154 除外）、166、17[0135-8]、18x、19[189] 号段
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 手机号（登录）：1 开头的 11 位数字
	 */
	public static boolean isMobileNO2(String mobile) {
		return mobile != null && MOBILE2.matcher(mobile).matches();
	}

	/**
	 * 银行卡号校验：全为数字，最后一位是按 Luhn 算法算出的校验位
	 */
	public static boolean checkBankCard(String cardId) {
		// Anything but two or more ASCII digits fails at once, so spaces or dashes in the number
		// make it invalid.
		if (cardId == null || !cardId.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		boolean doubled = false;
		for (int i = cardId.length() - 1; i >= 0; i--) {
			int n = cardId.charAt(i) - '0';
			if (doubled) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
			// Every second digit counting from the right is doubled and reduced by 9 when above 9;
			// for 79927398713 the sum is 70, so it passes.
			doubled = !doubled;
		}
		return sum % 10 == 0;
	}

	/**
	 * 过滤意见反馈的输入：去掉表情等图形符号和控制字符，文字、数字、标点、空格和换行保留
	 */
	public static String stringFilter(String str) {
		if (str == null) {
			return "";
		}
		// Whole code points are matched, so an emoji outside the basic plane is removed as one
		// character; "好\r\n👍" becomes "好\n" because carriage return is a control character.
		return FILTER.matcher(str).replaceAll("");
	}

	/**
	 * 日期：2016年05月12日
	 */
	public static String dateToChSting(Date date) {
		if (date == null) {
			return "";
		}
		// A new formatter is made per call because SimpleDateFormat is not thread-safe; the
		// device's default time zone applies.
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
	}

	/**
	 * 日期和时间：2016年05月12日 14:30
	 */
	public static String dateToChSting2(Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 当前时间加 60 秒：验证码可以重新发送的时间
	 */
	public static Date AddTimeforNow2() {
		return new Date(System.currentTimeMillis() + 60 * 1000);
	}

	/**
	 * 用 Universal Image Loader 显示图片，第一次使用时以默认配置初始化
	 */
	public static void imageLoaderShow(Context context, String uri, ImageView imageView) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// Initialised with the application context so the shared loader does not keep the
			// first calling activity alive.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		imageLoader.displayImage(uri, imageView);
	}

	/**
	 * 隐藏当前界面的软键盘
	 */
	public static void hideKeyboard() {
		Activity activity = BaseActivity.currentActivity;
		// Returns quietly when no activity is current or no view has focus, since there is then no
		// window token to hide from.
		if (activity == null || activity.getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static int getScreenWidth() {
		return BaseApp.AppContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return BaseApp.AppContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(float dpValue) {
		float scale = BaseApp.AppContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 应用的版本名（versionName）
	 */
	public static String getVersionName() {
		try {
			return BaseApp.AppContext.getPackageManager()
					.getPackageInfo(BaseApp.AppContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives an empty name instead of an exception.
			return "";
		}
	}

	/**
	 * str 中是否含有 sub
	 */
	public static boolean isStringExist(String str, String sub) {
		// Either argument null gives false rather than an exception.
		return str != null && sub != null && str.contains(sub);
	}
}
