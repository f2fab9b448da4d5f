/*
 * Hosts the three order lists in a ViewPager under a row of three text tabs built in code. Tapping
 * a tab moves the pager to the page stored in its tag, and a page change recolours and disables
 * the selected tab, so tabs and pages stay in step. On resume, a one-shot index in OrderData can
 * pick the starting tab; it is cleared to -1 after each read. The back key asks for confirmation
 * and, if confirmed, stops HttpService.
 */
package com.zentetia.worker.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.OrderFragmentAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.net.HttpService;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class OrderActivity extends FragmentActivity
{
	private List<Fragment> list;
	
	private OrderFragmentAdapter adapter;	//ViewPage适配器
	private ViewPager viewPager;	//页卡
	private LinearLayout linearLayout;
	
	/**
	 * Fixed at three; setCurrentTab loops over all three, so arrTabTitles must hold exactly three
	 * titles or indexing fails.
	 */
	private TextView[] titleArray=new TextView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_order);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		initTab();
		initViewPager();
	}
	
	/**
	 * 初始化ViewPage
	 */
	private void initViewPager()
	{
		list = new ArrayList<Fragment>();
		list.add(new Order1Fragment());
		list.add(new Order2Fragment());
		list.add(new Order3Fragment());
		
		//ViewPage适配器
		adapter = new OrderFragmentAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);	//设置适配器
		viewPager.setCurrentItem(0);	//初始界面
		// With three pages this keeps every fragment alive while swiping, so their views are not
		// rebuilt on each page change.
		viewPager.setOffscreenPageLimit(3);	//设置需要预加载的页卡
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0) {}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) 
			{	
				// Keeps the tab row in step when the user swipes rather than taps.
				setCurrentTab(position);
				viewPager.getAdapter().notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 当前的tab样式
	 * @param position
	 */
	private void setCurrentTab(int position)
	{
		for(int i=0;i<3;i++)
		{
			titleArray[i].setTextColor(Color.parseColor("#666666"));
			titleArray[i].setEnabled(true);
		}
		titleArray[position].setTextColor(Color.parseColor("#2ADDA6"));
		// The selected tab is disabled so tapping it again does nothing; the others are re-enabled
		// first by the loop.
		titleArray[position].setEnabled(false);
	}
	
	/**
	 * 初始化tab标题
	 */
	private void initTab()
	{
		String[] titles=getResources().getStringArray(R.array.arrTabTitles);
		// Each tab takes a third of the screen width, e.g. a 1080 px wide display gives 360 px per
		// tab.
		int width=getWindowManager().getDefaultDisplay().getWidth()/3;
	    int height=ViewUtil.dip2px(45);
		for(int i=0;i<titles.length;i++)
		{
			TextView textView = new TextView(this);
			textView.setText(" " + titles[i]);
			textView.setTextSize(14);//设置字体大小
			textView.setTextColor(Color.parseColor("#666666"));//设置字体颜色
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.titles);
			textView.setEnabled(true);//设置可用
			textView.setWidth(width);
			// The height is 45 dp converted to pixels plus 35 raw pixels.
			textView.setHeight(height + 35);
			// The tag stores the tab's index so the shared click handler knows which page to
			// select.
			textView.setTag(i);
			titleArray[i]=textView;
			
			titleArray[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					int position=(Integer)v.getTag();					
					viewPager.setCurrentItem(position);
				}
			});
			linearLayout.addView(textView);
		}
		titleArray[0].setTextColor(Color.parseColor("#2ADDA6"));
		// Marks the first tab as selected, matching the pager's starting page 0.
		titleArray[0].setEnabled(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The dialog is shown on BaseActivity.currentActivity, not on this activity; cancel
			// does nothing.
			new MyDialog(BaseActivity.currentActivity, -1, "", "确定要退出吗？", new MyDialogOnClick(){

				@Override
				public void sureOnClick(View v) 
				{
					Intent intentService = new Intent(BaseApp.AppContext, HttpService.class);
					stopService(intentService);
				}

				@Override
				public void cancleOnClick(View v) {}}).show();
		}
		return false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		int index = OrderData.getOrderActivityIndex();
		// The index is only used when it names a real tab, e.g. 1 selects the second tab, while -1
		// or 5 are ignored.
		if(index>=0&&index<titleArray.length)
		{
			viewPager.setCurrentItem(index);
		}
		// Reset after reading, so a later resume does not jump to the same tab again.
		OrderData.setOrderActivityIndex(-1);
	}
}
