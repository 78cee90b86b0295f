package com.fensatia.center.views.login;

import android.view.View;

import com.fensatia.center.base.DialogView;

// SKELETON: to be written (issue 3)
public class PhoneLoginVIew implements DialogView {
    private final View content;

    public PhoneLoginVIew(LoginDialog loginDialog) {
        content = new View(loginDialog);
    }

    @Override
    public View getContent() {
        return content;
    }
}
