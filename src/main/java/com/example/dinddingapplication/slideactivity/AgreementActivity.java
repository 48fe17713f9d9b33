/*
 * Shows a web page under a heading. onCreate reads the "URL" extra and a title extra whose key
 * comes from titleKey, so a subclass can change just that key. The page loads in the screen's own
 * WebView, and onClick finishes the screen when it gets the back view.
 */
package com.example.dinddingapplication.slideactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.dinddingapplication.R;

/**
 * 协议、规则等页面：显示传入的URL和标题（WebActivity 只是标题的参数名不同）
 */
public class AgreementActivity extends AppCompatActivity {
    private TextView agreement_title;
    private WebView agreement_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        String title = intent.getStringExtra(titleKey());
        agreement_title = (TextView) findViewById(R.id.agreement_title);
        agreement_web = (WebView) findViewById(R.id.agreement_web);
        agreement_title.setText(title);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        agreement_web.setWebViewClient(new WebViewClient());
        agreement_web.loadUrl(url);
    }

    /**
     * Called once from onCreate, before the heading is filled; WebActivity overrides it to read a
     * different extra.
     */
    protected String titleKey() {
        return "title";
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
