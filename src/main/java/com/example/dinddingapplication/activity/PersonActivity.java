/*
 * Shows the user's profile and lets them change sex, age and work experience. setView reads uid
 * from the Intent and binds views, then personHttp posts it and fills name, avatar, age, phone,
 * sign text and sex from the reply. The sex and age dialogs each post one field to the modify
 * endpoint and, when the retcode matches, call personHttp again so the screen shows what the
 * server stored. Name, phone and avatar cannot be changed here: tapping them opens a prompt whose
 * confirm button dials a fixed service number. Experience is edited in ExprienceActivity, whose
 * result also triggers a reload.
 */
package com.example.dinddingapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.Persons;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.CustomDialog;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonActivity extends AppCompatActivity {

    private TextView slide_name, slide_sex, slide_age, slide_tel, slide_sign;
    private String uid;
    /**
     * Last profile reply; null until it arrives, so the experience tap falls back to "".
     */
    private Persons.DataBean data;
    private String msg;
    private String title;
    private ImageView slide_logo;
    /**
     * Options for the sex dialog; index 0 maps to sex "1" and index 1 to "2".
     */
    private String[] choiceItems;
    /**
     * Text from the age dialog, read by ageHttp.
     */
    private String age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);

        // setView must run first: it sets uid, which personHttp sends.
        setView();
        personHttp();
    }

    /*
            联网数据加载
     */
    private void personHttp() {
        Map<String, String> parames = new HashMap<String, String>();

        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);

        OkHttpClientManager.postAsyn("http://service.example/dd/api.php/user/person.do", parames, new MyResultCallback<Persons>(this) {
            @Override
            public void onResponse(final Persons response) {
                String retcode = response.getRetcode();

                data = response.getData();
                // Views are filled only when retcode equals "000000"; sex "1" shows 男, "2" shows
                // 女, and any other value leaves the sex text unchanged.
                if (retcode.equals("000000")) {

                    slide_name.setText(data.getUsername());
                    // Picasso loads the logo URL into the ImageView asynchronously, after the text
                    // fields are already set.
                    Picasso.with(PersonActivity.this).load(data.getLogo()).into(slide_logo);
                    slide_age.setText(data.getAge());
                    slide_tel.setText(data.getTel());
                    slide_sign.setText(data.getWorkinfo());
                    String sex = data.getSex();
                    if (sex.equals("1")) {
                        slide_sex.setText("男");

                    } else if (sex.equals("2")) {
                        slide_sex.setText("女");

                    }
                }

            }
        });

    }

    /*
        控件的初始化
     */
    private void setView() {

        uid = getIntent().getStringExtra("uid");
        slide_name = (TextView) findViewById(R.id.slide_name);
        slide_sex = (TextView) findViewById(R.id.slide_sex);
        slide_age = (TextView) findViewById(R.id.slide_age);
        slide_tel = (TextView) findViewById(R.id.slide_tel);
        slide_sign = (TextView) findViewById(R.id.slide_sign);
        slide_logo = (ImageView) findViewById(R.id.slide_logo);


    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.person_experience:
                //公司经验
                //打开经验界面
                Intent company_choice = new Intent(this, ExprienceActivity.class);
                company_choice.putExtra("uid", uid);
                company_choice.putExtra("workinfo", data == null ? "" : data.getWorkinfo());
                // The same constant is compared with the result code in onActivityResult.
                startActivityForResult(company_choice, Contents.PERSON_EXPRIENCE);
                break;

            case R.id.person_logo:
                // Logo, name and phone all share this prompt; it offers only contacting support.
                msg = "联系客服:400-000-0000 修改资料";
                modifyAlertDialog(title, msg);
                break;

            case R.id.person_name:
                msg = "联系客服:400-000-0000 修改资料";
                modifyAlertDialog(title, msg);
                break;

            case R.id.person_sex:
                // Rebuilt on each tap; modifyData reads it when building the dialog.
                choiceItems = new String[]{"男", "女"};
                modifyData();

                break;
            case R.id.person_age:
                ageAlertDialog();

                break;
            case R.id.person_phone:
                msg = "联系客服:400-000-0000 修改资料";
                modifyAlertDialog(title, msg);


                break;


        }
    }


    /*
        修改数据的弹框
     */
    private void ageAlertDialog() {
        // Plain EditText with no input type, so any text, including an empty one, is sent as the
        // age.
        final EditText et = new EditText(this);
        et.setBackgroundColor(Color.WHITE);
        et.setGravity(Gravity.CENTER);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("请输入年龄");
        builder.setContentView(et);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //从edittext获取值
                age = et.getText().toString();
                // ageHttp reads the age field, so it must be set before this call.
                ageHttp();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();


    }

    private void ageHttp() {
        Map<String, String> parames = new HashMap<String, String>();

        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("age", age);

        // The reply is taken as a raw String and parsed by hand only to read retcode.
        OkHttpClientManager.postAsyn("http://service.example/dd/api.php/user/modify.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String retcode = jsonObject.getString("retcode");
                    // On success the whole profile is refetched instead of updating slide_age
                    // locally; other codes and unparsable replies are dropped without any message.
                    if (retcode.equals("000000")) {
                        personHttp();
                    }

                } catch (JSONException e) {
                }

            }
        });
    }

    /*
        没有实现功能的提示model框
     */
    private void modifyAlertDialog(String title, String msg) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        // Shows msg under a fixed 提示 title.
        dialog.setMessage(msg);
        dialog.setTitle("提示");

        //添加一个确定按钮
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This local name shadows the slide_tel TextView field; the field is not changed.
                String slide_tel = "400-000-0000";
                Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + slide_tel));
                startActivity(callPhone);

                dialogInterface.dismiss();
            }
        });
        //添加一个取消按钮
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }


    /*
        修改性别的选择
     */
    private void modifyData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("性别");//设置AlertDialog 标题内容
        // -1 means no item is preselected; picking an item sends the change at once and closes the
        // dialog.
        builder.setSingleChoiceItems(choiceItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is 0-based; adding 1 turns 女 (index 1) into sex "2", matching the mapping
                // in personHttp.
                sexHttp(which + 1);

                dialog.dismiss();

            }
        });
        builder.create().show();

    }

    private void sexHttp(int which) {
        Map<String, String> parames = new HashMap<String, String>();

        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("sex", String.valueOf(which));

        OkHttpClientManager.postAsyn("http://service.example/dd/api.php/user/modify.do", parames, new MyResultCallback<String>(this) {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String retcode = jsonObject.getString("retcode");
                    // Same handling as ageHttp: reload the profile only on a matching retcode.
                    if (retcode.equals("000000")) {
                        personHttp();
                    }

                } catch (JSONException e) {
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Compares the result code, not the request code, with the constant; on a match the
        // returned workinfo is shown at once and the profile is then refetched.
        if (resultCode == Contents.PERSON_EXPRIENCE) {
            String workinfo = data.getStringExtra("workinfo");
            slide_sign.setText(workinfo);
            personHttp();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cooperate, menu);
        return true;
    }
}
