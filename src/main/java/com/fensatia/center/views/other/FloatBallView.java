/*
 * Keeps one floating ball that can move between activities. displayFull attaches it to the given
 * activity's content view at the left edge, and displaySmall shifts it half off that edge.
 * disappear hides the ball without detaching it. The image and the mode passed on by a tap change
 * together through the two resToBitmap methods.
 */
package com.fensatia.center.views.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatia.center.utils.ConfigUtil;
import com.fensatia.center.utils.ResourceUtil;
import com.fensatia.center.views.account.AccountCenter;
import com.fensatia.center.views.account.AccountCenterH5;

/**
 * 悬浮球: an image with a word on it, added over the content of the activity it is shown on. A tap
 * opens the account center, the H5 one where Gamble_CenterH5 is true.
 */
public class FloatBallView {
    private Activity mActivity;
    private FrameLayout ball;
    private ImageView iv_ball;
    private boolean isRedBagMode;
    private int size;

    public FloatBallView(Activity activity, boolean isRedBagMode) {
        mActivity = activity;
        // 48 dp in pixels, truncated: at density 2.0 it is 96 px and at 2.625 it is 126 px; both
        // the ball's frame and its image use this size.
        size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        iv_ball = new ImageView(activity);
        TextView word = new TextView(activity);
        word.setText("中心");
        word.setTextColor(Color.WHITE);
        word.setTextSize(12);
        ball = new FrameLayout(activity);
        ball.addView(iv_ball, new FrameLayout.LayoutParams(size, size));
        ball.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The ball starts hidden and detached, so nothing shows until displayFull attaches it.
        ball.setVisibility(View.GONE);
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so a later resToBitmap call changes which mode the
                // center opens in; mActivity is the activity last passed to displayFull.
                openAccountCenter(mActivity, FloatBallView.this.isRedBagMode, false);
            }
        });
        if (isRedBagMode) {
            resToBitmap_redBag(activity);
        } else {
            resToBitmap(activity);
        }
    }

    /** 显示在该activity之上; an activity that is finishing or destroyed keeps the ball where it is */
    public void displayFull(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        mActivity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A view can have only one parent, so destroy first removes the ball from any earlier
        // activity; a repeat call for the same activity skips re-adding it.
        if (ball.getParent() != content) {
            destroy();
            content.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        }
        // Undoes any half-hidden offset left by displaySmall.
        ball.setTranslationX(0);
        ball.setVisibility(View.VISIBLE);
    }

    /** 贴边显示一半 */
    public void displaySmall() {
        // Integer division: a 96 px ball moves 48 px left, so half of it lies past the edge it
        // sits on.
        ball.setTranslationX(-size / 2);
        ball.setVisibility(View.VISIBLE);
    }

    public void disappear() {
        ball.setVisibility(View.GONE);
    }

    public void destroy() {
        if (ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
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
        // Counts as gone both when detached and when attached but hidden.
        return ball.getParent() == null || ball.getVisibility() != View.VISIBLE;
    }

    private void openAccountCenter(Activity activity, boolean isRedBagMode, boolean toRedBagPage) {
        // Boolean.parseBoolean gives true only for the text true, in any letter case, so a missing
        // or different config value opens AccountCenter.
        Intent intent = new Intent(activity, Boolean.parseBoolean(ConfigUtil.getConfig("Gamble_CenterH5"))
                ? AccountCenterH5.class : AccountCenter.class);
        intent.putExtra("IsRedBagMode", isRedBagMode);
        intent.putExtra("ToRedBagPage", toRedBagPage);
        activity.startActivity(intent);
    }
}
