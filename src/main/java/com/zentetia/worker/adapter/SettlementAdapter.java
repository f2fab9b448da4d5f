/*
 * Binds settlement orders into item_settlementorder rows. Each getView call reuses or builds a row
 * and caches its ten text views in a SectionHolder tag. It then writes the order number,
 * settlement status, service name and detail, area, owner, money, address and completion time from
 * the OrderList at that position. Every field has a fallback text, usually empty, so a recycled
 * row never keeps values from the order it showed before. The fragment passed to the constructor
 * is kept in a field.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseFragment;
import com.zentetia.worker.domin.Address;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.utils.ViewUtil;

import java.util.Date;
import java.util.List;

//用以完成结算适配器
public class SettlementAdapter extends COBaseAdapter<OrderList> {
    BaseFragment baseFragment;

    public SettlementAdapter(List<OrderList> dataList, BaseFragment baseFragment) {
        super(dataList);
        this.baseFragment = baseFragment;
    }

//用以在没有对应的View情况下，构建新的View
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionHolder sectionHolder;
        // Only when no recycled row is given is the layout inflated and the ten child views looked
        // up; otherwise the holder comes back from the tag set below.
        if (convertView == null) {
            convertView = ViewUtil.buildView(R.layout.item_settlementorder);
            sectionHolder = new SectionHolder();
            sectionHolder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
            sectionHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            sectionHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            sectionHolder.tv_nametip = (TextView) convertView.findViewById(R.id.tv_nametip);
            sectionHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            sectionHolder.tv_contacts = (TextView) convertView.findViewById(R.id.tv_contacts);
            sectionHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            sectionHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            sectionHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            sectionHolder.tv_moneytip = (TextView) convertView.findViewById(R.id.tv_moneytip);
            convertView.setTag(sectionHolder);
        } else {
            sectionHolder = (SectionHolder) convertView.getTag();
        }

        final OrderList order = getData(position);

        // Each text field follows the same pattern: a labelled value when ViewUtil.isStrEmpty
        // rejects it, an empty string otherwise. The empty string overwrites whatever the reused
        // row showed.
        String orderno = order.getOrderNo();
        if (!ViewUtil.isStrEmpty(orderno)) {
            sectionHolder.tv_orderno.setText("订单号：" + orderno);
        } else {
            sectionHolder.tv_orderno.setText("");
        }

        // Only status 0 reads as pending settlement; any other value, such as 1 or -1, is shown as
        // settled.
        int status = order.getStatus();
        sectionHolder.tv_status.setText(status == 0 ? "待结算" : "已结算");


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

        String area = order.getArea();
        if (!ViewUtil.isStrEmpty(area)) {
            sectionHolder.tv_detail.setText("施工面积：" + area);
        } else {
            sectionHolder.tv_detail.setText("");
        }

        String contacts = order.getContacts();
        if (!ViewUtil.isStrEmpty(contacts)) {
            sectionHolder.tv_contacts.setText("业主：" + contacts);
        } else {
            sectionHolder.tv_contacts.setText("");
        }


        // The price comes from the nested worker settle order; with no such object the row shows
        // the currency sign alone.
        if (order.getWorkerSettleOrder() != null) {
            // Concatenation with an empty string turns the price into text before the emptiness
            // check below.
            String money = "" + order.getWorkerSettleOrder().getSettlePrice();
            if (!ViewUtil.isStrEmpty(money)) {
                sectionHolder.tv_money.setText("￥" + money);
            } else {
                sectionHolder.tv_money.setText("￥");
            }
        } else {
            sectionHolder.tv_money.setText("￥");
        }


        // The tip line shows the settle order's own toString text, and is cleared when that object
        // is missing or its text is empty.
        if (order.getWorkerSettleOrder() != null && !ViewUtil.isStrEmpty(order.getWorkerSettleOrder().toString())) {
            sectionHolder.tv_moneytip.setText(order.getWorkerSettleOrder().toString());
        } else {
            sectionHolder.tv_moneytip.setText("");
        }

        // The address is shown through its toString, so the Address class decides its format.
        Address address = order.getAddress();
        if (address != null) {
            sectionHolder.tv_address.setText(address.toString());
        } else {
            sectionHolder.tv_address.setText("");
        }


        // The order date is formatted by ViewUtil.dateToChSting2 and followed by the completion
        // suffix; a missing date clears the field.
        Date date = order.getOrderDate();
        if (date != null) {
            sectionHolder.tv_time.setText(ViewUtil.dateToChSting2(date) + "分完工");
        } else {
            sectionHolder.tv_time.setText("");
        }


        return convertView;
    }

    /**
     * Per-row cache of the looked-up child views, kept in the row's tag so findViewById runs only
     * when a row is first built.
     */
    private class SectionHolder {
        TextView tv_orderno;
        TextView tv_status;
        TextView tv_name;
        TextView tv_nametip;
        TextView tv_detail;
        TextView tv_contacts;
        TextView tv_address;
        TextView tv_time;
        TextView tv_money;
        TextView tv_moneytip;
    }

}
