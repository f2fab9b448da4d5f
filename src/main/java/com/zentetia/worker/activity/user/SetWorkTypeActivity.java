/*
 * Lets the worker choose service types, shows the current work area and work time, and opens the
 * editors for those two. initViews binds the list, shows the stored area and time, and requests
 * the service list in the background. doGetServiceFinished refills the list, checks its first
 * entry and resizes the ListView to its rows. Saving, from the button or when the screen finishes,
 * sends the selected service IDs in a user update; a successful save opens the notice screen.
 */
package com.zentetia.worker.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.ServiceListAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.Service;
import com.zentetia.worker.domin.UserInfo;
import com.zentetia.worker.domin.WorkerCondition;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SetWorkTypeActivity extends BaseActivity {

	LinearLayout ll_workarea;
	LinearLayout ll_worktime;
	TextView tv_workarea;
	TextView tv_worktime;
	TextView bt_save;
	ListView lv_city;
	ServiceListAdapter serviceListAdapter;
	List<Service> serviceList = new ArrayList<Service>();

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_worktype);
		mTopBar.setVisibility(View.VISIBLE);
		mBottombar.setVisibility(View.GONE);
		mTopBar.getTvLeft().setVisibility(View.GONE);
		mTopBar.SetTvName("服务类型");

		ll_workarea = (LinearLayout) findViewById(R.id.ll_workarea);
		ll_worktime = (LinearLayout) findViewById(R.id.ll_worktime);
		tv_workarea = (TextView) findViewById(R.id.tv_workarea);
		tv_worktime = (TextView) findViewById(R.id.tv_worktime);

		bt_save = (TextView) findViewById(R.id.bt_save);

		lv_city = (ListView) findViewById(R.id.lv_city);
		serviceListAdapter = new ServiceListAdapter(serviceList);
		lv_city.setAdapter(serviceListAdapter);

		initViewData();
		initData();
		// Run again in doGetServiceFinished, because at this point the list is still empty.
		ViewUtil.setListViewHeightBasedOnChildren(lv_city);
	}
	
	private void initViewData(){
		// Creates an empty UserInfo if none is stored yet, so the getWorkerCondition call below
		// has an object to read.
		if(UserData.getUserInfo() == null)
			UserData.setUserInfo(new UserInfo());
		WorkerCondition workerCondition = UserData.getUserInfo().getWorkerCondition();
		if(workerCondition != null){
			// The area field shows the raw district ID string, while the time field shows the day
			// names that SetWorkTimeActivity stored.
			tv_workarea.setText(workerCondition.getDistrictIds());
			tv_worktime.setText(workerCondition.getWorkTiem());
		}else{
			tv_workarea.setText("");
			tv_worktime.setText("");
		}
	}

	private void initData() {
		showProgressDialog(R.string.ProgressDialog_string);
		ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
				"doGetServiceFinished", OperateCode.i_GetService);
		sendToBackgroud(threadMessage);

	}

	/**
	 * Named in the message built by initData and run when the background request ends. The result
	 * is read from UserData, not from the message. On failure the list is left as it was.
	 */
	public void doGetServiceFinished(ThreadMessage threadMessage) {
		hideProgressDialog();
		Result temp = UserData.getResult();
		if (temp != null && temp.isSuccess()) {
			serviceList.clear();
			serviceList.addAll(UserData.getServiceList());
			selectFirstService();
			serviceListAdapter.notifyDataSetChanged();
			ViewUtil.setListViewHeightBasedOnChildren(lv_city);
		}
	}

	private void selectFirstService() {
		// After each reload the first service is checked, whatever the worker had chosen before.
		serviceList.get(0).setIsSelect(true);
	}

	@Override
	protected void initEvents() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Service service = serviceList.get(position);
				if (service.isSelect()) {
					service.setIsSelect(false);
					view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
				} else {
					service.setIsSelect(true);
					view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
				}
			}
		});

		ll_workarea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCOActivity(SetWorkAreaActivity.class);
			}
		});

		ll_worktime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCOActivity(SetWorkTimeActivity.class);
			}
		});

		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveService();
			}
		});
	}
	
	private void saveService(){
		String service = getService();
		if(ViewUtil.isStrEmpty(service)){
			ViewUtil.showToast("请至少选择一个服务项目", false);
			return;
		}
		showProgressDialog(R.string.ProgressDialog_string);
		ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
				"doSaveFinished", OperateCode.i_UpdataUser);
		threadMessage.setStringData1(null);
		threadMessage.setStringData2(null);
		threadMessage.setStringData3(null);
		threadMessage.setStringData4(null);
		threadMessage.setStringData5(null);
		// Only slot six carries data: the comma-joined selected IDs, e.g. services with IDs 2 and
		// 5 give "2,5".
		threadMessage.setStringData6(getService());
		sendToBackgroud(threadMessage);
	}
	

	public void doSaveFinished(ThreadMessage threadMessage) {
		hideProgressDialog();
		Result temp = UserData.getResult();
		if (temp != null && temp.isSuccess()) {
			ViewUtil.showToast("保存成功！", false);
			
			startCOActivity(RegisterNoticeActivity.class);//跳注册审核页面
		}
	}
	
	private String getService() {
		String str = "";
		for (Service service : serviceList) {
			if (service.isSelect())
				str += service.getId() + ",";
		}
		// With no selection the result is empty, and saveService rejects that with a toast.
		return str.substring(0, str.length() - 1 < 0 ? 0 : str.length() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the stored area and time again, so edits made in the two editor screens show on
		// return.
		initViewData();
	}
	
	/**
	 * Saves when the screen is left for good; opening the area or time editor or the notice
	 * screen does not save again. An empty selection shows the toast instead of sending.
	 */
	@Override
	protected void onPause() {
		if (isFinishing()) saveService();
		super.onPause();
	}
	
}
