/*
 * Shows each Red entry in an item_red row with its price, name, minimum-use text and time, reusing
 * a SectionHolder stored as the row's tag.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Red;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class RedAdapter extends COBaseAdapter<Red> {

	public RedAdapter(List<Red> dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_red);
			sectionHolder = new SectionHolder();
			sectionHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			sectionHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			sectionHolder.tv_minPriceUse = (TextView) convertView
					.findViewById(R.id.tv_minPriceUse);
			sectionHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}

		Red red = this.getDataList().get(position);
		// Joining with an empty string makes setText take a String; a bare int would select the
		// overload that looks up a resource id.
		sectionHolder.tv_price.setText(red.getPrice() + "");
		// The other three fields are passed as returned, with no empty check and no label.
		sectionHolder.tv_name.setText(red.getName());
		sectionHolder.tv_minPriceUse.setText(red.getMinPriceUse());
		sectionHolder.tv_time.setText(red.getTime());

		return convertView;
	}

	private class SectionHolder {
		TextView tv_price, tv_name, tv_minPriceUse, tv_time;
	}

}
