/*
 * Shows the payment-collection screen with the top bar's left item hidden. Its only action dials
 * the support number taken from a string resource.
 */
package com.zentetia.worker.activity.user;

import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.utils.ViewUtil;

public class MoneyActivity extends BaseActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_money);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);

        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("收款");
    }

    @Override
    protected void initEvents() {
        // ViewUtil.callPhone receives the resource number, false and the current activity; the
        // handling of that flag is inside ViewUtil.
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //联系客服
                ViewUtil.callPhone(ViewUtil.getString(R.string.server_call_num),false,currentActivity);
            }
        });
    }
}
