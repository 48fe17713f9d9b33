/*
 * ListView adapter for system messages that shows each Systems.DataBean's title and time in its
 * own row. Recycled rows are reused through a view holder kept in the row's tag, so child lookups
 * happen only when a row is inflated.
 */
package com.example.dinddingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.Systems;

import java.util.List;

/**
 * 系统消息列表的适配器：标题和时间。
 */
public class SystemAdapter extends BaseAdapter {
    private Context context;
    private List<Systems.DataBean> data;

    public SystemAdapter(Context context, List<Systems.DataBean> data) {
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
        // Inflation and findViewById run only for a fresh row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_list, null, true);
            viewHolder.system_title = (TextView) convertView.findViewById(R.id.system_title);
            viewHolder.system_time = (TextView) convertView.findViewById(R.id.system_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts come from the same list element for this position.
        viewHolder.system_title.setText(data.get(position).getTitle());
        viewHolder.system_time.setText(data.get(position).getTime());
        return convertView;
    }

    /**
     * Caches the title and time views of one row.
     */
    class ViewHolder {
        private TextView system_title;
        private TextView system_time;
    }
}
