/*
 * Fills a dialog without a title from fields of the SDK session. On the buy tap it builds an order
 * for the card, passes it to GambleCenterSdk.pay and closes. The pay outcome is only logged, and
 * the dialog is dismissed right after pay is called, before any result arrives.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fensatia.center.callbacks.IPayListenerCenter;
import com.fensatia.center.session.GambleCenterSdk;
import com.fensatia.center.utils.LogUtil2;
import com.fensatia.center.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买年卡: shows the card LoginDialog.checkIsVip stored (title in gameName, price in yuan in
 * loginState, the texts in platformName, serverName, channelName, channelId) and buys it through
 * the center's pay path.
 */
public class GambleBuyVipCardDialog extends Dialog {

    public GambleBuyVipCardDialog(final Activity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, since Android rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getInstance().getLayoutId("gamble_vip_card"));

        ((TextView) findViewById(ResourceUtil.getInstance().getId("gamble_vip_title"))).setText(GambleCenterSdk.gameName);
        ((TextView) findViewById(ResourceUtil.getInstance().getId("gamble_vip_price"))).setText(GambleCenterSdk.loginState + " 元");
        ((TextView) findViewById(ResourceUtil.getInstance().getId("gamble_vip_content"))).setText(GambleCenterSdk.channelName + "\n"
                + GambleCenterSdk.channelId + "\n" + GambleCenterSdk.platformName + "\n" + GambleCenterSdk.serverName);

        Button btn_buy = (Button) findViewById(ResourceUtil.getInstance().getId("gamble_vip_buy"));
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> order = new HashMap<>();
                // The id joins vip, the user id and the current milliseconds, so user 42 at 1000
                // ms gives vip421000 and orders differ by the moment of the tap.
                order.put("gameOrderID", "vip" + GambleCenterSdk.userID + System.currentTimeMillis());
                order.put("productId", "vipcard");
                order.put("productName", GambleCenterSdk.gameName);
                order.put("productDesc", GambleCenterSdk.channelName);
                // The price shown in yuan goes into the order multiplied by 100, so a card shown
                // as 98 元 is ordered with a total of 9800.
                order.put("totalPrice", String.valueOf(GambleCenterSdk.loginState * 100));
                GambleCenterSdk.getInstance().pay(activity, order, new IPayListenerCenter() {
                    @Override
                    public void onSuccess(String cpOrderId) {
                        LogUtil2.info("GambleCenter_Common", "购买年卡成功: " + cpOrderId);
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil2.info("GambleCenter_Common", "购买年卡失败: " + msg);
                    }
                });
                // Dismissing does not wait for the pay callback, which only writes to the log.
                dismiss();
            }
        });
    }
}
