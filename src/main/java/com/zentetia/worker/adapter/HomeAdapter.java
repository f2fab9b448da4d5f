/*
 * Binds each pending order to an item_task row and wires its three buttons to order actions.
 * Detail and accept show a progress dialog and send a ThreadMessage to the background through the
 * BaseActivity; refuse first asks for confirmation in a MyDialog. Each message carries the order
 * id as its first string and names the finish callback passed to createThreadMessage. Views are
 * looked up once per new row and kept in a SectionHolder tag.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.domin.Address;
import com.zentetia.worker.domin.OrderList;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;

import java.util.Date;
import java.util.List;

public class HomeAdapter extends COBaseAdapter<OrderList> {

	/**
	 * Used for the progress dialog and for sending background messages; the refuse dialog uses
	 * BaseActivity.currentActivity instead.
	 */
	private BaseActivity activity;

	public HomeAdapter(List<OrderList> dataList, BaseActivity activity) {
		super(dataList);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_task);
			sectionHolder = new SectionHolder();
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
			sectionHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			sectionHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			sectionHolder.bt_info = (TextView) convertView
					.findViewById(R.id.bt_info);
			sectionHolder.bt_refuse = (TextView) convertView
					.findViewById(R.id.bt_refuse);
			sectionHolder.bt_order = (TextView) convertView
					.findViewById(R.id.bt_order);

			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}
		// Final so the click listeners capture this row's order; the listeners are set again on
		// every bind, which replaces those tied to the order the row showed before.
		final OrderList data = getData(position);

		String name = data.getServiceName();
		if (!ViewUtil.isStrEmpty(name)) {
			sectionHolder.tv_name.setText(name);
		} else {
			sectionHolder.tv_name.setText("");
		}
		String nametip = data.getServiceDetail();
		if (!ViewUtil.isStrEmpty(nametip)) {
			sectionHolder.tv_nametip.setText(nametip);
		} else {
			sectionHolder.tv_nametip.setText("");
		}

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
		Address address = data.getAddress();
		if (address != null) {
			sectionHolder.tv_address.setText(address.toString());
		} else {
			sectionHolder.tv_address.setText("");
		}
		double money = data.getPrice();
		// The price is joined as a double, so 120 shows as "￥120.0".
		sectionHolder.tv_money.setText("￥" + money);
		Date date = data.getOrderDate();
		// The date is formatted by ViewUtil.dateToChSting and followed by a fixed suffix.
		sectionHolder.tv_time.setText(ViewUtil.dateToChSting(date) + "施工");
		sectionHolder.bt_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showProgressDialog(R.string.ProgressDialog_string);
				ThreadMessage threadMessage = ThreadMessage
						.createThreadMessage("doHomeOrderDetailFinished",
								OperateCode.i_HomeOrderDetail);
				// The id is turned into a string because the message carries string data.
				threadMessage.setStringData1(data.getId() + "");
				activity.sendToBackgroud(threadMessage);
			}
		});
		sectionHolder.bt_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent until the user confirms; cancel does nothing.
				new MyDialog(BaseActivity.currentActivity, -1, "", "确定要拒绝该订单？",
						new MyDialogOnClick() {
							@Override
							public void sureOnClick(View v) {
								activity.showProgressDialog(R.string.ProgressDialog_string);
								ThreadMessage threadMessage = ThreadMessage
										.createThreadMessage(
												"doRefuseOrderFinished",
												OperateCode.i_UpdateOrder);
								threadMessage.setStringData1(data.getId() + "");
								// Refuse and accept use the same operate code and differ only in
								// this second string ("0" here, "2" for accept) and in the
								// callback name.
								threadMessage.setStringData2("0");
								activity.sendToBackgroud(threadMessage);
							}

							@Override
							public void cancleOnClick(View v) {

							}
						}).show();
			}
		});
		sectionHolder.bt_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showProgressDialog(R.string.ProgressDialog_string);
				ThreadMessage threadMessage = ThreadMessage
						.createThreadMessage("doUpdateOrderFinished",
								OperateCode.i_UpdateOrder);
				threadMessage.setStringData1(data.getId() + "");
				// Same request as refuse but with "2" as the second string and no confirmation
				// step.
				threadMessage.setStringData2("2");
				activity.sendToBackgroud(threadMessage);
			}
		});
		return convertView;
	}

	/**
	 * The bt_ fields are TextViews used as buttons; all ten views are found once per inflated row.
	 */
	private class SectionHolder {
		TextView tv_name, tv_nametip, tv_detail, tv_contacts, tv_address,
				tv_money, tv_time;
		TextView bt_info, bt_refuse, bt_order;
	}

}
