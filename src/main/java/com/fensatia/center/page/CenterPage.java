package com.fensatia.center.page;

import android.view.View;

/**
 * A page shown inside AccountCenter.
 */
public interface CenterPage {
    View getContent();
    void onShow();
}
