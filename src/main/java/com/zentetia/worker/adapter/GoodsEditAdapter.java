/*
 * Lets the worker enter the actual number for each Goods entry in an item_edit_goods row and shows
 * the resulting cost. When the field loses focus, its listener parses the text, stores it on the
 * Goods object with setRealNum and setIsUser, rewrites the field and the cost, and then asks
 * WorkingDetailActivity to update its total. A text watcher trims the field while typing so at
 * most one digit follows the decimal point.
 */
package com.zentetia.worker.adapter;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.order.WorkingDetailActivity;
import com.zentetia.worker.domin.Goods;
import com.zentetia.worker.utils.ViewUtil;

import java.util.List;

public class GoodsEditAdapter extends COBaseAdapter<Goods> {
	WorkingDetailActivity workingDetailActivity;

	public GoodsEditAdapter(List<Goods> dataList,
			WorkingDetailActivity workingDetailActivity) {
		super(dataList);
		this.workingDetailActivity = workingDetailActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionHolder sectionHolder;
		if (convertView == null) {
			convertView = ViewUtil.buildView(R.layout.item_edit_goods);
			sectionHolder = new SectionHolder();
			sectionHolder.tv_realstairs = (TextView) convertView
					.findViewById(R.id.tv_realstairs);
			sectionHolder.et_stairsarea = (EditText) convertView
					.findViewById(R.id.et_stairsarea);
			sectionHolder.tv_unit = (TextView) convertView
					.findViewById(R.id.tv_unit);
			sectionHolder.tv_realstairsmoney = (TextView) convertView
					.findViewById(R.id.tv_realstairsmoney);

			convertView.setTag(sectionHolder);
		} else {
			sectionHolder = (SectionHolder) convertView.getTag();
		}

		final Goods goods = this.getDataList().get(position);
		sectionHolder.tv_realstairs.setText("实际" + goods.getTypeName() + "：");

		// The field and the cost both start from the actual number, which is stored only when
		// focus leaves the field.
		sectionHolder.et_stairsarea.setText(goods.getStrNum());
		sectionHolder.tv_unit.setText(goods.getUnit());
		// Units accepted by ViewUtil.isNumInputType switch the field to whole-number input. Other
		// units get the layout's decimal input type.
		if (ViewUtil.isNumInputType(goods.getUnit())) {
			sectionHolder.et_stairsarea
					.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else {
			sectionHolder.et_stairsarea
					.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		sectionHolder.tv_realstairsmoney.setText("￥"
				+ ViewUtil.getDoubleRide(goods.getPrice(), goods.getRealNum()));
		// Final copies of the holder let the anonymous listeners reach this row's views.
		final SectionHolder focusSectionHolder = sectionHolder;
		sectionHolder.et_stairsarea
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The listener runs on every focus change, but only a loss of focus
						// commits the text; the activity update below runs in both cases.
						if (!hasFocus) {
							if (((EditText) v).getText().toString().length() != 0) {
								try {
									double area = Double
											.valueOf(((EditText) v).getText()
													.toString());
									// Positive values below one are raised to one, so 0.4 is
									// stored and priced as 1.
									if (area > 0 && area < 1) {
										area = 1;
									}
									goods.setRealNum(area);
									focusSectionHolder.tv_realstairsmoney
											.setText("￥"
													+ ViewUtil.getDoubleRide(
															goods.getPrice(),
															goods.getRealNum()));
									// Any non-zero number marks the entry as used; zero clears the
									// mark.
									if (area != 0) {
										goods.setIsUser(true);
									} else {
										goods.setIsUser(false);
									}
									// The field is rewritten in the unit's form: 2.0 becomes "2"
									// for whole-number units and 3 becomes "3.0" for the others.
									if (ViewUtil.isNumInputType(goods.getUnit())) {
										focusSectionHolder.et_stairsarea
												.setText((int) area + "");
									} else {
										focusSectionHolder.et_stairsarea
												.setText(area + "");
									}
								} catch (Exception e) {
									// Text that Double.valueOf rejects leaves the stored number,
									// the mark and the field unchanged and only shows a toast.
									ViewUtil.showToast("请输入数字", false);
								}
							} else {
								// An empty field counts as zero: the number is stored as 0, the
								// field shows a zero in the unit's form and the entry is unmarked.
								goods.setRealNum(0);
								if (ViewUtil.isNumInputType(goods.getUnit())) {
									focusSectionHolder.et_stairsarea
											.setText("0");
								} else {
									focusSectionHolder.et_stairsarea
											.setText("0.0");
								}
								focusSectionHolder.tv_realstairsmoney
										.setText("￥"
												+ ViewUtil.getDoubleRide(
														goods.getPrice(),
														goods.getRealNum()));
								goods.setIsUser(false);
							}
						}
						workingDetailActivity.updateRealMoney();
					}
				});

		final SectionHolder watcherSectionHolder = sectionHolder;
		sectionHolder.et_stairsarea.addTextChangedListener(new TextWatcher() {
			private int selectionEnd, cou = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cou = watcherSectionHolder.et_stairsarea.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int index = watcherSectionHolder.et_stairsarea.getText()
						.toString().indexOf(".");

				// If more than one character follows the point, text from the second decimal digit
				// up to the cursor is deleted; with "1.234" and the cursor at the end, index is 1,
				// cou is 5 and "34" is removed, leaving "1.2".
				if (index != -1 && cou - index > 2) {
					selectionEnd = watcherSectionHolder.et_stairsarea
							.getSelectionEnd();
					s.delete(index + 2, selectionEnd);
				}
			}
		});

		return convertView;
	}

	private class SectionHolder {
		TextView tv_realstairs, tv_unit, tv_realstairsmoney;
		EditText et_stairsarea;
	}

}
