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
 * 消息、活动详情页面：显示传入的URL和标题
 */
public class WebActivity extends AppCompatActivity {
    private TextView web_title;
    private WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        String title = intent.getStringExtra("jpushtitle");
        web_title = (TextView) findViewById(R.id.web_title);
        web_view = (WebView) findViewById(R.id.web_view);
        web_title.setText(title);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(url);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
