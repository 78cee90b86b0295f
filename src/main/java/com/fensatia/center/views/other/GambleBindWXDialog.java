/*
 * Shows a GambleDialog tip with one confirm action; confirming calls the listener's bindWX, and
 * cancelling does nothing.
 */
package com.fensatia.center.views.other;

import android.app.Activity;

/**
 * 红包模式下提示未绑定微信的用户去绑定
 */
public class GambleBindWXDialog extends GambleDialog {
    public interface GambleBindWXDialogListener {
        void bindWX();
    }

    public GambleBindWXDialog(Activity activity, final GambleBindWXDialogListener listener) {
        super(activity);
        BuildTips("绑定微信", "绑定微信后才能领取红包和提现哦", "立即绑定", true, new GambleDialogListener() {
            @Override
            public void ensure() {
                // The listener is captured from the constructor's final parameter, so confirming
                // calls it after construction has finished.
                listener.bindWX();
            }

            @Override
            public void cancel() {
            }
        });
    }
}
