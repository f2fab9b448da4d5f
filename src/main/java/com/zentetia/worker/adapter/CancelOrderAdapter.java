/*
 * Fills each item_cancelorder row from an OrderList entry: order number, status label, service
 * name and detail, area, contact and address. Views are looked up once per new row and kept in a
 * SectionHolder tag for reuse. Fields that carry a label prefix get it only when the value is
 * non-empty.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Address;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class CancelOrderAdapter extends COBaseAdapter<OrderList> {


	public CancelOrderAdapter(List<OrderList> dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_cancelorder);
			sectionHolder = new SectionHolder();
			sectionHolder.tv_orderno = (TextView) convertView
					.findViewById(R.id.tv_orderno);
			sectionHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			sectionHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			sectionHolder.tv_nametip = (TextView) convertView
					.findViewById(R.id.tv_nametip);
			sectionHolder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			sectionHolder.tv_contacts = (TextView) convertView
					.findViewById(R.id.tv_contacts);
			sectionHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);

			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}
		OrderList data = getData(position);

		String orderno = data.getOrderNo();
		if (!ViewUtil.isStrEmpty(orderno)) {
			sectionHolder.tv_orderno.setText("订单号：" + orderno);
		} else {
			sectionHolder.tv_orderno.setText("");
		}

		// Only status 5 gets the first label; every other status value, including any not expected
		// here, shows the second label.
		int status = data.getStatus();
		sectionHolder.tv_status.setText((5 == status ? "客服处理" : "已取消"));

		String name = data.getServiceName();
		if (!ViewUtil.isStrEmpty(name)) {
			sectionHolder.tv_name.setText(name);
		} else {
			sectionHolder.tv_name.setText("");
		}
		// Each optional field is cleared when it is empty, so a recycled row does not keep another
		// order's text.
		String nametip = data.getServiceDetail();
		if (!ViewUtil.isStrEmpty(nametip)) {
			sectionHolder.tv_nametip.setText(nametip);
		} else {
			sectionHolder.tv_nametip.setText("");
		}

		// The area string is shown as given after its label, with no parsing and no unit added.
		String detail = data.getArea();
		if (!ViewUtil.isStrEmpty(detail)) {
			sectionHolder.tv_detail.setText("施工面积：" + detail);
		} else {
			sectionHolder.tv_detail.setText("");
		}
		String contacts = data.getContacts();
		if (!ViewUtil.isStrEmpty(contacts)) {
			sectionHolder.tv_contacts.setText("业主：" + contacts);
		} else {
			sectionHolder.tv_contacts.setText("");
		}
		// Address text comes from its toString; a null address clears the line instead of showing
		// "null".
		Address address = data.getAddress();
		if (address != null) {
			sectionHolder.tv_address.setText(address.toString());
		} else {
			sectionHolder.tv_address.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the seven text views found once per inflated row, so rebinding a recycled row skips
	 * the lookups.
	 */
	private class SectionHolder {
		TextView tv_orderno, tv_status, tv_name, tv_nametip, tv_detail,
				tv_contacts, tv_address;

	}

}
