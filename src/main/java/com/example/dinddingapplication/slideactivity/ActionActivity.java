/*
 * Lists activities fetched from the server in a pull-to-refresh list and opens a tapped one in
 * WebActivity. onCreate reads an "activity" flag and the stored coordinates from the "userInfo"
 * preferences, wires the refresh listener and binds the views. It then calls activity(), which
 * posts the request; on reply it fills the list, shows an empty-state text and image, or shows a
 * toast. A pull-down repeats the same request after a one-second delay, and the back button's
 * target depends on the flag.
 */
package com.example.dinddingapplication.slideactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.activity.MainActivity;
import com.example.dinddingapplication.adapter.ActionAdapter;
import com.example.dinddingapplication.entity.Action;
import com.example.dinddingapplication.refresh.PullToRefreshLayout;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionActivity extends AppCompatActivity {

    private ListView lvAction;
    private String uid;
    private TextView visible_action;
    private ImageView visible_action_image;
    private String Longitude;
    private String Latitude;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the stored "activity" preference, false when the key is missing; it decides where back
     * leads.
     */
    private boolean activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        sharedPreferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        activity = sharedPreferences.getBoolean("activity",false);
        // Longitude and Latitude stay strings, empty when not stored, and are only passed on to
        // MainActivity.
        Longitude = sharedPreferences.getString("Longitude","");
        Latitude = sharedPreferences.getString("Latitude","");
        PullToRefreshLayout refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        //设置刷新加载的监听
        refresh.setOnRefreshListener(new MyListener());
        // setView must run before activity(), because it sets uid, which the request sends, and
        // binds the list and empty-state views that the reply handler touches.
        setView();
        activity();
    }

    private void setView() {
        uid = getIntent().getStringExtra("uid");
        lvAction = (ListView) findViewById(R.id.lvAction);
        visible_action  = (TextView) findViewById(R.id.visible_action);
        visible_action_image = (ImageView) findViewById(R.id.visible_action_image);
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                // With the flag set, MainActivity is started with uid and the stored coordinates
                // before this screen finishes; otherwise finish alone returns to the screen
                // beneath.
                if (activity){
                    Intent intent = new Intent(this,MainActivity.class);
                    intent.putExtra("uid",uid);
                    intent.putExtra("Latitude",Latitude);
                    intent.putExtra("Longitude",Longitude);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }

    }
    /**
     * Sends the api type, the uid and an activity value of "2", and lets the typed callback parse
     * the reply into an Action. Each successful reply sets a new adapter and item listener, so a
     * refresh rebuilds the list.
     */
    private void activity() {
        Map<String,String> parames = new HashMap<>();
        parames.put("type",Contents.TYPE_APIURL);
        parames.put("uid",uid);
        parames.put("activity","2");

        OkHttpClientManager.postAsyn("http://api.vendor.example/dd/api.php/activity/activity.do",parames,new MyResultCallback<Action>(this){

            @Override
            public void onResponse(Action response) {
                String retcode = response.getRetcode();
                // data is final because the item listener below reads it later to map a tapped
                // position to its entry.
                final List<Action.DataBean> data = response.getData();
                // Code "000000" fills the list, "000008" switches to the empty state, and any
                // other code only shows the busy toast, leaving the list as it was.
                if (retcode.equals("000000")) {
                    ActionAdapter actionAdapter = new ActionAdapter(ActionActivity.this,data);
                    lvAction.setAdapter(actionAdapter);
                    lvAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the same list the adapter was built from, so
                            // tapping row 3 opens the url and title of data.get(3).
                            String url = data.get(position).getUrl();
                            String title = data.get(position).getTitle();
                            Intent intent = new Intent(ActionActivity.this,WebActivity.class);
                            intent.putExtra("jpushtitle",title);
                            intent.putExtra("URL",url);
                            startActivity(intent);
                        }
                    });
                } else if (retcode.equals("000008")){
                    // The list is hidden, and the empty-state text and image are shown in its
                    // place.
                    lvAction.setVisibility(View.GONE);
                    visible_action.setVisibility(View.VISIBLE);
                    visible_action_image.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ActionActivity.this, "服务器正忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //下拉刷新的监听
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The message is delivered after 1000 ms; its handler starts a new request and marks
            // the refresh finished at once, without waiting for the reply.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    activity();
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Loading more fetches nothing; after 3000 ms it only tells the layout the load
            // succeeded so its footer closes.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    //千万别忘了告诉控件加载完毕了哦！
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 3000);


        }

    }
}
