/*
 * Shows the orders awaiting confirmation and reloads them through a background request. initData
 * shows a progress dialog and sends an i_GetWorked ThreadMessage with sendToBackgroud. Its reply
 * is handled in getWorkedFinished, which takes the outcome from the shared UserData.getResult()
 * and the rows from OrderData.getWorkedList(). A row tap sends an i_HomeOrderDetail request, and
 * doWorkedDetailFinished opens WorkedDetailActivity if it succeeds. Loading runs on view creation,
 * each resume, pull-down and the retry link.
 */
package com.zentetia.worker.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.WorkedOrderAdapter;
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
 * 待确认
 */
public class Order2Fragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {
    /**
     * Either this layout or ll_nullList is visible after each reply, depending on whether any
     * orders came back.
     */
    PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private WorkedOrderAdapter workedOrderAdapter;
    /**
     * Shared by reference with workedOrderAdapter, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<OrderList> dataList = new ArrayList<OrderList>();  //要显示在界面上的数据集
    
    private LinearLayout ll_nullList;   //没有搜索到数据时的布局
    private TextView tv_retry;  //重试
    private TextView tv_tip;    //提示语
    
    
  //------------------发送接收消息处理部分----------------------------//
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pull_list, container, false);
        
        ll_nullList = (LinearLayout) view.findViewById(R.id.ll_nullList);
        tv_retry = (TextView) view.findViewById(R.id.tv_retry);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        // Sets the tip for this tab, since all three order tabs inflate the same list layout.
        tv_tip.setText("您还没有待确认订单哦");
        
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreahview);
        mPullToRefreshLayout.setPullDownEnable(true);
        // Pull-up loading is disabled, which leaves onLoadMore empty; only pull-down refresh
        // reloads.
        mPullToRefreshLayout.setPullUpEnable(false);
        mPullToRefreshLayout.setOnPullListener(this);
        mListView = (ListView) mPullToRefreshLayout.getPullableView();
        
        workedOrderAdapter = new WorkedOrderAdapter(dataList, this);
        mListView.setAdapter(workedOrderAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				showProgressDialog(R.string.ProgressDialog_string);
				// The handler name doWorkedDetailFinished is passed as text, so it must match the
				// method below exactly.
				ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doWorkedDetailFinished", OperateCode.i_HomeOrderDetail);
				// The order id of the tapped row goes in as a string; position maps straight into
				// dataList because the adapter shows that list.
				threadMessage.setStringData1(dataList.get(position).getId()+"");
				sendToBackgroud(threadMessage);
			}
		});
        
        tv_retry.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				// With the refresh layout hidden in the empty state, this link is the only way to
				// reload.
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
		ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getWorkedFinished", OperateCode.i_GetWorked);
		sendToBackgroud(threadMessage);
	}
	
	/**
	 * 获取待确认页面的订单信息
	 * @param threadMessage
	 */
	public void getWorkedFinished(ThreadMessage threadMessage)
	{
		// Each branch finishes both refresh and load-more, so the pull indicator is reset whatever
		// the outcome.
		hideProgressDialog();
		Result temp = UserData.getResult();
		if(temp != null && temp.isSuccess())
		{
			// Null and zero-length lists both count as no orders.
			if(OrderData.getWorkedList() == null || OrderData.getWorkedList().size() == 0)
			{
				ll_nullList.setVisibility(View.VISIBLE);
				mPullToRefreshLayout.setVisibility(View.GONE);
				mPullToRefreshLayout.refreshFinish(0);
				mPullToRefreshLayout.loadmoreFinish(0);
			}
			else
			{
				ll_nullList.setVisibility(View.GONE);
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				
				// The old rows are dropped before adding, so a repeated load shows each order
				// once.
				dataList.clear();
				dataList.addAll(OrderData.getWorkedList());
				workedOrderAdapter.notifyDataSetChanged();
				
				mPullToRefreshLayout.refreshFinish(0);
				mPullToRefreshLayout.loadmoreFinish(0);
			}
		}
		else
		{
			// A null or unsuccessful result falls back to the empty layout, the same as having no
			// orders.
			ll_nullList.setVisibility(View.VISIBLE);
			mPullToRefreshLayout.setVisibility(View.GONE);
			
			mPullToRefreshLayout.refreshFinish(0);
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}
	
	/**
	 * 跳转到订单详情页面
	 * @param threadMessage
	 */
	public void doWorkedDetailFinished(ThreadMessage threadMessage)
	{
		hideProgressDialog();
		Result temp = UserData.getResult();
		// Only a successful detail request leaves this screen.
		if(temp != null && temp.isSuccess())
		{
			startCOActivity(WorkedDetailActivity.class);
		}
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// The list is fetched again on every resume, including after returning from
		// WorkedDetailActivity.
		initData();
	}
}
