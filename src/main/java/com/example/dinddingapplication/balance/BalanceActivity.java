/*
 * Recharge screen. It shows the phone number passed as TEL, reads the amount typed by the user,
 * and when the amount is non-empty starts a WXPay task with the uid, the device's ANDROID_ID, the
 * amount text and 1.
 */
package com.example.dinddingapplication.balance;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.wxpay.WXPay;

/**
 * 充值：输入金额后微信支付
 */
public class BalanceActivity extends AppCompatActivity {
    private TextView balance_tel;
    private EditText balance_money;
    private String uid;
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        tel = intent.getStringExtra("TEL");
        balance_tel = (TextView) findViewById(R.id.balance_tel);
        balance_money = (EditText) findViewById(R.id.balance_money);
        balance_tel.setText(tel);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.balance_pay:                             //微信支付
                String money = balance_money.getText().toString();
                // Only emptiness is checked here; the amount is passed on as the raw text the user
                // typed.
                if (money.equals("")) {
                    Toast.makeText(this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
                } else {
                    // Settings.Secure.ANDROID_ID supplies the device identifier that is passed to
                    // WXPay in the imei position.
                    String imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    new WXPay(this, uid, imei, money, 1).startTask();
                }
                break;
        }
    }
}
