/*
 * Lets the user read the reward rules or share an invite link. onCreate keeps the uid and tel
 * extras. The rules button opens AgreementActivity on a fixed page. The share button initializes
 * ShareSDK and opens a OnekeyShare panel whose link carries uid and tel.
 */
package com.example.dinddingapplication.slideactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.onekeyshare.OnekeyShare;

public class ShareActivity extends AppCompatActivity {
    private String url;
    private String title;
    private String uid;
    private String tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        tel = intent.getStringExtra("tel");

    }
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share_relus:
                url = "http://share.vendor.example/tp3.2/Img-IOSC";
                title = "奖励规则";
                Intent share_relus = new Intent(this,AgreementActivity.class);
                share_relus.putExtra("URL",url);
                share_relus.putExtra("title",title);
                startActivity(share_relus);
                break;
            case R.id.button_share:
                shareSDK();
                break;
        }
    }
//sharesdk分享
    private void shareSDK() {
        // initSDK runs on every share click, with this activity as the context, before the share
        // panel is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();
// title标题

        oks.setTitle("叮叮工长！不只精于装修");

// text是分享文本
        oks.setText("找优质订单，精准用户，就找叮叮工长，一键抢单，方便快捷您身边的抢单利器！");

        oks.setImageUrl("http://api.vendor.example/dd/Public/admin/images/service.jpg");
        // Both the link and the title link carry uid and tel inside the path; a missing extra is
        // concatenated as the text null.
        oks.setUrl("http://share.vendor.example/tp3.2/Img-IOSB-uid-" + uid+"-tel-"+tel);

        oks.setTitleUrl("http://share.vendor.example/tp3.2/Img-IOSB-uid-" + uid+"-tel-"+tel);
        // show opens the share panel over this activity; OnekeyShare handles the choice of
        // platform and the outcome.
        oks.show(this);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取添加到活动的menu布局，布局文件嵌入视图
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }
}
