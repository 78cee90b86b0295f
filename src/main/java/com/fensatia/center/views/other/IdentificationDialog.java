package com.fensatia.center.views.other;

import android.app.Activity;

import com.fensatia.center.beans.LoginResult;

import java.util.Map;

// SKELETON: to be written (issue 3)
public class IdentificationDialog extends Activity {
    public static LoginResult loginResult;
    public static Map<String, String> info;
}
