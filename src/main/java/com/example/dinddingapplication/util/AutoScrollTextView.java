/*
 * Single-line text that scrolls as a marquee once Start is called; the constructor leaves it an
 * ordinary TextView.
 */
package com.example.dinddingapplication.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行滚动的公告（跑马灯）。
 */
public class AutoScrollTextView extends TextView {

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //开始滚动
    public void Start() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // A marquee only runs while the view is selected; the -1 limit above makes it repeat
        // forever.
        setSelected(true);
    }
}
