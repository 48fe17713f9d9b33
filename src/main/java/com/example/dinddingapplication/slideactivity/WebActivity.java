/*
 * Same web screen as AgreementActivity, but its heading comes from the "jpushtitle" extra.
 */
package com.example.dinddingapplication.slideactivity;

/**
 * 消息、活动详情页面：显示传入的URL和标题（标题在 "jpushtitle" 中）
 */
public class WebActivity extends AgreementActivity {

    @Override
    protected String titleKey() {
        return "jpushtitle";
    }
}
