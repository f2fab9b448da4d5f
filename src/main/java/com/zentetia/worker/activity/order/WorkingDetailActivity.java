/*
 * Shows the current order from OrderData and drives its two construction steps. Opening the screen
 * starts the location service; "开始施工" needs a location fix, sends i_SetWorking with the
 * coordinates, and setWorkingFinished reveals the working section on success. There the worker
 * edits real quantities, whose sum updateRealMoney keeps in realPrice, and collects up to nine
 * photos in imgList ahead of a fixed "" placeholder. "完成施工" uploads those photos through
 * UpLoadTask, then submitWorked sends i_SetWorked with the URLs, the total and the goods JSON, and
 * setWorkedFinished points the main screen at the order tab before closing.
 */
package com.zentetia.worker.activity.order;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.adapter.GoodsAdapter;
import com.zentetia.worker.adapter.GoodsEditAdapter;
import com.zentetia.worker.adapter.WorkImgAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.domin.OrderDetail;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.listener.UpCompleteListener;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.net.UpLoadTask;
import com.zentetia.worker.utils.PhotoPicker;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.baidu.LocationService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 待施工 / 正在施工的订单详情。和 WorkedDetailActivity 一样显示 OrderData.getCurrentOrderDetail()；
 * 待施工时 "开始施工" 带上当前位置发 i_SetWorking，成功后显示施工部分（ll_working）：
 * 填实际数量（GoodsEditAdapter）、实际总价、最多 9 张施工照片（WorkImgAdapter），
 * "完成施工" 依次上传照片后发 i_SetWorked，订单转到待确认。
 */
public class WorkingDetailActivity extends BaseActivity {

    /** 施工照片最多张数 */
    private static final int MAX_IMG = 9;
    /** 定位权限的请求码 */
    private static final int REQUEST_LOCATION = 1;

    /**
     * Header fields are filled once in initViews from orderDetail and are not refreshed
     * afterwards.
     */
    private TextView tv_orderno,tv_status,tv_worktime,tv_linkman,tv_phone,tv_address,tv_time,tv_money,tv_memo,tv_total;

    private TextView tv_workarea,tv_workmoney,tv_realtotal,tv_remark,tv_detail,tv_worktype,tv_worktypedetail;
    private LinearLayout tv_callservice,tv_callcontacts,ll_remark,ll_working;
    private TextView bt_callservice,bt_start,bt_finish;
    /**
     * The order shared through OrderData; its goods list is the same one handed to
     * GoodsEditAdapter, so whatever realNum values that list holds at submit time are what
     * updateRealMoney totals and submitWorked sends.
     */
    private OrderDetail orderDetail;

    private ListView lv_goods,lv_realgoods;
    private WorkImgAdapter adapter;
    private GridView gv_workimg;

    /**
     * A separate list holding the order's used goods, filled only when the order has any.
     */
    private List<Goods> dataList = new ArrayList<Goods>();
    /** 本地照片路径，最后一项固定为 ""，显示为添加按钮 */
    private List<String> imgList = new ArrayList<String>();

    private GoodsAdapter goodsAdapter;
    private GoodsEditAdapter goodsEditAdapter;

