/*
 * Shows each planned Goods entry in an item_goods row: its type name, the planned number with its
 * unit, and a cost figure. Views are found once per new row and kept in a SectionHolder tag.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class GoodsAdapter extends COBaseAdapter<Goods> {

	public GoodsAdapter(List<Goods> dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_goods);
			sectionHolder = new SectionHolder();
			sectionHolder.tv_stairsname = (TextView) convertView
					.findViewById(R.id.tv_stairsname);
			sectionHolder.tv_stairsarea = (TextView) convertView
					.findViewById(R.id.tv_stairsarea);
			sectionHolder.tv_stairsmoney = (TextView) convertView
					.findViewById(R.id.tv_stairsmoney);

			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}

		// Reads straight from the data list, so position must be within that list's range.
		Goods goods = this.getDataList().get(position);
		sectionHolder.tv_stairsname.setText(goods.getTypeName() + "：");
		sectionHolder.tv_stairsarea.setText(goods.getNum() + goods.getUnit());
		// The cost is whatever ViewUtil.getDoubleRide returns for the unit price and the planned
		// number, not the actual number.
		sectionHolder.tv_stairsmoney.setText("费用：￥"
				+ ViewUtil.getDoubleRide(goods.getPrice(), goods.getNum()));

		return convertView;
	}

	private class SectionHolder {
		TextView tv_stairsname, tv_stairsarea, tv_stairsmoney;
	}

}
