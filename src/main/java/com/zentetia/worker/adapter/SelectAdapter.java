/*
 * Lists Areas entries in item_city rows with the district name and a marker shown only for the
 * selected area. Each new row's views are kept in a SectionHolder tag.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Areas;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class SelectAdapter extends COBaseAdapter<Areas> {

	public SelectAdapter(List<Areas> dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_city);
			sectionHolder = new SectionHolder();
			// The holder field tv_name is bound to the tv_areaname view.
			sectionHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_areaname);
			sectionHolder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}
		Areas data = this.getData(position);
		String name = data.getDistrictName();
		// An empty name leaves the text view as it was.
		if (!ViewUtil.isStrEmpty(name)) {
			sectionHolder.tv_name.setText(name);
		}
		if (data.isSelect()) {
			sectionHolder.iv_select.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the marker's space in the layout.
			sectionHolder.iv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class SectionHolder {
		TextView tv_name;
		ImageView iv_select;
	}
}
