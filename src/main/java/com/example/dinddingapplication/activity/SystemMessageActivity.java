/*
 * Shows the user's system messages. onCreate reads a "system" flag and the stored coordinates from
 * the "userInfo" preferences, takes uid from the launching intent, and then initData requests the
 * message list for that uid. A reply with retcode "000000" fills the ListView and makes each row
 * open its URL in WebActivity, while "000008" replaces the list with the empty-state text and
 * image. The back button either goes back through a new MainActivity that carries uid and the
 * coordinates, or simply finishes, depending on the flag.
 */
package com.example.dinddingapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.SystemAdapter;
import com.example.dinddingapplication.entity.Systems;
import com.example.dinddingapplication.slideactivity.WebActivity;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageActivity extends AppCompatActivity{

    private ListView system_message;
    private TextView visible_message;
    private ImageView visible_message_image;
    private SharedPreferences sharedPreferences;
    private String uid;
    private String Latitude;
    private String Longitude;
    /**
     * Read once in onCreate; when true, back starts MainActivity instead of only closing this
     * screen.
     */
    private boolean system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysem_message);
        sharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        system = sharedPreferences.getBoolean("system",false);
        Longitude = sharedPreferences.getString("Longitude","");
        Latitude = sharedPreferences.getString("Latitude","");
        system_message = (ListView) findViewById(R.id.msg_system);
        visible_message = (TextView) findViewById(R.id.visible_message);
        visible_message_image = (ImageView) findViewById(R.id.visible_message_image);
        Intent intent = getIntent();
        // uid must be read before initData runs, because initData sends it as a request parameter.
        uid = intent.getStringExtra("uid");
        initData();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
               // Latitude and Longitude are passed on as the strings read from preferences, which
               // are empty when nothing was stored.
               if (system) {
                Intent main = new Intent(SystemMessageActivity.this,MainActivity.class);
                main.putExtra("uid",uid);
                main.putExtra("Latitude",Latitude);
                main.putExtra("Longitude",Longitude);
                startActivity(main);
                finish();
            }else {
                finish();
            }
                break;
        }
    }

    private void initData() {
        String system_url = "http://service.example/dd/api.php/mssage/system.do";
        Map<String,String> params = new HashMap<>();
        params.put("type", Contents.TYPE_APIURL);
        // Posts type, div and uid; the callback receives the reply as a Systems object.
        params.put("div", "2");
        params.put("uid",uid);
        OkHttpClientManager.postAsyn(system_url, params, new MyResultCallback<Systems>(this) {
            @Override
            public void onResponse(Systems accessToken) {
                String retcode = accessToken.getRetcode();
                // data is final so the item listener below can index the same list the adapter
                // shows, which keeps row positions and URLs aligned.
                final List<Systems.DataBean> data = accessToken.getData();
                // Only these two retcodes are handled; any other reply leaves the screen as laid
                // out.
                if (retcode.equals("000000")) {
                    SystemAdapter systemAdapter = new SystemAdapter(SystemMessageActivity.this,data);
                    system_message.setAdapter(systemAdapter);
                    system_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent explain = new Intent(SystemMessageActivity.this,WebActivity.class);
                            explain.putExtra("URL",data.get(position).getUrl());
                            explain.putExtra("jpushtitle",data.get(position).getTitle());
                            startActivity(explain);
                        }
                    });
                } else if (retcode.equals("000008")) {
                    system_message.setVisibility(View.GONE);
                    visible_message.setVisibility(View.VISIBLE);
                    visible_message_image.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
