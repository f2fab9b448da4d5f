/*
 * Shows the home screen's list of orders that can be taken, refreshed by pulling down, plus a
 * one-time advertisement popup. Each request is a ThreadMessage handed to sendToBackgroud, whose
 * first string matches the public handler below that takes the reply. Each handler reads its
 * outcome from the static UserData.getResult() and the data from OrderData or UserData. Tapping an
 * order requests its detail and then opens HomeOrderDetailActivity, and tapping the ad opens
 * WebViewActivity with the banner's link and name. Both onResume and initViews load the orders and
 * the banner.
 */
package com.zentetia.worker.activity.home;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.adapter.HomeAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Banner;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.HttpService;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;
import com.zentetia.worker.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements PullToRefreshLayout.OnPullListener{

    PullToRefreshLayout mPullToRefreshLayout;

    private LinearLayout ll_nullList;
    private TextView tv_retry;
    private TextView tv_tip;

    private ListView mListView;
    private HomeAdapter homeAdapter;
    /**
     * Backing list shared with homeAdapter; it is changed in place with clear and addAll, so the
     * adapter keeps seeing the same instance and only needs notifyDataSetChanged.
     */
    private List<OrderList> dataList = new ArrayList<OrderList>();

    /**
     * Both are set in getBannerFinished and read later by the popup's click listeners, so they
     * must be assigned before initPopw runs.
     */
    PopupWindow popw;
    private Banner banner;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getBtnLeft().setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.VISIBLE);
        mTopBar.SetTvName("民匠");
        // getCity returns a fixed string, so the left label never changes with location.
        mTopBar.getTvLeft().setText(getCity());

        mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refreahview);
        ll_nullList = (LinearLayout)findViewById(R.id.ll_nullList);
        tv_retry = (TextView)findViewById(R.id.tv_retry);
        tv_tip = (TextView)findViewById(R.id.tv_tip);
        tv_tip.setText("您还没有可接订单哦");


        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(false);
        mPullToRefreshLayout.setOnPullListener(this);


        // The list is the refresh layout's pullable child, so pull gestures and item taps act on
        // the same view.
        mListView = (ListView)mPullToRefreshLayout.getPullableView();
        homeAdapter = new HomeAdapter(dataList,this);
        mListView.setAdapter(homeAdapter);

        initData();
        // Shows the ad only while UserData still allows it; initPopw clears that flag after the
        // first popup is built.
        if(UserData.isShowAdv()){
            initBanner();
        }

    }

    private void initBanner() {
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getBannerFinished", OperateCode.i_GetBanner);
        sendToBackgroud(threadMessage);
    }

    public void getBannerFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            // The flag is checked again here because onResume calls initBanner without checking
            // it, so every reply after the first popup shows nothing.
            if(UserData.getBannerList() != null&& UserData.getBannerList().size()!=0&&UserData.isShowAdv()) {
                banner = UserData.getBannerList().get(0);
                if(banner!=null){
                    // Builds a fresh popup each time instead of reusing an earlier one bound to
                    // the old banner.
                    popw = null;
                    initPopw();
                    // mListView serves only as the anchor for the window; the popup is placed in
                    // the centre of the screen.
                    popw.showAtLocation(mListView, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    private void initPopw(){
        View v = LayoutInflater.from(this).inflate(R.layout.popw_advertisement, null);
        // Focusable with a background drawable, so the window takes key input and a touch outside
        // it can close it.
        popw = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        popw.setFocusable(true);
        popw.setBackgroundDrawable(new BitmapDrawable());
        ImageView close = (ImageView) v.findViewById(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        final ImageView adv = (ImageView) v.findViewById(R.id.iv_adv);


        int width = ViewUtil.getScreenWidth();
        int hight = ViewUtil.getScreenHeight();
        // On tall screens (ratio above 1.3) the ad takes two-thirds of the screen width at a 10:13
        // shape: for 1080x1920, 1080/3*2/10 = 72, giving 720 wide and 936 high; the integer
        // division truncates at each step.
        if(hight*1.0/width>1.3){
            adv.getLayoutParams().height = width/3*2/10*13;
            adv.getLayoutParams().width = width/3*2/10*10;
        }else{
            // On wider screens the height is two-thirds of the screen height, rounded down to a
            // multiple of 13: for a height of 1200, 800 - 800%13 = 793 high and 793/13*10 = 610
            // wide, keeping the 10:13 shape.
            adv.getLayoutParams().height = hight/3*2-hight/3*2%13;
            adv.getLayoutParams().width =(hight/3*2-hight/3*2%13)/13*10;
        }
        ViewUtil.imageLoaderShow(currentActivity,banner.getPic(),adv);

        adv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // These keys are the ones WebViewActivity reads back from its intent.
                data.putString(WebViewActivity.WEB_HTTP_URL, banner.getLink());
                data.putString(WebViewActivity.WEB_HTTP_TITLE, banner.getName());
                startCOActivity(WebViewActivity.class, data);
                popw.dismiss();
            }
        });

        // Clearing the flag makes the ad appear at most once while it stays false.
        UserData.setIsShowAdv(false);
    }

    private String getCity(){

        return "杭州市";
    }

    @Override
    protected void initEvents() {
        mTopBar.getTvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showProgressDialog(R.string.ProgressDialog_string);
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doHomeOrderDetailFinished", OperateCode.i_HomeOrderDetail);
                // The position indexes dataList directly, which matches the rows because the
                // adapter is backed by this same list; the order id goes in as a string.
                threadMessage.setStringData1(""+dataList.get(position).getId());
                sendToBackgroud(threadMessage);
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        initData();
        // Pull-down is enabled again after each refresh.
        mPullToRefreshLayout.setPullDownEnable(true);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    private void initData(){

        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getTaskFinished", OperateCode.i_GetTask);
        sendToBackgroud(threadMessage);
    }

    /**
     * Reply handler for initData; every branch calls refreshFinish and loadmoreFinish so the pull
     * indicator never stays stuck.
     */
    public void getTaskFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            if(OrderData.getOrderList() != null&& OrderData.getOrderList().size()!=0) {
                ll_nullList.setVisibility(View.GONE);
                mPullToRefreshLayout.setVisibility(View.VISIBLE);
                // Replaces the old rows with the new order list rather than adding to them.
                dataList.clear();
                dataList.addAll(OrderData.getOrderList());
                homeAdapter.notifyDataSetChanged();
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
            }
            else{
                // An empty list shows the empty-state layout with its retry text instead of the
                // list.
                ll_nullList.setVisibility(View.VISIBLE);
                mPullToRefreshLayout.setVisibility(View.GONE);
                mPullToRefreshLayout.refreshFinish(0);
                mPullToRefreshLayout.loadmoreFinish(0);
            }
        }else {
            // A failed or missing result is treated like an empty list.
            ll_nullList.setVisibility(View.VISIBLE);
            mPullToRefreshLayout.setVisibility(View.GONE);
            mPullToRefreshLayout.refreshFinish(0);
            mPullToRefreshLayout.loadmoreFinish(0);
        }
    }

    // 接单
    public void doUpdateOrderFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            ViewUtil.showToast("接单成功！",false);
            // The cast requires this activity to be embedded in a MainActivity; on success it
            // resets the order sub-index to 0 and switches to the order tab.
            OrderData.setOrderActivityIndex(0);
            ((MainActivity) getParent()).changeCurrentTab(MainActivity.ORDER_ACTIVITY);
        }
    }

    // 拒单
    public void doRefuseOrderFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            ViewUtil.showToast("拒单成功！",false);
            // After a refusal the list is fetched again so the refused order drops out.
            initData();
        }
    }
    public void doHomeOrderDetailFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            // The detail activity reads the order from OrderData.getCurrentOrderDetail() and needs
            // it to be non-null.
            startCOActivity(HomeOrderDetailActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // initBanner runs on every resume, but getBannerFinished only shows the ad while
        // UserData.isShowAdv() is true.
        initBanner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back asks for confirmation; confirming stops HttpService, and cancelling does
                // nothing.
                new MyDialog(currentActivity, -1, "", "确定要退出吗？", new MyDialogOnClick() {
                    @Override
                    public void sureOnClick(View v) {
                        Intent intentService = new Intent(BaseApp.AppContext,
                                HttpService.class);
                        stopService(intentService);
                    }
                    @Override
                    public void cancleOnClick(View v) {

                    }
                }).show();
                break;
        }
        // Returns false for every key, back included, so the event is never marked as consumed
        // here.
        return false;
    }
}
