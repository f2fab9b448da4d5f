/*
 * Fragment inside PurseActivity that lists pending-settlement orders page by page with
 * pull-to-refresh and wires the host's balance and withdraw views. initData sends the current page
 * to i_GetSettle, and getSettleFinished reads the shared OrderData settle list to update the
 * balance and replace or extend the rows. Tapping a row loads that order's detail, and tapping
 * withdraw fetches cash info to choose between adding a card and withdrawing. The page counter and
 * dataList are shared between the pull callbacks, onResume and the reply handler.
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

public class Purse1Fragment extends BaseFragment implements PullToRefreshLayout.OnPullListener{
    /**
     * The adapter holds this same list, so every change to it is followed by notifyDataSetChanged.
     */
    private List<OrderList> dataList = new ArrayList<>();
    private SettlementAdapter settlementAdapter;
    PullToRefreshLayout mPullToRefreshLayout;
    private ListView mListView;
    private LinearLayout ll_nullList;
    private TextView tv_tip, tv_retry;
    private PurseActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_pull_list, container, false);
        ll_nullList = (LinearLayout) view.findViewById(R.id.ll_nullList);
        tv_retry = (TextView) view.findViewById(R.id.tv_retry);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_tip.setText("您还没有待结算订单哦");

        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreahview);
        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(true);
        mPullToRefreshLayout.setOnPullListener(this);

        mListView = (ListView) mPullToRefreshLayout.getPullableView();
        settlementAdapter = new SettlementAdapter(dataList, this);
        mListView.setAdapter(settlementAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's settle order is stored in OrderData before the detail request is sent.
                OrderData.setWorkerSettleOrder(dataList.get(i).getWorkerSettleOrder());
                showProgressDialog(R.string.ProgressDialog_string);
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doSettleDetailFinished", OperateCode.i_HomeOrderDetail);
                threadMessage.setStringData1(dataList.get(i).getId() + "");
                sendToBackgroud(threadMessage);
            }
        });
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        // The host must be a PurseActivity whose layout contains tv_balance and tv_cash; this
        // fragment assigns those host fields itself and attaches the withdraw click handler.
        activity = (PurseActivity) getActivity();
        activity.tv_balance = (TextView) activity.findViewById(R.id.tv_balance);
        activity.tv_cash = (TextView) activity.findViewById(R.id.tv_cash);
        activity.tv_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog(R.string.ProgressDialog_string);
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getCashFinished", OperateCode.i_GetCash);
                sendToBackgroud(threadMessage);
            }
        });
        // onResume also resets page to 1 and reloads, so the list is fetched again each time the
        // fragment returns to the foreground.
        initData();
        return view;
    }

    public void doSettleDetailFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            startCOActivity(SettlementDetailActivity.class);
        }
    }

    int page = 1;

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        // A refresh starts over from page 1 and re-enables pull-up, which an earlier empty page
        // may have disabled.
        page = 1;
        dataList.clear();
        settlementAdapter.notifyDataSetChanged();
        initData();
        mPullToRefreshLayout.setPullUpEnable(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, page 2 becomes 3 before the request; getSettleFinished then appends that
        // page's rows to the existing ones.
        page = page + 1;
        initData();
    }

    public void getCashFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            // Without cash info the user is sent to add a card first; otherwise the user goes
            // straight to the withdrawal screen.
            if (OrderData.getCashInfo() == null) {
                startCOActivity(AddCardActivity.class);
            } else {
                startCOActivity(CashActivity.class);
            }
        }
    }

    private void initData() {
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getSettleFinished", OperateCode.i_GetSettle);
        threadMessage.setIntData(page);
        sendToBackgroud(threadMessage);
    }

    public void getSettleFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            if (OrderData.getSettleList() != null && OrderData.getSettleList().getResult() != null) {
                if (activity.tv_balance != null) {
                    activity.tv_balance.setText(OrderData.getSettleList().getResult().getBalance() + "");
                }
            }
            // An empty or missing page stops both indicators and disables pull-up. On page 1 the
            // empty placeholder replaces the list; on a later page, for example page 3, a "no
            // more" toast appears and the rows already loaded stay.
            if (OrderData.getSettleList() == null || OrderData.getSettleList().getList() == null || OrderData.getSettleList().getList().size() == 0) {//没有更多了
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
                mPullToRefreshLayout.setPullUpEnable(false);
                if (page != 1) {
                    ViewUtil.showToast("没有更多了", false);
                } else {
                    ll_nullList.setVisibility(View.VISIBLE);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                }
            } else {
                ll_nullList.setVisibility(View.GONE);
                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                // Page 1 replaces the contents, so repeated reloads from onResume or retry do not
                // duplicate rows.
                if (page == 1) {
                    dataList.clear();
                }
                dataList.addAll(OrderData.getSettleList().getList());
                settlementAdapter.notifyDataSetChanged();
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
                mPullToRefreshLayout.setPullUpEnable(true);
            }
        } else {
            // A failed request shows the placeholder, whose retry text calls initData again with
            // the current page.
            ll_nullList.setVisibility(View.VISIBLE);
            mPullToRefreshLayout.setVisibility(View.GONE);
            mPullToRefreshLayout.refreshFinish(0);
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        initData();
    }
}
