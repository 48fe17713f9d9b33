/*
 * ListView adapter that shows one skill name per row from a list of Skills.DataBean. It reuses
 * recycled rows through a one-field view holder stored in the row's tag.
 */
package com.example.dinddingapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.Skills;

import java.util.List;

/**
 * 技能列表的适配器：每行一个技能名称。
 */
public class SkillListViewAdapter extends BaseAdapter {
    private Context context;
    private List<Skills.DataBean> data;

    public SkillListViewAdapter(Context context, List<Skills.DataBean> data) {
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
        // Only a fresh row is inflated and looked up; a recycled row reuses the holder from its
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skill_list, null, true);
            viewHolder.skill_name = (TextView) convertView.findViewById(R.id.skill_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The name is read from the list each time, so changes to the list show on the next
        // getView.
        viewHolder.skill_name.setText(data.get(position).getName());
        return convertView;
    }

    /**
     * Holds the single TextView so each row is looked up only once.
     */
    class ViewHolder {
        private TextView skill_name;
    }
}
