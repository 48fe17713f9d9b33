/*
 * Shows one grabbed order's details and lets the user call the customer, report a problem or open
 * signing. onCreate reads the stored flag, location and uid from the "userInfo" preferences and
 * binds the views. onResume then posts the order id and app type taken from the launching Intent
 * and fills the views from the reply, so the details are fetched again each time the screen
 * returns to the front. The reply's app type decides the labels, whether the sign button and
 * problem row show, and whether signing is allowed. onClick routes taps by view id and passes uid
 * and order id on to the next screens.
 */
package com.example.dinddingapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.OrderDetail;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends AppCompatActivity {

    /**
     * Read from preferences; decides whether the back button also relaunches MainActivity.
     */
    private boolean order;
    private SharedPreferences sharedPreferences;
    /**
     * uid and the location strings default to "" when absent; the location is only forwarded to
     * MainActivity on back.
     */
    private String uid, Longitude, Latitude;
    private TextView order_detail_name, order_detail_phone, order_detail_address, order_detail_grabtime, order_detail_area, order_detail_decoratetype, order_detail_sign;
    /**
     * order_detail_mid is re-read from the Intent on each resume and reused by onClick for the
     * feedback and contract screens; decorate_type holds the reply's app type.
     */
    private String order_detail_mid, decorate_type;
    private RelativeLayout order_problem;
    /**
     * Last reply's data; null until the first reply arrives, which is why the dial action checks
     * it.
     */
    private OrderDetail.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        //定位位置,唯一标识
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        order = sharedPreferences.getBoolean("order", false);
        Longitude = sharedPreferences.getString("Longitude", "");
        Latitude = sharedPreferences.getString("Latitude", "");
        uid = sharedPreferences.getString("uid", "");

        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the sign state after returning from
        // ContractActivity or OrderProblemActivity.
        initOrderDetailData();

    }

    /*
        初始化控件
     */
    private void initView() {
        this.order_problem = (RelativeLayout) findViewById(R.id.order_problem);
        order_detail_sign = (TextView) findViewById(R.id.order_detail_sign);
        order_detail_name = (TextView) findViewById(R.id.order_detail_name);
        order_detail_phone = (TextView) findViewById(R.id.order_detail_phone);
        order_detail_address = (TextView) findViewById(R.id.order_detail_address);
        order_detail_area = (TextView) findViewById(R.id.order_detail_area);
        order_detail_decoratetype = (TextView) findViewById(R.id.order_detail_decoratetype);
        order_detail_grabtime = (TextView) findViewById(R.id.order_detail_grabtime);

    }

    /*
        详情的网络请求
     */

    private void initOrderDetailData() {

        Intent intent = getIntent();

        // The extra key must be spelled exactly as the launching screen puts it; a missing extra
        // puts null into the request map.
        String order_detail_decratetype = intent.getStringExtra("order_detail_decratetype");
        order_detail_mid = intent.getStringExtra("order_detail_mid");


        Map<String, String> parames = new HashMap<String, String>();

        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", order_detail_mid);
        parames.put("apptype", order_detail_decratetype);

        OkHttpClientManager.postAsyn("http://service.example/dd/api.php/grab/details.do", parames, new MyResultCallback<OrderDetail>(this) {


            @Override
            public void onResponse(OrderDetail response) {
                String retcode = response.getRetcode();
                data = response.getData();
                // Views are updated only when retcode equals "000000"; any other code leaves them
                // as they were, including the layout's initial text.
                if (retcode.equals("000000")) {
                    order_detail_name.setText("用户名：" + data.getName());
                    order_detail_phone.setText("电话：" + data.getTel());
                    order_detail_address.setText("地址：" + data.getArea());
                    order_detail_grabtime.setText("抢单时间：" + data.getGrabtime());
                    decorate_type = data.getApptype();
                    String type2 = data.getType2();
                    String type1 = data.getType1();//1未签约 2已签约

                    // Types "1" and "2" hide the sign button and show the project name; "3" and
                    // "4" show the sign button and the problem row and put the mianji value under
                    // different labels. Any other type changes only name, phone, address and grab
                    // time.
                    if (decorate_type.equals("1")) {
                        order_detail_sign.setVisibility(View.GONE);
                        order_detail_area.setText("项目名称：" + data.getTypename());
                        order_detail_decoratetype.setText("订单类型：维修安装");
                    } else if (decorate_type.equals("2")) {
                        order_detail_sign.setVisibility(View.GONE);
                        order_detail_area.setText("项目名称：" + data.getTypename());
                        order_detail_decoratetype.setText("订单类型：保洁");
                    } else if (decorate_type.equals("3")) {
                        order_detail_sign.setVisibility(View.VISIBLE);
                        order_problem.setVisibility(View.VISIBLE);
                        order_detail_area.setText("面积：" + data.getMianji());
                        order_detail_decoratetype.setText("订单类型：装修");
                        // Signing is offered only to the user whose uid equals type2: type1 "1"
                        // gives a clickable 签约, "2" a grey non-clickable 已签约, and any other type1
                        // leaves the button as it was. Everyone else sees a grey 未签约. Example: uid
                        // "7", type2 "7", type1 "1" gives the clickable button.
                        if (type2.equals(uid)) {
                            if (type1.equals("1")) {
                                order_detail_sign.setClickable(true);
                                order_detail_sign.setText("签约");
                            } else if (type1.equals("2")) {
                                order_detail_sign.setClickable(false);
                                order_detail_sign.setText("已签约");
                                order_detail_sign.setBackgroundResource(R.drawable.button_stype_gray);

                            }
                        } else {
                            order_detail_sign.setClickable(false);
                            order_detail_sign.setText("未签约");
                            order_detail_sign.setBackgroundResource(R.drawable.button_stype_gray);
                        }

                    } else if (decorate_type.equals("4")) {
                        order_detail_sign.setVisibility(View.VISIBLE);
                        order_problem.setVisibility(View.VISIBLE);
                        order_detail_area.setText("改造项目：" + data.getMianji());
                        order_detail_decoratetype.setText("订单类型：微装修");

                        // Same signing rules as the renovation branch above.
                        if (type2.equals(uid)) {
                            if (type1.equals("1")) {
                                order_detail_sign.setClickable(true);
                                order_detail_sign.setText("签约");
                            } else if (type1.equals("2")) {
                                order_detail_sign.setClickable(false);
                                order_detail_sign.setText("已签约");
                                order_detail_sign.setBackgroundResource(R.drawable.button_stype_gray);

                            }
                        } else {
                            order_detail_sign.setClickable(false);
                            order_detail_sign.setText("未签约");
                            order_detail_sign.setBackgroundResource(R.drawable.button_stype_gray);
                        }
                    }

                }

            }
        });
    }

    /**
     * Dispatches by view id; ids not listed here are ignored.
     */
    public void onClick(View view) {


        switch (view.getId()) {

            case R.id.back:
                // When the stored flag is set, back opens MainActivity with uid and location
                // before closing; otherwise it only closes.
                if (order) {
                    Intent in = new Intent(this, MainActivity.class);
                    in.putExtra("uid", uid);
                    in.putExtra("Latitude", Latitude);
                    in.putExtra("Longitude", Longitude);
                    startActivity(in);
                    finish();

                } else {
                    finish();
                }

                break;

            case R.id.order_detail_phone_img:
                Intent callPhone = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + (data == null ? "" : data.getTel())));
                startActivity(callPhone);
                break;

            case R.id.order_problem:
                //订单反馈
                Intent order_problem = new Intent(this, OrderProblemActivity.class);
                order_problem.putExtra("uid", uid);
                order_problem.putExtra("mid", order_detail_mid);
                startActivity(order_problem);
                break;

            case R.id.order_detail_sign:

                // Sends the same uid and order id as the feedback row does.
                Intent intent = new Intent(this, ContractActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("mid", order_detail_mid);
                startActivity(intent);


                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_detail, menu);
        return true;
    }

}
