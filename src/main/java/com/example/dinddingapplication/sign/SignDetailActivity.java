/*
 * Shows one signed decoration order in two swipeable tabs: an order detail page and a payment
 * progress page. From them the user can send a payment reminder, enter extra charges, open a chat,
 * and open the photo gallery for each construction stage. onCreate builds both pages, reads the
 * order ids from the launching Intent and starts the detail request. That response stores the
 * construction state in ok and then requests payment progress, which reads ok to label the utility
 * and additions rows. Every onResume reloads the six stage photo lists, which fill the thumbnails
 * and decide which galleries onClick may open.
 */
package com.example.dinddingapplication.sign;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.MyPagerAdapter;
import com.example.dinddingapplication.entity.DecorateImages;
import com.example.dinddingapplication.entity.PayProgress;
import com.example.dinddingapplication.entity.Reminders;
import com.example.dinddingapplication.photo.ImagePhotoActivity;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Contents so the shared request constants and message codes can be read from here.
 */
public class SignDetailActivity extends AppCompatActivity implements Contents {

    /**
     * Preferences file opened on every resume; only the "remind" flag is read from it.
     */
    private SharedPreferences preferences;
    private boolean remind;
    /**
     * Shared loading dialog. It is non-null only while a request started by getImg or costWater is
     * pending, and each completion path dismisses it and sets it back to null so the next request
     * can create a new one.
     */
    private ProgressDialog progressBar;
    private String uid;
    /**
     * Order id and app type from the Intent; every request in this activity sends both, so they
     * must be set by initSignData before any request runs.
     */
    private String mid;
    private String decorate_type;
    /**
     * Peer user id and display name, used only to open a private chat.
     */
    private String muserId; //对方用户id
    private String mName;//对方用户名
    private LinearLayout all_layout;
    private DecorateImages.DataBean data;
    /**
     * Photo lists for the six stages in the order img01 to img06. They start empty and are
     * replaced by the lists from the server in getImg, so before that response arrives only the
     * first gallery can be opened.
     */
    private List<DecorateImages.DataBean.KgBean> kg = new ArrayList<>();
    private List<DecorateImages.DataBean.SdBean> sd = new ArrayList<>();
    private List<DecorateImages.DataBean.NmBean> nm = new ArrayList<>();
    private List<DecorateImages.DataBean.YqBean> yq = new ArrayList<>();
    private List<DecorateImages.DataBean.JgBean> jg = new ArrayList<>();
    private List<DecorateImages.DataBean.SjBean> sj = new ArrayList<>();
    /**
     * Stage number 1 to 6 of the gallery being opened, passed on as "type1".
     */
    private String code;
    private ArrayList<String> images;
    /**
     * Charge kind chosen before the amount dialog: 3 for the utility button and 2 for the
     * additions button. costWater sends it as "type1".
     */
    private int costCode;
    /**
     * Construction state from the detail response: "1" is in progress and "2" is finished.
     * decoratePayProgess compares it, so that method may run only after httpSign has set it.
     */
    private String ok;
    private LayoutInflater mInflater;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Page views for tab 0 (order details) and tab 1 (payment progress); every widget lookup in
     * initView and httpSign searches inside one of these two views.
     */
    private View view1;
    private View view2;
    private List<String> mTitleList = new ArrayList<String>();
    private List<View> mViewList = new ArrayList<View>();


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the gallery activity reloads the photos through
        // getImg. remind is read here but has no other use in this class.
        preferences = getSharedPreferences(Contents.SHAREDPREFERENCES_WATER, Context.MODE_PRIVATE);
        if (preferences != null){
            remind = preferences.getBoolean("remind",false);
        }
        getImg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run before initView, because initView looks up widgets inside view1 and
        // view2, which setView inflates.
        setContentView(R.layout.activity_sign_detail);
        setView();
        initView();
    }

    /**
     * Requests the payment breakdown and fills every text on the progress page. It reads ok, so it
     * is called only after httpSign has parsed it, and again after a successful charge in
     * costWater.
     */
    private void decoratePayProgess(){
        Map<String ,String> parames = new HashMap<>();
        parames.put("type",Contents.TYPE_APIURL);
        parames.put("mid",mid);
        parames.put("apptype",decorate_type);
        OkHttpClientManager.postAsyn("http://decor.example/dd/api.php/sign/progress.do", parames, new MyResultCallback<PayProgress>(this) {
            @Override
            public void onResponse(PayProgress response) {
                // Nothing on the page changes unless the return code is exactly "000000".
                String retcode = response.getRetcode();
                PayProgress.DataBean data = response.getData();
                if (retcode.equals("000000")){
                    sign_decorate_sddress.setText(data.getArea());
                    sign_decorate_hetong.setText(data.getHetong());
                    sign_decorate_count.setText("装修合同款：￥"+data.getCount());
                    sign_decorate_payed.setText("已付金额：￥"+data.getPaid());
                    sign_decorate_unpaid.setText("未付金额：￥"+data.getUnpaid());
                    sign_decorate_money.setText("总计："+data.getMoney());
                    sign_decorate_shoufu_money.setText("￥"+data.getShoufu());
                    // The second and third installment rows show the same getShoufu value as the
                    // first row.
                    sign_decorate_second_money.setText("￥"+data.getShoufu());
                    sign_decorate_three_money.setText("￥"+data.getShoufu());
                    sign_decorate_retainage_money.setText("￥"+data.getRetainage());
                    sign_decorate_zk.setText("总计："+data.getZk());
                    sign_decorate_hydropower_money.setText("￥"+data.getHydropower());
                    sign_decorate_increase_money.setText("￥"+data.getIncrease());
                    sign_decorate_name.setText("联系人："+data.getName());
                    sign_decorate_phone.setText("联系电话："+data.getTel());
                    sign_decorate_area.setText("地址："+data.getArea());
                    sign_decorate_time.setText("签约时间："+data.getSigntime());
                    // paystatus counts paid installments in half steps from "0.0" to "4.0". Each
                    // whole step marks one more installment as fully paid and grey, and a half
                    // step marks the next installment as partly paid. For example, "2.5" greys the
                    // first two rows, marks the third as partly paid and leaves the retainage row
                    // unpaid.
                    String pay_status = data.getPaystatus();
                    if (pay_status != null && !pay_status.equals("")){
                        // A value that matches none of these strings leaves the four status labels
                        // as they were.
                        if (pay_status.equals("0.0")){
                            sign_decorate_shoufu_status.setText("未付款");
                            sign_decorate_second_status.setText("未付款");
                            sign_decorate_three_status.setText("未付款");
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("0.5")){
                            sign_decorate_shoufu_status.setText("未付完");
                            sign_decorate_second_status.setText("未付款");
                            sign_decorate_three_status.setText("未付款");
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("1.0")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("未付款");
                            sign_decorate_three_status.setText("未付款");
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("1.5")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("未付完");
                            sign_decorate_three_status.setText("未付款");
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("2.0")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("已付完");
                            sign_decorate_second_status.setTextColor(Color.GRAY);
                            sign_decorate_three_status.setText("未付款");
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("2.5")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("已付完");
                            sign_decorate_second_status.setTextColor(Color.GRAY);
                            sign_decorate_three_status.setText("未付完");
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("3.0")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("已付完");
                            sign_decorate_second_status.setTextColor(Color.GRAY);
                            sign_decorate_three_status.setText("已付完");
                            sign_decorate_three_status.setTextColor(Color.GRAY);
                            sign_decorate_retainage_status.setText("未付款");
                        }else if (pay_status.equals("3.5")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("已付完");
                            sign_decorate_second_status.setTextColor(Color.GRAY);
                            sign_decorate_three_status.setText("已付完");
                            sign_decorate_three_status.setTextColor(Color.GRAY);
                            sign_decorate_retainage_status.setText("未付完");
                        }else if (pay_status.equals("4.0")){
                            sign_decorate_shoufu_status.setText("已付完");
                            sign_decorate_shoufu_status.setTextColor(Color.GRAY);
                            sign_decorate_second_status.setText("已付完");
                            sign_decorate_second_status.setTextColor(Color.GRAY);
                            sign_decorate_three_status.setText("已付完");
                            sign_decorate_three_status.setTextColor(Color.GRAY);
                            sign_decorate_retainage_status.setText("已付款");
                            sign_decorate_retainage_status.setTextColor(Color.GRAY);
                        }
                    }else {
                        sign_decorate_shoufu_status.setText("未付款");
                        sign_decorate_second_status.setText("未付款");
                        sign_decorate_three_status.setText("未付款");
                        sign_decorate_retainage_status.setText("未付款");
                    }
                    // Utility status "2" means paid. Status "1" depends on ok: a finished order
                    // ("2") shows the zero-addition label in grey and an order in progress ("1")
                    // shows unpaid. Any other value leaves the label unchanged.
                    String water_status = data.getHydropowerstatus();
                    if (water_status != null){
                        if (water_status.equals("1")){
                            if (ok.equals("2")){
                                sign_decorate_hydropower_status.setText("零增项");
                                sign_decorate_hydropower_status.setTextColor(Color.GRAY);
                            }else if (ok.equals("1")){
                                sign_decorate_hydropower_status.setText("未付款");
                            }
                        }else if (water_status.equals("2")){
                            sign_decorate_hydropower_status.setText("已付款");
                            sign_decorate_hydropower_status.setTextColor(Color.GRAY);
                        }
                    }
                    // Additions status follows the same rules as the utility status above, using
                    // the same ok value.
                    String increase_status = data.getIncreasestatus();
                    if (increase_status != null){
                        if (increase_status.equals("1")){
                            if (ok.equals("2")){
                                sign_decorate_increase_status.setText("零增项");
                                sign_decorate_increase_status.setTextColor(Color.GRAY);
                            }else if (ok.equals("1")){
                                sign_decorate_increase_status.setText("未付款");
                            }
                        }else if (increase_status.equals("2")){
                            sign_decorate_increase_status.setText("已付款");
                            sign_decorate_increase_status.setTextColor(Color.GRAY);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the two tab pages and links the TabLayout to the ViewPager. The title list and the
     * view list must stay in the same order, because index 0 is the detail page and index 1 is the
     * payment page.
     */
    private void setView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);


        mInflater = LayoutInflater.from(this);
        // The pages are inflated without a parent, so MyPagerAdapter receives detached views it
        // can attach itself.
        view1 = mInflater.inflate(R.layout.activity_sign_detail_decorate, null);
        view2 = mInflater.inflate(R.layout.activity_sign_pay_decorate, null);
        //为mViewpager添加数据
        mViewList.add(view1);
        mViewList.add(view2);
        //为tab页设置标题
        mTitleList.add("订单详情");
        mTitleList.add("付款进度");
        // Fixed mode gives the two tabs equal width instead of scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        //添加tab选项卡
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList, mTitleList);
        //给ViewPager设置适配器
        mViewPager.setAdapter(mAdapter);
        //将TabLayout和ViewPager关联起来
        mTabLayout.setupWithViewPager(mViewPager);
        //使Tab可以显示
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
    }

    /**
     * Loads the photo lists for all six stages. For each non-empty list it shows only the first
     * photo as the thumbnail for that stage. It runs on every onResume, after initSignData has set
     * mid and decorate_type.
     */
    private void getImg() {
        // The null check keeps a second call from stacking another dialog while one is already
        // shown.
        if (progressBar == null) {
            progressBar = new ProgressDialog(SignDetailActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setMessage("加载中，请稍候...");
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.show();
        }
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://decor.example/dd/api.php/sign/getimg.do", parames, new MyResultCallback<DecorateImages>(this) {
            @Override
            public void onResponse(DecorateImages response) {
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // The dialog is set to null even when it was not showing, so the next call can
                // create a fresh one.
                progressBar = null;
                // On any other return code the lists keep their previous contents, so the gallery
                // gating in onClick uses the last good data.
                if (response.getRetcode().equals("000000")) {
                    data = response.getData();
                    kg = data.getKg();
                    if (kg.size() != 0) {
                        Picasso.with(SignDetailActivity.this).load(kg.get(0).getPath()).into(imgphoto01);
                    }
                    sd = data.getSd();
                    if (sd.size() != 0) {
                        Picasso.with(SignDetailActivity.this).load(sd.get(0).getPath()).into(imgphoto02);
                    }
                    nm = data.getNm();
                    if (nm.size() != 0) {
                        Picasso.with(SignDetailActivity.this).load(nm.get(0).getPath()).into(imgphoto03);
                    }
                    yq = data.getYq();
                    if (yq.size() != 0) {
                        Picasso.with(SignDetailActivity.this).load(yq.get(0).getPath()).into(imgphoto04);
                    }
                    jg = data.getJg();
                    if (jg.size() != 0) {
                        Picasso.with(SignDetailActivity.this).load(jg.get(0).getPath()).into(imgphoto05);
                    }
                    sj = data.getSj();
                    if (sj.size() != 0) {
                        Picasso.with(SignDetailActivity.this).load(sj.get(0).getPath()).into(imgphoto06);
                    }
                }
            }
        });
    }

    /**
     * Reads the Intent data first, which also starts the detail request, then caches the thumbnail
     * views of page 0 and all the labels of the payment page. The sign_detail fields are looked up
     * later, inside httpSign.
     */
    private void initView() {
        initSignData();
        all_layout = (LinearLayout) view1.findViewById(R.id.all_layout);
        imgphoto01 = (ImageView) view1.findViewById(R.id.imgphoto01);
        imgphoto02 = (ImageView) view1.findViewById(R.id.imgphoto02);
        imgphoto03 = (ImageView) view1.findViewById(R.id.imgphoto03);
        imgphoto04 = (ImageView) view1.findViewById(R.id.imgphoto04);
        imgphoto05 = (ImageView) view1.findViewById(R.id.imgphoto05);
        imgphoto06 = (ImageView) view1.findViewById(R.id.imgphoto06);
        //付款进度
        sign_decorate_sddress = (TextView) view2.findViewById(R.id.sign_decorate_sddress);
        sign_decorate_hetong = (TextView) view2.findViewById(R.id.sign_decorate_hetong);
        sign_decorate_count = (TextView) view2.findViewById(R.id.sign_decorate_count);
        sign_decorate_payed = (TextView) view2.findViewById(R.id.sign_decorate_payed);
        sign_decorate_unpaid = (TextView) view2.findViewById(R.id.sign_decorate_unpaid);
        sign_decorate_money = (TextView) view2.findViewById(R.id.sign_decorate_money);
        sign_decorate_shoufu_money = (TextView) view2.findViewById(R.id.sign_decorate_shoufu_money);
        sign_decorate_shoufu_status = (TextView) view2.findViewById(R.id.sign_decorate_shoufu_status);
        sign_decorate_second_money = (TextView) view2.findViewById(R.id.sign_decorate_second_money);
        sign_decorate_second_status = (TextView) view2.findViewById(R.id.sign_decorate_second_status);
        sign_decorate_three_money = (TextView) view2.findViewById(R.id.sign_decorate_three_money);
        sign_decorate_three_status = (TextView) view2.findViewById(R.id.sign_decorate_three_status);
        sign_decorate_retainage_money = (TextView) view2.findViewById(R.id.sign_decorate_retainage_money);
        sign_decorate_retainage_status = (TextView) view2.findViewById(R.id.sign_decorate_retainage_status);
        sign_decorate_zk = (TextView) view2.findViewById(R.id.sign_decorate_zk);
        sign_decorate_hydropower_money = (TextView) view2.findViewById(R.id.sign_decorate_hydropower_money);
        sign_decorate_hydropower_status = (TextView) view2.findViewById(R.id.sign_decorate_hydropower_status);
        sign_decorate_increase_money = (TextView) view2.findViewById(R.id.sign_decorate_increase_money);
        sign_decorate_increase_status = (TextView) view2.findViewById(R.id.sign_decorate_increase_status);
        sign_decorate_name = (TextView) view2.findViewById(R.id.sign_decorate_name);
        sign_decorate_phone = (TextView) view2.findViewById(R.id.sign_decorate_phone);
        sign_decorate_area = (TextView) view2.findViewById(R.id.sign_decorate_area);
        sign_decorate_time = (TextView) view2.findViewById(R.id.sign_decorate_time);


    }


    /**
     * Created as a field, so it is bound to the thread that builds the activity. Messages posted
     * from OkHttp background callbacks are therefore handled there. Every message closes the
     * shared dialog and toasts msg.obj, whatever its what code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null && progressBar.isShowing()) {
                progressBar.dismiss();
            }
            progressBar = null;
            // Concatenating with an empty string turns a null obj into the text "null" instead of
            // throwing.
            Toast.makeText(SignDetailActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };


    /**
     * Copies the order id, app type, user id and chat peer from the launching Intent. It then
     * fires the detail request, so those fields are set before any response can use them.
     */
    private void initSignData() {
        Intent signData = getIntent();
        decorate_type = signData.getStringExtra("decorate_type");
        mid = signData.getStringExtra("sign_mid");
        uid = signData.getStringExtra("uid");
        mName = signData.getStringExtra("mName");
        muserId = signData.getStringExtra("muserId");
        httpSign();
    }

    /**
     * Requests the order details, fills the detail page and sets ok, then chains
     * decoratePayProgess. If a JSON key is missing, getString throws, the exception is only
     * printed, and the payment request is never sent.
     */
    private void httpSign() {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://decor.example/dd/api.php/sign/details.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject objc = new JSONObject(response);
                    JSONObject data = objc.getJSONObject("data");
                    String area = data.getString("area");
                    String mianji = data.getString("mianji");
                    String fang = data.getString("fang");
                    String signtime = data.getString("signtime");
                    String house = data.getString("house");

                    ok = data.getString("ok");
                    TextView sign_status = (TextView) view1.findViewById(R.id.sign_status);
                    TextView sign_remind = (TextView) view2.findViewById(R.id.sign_remind);
                    TextView cost_water = (TextView) view2.findViewById(R.id.cost_water);
                    TextView cost_increase = (TextView) view2.findViewById(R.id.cost_increase);
                    // A finished order ("2") turns the reminder, utility and additions buttons
                    // grey and unclickable. State "1" only sets the status text. Any other value
                    // changes nothing.
                    if (ok.equals("1")) {
                        sign_status.setText("正在施工中");
                    } else if (ok.equals("2")) {
                        sign_status.setText("施工已完成"); //装完之后将催款，缴费按钮设置不可点击
                        sign_remind.setBackgroundResource(R.drawable.button_stype_gray);
                        cost_water.setBackgroundResource(R.drawable.button_stype_gray);
                        cost_increase.setBackgroundResource(R.drawable.button_stype_gray);
                        sign_remind.setClickable(false);
                        cost_water.setClickable(false);
                        cost_increase.setClickable(false);
                    }

                    sign_detail_address = (TextView) view1.findViewById(R.id.sign_detail_address);
                    sign_detail_address.setText("地址：" + area);

                    sign_detail_time = (TextView) view1.findViewById(R.id.sign_detail_time);
                    sign_detail_time.setText("签约时间：" + signtime);

                    sign_detail_area = (TextView) view1.findViewById(R.id.sign_detail_area);
                    sign_detail_house = (TextView) view1.findViewById(R.id.sign_detail_house);
                    sign_detail_house.setText("户型：" + house);
                    sign_detail_contect = (TextView) view1.findViewById(R.id.sign_detail_contect);
                    // App type "4" labels the mianji value as a project instead of an area.
                    if (decorate_type.equals("4")) {
                        sign_detail_area.setText("项目：" + mianji);
                    } else {
                        sign_detail_area.setText("面积：" + mianji);
                    }
                    // fang "1" is a new house and "2" an old one. Other values leave the label at
                    // its layout default.
                    if (fang.equals("1")) {
                        sign_detail_contect.setText("新旧房：新房");
                    } else if (fang.equals("2")) {
                        sign_detail_contect.setText("新旧房：旧房");
                    }
                    // Called here, not in parallel with this request, because the payment labels
                    // depend on the ok value parsed just above.
                    decoratePayProgess();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Dispatches by view id. The six image ids open ImagePhotoActivity with the photo paths, user,
     * order, app type and stage number of that stage. A stage opens only when every earlier stage
     * already has at least one photo; otherwise a toast asks for the missing stage first. For
     * example, img04 needs kg, sd and nm all non-empty.
     */
    public void onClick(View view) {
        // A new list is made on every click, so a gallery that was already started keeps the list
        // it was given.
        images = new ArrayList();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.decorate_conversation:
                // The chat is opened only when the chat library returns an instance; otherwise the
                // click does nothing.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(SignDetailActivity.this, muserId, mName);
                }
                break;
            case R.id.sign_remind:
                reminder();
                break;
            case R.id.cost_water:
                // The button sets costCode before the dialog opens, because costWater reads that
                // field when the dialog is confirmed.
                costCode = 3;
                alertDailogCost();
                break;
            case R.id.cost_increase:
                costCode = 2;
                alertDailogCost();
                break;
            case R.id.img01:
                code = String.valueOf(1);
                images.clear();
                for (int i = 0; i < kg.size(); i++) {
                    images.add(kg.get(i).getPath());
                }
                Intent img01 = new Intent(SignDetailActivity.this, ImagePhotoActivity.class);
                img01.putStringArrayListExtra("images", images);
                img01.putExtra("uid", uid);
                img01.putExtra("mid", mid);
                img01.putExtra("apptype", decorate_type);
                img01.putExtra("type1", code);
                startActivity(img01);
                break;
            case R.id.img02:
                // Unlike the later stages, this branch returns early from onClick instead of using
                // else. Both forms skip the gallery.
                if (kg.size() == 0) {
                    Toast.makeText(SignDetailActivity.this, "请先上传开工图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                code = String.valueOf(2);
                images.clear();
                for (int i = 0; i < sd.size(); i++) {
                    images.add(sd.get(i).getPath());
                }
                Intent img02 = new Intent(SignDetailActivity.this, ImagePhotoActivity.class);
                img02.putStringArrayListExtra("images", images);
                img02.putExtra("uid", uid);
                img02.putExtra("mid", mid);
                img02.putExtra("apptype", decorate_type);
                img02.putExtra("type1", code);
                startActivity(img02);
                break;
            case R.id.img03:
                if (kg.size() == 0 || sd.size() == 0) {
                    Toast.makeText(SignDetailActivity.this, "请先上传水电图片", Toast.LENGTH_SHORT).show();
                } else {
                    code = String.valueOf(3);
                    images.clear();
                    for (int i = 0; i < nm.size(); i++) {
                        images.add(nm.get(i).getPath());
                    }
                    Intent img03 = new Intent(SignDetailActivity.this, ImagePhotoActivity.class);
                    img03.putStringArrayListExtra("images", images);
                    img03.putExtra("uid", uid);
                    img03.putExtra("mid", mid);
                    img03.putExtra("apptype", decorate_type);
                    img03.putExtra("type1", code);
                    startActivity(img03);
                }
                break;
            case R.id.img04:
                if (kg.size() == 0 || sd.size() == 0 || nm.size() == 0) {
                    Toast.makeText(SignDetailActivity.this, "请先上传泥木图片", Toast.LENGTH_SHORT).show();
                } else {
                    code = String.valueOf(4);
                    images.clear();
                    for (int i = 0; i < yq.size(); i++) {
                        images.add(yq.get(i).getPath());
                    }
                    Intent img04 = new Intent(SignDetailActivity.this, ImagePhotoActivity.class);
                    img04.putStringArrayListExtra("images", images);
                    img04.putExtra("uid", uid);
                    img04.putExtra("mid", mid);
                    img04.putExtra("apptype", decorate_type);
                    img04.putExtra("type1", code);
                    startActivity(img04);
                }
                break;
            case R.id.img05:
                if (kg.size() == 0 || sd.size() == 0 || nm.size() == 0 || yq.size() == 0) {
                    Toast.makeText(SignDetailActivity.this, "请先上传油漆图片", Toast.LENGTH_SHORT).show();
                } else {
                    code = String.valueOf(5);
                    images.clear();
                    for (int i = 0; i < jg.size(); i++) {
                        images.add(jg.get(i).getPath());
                    }
                    Intent img05 = new Intent(SignDetailActivity.this, ImagePhotoActivity.class);
                    img05.putStringArrayListExtra("images", images);
                    img05.putExtra("uid", uid);
                    img05.putExtra("mid", mid);
                    img05.putExtra("apptype", decorate_type);
                    img05.putExtra("type1", code);
                    startActivity(img05);
                }
                break;
            case R.id.img06:
                if (kg.size() == 0 || sd.size() == 0 || nm.size() == 0 || yq.size() == 0 || jg.size() == 0) {
                    Toast.makeText(SignDetailActivity.this, "请先上传竣工图片", Toast.LENGTH_SHORT).show();
                } else {
                    code = String.valueOf(6);
                    images.clear();
                    for (int i = 0; i < sj.size(); i++) {
                        images.add(sj.get(i).getPath());
                    }
                    Intent img06 = new Intent(SignDetailActivity.this, ImagePhotoActivity.class);
                    img06.putStringArrayListExtra("images", images);
                    img06.putExtra("uid", uid);
                    img06.putExtra("mid", mid);
                    img06.putExtra("apptype", decorate_type);
                    img06.putExtra("type1", code);
                    startActivity(img06);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows an amount entry dialog. The confirm button passes the raw text, even when it is empty,
     * to costWater together with the costCode chosen before the dialog opened.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void alertDailogCost() {
        AlertDialog.Builder diaog = new AlertDialog.Builder(SignDetailActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dailog_cost, null);
        diaog.setView(layout);
        final EditText etdialog = (EditText) layout.findViewById(R.id.etdialog);
        diaog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String etmoney = etdialog.getText().toString();
                costWater(etmoney);
            }
        });
        diaog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        diaog.show();
    }

    /**
     * Asks the server to send a payment reminder. The success, already-sent and failed codes each
     * post retinfo to the handler as a toast. Any other return code shows nothing.
     */
    private void reminder() {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("uid", uid);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://decor.example/dd/api.php/sign/reminder.do", parames, new MyResultCallback<Reminders>(this) {
            @Override
            public void onResponse(Reminders response) {
                String retcode = response.getRetcode();
                String retInfo = response.getRetinfo();
                if (retcode.equals("000000")) {
                    Message msg = new Message();
                    msg.what = Contents.REMIND_SUCCESS;
                    msg.obj = retInfo;
                    handler.sendMessage(msg);
                } else if (retcode.equals("000022")) {
                    Message msg = new Message();
                    msg.what = Contents.REMIND_ALREADY;
                    msg.obj = retInfo;
                    handler.sendMessage(msg);
                } else if (retcode.equals("000021")) {
                    Message msg = new Message();
                    msg.what = Contents.REMIND_FIELD;
                    msg.obj = retInfo;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Posts the entered price with costCode as "type1" through a plain OkHttp client. Its
     * callbacks run off the main thread, which is why every result goes through the handler. On
     * success it also reloads the payment progress.
     */
    private void costWater(String etmoney) {
        if (progressBar == null) {
            progressBar = new ProgressDialog(SignDetailActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setMessage("加载中，请稍候...");
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.show();
        }
        OkHttpClient okHttpCost = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", Contents.TYPE_APIURL);
        // Example: tapping the utility button gives costCode 3, so the form sends type1=3 with the
        // typed price.
        builder.add("type1", String.valueOf(costCode));
        builder.add("mid", mid);
        builder.add("price", etmoney);
        RequestBody body = builder.build();
        String url = "http://decor.example/dd/api.php/sign/setmoney.do";
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = okHttpCost.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reaches the handler as what 0 with a fixed message, which also
                // closes the loading dialog.
                handler.sendMessage(handler.obtainMessage(0, "链接失败,请检查网络!"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String data = response.body().string();
                try {
                    JSONObject obj = new JSONObject(data);
                    String retcode = obj.getString("retcode");
                    String retinfo = obj.getString("retinfo");
                    // Only these two return codes post a message. On any other code, or if the
                    // JSON fails to parse, the loading dialog stays open.
                    if (retcode.equals("000000")) {
                        decoratePayProgess();
                        Message msg = new Message();
                        // The handler ignores what, so this literal 5 has the same effect as a
                        // named code.
                        msg.what = 5;
                        msg.obj = retinfo;
                        handler.sendMessage(msg);
                    } else if (retcode.equals("000021")) {
                        Message msg = new Message();
                        msg.what = Contents.COST_FIELD;
                        msg.obj = retinfo;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sign_detail, menu);
        return true;
    }


    /**
     * Thumbnails for stages 1 to 6 on the detail page, filled by getImg with the first photo of
     * each stage.
     */
    private ImageView imgphoto01;
    private ImageView imgphoto02;
    private ImageView imgphoto03;
    private ImageView imgphoto04;
    private ImageView imgphoto05;
    private ImageView imgphoto06;
    /**
     * Labels on the payment progress page, looked up in initView and filled by decoratePayProgess.
     */
    private TextView sign_decorate_sddress;
    private TextView sign_decorate_hetong;
    private TextView sign_decorate_count;
    private TextView sign_decorate_payed;
    private TextView sign_decorate_unpaid;
    private TextView sign_decorate_money;
    private TextView sign_decorate_shoufu_money;
    private TextView sign_decorate_shoufu_status;
    private TextView sign_decorate_second_money;
    private TextView sign_decorate_second_status;
    private TextView sign_decorate_three_money;
    private TextView sign_decorate_three_status;
    private TextView sign_decorate_retainage_money;
    private TextView sign_decorate_retainage_status;
    private TextView sign_decorate_zk;
    private TextView sign_decorate_hydropower_money;
    private TextView sign_decorate_hydropower_status;
    private TextView sign_decorate_increase_money;
    private TextView sign_decorate_increase_status;
    private TextView sign_decorate_name;
    private TextView sign_decorate_phone;

    private TextView sign_decorate_area;
    private TextView sign_decorate_time;

    /**
     * Labels on the detail page, looked up and filled inside the httpSign response.
     */
    TextView sign_detail_address;
    TextView sign_detail_time;
    TextView sign_detail_area;
    TextView sign_detail_house;
    TextView sign_detail_contect;
    TextView sign_detail_money;


}
