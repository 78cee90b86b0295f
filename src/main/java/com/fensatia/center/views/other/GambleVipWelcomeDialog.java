package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: to be written
public class GambleVipWelcomeDialog extends Dialog {
    public GambleVipWelcomeDialog(Activity activity) {
        super(activity);
    }
}