    /** 实际总价，updateRealMoney 算出 */
    private double realPrice;
    /**
     * Built with this activity; onActivityResult hands every result to it to get the chosen
     * photo's path.
     */
    private PhotoPicker photoPicker = new PhotoPicker(this);

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_working_detail);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("订单详情");

        tv_worktype = (TextView) findViewById(R.id.tv_worktype);
        tv_worktypedetail = (TextView) findViewById(R.id.tv_worktypedetail);
        tv_detail = (TextView)findViewById(R.id.tv_detail);
        tv_linkman = (TextView) findViewById(R.id.tv_linkman);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_callservice = (LinearLayout) findViewById(R.id.tv_callservice);
        tv_callcontacts = (LinearLayout) findViewById(R.id.tv_callcontacts);
        ll_working = (LinearLayout) findViewById(R.id.ll_working);
        tv_workarea = (TextView)findViewById(R.id.tv_workarea);
        tv_workmoney = (TextView)findViewById(R.id.tv_workmoney);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_worktime = (TextView) findViewById(R.id.tv_worktime);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_orderno = (TextView) findViewById(R.id.tv_orderno);
        tv_remark =(TextView) findViewById(R.id.tv_remark);
        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        bt_callservice = (TextView)findViewById(R.id.bt_callservice);
        bt_start = (TextView)findViewById(R.id.bt_start);
        bt_finish = (TextView)findViewById(R.id.bt_finish);
        gv_workimg = (GridView)findViewById(R.id.gv_workimg);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        lv_realgoods = (ListView) findViewById(R.id.lv_realgoods);
        tv_realtotal = (TextView) findViewById(R.id.tv_realtotal);
        orderDetail = OrderData.getCurrentOrderDetail();

        // A minimum price of zero or less means there is no minimum charge, so the notice row is
        // hidden.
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
        tv_time.setText(orderDetail.getDuration() + "天");
        // An agency fund of exactly 0 shows as "无" instead of a price.
        tv_money.setText((orderDetail.getAgencyFund()==0)?"无":"￥"+orderDetail.getAgencyFund());
        tv_memo.setText(orderDetail.getComment());
        tv_total.setText("￥"+orderDetail.getPrice());

        // 获取用品：第一项是施工类型，与 WorkedDetailActivity 相同
        if(orderDetail.getGoods().size()>0) {
            // Only the first goods entry fills the work-type header; its fee is price times
            // planned quantity, computed by ViewUtil.getDoubleRide.
            Goods goods = orderDetail.getGoods().get(0);
            tv_worktype.setText(goods.getTypeName());
            tv_worktypedetail.setText(goods.getDetail());
            tv_workarea.setText(goods.getNum()+goods.getUnit());
            tv_workmoney.setText("费用：￥" + ViewUtil.getDoubleRide(goods.getPrice(),goods.getNum()));
        }
        // When the order has no used goods, lv_goods gets no adapter and goodsAdapter stays null.
        if(orderDetail.getUseGoods().size() > 0){
            dataList.clear();
            dataList.addAll(orderDetail.getUseGoods());
            goodsAdapter = new GoodsAdapter(dataList);
            lv_goods.setAdapter(goodsAdapter);
        }

        // 实际数量：输入框先显示预计数量，没填过实际数量的用品以预计数量为准
        for (Goods goods : orderDetail.getGoods()) {
            // For example a planned num of 12 with realNum 0 becomes realNum 12; a real quantity
            // of 0 is reset to the plan every time initViews runs.
            if (goods.getRealNum() == 0) {
                goods.setRealNum(goods.getNum());
            }
        }
        goodsEditAdapter = new GoodsEditAdapter(orderDetail.getGoods(), this);
        lv_realgoods.setAdapter(goodsEditAdapter);
        // Run after the defaults above, so the first total shown uses planned quantities wherever
        // none were entered.
        updateRealMoney();

        // 施工照片：最后一项 "" 是添加按钮
        imgList.add("");
        adapter = new WorkImgAdapter(imgList, this);
        gv_workimg.setAdapter(adapter);

        // 待施工（status 2）先显示 "开始施工"，已开始的直接显示施工部分
        if (orderDetail.getStatus() == 2) {
            bt_start.setVisibility(View.VISIBLE);
            ll_working.setVisibility(View.GONE);
        } else {
            bt_start.setVisibility(View.GONE);
            ll_working.setVisibility(View.VISIBLE);
        }

        // Called after all adapters are set so the measured heights include their rows; the grid
        // is measured again whenever a photo is added or removed.
        ViewUtil.setListViewHeightBasedOnChildren(lv_goods);
        ViewUtil.setListViewHeightBasedOnChildren(lv_realgoods);
        ViewUtil.setGridViewHeightBasedOnChildren(gv_workimg);

        // 开始定位，"开始施工" 时要带上位置；Android 6.0 起先要请求定位权限，同意后再开始一次
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
        // Started even while the permission request is still open; if no fix arrives, the
        // hasLocation check on the start button keeps the request from going out without
        // coordinates.
        BaseApp.getInstance().locationService.start();
    }

    @Override
    protected void initEvents() {
        // 呼叫客服电话
        tv_callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.callPhone(ViewUtil.getString(R.string.server_call_num), false, currentActivity);
            }
        });
        // 呼叫联系人
        tv_callcontacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.callPhone(orderDetail.getContactsMobile(), false, currentActivity);
            }
        });
        bt_callservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.callPhone(ViewUtil.getString(R.string.server_call_num), false, currentActivity);
            }
        });

        // 开始施工：订单 id 放 1 号槽，经度、纬度放 doubleData1、doubleData2
        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app-wide service started in initViews; coordinates are read at tap time, so
                // the latest fix it holds is sent.
                LocationService locationService = BaseApp.getInstance().locationService;
                if (!locationService.hasLocation()) {
                    ViewUtil.showToast("正在定位，请稍后再试", false);
                    return;
                }
                showProgressDialog(R.string.ProgressDialog_Submit_string);
                // The first argument matches the name of setWorkingFinished, which handles the
                // reply and hides the dialog shown here.
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("setWorkingFinished", OperateCode.i_SetWorking);
                threadMessage.setStringData1("" + orderDetail.getId());
                threadMessage.setDoubleData1(locationService.getLongitude());
                threadMessage.setDoubleData2(locationService.getLatitude());
                sendToBackgroud(threadMessage);
            }
        });

        // 完成施工：先让正在输入的数量生效，再依次上传照片，最后提交
        bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View focus = getCurrentFocus();
                if (focus != null) {
                    focus.clearFocus();
                }
                // Recomputed here because submitWorked sends the realPrice field, which would
                // otherwise still hold the total from the last recompute.
                updateRealMoney();
                showProgressDialog(R.string.ProgressDialog_Submit_string);
                // Each tap uploads every photo again, including after a failed submit.
                upload();
            }
        });
    }

    /**
     * UserData.getResult holds the reply; on failure only the dialog is hidden, so "开始施工" stays
     * visible for another try.
     */
    public void setWorkingFinished(ThreadMessage msg) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            ViewUtil.showToast("已开始施工", false);
            bt_start.setVisibility(View.GONE);
            ll_working.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 实际总价：每项用品的实际数量 × 单价之和
     */
    public void updateRealMoney() {
        // Adding through BigDecimal keeps the sum of the line amounts exact: as plain doubles 0.1
        // + 0.2 gives 0.30000000000000004, while adding BigDecimal.valueOf of each gives 0.3. Each
        // line amount still comes from getDoubleRide as a double.
        BigDecimal total = BigDecimal.ZERO;
        for (Goods goods : orderDetail.getGoods()) {
            total = total.add(BigDecimal.valueOf(ViewUtil.getDoubleRide(goods.getPrice(), goods.getRealNum())));
        }
        realPrice = total.doubleValue();
        tv_realtotal.setText("￥" + realPrice);
    }

    /**
     * 照片全部上传后提交完成施工，任何一张失败就停下并提示
     */
    private void upload() {
        // imgList 的最后一项是添加按钮 ""
        UpLoadTask.uploadAll(imgList.subList(0, imgList.size() - 1), UpLoadTask.MD5_SIGNATURE, new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // For example imgList [a, b, ""] uploads only a and b; on success result carries
                // their addresses joined by commas and is passed unchanged as the photo field, on
                // failure it is the message shown.
                if (isSuccess) {
                    submitWorked(result);
                } else {
                    hideProgressDialog();
                    ViewUtil.showToast(result, false);
                }
            }
        });
    }

    /**
     * 槽位见 InterfaceSendService.setWorked：1 订单 id，doubleData1 实际总价，
     * 2 照片地址用逗号连接，3 用品（含实际数量 realNum）的 JSON 数组
     */
    private void submitWorked(String workPic) {
        // The first argument matches setWorkedFinished, which handles the reply.
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("setWorkedFinished", OperateCode.i_SetWorked);
        threadMessage.setStringData1("" + orderDetail.getId());
        threadMessage.setDoubleData1(realPrice);
        threadMessage.setStringData2(workPic);
        // Gson writes the whole goods list as a JSON array, including each entry's current
        // realNum.
        threadMessage.setStringData3(new Gson().toJson(orderDetail.getGoods()));
        sendToBackgroud(threadMessage);
    }

    /**
     * 成功后订单进入待确认：主界面切到订单 tab 的第二页
     */
    public void setWorkedFinished(ThreadMessage msg) {
        // On failure the screen stays open with photos and quantities kept, and pressing "完成施工"
        // again repeats the uploads.
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            ViewUtil.showToast("施工完成，等待业主确认！", false);
            UserData.setMainActivityIndex(MainActivity.ORDER_ACTIVITY);
            OrderData.setOrderActivityIndex(1);
            finish();
        }
    }

    /**
     * WorkImgAdapter 点红点时删除这张照片
     */
    public void delWorkImgToShere(String path) {
        // List.remove(Object) drops only the first equal entry, so a path picked twice loses one
        // copy per call.
        imgList.remove(path);
        adapter.notifyDataSetChanged();
        ViewUtil.setGridViewHeightBasedOnChildren(gv_workimg);
    }

    /**
     * 选择照片来源：拍照 / 相册 / 取消
     */
    public void showPhotoPopw(View v) {
        // The count includes the "" placeholder: with 8 photos the size is 9 and a ninth may still
        // be added, while with 9 photos the size is 10 and the toast shows.
        if (imgList.size() > MAX_IMG) {
            ViewUtil.showToast("最多上传" + MAX_IMG + "张照片", false);
            return;
        }
        photoPicker.show(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any granted permission under REQUEST_LOCATION is enough: if fine location is denied but
        // coarse is granted, the service still starts once; an empty grantResults starts nothing.
        for (int result : grantResults) {
            if (requestCode == REQUEST_LOCATION && result == PackageManager.PERMISSION_GRANTED) {
                BaseApp.getInstance().locationService.start();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null path is skipped and the list is left unchanged.
        String path = photoPicker.getPhotoPath(requestCode, resultCode, data);
        if (path != null) {
            // 加在添加按钮 "" 的前面
            imgList.add(imgList.size() - 1, path);
            adapter.notifyDataSetChanged();
            ViewUtil.setGridViewHeightBasedOnChildren(gv_workimg);
        }
    }
}
