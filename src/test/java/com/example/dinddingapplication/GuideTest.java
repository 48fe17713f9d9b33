/*
 * Walks the guide pager. It has four pages, each with a dot indicator. The start button shows only
 * on the last page, where skip is hidden. Both start and skip lead to LoginActivity.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.example.dinddingapplication.activity.GuideActivity;
import com.example.dinddingapplication.activity.LoginActivity;

import org.junit.Test;

public class GuideTest extends AppTestCase {

    @Test
    public void fourPagesWithDotsThenStartOpensLogin() {
        GuideActivity guide = start(GuideActivity.class, intent(GuideActivity.class));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideviewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.layout01);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        // Index 3 is the fourth and last page; the button states are read right after switching to
        // it.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_button).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_skip).getVisibility());
        guide.findViewById(R.id.guide_button).performClick();
        // nextStarted hands back the recorded start request and removes it from the shadow's
        // queue.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void skipOnFirstPageOpensLogin() {
        GuideActivity guide = start(GuideActivity.class, intent(GuideActivity.class));
        View skip = guide.findViewById(R.id.guide_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Skip also finishes the guide screen itself.
        assertTrue(guide.isFinishing());
    }
}
