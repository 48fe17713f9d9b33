/*
 * Binds a list of Action.DataBean items to rows of item_action_list and reuses row views through a
 * ViewHolder stored in each view's tag. Each row shows the time, title and name, picks a status
 * icon from type1, and loads the image URL with Picasso, or hides the image when the URL is empty.
 */
package com.example.dinddingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.Action;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActionAdapter extends BaseAdapter {
    private Context context;
    private List<Action.DataBean> data ;

    public ActionAdapter(Context context, List<Action.DataBean> data) {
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
        // The id is just the position, so it follows the row and not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are looked up only when a row is inflated; recycled rows reuse the cached holder,
        // and their data is bound again below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_action_list,null,true);
            viewHolder.action_time = (TextView) convertView.findViewById(R.id.action_time);
            viewHolder.action_img = (ImageView) convertView.findViewById(R.id.action_image);
            viewHolder.action_title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.action_content = (TextView) convertView.findViewById(R.id.action_content);
            viewHolder.action_type_img = (ImageView) convertView.findViewById(R.id.type_action_img);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.action_time.setText(data.get(position).getUsertime());
        viewHolder.action_title.setText(data.get(position).getTitle());
        // Appending an empty string makes a null name show as the text "null" instead of passing
        // null to setText.
        viewHolder.action_content.setText(data.get(position).getName() + "");
        String type_img = data.get(position).getType1();
        // Type "1" and type "2" each set an icon; other values set no icon here.
        if (type_img.equals("1")) {
            viewHolder.action_type_img.setImageResource(R.mipmap.action_going);
        }else if (type_img.equals("2")) {
            viewHolder.action_type_img.setImageResource(R.mipmap.alpha);
        }
        String img = data.get(position).getImg();
        // An empty URL hides the image view. Otherwise the view is made visible again, which
        // matters for a recycled row that was hidden, and Picasso shows the placeholder until the
        // download finishes.
        if (img.equals("")) {
            viewHolder.action_img.setVisibility(View.GONE);
        }else {
            viewHolder.action_img.setVisibility(View.VISIBLE);
            Picasso.with(context).load(img).placeholder(R.mipmap.slide_action_loding).into(viewHolder.action_img);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView action_time;
        private TextView action_title;
        private TextView action_content;
        private ImageView action_img;
        private ImageView action_type_img;
    }
}
