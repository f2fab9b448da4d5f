/*
 * Lists the user's red packets. During initViews it asks a background worker for the list, and
 * doGetRedFinished fills the shared adapter list from UserData. It switches between the list and
 * an empty-state layout depending on whether any items came back.
 */
package com.zentetia.worker.activity.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.RedAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Red;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;

import java.util.ArrayList;
import java.util.List;

public class RedActivity extends BaseActivity {
    LinearLayout ll_redList;
    ListView lv_red;

    RedAdapter redAdapter;
    /**
     * The adapter holds this same list instance, so it is refreshed in place and never reassigned.
     */
    List<Red> dataList = new ArrayList<>();
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_red);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);

        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("我的红包");

        lv_red= (ListView) findViewById(R.id.lv_red);
        ll_redList= (LinearLayout) findViewById(R.id.ll_redList);

        redAdapter = new RedAdapter(dataList);
        lv_red.setAdapter(redAdapter);
        // Loading starts as soon as the views exist, so the adapter is already attached when the
        // callback fills the list.
        initData();
    }

    @Override
    protected void initEvents() {

    }

    private void initData(){
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doGetRedFinished",
                OperateCode.i_GetRed);
        sendToBackgroud(threadMessage);
    }

    public void doGetRedFinished(ThreadMessage msg) {

        hideProgressDialog();
        Result temp= UserData.getResult();
        // On a missing or unsuccessful result nothing changes, and both views keep whatever
        // visibility the layout gave them.
        if (temp!=null&&temp.isSuccess()){
            if (UserData.getRedList()!=null&&UserData.getRedList().size()>0){
                //有数据
                ll_redList.setVisibility(View.GONE);
                lv_red.setVisibility(View.VISIBLE);
                // Clearing before addAll keeps a repeated load from duplicating rows.
                dataList.clear();
                dataList.addAll(UserData.getRedList());
                redAdapter.notifyDataSetChanged();
            }else {
                // A null or empty list shows the placeholder layout instead of the list.
                ll_redList.setVisibility(View.VISIBLE);
                lv_red.setVisibility(View.GONE);
            }
        }

    }



}
