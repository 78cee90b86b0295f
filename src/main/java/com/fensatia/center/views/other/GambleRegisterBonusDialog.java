package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: to be written
public class GambleRegisterBonusDialog extends Dialog {
    public GambleRegisterBonusDialog(Activity activity) {
        super(activity);
    }
}
