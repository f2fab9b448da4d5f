/*
 * Shows a bank card number handed over from the card-adding screen, checks it with the server and
 * binds it through MobileSecurePayer. initViews reads the card number from the intent and resolves
 * a bank name, then initData sends an i_CheckCash request in the background. The request names
 * CheckCashFinished as its callback, which fills in the holder's name and ID number from the
 * CheckCardInfo kept in OrderData. Pressing confirm builds a PayOrder from that same shared
 * CheckCardInfo plus the card number and passes it as JSON to MobileSecurePayer. mHandler receives
 * the outcome under message code 1.
 */
package com.zentetia.worker.activity.purse;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.COLog;
import com.zentetia.worker.data.OrderData;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.CheckCardInfo;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.domin.pay.LianPayInfo;
import com.zentetia.worker.domin.pay.LianPayUserinfo;
import com.zentetia.worker.lianlianpay.pay.utils.BaseHelper;
import com.zentetia.worker.lianlianpay.pay.utils.MobileSecurePayer;
import com.zentetia.worker.lianlianpay.pay.utils.PayOrder;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.BankInfo;
import com.zentetia.worker.utils.ViewUtil;

import org.json.JSONObject;

public class CheckCashCardActivity extends BaseActivity {

    private TextView tv_card,tv_cardid,tv_name,tv_mencardid;
    private LinearLayout ll_mentip;
    private Button bt_confirm;
    /**
     * cardid is the raw bank card number from the intent and name is the bank name derived from
     * it; both go into the check request, and cardid is reused as card_no in the order.
     */
    private String cardid,name;

