/*
 * Abstract base for the app's screens: it wraps each subclass layout in a shared frame with a top
 * bar and a bottom bar, tracks the foreground activity and carries the request/reply link to the
 * background HTTP service. Requests leave through sendToBackgroud as a broadcast that carries a
 * ThreadMessage. Replies come back as an action_send_ui broadcast that is received only between
 * onResume and onPause, and are dispatched by reflection to a public method named in the message.
 * The progress dialog and the isLoading flag are shared by showProgressDialog and
 * hideProgressDialog, so repeat requests are held off while one is pending.
 */
package com.zentetia.worker.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentetia.worker.Manifest;
import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.BottomBar;
import com.zentetia.worker.view.LX_ProgressDialog;
import com.zentetia.worker.view.TopBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * Activity基类 实现几个常用方法
 * 
 */
public abstract class BaseActivity extends Activity {
	/** 当前显示的Activity **/
	public static Activity currentActivity;
	/** ProgressDialog **/
	private LX_ProgressDialog progressDialog;
	/** 顶部标题栏控件 **/
	protected TopBar mTopBar;

	/**
	 * Container inside base_activity into which the overridden setContentView inflates the
	 * subclass layout.
	 */
	protected LinearLayout mBaseLayout;

	/** 底部标签栏控件 **/
	protected BottomBar mBottombar;
	
	/** 广播接收者对象 **/
	private IntentFilter mInentFilter;
	
	/**手指触碰屏幕**/
	private volatile boolean isFingerDown;

	/**
	 * 防止网络还没返回数据用户就重复点击
	 * 
	 */
	private volatile boolean isLoading;

