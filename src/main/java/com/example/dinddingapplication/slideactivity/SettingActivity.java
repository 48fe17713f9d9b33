/*
 * Settings screen offering the service agreement, the app-store rating page and logout. onClick
 * opens AgreementActivity on a bundled asset file, opens this package's store page, or logs out.
 * Logout first resets the "isUsed" flag in the "tplayer" preferences, then exit() posts the uid.
 * On a success code the callback sends a Message to handler, which toasts the server text, starts
 * LoginActivity in a fresh task, and finishes both this screen and the instance held in
 * MainActivity.mainactivity.
 */
package com.example.dinddingapplication.slideactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.activity.LoginActivity;
import com.example.dinddingapplication.activity.MainActivity;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

    private String uid;
    private String tel;
    private String url;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Intent intent = getIntent();
        // uid from the launching intent is what exit sends to log the user out.
        uid = intent.getStringExtra("uid");
        tel = intent.getStringExtra("tel");

    }
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.slide_agreement:
                // The address points into the app's own assets, so the agreement loads without a
                // network request.
                url = "file:///android_asset/about.txt";
                title = "平台服务协议";
                Intent slide_agreement = new Intent(SettingActivity.this,AgreementActivity.class);
                slide_agreement.putExtra("URL",url);
                slide_agreement.putExtra("title",title);
                startActivity(slide_agreement);
                break;
            case R.id.set_mark:
                // A market: URI opens the store listing for this app's package name, and
                // FLAG_ACTIVITY_NEW_TASK lets the store run in its own task.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.slide_exit:
                    //还原快速登录的状态
                SharedPreferences preferences = getSharedPreferences("tplayer", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // commit writes synchronously, so the flag is already stored as false before the
                // logout request goes out, whatever the server later replies.
                editor.putBoolean("isUsed", false);
                editor.commit();
                exit(uid);
                break;
        }
    }

    /**
     * Posts the uid with the api type. Only retcode "000000" sends a message, so any other reply
     * or a parse failure leaves the user on this screen with no toast.
     */
    private void exit(String uid) {
        Map<String, String> parames = new HashMap<>();
        parames.put("type",Contents.TYPE_APIURL);
        parames.put("uid",uid);
            OkHttpClientManager.postAsyn("http://api.vendor.example/dd/api.php/user/logout.do",parames,new MyResultCallback<String>(this){

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject res = new JSONObject(response);
                        String retcode = res.getString("retcode");
                        String retinfo = res.getString("retinfo");
                        if (retcode.equals("000000")){
                            Message msg = new Message();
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

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Toast.makeText(SettingActivity.this, ""+msg.obj, Toast.LENGTH_SHORT).show();
            Intent slide_exit = new Intent(SettingActivity.this, LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task, so back from the login
            // screen cannot return to the settings screens.
            slide_exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(slide_exit);
            finish();
            // Ends the main screen held in MainActivity's static field as well. Returning false
            // lets the Handler's own handleMessage run too, and this Handler adds nothing there.
            MainActivity.mainactivity.finish();
            return false;
        }
    });

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取添加到活动的menu布局，布局文件嵌入视图
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }
}
