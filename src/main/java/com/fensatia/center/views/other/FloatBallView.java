package com.fensatia.center.views.other;

import android.app.Activity;

// SKELETON: to be written (issue 4)
public class FloatBallView {
    public FloatBallView(Activity activity, boolean isRedBagMode) {
    }

    public void displayFull(Activity activity) {
    }

    public void displaySmall() {
    }

    public void disappear() {
    }

    public void destroy() {
    }

    public void resToBitmap_redBag(Activity activity) {
    }

    public void resToBitmap(Activity activity) {
    }

    public void showRedBagPage(Activity activity) {
    }

    public boolean isDisappear() {
        return true;
    }
}
