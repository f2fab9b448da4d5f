/*
 * Invites friends through a share panel. The button queues an i_GetShare request, and on a
 * successful result showShare initialises the share SDK and opens its one-key share panel. The
 * title, text, image and link come from the first banner in UserData's banner list, or from a
 * built-in fallback banner when that list is empty.
 */
package com.zentetia.worker.activity.user;

import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Banner;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;

import java.util.List;

/**
 * Description: 邀请好友
 */
public class FriendActivity extends BaseActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_friend);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("邀请好友");

    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.ProgressDialog_string);
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                        "doGetShareFinished",
                        OperateCode.i_GetShare
                );
                sendToBackgroud(threadMessage);
            }
        });
    }

    /**
     * Only a non-null, successful result opens the panel; otherwise the handler just hides the
     * dialog.
     */
    public void doGetShareFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null) {
            if (temp.isSuccess()) {
                showShare();
            }
        }
    }


    private void showShare() {
        // The SDK is initialised again on every share, not once at startup.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        List<Banner> banners = UserData.getBannerList();
        Banner banner;
        // Expects getBannerList to return a list rather than null. An empty list selects the
        // fallback banner, whose picture is an empty string.
        if(banners.size()>0){
            banner = banners.get(0);
        }
        else{
            banner = new Banner();
            banner.setBody("快来下载优工APP");
            banner.setName("快来下载优工APP");
            banner.setLink("http://www.share-app.example/");
            banner.setPic("");
        }


        // 设置分享标题
        oks.setTitle(banner.getName());
        // 分享文本
        oks.setText(banner.getBody());
        oks.setImageUrl(banner.getPic());
        oks.setUrl(banner.getLink());

        // 启动分享GUI
        oks.show(this);
    }
}
