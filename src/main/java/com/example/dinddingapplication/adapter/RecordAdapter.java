/*
 * Binds PriceRecords.DataBean items to item_record_list rows and caches the views in a ViewHolder.
 * Each row shows the time and price, and apptype picks both an icon and a label. Types "1" to "4"
 * are order-grab charges for different kinds of service, "5" is an account top-up, and a missing
 * or empty type gets a generic bill-record label.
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
import com.example.dinddingapplication.entity.PriceRecords;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private Context context;
    private List<PriceRecords.DataBean> data;

    public RecordAdapter(Context context, List<PriceRecords.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
         viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_record_list,null,true);
            viewHolder.record_name = (TextView) view.findViewById(R.id.record_name);
            viewHolder.record_time = (TextView) view.findViewById(R.id.record_time);
            viewHolder.record_money= (TextView) view.findViewById(R.id.record_money);
            viewHolder.record_img = (ImageView) view.findViewById(R.id.record_img);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Time and price are set on every call; only the icon and label depend on apptype.
        viewHolder.record_time.setText(data.get(i).getTime());
        viewHolder.record_money.setText(data.get(i).getPrice());
        String record_type = data.get(i).getApptype();
        // A null apptype becomes an empty string, so the equals calls below cannot throw and null
        // falls into the generic case.
        if (record_type == null) {
            record_type = "";
        }
        // These are separate ifs, but at most one can match because each tests a different exact
        // value. A value such as "6" matches none of them and sets neither icon nor label.
        if (record_type.equals("1")) {
            viewHolder.record_img.setImageResource(R.mipmap.record_repair);
            viewHolder.record_name.setText("抢单-维修安装订单");
        }
        if (record_type.equals("2")) {
            viewHolder.record_img.setImageResource(R.mipmap.record_clean);
            viewHolder.record_name.setText("抢单-保洁订单");
        }
        if (record_type.equals("3")) {
            viewHolder.record_img.setImageResource(R.mipmap.record_renovat);
            viewHolder.record_name.setText("抢单-装修订单");
        }
        if (record_type.equals("4")) {
            viewHolder.record_img.setImageResource(R.mipmap.record_slight);
            viewHolder.record_name.setText("抢单-微装修订单");
        }
        // Type "5" and the empty type both use the record_home icon and differ only in the label.
        if (record_type.equals("5")) {
            viewHolder.record_img.setImageResource(R.mipmap.record_home);
            viewHolder.record_name.setText("账户充值");
        }
        // Empty type sets the generic label and the layout's icon.
        if (record_type == null || record_type.equals("")) {
            viewHolder.record_img.setImageResource(R.mipmap.record_home);
            viewHolder.record_name.setText("账单记录");
        }
        return view;
    }
    class ViewHolder {
        TextView record_name;
        TextView record_time;
        TextView record_money;
        ImageView record_img;

    }
}
