/*
 * Binds Homes.DataBean.ArrBean items to item_home_list rows and caches the views in a ViewHolder
 * held in each row's tag. Each row gets a service icon from apptype, a masked name, a masked area,
 * and a status label and background from isq.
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
import com.example.dinddingapplication.entity.Homes;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private Context context;
    private List<Homes.DataBean.ArrBean> data;
    /**
     * Holds the masked name temporarily and is overwritten on every bind that has a name.
     */
    private String mask_name;

    public HomeAdapter(Context context, List<Homes.DataBean.ArrBean> data) {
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // Lookups happen only when a row is inflated; a reused row takes its holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_list,null,true);
            viewHolder.home_name = (TextView) convertView.findViewById(R.id.home_name);
            viewHolder.home_area = (TextView) convertView.findViewById(R.id.home_area);
            viewHolder.main_img = (ImageView) convertView.findViewById(R.id.main_img);
            viewHolder.home_qi = (TextView) convertView.findViewById(R.id.home_qi);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String home_name = data.get(position).getName();
        String home_area = data.get(position).getArea();
        String home_apptype = data.get(position).getApptype();
        // Apptype "1" to "4" each pick a service icon; other values set no icon here.
        if (home_apptype.equals("1")) {
            viewHolder.main_img.setImageResource(R.mipmap.home_maintain);
        }
        if (home_apptype.equals("2")) {
            viewHolder.main_img.setImageResource(R.mipmap.home_clean);
        }
        if (home_apptype.equals("3")) {
            viewHolder.main_img.setImageResource(R.mipmap.home_renova);
        }
        if (home_apptype.equals("4")) {
            viewHolder.main_img.setImageResource(R.mipmap.home_slight);
        }
        // An empty name shows a placeholder. Otherwise only the first character is kept, so "Wang"
        // becomes "W**".
        if (home_name.equals("")) {
            viewHolder.home_name.setText("暂无昵称");
        }else {
            mask_name = home_name.substring(0, 1) + "**";
            viewHolder.home_name.setText(mask_name);
        }
        // Areas shorter than six characters are shown whole. Longer ones keep the first three and
        // last three characters, so "ABCDEFGH" (8 characters) becomes "ABC***FGH". With exactly
        // six, "ABCDEF" becomes "ABC***DEF", the same letters with stars between them.
        if (home_area.length() < 6) {
            viewHolder.home_area.setText(home_area);
        } else {
            String mask_area = home_area.substring(0,3) + "***" + home_area.substring(home_area.length() - 3, home_area.length());
            viewHolder.home_area.setText(mask_area);
        }
        String home_qi = data.get(position).getIsq();
        // isq "1" shows the grab-order label on the normal background, while "2" and "3" show the
        // already-grabbed and sold-out labels on the selected background.
        if (home_qi.equals("1")) {
            viewHolder.home_qi.setText("我要抢单");
            viewHolder.home_qi.setBackgroundResource(R.mipmap.click_point_nor);
        }else if (home_qi.equals("2")) {
            viewHolder.home_qi.setText("已抢单");
            viewHolder.home_qi.setBackgroundResource(R.mipmap.click_point_sel);
        }else if (home_qi.equals("3")) {
            viewHolder.home_qi.setText("已抢完");
            viewHolder.home_qi.setBackgroundResource(R.mipmap.click_point_sel);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView home_name;
        private TextView home_area;
        private ImageView main_img;
        private TextView home_qi;
    }
}
