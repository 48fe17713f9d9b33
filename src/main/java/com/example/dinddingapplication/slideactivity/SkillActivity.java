/*
 * Shows the user's skills in a pull-to-refresh list and offers a dialog for phoning customer
 * service to add one. onCreate wires the refresh listener, reads uid, binds the list and calls
 * initSkillData. initSkillData posts the uid and, on code "000000", fills the list with a new
 * SkillListViewAdapter. A pull-down reruns the same request after one second, while loading more
 * fetches nothing.
 */
package com.example.dinddingapplication.slideactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.adapter.SkillListViewAdapter;
import com.example.dinddingapplication.entity.Skills;
import com.example.dinddingapplication.refresh.PullToRefreshLayout;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.CustomDialog;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillActivity extends AppCompatActivity {
    private ListView lv_skill;
    private String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);


        PullToRefreshLayout refresh = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        //设置刷新加载的监听
        refresh.setOnRefreshListener(new MyListener());
        // uid must be set before initSkillData, since the request sends it.
        uid = getIntent().getStringExtra("uid");
        lv_skill = (ListView) findViewById(R.id.lvSkill);
        initSkillData();
    }

    private void initSkillData() {
        Map<String,String> parames = new HashMap<>();
        parames.put("type",Contents.TYPE_APIURL);
        parames.put("uid",uid);
        OkHttpClientManager.postAsyn("http://api.vendor.example/dd/api.php/user/skill.do",parames,new MyResultCallback<Skills>(this){
            @Override
            public void onResponse(Skills response) {
                String retcode = response.getRetcode();
                List<Skills.DataBean> data = response.getData();
                // Any other code is ignored, leaving the list as it was, which is empty on the
                // first load.
                if (retcode.equals("000000")){
                    SkillListViewAdapter adapter = new SkillListViewAdapter(SkillActivity.this,data);
                    lv_skill.setAdapter(adapter);
                }
            }
        });

    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add_skill:
                addSkill();
                break;
        }
    }
//添加技能拨打电话
    private void addSkill() {
        // The builder collects the message, title and both buttons; create().show() builds and
        // displays the dialog only after all are set.
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setMessage("电话：400-1234-567");
        dialog.setTitle("立即联系客服");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The dialed number is written here separately from the one shown in the dialog's
                // message text.
                String skill_tel = "4001234567";
                // ACTION_DIAL opens the dialer with the number filled in; the user places the
                // call.
                Intent callPhone = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + skill_tel));
                startActivity(callPhone);
                // Dismissing after the dialer starts means no dialog remains when the user comes
                // back.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //获取添加到活动的menu布局，布局文件嵌入视图
        getMenuInflater().inflate(R.menu.menu_complaint, menu);
        return true;
    }
    //下拉刷新的监听
    public class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // After a 1000 ms delay the handler starts a fresh request and reports success to the
            // layout straight away, before the reply arrives.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 千万别忘了告诉控件刷新完毕了哦！
                    initSkillData();
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // After 3000 ms it only closes the load-more footer; no further page is requested.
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
