/*
 * ListView adapter for Signs rows that reuses recycled rows through a view holder. It masks the
 * owner's name, shows area and sign time, picks a type icon from apptype "1" to "4", and sets the
 * state text from ok "1" or "2".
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
import com.example.dinddingapplication.entity.Signs;

import java.util.List;

/**
 * 场地列表的适配器：业主姓名只显示第一个字，类型图标和施工状态。
 */
public class SignAdapter extends BaseAdapter {
    private Context context;
    private List<Signs> data;

    public SignAdapter(Context context, List<Signs> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up child views only for a fresh row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_list, null, true);
            viewHolder.sign_name = (TextView) convertView.findViewById(R.id.sign_name);
            viewHolder.sign_area = (TextView) convertView.findViewById(R.id.sign_area);
            viewHolder.sign_time = (TextView) convertView.findViewById(R.id.sign_time);
            viewHolder.sign_type = (ImageView) convertView.findViewById(R.id.sign_type);
            viewHolder.sign_state = (TextView) convertView.findViewById(R.id.sign_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Signs sign = data.get(position);
        // An empty name becomes "***"; otherwise only the first character is kept, so "张三" becomes
        // "张**".
        if (sign.getName().equals("")) {
            viewHolder.sign_name.setText("***");
        } else {
            viewHolder.sign_name.setText(sign.getName().substring(0, 1) + "**");
        }
        viewHolder.sign_area.setText(sign.getArea());
        viewHolder.sign_time.setText(sign.getSigntime());
        // Each of the four apptype values maps to a fixed mipmap icon; the checks are independent
        // ifs, and at most one can match.
        String decorate_type = sign.getApptype();
        if (decorate_type.equals("1")) {
            viewHolder.sign_type.setImageResource(R.mipmap.home_maintain);
        }
        if (decorate_type.equals("2")) {
            viewHolder.sign_type.setImageResource(R.mipmap.home_clean);
        }
        if (decorate_type.equals("3")) {
            viewHolder.sign_type.setImageResource(R.mipmap.home_renova);
        }
        if (decorate_type.equals("4")) {
            viewHolder.sign_type.setImageResource(R.mipmap.home_slight);
        }
        // "1" shows under construction (施工中) and "2" shows completed (已完工).
        String ok = sign.getOk();
        if (ok.equals("1")) {
            viewHolder.sign_state.setText("施工中");
        } else if (ok.equals("2")) {
            viewHolder.sign_state.setText("已完工");
        }
        return convertView;
    }

    /**
     * Caches the row's five child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        private TextView sign_name;
        private TextView sign_area;
        private TextView sign_time;
        private ImageView sign_type;
        private TextView sign_state;
    }
}
