/*
 * Binds completed work orders into item_workedorder rows and lets each row's info button request
 * that order's details. getView reuses or builds a row with its child views cached in a
 * SectionHolder tag. It writes the order number, service, area, owner, address, start and finish
 * times and the owner's rating, then attaches a click listener. A click goes through the fragment
 * given at construction: it shows a progress dialog and sends a ThreadMessage carrying the order
 * id to the background, leaving the rest of the work to the fragment.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseFragment;
import com.zentetia.worker.domin.Address;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.util.Date;
import java.util.List;

//已完工工单适配器
public class WorkedOrderAdapter extends COBaseAdapter<OrderList> {
    /**
     * Fragment that shows the progress dialog and receives the background request from the info
     * button.
     */
    BaseFragment baseFragment;

    public WorkedOrderAdapter(List<OrderList> dataList, BaseFragment baseFragment) {
        super(dataList);
        this.baseFragment = baseFragment;
    }

    //用以在没有对应的View情况下，构建新的View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        // A fresh row inflates the layout and looks up its twelve child views once; recycled rows
        // take the holder from their tag.
        if (convertView == null) {

            convertView = ViewUtil.buildView(R.layout.item_workedorder);
            sectionHolder = new SectionHolder();
            sectionHolder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            sectionHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            sectionHolder.tv_nametip = (TextView) convertView.findViewById(R.id.tv_nametip);
            sectionHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            sectionHolder.tv_contacts = (TextView) convertView.findViewById(R.id.tv_contacts);
            sectionHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            sectionHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            sectionHolder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            sectionHolder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_endtime);
            sectionHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            sectionHolder.iv_remark = (ImageView) convertView.findViewById(R.id.iv_remark);
            sectionHolder.bt_info = (TextView) convertView.findViewById(R.id.bt_info);


            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }

        final OrderList order = getData(position);


        // Each text field gets a labelled value or an empty string, so a recycled row never shows
        // the previous order's text.
        String orderno = order.getOrderNo();
        if (!ViewUtil.isStrEmpty(orderno)) {
            sectionHolder.tv_orderno.setText("订单号：" + orderno);
        } else {
            sectionHolder.tv_orderno.setText("");
        }

        String name = order.getServiceName();
        if (!ViewUtil.isStrEmpty(name)) {
            sectionHolder.tv_name.setText(name);
        } else {
            sectionHolder.tv_name.setText("");
        }

        String nametip = order.getServiceDetail();
        if (!ViewUtil.isStrEmpty(nametip)) {
            sectionHolder.tv_nametip.setText(nametip);
        } else {
            sectionHolder.tv_nametip.setText("");
        }

        String detail = order.getArea();
        if (!ViewUtil.isStrEmpty(detail)) {
            sectionHolder.tv_detail.setText("施工面积：" + detail);
        } else {
            sectionHolder.tv_detail.setText("");
        }

        String contacts = order.getContacts();
        if (!ViewUtil.isStrEmpty(contacts)) {
            sectionHolder.tv_contacts.setText("业主：" + contacts);
        } else {
            sectionHolder.tv_contacts.setText("");
        }

        Address address = order.getAddress();
        if (address != null) {
            sectionHolder.tv_address.setText(address.toString());
        } else {
            sectionHolder.tv_address.setText("");
        }

        // Start and finish dates use the same ViewUtil.dateToChSting2 format, each with its own
        // label, and are cleared when absent.
        Date date = order.getStartFinishTime();
        if (date != null) {
            sectionHolder.tv_starttime.setText("开始：" + ViewUtil.dateToChSting2(date));
        } else {
            sectionHolder.tv_starttime.setText("");
        }

        Date enddate = order.getEndFinishTime();
        if (enddate != null) {
            sectionHolder.tv_endtime.setText("施工完成：" + ViewUtil.dateToChSting2(enddate));
        } else {
            sectionHolder.tv_endtime.setText("");
        }

        // A rated order shows the level after the owner-rating label and hides the icon with GONE.
        // An unrated one shows the icon and the not-rated text. Both branches set both views, so
        // recycling cannot mix the two states.
        if (order.isEvaluated()) {
            String evaluatedLevel = order.getEvaluatedLevel();
            sectionHolder.tv_remark.setText("业主评价：" + evaluatedLevel);
            sectionHolder.iv_remark.setVisibility(View.GONE);
        } else {
            sectionHolder.iv_remark.setVisibility(View.VISIBLE);
            sectionHolder.tv_remark.setText("未评价");
        }


        // The listener is replaced on every bind, so a recycled button refers to the order now
        // shown, captured as the final local above.
        sectionHolder.bt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request is handed off, so it appears at the
                // moment of the tap.
                baseFragment.showProgressDialog(R.string.ProgressDialog_string);
                // The message carries the name "doWorkedDetailFinished" and the operate code
                // i_HomeOrderDetail. The order id travels as its first string field, turned into
                // text by concatenation with "".
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doWorkedDetailFinished", OperateCode.i_HomeOrderDetail);
                threadMessage.setStringData1("" + order.getId());
                baseFragment.sendToBackgroud(threadMessage);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, filled once when the row is built and reused through the tag.
     */
    private class SectionHolder {
        TextView tv_orderno;
        TextView tv_name;
        TextView tv_nametip;
        TextView tv_detail;
        TextView tv_contacts;
        TextView tv_address;
        TextView tv_money;
        TextView tv_starttime;
        TextView tv_endtime;
        TextView tv_remark;
        ImageView iv_remark;
        TextView bt_info;
    }

}
