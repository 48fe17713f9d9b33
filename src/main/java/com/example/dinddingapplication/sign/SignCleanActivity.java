/*
 * Shows one sign record on two ViewPager pages, an order detail page and a payment progress page,
 * using the mid, apptype, uid, name and user id passed by the launching Intent. onCreate must
 * inflate the pages in setView before setView01 looks up widgets inside them, and only then does
 * it post the detail and payment requests whose callbacks fill those widgets. onResume fetches the
 * two image groups, shows the first picture of each with Picasso and keeps both groups for click
 * handling. onClick opens the full image list, starts a RongIM private chat, or sends a reminder
 * request. The reminder result is passed as a Message to handler, which shows a Toast.
 */
package com.example.dinddingapplication.sign;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.activity.BaseActivity;
import com.example.dinddingapplication.adapter.MyPagerAdapter;
import com.example.dinddingapplication.entity.CleanImages;
import com.example.dinddingapplication.entity.Reminders;
import com.example.dinddingapplication.photo.ImagePhotoActivity;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignCleanActivity extends BaseActivity {

    private LayoutInflater mInflater;
    /**
     * Page views inflated in setView: view1 holds the detail and image widgets, view2 the payment
     * widgets; both are null until setView runs.
     */
    private View view1;
    private View view2;


    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    //自定义ViewPager的两部分list
    private List<View> mViewList = new ArrayList<View>();
    /**
     * Parallel lists: index 0 holds the detail page and its title, index 1 the payment page and
     * its title, in the order MyPagerAdapter receives them.
     */
    private List<String> mTitleList = new ArrayList<String>();
    private TextView clean_address;
    private TextView clean_name;
    private TextView clean_start_time;
    private TextView clean_stop_time;
    private String mid;
    private String uid;
    private String decorate_type;
    private ImageView clean_imgphoto01;
    private ImageView clean_imgphoto02;
    private TextView sign_clean_status;
    private TextView sign_clean_money;
    private TextView sign_remind;
    private String mName;
    private String muserId;
    private CleanImages.DataBean data;
    /**
     * Start empty, so tapping an image before showCleanImg's response opens the viewer with an
     * empty list; they are replaced by the server lists on "000000".
     */
    private List<CleanImages.DataBean.Img1Bean> img01 = new ArrayList<>();
    private List<CleanImages.DataBean.Img2Bean> img02 = new ArrayList<>();
    private TextView clean_decorate_type;
    private ArrayList<String> images;
    /**
     * Set to "1" or "2" in onClick and sent as the "type1" extra, so ImagePhotoActivity knows
     * which image group was opened.
     */
    private String code;
    /**
     * Non-null only while a dialog is pending; showCleanImg resets it to null on response, so the
     * next resume shows a fresh dialog.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, for example from ImagePhotoActivity, so the
        // preview images are fetched again each time.
        showCleanImg();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail);

        Intent signData = getIntent();
        decorate_type = signData.getStringExtra("decorate_type");
        mid = signData.getStringExtra("sign_mid");
        uid = signData.getStringExtra("uid");
        mName = signData.getStringExtra("mName");
        muserId = signData.getStringExtra("muserId");
        // setView must come first: setView01 reads widgets from view1 and view2, which setView
        // inflates, and reversing the two calls throws NullPointerException.
        setView();
        setView01();
        //加载清洁详情信息
        okhttpCleanDetail();
        //加载付款信息进度
        payCleanProgress();
    }

    private void showCleanImg() {
        // A new dialog is made only when none is pending, so repeated resumes before a response do
        // not stack dialogs.
        if (progressBar==null){
            progressBar=new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressBar.setMessage("加载中，请稍候...");
            progressBar.setCanceledOnTouchOutside(true);
            progressBar.show();
        }
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://api.sign-service.example/dd/api.php/sign/getimg.do", parames, new MyResultCallback<CleanImages>(this) {
            @Override
            public void onResponse(final CleanImages response) {
                // Dismissed before the retcode check, so the dialog closes on any delivered
                // response.
                if (progressBar!=null&&progressBar.isShowing()){
                    progressBar.dismiss();
                }
                progressBar=null;
                // Only "000000" updates the images; other retcodes keep img01 and img02 from the
                // previous response or the empty defaults.
                if (response.getRetcode().equals("000000")) {
                    data = response.getData();
                    img01 = data.getImg1();
                    // Each group previews only its first path; an empty group leaves its ImageView
                    // unchanged.
                    if (img01.size() != 0) {
                        Picasso.with(SignCleanActivity.this).load(img01.get(0).getPath()).into(clean_imgphoto01);//加载图片
                    }
                    img02 = data.getImg2();
                    if (img02.size() != 0) {
                        Picasso.with(SignCleanActivity.this).load(img02.get(0).getPath()).into(clean_imgphoto02);//加载图片
                    }
                }
            }
        });
    }


    /**
     *  加载付款信息进度
     */
    private void payCleanProgress() {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://api.sign-service.example/dd/api.php/sign/progress.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                try {
                    // getJSONObject("data") runs before the retcode check, so a response without
                    // data throws JSONException, which is printed and leaves the payment page
                    // untouched.
                    JSONObject object = new JSONObject(response);
                    String retcode = object.getString("retcode");
                    JSONObject data = object.getJSONObject("data");
                    Log.i("保洁数据", data + "");
                    if (retcode.equals("000000")) {
                        sign_clean_money.setText("￥" + data.getString("count"));
                        String clean_status = data.getString("type1");
                        String ok = data.getString("ok");
                        // type1 "2" shows unpaid in the default colour, while "3", "4" and "5"
                        // show paid, paid in cash and finished in grey; any other value leaves the
                        // label unchanged.
                        if (clean_status.equals("2")) {
                            sign_clean_status.setText("未付款");
                        } else if (clean_status.equals("3")) {
                            sign_clean_status.setText("已付款");
                            sign_clean_status.setTextColor(Color.GRAY);
                        } else if (clean_status.equals("4")) {
                            sign_clean_status.setText("已现金付款");
                            sign_clean_status.setTextColor(Color.GRAY);
                        } else if (clean_status.equals("5")) {
                            sign_clean_status.setText("已完工");
                            sign_clean_status.setTextColor(Color.GRAY);
                        }
                        // ok decides whether the reminder button can be tapped: "1" gives the
                        // orange clickable style and "2" the grey unclickable one; other values
                        // keep its current state.
                        if (ok.equals("1")) {
                            sign_remind.setBackgroundResource(R.drawable.button_stype_orange);
                            sign_remind.setClickable(true);
                        } else if (ok.equals("2")) {
                            sign_remind.setBackgroundResource(R.drawable.button_stype_gray);
                            sign_remind.setClickable(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setView01() {
        clean_address = (TextView) view1.findViewById(R.id.sign_clean_address);
        clean_name = (TextView) view1.findViewById(R.id.sign_clean_name);
        clean_start_time = (TextView) view1.findViewById(R.id.sign_clean_start_time);
        clean_stop_time = (TextView) view1.findViewById(R.id.sign_clean_stop_time);

        //图片
        clean_imgphoto01 = (ImageView) view1.findViewById(R.id.clean_imgphoto01);
        clean_imgphoto02 = (ImageView) view1.findViewById(R.id.clean_imgphoto02);
        clean_decorate_type = (TextView) view1.findViewById(R.id.clean_decorate_type);
        // Only apptype "1" and "2" set a caption, the two values SignActivity routes here; other
        // values keep the layout's text.
        if (decorate_type.equals("1")) {
            clean_decorate_type.setText("该工地由嘤嘤师傅完成");
        } else if (decorate_type.equals("2")) {
            clean_decorate_type.setText("该工地由嘤嘤保洁员完成");
        }

        // These payment widgets are found in view2, unlike the widgets above, which are in view1.
        sign_clean_money = (TextView) view2.findViewById(R.id.sign_clean_money);
        sign_clean_status = (TextView) view2.findViewById(R.id.sign_clean_status);
        sign_remind = (TextView) view2.findViewById(R.id.sign_remind);
    }

    private void okhttpCleanDetail() {
        final Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("apptype", decorate_type);
        // No retcode is checked: every field is read from data, and a JSONException is swallowed,
        // so a bad response leaves the four labels at their layout text.
        OkHttpClientManager.postAsyn("http://api.sign-service.example/dd/api.php/sign/details.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    clean_name.setText("保洁项目：" + data.getString("typename"));
                    clean_address.setText("地址：" + data.getString("area"));
                    clean_start_time.setText("下单时间：" + data.getString("usertime"));
                    clean_stop_time.setText("预约时间：" + data.getString("signtime"));
                } catch (JSONException e) {
                }
            }
        });
    }

    private void setView() {

        //初始化ViewPager
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mInflater = LayoutInflater.from(this);
        // Inflated without a parent; they are handed to MyPagerAdapter through mViewList below.
        view1 = mInflater.inflate(R.layout.activity_sign_detail_clean, null);
        view2 = mInflater.inflate(R.layout.activity_sign_pay_clean, null);
        //添加页卡视图
        mViewList.add(view1);
        mViewList.add(view2);

        //初始化title
        mTitleList.add("订单详情");
        mTitleList.add("付款进度");

        //设置TabLayout 模式
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        //加载Title数据（一个一个的加载）
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

        //新建ViewPager的适配器
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList, mTitleList);
        //mViewPager加载数据
        mViewPager.setAdapter(mAdapter);
        //mTabLayout 关联 ViewPager,必要前置条件是mViewPager已经关联适配器
        mTabLayout.setupWithViewPager(mViewPager);
        //mTabLayout加载数据
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
    }

    public void onClick(View view) {
        // A fresh list is made on every click, so a list already handed to a started viewer is not
        // changed by a later click.
        images = new ArrayList<>();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clean_imgphoto01: //单独的图片
                // Code "1" with img01's paths tells the viewer the first group was opened; the
                // next case sends "2" with img02's paths.
                code = String.valueOf(1);
                images.clear();
                // Copies only the paths; the list is empty if the image response has not arrived
                // or held no images.
                for (int i = 0; i < img01.size(); i++) {
                    images.add(img01.get(i).getPath());
                }
                Intent img01 = new Intent(this, ImagePhotoActivity.class);
                img01.putStringArrayListExtra("images", images);//单独图片
                img01.putExtra("uid", uid);
                img01.putExtra("mid", mid);//派工单id
                img01.putExtra("apptype", decorate_type);
                img01.putExtra("type1", code);
                startActivity(img01);
                break;
            case R.id.clean_imgphoto02: //单独的图片
                code = String.valueOf(2);
                images.clear();
                for (int i = 0; i < img02.size(); i++) {
                    images.add(img02.get(i).getPath());
                }
                Intent img02 = new Intent(this, ImagePhotoActivity.class);
                img02.putStringArrayListExtra("images", images);//单独图片
                img02.putExtra("uid", uid);
                img02.putExtra("mid", mid);//派工单id
                img02.putExtra("apptype", decorate_type);
                img02.putExtra("type1", code);
                startActivity(img02);
                break;
            case R.id.clean_conversation: //会话
                // The chat uses the record's user id and name from the launching Intent and is
                // skipped when RongIM returns no instance.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, muserId, mName);
                }
                break;
            case R.id.sign_remind: //催单
                cleanRemind();
                break;
            default:
                break;
        }
    }

    /**
     * Posts mid, uid and apptype; each of three retcodes becomes a Message carrying a Contents
     * code for handler, and any other retcode gives no feedback.
     */
    private void cleanRemind() {
        Map<String, String> parames = new HashMap<>();
        parames.put("type", Contents.TYPE_APIURL);
        parames.put("mid", mid);
        parames.put("uid", uid);
        parames.put("apptype", decorate_type);
        OkHttpClientManager.postAsyn("http://api.sign-service.example/dd/api.php/sign/reminder.do", parames, new MyResultCallback<Reminders>(SignCleanActivity.this) {

            @Override
            public void onResponse(Reminders response) {
                String retcode = response.getRetcode();
                if (retcode.equals("000000")) {
                    // Feedback goes through handler rather than a direct Toast, and handleMessage
                    // chooses the text by msg.what.
                    Message msg = new Message();
                    msg.what = Contents.REMIND_SUCCESS;
                    msg.obj = "您催单成功！";
                    handler.sendMessage(msg);
                } else if (retcode.equals("000022")) {
                    Message msg = new Message();
                    msg.what = Contents.REMIND_ALREADY;
                    msg.obj = "你已经催单！";
                    handler.sendMessage(msg);
                } else if (retcode.equals("000021")) {
                    Message msg = new Message();
                    msg.what = Contents.REMIND_FIELD;
                    msg.obj = "催单失败！";
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created while the Activity is constructed, so it is bound to the UI thread and may show
     * Toasts; REMIND_SUCCESS is tested on its own, then REMIND_ALREADY and REMIND_FIELD as one
     * chain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == Contents.REMIND_SUCCESS) {
                Toast.makeText(SignCleanActivity.this, "催单成功！", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == Contents.REMIND_ALREADY) {
                Toast.makeText(SignCleanActivity.this, "您已催单，请24小时之后再催单！", Toast.LENGTH_SHORT).show();
            } else if (msg.what == Contents.REMIND_FIELD) {
                Toast.makeText(SignCleanActivity.this, "您催单失败！", Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 保存bitmap到文件中
     */
    public static String saveBitmap2file(Bitmap bmp, ArrayList<String> filename) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = dateFormat.format(date);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            stream = new FileOutputStream("/sdcard/" + time + filename);
            boolean compress = bmp.compress(format, quality, stream);
            stream.close();
            if (compress) {
                return "/sdcard/" + time + filename;//返回字符串
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把bitmap转换到limit_size
     *
     * @param srcPath path
     * @return Bitmap
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;

        // Landscape 1920x1080: 1920 > 480, so be = (int)(1920 / 480) = 4. Portrait 1080x1920: 1920
        // > 800, so be = (int)(1920 / 800) = 2. A square image matches neither branch and keeps be
        // = 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, the value that decodes at full size.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率

        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 该模式是默认的,可不设
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }
}
