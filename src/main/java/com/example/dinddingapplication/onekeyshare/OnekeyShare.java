/*
 * Setters fill the share fields, and show then builds a plain-text send intent from the title,
 * text and url and opens the system chooser with it. The setters must run before show, because
 * show reads the fields at that moment.
 */
package com.example.dinddingapplication.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * 一键分享：通过系统的分享面板分享标题、文本和链接
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private String titleUrl;

    //系统分享面板没有SSO授权，无需关闭
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Plain text only, so no image is attached to the intent.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Text and url are joined with one space; a field that was never set shows up as the word
        // null in the shared text.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // The chooser uses the same title. The context must be able to start activities.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
