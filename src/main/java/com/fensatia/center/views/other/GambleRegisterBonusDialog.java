/*
 * Shows a cancelable tips dialog whose one button opens the red-bag page through FloatBallManager;
 * closing it any other way does nothing.
 */
package com.fensatia.center.views.other;

import android.app.Activity;

import com.fensatia.center.session.FloatBallManager;

/**
 * 红包模式下首次创建角色的新手红包提示, 领取在红包页面
 */
public class GambleRegisterBonusDialog extends GambleDialog {
    public GambleRegisterBonusDialog(Activity activity) {
        super(activity);
        BuildTips("新手红包", "恭喜创建角色, 获得新手红包一个!", "去领取", true, new GambleDialogListener() {
            @Override
            public void ensure() {
                FloatBallManager.getInstance().openRedBagPage();
            }

            @Override
            public void cancel() {
            }
        });
    }
}
