/*
 * Collects feedback text and an optional phone number, checks them, and posts them with the user's
 * uid to the server. onCreate binds the views, sets the text limit and hooks a listener that keeps
 * the counter label current. onClick validates the input before opimion() sends it. The callback
 * parses the reply and passes it as a Message to handler, which toasts the server's text and
 * closes the screen only on success.
 */
package com.example.dinddingapplication.slideactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.ControlNumEditText;
import com.example.dinddingapplication.util.MobilePhone;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpnionActivity extends AppCompatActivity {
    private String uid;
    private ControlNumEditText etopinoin;
    private ControlNumEditText etopnion_tel;
    private TextView opnion_num;
    /**
     * Passed to etopinoin as its limit and then read back from it, so afterwards MAX_NUM holds the
     * field's own value.
     */
    private int MAX_NUM = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opnion);
        // setView must come before the calls below, since they use etopinoin and opnion_num.
        setView();

        uid = getIntent().getStringExtra("uid");

        etopinoin.setMaxNum(MAX_NUM);
        MAX_NUM = etopinoin.getMaxNum();

        etopinoin.setOnTextEditListener(new ControlNumEditText.onTextEditListener() {

            @Override
            public void textChanged(int cur_num) {
                // cur_num comes from the edit text, so after 25 characters the label reads
                // "25/160"; the denominator is fixed text.
                opnion_num.setText(cur_num+"" + "/160");
            }
        });

    }
    private void setView() {
        etopinoin = (ControlNumEditText) findViewById(R.id.etopinoin);
        etopnion_tel = (ControlNumEditText) findViewById(R.id.etopnion_tel);
        opnion_num = (TextView) findViewById(R.id.opnion_num);
    }
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.slide_opinion:
               String opinion = etopinoin.getText().toString();
               String opnion_tl = etopnion_tel.getText().toString();
                // The check runs for every click, but its result matters only when a number was
                // entered.
                boolean tel = MobilePhone.isMobilePhone(opnion_tl);
               if (opinion.equals("")){
                   Toast.makeText(this, "请输入您要反馈的内容！", Toast.LENGTH_SHORT).show();
               } else if (opnion_tl.equals("") || tel){
                   opimion(opinion,opnion_tl);
               } else {
                   Toast.makeText(this, "请输入正确的电话号码！", Toast.LENGTH_SHORT).show();
               }

                break;
        }
    }

    /**
     * Sends "div" as "2" along with the uid, the phone text and the feedback text; the callback
     * receives the raw reply string and parses it itself.
     */
    private void opimion(String opinion, String opnion_tel) {

        Map<String, String> parames = new HashMap<>();
        parames.put("type",Contents.TYPE_APIURL);
        parames.put("uid",uid);
        parames.put("tel",opnion_tel);
        parames.put("div","2");
        parames.put("text",opinion);

            OkHttpClientManager.postAsyn("http://api.vendor.example/dd/api.php/complaint/complaint.do",parames,new MyResultCallback<String>(this){

                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject object = new JSONObject(response);
                        String retcode = object.getString("retcode");
                        String retinfo = object.getString("retinfo");
                        // Code "000000" becomes what 1, which toasts and closes the screen;
                        // "000004" becomes what 2, which toasts and stays open. Any other code
                        // sends no message, so the user sees nothing.
                        if (retcode.equals("000000")){
                            Message msg = new Message();
                            msg.obj = retinfo;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }  else if (retcode.equals("000004")){
                            Message msg = new Message();
                            msg.obj = retinfo;
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON, or lacks retcode or retinfo, also takes the
                        // what 2 path, with a fixed failure text.
                        handler.sendMessage(handler.obtainMessage(2, "反馈失败！"));
                    }
                }
            });
    }



    /**
     * Turns the callback's results into toasts on this handler, concatenating msg.obj into a
     * String for makeText.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                Toast.makeText(OpnionActivity.this, ""+msg.obj, Toast.LENGTH_SHORT).show();
                // Only success finishes the screen, so after a failure the user can edit the text
                // and send again.
                finish();
            }else if (msg.what == 2){
                Toast.makeText(OpnionActivity.this, ""+msg.obj, Toast.LENGTH_SHORT).show();

            }
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取添加到活动的menu布局，布局文件嵌入视图
        getMenuInflater().inflate(R.menu.menu_opnion, menu);
        return true;
    }
}
