package com.fensatia.center.base;

import android.view.View;

/**
 * A view shown inside LoginDialog.
 */
public interface DialogView {
    View getContent();
}
