/*
 * Lets the user edit a work-experience text prefilled from the intent's "workinfo", with a counter
 * shown as count/100, then posts it with the uid to the modify endpoint. Any edit after the
 * prefill turns the submit text black. On retcode "000000" the submitted text is returned to the
 * caller under result code Contents.PERSON_EXPRIENCE and the screen closes. Other outcomes leave
 * the screen open.
 */
package com.example.dinddingapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.util.Contents;
import com.example.dinddingapplication.util.ControlNumEditText;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经验分享
 */
public class ExprienceActivity extends AppCompatActivity {

    private ControlNumEditText editText;
    private TextView experence_button;
    private TextView number;
    private String workinfo;
    /**
     * Passed to the editor and then read back from it; the counter label below hardcodes "/100",
     * so changing this value does not change the label.
     */
    private int MAX_NUM = 100;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_code);
        Intent intent = getIntent();
        uid=intent.getStringExtra("uid");
        workinfo=intent.getStringExtra("workinfo");
        // Must follow reading workinfo, which setView puts into the editor, and precede setMaxNum,
        // because setView is where editText is assigned.
        setView();

        editText.setMaxNum(MAX_NUM);
        MAX_NUM = editText.getMaxNum();
        editText.setOnTextEditListener(new ControlNumEditText.onTextEditListener() {
            @Override
            public void textChanged(int cur_num) {
                // The editor reports a count, for example 37, which is shown as "37/100".
                number.setText(String.valueOf(cur_num) + "/100");
            }
        });
    }


    private void setView() {
        editText = (ControlNumEditText) findViewById(R.id.person_experence);
        number = (TextView) findViewById(R.id.number);
        experence_button = (TextView) findViewById(R.id.experence_button);
        editText.setText(workinfo);
        // Puts the cursor after the prefilled text so typing continues at the end.
        editText.setSelection(editText.length());
        // Added after setText, so the prefill itself does not fire this watcher; only a user edit
        // recolours the button.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                experence_button.setTextColor(Color.BLACK);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.experence_button:
                experenceHttp();
                break;
        }
    }

    private void experenceHttp() {
        // A final local shadows the field so the callback can return exactly the text that was
        // submitted.
        final String workinfo = editText.getText().toString();

        Map<String, String> parames = new HashMap<String, String>();

        parames.put("type", Contents.TYPE_APIURL);
        parames.put("uid", uid);
        parames.put("workinfo",workinfo);
        OkHttpClientManager.postAsyn("http://dd.example/dd/api.php/user/modify.do", parames, new MyResultCallback<String>(ExprienceActivity.this) {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    String retcode=object.getString("retcode");
                    if (retcode.equals("000000")){
                        Intent experence=new Intent();
                        experence.putExtra("workinfo",workinfo);
                        // The result is set before finish so the calling screen receives the new
                        // text in its result callback.
                        setResult(Contents.PERSON_EXPRIENCE,experence);
                        finish();
                    }

                } catch (JSONException e) {

                }
            }
        });
    }
}
