/*
 * Main tabbed screen that hosts four pages in a TabHost behind a custom bottom bar, plus a fifth
 * button that switches the worker between resting and taking orders. Requests go to a background
 * service as a broadcast carrying a ThreadMessage that names a callback. Replies come back on the
 * UI action, and receiveFromService either shows the error or reflectively calls the named public
 * method, such as doGetUserInfoFinished or switchoverFinished, which read the outcome from
 * UserData. The receiver is registered in onResume and removed in onPause using the filter built
 * in onCreate. Each resume reloads user info and jumps to the tab index stored in UserData, then
 * resets it to 0.
 */
package com.zentetia.worker.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zentetia.worker.Manifest;
import com.zentetia.worker.R;
import com.zentetia.worker.activity.home.HomeActivity;
import com.zentetia.worker.activity.order.OrderActivity;
import com.zentetia.worker.activity.purse.PurseActivity;
import com.zentetia.worker.activity.user.UserActivity;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.domin.UserInfo;
import com.zentetia.worker.getui.PushReceiver;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.LX_ProgressDialog;

import java.lang.reflect.Method;

public class MainActivity extends TabActivity implements View.OnClickListener{

	
	public static final String ACTIVITY_INDEX="index";
	/**
	 * Indexes accepted by changeCurrentTab; 0, which onResume stores after use, matches none and
	 * leaves the tab as is.
	 */
	public static final int HOME_ACTIVITY=1;
	public static final int ORDER_ACTIVITY=2;
	public static final int PURSE_ACTIVITY=3;
	public static final int USER_ACTIVITY=4;
	
	private TabHost tabHost;
	
	private LX_ProgressDialog progressDialog;
	/**
	 * True while a dialog from showProgressDialog is up, so overlapping requests share one dialog.
	 */
	private volatile boolean isLoading;
	
	/**
	 * layout_1 to layout_4 are the tab buttons; layout_5 opens the rest switch popup and never
	 * takes part in tab selection.
	 */
	private FrameLayout layout_1;
	private FrameLayout layout_2;
	private FrameLayout layout_3;
	private FrameLayout layout_4;
	private FrameLayout layout_5;
	
	private ImageView image_1;
	private ImageView image_2;
	private ImageView image_3;
	private ImageView image_4;
	private ImageView image_5;
	private TextView text_1;
	private TextView text_2;
	private TextView text_3;
	private TextView text_4;
	private TextView text_5;
	
	
    private PopupWindow popw;
    /**
     * Holds the status just chosen in the popup; it reaches the user object and label only when
     * the server reports success.
     */
    boolean isRest;
	/** 意图过滤器 */
	private IntentFilter mInentFilter;

	/**
	 * 注册广播，监听Service中的消息
	 */
	private BroadcastReceiver broadcastReceiverFromService = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the UI action is handled, and a broadcast without a ThreadMessage extra is
			// dropped.
			if (getString(R.string.action_send_ui).equals(action)) {
				ThreadMessage threadMessage = intent
						.getParcelableExtra("intent_revice_ui");
				if (threadMessage == null) {
					return;
				}
				receiveFromService(threadMessage);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		BaseActivity.currentActivity=MainActivity.this;
		BaseApp.getInstance().addActivity(this);
		registerCOBroadcastToUI();
		initView();
		initAction();
		// onResume also calls initData, so the first start sends the request twice; the isLoading
		// guard keeps it to one dialog.
		initData();
		
		PushManager.getInstance().initialize(getApplicationContext());
		
	}

