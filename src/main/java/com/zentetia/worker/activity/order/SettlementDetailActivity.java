/*
 * Shows a read-only summary of one settled order, built from the order detail and the worker
 * settlement that OrderData holds. initViews binds each widget and copies the order's fields into
 * them. It also fills a photo grid from the work-picture string, shows the first service item and
 * the used-goods lists, and then resizes the lists. initEvents wires three dial actions that read
 * orderDetail, so they depend on initViews having loaded it. setWorkingFinished hides the progress
 * dialog and reveals the working section only on a successful UserData result.
 */
package com.zentetia.worker.activity.order;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.GoodsAdapter;
import com.zentetia.worker.adapter.RealGoodsAdapter;
import com.zentetia.worker.adapter.WorkImgAdapter2;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.domin.OrderDetail;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.WorkerSettleOrder;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SettlementDetailActivity extends BaseActivity {


    private TextView tv_orderno,tv_status,tv_worktime,tv_linkman,tv_phone,tv_address,tv_time,tv_money,tv_memo,tv_total;

    private TextView tv_workarea,tv_workmoney,tv_workrealarea,tv_workrealmoney,tv_realtotal,tv_remark,tv_commen,tv_detail,tv_redmoney,tv_safemoney,tv_servermoney,tv_totalend;
    private LinearLayout tv_callservice,tv_callcontacts,ll_remark;
    private OrderDetail orderDetail;

    private ListView lv_goods,lv_realgoods;
    private WorkImgAdapter2 adapter;
    private GridView gv_workimg;

    /**
     * Used goods copied from the order; the planned and the real goods adapters both read this
     * same list, so a change here shows in both.
     */
    private List<Goods> dataList = new ArrayList<Goods>();
    private List<Goods> dataRealList = new ArrayList<Goods>();

    private List<String> imgList = new ArrayList<String>();


    private GoodsAdapter goodsAdapter;
    private RealGoodsAdapter realGoodsAdapter;

    private Goods goods;
    /**
     * Context handed to ViewUtil.callPhone by the click handlers; set in initViews and again in
     * onResume.
     */
    private Activity activity;
    private TextView bt_callservice;
    private LinearLayout ll_working;
    private TextView tv_worktype;
    private TextView tv_worktypedetail;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_settlement_detail);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("订单详情");
        activity = SettlementDetailActivity.this;
        tv_worktype = (TextView) findViewById(R.id.tv_worktype);
        tv_worktypedetail = (TextView) findViewById(R.id.tv_worktypedetail);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        tv_linkman = (TextView) findViewById(R.id.tv_linkman);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_totalend = (TextView)findViewById(R.id.tv_totalend);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_callservice = (LinearLayout) findViewById(R.id.tv_callservice);
        tv_callcontacts = (LinearLayout) findViewById(R.id.tv_callcontacts);
        ll_working = (LinearLayout) findViewById(R.id.ll_working);

        tv_workarea = (TextView)findViewById(R.id.tv_workarea);
        tv_workmoney = (TextView)findViewById(R.id.tv_workmoney);
        tv_workrealarea = (TextView)findViewById(R.id.tv_workrealarea);
        tv_workrealmoney = (TextView)findViewById(R.id.tv_workrealmoney);

        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_worktime = (TextView) findViewById(R.id.tv_worktime);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        tv_remark =(TextView) findViewById(R.id.tv_remark);
        tv_commen = (TextView)findViewById(R.id.tv_commen);
        bt_callservice = (TextView)findViewById(R.id.bt_callservice);
        gv_workimg = (GridView)findViewById(R.id.gv_workimg);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_realgoods = (ListView) findViewById(R.id.lv_realgoods);
        tv_realtotal = (TextView) findViewById(R.id.tv_realtotal);
        tv_redmoney = (TextView)findViewById(R.id.tv_redmoney);
        tv_safemoney = (TextView)findViewById(R.id.tv_safemoney);
        tv_servermoney = (TextView)findViewById(R.id.tv_servermoney);
        // Every field below reads this order, so OrderData must already hold a current detail with
        // an address and goods lists.
        orderDetail = OrderData.getCurrentOrderDetail();

        // The minimum-charge remark appears only for a positive minimum: with 50 it says orders
        // under 50 yuan are charged 50 yuan, while zero or less hides the row.
        if(orderDetail.getMinUsePrice()<=0){
            ll_remark.setVisibility(View.GONE);
        }else{
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText("订单金额低于"+orderDetail.getMinUsePrice()+"元，统一按"+orderDetail.getMinUsePrice()+"元收费。");
        }
        tv_commen.setText("业主评价："+orderDetail.getEvaluatedLevel());
        tv_orderno.setText(orderDetail.getOrderNo());
        tv_status.setText(orderDetail.getStatusDetail());
        tv_worktime.setText(orderDetail.getStringDate());
        tv_linkman.setText(orderDetail.getContacts());
        tv_phone.setText(orderDetail.getContactsMobile());
        tv_address.setText(orderDetail.getAddress().getAddress());
        tv_detail.setText(orderDetail.getAddress().getDetail());
        // Duration is shown in days, so 3 becomes "3天".
        tv_time.setText(orderDetail.getDuration() + "天");
        // A zero agency fund shows "无" (none) instead of an amount; any other value is prefixed
        // with ￥.
        tv_money.setText((orderDetail.getAgencyFund()==0)?"无":"￥"+orderDetail.getAgencyFund());
        tv_memo.setText(orderDetail.getComment());
        tv_total.setText("￥"+orderDetail.getPrice());
        tv_realtotal.setText("￥"+orderDetail.getRealPrice());
        WorkerSettleOrder workerSettleOrder = OrderData.getWorkerSettleOrder();

        // Without a settlement record the four settlement fields keep what the layout gives them;
        // with one, the coupon is shown as an addition and the insurance and service fees as
        // deductions beside the settled total.
        if(workerSettleOrder != null){
            tv_totalend.setText("￥"+workerSettleOrder.getSettlePrice());
            tv_redmoney.setText("+￥"+workerSettleOrder.getCouponPrice());
            tv_safemoney.setText("-￥"+workerSettleOrder.getInsurePrice());
            tv_servermoney.setText("-￥"+workerSettleOrder.getServePrice());
        }
        // The picture string is comma-separated, so "a.jpg,b.jpg" yields two grid entries; a
        // string ViewUtil.isStrEmpty rejects adds none and leaves the grid empty.
        if(!ViewUtil.isStrEmpty(OrderData.getCurrentOrderDetail().getWorkPic())){
            String[] strs=OrderData.getCurrentOrderDetail().getWorkPic().split(",");

            for(String str:strs){
                imgList.add(str);
            }
        }
        // The grid adapter is attached even when the list is empty, so the grid has an adapter
        // before its height is set below.
        adapter = new WorkImgAdapter2(imgList,this);
        gv_workimg.setAdapter(adapter);

        // 获取用品
        if(orderDetail.getGoods().size()>0) {
            // Only the first entry of getGoods fills the work type, quantity and fee rows; later
            // entries are not shown, and an empty list leaves those rows as the layout has them.
            goods = orderDetail.getGoods().get(0);
            tv_worktype.setText(goods.getTypeName());
            tv_worktypedetail.setText(goods.getDetail());
            tv_workarea.setText(goods.getNum()+goods.getUnit());
            // The planned fee comes from ViewUtil.getDoubleRide with the unit price and planned
            // quantity; the real fee below uses the real quantity, so the two rows differ only in
            // quantity.
            tv_workmoney.setText("费用：￥" + ViewUtil.getDoubleRide(goods.getPrice(),goods.getNum()));
            tv_workrealarea.setText(goods.getRealNum()+goods.getUnit());
            tv_workrealmoney.setText("费用：￥" + ViewUtil.getDoubleRide(goods.getPrice(),goods.getRealNum()));
        }

        // With no used goods neither list gets an adapter; clearing first keeps the list from
        // holding an earlier copy.
        if(orderDetail.getUseGoods().size() > 0){
            dataList.clear();
            dataList.addAll(orderDetail.getUseGoods());
            goodsAdapter = new GoodsAdapter(dataList);
            lv_goods.setAdapter(goodsAdapter);

            realGoodsAdapter = new RealGoodsAdapter(dataList);
            lv_realgoods.setAdapter(realGoodsAdapter);
        }
        // These heights are set only after the adapters are attached, because the helpers size
        // each view from its adapter's children.
        ViewUtil.setListViewHeightBasedOnChildren(lv_goods);
        ViewUtil.setGridViewHeightBasedOnChildren(gv_workimg);
        ViewUtil.setListViewHeightBasedOnChildren(lv_realgoods);

    }

    @Override
    protected void initEvents() {
        // 呼叫客服电话
        tv_callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the service number from the server_call_num string resource; the bottom
                // button does the same.
                ViewUtil.callPhone(ViewUtil.getString(R.string.server_call_num), false, activity);
            }
        });
        // 呼叫联系人
        tv_callcontacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the order's contact mobile as loaded in initViews.
                ViewUtil.callPhone(orderDetail.getContactsMobile(), false, activity);
            }
        });
        bt_callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.callPhone(ViewUtil.getString(R.string.server_call_num), false, activity);
            }
        });

    }

    /**
     * Hides the progress dialog whatever the outcome, then reveals the working section only when
     * UserData holds a non-null, successful result; otherwise its visibility stays unchanged.
     */
    public void setWorkingFinished(ThreadMessage msg) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            ll_working.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the dial context each time the activity returns to the foreground.
        activity = SettlementDetailActivity.this;
    }
}
