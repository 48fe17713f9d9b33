/*
 * Account screen. It first shows the balance passed in as the "price" extra, then refreshes it in
 * every onResume through FlasuBalance and loads the bill records asynchronously into the list.
 * Recharge opens BalanceActivity with uid and TEL. Coming back from it runs onResume again, so the
 * balance is fetched anew.
 */
package com.example.dinddingapplication.balance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.RecordAdapter;
import com.example.dinddingapplication.entity.PriceRecords;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.FlasuBalance;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户：余额和账单记录
 */
public class AccountActivity extends AppCompatActivity {
    private TextView account_balance;
    private ListView account_record;
    private String price;
    private String tel;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        tel = intent.getStringExtra("TEL");
        uid = intent.getStringExtra("uid");
        account_balance = (TextView) findViewById(R.id.account_balance);
        account_record = (ListView) findViewById(R.id.account_record);
        // The passed price is shown until the refresh in onResume replaces it.
        account_balance.setText(price);
        initRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again each time the screen returns to the foreground.
        FlasuBalance.flashBalance(this, uid, account_balance);          //刷新余额
    }

    //账单记录接口
    private void initRecord() {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        // Posts type and uid to user/record.do; the callback receives the reply already typed as
        // PriceRecords.
        OkHttpClientManager.postAsyn(Contents.API + "user/record.do", parames, new MyResultCallback<PriceRecords>(this) {
            @Override
            public void onResponse(PriceRecords response) {
                // Only the success retcode installs an adapter; any other reply leaves the list
                // empty with no message to the user.
                if (response.getRetcode().equals("000000")) {
                    RecordAdapter recordAdapter = new RecordAdapter(AccountActivity.this, response.getData());
                    account_record.setAdapter(recordAdapter);
                }
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.account_recharge:                        //充值
                Intent recharge = new Intent(AccountActivity.this, BalanceActivity.class);
                // The uppercase "TEL" key is the one BalanceActivity reads.
                recharge.putExtra("uid", uid);
                recharge.putExtra("TEL", tel);
                startActivity(recharge);
                break;
        }
    }
}
