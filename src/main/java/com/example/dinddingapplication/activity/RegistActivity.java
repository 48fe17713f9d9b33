/*
 * Registers a new user: onClick checks the name, phone and address fields in that order, then
 * reguestReg posts them as a form, and registRemit shows the server's retinfo text in a dialog.
 * The three EditTexts are looked up once in onCreate. The username, tel and address fields are
 * filled at click time, so reguestReg sends the values the user has just entered. onClick also
 * handles the back button and opens the service agreement page from the assets folder.
 */
package com.example.dinddingapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.slideactivity.AgreementActivity;
import com.example.dinddingapplication.util.CustomDialog;
import com.example.dinddingapplication.util.MobilePhone;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends AppCompatActivity {

    /**
     * Filled from the inputs on each submit click and read later by reguestReg, so together with
     * tel and address it holds the last submitted values, not the live text.
     */
    private String username;
    private String tel;
    private EditText regist_tel;
    private EditText regist_name;
    private EditText regist_address;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        regist_name = (EditText) findViewById(R.id.regist_name);
        regist_tel = (EditText) findViewById(R.id.regist_tel);
        regist_address = (EditText) findViewById(R.id.regist_address);
    }

    /**
     * Chooses the action by the clicked view's id; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.regist_service:
                // AgreementActivity receives the asset path under the "URL" key and the page title
                // under "title".
                String url = "file:///android_asset/about.txt";
                String title = "平台服务协议";
                Intent login = new Intent(RegistActivity.this, AgreementActivity.class);
                login.putExtra("URL", url);
                login.putExtra("title", title);
                startActivity(login);
                break;
            case R.id.regist_remit:
                username = regist_name.getText().toString();
                tel = regist_tel.getText().toString();
                address =  regist_address.getText().toString();
                // The checks run in order and only the first failing one shows a toast, so an
                // empty name with a bad phone number reports only the empty name. The request is
                // sent only when all three checks pass.
                boolean regist_phone = MobilePhone.isMobilePhone(tel);
                if (username.equals("")) {
                    Toast.makeText(this,"您输入的姓名为空！",Toast.LENGTH_SHORT).show();
                } else if (!regist_phone) {
                    Toast.makeText(this,"您输入的手机号码错误！",Toast.LENGTH_SHORT).show();
                } else if (address.equals("")){
                    Toast.makeText(this,"您输入您的籍贯！",Toast.LENGTH_SHORT).show();
                }else {
                    reguestReg();
                }
                break;
        }
    }

    /**
     * 注册请求
     */
    private void reguestReg() {
        // Posts username, tel and addr as form parameters; the reply is parsed in the callback
        // below instead of being returned.
        String regist_url = "http://service.example/dd/api.php/user/reg.do";
        Map<String,String> parames = new HashMap<>();
        parames.put("username",username);
        parames.put("tel",tel);
        parames.put("addr",address);
        OkHttpClientManager.postAsyn(regist_url, parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                JSONObject regist = null;
                try {
                    regist = new JSONObject(response);
                    // getString throws JSONException when either key is missing, and the catch
                    // below only prints it, so a malformed reply shows no dialog.
                    String retcode = regist.getString("retcode");
                    String retinfo = regist.getString("retinfo");
                    // Each of the four listed codes shows retinfo in the same dialog; any other
                    // retcode shows nothing.
                    if (retcode.equals("000000")) {
                       registRemit(retinfo);
                    } else if (retcode.equals("000033")) {
                        registRemit(retinfo);
                    } else if (retcode.equals("000034")) {
                        registRemit(retinfo);
                    } else if (retcode.equals("000035")) {
                        registRemit(retinfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 弹出自定义的对话框
     * @param retinfo
     */
    private void registRemit(String retinfo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(RegistActivity.this);
        builder.setTitle("提示");
        builder.setMessage(retinfo);
        // Confirming finishes the activity and dismisses the dialog, closing the registration
        // screen. Cancelling only dismisses the dialog, so the user can edit the fields and submit
        // again.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_regist, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
}
