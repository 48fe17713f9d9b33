/*
 * Drives the home screen of an order-grabbing app. It loads the user's profile and a list of
 * orders from a server, sorts the orders by their isq state and lets the user pay to grab one. The
 * user can also switch between paused and grabbing states and open other screens from the header
 * or a left sliding menu. Coordinates come first from the launching Intent, then from periodic
 * location callbacks, and go into each index and grab request. Network callbacks either update
 * views directly or post Messages to handler. A click on an order stores mid, debit and
 * decorate_type, which robOrder and the result dialogs then read. Boolean flags in the "userInfo"
 * preferences drive the red-dot badges refreshed in onResume.
 */
package com.example.dinddingapplication.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.HomeAdapter;
import com.example.dinddingapplication.balance.AccountActivity;
import com.example.dinddingapplication.balance.BalanceActivity;
import com.example.dinddingapplication.entity.Homes;
import com.example.dinddingapplication.entity.Maps;
import com.example.dinddingapplication.entity.RemindOrder;
import com.example.dinddingapplication.entity.RobOrders;
import com.example.dinddingapplication.entity.Versions;
import com.example.dinddingapplication.jpush.ExampleUtil;
import com.example.dinddingapplication.refreshlist.XListView;
import com.example.dinddingapplication.sign.SignActivity;
import com.example.dinddingapplication.slideactivity.AboutUsActivity;
import com.example.dinddingapplication.slideactivity.ActionActivity;
import com.example.dinddingapplication.slideactivity.OpnionActivity;
import com.example.dinddingapplication.slideactivity.SettingActivity;
import com.example.dinddingapplication.slideactivity.SkillActivity;
import com.example.dinddingapplication.util.AutoScrollTextView;
import com.example.dinddingapplication.util.BubbleLayout;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.CustomDialog;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;
import com.example.dinddingapplication.util.UpdateManager;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements AMapLocationListener, XListView.IXListViewListener {
    /**
     * Read from the "userInfo" preferences in onCreate; used only to connect the IM client.
     */
    private String token;
    /**
     * Id of the order row the user last clicked; robOrder sends it, and the success dialog passes
     * it on to the order detail screen.
     */
    public String mid;
    private String logo;
    private String name;
    /**
     * Set in onCreate to the newest instance, so other classes can reach the current activity
     * through a static reference.
     */
    public static MainActivity mainactivity;
    private String decorate_type;
    private String auto_text;
    private String debit;
    /**
     * Only the dialogs in mainRemind and the item-click prompt change it. It is assigned before
     * remidOrder's request is sent, not when the reply arrives.
     */
    private String status = "2";                //状态（1暂停，2抢单）
    private String tel;
    private SlidingMenu menu;
    private TextView home_qi, main_tel, main_name, visible, main_balance, main_order, main_sign;
    private BubbleLayout main_bubble;
    /**
     * Recreated on every tap of the certification view, so each tap starts a fresh three-second
     * countdown.
     */
    private TimeCount time;
    /**
     * Prompt text for mainRemind; if status is neither "1" nor "2" it keeps its previous value.
     */
    private String remainmsg;
    private XListView lvhome;
    private String make;
    private String price;
    private TextView slide_name;
    private ImageView slide_red_point, main_order_img;
    private ImageView slide_head, nav_head_left;
    /**
     * Profile block from the most recent index response; setInfo and the header fields read it.
     */
    private Homes.DataBean.InfoBean info;
    private Intent service;
    private HomeAdapter adapter;
    /**
     * Orders from the latest index response after reordering by isq; item clicks index into it.
     */
    private List<Homes.DataBean.ArrBean> resp;
    private ImageView main_remind, head_logo, visible_image, main_message;
    private String sitenum;
    private String uid;
    private AutoScrollTextView anto_text;
    /**
     * Starts as the value passed in the Intent and is later overwritten, as a string, by
     * onLocationChanged. Each request sends whatever value is current.
     */
    private String Latitude;
    private String Longitude;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Shared by loginRequest and robOrder. Null means no dialog is showing, so a request started
     * while another is pending does not open a second dialog. Each response dismisses it and sets
     * it back to null.
     */
    private ProgressDialog progressBar;        //加载进度条
    /**
     * retinfo text of the latest grab response; the success, recharge and sold-out dialogs all
     * display it.
     */
    private String msg;

    /**
     * Created while the activity is constructed on the main thread, so its work runs on the UI
     * thread. It receives version data, the four pause/resume outcomes and the kicked-offline
     * signal. The pause/resume branches show fixed toasts and ignore msg.obj.
     */
    Handler handler = new Handler() {                        //跟新UI线程
        public void handleMessage(android.os.Message msg) {

            // Checked separately from the else-if chain below, so a version message does not fall
            // into any of the other branches.
            if (msg.what == Contents.VERSIONCODE) {
                Versions.DataBean version_data = (Versions.DataBean) msg.obj;
                VersionUp(version_data);
            }
            if (msg.what == Contents.REMIND_ORDER_STOP) {
                Toast.makeText(MainActivity.this, "设置停止接单成功！", Toast.LENGTH_SHORT).show();
                main_remind.setImageResource(R.mipmap.nav_head_start);
            } else if (msg.what == Contents.REMIND_ORDER_START) {
                Toast.makeText(MainActivity.this, "设置开始接单成功！", Toast.LENGTH_SHORT).show();
                main_remind.setImageResource(R.mipmap.nav_head_pause);
            } else if (msg.what == Contents.REMIND_ORDER_START_FIELD) {
                Toast.makeText(MainActivity.this, "当前已经是接单状态！", Toast.LENGTH_SHORT).show();
                main_remind.setImageResource(R.mipmap.nav_head_pause);
            } else if (msg.what == Contents.REMIND_ORDER_STOP_FIELD) {
                Toast.makeText(MainActivity.this, "当前已经是停止接单状态！", Toast.LENGTH_SHORT).show();
                main_remind.setImageResource(R.mipmap.nav_head_start);
            } else if (msg.what == Contents.OTHERLOAD) {
                // Another client took over the session: the "isUsed" flag in the "tplayer"
                // preferences is cleared and the push alias is reset to "0".
                Toast.makeText(MainActivity.this, "检测到您的账号异地登录", Toast.LENGTH_SHORT).show();
                SharedPreferences share=getSharedPreferences("tplayer",Context.MODE_PRIVATE);
                SharedPreferences.Editor editors= share.edit();
                editors.putBoolean("isUsed",false);
                editors.commit();
                setAlias("0");
            }
            super.handleMessage(msg);
        }
    };

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Sets the push alias on the main thread; onRefresh and onLoadMore also use it to delay their
     * work. Any message other than MSG_SET_ALIAS is only logged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("MainAc", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i("MainAc", "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Result of setting the push alias. Code 0 is logged as success and 6002 is retried, while any
     * other code is only logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("MainAc", logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("MainAc", logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Re-queues the same alias after 1000 * 60 = 60000 ms, but only while the
                        // network is connected; with no network the alias is dropped after a log
                        // line.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i("MainAc", "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("MainAc", logs);
            }
        }
    };

    /**
     * Always goes through mHandler, so first attempts and timed retries set the alias through the
     * same path.
     */
    private void setAlias(String uid) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, uid));
    }

    //退出登录接口
    private void exit(String uid) {
        // Posts the uid to the logout endpoint. On retcode "000000" it sends a what=1 Message
        // carrying retinfo to handler; parse failures are only printed.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        OkHttpClientManager.postAsyn("http://api.example/dd/api.php/user/logout.do", parames, new MyResultCallback<String>(MainActivity.this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    String retcode = res.getString("retcode");
                    String retinfo = res.getString("retinfo");
                    if (retcode.equals("000000")) {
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

    //判断版本更新
    private void VersionUp(Versions.DataBean version_data) {
        // Hands the server's model string, as the new version name, and the download url to
        // UpdateManager with the code "main"; UpdateManager.checkUpdate decides what to show.
        String newversionName = version_data.getModel();
        String urlapk = version_data.getUrl();
        String code = "main";
        Log.i("版本号", "" + urlapk);
        UpdateManager manager = new UpdateManager(this, newversionName, urlapk, code);
        manager.checkUpdate();
    }

    //经纬度回调
    private void latLongMap() {
        // Calls the position endpoint and only logs the retcode it returns.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("lat", Latitude);
        parames.put("lng", Longitude);
        OkHttpClientManager.getAsyn("http://api.example/dd/api.php/position/map.do", new MyResultCallback<Maps>(MainActivity.this) {
            public void onResponse(Maps response) {
                Log.i("经纬度回调", "" + response.getRetcode());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainactivity = this;
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        getMapLacation();
        Intent intent = getIntent();                    //得到登陆时传过来的用户id和经纬度
        uid = intent.getStringExtra("uid");
        Latitude = intent.getStringExtra("Latitude");
        Longitude = intent.getStringExtra("Longitude");
        connect(token);
        setView();
        initSlidMenu();
        getVersionUp();          //版本更新
        // Registers the listener that reacts when this account is signed in on another client.
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loginRequest();
                onLoad();
            }
        }, 3000);

    }

    /**
     * Stops both the header refresh and the footer load-more animations and sets the last-refresh
     * label.
     */
    private void onLoad() {
        lvhome.stopRefresh();
        lvhome.stopLoadMore();
        lvhome.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    //版本更新接口
    private void getVersionUp() {
        // Sends type "4" to the update endpoint. Only retcode "00" forwards the data to handler,
        // which then calls VersionUp on the UI thread.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", "4");
        OkHttpClientManager.postAsyn("http://updates.example/tp3.2/Edition-index-type-1",
                parames, new MyResultCallback<Versions>(MainActivity.this) {
                    public void onResponse(Versions response) {
                        String retcode = response.getRetcode();
                        if(retcode.equals("00")) {
                            Versions.DataBean data = response.getData();
                            Message msg = new Message();
                            msg.what = Contents.VERSIONCODE;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    //定位
    public AMapLocationClient mapLocationClient = null;
    public AMapLocationClientOption mapLocationClientOption = null;

    /**
     * Starts high-accuracy location with a 5 * 60 * 1000 = 300000 ms interval; each fix arrives in
     * onLocationChanged on this activity.
     */
    private void getMapLacation() {
        mapLocationClient = new AMapLocationClient(MainActivity.this);
        mapLocationClientOption = new AMapLocationClientOption();
        //设置定位回调监听
        mapLocationClient.setLocationListener(MainActivity.this);
        //设置为高精度定位模式
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定时定位时间
        mapLocationClientOption.setInterval(5 * 60 * 1000);
        // 设置定位参数
        mapLocationClient.setLocationOption(mapLocationClientOption);
        // 启动定位
        mapLocationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean system = sharedPreferences.getBoolean("system", false);
        boolean activity = sharedPreferences.getBoolean("activity", false);
        boolean rongChat = sharedPreferences.getBoolean("RongChat", false);
        boolean main_order = sharedPreferences.getBoolean("order", false);
        if (main_order) {
            main_order_img.setVisibility(View.VISIBLE);
            main_order_img.setImageResource(R.mipmap.red_point);
        } else {
            main_order_img.setVisibility(View.GONE);
        }
        if (!system && !rongChat) {
            main_message.setImageResource(R.mipmap.message);
        } else {
            main_message.setImageResource(R.mipmap.main_message_red);
        }
        if (activity) {
            nav_head_left.setImageResource(R.mipmap.nav_head_left_red);
            slide_red_point.setVisibility(View.VISIBLE);
        } else {
            nav_head_left.setImageResource(R.mipmap.nav_head_left);
            slide_red_point.setVisibility(View.GONE);
        }
        loginRequest();                         //刷新信息界面
    }

    //融云连接方法
    private void connect(String token) {
        // Connects only in the main process, whose process name equals the package name, so the
        // connection is not opened again in the app's other processes.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            /**
             * IMKit SDK调用第二步,建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.d("MainActivity", "--onTokenIncorrect");

                }

                /**
                 * 连接融云成功
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.e("MainActivity", "------onSuccess----" + userid);
                    // The receive listener is registered only after a successful connect; a token
                    // error or connect error leaves it unset and is only logged.
                    RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("MainActivity", "------onError----" + errorCode);
                }
            });
        }
    }

    /**
     * Looks up the header and list views and makes this activity the pull-refresh and load-more
     * listener. It must run before any response handler touches these fields.
     */
    private void setView() {
        main_bubble = (BubbleLayout) findViewById(R.id.main_bubble);
        anto_text = (AutoScrollTextView) findViewById(R.id.anto_text);
        visible_image = (ImageView) findViewById(R.id.visible_image);
        main_order_img = (ImageView) findViewById(R.id.main_order_img);
        nav_head_left = (ImageView) findViewById(R.id.nav_head_left);
        main_message = (ImageView) findViewById(R.id.main_message);
        home_qi = (TextView) findViewById(R.id.home_qi);
        main_tel = (TextView) findViewById(R.id.main_tel);
        main_name = (TextView) findViewById(R.id.main_name);
        visible = (TextView) findViewById(R.id.visible);                //显示没有可以抢的字样
        main_remind = (ImageView) findViewById(R.id.main_remind);
        lvhome = (XListView) findViewById(R.id.xListView);
        lvhome.smoothScrollToPosition(0, 0);
        lvhome.setPullLoadEnable(true);
        lvhome.setXListViewListener(this);
        head_logo = (ImageView) findViewById(R.id.main_head);
        main_balance = (TextView) findViewById(R.id.main_balance);               //显示账户余额
        main_order = (TextView) findViewById(R.id.mian_order);                   //显示预约单
        main_sign = (TextView) findViewById(R.id.main_sign);                     //显示场地
    }

    //接口返回的个人基本信息设置
    private void setInfo(Homes.DataBean.InfoBean info) {
        // Loads the avatar into both the header and the menu, masks the phone number and saves
        // name and logo to preferences. Example: "12345678901" becomes "123" + "****" + "8901".
        logo = info.getLogo();
        Picasso.with(MainActivity.this).load(logo).into(head_logo);
        Picasso.with(MainActivity.this).load(logo).into(slide_head);
        tel = info.getTel();
        main_tel.setText(tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4, tel.length()));
        name = info.getUsername();
        main_name.setText(name);
        slide_name.setText(name);
        editor = sharedPreferences.edit();
        editor.putString("name", name);
        editor.putString("logo", logo);
        editor.commit();
    }

    //自定义刷新界面方法
    private void loginRequest() {
        // Reloads the home screen. The profile fields are filled before retcode is checked, so
        // they update on "000007" as well. On "000000" the orders are rebuilt with isq "1" first,
        // then "2", then "3". Example: isq order [3,1,2,1] becomes [1,1,2,3]; a row with any other
        // isq value is left out.
        if (progressBar == null) {//加入进度条
            progressBar = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setMessage("加载中，请稍候...");
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.show();
        }
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("lat", Latitude);
        parames.put("lng", Longitude);
        OkHttpClientManager.postAsyn("http://api.example/dd/api.php/index/index.do",
                parames, new MyResultCallback<Homes>(MainActivity.this) {
                    public void onResponse(Homes response) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        progressBar = null;
                        String retcode = response.getRetcode();
                        info = response.getData().getInfo();
                        resp = response.getData().getArr();  //报单集合
                        setInfo(info);                        //返回的个人基本信息设置
                        anto_text.setText(info.getInfo());
                        anto_text.Start();
                        make = info.getAppointment();
                        main_order.setText(make);
                        price = info.getPrice();
                        main_balance.setText(price);
                        sitenum = info.getSitenum();
                        main_sign.setText(sitenum);
                        if (retcode.equals("000000")) {
                            lvhome.setVisibility(View.VISIBLE);
                            visible.setVisibility(View.GONE);
                            visible_image.setVisibility(View.GONE);
                            List<Homes.DataBean.ArrBean> list1 = new ArrayList<Homes.DataBean.ArrBean>();
                            List<Homes.DataBean.ArrBean> list2 = new ArrayList<Homes.DataBean.ArrBean>();
                            List<Homes.DataBean.ArrBean> list3 = new ArrayList<Homes.DataBean.ArrBean>();
                            for (int i = 0; i < resp.size(); i++) {
                                String isq = resp.get(i).getIsq();
                                if (isq.equals("1")) {
                                    Homes.DataBean.ArrBean arrBean1 = resp.get(i);
                                    list1.add(arrBean1);
                                }
                                if (isq.equals("2")) {
                                    Homes.DataBean.ArrBean arrBean2 = resp.get(i);
                                    list2.add(arrBean2);
                                }
                                if (isq.equals("3")) {
                                    Homes.DataBean.ArrBean arrBean3 = resp.get(i);
                                    list3.add(arrBean3);
                                }
                            }
                            // The same list object is refilled with the grouped rows before a new
                            // adapter wraps it.
                            resp.clear();
                            resp.addAll(list1);
                            resp.addAll(list2);
                            resp.addAll(list3);
                            // A new adapter and a new item listener are attached on every
                            // successful reload.
                            adapter = new HomeAdapter(MainActivity.this, resp);
                            lvhome.setAdapter(adapter);
                            lvhome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {//获取出点击的item
                                    // The clicked position is shifted down by one before indexing
                                    // resp, since position 0 is not an order row.
                                    int i1 = i - 1;
                                    mid = resp.get(i1).getMid();                    //得到每个条目id
                                    Log.i("工地mid", mid);
                                    debit = resp.get(i1).getDebit();                //得到每个条目的钱
                                    decorate_type = resp.get(i1).getApptype();      //得到每个条目的定金还是送货上门
                                    String isq = resp.get(i1).getIsq();
                                    // While grabbing, only isq "1" opens the payment prompt;
                                    // clicks on isq "2" or "3" do nothing.
                                    if (status.equals("2")) {
                                        if (isq.equals("1")) {                      //可抢单
                                            remindDialog();
                                        } else if (isq.equals("2")) {                       //锁定中
                                        } else if (isq.equals("3")) {                       //抢单中

                                        }
                                    } else if (status.equals("1")) {
                                        // While paused, the prompt only offers to resume grabbing;
                                        // resuming does not grab the clicked order.
                                        CustomDialog.Builder dialog = new CustomDialog.Builder(MainActivity.this);
                                        dialog.setMessage("当前是停止接单状态，点击开始接单！");
                                        dialog.setTitle("提示");
                                        dialog.setPositiveButton("开始接单", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                status = "2";
                                                remidOrder(status);
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                        dialog.create().show();
                                    }
                                }
                            });
                        } else if (retcode.equals("000007")) {
                            // On this code the list is hidden and the empty-state text and image
                            // are shown instead.
                            lvhome.setVisibility(View.GONE);
                            visible.setVisibility(View.VISIBLE);
                            visible_image.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //所有的点击监听事件
    public void onClick(View view) {
        // Routes taps by view id. Most targets receive uid, and the balance and settings screens
        // also get price or tel from the last reload.
        switch (view.getId()) {
            case R.id.nav_head_left:                                  //打开侧滑菜单
                menu.toggle();
                break;
            case R.id.main_remind:                                    //是否停止接单的弹框
                mainRemind();
                break;
            case R.id.main_message:                                   //消息
                Intent main_message = new Intent(MainActivity.this, MessageActivity.class);
                main_message.putExtra("uid", uid);
                startActivity(main_message);
                break;
            case R.id.main_head:                                      //个人信息界面
                Intent person = new Intent(MainActivity.this, PersonActivity.class);
                person.putExtra("uid", uid);
                startActivity(person);
                break;
            case R.id.main_centify:                                   //个人认证详情
                // 3 * 1000 ms in total with a tick every 1000 ms; ticks show the bubble and
                // onFinish hides it about three seconds later.
                time = new TimeCount(3 * 1000, 1 * 1000);
                time.start();
                break;
            case R.id.balance:                                        //账户余额界面
                Intent balance = new Intent(MainActivity.this, AccountActivity.class);
                balance.putExtra("price", price);
                balance.putExtra("TEL", tel);
                balance.putExtra("uid", uid);
                startActivity(balance);
                break;
            case R.id.order:                                          //全部预约单界面
                // Clears the order badge flag before the order list opens, so the next onResume
                // hides the red point.
                editor = sharedPreferences.edit();
                editor.putBoolean("order", false);
                editor.commit();
                Intent order = new Intent(MainActivity.this, AllOrderActivity.class);
                order.putExtra("uid", uid);
                startActivity(order);
                break;
            case R.id.sign:                                           //场地界面
                Intent sign = new Intent(MainActivity.this, SignActivity.class);
                sign.putExtra("uid", uid);
                startActivity(sign);
                break;
            //加载侧滑菜单界面
            case R.id.slide_sign:                                     //场地
                Intent slide_sign = new Intent(MainActivity.this, SignActivity.class);
                slide_sign.putExtra("uid", uid);
                startActivity(slide_sign);
                break;
            case R.id.slide_skill:                                    //技能界面
                Intent slide_skill = new Intent(MainActivity.this, SkillActivity.class);
                slide_skill.putExtra("uid", uid);
                startActivity(slide_skill);
                break;
            case R.id.slide_balance:                                  //余额界面
                Intent slide_balance = new Intent(MainActivity.this, AccountActivity.class);
                slide_balance.putExtra("price", price);
                slide_balance.putExtra("TEL", tel);
                slide_balance.putExtra("uid", uid);
                startActivity(slide_balance);
                break;
            case R.id.action_activity:                              //活动福利
                // Clears the activity flag, so the menu's red point and the red nav icon reset on
                // the next onResume.
                editor = sharedPreferences.edit();
                editor.putBoolean("activity", false);
                editor.commit();
                Intent action_activity = new Intent(MainActivity.this, ActionActivity.class);
                action_activity.putExtra("uid", uid);
                startActivity(action_activity);
                break;
            case R.id.about_us:                                     //关于我们
                Intent about_us = new Intent(MainActivity.this, AboutUsActivity.class);
                about_us.putExtra("uid", uid);
                about_us.putExtra("tel", tel);
                startActivity(about_us);
                break;
            case R.id.slide_set:                                    //设置界面
                Intent slide_set = new Intent(MainActivity.this, SettingActivity.class);
                slide_set.putExtra("uid", uid);
                slide_set.putExtra("tel", tel);
                startActivity(slide_set);
                break;
            case R.id.about_opnion:                                 //意见反馈界面
                Intent about_opnion = new Intent(MainActivity.this, OpnionActivity.class);
                about_opnion.putExtra("uid", uid);
                startActivity(about_opnion);
                break;
            default:
                break;
        }
    }

    //是否停止接单弹框
    private void mainRemind() {
        // The message follows the current status, but the buttons are fixed: the positive one
        // always requests grabbing ("2") and the negative one always requests a pause ("1").
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        if (status.equals("2")) {
            remainmsg = "是否停止抢单？";
        } else if (status.equals("1")) {
            remainmsg = "是否开始抢单？";
        }
        dialog.setMessage(remainmsg);
        dialog.setTitle("提示");
        dialog.setPositiveButton("开始抢单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                status = "2";
                remidOrder(status);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton("停止抢单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                status = "1";
                remidOrder(status);
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }

    //停止接单接口
    private void remidOrder(final String status) {
        // The final parameter shadows the status field, so the callback tests the state that was
        // requested. Example: retcode "000000" with "1" sends REMIND_ORDER_STOP, and retcode
        // "000020" with "2" sends REMIND_ORDER_START_FIELD. Any other retcode sends nothing.
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("suspend", status);
        OkHttpClientManager.postAsyn("http://api.example/dd/api.php/user/suspend.do",
                parames, new MyResultCallback<RemindOrder>(MainActivity.this) {
                    public void onResponse(RemindOrder response) {
                        String retcode = response.getRetcode();
                        if (retcode.equals("000000") && status.equals("1")) {
                            Message msg = new Message();
                            msg.what = Contents.REMIND_ORDER_STOP;
                            msg.obj = "设置停止抢单成功！";
                            handler.sendMessage(msg);
                        } else if (retcode.equals("000000") && status.equals("2")) {
                            Message msg = new Message();
                            msg.what = Contents.REMIND_ORDER_START;
                            msg.obj = "设置开始接单成功！";
                            handler.sendMessage(msg);
                        } else if (retcode.equals("000020") && status.equals("1")) {
                            Message msg = new Message();
                            msg.what = Contents.REMIND_ORDER_STOP_FIELD;
                            msg.obj = "当前已经是停止接单状态！";
                            handler.sendMessage(msg);
                        } else if (retcode.equals("000020") && status.equals("2")) {
                            Message msg = new Message();
                            msg.what = Contents.REMIND_ORDER_START_FIELD;
                            msg.obj = "当前已经是接单状态！";
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    //抢单金额弹框
    private void remindDialog() {
        // Shows the debit stored by the last item click; confirming calls robOrder with the mid
        // and decorate_type from that same click.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("抢单需要扣费￥" + debit + "元");
        builder.setPositiveButton("确认付款", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                robOrder();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("关闭提示", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //确认付款抢单接口
    private void robOrder() {
        // Sends the clicked order's mid and apptype with uid and the current coordinates. msg is
        // set before any result dialog reads it. On success and on the fall-through branch the
        // list is reloaded; on "000015" it is not, and the recharge dialog opens instead.
        if (progressBar == null) {//加入进度条
            progressBar = new ProgressDialog(MainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setMessage("抢单中，请稍候...");
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.show();
        }
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("uid", uid);
        parames.put("lat", Latitude);
        parames.put("lng", Longitude);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://api.example/dd/api.php/order/order.do",
                parames, new MyResultCallback<RobOrders>(MainActivity.this) {
                    public void onResponse(RobOrders response) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        progressBar = null;
                        String retcode = response.getRetcode();
                        Log.i("确认付款返回", retcode);
                        msg = response.getRetinfo();
                        Log.i("内容", msg);
                        if (retcode.equals("000000")) {      //抢单成功弹框
                            initSuccessDialog();
                            loginRequest();
                        } else if (retcode.equals("000015")) {             //余额不足弹框
                            initCZDialog();

                        } else {                                                //已经被抢完弹框
                            initQDialog();
                            loginRequest();
                        }
                    }
                });
    }

    //已经被抢完弹框
    private void initQDialog() {
        // Shows the server's retinfo from msg with a single dismiss button.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //余额不足弹框
    private void initCZDialog() {
        // Shows retinfo; the positive button opens the recharge screen with uid and TEL.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, BalanceActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("TEL", tel);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //抢单成功弹框
    private void initSuccessDialog() {
        // Shows retinfo; the positive button opens the order detail for the grabbed mid and its
        // apptype.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("查看订单", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MainActivity.this, OrderDetailActivity.class);
                intent.putExtra("order_detail_mid", mid);
                Log.i("已抢单的工地id", mid);
                intent.putExtra("order_detail_decratetype", decorate_type);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回首页", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //侧滑栏布局
    private void initSlidMenu() {
        //实例化slidingmenu，即侧滑菜单的实质
        menu = new SlidingMenu(this);
        //侧滑菜单的方向(从左区，从右区，从左右两边)
        menu.setMode(SlidingMenu.LEFT);
        //全屏滑动模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        //阴影宽度
        menu.setShadowWidthRes(R.dimen.shadow_width);
        //偏移
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        //渐入渐出效果的值
        menu.setFadeDegree(0.35f);
        //绑定在活动中,SlidingMenu.SLIDING_CONTENT表示整体的意思
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        //为侧边栏设置布局
        menu.setMenu(getView());
    }

    /**
     * Inflates the menu layout without a parent and keeps the name, avatar and red-point views,
     * which setInfo and onResume update later.
     */
    private View getView() {
        View view = getLayoutInflater().inflate(R.layout.lift_slidmenu, null);
        slide_name = (TextView) view.findViewById(R.id.slide_nickname);
        slide_head = (ImageView) view.findViewById(R.id.slide_head);
        slide_red_point = (ImageView) view.findViewById(R.id.slide_red_point);
        return view;
    }

    /**
     * Time of the last back press; because it starts at 0, the first press always falls into the
     * toast branch.
     */
    private long exitTime = 0;

    //连续两次点击退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 3000 ms end the process. Example: a press at t=10000 shows the
        // toast and stores 10000; a press at 12000 gives 2000 ≤ 3000 and exits, while one at 14000
        // gives 4000 and shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //定位
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 is the success case. A fix only overwrites the stored coordinates, which
        // the next request picks up; it does not send a request itself.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                Latitude = Double.toString(amapLocation.getLatitude()); //获取纬度
                Longitude = Double.toString(amapLocation.getLongitude());//获取经度
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the location client started in onCreate; service is stopped only when
        // it is non-null.
        super.onDestroy();
        if (service != null) {
            stopService(service);
        }
        mapLocationClient.stopLocation();
        mapLocationClient.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //计时器
    class TimeCount extends CountDownTimer {
        /**
         * Runs on the CountDownTimer schedule: every tick keeps main_bubble visible and the finish
         * hides it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //设置到计时后所显示的方法
        @Override
        public void onTick(long millisUntilFinished) {
            main_bubble.setVisibility(View.VISIBLE);
        }

        //结束后的显示信息
        @Override
        public void onFinish() {
            main_bubble.setVisibility(View.GONE);
        }
    }

    //消息监听
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            // Only PRIVATE conversations set the "RongChat" flag; onResume turns it into the red
            // message icon. Returning true reports the message as handled.
            String messages = message.getConversationType().toString();
            Log.i("融unit", messages);
            if (messages.equals("PRIVATE")) {
                editor = sharedPreferences.edit();
                editor.putBoolean("RongChat", true);
                editor.commit();
            }
            return true;
        }
    }

    //判断连接状态
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            // Only being kicked offline by another client is handled; it is forwarded to handler,
            // so the toast, the preference write and the alias reset run on the UI thread.
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    Log.i("融云判断异地登陆", "异地登陆了。。。。");
                    handler.sendEmptyMessage(Contents.OTHERLOAD);
                    break;
            }
        }
    }
}
