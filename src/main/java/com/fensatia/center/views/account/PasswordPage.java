package com.fensatia.center.views.account;

import android.view.View;

import com.fensatia.center.page.CenterPage;

// SKELETON: to be written (issue 4)
public class PasswordPage implements CenterPage {
    public static int coolDown = 60;

    PasswordPage(AccountCenter accountCenter) {
    }

    @Override
    public View getContent() {
        return null;
    }

    @Override
    public void onShow() {
    }
}
