/*
 * Draws a battery icon whose fill follows the level passed to setPower, clamped to the range 0 to
 * 100.
 */
package com.ralrotro.cellbook.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the battery level.
 */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power = 100;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        // The level is clamped, e.g. 130 becomes 100 and -5 becomes 0; invalidate asks for a
        // redraw.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cap takes a tenth of the width: at width 100 it is 10 px and the body is 90.
        float capWidth = getWidth() / 10f;
        float bodyWidth = getWidth() - capWidth;
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(1, 1, bodyWidth - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyWidth, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, paint);
        // The fill stays 3 px inside the outline and grows with power: a body of 90 at power 50
        // fills from 3 to 3 + 84 * 0.5 = 45.
        canvas.drawRect(3, 3, 3 + (bodyWidth - 6) * power / 100f, getHeight() - 3, paint);
    }
}
