/*
 * Binds each weekly bill summary to an item_bill row, showing the week text, the bill count and
 * the total money. A new row has its views looked up once and kept in a SectionHolder stored as
 * the row's tag, so a recycled row reuses that holder. The activity is kept only to read colour
 * resources.
 */
package com.zentetia.worker.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Bill;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class BillAdapter extends COBaseAdapter<Bill.WeekBills> {

	private Activity activity;

	public BillAdapter(List<Bill.WeekBills> dataList, Activity activity) {
		super(dataList);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_bill);
			sectionHolder = new SectionHolder();
			sectionHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			sectionHolder.tv_week = (TextView) convertView
					.findViewById(R.id.tv_week);
			sectionHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			sectionHolder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);

			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}
		Bill.WeekBills data = getData(position);
		String weekString = data.getWeek().toString();
		// An empty week string clears the row's text.
		if (!ViewUtil.isStrEmpty(weekString)) {
			sectionHolder.tv_week.setText(weekString);
		} else {
			sectionHolder.tv_week.setText("");
		}
		int count = data.getTotalNum();
		// The int is joined with an empty string so the String overload of setText is used;
		// setText(int) would treat the count as a string resource id.
		sectionHolder.tv_count.setText(count + "");
		double money = data.getTotalPrice();
		// A double prints in Java's default form, so 12.5 shows as "12.5" and 12 as "12.0".
		sectionHolder.tv_money.setText(money + "");
		// Odd positions (1, 3, 5...) are painted with the background colour, even ones white.
		if (position % 2 == 1) {
			sectionHolder.ll_item.setBackgroundColor(activity.getResources()
					.getColor(R.color.background));
		} else {
			sectionHolder.ll_item.setBackgroundColor(activity.getResources()
					.getColor(R.color.white));
		}
		return convertView;
	}

	private class SectionHolder {
		LinearLayout ll_item;
		TextView tv_week, tv_count, tv_money;
	}

}
