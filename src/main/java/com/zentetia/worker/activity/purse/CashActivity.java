/*
 * Withdrawal screen where the user enters an amount to take out of the wallet. On creation it
 * shows the cash info cached in OrderData. If nothing is cached, initData either closes the screen
 * or starts a background request whose reply arrives in getCashFinished. The confirm button runs
 * check against the cached balance and then opens CheckCashPassActivity with the parsed amount
 * under MONEY. All checks read OrderData.getCashInfo() afresh, so they use whatever the last
 * request stored.
 */
package com.zentetia.worker.activity.purse;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.CashInfo;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

public class CashActivity extends BaseActivity {
    private TextView tv_cardname;
    private TextView tv_balance;
    private TextView tv_allcash;
    private EditText et_money;
    private Button bt_confirm;
    private double money;
    public static final String MONEY="cashmoney";
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cash);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("提现");
        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_allcash = (TextView) findViewById(R.id.tv_allcash);
        et_money = (EditText) findViewById(R.id.et_money);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        // With cached info the labels are filled at once and no request is sent. Without it,
        // initData decides whether to request the info or close the screen.
        CashInfo cashInfo= OrderData.getCashInfo();
        if (cashInfo==null){
            initData();
        }else {
            String cardname=cashInfo.getBankName();
            if (!ViewUtil.isStrEmpty(cardname)){
                // For example, a bank name of "X" with short number "1234" shows as "X(尾号1234)".
                // The card label is left untouched when the bank name is empty.
                tv_cardname.setText(cashInfo.getBankName()+"(尾号"+cashInfo.getShortCardNo()+")");
            }
            tv_balance.setText("钱包余额 ￥"+cashInfo.getBalance() +"，");
        }
    }

    @Override
    protected void initEvents() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()){
                    // money was set inside check(), so the value passed on is the one just parsed
                    // from the field.
                    startCOActivity(CheckCashPassActivity.class,MONEY,money);
                }
            }
        });
        tv_allcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the whole cached balance once the cash info has loaded.
                if (OrderData.getCashInfo()!=null){
                    et_money.setText(""+OrderData.getCashInfo().getBalance());
                }
            }
        });
    }
    /**
     * A valid amount is above 0 and at most the loaded balance; exactly the balance is allowed. An
     * empty field fails before any parsing, text that is no number when parsing.
     */
    private boolean check(){
        boolean is=false;
        if (et_money.getText().toString().length()<=0){
            ViewUtil.showToast("请输入提现金额",false);
        }else {
            try {
                money=Double.parseDouble(et_money.getText().toString());
            } catch (NumberFormatException e) {
                ViewUtil.showToast("请输入正确的提现金额",false);
                return false;
            }
            // The null cache is tested before the comparison so that getBalance() is never called
            // on null. A negative amount such as -5 passes the balance test and is caught by the
            // next branch.
            if (OrderData.getCashInfo()==null){
                ViewUtil.showToast("未获取到余额信息！",false);
            }else if (money>OrderData.getCashInfo().getBalance()){
                ViewUtil.showToast("提现金额不能大于余额！",false);
            }else if (money<=0){
                ViewUtil.showToast("输入金额为0不能提现哦！",false);
            }else {
                is=true;
            }
        }

        return is;
    }
    private void initData(){
        // outside debug mode, a zero balance cannot be withdrawn
        if (!ViewUtil.getIsDebug()){
            // A null settle list, a null result or a balance of 0 or less all count as nothing to
            // withdraw.
            if (OrderData.getSettleList()==null||OrderData.getSettleList().getResult()==null||OrderData.getSettleList().getResult().getBalance()<=0){
                ViewUtil.showToast("余额为0不能提现哦！",false);
                // Returning after finish() keeps the request from being sent for a screen that is
                // already closing.
                finish();
                return;
            }
        }
        showProgressDialog(R.string.ProgressDialog_string);
        // The first argument matches the name of getCashFinished below, which handles the reply.
        // The outcome is read from UserData.getResult(), not from the message.
        ThreadMessage threadMessage=ThreadMessage.createThreadMessage("getCashFinished", OperateCode.i_GetCash);
        sendToBackgroud(threadMessage);
    }
    public void getCashFinished(ThreadMessage threadMessage){
        // The dialog is hidden whatever the outcome. On a failed or missing result nothing else
        // happens, and the labels stay as laid out.
        hideProgressDialog();
        Result temp= UserData.getResult();
        if (temp!=null&&temp.isSuccess()){
            CashInfo cashInfo= OrderData.getCashInfo();
            if (cashInfo==null){
                // A successful reply that still leaves no cash info sends the user to
                // AddCardActivity instead of this screen.
                startCOActivity(AddCardActivity.class);
                finish();
            }else {
                String cardname=cashInfo.getBankName();
                if (!ViewUtil.isStrEmpty(cardname)){
                    // Unlike initViews, this path shows only the bank name, without the short card
                    // number.
                    tv_cardname.setText(cashInfo.getBankName());
                }
                tv_balance.setText("钱包余额 ￥"+cashInfo.getBalance() +"，");
            }
        }
    }
}
