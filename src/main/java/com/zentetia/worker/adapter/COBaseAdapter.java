/*
 * Base for list adapters that read straight from the caller's list; a null list gives a count of
 * 0, and each item's id is its position.
 */
package com.zentetia.worker.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有外部传入的数据列表（不复制），子类只需实现 getView。
 * 调用方在原列表上增删数据后调用 notifyDataSetChanged 即可刷新。
 */
public abstract class COBaseAdapter<T> extends BaseAdapter {

	private List<T> dataList;

	public COBaseAdapter(List<T> dataList) {
		this.dataList = dataList;
	}

	/** 取第 position 条数据 */
	public T getData(int position) {
		return dataList.get(position);
	}

	/** 适配器持有的数据列表（即构造时传入的那个对象） */
	public List<T> getDataList() {
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an item's id changes after an insert or removal ahead of it.
		return position;
	}

}
