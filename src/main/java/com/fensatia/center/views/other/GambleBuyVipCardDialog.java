package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: to be written
public class GambleBuyVipCardDialog extends Dialog {
    public GambleBuyVipCardDialog(Activity activity) {
        super(activity);
    }
}