	/**
	 * 从网络服务返回消息的接收器
	 * */
	private BroadcastReceiver broadcastReceiverFromService = new BroadcastReceiver() {
		// Only broadcasts with the UI action and a non-null ThreadMessage extra reach
		// receiveFromService.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (getString(R.string.action_send_ui).equals(action)) {
				ThreadMessage threadMessage = intent
						.getParcelableExtra("intent_revice_ui");
				if (threadMessage != null) {
					receiveFromService(threadMessage);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Set here and again in onResume, so it names the most recently created or resumed screen.
		currentActivity = this;

		BaseApp.getInstance().addActivity(this);
		
		// 获取设置的title
		String title = (String) getTitle();
		if (TextUtils.isEmpty(title) || getString(R.string.app_name).equals(title)) {
			// 使用类名作为title
			title = this.getClass().getSimpleName();
		}
		

		// 初始化数据
		// 1.广播注册
		this.isFingerDown = false;
		// Only builds the filter; the receiver is registered in onResume, whose null check would
		// skip registration if this had not run first.
		registerCOBroadcastToUI();
		
		// 初始化view和event
		initBaseData();
		// Must follow initBaseData, because subclasses call setContentView from initViews and that
		// inflates into mBaseLayout, which initBaseData assigns.
		initViews();
		initEvents();
	}

	/**
	 * 初始化view
	 */
	private void initBaseData() {
		// Calls the superclass method directly because this class's own override inflates into
		// mBaseLayout, which is not assigned yet.
		super.setContentView(R.layout.base_activity);
		mTopBar = (TopBar) findViewById(R.id.tbTop);
		
		// Tap closes the screen; long press opens MainActivity. Returning false leaves the long
		// press unconsumed, so Android may still deliver the click on release and finish this
		// screen as well.
		mTopBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				finish();
			}

		});
		mTopBar.getBtnLeft().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				startCOActivity(MainActivity.class);
				return false;
			}
		});
		// The enclosing left area gets the same handlers, so taps anywhere in it act like the
		// button.
		mTopBar.getRlLeft().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				finish();
			}

		});
		mTopBar.getRlLeft().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				startCOActivity(MainActivity.class);
				return false;
			}
		});
		mBaseLayout = (LinearLayout) findViewById(R.id.content);
		mBottombar = (BottomBar) findViewById(R.id.tbBottom);
	}

	@Override
	public void setContentView(int nLayout) {
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(nLayout, mBaseLayout);
	}

	/**
	 * 页面View初始化
	 */
	protected abstract void initViews();

	/**
	 * 页面事件初始化
	 */
	protected abstract void initEvents();

	@Override
	protected void onResume() {
		super.onResume();
		// The permission argument limits delivery to senders holding Manifest.permission.worker;
		// registration here is paired with the unregister in onPause under the same null check,
		// keeping them balanced.
		currentActivity = this;
		// 注册广播
		if (mInentFilter != null && broadcastReceiverFromService != null)
			registerReceiver(broadcastReceiverFromService, mInentFilter,
					Manifest.permission.worker, null);
		// The analytics page name is the top bar's text; an empty name skips page tracking, but
		// the session resume is still reported.
		String activityName=mTopBar.getTvName();
		if(!ViewUtil.isStrEmpty(activityName))
			MobclickAgent.onPageStart(activityName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消注册
		if (mInentFilter != null && broadcastReceiverFromService != null)
			unregisterReceiver(broadcastReceiverFromService);
		String activityName=mTopBar.getTvName();
		if(!ViewUtil.isStrEmpty(activityName))
			MobclickAgent.onPageEnd(activityName); // 保证 onPageEnd 在onPause 之前调用,因为 onPause
													// 中会保存信息。
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据UI事件触发的，带回来事件的uiid,来作判断
	 */
	protected void receiveFromService(ThreadMessage threadMessage) {
		// A positive error code is used as a string resource id for a toast, and the dialog is
		// hidden. A subclass can return true from isOperateError to handle the error itself; zero
		// or negative codes go to reflection dispatch.
		int errCode = threadMessage.getErrorCode();
		if (errCode > 0) {// 处理一般错误
			if (!isOperateError(threadMessage)) {
				//如果是通用错误
				ViewUtil.showToast(getString(errCode), false);
				this.hideProgressDialog();
			}
		} else {
			setMethod(threadMessage);
		}
	}

	/**
	 * 反射调用方法
	 * 
	 * @param threadMessage
	 */
	private void setMethod(ThreadMessage threadMessage) {
		// getMethod finds only public methods, inherited ones included, that take a single
		// ThreadMessage; if the name matches none, the reply is ignored and the progress dialog is
		// left as it is.
		String methodName = threadMessage.getRetunaMethodName();
		Method method = null;
		try {
			method = getClass().getMethod(methodName,
					new Class[] { ThreadMessage.class });
		} catch (Exception e) {
		}
		if (method != null) {
			try {
				// Exceptions thrown inside the handler arrive wrapped here; the user sees a
				// generic error and the dialog is hidden.
				method.invoke(this, new Object[] { threadMessage });
			} catch (Exception e) {
				e.printStackTrace();
				ViewUtil.showToast(getString(R.string.error_unknownerror), false);
				this.hideProgressDialog();
			}
		}
	}

	/**
	 * 发送到服务层去进行耗时操作
	 */
	public void sendToBackgroud(ThreadMessage threadMessage) {
		// Sent through the application context with the send time attached; the keyboard is hidden
		// before the request goes out.
		Intent mIntent = new Intent(getString(R.string.action_send_http_service));
		mIntent.putExtra("intent_thread_message", threadMessage);
		mIntent.putExtra("current_time", System.currentTimeMillis());
		ViewUtil.hideKeyboard();
		this.getApplicationContext().sendBroadcast(mIntent);
	}

	/**
	 * 判断是否是非法数据 用来进行如：不安全广播的应急处理，可以根据需求自己定义。
	 */
	protected boolean isOperateError(ThreadMessage threadMessage) {
		// Default false means every positive code gets the generic toast handling.
		return false;
	}

	/**
	 * 返回事件
	 * 
	 * @param v
	 */
	public void onClickBackBtn(View v) {
		finish();
	}

	/**
	 * Activity跳转方法
	 * 
	 * @param targetClass
	 *            目标Activity
	 */
	public void startCOActivity(Class<?> targetClass) {
		Intent intent = new Intent(this, targetClass);
		startActivity(intent);
	}

	public void startCOActivity(Class<?> targetClass, String intentKey,
			int intentValue) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtra(intentKey, intentValue);
		startActivity(intent);
	}
	
	public void startCOActivity(Class<?> targetClass, String intentKey,
			double intentValue) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtra(intentKey, intentValue);
		startActivity(intent);
	}
	
	public void startCOActivity(Class<?> targetClass, String intentKey,
			String intentValue) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtra(intentKey, intentValue);
		startActivity(intent);
	}

	public void startCOActivity(Class<?> targetClass,
			Bundle bundle) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return super.onTouchEvent(motionEvent);
	}
	
	/**
	 * 广播注册
	 * */
	public void registerCOBroadcastToUI() {
		mInentFilter = new IntentFilter();
		mInentFilter.addAction(getString(R.string.action_send_ui));
	}

	/**
	 * 手指是否正在触碰屏幕
	 * @return
	 */
	public boolean isFingerDown(){
		return isFingerDown;
	}

	/**
	 * 在页面上显示ProgressDialog
	 * 
	 * @param messageId 消息Id
	 */
	public void showProgressDialog(int messageId) {
		// While isLoading is set the call is ignored, so two quick taps give one dialog; loading()
		// sets the flag without a dialog, which blocks this until hideProgressDialog runs.
		if(!this.isLoading){
			this.hideProgressDialog();
			this.isLoading=true;
			progressDialog = new LX_ProgressDialog(this.getString(messageId));
			progressDialog.show();
		}
	}
	
	public void loading(){
		this.isLoading=true;
	}
	
	public boolean isLoading(){
		return this.isLoading;
	}
	/**
	 * 隐藏进度条
	 */
	public void hideProgressDialog() {
		// Errors from dismiss are swallowed, and the flag is cleared in every case so the next
		// showProgressDialog works.
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
			progressDialog = null;
		}
		this.isLoading=false;
	}
	
}
