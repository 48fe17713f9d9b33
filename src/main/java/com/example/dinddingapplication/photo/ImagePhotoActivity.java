/*
 * Shows a grid of image addresses passed in by the launching intent and lets the user add one from
 * the gallery. Picking an image reads its bytes and posts them, together with the uid, mid,
 * apptype and type1 extras, as a multipart form. The network callback hands the outcome to the
 * handler as a message. The handler runs on the main thread, appends the returned path to the
 * shared list and refreshes the adapter, which reads that same list. The extras must be present in
 * the intent, since they are sent as form parts.
 */
package com.example.dinddingapplication.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.util.Contents;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场地某一阶段的图片：显示并上传新图片
 */
public class ImagePhotoActivity extends AppCompatActivity {
    private GridView photo_grid;
    private PhotoAdapter adapter;
    /**
     * Same list object the adapter holds, so adding to it and then calling notifyDataSetChanged is
     * how new uploads appear.
     */
    private ArrayList<String> images;
    private String uid;
    private String mid;
    private String apptype;
    private String type1;

    /**
     * Created on the main thread, so messages sent from the OkHttp worker thread are handled on
     * the UI thread, where views and the list may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Contents.LOAD_IMAGE_SUCCESS:
                    // On success msg.obj is the server path. It is appended last, so a new image
                    // shows at the end of the grid.
                    images.add((String) msg.obj);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(ImagePhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    break;
                case Contents.LOAD_IMAGE_FIELD:
                    // Prefixing an empty string turns the object into text, also when it is null.
                    Toast.makeText(ImagePhotoActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_photo);
        Intent intent = getIntent();
        // The launcher must pass an images list, because the adapter reads its size directly.
        images = intent.getStringArrayListExtra("images");
        uid = intent.getStringExtra("uid");
        mid = intent.getStringExtra("mid");
        apptype = intent.getStringExtra("apptype");
        type1 = intent.getStringExtra("type1");
        photo_grid = (GridView) findViewById(R.id.photo_grid);
        adapter = new PhotoAdapter(this, images);
        photo_grid.setAdapter(adapter);
    }

    /**
     * Handles clicks for the back and add views by id; any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.photo_add:                               //从相册选择图片
                Intent pick = new Intent(Intent.ACTION_PICK);
                // The type constant narrows the picker to images. The result returns in
                // onActivityResult under CODE_PHOTO.
                pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Contents.IMAGE_UNSPECIFIED);
                startActivityForResult(pick, Contents.CODE_PHOTO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or another request code does nothing.
        if (requestCode == Contents.CODE_PHOTO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                // Reads the whole picked image into memory in 4096-byte chunks. For example, a
                // 10000-byte file takes three reads of 4096, 4096 and 1808 bytes before read
                // returns -1.
                InputStream in = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // The bytes are sent unchanged, with no resizing or re-encoding.
                upImage(out.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure only shows a toast; nothing is uploaded.
                Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //上传图片接口
    private void upImage(byte[] image) {
        // A new client is built for each upload.
        OkHttpClient client = new OkHttpClient();
        // The form parts are the TYPE_APIURL constant, the intent's ids, and the image named after
        // the current time in milliseconds. For example, a time of 1234567 gives 1234567.jpg, so
        // uploads made in different milliseconds get different names.
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("type", Contents.TYPE_APIURL)
                .addFormDataPart("uid", uid)
                .addFormDataPart("mid", mid)
                .addFormDataPart("apptype", apptype)
                .addFormDataPart("type1", type1)
                .addFormDataPart("file", System.currentTimeMillis() + ".jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        // Posted to the sign/upimg.do path under the Contents.API base.
        Request request = new Request.Builder().url(Contents.API + "sign/upimg.do").post(body).build();
        Call call = client.newCall(request);
        // enqueue runs the call on a background thread, so results go through the handler instead
        // of touching views here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = Contents.LOAD_IMAGE_FIELD;
                msg.obj = "上传失败，请检查网络！";
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string.
                String resp = response.body().string();
                try {
                    JSONObject object = new JSONObject(resp);
                    Message msg = new Message();
                    // Retcode 000000 means success, and data.path then holds the new image
                    // address; any other code shows retinfo instead.
                    if (object.getString("retcode").equals("000000")) {
                        msg.what = Contents.LOAD_IMAGE_SUCCESS;
                        msg.obj = object.getJSONObject("data").getString("path");
                    } else {
                        msg.what = Contents.LOAD_IMAGE_FIELD;
                        msg.obj = object.getString("retinfo");
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //图片适配器
    class PhotoAdapter extends BaseAdapter {
        /**
         * Keeps a reference to the activity's list rather than a copy, so changes made there show
         * after notifyDataSetChanged.
         */
        private Context context;
        private List<String> data;

        public PhotoAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift if items are inserted before others.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated only when no recycled view is given. The holder cached in the
            // tag avoids calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_image_photo, parent, false);
                viewHolder.item_photo = (ImageView) convertView.findViewById(R.id.item_photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Picasso loads each address asynchronously and replaces any earlier request on a
            // recycled ImageView.
            Picasso.with(context).load(data.get(position)).into(viewHolder.item_photo);
            return convertView;
        }

        class ViewHolder {
            ImageView item_photo;
        }
    }
}
