/*
 * Shows an about screen. On creation it puts the app's version in a label and keeps the uid and
 * tel extras it was launched with. Its onClick is bound to the layout's buttons and does one of
 * four things: closes the screen, forwards uid and tel to ShareActivity, opens AgreementActivity
 * with a fixed page address and title, or opens the dialer with a fixed number.
 */
package com.example.dinddingapplication.slideactivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.example.dinddingapplication.R;

public class AboutUsActivity extends AppCompatActivity {
    private String uid;
    private String tel;
    private String url;
    private String title;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // getVersion has to run after setContentView, because it looks up the version TextView in
        // the inflated layout.
        getVersion();
        Intent intent = getIntent();
        // uid and tel are kept only so the share button can pass them on; if the launcher left
        // them out they stay null and are forwarded as null.
        uid = intent.getStringExtra("uid");
        tel = intent.getStringExtra("tel");

    }
    //获取当前版本
    private void getVersion() {
        TextView version = (TextView) findViewById(R.id.about_version);
        try {
            // Flag 0 asks for no extra package details; if the name lookup fails, the catch only
            // logs and the label keeps its layout text.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // For a versionName of "1.2" the label reads "v1.2".
            version.setText("v"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Public, with a single View parameter, so the layout can name it as each button's click
     * handler; ids not listed fall through and do nothing.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.us_share:
                Intent us_share = new Intent(this,ShareActivity.class);
                us_share.putExtra("uid",uid);
                us_share.putExtra("tel",tel);
                startActivity(us_share);
                break;
            case R.id.us_function:
                // url and title are fields, but each case sets them right before use, so no value
                // carries over between clicks.
                url = "http://www.vendor.example/dd/api.php/show/introduce.html";
                title = "功能介绍";

                Intent set_function = new Intent(this,AgreementActivity.class);
                set_function.putExtra("URL",url);
                set_function.putExtra("title",title);
                startActivity(set_function);
                break;
            case R.id.us_probleam:
                url = "http://www.vendor.example/dd/api.php/show/problem/div/2.html";
                title = "常见问题";

                Intent us_probleam = new Intent(this,AgreementActivity.class);
                us_probleam.putExtra("URL",url);
                us_probleam.putExtra("title",title);
                startActivity(us_probleam);
                break;
            case R.id.us_phone:
                // ACTION_DIAL only fills in the dialer; the user places the call.
                Intent callPhone=new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:4001234567"));
                startActivity(callPhone);
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取添加到活动的menu布局，布局文件嵌入视图
        getMenuInflater().inflate(R.menu.menu_pay_success, menu);
        return true;
    }
}
