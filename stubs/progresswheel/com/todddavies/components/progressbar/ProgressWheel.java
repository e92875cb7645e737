/*
 * Stand-in for the ProgressWheel widget, which no package registry serves: a small View that keeps
 * its progress in degrees (0 to 360) and draws it as an arc, with only the members the app calls.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour and stroke width are fixed in this stub and attrs is only passed to View,
        // unlike the library's widget, which reads its styling from those attributes.
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
    }

    public void resetCount() {
        progress = 0;
        invalidate();
    }

    public void incrementProgress(int degrees) {
        progress = Math.min(360, progress + degrees);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, progress, false, paint);
    }
}
