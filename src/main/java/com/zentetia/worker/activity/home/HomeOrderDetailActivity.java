/*
 * Shows one order's full detail, with buttons to accept it, refuse it after a confirmation, or
 * phone the service line or the contact. The order comes from OrderData.getCurrentOrderDetail()
 * when the views are set up. Accept and refuse both send OperateCode.i_UpdateOrder with the order
 * id, and differ only in the second string and in the handler named for the reply. Each handler
 * reads UserData.getResult() and, on success, closes this screen.
 */
package com.zentetia.worker.activity.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.adapter.GoodsAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.domin.OrderDetail;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;

import java.util.ArrayList;
import java.util.List;

public class HomeOrderDetailActivity extends BaseActivity{

    private TextView tv_worktype,tv_worktypedetail,tv_detail,tv_linkman,tv_address,tv_orderno;
    private TextView tv_status,tv_total,tv_time,tv_workarea,tv_workmoney,tv_memo,tv_money,tv_phone;
    private TextView tv_worktime,bt_order,bt_refuse;
    private ListView lv_goods;
    private LinearLayout tv_callservice,tv_callcontacts;

    private OrderDetail orderDetail;
    private List<Goods> dataList = new ArrayList<Goods>();
    private GoodsAdapter goodsAdapter;
    /**
     * Holds this activity so the anonymous listeners, where this means the listener, can pass it
     * to ViewUtil.callPhone.
     */
    private Activity activity;

    private LinearLayout ll_remark;
    private TextView tv_remark;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_detail);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("订单详情");

        tv_worktype = (TextView)findViewById(R.id.tv_worktype);
        tv_worktypedetail = (TextView)findViewById(R.id.tv_worktypedetail);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        tv_linkman = (TextView)findViewById(R.id.tv_linkman);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_callservice = (LinearLayout)findViewById(R.id.tv_callservice);
        tv_callcontacts = (LinearLayout)findViewById(R.id.tv_callcontacts);
        tv_workarea = (TextView)findViewById(R.id.tv_workarea);
        tv_workmoney = (TextView)findViewById(R.id.tv_workmoney);
        tv_memo = (TextView)findViewById(R.id.tv_memo);
        tv_money = (TextView)findViewById(R.id.tv_money);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_worktime = (TextView)findViewById(R.id.tv_worktime);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_orderno = (TextView)findViewById(R.id.tv_orderno);

        lv_goods = (ListView)findViewById(R.id.lv_goods);
        bt_refuse = (TextView) findViewById(R.id.bt_refuse);
        bt_order = (TextView)findViewById(R.id.bt_order);
        ll_remark = (LinearLayout)findViewById(R.id.ll_remark);
        tv_remark = (TextView)findViewById(R.id.tv_remark);

        activity = this;

        // The current order must be non-null, as must its address and its goods lists, or the
        // calls below throw.
        orderDetail = OrderData.getCurrentOrderDetail();
        // A minimum price of zero or less hides the note; for 100 it shows that orders under 100
        // are charged 100.
        if(orderDetail.getMinUsePrice()<=0){
            ll_remark.setVisibility(View.GONE);
        }else{
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText("订单金额低于"+orderDetail.getMinUsePrice()+"元，统一按"+orderDetail.getMinUsePrice()+"元收费。");
        }

        tv_orderno.setText(orderDetail.getOrderNo());
        tv_status.setText(orderDetail.getStatusDetail());
        tv_worktime.setText(orderDetail.getStringDate());
        tv_linkman.setText(orderDetail.getContacts());
        tv_phone.setText(orderDetail.getContactsMobile());
        tv_address.setText(orderDetail.getAddress().getAddress());
        tv_detail.setText(orderDetail.getAddress().getDetail());
        tv_time.setText(orderDetail.getDuration()+"天");
        // An agency fund of exactly 0 shows the placeholder text instead of a price.
        tv_money.setText(orderDetail.getAgencyFund()==0?"无":"￥"+orderDetail.getAgencyFund());
        tv_memo.setText(orderDetail.getComment());
        tv_total.setText("￥"+orderDetail.getPrice());
        // Only the first entry of getGoods fills the work type, area and fee fields; the others
        // are not shown here.
        if(orderDetail.getGoods().size()>0) {
            Goods goods = orderDetail.getGoods().get(0);
            tv_worktype.setText(goods.getTypeName());
            tv_worktypedetail.setText(goods.getDetail());
            tv_workarea.setText(goods.getNum() + goods.getUnit());
            // The fee is whatever ViewUtil.getDoubleRide returns for the unit price and the
            // quantity, prefixed with the currency label.
            tv_workmoney.setText("费用：￥" + ViewUtil.getDoubleRide(goods.getPrice(), goods.getNum()));
        }
        // The adapter is created only when used goods exist; otherwise lv_goods has no adapter.
        if(orderDetail.getUseGoods().size()>0){
            dataList.clear();
            dataList.addAll(orderDetail.getUseGoods());
            goodsAdapter = new GoodsAdapter(dataList);
            lv_goods.setAdapter(goodsAdapter);
        }
        // Sizes the list to the height of its rows, which also runs when it is empty.
        ViewUtil.setListViewHeightBasedOnChildren(lv_goods);
    }

    @Override
    protected void initEvents() {

        tv_callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service number comes from the server_call_num string resource.
                ViewUtil.callPhone(ViewUtil.getString(R.string.server_call_num), false, activity);
            }
        });
        tv_callcontacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.callPhone(orderDetail.getContactsMobile(), false, activity);
            }
        });

        //接单
        bt_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting is sent at once, with no confirmation dialog.
                showProgressDialog(R.string.ProgressDialog_string);
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doUpdateOrderFinished", OperateCode.i_UpdateOrder);
                threadMessage.setStringData1(""+orderDetail.getId());
                // The same operation code serves both buttons; "2" here and "0" in the refusal are
                // the only differences in the message.
                threadMessage.setStringData2("2");
                sendToBackgroud(threadMessage);
            }
        });//拒单
        bt_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing needs confirmation; cancelling sends nothing.
                new MyDialog(currentActivity, -1, "", "确定要拒绝该订单？", new MyDialogOnClick() {
                    @Override
                    public void sureOnClick(View v) {
                        showProgressDialog(R.string.ProgressDialog_string);
                        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doRefuseOrderFinished", OperateCode.i_UpdateOrder);
                        threadMessage.setStringData1(""+orderDetail.getId());
                        threadMessage.setStringData2("0");
                        sendToBackgroud(threadMessage);
                    }
                    @Override
                    public void cancleOnClick(View v) {

                    }
                }).show();
            }
        });
    }

    // 接单
    public void doUpdateOrderFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            ViewUtil.showToast("接单成功，可在订单中查看！",false);
            // The screen closes first, then the main tab and order sub-index are stored in
            // UserData and OrderData so the next screen that reads them can switch to orders.
            this.finish();
            UserData.setMainActivityIndex(MainActivity.ORDER_ACTIVITY);
            OrderData.setOrderActivityIndex(0);
        }
    }
    // 拒单
    public void doRefuseOrderFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp = UserData.getResult();
        if(temp != null && temp.isSuccess()){
            ViewUtil.showToast("拒单成功！",false);
            // A failed refusal leaves the screen open with no message.
            this.finish();
        }
    }
}
