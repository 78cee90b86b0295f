/*
 * Draws a grey track with a blue fill up to the progress point. Above it sits a blue bubble with
 * the rounded percentage, centred on the end of the fill but kept inside the view.
 */
package com.fensatia.center.views.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download bar with the percentage in a bubble above its end.
 */
public class GambleBubbleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public GambleBubbleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress the share done, 0 to 1
     */
    public void setProgress(float progress) {
        // Out-of-range input is clamped, so 1.5 draws as 100% and -0.2 as 0%.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barTop = getHeight() * 0.65f;
        float barHeight = getHeight() * 0.2f;
        float end = getWidth() * progress;
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRect(0, barTop, getWidth(), barTop + barHeight, paint);
        paint.setColor(Color.parseColor("#2F80ED"));
        canvas.drawRect(0, barTop, end, barTop + barHeight, paint);
        String text = Math.round(progress * 100) + "%";
        paint.setTextSize(getHeight() * 0.35f);
        float textWidth = paint.measureText(text);
        // With width 200, fill end 100 and text 40 wide, left = max(0, min(152, 76)) = 76, so the
        // 48-wide bubble is centred on 100; near either edge it is pinned inside the view.
        float left = Math.max(0, Math.min(getWidth() - textWidth - 8, end - textWidth / 2 - 4));
        canvas.drawRect(left, 0, left + textWidth + 8, barTop - 4, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, left + 4, barTop - 4 - getHeight() * 0.12f, paint);
    }
}
