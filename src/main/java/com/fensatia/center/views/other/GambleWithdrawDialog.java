/*
 * Lays out one button per amount in the server's comma-separated list, side by side with equal
 * widths. Each button compares its amount with the balance passed to the constructor. A larger
 * amount only shows a toast and leaves the dialog open, while an affordable one is passed to the
 * listener and then the dialog closes. The shown and checked balance is the value captured here,
 * so it does not change while the dialog is open.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatia.center.beans.RedBagWithdrawBean;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.utils.ToastUtil;

/**
 * Offers the withdrawal amounts the server allows (exchange: whole yuan, comma-separated) and its
 * rule (limit). An amount above the balance is refused; another one is handed to the listener.
 */
public class GambleWithdrawDialog extends Dialog {
    public interface GambleWithdrawDialogListener {
        void doWithdraw(String money);
    }

    public GambleWithdrawDialog(final Activity activity, final int balance, RedBagWithdrawBean bean, final GambleWithdrawDialogListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getInstance().getLayoutId("gamble_withdraw"));
        ((TextView) findViewById(ResourceUtil.getInstance().getId("gamble_tv_withdraw_balance"))).setText("可提现余额: " + balance + "元");
        ((TextView) findViewById(ResourceUtil.getInstance().getId("gamble_tv_withdraw_rule"))).setText(bean.getLimit());
        LinearLayout ll_money = (LinearLayout) findViewById(ResourceUtil.getInstance().getId("gamble_ll_withdraw_money"));
        // Each piece has to be a whole-number string, since parseInt is applied to it on click;
        // "10,50" gives the buttons 10元 and 50元.
        for (final String money : bean.getExchange().split(",")) {
            Button button = new Button(activity);
            button.setText(money + "元");
            button.setTextColor(Color.WHITE);
            button.setBackground(ResourceUtil.getInstance().getDrawable("gamble_btn_red"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a balance of 30, tapping 50 only toasts, while tapping 10 withdraws; an
                    // amount equal to the balance is allowed.
                    if (Integer.parseInt(money) > balance) {
                        ToastUtil.show(activity, "红包余额不足, 无法提现" + money + "元");
                    } else {
                        listener.doWithdraw(money);
                        // The listener runs before the dialog is dismissed.
                        dismiss();
                    }
                }
            });
            // Width 0 with weight 1 makes the buttons share the row equally; the margins are in
            // pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(4, 0, 4, 0);
            ll_money.addView(button, lp);
        }
    }
}
