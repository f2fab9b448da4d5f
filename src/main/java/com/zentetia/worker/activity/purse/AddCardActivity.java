/*
 * Takes a bank card number and checks it with ViewUtil.checkBankCard. If the number passes, it
 * opens CheckCashCardActivity with the number and finishes itself, so going back skips this
 * screen. If it fails, a toast is shown and the user stays here.
 */
package com.zentetia.worker.activity.purse;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.utils.ViewUtil;

public class AddCardActivity extends BaseActivity {
        private EditText et_cardid;
        private String cardId;
        private Button bt_confirm;
        /**
         * Key that names the card number in the data passed to CheckCashCardActivity.
         */
        public static String CARDID="cardId";
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cash_card);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("添加银行卡");
        et_cardid = (EditText) findViewById(R.id.et_cardid);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
    }

    @Override
    protected void initEvents() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field has to be filled before checkCard runs, because checkCard reads cardId
                // rather than a parameter.
                cardId=et_cardid.getText().toString();
                if (checkCard()){
                    startCOActivity(CheckCashCardActivity.class,CARDID,cardId);
                    finish();
                }
            }
        });
    }

    private boolean checkCard(){
        if (!ViewUtil.checkBankCard(cardId)){
            ViewUtil.showToast("请输入有效的银行卡号！",false);
            return false;
        }
        return true;
    }
}
