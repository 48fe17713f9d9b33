/*
 * Phone number plus SMS code login screen. On create, a set "isUsed" flag in the "tplayer"
 * preferences skips the form and forwards the saved uid and coordinates from "userInfo" straight
 * to MainActivity. Otherwise it shows the form and starts periodic location updates that fill
 * Latitude and Longitude. Button clicks validate input and post async requests. Their callbacks
 * parse the JSON reply and pass a Message to one of two Handlers, which show toasts, start the
 * resend countdown, or save the session and open MainActivity.
 */
package com.example.dinddingapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dinddingapplication.R;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MobilePhone;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号 + 短信验证码；快速登录时直接进入首页
 */
public class LoginActivity extends AppCompatActivity implements AMapLocationListener {
    private EditText login_tel;
    private EditText login_code;
    private Button login_get_code;
    /**
     * Resend countdown; a new one is created on each successful code request and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    /**
     * Set together with token by the login callback just before LOGIN_SUCCESS is sent, and read by
     * loginHandler when it saves the session.
     */
    private String uid;
    private String token;
    /**
     * Stays empty until a location fix with error code 0 arrives, so a login before the first fix
     * saves and forwards empty coordinates.
     */
    private String Latitude = "";
    private String Longitude = "";
    private SharedPreferences sharedPreferences;
    /**
     * Created only by getMapLacation, so it stays null on the quick-login path.
     */
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;

