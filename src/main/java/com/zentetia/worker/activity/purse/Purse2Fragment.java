/*
 * Shows the wallet's settled orders as a paged, pull-to-refresh list. Each load sends a
 * ThreadMessage carrying the current page to the background, and the result arrives in
 * getSettledFinished, whose name is the string passed when the message is created. That callback
 * reads the shared OrderData and UserData results, writes the balance into the hosting
 * PurseActivity and then replaces or extends dataList. A pull down resets page to 1, a pull up
 * increments it, and onResume reloads page 1. Tapping a row stores its settle order in OrderData
 * and requests details, and SettlementDetailActivity opens only if that request succeeds.
 */
package com.zentetia.worker.activity.purse;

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
import com.zentetia.worker.activity.order.SettlementDetailActivity;
import com.zentetia.worker.adapter.SettlementAdapter;
import com.zentetia.worker.base.BaseFragment;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/*
* 已结算
* */
public class Purse2Fragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {

    private LinearLayout ll_nullList;
    private TextView tv_retry, tv_tip;
    private ListView mListView;
    private SettlementAdapter settlementAdapter;
    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned.
     */
    private List<OrderList> dataList = new ArrayList<>();
    PullToRefreshLayout mPullToRefreshLayout;
    /**
     * One-based page sent with each request. onRefresh and onResume set it to 1 and onLoadMore
     * increments it.
     */
    int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pull_list, container, false);

        ll_nullList = (LinearLayout) view.findViewById(R.id.ll_nullList);
        tv_retry = (TextView) view.findViewById(R.id.tv_retry);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_tip.setText("您还没有已结算订单哦");

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreahview);
        mPullToRefreshLayout.setPullDownEnable(true);   //设置下拉刷新功能
        // Pull-up starts enabled. getSettledFinished turns it off when a page comes back empty and
        // on again when rows arrive.
        mPullToRefreshLayout.setPullUpEnable(true);
        mPullToRefreshLayout.setOnPullListener(this);   //设置上拉刷新和下拉加载的监听器
        mListView = (ListView) mPullToRefreshLayout.getPullableView();

        settlementAdapter = new SettlementAdapter(dataList, this);
        mListView.setAdapter(settlementAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, which works because the adapter shows
                // that same list. The tapped row's settle order is stored before the request so
                // the detail screen can read it.
                OrderData.setWorkerSettleOrder(dataList.get(position).getWorkerSettleOrder());

                showProgressDialog(R.string.ProgressDialog_string);

                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doSettledDetailFinished", OperateCode.i_HomeOrderDetail);
                threadMessage.setStringData1(dataList.get(position).getId()+"");
                sendToBackgroud(threadMessage);
            }
        });

        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page value, so after a failed load-more the same page
                // is requested again.
                initData();
            }
        });

        initData();

        return view;
    }

    /**
     * Called with the result of the detail request. On failure it only hides the progress dialog
     * and stays on the list.
     */
    public void doSettledDetailFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            startCOActivity(SettlementDetailActivity.class);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        page = 1;
        // Old rows disappear at once while page 1 loads. The page-1 branch of getSettledFinished
        // clears the list again before adding rows.
        dataList.clear();
        settlementAdapter.notifyDataSetChanged();

        initData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        page++;
        initData();
    }

    private void initData() {
        showProgressDialog(R.string.ProgressDialog_string);

        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getSettledFinished", OperateCode.i_GetSettled);
        threadMessage.setIntData(page);
        sendToBackgroud(threadMessage);
    }

    public void getSettledFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            // Casts the host to PurseActivity, so this fragment must be hosted there. The balance
            // is written on every successful load, whatever the page.
            if (OrderData.getSettledList().getResult() != null){
                PurseActivity activity = (PurseActivity) getActivity();
                if (activity.tv_balance != null){
                    activity.tv_balance.setText(""+OrderData.getSettledList().getResult().getBalance());
                }
            }
            if (OrderData.getSettledList().getList() != null && OrderData.getSettledList().getList().size() != 0) {
                ll_nullList.setVisibility(View.GONE);
                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                // Page 1 replaces the rows and later pages append them. For example, 10 rows on
                // page 1 and 10 on page 2 give 20 rows.
                if (page == 1){
                    dataList.clear();
                }
                dataList.addAll(OrderData.getSettledList().getList());
                settlementAdapter.notifyDataSetChanged();
                // Both finish calls run whichever gesture started the load, so neither spinner
                // stays open.
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
                mPullToRefreshLayout.setPullUpEnable(true);
            } else {
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
                mPullToRefreshLayout.setPullUpEnable(false);
                // An empty page after the first only means the end: a toast, pull-up off, existing
                // rows kept. An empty first page shows the empty panel instead.
                if (page != 1) {
                    ViewUtil.showToast("没有更多了", false);
                } else {
                    ll_nullList.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // A failed request hides the list and shows the empty panel even if rows were loaded
            // before, and tv_retry reloads.
            ll_nullList.setVisibility(View.VISIBLE);
            mPullToRefreshLayout.setVisibility(View.GONE);
            mPullToRefreshLayout.refreshFinish(0);
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment always reloads from page 1, and the page-1 branch replaces
        // whatever was shown.
        page = 1;
        initData();
    }
}
