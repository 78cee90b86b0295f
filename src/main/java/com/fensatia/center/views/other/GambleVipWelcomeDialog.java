/*
 * Shows a cancelable one-button tips dialog whose message ends with GambleCenterSdk.roleId as read
 * at construction; the button only closes it, as no listener is given.
 */
package com.fensatia.center.views.other;

import android.app.Activity;

import com.fensatia.center.session.GambleCenterSdk;

/**
 * 登录时欢迎VIP用户; GambleCenterSdk.roleId 存的是VIP到期时间
 */
public class GambleVipWelcomeDialog extends GambleDialog {
    public GambleVipWelcomeDialog(Activity activity) {
        super(activity);
        BuildTips("尊贵的VIP用户", "欢迎回来! 您的VIP有效期至 " + GambleCenterSdk.roleId, "进入游戏", true, null);
    }
}
