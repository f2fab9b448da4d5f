/*
 * Wallet screen with two fragment pages in a ViewPager, Purse1Fragment first and Purse2Fragment
 * second, under a tab strip built in code. Tabs and pages stay in sync both ways: a tab click sets
 * the pager's item, and a page selection recolours the tabs through setCurrentTab. tv_balance is
 * public so a hosted fragment can write the balance into it. On every resume the activity checks
 * the cached user for a wallet password and starts SetPursePass when it is empty.
 */
package com.zentetia.worker.activity.purse;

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
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.net.HttpService;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;

import java.util.ArrayList;
import java.util.List;

/*
* 钱包
* */
public class PurseActivity extends FragmentActivity {
    private ViewPager viewPager;
    private LinearLayout linearLayout;
    /**
     * Public so hosted fragments can update it, as Purse2Fragment does after each settled-list
     * load.
     */
    public TextView tv_balance, tv_cash;
    /**
     * Holds exactly two tabs. arrPurseTabTitles must have two entries, because initTab writes one
     * slot per title and setCurrentTab reads both slots.
     */
    private TextView[] titleArray = new TextView[2];
    private OrderFragmentAdapter adapter;

    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purse);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_cash = (TextView) findViewById(R.id.tv_cash);

        // Tabs are built first so titleArray is filled before any page change can call
        // setCurrentTab.
        initTab();
        initViewPager();
    }

    private void initViewPager() {
        list.clear();
        list.add(new Purse1Fragment());
        list.add(new Purse2Fragment());

        adapter = new OrderFragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both fragments alive while switching, so neither reloads just because
        // its page went off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
                viewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Resets every tab to grey and enabled, then marks the chosen one green and disabled. The
     * disabled state also stops clicks on the tab already shown.
     */
    private void setCurrentTab(int position) {
        for (int i = 0; i < 2; i++) {
            titleArray[i].setTextColor(Color.parseColor("#666666"));
            titleArray[i].setEnabled(true);
        }
        titleArray[position].setTextColor(Color.parseColor("#2ADDA6"));
        titleArray[position].setEnabled(false);
    }

    private void initTab() {
        String[] titles = getResources().getStringArray(R.array.arrPurseTabTitles);
        // Each tab takes half the screen width, for example 540 px on a 1080 px wide display.
        int width = getWindowManager().getDefaultDisplay().getWidth() / 2;
        int height = ViewUtil.dip2px(45);
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(this);
            textView.setText(" " + titles[i]);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.titles);
            textView.setEnabled(true);
            textView.setWidth(width);
            // The height is 45 dp converted to pixels plus a fixed 35 px.
            textView.setHeight(height + 35);
            // The tag stores the tab index, which the click listener reads back to pick the page.
            textView.setTag(i);
            titleArray[i] = textView;

            titleArray[i].setOnClickListener(new View.OnClickListener() {//topbarView监听
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    viewPager.setCurrentItem(position);
                }
            });

            linearLayout.addView(textView);
        }
        // The first tab is highlighted by hand to match setCurrentItem(0), since setCurrentTab
        // runs only from the page listener.
        titleArray[0].setTextColor(Color.parseColor("#2ADDA6"));
        titleArray[0].setEnabled(false);
    }

    /**
     * 处理返回键，弹出退出确认框
     * 这里不用super.onKeyDown(keyCode,
     * event);
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Confirming stops HttpService and cancelling does nothing, and the dialog is shown
            // over BaseActivity.currentActivity.
            new MyDialog(BaseActivity.currentActivity, -1, "", "确定要退出吗？", new MyDialogOnClick() {
                @Override
                public void sureOnClick(View view) {
                    Intent intentService = new Intent(BaseApp.AppContext, HttpService.class);
                    stopService(intentService);//关闭HttpService服务
                }

                @Override
                public void cancleOnClick(View view) {

                }
            }).show();
        }

        // Returns false for every key, back included, and super.onKeyDown is never called.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After SetPursePass succeeds it stores the hashed password on this same cached user, so
        // the check passes when the user returns here.
        if (ViewUtil.isStrEmpty(UserData.getTempUser().getWalletPassword())) {
            Intent intent = new Intent(PurseActivity.this, SetPursePass.class);
            startActivity(intent);
        }
    }
}
