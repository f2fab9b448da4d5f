/*
 * Shows each Goods entry's actual figures in the same item_goods layout used for the planned ones:
 * a prefixed type name, the actual number with its unit, and the cost. Views are kept in a
 * SectionHolder tag for reuse.
 */
package com.zentetia.worker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class RealGoodsAdapter extends COBaseAdapter<Goods> {

	public RealGoodsAdapter(List<Goods> dataList) {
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

		Goods goods = this.getDataList().get(position);
		sectionHolder.tv_stairsname.setText("实际" + goods.getTypeName() + "：");
		// Uses getRealNum where the planned list uses getNum, so the row reflects the actual
		// number.
		sectionHolder.tv_stairsarea.setText(goods.getRealNum()
				+ goods.getUnit());
		// The cost is ViewUtil.getDoubleRide of the price and the actual number.
		sectionHolder.tv_stairsmoney.setText("费用：￥"
				+ ViewUtil.getDoubleRide(goods.getPrice(), goods.getRealNum()));

		return convertView;
	}

	private class SectionHolder {
		TextView tv_stairsname, tv_stairsarea, tv_stairsmoney;
	}

}
