package com.fensatia.center.views.other;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.account.AccountCenter;
import com.fensatia.center.views.account.AccountCenterH5;

/**
 * 悬浮球: an image added over the content of the activity it is shown on. A tap opens the account
 * center, the H5 one where Gamble_CenterH5 is true.
 */
public class FloatBallView {
    private Activity mActivity;
    private ImageView iv_ball;
    private boolean isRedBagMode;
    private int size;

    public FloatBallView(Activity activity, boolean isRedBagMode) {
        mActivity = activity;
        size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        iv_ball = new ImageView(activity);
        iv_ball.setVisibility(View.GONE);
        iv_ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAccountCenter(mActivity, FloatBallView.this.isRedBagMode, false);
            }
        });
        if (isRedBagMode) {
            resToBitmap_redBag(activity);
        } else {
            resToBitmap(activity);
        }
    }

    /** 显示在该activity之上 */
    public void displayFull(Activity activity) {
        mActivity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (iv_ball.getParent() != content) {
            destroy();
            content.addView(iv_ball, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        iv_ball.setTranslationX(0);
        iv_ball.setVisibility(View.VISIBLE);
    }

    /** 贴边显示一半 */
    public void displaySmall() {
        iv_ball.setTranslationX(-size / 2);
        iv_ball.setVisibility(View.VISIBLE);
    }

    public void disappear() {
        iv_ball.setVisibility(View.GONE);
    }

    public void destroy() {
        if (iv_ball.getParent() != null) {
            ((ViewGroup) iv_ball.getParent()).removeView(iv_ball);
        }
    }

    public void resToBitmap_redBag(Activity activity) {
        isRedBagMode = true;
        iv_ball.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_float_ball_redbag"));
    }

    public void resToBitmap(Activity activity) {
        isRedBagMode = false;
        iv_ball.setImageResource(ResourceUtil.getInstance().getDrawableId("gamble_float_ball"));
    }

    public void showRedBagPage(Activity activity) {
        openAccountCenter(activity, true, true);
    }

    public boolean isDisappear() {
        return iv_ball.getParent() == null || iv_ball.getVisibility() != View.VISIBLE;
    }

    private void openAccountCenter(Activity activity, boolean isRedBagMode, boolean toRedBagPage) {
        Intent intent = new Intent(activity, Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_CenterH5"))
                ? AccountCenterH5.class : AccountCenter.class);
        intent.putExtra("IsRedBagMode", isRedBagMode);
        intent.putExtra("ToRedBagPage", toRedBagPage);
        activity.startActivity(intent);
    }
}
