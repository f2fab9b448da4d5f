/*
 * Shows the cancelled orders in a pull-to-refresh list. initData shows a progress dialog and sends
 * an i_GetCanceled ThreadMessage via sendToBackgroud. getCanceledFinished handles the reply by
 * reading UserData.getResult() and OrderData.getCancelList(), then showing either the list or the
 * empty layout. Rows open nothing, so there is no detail request here.
 */
package com.zentetia.worker.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.CancelOrderAdapter;
import com.zentetia.worker.base.BaseFragment;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 作废
 */
public class Order3Fragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {
    /**
     * Shown only when the last reply held orders; otherwise ll_nullList takes its place.
     */
    PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private CancelOrderAdapter cancelOrderAdapter;
    /**
     * The adapter keeps this list, so updates clear and refill it rather than assign a new one.
     */
    private List<OrderList> dataList = new ArrayList<OrderList>();  //要显示在界面上的数据集
  //------------------发送接收消息处理部分----------------------------//
    
    private LinearLayout ll_nullList;   //没有搜索到数据时的布局
    private TextView tv_retry;  //重试
    private TextView tv_tip;    //提示语
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pull_list, container, false);
        
        ll_nullList = (LinearLayout) view.findViewById(R.id.ll_nullList);
        tv_retry = (TextView) view.findViewById(R.id.tv_retry);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        // Tip text for this tab in the shared empty layout.
        tv_tip.setText("您还没有作废订单哦");
        
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreahview);
        mPullToRefreshLayout.setPullDownEnable(true);
        // Pull-up is off, so onLoadMore below is never needed; pull-down is the only refresh
        // gesture.
        mPullToRefreshLayout.setPullUpEnable(false);
        mPullToRefreshLayout.setOnPullListener(this);
        mListView = (ListView) mPullToRefreshLayout.getPullableView();
        
        // This adapter gets only the data, and no item click listener is set, so rows are display
        // only.
        cancelOrderAdapter = new CancelOrderAdapter(dataList);
        mListView.setAdapter(cancelOrderAdapter);
        
        tv_retry.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// Retry reloads the list, which matters because the refresh layout is hidden
				// whenever the empty layout shows.
				initData();
			}
		});
        
        initData();
        
        return view;
    }

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) 
	{
		initData();
		mPullToRefreshLayout.setPullDownEnable(true);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) 
	{
		
	}
	
	/**
	 * 获取数据
	 */
	private void initData()
	{
		showProgressDialog(R.string.ProgressDialog_string);
		// The string passed is the name of getCanceledFinished, so a rename must change both.
		ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getCanceledFinished", OperateCode.i_GetCanceled);
		sendToBackgroud(threadMessage);
	}
	
	/**
	 * 获取作废订单信息
	 * @param threadMessage
	 */
	public void getCanceledFinished(ThreadMessage threadMessage)
	{
		hideProgressDialog();
		Result temp = UserData.getResult();
		if(temp != null && temp.isSuccess())
		{
			// No list and an empty list are handled alike.
			if(OrderData.getCancelList() == null || OrderData.getCancelList().size() == 0)
			{
				ll_nullList.setVisibility(View.VISIBLE);
				mPullToRefreshLayout.setVisibility(View.GONE);
				// Both finish calls run in every branch so the pull indicator always resets.
				mPullToRefreshLayout.refreshFinish(0);
				mPullToRefreshLayout.loadmoreFinish(0);
			}
			else
			{
				ll_nullList.setVisibility(View.GONE);
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				
				// Clearing before addAll keeps a repeated load from duplicating rows.
				dataList.clear();
				dataList.addAll(OrderData.getCancelList());
				cancelOrderAdapter.notifyDataSetChanged();
				
				mPullToRefreshLayout.refreshFinish(0);
				mPullToRefreshLayout.loadmoreFinish(0);
			}
		}
		else
		{
			// A null or failed result also shows the empty layout.
			ll_nullList.setVisibility(View.VISIBLE);
			mPullToRefreshLayout.setVisibility(View.GONE);
			
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes.
		initData();
	}
}
