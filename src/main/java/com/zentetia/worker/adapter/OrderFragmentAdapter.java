/*
 * Pages a ViewPager through a fixed list of fragments; the list size is the page count and each
 * position returns the fragment already held in the list.
 */
package com.zentetia.worker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：按顺序显示给定的 Fragment 列表（订单页、钱包页共用）。
 */
public class OrderFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public OrderFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

}