    //获取验证码的结果（GET_CODE_SUCCESS 与 LOGIN_SUCCESS 同值，所以分两个Handler）
    Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Contents.GET_CODE_SUCCESS:
                    Toast.makeText(LoginActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    // 60 000 ms in total with a tick every 1 000 ms, so the button label counts
                    // down the remaining whole seconds for one minute.
                    time = new TimeCount(60 * 1000, 1000);
                    time.start();
                    break;
                case Contents.GET_CODE_FIELD:
                case Contents.GET_CODE_NOPHONE:                    //手机号不是师傅
                    Toast.makeText(LoginActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //登录的结果
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Contents.LOGIN_SUCCESS:
                    // These four keys are exactly what onCreate reads back on a quick login;
                    // commit writes synchronously, so they are stored before the screen changes.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("uid", uid);
                    editor.putString("token", token);
                    editor.putString("Latitude", Latitude);
                    editor.putString("Longitude", Longitude);
                    editor.commit();
                    // Setting isUsed is what makes the next onCreate bypass the login form; it is
                    // written only after the userInfo values are committed.
                    SharedPreferences share = getSharedPreferences("tplayer", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editors = share.edit();
                    editors.putBoolean("isUsed", true);
                    editors.commit();
                    toMain(uid, Latitude, Longitude);
                    break;
                case Contents.LOGIN_FIELD:
                    Toast.makeText(LoginActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences share = getSharedPreferences("tplayer", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings. The early return comes before setContentView,
        // so no views are inflated and no location client is started.
        if (share.getBoolean("isUsed", false)) {              //快速登录
            toMain(sharedPreferences.getString("uid", ""), sharedPreferences.getString("Latitude", ""),
                    sharedPreferences.getString("Longitude", ""));
            return;
        }
        setContentView(R.layout.activity_login);
        login_tel = (EditText) findViewById(R.id.login_tel);
        login_code = (EditText) findViewById(R.id.login_code);
        login_get_code = (Button) findViewById(R.id.login_get_code);
        // Location starts only when the form is actually shown.
        getMapLacation();
    }

    /**
     * finish() removes the login screen, so going back from MainActivity does not return here.
     */
    private void toMain(String uid, String Latitude, String Longitude) {
        Intent main = new Intent(LoginActivity.this, MainActivity.class);
        main.putExtra("uid", uid);
        main.putExtra("Latitude", Latitude);
        main.putExtra("Longitude", Longitude);
        startActivity(main);
        finish();
    }

    /**
     * Dispatches by view id. Both the code request and the login re-check the phone number locally
     * before any network call.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_get_code:                          //获取验证码
                String tel = login_tel.getText().toString();
                if (!MobilePhone.isMobilePhone(tel)) {
                    Toast.makeText(this, "您输入的手机号码错误！", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(tel);
                }
                break;
            case R.id.login_button:                            //登录
                String phone = login_tel.getText().toString();
                String code = login_code.getText().toString();
                if (!MobilePhone.isMobilePhone(phone)) {
                    Toast.makeText(this, "您输入的手机号码错误！", Toast.LENGTH_SHORT).show();
                } else if (code.equals("")) {
                    Toast.makeText(this, "您输入的验证码为空！", Toast.LENGTH_SHORT).show();
                } else {
                    login(phone, code);
                }
                break;
            case R.id.login_regist:                            //注册
                Intent regist = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(regist);
                break;
        }
    }

    //获取验证码接口
    private void getCode(String tel) {
        // Posts type and tel to user/code.do. If the reply is not valid JSON or lacks retinfo or
        // retcode, the JSONException is only printed and no message is sent, so the user sees no
        // toast and no countdown starts.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("tel", tel);
        OkHttpClientManager.postAsyn(Contents.API + "user/code.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Message msg = new Message();
                    msg.obj = object.getString("retinfo");
                    String retcode = object.getString("retcode");
                    // "000000" selects the success branch, "000003" selects the not-a-worker case,
                    // and any other retcode counts as a failure.
                    if (retcode.equals("000000")) {
                        msg.what = Contents.GET_CODE_SUCCESS;
                    } else if (retcode.equals("000003")) {
                        msg.what = Contents.GET_CODE_NOPHONE;
                    } else {
                        msg.what = Contents.GET_CODE_FIELD;
                    }
                    codeHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //登录接口
    private void login(String tel, String code) {
        // Posts type, tel and code to user/login.do. On the success retcode it stores data.uid and
        // data.token in the fields before messaging the handler; otherwise it forwards retinfo. A
        // missing data object throws JSONException, so nothing is sent.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("tel", tel);
        parames.put("code", code);
        OkHttpClientManager.postAsyn(Contents.API + "user/login.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    Message msg = new Message();
                    if (object.getString("retcode").equals("000000")) {
                        JSONObject data = object.getJSONObject("data");
                        uid = data.getString("uid");
                        token = data.getString("token");
                        msg.what = Contents.LOGIN_SUCCESS;
                    } else {
                        msg.what = Contents.LOGIN_FIELD;
                        msg.obj = object.getString("retinfo");
                    }
                    loginHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //定位
    private void getMapLacation() {
        // Uses high-accuracy mode with an interval of 5 × 60 × 1000 = 300 000 ms (five minutes).
        // Updates keep arriving through onLocationChanged until onDestroy stops the client.
        mapLocationClient = new AMapLocationClient(LoginActivity.this);
        mapLocationClientOption = new AMapLocationClientOption();
        mapLocationClient.setLocationListener(LoginActivity.this);
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mapLocationClientOption.setInterval(5 * 60 * 1000);
        mapLocationClient.setLocationOption(mapLocationClientOption);
        mapLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 updates the coordinates; any error is logged and the previous
            // values, possibly still empty, are kept.
            if (amapLocation.getErrorCode() == 0) {
                Latitude = Double.toString(amapLocation.getLatitude());
                Longitude = Double.toString(amapLocation.getLongitude());
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapLocationClient != null) {                      //快速登录时没有启动定位
            mapLocationClient.stopLocation();
        }
        // Stops a running countdown so its ticks no longer touch the button after the activity is
        // gone.
        if (time != null) {
            time.cancel();
        }
    }

    //验证码倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clicks are disabled on every tick and re-enabled in onFinish, so a new code cannot
            // be requested during the minute.
            login_get_code.setClickable(false);
            login_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            login_get_code.setText("获取验证码");
            login_get_code.setClickable(true);
        }
    }
}
