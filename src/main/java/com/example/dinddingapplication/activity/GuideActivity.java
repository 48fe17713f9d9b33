/*
 * Runs a welcome pager of four images with a row of dot indicators; on the last page the dots and
 * skip link give way to a start button. onCreate builds the pager first and then one dot per
 * image, with the first dot enabled. Each page selection toggles those views and moves the enabled
 * state from the previous dot to the new one, tracked by prePos. Both skip and the button open
 * login and finish this screen.
 */
package com.example.dinddingapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.InnerAdapter;

/**
 * 欢迎引导页
 */
public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * The length of this array sets the page count, the dot count and which page is last.
     */
    int[] imgs={R.mipmap.guide_1,R.mipmap.guide_2,R.mipmap.guide_3,R.mipmap.guide_4};
    private TextView guide_skip;
    private LinearLayout indicatorLayout;
    private Button bt;
    /**
     * Index of the currently enabled dot; it starts at 0 to match the dot enabled in
     * setPagerIndicator.
     */
    private int prePos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setView();
        // setView registers the page listener, but indicatorLayout, which the listener uses, is
        // only assigned here; both run before any swipe can happen.
        setPagerIndicator();
    }

    //初始化小指示器

    private void setPagerIndicator() {
        indicatorLayout= (LinearLayout) findViewById(R.id.layout01);
        for (int i=0;i<imgs.length;i++){
            View v=new View(this);
            v.setEnabled(false);
            // Plain int sizes are pixels, so each dot is 20x20 px with a 20 px gap on its left.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(20,20);
            params.leftMargin=20;
            v.setLayoutParams(params);
            v.setBackgroundResource(R.drawable.indicator_selector_1);
            indicatorLayout.addView(v);
        }
        // Enables dot 0 to match the first page the pager shows.
        indicatorLayout.getChildAt(0).setEnabled(true);
    }

    private void setView() {
        //画面初始化
        guide_skip= (TextView) findViewById(R.id.guide_skip);
        bt= (Button) findViewById(R.id.guide_button);
        ViewPager vp= (ViewPager) findViewById(R.id.guideviewpager);

        PagerAdapter adapter=new InnerAdapter(this,imgs);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);

    }

    //定义一个方法，用于根据当前显示的页来操作按钮的显示
    private void setBtnVisibility(int position) {
        // With four images, only position 3 shows the button; every other position shows the dots
        // and the skip link.
        if (position==imgs.length-1){
            bt.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.GONE);
            guide_skip.setVisibility(View.GONE);
        }else {
            bt.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.VISIBLE);
            guide_skip.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_guide, menu);
        return true;
    }

    //ViewPager.OnPageChangeListener接口需要实现的方法
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setBtnVisibility(position);

        // Moving from page 1 to page 2 enables dot 2, disables dot 1 and stores 2, so exactly one
        // dot stays enabled.
        indicatorLayout.getChildAt(position).setEnabled(true);
        indicatorLayout.getChildAt(prePos).setEnabled(false);
        prePos=position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guide_skip:
                Intent guide_skip=new Intent(this,LoginActivity.class);
                startActivity(guide_skip);
                // Finishing removes the guide from the back stack, so pressing back from login
                // does not return here.
                finish();
                break;
            case R.id.guide_button:
                Intent guide_button=new Intent(this,LoginActivity.class);
                startActivity(guide_button);
                finish();
                break;
        }
    }
}
