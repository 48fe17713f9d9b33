/*
 * Message hub screen with two entries: system messages and the RongIM conversation list. Opening
 * either entry first sets its own flag in the "userInfo" preferences ("system" or "RongChat") to
 * false, then navigates. The uid received from the caller is forwarded only to the system message
 * screen.
 */
package com.example.dinddingapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.dinddingapplication.R;

import io.rong.imkit.RongIM;

/**
 * 消息：系统消息和会话列表
 */
public class MessageActivity extends AppCompatActivity {
    private String uid;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Passed on unchanged to SystemMessageActivity; it is not validated here.
        uid = getIntent().getStringExtra("uid");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.message_system:                          //系统消息
                // The flag is committed before the next screen starts, so anything that reads it
                // afterwards sees false.
                editor = sharedPreferences.edit();
                editor.putBoolean("system", false);
                editor.commit();
                Intent system = new Intent(MessageActivity.this, SystemMessageActivity.class);
                system.putExtra("uid", uid);
                startActivity(system);
                break;
            case R.id.message_chat:                            //会话列表
                editor = sharedPreferences.edit();
                editor.putBoolean("RongChat", false);
                editor.commit();
                // The conversation list comes from the RongIM singleton and gets no uid from this
                // screen.
                RongIM.getInstance().startConversationList(this);
                break;
        }
    }
}
