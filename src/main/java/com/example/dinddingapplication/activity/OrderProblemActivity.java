/*
 * Collects a reason for a problem with one order and posts it with the user and order ids from the
 * launching Intent. Four checkboxes act as a single choice: each tap stores its reason text in
 * name and unchecks the others, and the last one also reveals the free-text field. Submitting
 * posts name plus the field's text, and the server's retinfo is handed to a Handler that shows it
 * as a Toast.
 */
package com.example.dinddingapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.Problems;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

public class OrderProblemActivity extends AppCompatActivity {

    private String uid, mid;
    private CheckBox checkbox_a, checkbox_b, checkbox_c, checkbox_d;
    private EditText etproblem;
    /**
     * Sent as the reason if no checkbox is tapped before submitting.
     */
    private String name = "用户操作失误";
    /**
     * Filled from etproblem at submit time.
     */
    private String detil;

    /**
     * Built as a field, so it binds to the looper of the thread constructing the activity, the
     * main thread; the network callback sends its message here so the Toast is shown on that
     * thread. A null retinfo shows as the text "null".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Toast.makeText(OrderProblemActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_problem);

        Intent intent = getIntent();
        // uid and mid are null if the caller omits them and go into the request as such.
        uid = intent.getStringExtra("uid");
        mid = intent.getStringExtra("mid");

        setView();
    }

    private void setView() {

        etproblem = (EditText) findViewById(R.id.etproblem);
        etproblem.setMaxEms(100);
        checkbox_a = (CheckBox) findViewById(R.id.checkbox_a);
        checkbox_b = (CheckBox) findViewById(R.id.checkbox_b);
        checkbox_c = (CheckBox) findViewById(R.id.checkbox_c);
        checkbox_d = (CheckBox) findViewById(R.id.checkbox_d);

    }

    public void onClick(View view) {

        // Each branch sets all four boxes by hand, so only the tapped box stays checked, even when
        // tapping an already checked box would have unchecked it.
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.checkbox_a:
                name = "客户操作失误";
                checkbox_a.setChecked(true);
                checkbox_b.setChecked(false);
                checkbox_c.setChecked(false);
                checkbox_d.setChecked(false);
                break;
            case R.id.checkbox_b:
                name = "客户计划有变，不想装修了";
                checkbox_a.setChecked(false);
                checkbox_b.setChecked(true);
                checkbox_c.setChecked(false);
                checkbox_d.setChecked(false);
                break;
            case R.id.checkbox_c:
                name = "客户预约看看，暂时不准备装修";
                checkbox_a.setChecked(false);
                checkbox_b.setChecked(false);
                checkbox_c.setChecked(true);
                checkbox_d.setChecked(false);
                break;
            case R.id.checkbox_d:
                name = "其他原因";
                // The text field is shown here and is not hidden again when another reason is
                // picked afterwards.
                etproblem.setVisibility(View.VISIBLE);
                checkbox_a.setChecked(false);
                checkbox_b.setChecked(false);
                checkbox_c.setChecked(false);
                checkbox_d.setChecked(true);
                break;
            case R.id.problem_submit:

                Log.i("订单反馈01", "订单反馈订单反馈订单反馈订单反馈");

                problemSubmit();

                break;

        }

    }


    //将数据提交给后台
    private void problemSubmit() {

        // The text is read whether or not the field is visible, so text typed after choosing 其他原因
        // is still sent if another reason is picked later.
        detil = etproblem.getText().toString();

        Map<String, String> parames = new HashMap<String, String>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("mid", mid);
        parames.put("name", name);
        parames.put("detil", detil);

        Log.i("订单反馈", "uid:" + uid + ";mid;" + mid + ";name;" + name + ";detail;" + detil);


        OkHttpClientManager.postAsyn("http://service.example/dd/api.php/feedback/feedback.do", parames, new MyResultCallback<Problems>(this) {
            @Override
            public void onResponse(final Problems response) {

                Log.i("订单反馈02", "订单反馈订单反馈订单反馈订单反馈");
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.getRetinfo();
                // Nothing here closes the screen; the user stays to see the Toast and leaves with
                // back.
                handler.sendMessage(msg);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_problem, menu);
        return true;
    }
}
