/*
 * Shows the user's orders in a pull-to-refresh list, fetched by posting the uid from the launching
 * intent to the server. Each time the screen resumes, it reads saved flags to choose the message
 * icon and then reloads the list. A pull refresh reloads again after a one second delay. A
 * "000000" response shows the list and makes each row open the detail screen with that order's mid
 * and type, while "000008" hides the list and shows the empty-state text and image. onClick
 * switches on the view id to close the screen or open messages with the same uid.
 */
package com.example.dinddingapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.OrderAdapter;
import com.example.dinddingapplication.entity.Orders;
import com.example.dinddingapplication.refresh.PullToRefreshLayout;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单总览
 */
public class AllOrderActivity extends AppCompatActivity {
    /**
     * Looked up again on every load rather than once in onCreate; the same view is returned each
     * time.
     */
    private ListView lvOrder;
    /**
     * Stays null until the first load reads it from the intent, then is passed to the adapter, the
     * detail screen and the message screen.
     */
    private String uid;
    private TextView visible_order;
    private ImageView visible_order_image;
    private ImageView order_message;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener());
        visible_order = (TextView) findViewById(R.id.visible_order);
        order_message = (ImageView) findViewById(R.id.order_message);
        visible_order_image = (ImageView) findViewById(R.id.visible_order_image);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so flag changes made on other screens show up when the user comes
        // back here.
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        boolean system = sharedPreferences.getBoolean("system", false);
        boolean rongChat = sharedPreferences.getBoolean("RongChat", false);
        // The red icon shows when either flag is true; a missing key counts as false, so a fresh
        // install shows the plain icon.
        if (system == false && rongChat == false) {
            order_message.setImageResource(R.mipmap.chat_message);
        } else {
            order_message.setImageResource(R.mipmap.chat_message_red);
        }
        // Loading here rather than in onCreate means returning from the detail screen fetches the
        // list again.
        initOrderData();
    }

    private void initOrderData() {

            lvOrder = (ListView) findViewById(R.id.lvOrder);

            // The intent does not change while the activity lives, so every reload reads the same
            // uid.
            uid = getIntent().getStringExtra("uid");

            Map<String, String> parames = new HashMap<String, String>();
            parames.put("type", Contents.TYPE_APIURL);
            parames.put("uid", uid);

            // The callback's type parameter makes the response arrive as an Orders object; any
            // retcode other than the two handled below leaves the views as they were.
            OkHttpClientManager.postAsyn("http://dd.example/dd/api.php/grab/grab.do", parames, new MyResultCallback<Orders>(AllOrderActivity.this) {
                @Override
                public void onResponse(Orders response) {
                    String retcode = response.getRetcode();
                    final List<Orders.DataBean> data = response.getData();
                    // On success a new adapter is built from the fresh data and replaces any
                    // previous one, so a refresh rebuilds the whole list.
                    if (retcode.equals("000000")) {
                        lvOrder.setVisibility(View.VISIBLE);
                        visible_order.setVisibility(View.GONE);
                        visible_order_image.setVisibility(View.GONE);
                        OrderAdapter orderAdapter = new OrderAdapter(AllOrderActivity.this, data,uid);
                        lvOrder.setAdapter(orderAdapter);
                        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent order = new Intent(AllOrderActivity.this, OrderDetailActivity.class);
                                // The clicked position indexes the same data list the adapter was
                                // given, so row 2 maps to data.get(2).
                                String order_detail_mid = data.get(position).getMid();
                                String order_detail_decratetype=data.get(position).getApptype();
                                Log.i("工地", "" + order_detail_mid);
                                order.putExtra("uid", uid);
                                order.putExtra("order_detail_mid", order_detail_mid);
                                order.putExtra("order_detail_decratetype",order_detail_decratetype);
                                startActivity(order);
                            }
                        });
                    } else if (retcode.equals("000008")) {
                        // This code is treated as "no orders": the list is hidden and the
                        // empty-state text and image are shown in its place.
                        lvOrder.setVisibility(View.GONE);
                        visible_order.setVisibility(View.VISIBLE);
                        visible_order_image.setVisibility(View.VISIBLE);
                    }
                }
            });

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.order_message:
                Intent main_message = new Intent(this, MessageActivity.class);
                main_message.putExtra("uid", uid);
                startActivity(main_message);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order, menu);
        return true;
    }
    /**
     * Refresh reloads from the server after 1 second, while load-more only ends the spinner after
     * 3 seconds without fetching anything.
     */
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // The delayed empty message runs handleMessage once; refreshFinish is called right
            // after the request is started, not when its response arrives.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    initOrderData();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 3000);

        }
    }
}
