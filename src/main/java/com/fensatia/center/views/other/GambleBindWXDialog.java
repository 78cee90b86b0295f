package com.fensatia.center.views.other;

import android.app.Activity;
import android.app.Dialog;

// SKELETON: to be written (issue 3)
public class GambleBindWXDialog extends Dialog {
    public interface GambleBindWXDialogListener {
        void bindWX();
    }

    public GambleBindWXDialog(Activity activity, GambleBindWXDialogListener listener) {
        super(activity);
    }
}