    /**
     * 子类需要重写的方法
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cash_card_check);

        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        //topBar左边
        mTopBar.getTvLeft().setVisibility(View.GONE);
        //topBar中间
        mTopBar.SetTvName("验证银行卡信息");

        tv_card= (TextView) findViewById(R.id.tv_card);
        tv_cardid= (TextView) findViewById(R.id.tv_cardid);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_mencardid= (TextView) findViewById(R.id.tv_mencardid);
        ll_mentip= (LinearLayout) findViewById(R.id.ll_mentip);
        bt_confirm= (Button) findViewById(R.id.bt_confirm);
        
        // The key AddCardActivity.CARDID must match the one the sending screen used; if it is
        // missing or empty the screen closes, and the return stops initData from running on a
        // finishing activity.
        cardid=getIntent().getStringExtra(AddCardActivity.CARDID);
        if(ViewUtil.isStrEmpty(cardid)){
            ViewUtil.showToast("未获取到卡号！", false);
            finish();
            return;
        }else {
            // The bank is looked up from the card digits starting at offset 0; an empty result is
            // treated as an unknown bank and also closes the screen.
            name= BankInfo.getNameOfBank(cardid.toCharArray(),0);
            if(ViewUtil.isStrEmpty(name)){
                ViewUtil.showToast("未找到银行卡信息",false);
                finish();
                return;
            }else {
                tv_card.setText(name);
            }
            tv_cardid.setText(cardid);
        }
        // Reached only when both the card number and the bank name are present.
        initData();
    }
    private void initData(){
        showProgressDialog(R.string.ProgressDialog_string);
        // The string "CheckCashFinished" matches the method below that handles the reply; renaming
        // one without the other breaks the callback.
        ThreadMessage threadMessage=ThreadMessage.createThreadMessage("CheckCashFinished", OperateCode.i_CheckCash);
        threadMessage.setStringData1(name);
        threadMessage.setStringData2(cardid);
        sendToBackgroud(threadMessage);
    }
    public void CheckCashFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        // The outcome is read from the shared Result in UserData rather than from threadMessage;
        // on failure only the progress dialog is hidden and the name fields stay unchanged.
        Result temp= UserData.getResult();
        if(temp!=null&&temp.isSuccess()){
            // The same CheckCardInfo object in OrderData also feeds the confirm button and
            // constructPreCardPayOrder, so the fields shown here are the ones sent in the order.
            CheckCardInfo checkCardInfo=OrderData.getCheckCardInfo();
            if(checkCardInfo==null){
                ViewUtil.showToast("获取银行卡信息失败",false);
            }else {
                String manName=checkCardInfo.getName();
                // An empty name or ID leaves whatever text the layout already holds.
                if(!ViewUtil.isStrEmpty(manName)){
                    tv_name.setText(manName);
                }
                String mancardid=checkCardInfo.getCardId();
                if(!ViewUtil.isStrEmpty(mancardid)){
                    tv_mencardid.setText(mancardid);
                }
            }
        }
    }
    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guards the confirm press made before the check has returned, or after it
                // failed, because constructPreCardPayOrder dereferences the shared CheckCardInfo
                // without its own check.
                if(OrderData.getCheckCardInfo()==null){
                    ViewUtil.showToast("获取银行卡信息失败",false);
                }else {
                    PayOrder order=constructPreCardPayOrder();
                    String content4Pay=BaseHelper.toJSONString(order);
                    COLog.d(COLog.TAG, content4Pay);

                    MobileSecurePayer msp=new MobileSecurePayer();
                    // The 1 passed here is the message code that the handler's case 1 parses as
                    // the payment reply.
                    msp.pay(content4Pay,mHandler,1,currentActivity,false);
                }
            }
        });
        ll_mentip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, and this
     * initializer runs when the activity is constructed.
     */
    private Handler mHandler = createHandler();

    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {

                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        // optString returns an empty string for a missing key, so a reply without
                        // ret_code falls through to the final error branch.
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");

                        // 成功
                        if ("0000".equals(retCode)) {

                            BaseHelper.showDialog(currentActivity, "提示", "支付成功",
                                    android.R.drawable.ic_dialog_alert);
                            ViewUtil.showToast("银行卡添加成功！",false);
                            startCOActivity(CashActivity.class);
                            finish();
                        } else if ("2008".equals(retCode)) {
                            // 支付处理中
                            String resulPay = objContent.optString("result_pay");
                            // With code "2008", a dialog appears only when result_pay is
                            // PROCESSING, ignoring case; any other result_pay value shows nothing.
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                BaseHelper.showDialog(currentActivity, "提示", objContent
                                                .optString("ret_msg") + "交易状态码：" + retCode,
                                        android.R.drawable.ic_dialog_alert);
                            }
                        }
                        else {
                            // 其他错误
                            BaseHelper.showDialog(currentActivity, "提示", retMsg+"，交易状态码:"+retCode,
                                    android.R.drawable.ic_dialog_alert);
                        }
                    }
                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }
    private PayOrder constructPreCardPayOrder() {
        PayOrder order=new PayOrder();
        // The merchant fields, including the ready-made sign, come from the server's LianPayInfo.
        // Only sign_type, card_no, id_no, acct_name and flag_modify are set locally.
        LianPayInfo lianLianInfo=OrderData.getCheckCardInfo().getLianPayModel();
        order.setOid_partner(lianLianInfo.getOid_partner());//连连支付商户编号
        order.setBusi_partner(lianLianInfo.getBusi_partner());//商户业务类型
        order.setSign_type("RSA");//签名类型
        order.setDt_order(lianLianInfo.getDt_order());
        order.setNo_order(lianLianInfo.getNo_order());
        order.setMoney_order(lianLianInfo.getMoney_order());
        order.setNotify_url(lianLianInfo.getNotify_url());
        order.setUser_id(lianLianInfo.getUser_id());
        order.setName_goods(lianLianInfo.getName_goods());
        order.setRisk_item(constructRiskItem(lianLianInfo.getRisk_item()));
        order.setSign(lianLianInfo.getSign());
        order.setCard_no(cardid);
        // id_no takes the value shown in tv_mencardid from the check result, while card_no above
        // is the bank card number from the intent.
        order.setId_no(OrderData.getCheckCardInfo().getCardId());
        order.setAcct_name(OrderData.getCheckCardInfo().getName());
        order.setFlag_modify("1");
        return order;
    }

    /**
     * Builds the three-key JSON by concatenation. For example, userno u1, register date d1 and
     * category c1 give
     * {"user_info_mercht_userno":"u1","user_info_dt_register":"d1","frms_ware_category":"c1"}. A
     * null getter value becomes the text null inside the quotes.
     */
    private String constructRiskItem(LianPayUserinfo risk) {
        String json="{\"user_info_mercht_userno\":\""+risk.getUser_info_mercht_userno()
                +"\",\"user_info_dt_register\":\""+risk.getUser_info_dt_register()
                +"\",\"frms_ware_category\":\""+risk.getFrms_ware_category()+"\"}";
        return json;
    }
}
