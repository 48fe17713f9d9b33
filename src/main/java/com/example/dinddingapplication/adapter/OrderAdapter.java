/*
 * Binds Orders.DataBean items to item_order_list rows and caches the views in a ViewHolder held in
 * each row's tag. Each row masks the name and address, chooses a service icon, and shows a mark
 * when the order belongs to the uid passed to the constructor. Its phone icon opens the dialer
 * with that order's number. The dial listener is attached only once per inflated row, so it finds
 * its order through the position written into the icon's tag on every bind.
 */
package com.example.dinddingapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dinddingapplication.R;
import com.example.dinddingapplication.entity.Orders;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<Orders.DataBean> data;
    /**
     * Compared with each item's type2 to decide whether the signed or unsigned mark is shown.
     */
    private String uid;

    public OrderAdapter(Context context, List<Orders.DataBean> data, String uid) {
        this.context =context;
        this.data = data;
        this.uid = uid;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (view == null) {
           viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_list,null,true);
            viewHolder.order_name = (TextView) view.findViewById(R.id.order_name);
            viewHolder.order_time = (TextView) view.findViewById(R.id.order_time);
            viewHolder.order_address = (TextView) view.findViewById(R.id.order_address);
            viewHolder.order_tel = (ImageView) view.findViewById(R.id.order_imgphone);
            viewHolder.decorate_type = (ImageView) view.findViewById(R.id.decorate_type);
            viewHolder.order_sign = (ImageView) view.findViewById(R.id.order_sign);

            viewHolder.order_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the tag holds the position currently bound to this recycled row
                    int position = (Integer) view.getTag();
                    // ACTION_DIAL only fills in the number in the dialer; the user still has to
                    // place the call.
                    Intent call_phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get(position).getTel()));
                    context.startActivity(call_phone);
                }
            });
            view.setTag(viewHolder);
        }else {

            viewHolder = (ViewHolder) view.getTag();
        }
        // This must run on every bind, not only on inflation, or a recycled row's icon would dial
        // the order that row showed before.
        viewHolder.order_tel.setTag(i);
        // An empty name shows "***"; otherwise the first character is followed by "**", so "Li Na"
        // becomes "L**".
        if (data.get(i).getName().equals("")) {
            viewHolder.order_name.setText("***") ;
        }else {
            String order_name = data.get(i).getName() ;
            viewHolder.order_name.setText(order_name.substring(0,1) + "**");

        }
        viewHolder.order_time.setText(data.get(i).getSigntime());
        String type2 = data.get(i).getType2();
        String type1 = data.get(i).getType1();
        // Only orders whose type2 equals uid get a mark: type1 "1" shows unsigned and "2" shows
        // signed. Orders that belong to another uid get the alpha image.
        if (type1.equals("1") && type2.equals(uid)){
            viewHolder.order_sign.setImageResource(R.mipmap.order_unsigned);
        }
        if (type1.equals("2") && type2.equals(uid)){
            viewHolder.order_sign.setImageResource(R.mipmap.order_signed);
        }
        if (!type2.equals(uid)){
            viewHolder.order_sign.setImageResource(R.mipmap.alpha);
        }
        String address = data.get(i).getArea();
        // Addresses of up to six characters are shown whole. Longer ones keep the first six, so
        // "ABCDEFGHI" becomes "ABCDEF***".
        if (address.length() <= 6) {
            viewHolder.order_address.setText(address);
        }else {
            viewHolder.order_address.setText(address.substring(0,6) + "***");
        }
        String decorate_type = data.get(i).getApptype();
        // Apptype "1" to "4" map to the same icons HomeAdapter uses; other values set no icon
        // here.
        if (decorate_type.equals("1")) {
            viewHolder.decorate_type.setImageResource(R.mipmap.home_maintain);
        }
        if (decorate_type.equals("2")) {
            viewHolder.decorate_type.setImageResource(R.mipmap.home_clean);
        }
        if (decorate_type.equals("3")) {
            viewHolder.decorate_type.setImageResource(R.mipmap.home_renova);
        }
        if (decorate_type.equals("4")) {
            viewHolder.decorate_type.setImageResource(R.mipmap.home_slight);
        }
        return view;
    }
    class ViewHolder {
        private TextView order_name;
        private TextView order_time;
        private TextView order_address;
        private ImageView order_tel;
        private ImageView decorate_type;
        private ImageView order_sign;
      }

}
