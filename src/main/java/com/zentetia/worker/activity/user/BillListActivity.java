/*
 * Loads the user's bill summary in the background and shows its total plus a list of weekly bills.
 * initViews binds the adapter to dataList and then calls initData, which shows a progress dialog
 * and queues an i_GetBill request. doGetBillFinished hides the dialog and reads the outcome from
 * the shared UserData store, not from its argument. It then refills dataList and refreshes the
 * adapter.
 */
package com.zentetia.worker.activity.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.adapter.BillAdapter;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Bill;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 账单明细
 */
public class BillListActivity extends BaseActivity {
    private TextView tv_total;
    private ListView lv_bill;
    /**
     * The adapter holds this list, so it is cleared and refilled in place rather than replaced; a
     * new list would leave the adapter showing stale rows.
     */
    private List<Bill.WeekBills> dataList = new ArrayList<Bill.WeekBills>();
    private BillAdapter billAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_bill);


        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("账单明细");

        tv_total = (TextView) findViewById(R.id.tv_total);
        lv_bill = (ListView) findViewById(R.id.lv_bill);

        // The adapter must exist before initData runs, because the handler calls
        // notifyDataSetChanged on it.
        billAdapter = new BillAdapter(dataList,this);
        lv_bill.setAdapter(billAdapter);

        initData();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                "doGetBillFinished",
                OperateCode.i_GetBill 
        );
        sendToBackgroud(threadMessage);
    }

    public void doGetBillFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null) {
            if (temp.isSuccess()) {

                // A missing bill, a missing week list or an empty list each show the toast. Only
                // the first two stop at the next check, so an empty list still sets the total and
                // empties the view.
                if (UserData.getBill() == null || UserData.getBill().getWeekBills() == null || UserData.getBill().getWeekBills().size() == 0) {
                    ViewUtil.showToast("暂时没有账单信息！", false);
                }
                // 没有账单数据时不再继续填充
                if (UserData.getBill() == null || UserData.getBill().getWeekBills() == null) {
                    return;
                }
                tv_total.setText(UserData.getBill().getTotalPrice()+"");
                dataList.clear();
                dataList.addAll(UserData.getBill().getWeekBills());
                billAdapter.notifyDataSetChanged();
            }
        }
    }
}
