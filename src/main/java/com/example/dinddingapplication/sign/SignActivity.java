/*
 * Shows a pull-to-refresh list of sign records for the uid passed in the launching Intent, and
 * opens a detail screen for a tapped record. onCreate wires the views and shows a loading dialog.
 * onResume runs after it and on every return to the screen; it calls initSignData to post the
 * request and sets the message icon from two stored flags. The response callback either fills the
 * ListView through SignAdapter or hides it and shows the two placeholder views. The refresh
 * listener reruns the same request, and the userInfo SharedPreferences is both read for the icon
 * flags and written with the tapped record's name and fid.
 */
package com.example.dinddingapplication.sign;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.activity.MessageActivity;
import com.example.dinddingapplication.adapter.SignAdapter;
import com.example.dinddingapplication.entity.Signs;
import com.example.dinddingapplication.refresh.PullToRefreshLayout;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends AppCompatActivity {

    /**
     * Looked up again on each initSignData call and kept so the response callback can fill it.
     */
    private ListView lvSign;
    /**
     * Read from the launching Intent's "uid" extra in initSignData and forwarded to every screen
     * opened from here; it stays null until the first request is built.
     */
    private String uid;
    private SharedPreferences sharedPreferences;
    private ImageView sign_message;
    private TextView visible_sign;
    private ImageView visible_sign_image;
    /**
     * Created and shown only once, in onCreate; the first response to arrive dismisses it, and
     * later refreshes show no dialog.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the user comes back from a
        // detail or message screen.
        initSignData();//请求网络，获取值
        //判断有没有未读的消息
        boolean system = sharedPreferences.getBoolean("system", false);
        boolean rongChat = sharedPreferences.getBoolean("RongChat", false);
        // The icon turns red when either the "system" or the "RongChat" flag is true; both default
        // to false when absent, which gives the plain icon.
        if (system == false && rongChat == false) {
            sign_message.setImageResource(R.mipmap.chat_message);
        } else {
            sign_message.setImageResource(R.mipmap.chat_message_red);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // Must be set here because onResume reads it, and onResume always runs after onCreate.
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        //下拉刷新控件的初始化
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        //设置下拉刷新监听器
        ptrl.setOnRefreshListener(new MyListener());
        visible_sign = (TextView) findViewById(R.id.visible_sign);
        sign_message = (ImageView) findViewById(R.id.sign_message );
        visible_sign_image = (ImageView) findViewById(R.id.visible_sign_image);
        // The dialog is shown before any request exists; onResume sends the first request right
        // after onCreate returns.
        if (progressBar==null){
            progressBar=new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setMessage("加载中，请稍候...");
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.show();
        }
    }


    private void initSignData() {
        lvSign = (ListView) findViewById(R.id.lvSign);
        uid = getIntent().getStringExtra("uid");

        // Both parameters go out on every call; uid is null when the Intent carried no "uid"
        // extra.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        // postAsyn returns at once; onResponse arrives later through MyResultCallback, which is
        // bound to this Activity.
        OkHttpClientManager.postAsyn("http://api.sign-service.example/dd/api.php/sign/sign.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                if (progressBar.isShowing()&&progressBar!=null){
                    progressBar.dismiss();
                }
                try {
                    // A response that is not JSON, or that lacks retcode, data or any field read
                    // below, throws JSONException, which is only printed, so the screen keeps what
                    // it showed before.
                    JSONObject object = new JSONObject(response);
                    String retcode = object.getString("retcode");
                    // Only "000000" and "000008" change the screen; any other retcode leaves every
                    // view as it is.
                    if (retcode.equals("000000")) {
                        lvSign.setVisibility(View.VISIBLE);
                        visible_sign.setVisibility(View.GONE);
                        visible_sign_image.setVisibility(View.GONE);
                        JSONArray jsonArray = object.getJSONArray("data");
                        Signs sign;
                        // Final so the click listener below reads the list built from this
                        // response; each refresh creates a new list, adapter and listener.
                        final List<Signs> data = new ArrayList<>();
                        //对Json数据进行解析
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Every listed key must exist on each item; one missing key aborts the
                            // whole parse, and no adapter is set.
                            sign = new Signs(obj.getString("mid"), obj.getString("fid"), obj.getString("name"),
                                    obj.getString("area"), obj.getString("apptype"), obj.getString("signtime"),
                                    obj.getString("ok"), obj.getString("image"));
                            data.add(sign);
                        }
                        //自定义适配器  signAdapter
                        SignAdapter adapter = new SignAdapter(SignActivity.this, data);
                        lvSign.setAdapter(adapter);
                        //监听ListView
                        lvSign.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String decorate_type = data.get(position).getApptype();
                                String sign_mid = data.get(position).getMid();
                                // The tapped record's name and fid are stored under "mserName" and
                                // "muserId" before branching, so they are written even for an
                                // apptype that opens nothing.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("mserName", data.get(position).getName());
                                editor.putString("muserId", data.get(position).getFid());
                                editor.commit();
                                // apptype "1" or "2" opens SignCleanActivity and "3" or "4" opens
                                // SignDetailActivity, each with the same five extras; any other
                                // value opens nothing.
                                if (decorate_type.equals("1") || decorate_type.equals("2")) {
                                    Intent sign = new Intent(SignActivity.this, SignCleanActivity.class);
                                    sign.putExtra("decorate_type", decorate_type);
                                    sign.putExtra("sign_mid", sign_mid);
                                    sign.putExtra("mName", data.get(position).getName());
                                    sign.putExtra("muserId", data.get(position).getFid());
                                    sign.putExtra("uid", uid);
                                    startActivity(sign);
                                } else if (decorate_type.equals("3") || decorate_type.equals("4")) {
                                    Intent sign = new Intent(SignActivity.this, SignDetailActivity.class);
                                    sign.putExtra("decorate_type", decorate_type);
                                    sign.putExtra("sign_mid", sign_mid);
                                    sign.putExtra("mName", data.get(position).getName());
                                    sign.putExtra("muserId", data.get(position).getFid());
                                    sign.putExtra("uid", uid);
                                    startActivity(sign);
                                }
                            }
                        });
                    } else if (retcode.equals("000008")) {
                        // For "000008" the list is hidden and the two placeholder views are shown;
                        // a later "000000" response reverses this.
                        lvSign.setVisibility(View.GONE);
                        visible_sign.setVisibility(View.VISIBLE);
                        visible_sign_image.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; the message screen receives the uid last read by
     * initSignData.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.sign_message://跳转会话列表
                Intent main_message = new Intent(this, MessageActivity.class);
                main_message.putExtra("uid", uid);
                startActivity(main_message);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sign, menu);
        return true;
    }

    /**
     * 上拉加载和下拉刷新的事件处理监听器
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                // The Handler is created on the UI thread, so after the 1000 ms delay both
                // initSignData and refreshFinish run there.
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    initSignData();
                    // refreshFinish is called right after the request is queued, so the refresh
                    // indicator ends without waiting for the response; the new rows come later
                    // through initSignData's callback.
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                // No data is requested here: after 3000 ms the control is only told that loading
                // finished, with result 0.
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }

    }

}
