// Stand-in for the SlidingMenu library (no registry here serves it): a plain FrameLayout that holds the
// activity's content above a hidden menu; toggle() shows the menu and shifts the content aside. No dragging.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout content;
    private View menu;
    private int behindOffset;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // only a left menu and no dragging here: mode, touch mode, shadow and fade are accepted and ignored
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    // how much of the content stays visible while the menu is open
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        while (root.getChildCount() > 0) {
            View child = root.getChildAt(0);
            root.removeViewAt(0);
            content.addView(child);
        }
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = behindOffset;
        addView(menu, 0, lp);        // behind the content
        menu.setVisibility(showing ? VISIBLE : GONE);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /**
     * This jumps straight to the new state, where the library animates the slide.
     */
    public void toggle() {
        showing = !showing;
        if (menu != null) {
            menu.setVisibility(showing ? VISIBLE : GONE);
        }
        content.setTranslationX(showing ? Math.max(getWidth() - behindOffset, 0) : 0);
    }
}
