/*
 * Lets the user pick working weekdays from a seven-row checklist and saves the choice whenever the
 * screen pauses. initData fills timesList from the stored work-time text, and the click listener
 * flips each row's flag. On pause, saveTime writes the selected day names back into the shared
 * user info and posts an update with the selected IDs. Because the stored text holds the day
 * names, reopening the screen checks the same days again.
 */
package com.zentetia.worker.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.SelectAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Areas;
import com.zentetia.worker.domin.WorkerCondition;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;

import java.util.ArrayList;
import java.util.List;

public class SetWorkTimeActivity extends BaseActivity {

	ListView lv_city;
	SelectAdapter selectAdapter;
	List<Areas> timesList = new ArrayList<Areas>();
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_worktime);
		mTopBar.setVisibility(View.VISIBLE);
		mBottombar.setVisibility(View.GONE);
		mTopBar.getTvLeft().setVisibility(View.GONE);
		mTopBar.SetTvName("服务时间");

		lv_city = (ListView) findViewById(R.id.lv_city);
		selectAdapter = new SelectAdapter(timesList);
		lv_city.setAdapter(selectAdapter);
		
		
		
		initData();
		
	}

	private void initData() {
		String strTime = "";
		// A missing WorkerCondition or a null work time both fall back to an empty string, so
		// every day starts unchecked instead of contains throwing.
		if(UserData.getUserInfo().getWorkerCondition() != null){
			strTime = UserData.getUserInfo().getWorkerCondition().getWorkTiem();
		}
		if(strTime == null)
			strTime = "";
		// A day is pre-selected when its label appears anywhere in the stored text, e.g. the
		// Monday and Wednesday labels joined by a comma check rows one and three.
		Areas areas = new Areas("1", "星期一", "1", strTime.contains("星期一"));
		timesList.add(areas);
		areas = new Areas("2", "星期二", "2", strTime.contains("星期二"));
		timesList.add(areas);
		areas = new Areas("3", "星期三", "3", strTime.contains("星期三"));
		timesList.add(areas);
		areas = new Areas("4", "星期四", "4", strTime.contains("星期四"));
		timesList.add(areas);
		areas = new Areas("5", "星期五", "5", strTime.contains("星期五"));
		timesList.add(areas);
		areas = new Areas("6", "星期六", "6", strTime.contains("星期六"));
		timesList.add(areas);
		areas = new Areas("7", "星期日", "7", strTime.contains("星期日"));
		timesList.add(areas);
		

		selectAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvents() {
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Flips the flag that getTimes and getTimesName read at save time, and shows or
				// hides this row's tick directly so the mark changes without a data refresh.
				Areas areas = timesList.get(position);
				if (areas.isSelect()) {
					areas.setIsSelect(false);
					view.findViewById(R.id.iv_select).setVisibility(View.INVISIBLE);
				} else {
					areas.setIsSelect(true);
					view.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	/**
	 * Keeps the day names locally as the work-time value and creates a WorkerCondition first if
	 * there is none. Only slot 5 of the update carries data: the comma-joined day IDs.
	 */
	private void saveTime(){
		if(UserData.getUserInfo().getWorkerCondition() == null){
			UserData.getUserInfo().setWorkerCondition(new WorkerCondition());
		}
		UserData.getUserInfo().getWorkerCondition().setWorkTiem(getTimesName());
		ThreadMessage threadMessage=ThreadMessage.createThreadMessage("doSaveTimesFinished",OperateCode.i_UpdataUser);
		threadMessage.setStringData1(null);
		threadMessage.setStringData2(null);
		threadMessage.setStringData3(null);
		threadMessage.setStringData4(null);
		threadMessage.setStringData5(getTimes());
		threadMessage.setStringData6(null);
		sendToBackgroud(threadMessage);
	}
	
	
	private String getTimes(){
		String str= "";
		for (Areas areas : timesList) {
			if(areas.isSelect())
				str += areas.getDistrictID() + ",";
		}
		// Drops the trailing comma: "1,3," has length 4, so substring(0, 3) gives "1,3"; with
		// nothing selected the guard clamps the end to 0 and the result is empty.
		return str.substring(0, str.length()-1<0?0:str.length()-1);
	}
	private String getTimesName(){
		String str= "";
		for (Areas areas : timesList) {
			if(areas.isSelect())
				str += areas.getDistrictName() + ",";
		}
		return str.substring(0, str.length()-1<0?0:str.length()-1);
	}

	@Override
	protected void onPause() {
		// Saves on every pause, so SetWorkTypeActivity, which reads the work time again in
		// onResume, shows the new days on return.
		saveTime();
		super.onPause();
	}
}
