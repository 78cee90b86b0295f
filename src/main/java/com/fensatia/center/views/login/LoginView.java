package com.fensatia.center.views.login;

import android.view.View;

import com.fensatia.center.base.DialogView;

// SKELETON: to be written (issue 3)
public class LoginView implements DialogView {
    private final View content;

    public LoginView(LoginDialog loginDialog) {
        content = new View(loginDialog);
    }

    @Override
    public View getContent() {
        return content;
    }
}
