package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;

import com.fensatia.center.beans.RedBagWithdrawBean;

// SKELETON: to be written (issue 5)
public class GambleWithdrawDialog extends Dialog {
    public interface GambleWithdrawDialogListener {
        void doWithdraw(String money);
    }

    public GambleWithdrawDialog(Activity activity, int balance, RedBagWithdrawBean bean, GambleWithdrawDialogListener listener) {
        super(activity);
    }
}