	/**
	 * 初始化
	 */
	private void initData() {
		showProgressDialog(R.string.ProgressDialog_string);
		// The callback name must match a public method taking one ThreadMessage, because setMethod
		// finds it with getMethod.
		ThreadMessage threadMessage = ThreadMessage
				.createThreadMessage("doGetUserInfoFinished",
						OperateCode.i_GetUserInfo);
		sendToBackgroud(threadMessage);
	}
	/**
	 * Must stay public for the reflective call. It expects UserData to already hold a temporary
	 * user, and copies rest status, wallet password, authentication status and mobile from the
	 * fetched info into it.
	 */
	public void doGetUserInfoFinished(ThreadMessage threadMessage){
		hideProgressDialog();
		
		Result temp=UserData.getResult();
		if(temp!=null&&temp.isSuccess()){
			UserInfo userInfo=UserData.getUserInfo();
			User user=UserData.getTempUser();
			user.setIsRest(userInfo.isRest());
			user.setWalletPassword(userInfo.getWalletPassword());
			// Authentication status is stored as a string, so a value of 1 becomes "1".
			user.setIsAuthen(""+userInfo.getIsAuthen());
			user.setMobile(userInfo.getMobile());
			UserData.setTempUser(user);
			isRest=userInfo.isRest();
			text_5.setText(isRest?"休息中":"接单中");
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		layout_1 = (FrameLayout) findViewById(R.id.layout_1);
		layout_2 = (FrameLayout) findViewById(R.id.layout_2);
		layout_3 = (FrameLayout) findViewById(R.id.layout_3);
		layout_4 = (FrameLayout) findViewById(R.id.layout_4);
		layout_5 = (FrameLayout) findViewById(R.id.layout_5);
		
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_2 = (ImageView) findViewById(R.id.image_2);
		image_3 = (ImageView) findViewById(R.id.image_3);
		image_4 = (ImageView) findViewById(R.id.image_4);
		image_5 = (ImageView) findViewById(R.id.image_5);
		
		text_1=(TextView) findViewById(R.id.text_1);
		text_2=(TextView) findViewById(R.id.text_2);
		text_3=(TextView) findViewById(R.id.text_3);
		text_4=(TextView) findViewById(R.id.text_4);
		text_5=(TextView) findViewById(R.id.text_5);
		// Shows the cached status right away; doGetUserInfoFinished replaces it once the server
		// answers.
		text_5.setText(UserData.getTempUser().isRest()?"休息中":"接单中");
		// one tab per page, tagged "1" to "4"
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(new Intent(MainActivity.this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(new Intent(MainActivity.this, OrderActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(new Intent(MainActivity.this, PurseActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator("4")
				.setContent(new Intent(MainActivity.this, UserActivity.class)));
		
		// Tab 1 starts selected; each tab button's layout, image and text are marked together.
		setSelected(layout_1);
		setSelected(image_1);
		setSelected(text_1);
		setNoSelected(layout_2);
		setNoSelected(image_2);
		setNoSelected(text_2);
		setNoSelected(layout_3);
		setNoSelected(image_3);
		setNoSelected(text_3);
		setNoSelected(layout_4);
		setNoSelected(image_4);
		setNoSelected(text_4);
	}
	
	/**
	 * 初始化事件
	 */
	private void initAction() {
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		layout_3.setOnClickListener(this);
		layout_4.setOnClickListener(this);
		layout_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on each click, so its listeners always capture the current
				// instance.
				popw=null;
				initPopw();
		        popw.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
	}
	
	private void initPopw() {
        View v = LayoutInflater.from(this).inflate(R.layout.popw_switchover_rest,null);
        
        popw=new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popw.setFocusable(true);
        // A background drawable lets the focusable popup be dismissed by an outside touch or Back.
        popw.setBackgroundDrawable(new BitmapDrawable());
        
        LinearLayout cancel=(LinearLayout) v.findViewById(R.id.ll_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popw.dismiss();
			}
		});
        
        LinearLayout yes=(LinearLayout) v.findViewById(R.id.ll_yes);
        yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "yes" choice means taking orders, so isRest is false; "no" below sets
				// resting.
				isRest=false;
				submit(isRest);
				popw.dismiss();
			}
		});
        LinearLayout no=(LinearLayout) v.findViewById(R.id.ll_no);
        no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRest=true;
				submit(isRest);
				popw.dismiss();
			}
		});
        
        
    }

	private void submit(boolean status) {
		showProgressDialog(R.string.ProgressDialog_string);
		ThreadMessage threadMessage = ThreadMessage
				.createThreadMessage("switchoverFinished",
						OperateCode.i_switchover);
		// The status travels as the string "true" or "false".
		threadMessage.setStringData1(""+status);
		sendToBackgroud(threadMessage);
		
	}
	public void switchoverFinished(ThreadMessage threadMessage){
		hideProgressDialog();
		
		Result temp=UserData.getResult();
		// On failure nothing is updated, but isRest already holds the requested value while the
		// label and user keep the old one.
		if(temp!=null&&temp.isSuccess()){
			ViewUtil.showToast("切换成功！", false);
			UserData.getTempUser().setIsRest(isRest);
			text_5.setText(isRest?"休息中":"接单中");
		}
	}
	

	@Override
	public void onClick(View v) {
		
		// Views are compared by identity; only the four tab buttons are handled, and a click on
		// the current tab just reselects it.
		if(v==layout_1){
			setSelected(layout_1);
			setSelected(image_1);
			setSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("1");
		}else if(v==layout_2){
			setSelected(layout_2);
			setSelected(image_2);
			setSelected(text_2);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("2");
			
		}else if(v==layout_3){
			setSelected(layout_3);
			setSelected(image_3);
			setSelected(text_3);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("3");
		}else if(v==layout_4){
			setSelected(layout_4);
			setSelected(image_4);
			setSelected(text_4);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			tabHost.setCurrentTabByTag("4");
		}
		
	}

	public void setSelected(View v){
		v.setSelected(true);
	}
	public void setNoSelected(View v){
		v.setSelected(false);
	}
	
	/**
	 * 改变当前tab
	 * @param index
	 */
	public void changeCurrentTab(int index){
		switch (index) {
		case HOME_ACTIVITY:
			setSelected(layout_1);
			setSelected(image_1);
			setSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("1");
			break;
		case ORDER_ACTIVITY:
			setSelected(layout_2);
			setSelected(image_2);
			setSelected(text_2);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("2");
			break;
		case PURSE_ACTIVITY:
			setSelected(layout_3);
			setSelected(image_3);
			setSelected(text_3);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_4);
			setNoSelected(image_4);
			setNoSelected(text_4);
			tabHost.setCurrentTabByTag("3");
			break;
		case USER_ACTIVITY:
			setSelected(layout_4);
			setSelected(image_4);
			setSelected(text_4);
			setNoSelected(layout_1);
			setNoSelected(image_1);
			setNoSelected(text_1);
			setNoSelected(layout_2);
			setNoSelected(image_2);
			setNoSelected(text_2);
			setNoSelected(layout_3);
			setNoSelected(image_3);
			setNoSelected(text_3);
			tabHost.setCurrentTabByTag("4");
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		BaseActivity.currentActivity=MainActivity.this;
		// Passing the permission means only senders holding it are delivered to this receiver.
		if (mInentFilter != null && broadcastReceiverFromService != null) {
			registerReceiver(broadcastReceiverFromService, mInentFilter,
					Manifest.permission.worker, null);
		}
		initData();
		// The stored index is read once and reset to 0, so later resumes stay on whatever tab is
		// showing.
		int index=UserData.getMainActivityIndex();
		changeCurrentTab(index);
		UserData.setMainActivityIndex(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mInentFilter != null && broadcastReceiverFromService != null) {
			// Pairs with the registration in onResume, so the receiver is registered only while
			// this screen is in the foreground.
			unregisterReceiver(broadcastReceiverFromService);
		}
	}
	protected boolean isOperateError(ThreadMessage threadMessage) {
		// Returning false sends every error to the generic toast in receiveFromService.
		return false;
	}

	
	protected void receiveFromService(ThreadMessage threadMessage) {
		int errorCode = threadMessage.getErrorCode();
		// A positive error code is used as a string resource id for the toast; zero or less counts
		// as success.
		if (errorCode > 0) {// 错误
			if (!isOperateError(threadMessage)) {// 其他情况的错误，单独处理，不做统一处理
				ViewUtil.showToast(getString(errorCode), false);
				hideProgressDialog();
			}

		} else {
			setMethod(threadMessage);
		}
	}
	
	/**
	 * Calls the public method named in the message, passing the message as its one argument. If
	 * the name is missing or the lookup throws, nothing happens; if the call throws, the unknown
	 * error is shown and the dialog hidden.
	 */
	private void setMethod(ThreadMessage threadMessage) {
		
		String methodString = threadMessage.getRetunaMethodName();
		Method objMethod = null;
		try {
			// getMethod sees only public methods, so a private callback or one with another
			// parameter list is silently skipped.
			objMethod = getClass().getMethod(methodString, ThreadMessage.class);
		} catch (Exception e) {
		}
		try {
			if(null != objMethod)
				objMethod.invoke(MainActivity.this, threadMessage);
		} catch (Exception e) {
			e.printStackTrace();
			ViewUtil.showToast(getString(R.string.error_unknownerror), false);
			hideProgressDialog();
		}
	}
	
	/**
	 * 发送消息到中间层，线程
	 * 
	 * @param threadMessage
	 */
	public void sendToBackgroud(ThreadMessage threadMessage) {
		Intent intent = new Intent(getString(R.string.action_send_http_service));
		// The intent carries the message and its send time in milliseconds under the keys the
		// service reads.
		intent.putExtra("intent_thread_message", threadMessage);
		intent.putExtra("current_time", System.currentTimeMillis());
		ViewUtil.hideKeyboard();// 隐藏软键盘
		this.getApplicationContext().sendBroadcast(intent);
	}
	
	/**
	 * 显示加载对话框，用于服务器请求
	 */
	public void showProgressDialog(int resid) {
		// While a dialog is showing, further calls do nothing, so a second request does not
		// replace the first dialog.
		if (!isLoading) {
			hideProgressDialog();
			isLoading = true;
			progressDialog = new LX_ProgressDialog(getString(resid));
			progressDialog.show();
		}
	}

	/**
	 * 隐藏加载对话框
	 */
	public void hideProgressDialog() {
		if (null != progressDialog) {
			try {
				// Dismissal can throw if the window is already gone; the error is ignored and the
				// field still cleared.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
		// Cleared even when no dialog exists, so the next showProgressDialog always shows one.
		isLoading = false;
	}
	
	public void registerCOBroadcastToUI() {
		mInentFilter = new IntentFilter();
		mInentFilter.addAction(getString(R.string.action_send_ui));
	}
	
	@Override
	protected void onDestroy() {
		// The current token is saved so IndexActivity can skip login next start.
		User user=UserData.getTempUser();
		if(user!=null){
			ViewUtil.setShardPString("token", user.getAccessToken());
		}
		
		// With no token left, the push service is stopped.
		if(ViewUtil.isStrEmpty(ViewUtil.getShardPStringByKey("token"))){
			PushManager.getInstance().stopService(getApplicationContext());
		}
		
		// Empties the shared payload buffer kept by PushReceiver.
		PushReceiver.payloadData.delete(0, PushReceiver.payloadData.length());
		super.onDestroy();
	}
	
}
