/*
 * Collects a contract number and amount for the order whose mid and uid come in the intent, and
 * posts them to the server. onClick requires both fields to be non-empty, toasting about the first
 * empty one, and then orderSubmit sends the request. On retcode "000000" the server's retinfo goes
 * through a Message to the handler, which toasts it and closes the screen. Other codes, or
 * responses that fail to parse, leave the screen open.
 */
package com.example.dinddingapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：        提交合同弹窗
 */
public class ContractActivity extends AppCompatActivity {
    private EditText etContract;
    private EditText etMoney;
    private String contract;
    private String money;
    private String mid;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        mid = intent.getStringExtra("mid");
        etContract = (EditText) findViewById(R.id.etContract);
        etMoney = (EditText) findViewById(R.id.etMoney);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_detail_submit:
                contract = etContract.getText().toString();
                money = etMoney.getText().toString();
                // Contract is checked first, so with both fields empty only the contract toast
                // appears; whitespace-only text counts as filled in.
                if (contract.equals("")) {
                    Toast.makeText(ContractActivity.this, "合同编号为空", Toast.LENGTH_SHORT).show();
                } else if (money.equals("")) {
                    Toast.makeText(ContractActivity.this, "合同金额为空", Toast.LENGTH_SHORT).show();
                } else {
                    orderSubmit(contract, money);
                }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity;
     * it shows msg.obj and finishes, ignoring msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(ContractActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * The contract number is sent under the key "hetong" and the amount under "money", both as
     * entered, with no number check on the amount.
     */
    private void orderSubmit(String contract, String money) {

        Map<String, String> parames = new HashMap<String, String>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("uid", uid);
        parames.put("hetong", contract);
        parames.put("money", money);

        OkHttpClientManager.postAsyn("http://dd.example/dd/api.php/signorder/signorder.do", parames, new MyResultCallback<String>(ContractActivity.this) {
            @Override
            public void onResponse(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // Only the success code is handled; any other retcode produces no message, so
                    // the user gets no feedback.
                    if (object.getString("retcode").equals("000000")) {
                        String retinfo = object.getString("retinfo");
                        Message msg = new Message();
                        // The handler never reads this value; only obj matters.
                        msg.what = 1;
                        msg.obj = retinfo;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_net_work_error, menu);
        return true;
    }
}
