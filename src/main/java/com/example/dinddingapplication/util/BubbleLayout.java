/*
 * LinearLayout that paints its own pale yellow rounded background with a small triangle rising
 * from its top edge, and lays its children out below that triangle.
 */
package com.example.dinddingapplication.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 认证提示气泡：圆角背景，顶部带一个小箭头。
 */
public class BubbleLayout extends LinearLayout {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private float arrow;        //箭头高度
    private float radius;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a LinearLayout skips onDraw, and the bubble would never be painted.
        setWillNotDraw(false);
        paint.setColor(0xFFFFF3C4);     //浅黄色气泡
        float density = getResources().getDisplayMetrics().density;
        arrow = 8 * density;
        radius = 6 * density;
        // Extra top padding equal to the arrow height keeps the children inside the rounded part,
        // clear of the triangle.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrow, getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, arrow, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The triangle's base runs along the bubble's top edge from x = radius + arrow to radius +
        // 3·arrow, with its tip at y = 0. At density 2 (arrow 16, radius 12) the base spans 28 to
        // 60 and the tip sits at x = 44.
        path.moveTo(radius + arrow, arrow);
        path.lineTo(radius + arrow * 2, 0);
        path.lineTo(radius + arrow * 3, arrow);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
