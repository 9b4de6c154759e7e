/*
 * Shows a list of Address records as recycled rows, each with name, phone, detail and a default
 * marker, and forwards taps to one OnGoodsClickListener. getView caches a row's views in an
 * AddressViewHolder stored as the row tag. Taps on the select, address, change and delete views
 * all go to this adapter's onClick, which reads the address id back from the tapped view's tag. A
 * tap on the whole row instead sends the id, name, phone and detail through onLinearItem. Until
 * setAddresses supplies a list, the adapter reports zero rows.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zonghenggongkao.Bean.Address;
import com.example.zonghenggongkao.R;

import java.util.List;

public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Address> addresses;
    /**
     * While null, every tap is ignored, because both onClick and the row handler check it first.
     */
    private OnGoodsClickListener listener = null;

    public AddressListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView asks for no rows.
        if (addresses == null) {
            return 0;
        } else {
            return addresses.size();
        }

    }

    @Override
    public Address getItem(int position) {
        if (addresses == null) {
            return null;
        } else {
            return addresses.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the ListView supplies no layout parameters to the row's
            // root.
            convertView = LayoutInflater.from(context).inflate(R.layout.add_goods_list, null);
            holder = new AddressViewHolder(convertView);
            // The holder rides in the tag so that a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (AddressViewHolder) convertView.getTag();
        }

        holder.addressView.setText(getItem(position).getDetail());
        holder.nameView.setText(getItem(position).getRealName());
        holder.phoneView.setText(getItem(position).getLinkPhone());
        holder.qqView.setText(getItem(position).getQqNumber());
        // The QQ text is filled but always hidden.
        holder.qqView.setVisibility(View.GONE);
        holder.selectView.setTextColor(context.getResources().getColor(R.color.colorTitle));

        // The default address gets no select or address-row click listener, so it cannot be chosen
        // again; those a recycled non-default row left are dropped.
        if (getItem(position).isDefault()) {
            holder.selectView.setOnClickListener(null);
            holder.addressLayout.setOnClickListener(null);
            holder.checkImage.setImageResource(R.drawable.check_yes_addgoods);
            holder.selectView.setText("默认使用");

        } else {
            holder.selectView.setOnClickListener(this);
            // Each clickable view carries the address id in its tag, which is the only way onClick
            // learns which row was tapped.
            holder.selectView.setTag(getItem(position).getAddressId());

            holder.addressLayout.setOnClickListener(this);
            holder.addressLayout.setTag(getItem(position).getAddressId());

            holder.checkImage.setImageResource(R.drawable.check_no_addgoods);

            holder.selectView.setText("默认使用");
        }

        // Change and delete are wired for every row, default or not. All four tagged views share
        // one onClick, so the listener must tell them apart by the view it receives.
        holder.changeLayout.setOnClickListener(this);
        holder.changeLayout.setTag(getItem(position).getAddressId());
        holder.deleteLayout.setOnClickListener(this);
        holder.deleteLayout.setTag(getItem(position).getAddressId());
        // A fresh listener is made on each bind and captures this position, so the row reports the
        // address it was last bound to.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLinearItem(getItem(position).getAddressId(),
                            getItem(position).getRealName(),
                            getItem(position).getLinkPhone(),
                            getItem(position).getDetail());
                }
            }
        });

        return convertView;
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged redraws the rows.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag holds the address id set in getView; an id of 42 prints as "42" and parses
            // back to 42.
            int id = Integer.parseInt(v.getTag().toString());
            listener.onItemClick(v, id);
        }
    }

    class AddressViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView qqView;
        TextView selectView;
        TextView addressView;
        RelativeLayout changeLayout;
        RelativeLayout deleteLayout;
        private final ImageView checkImage;
        private final RelativeLayout addressLayout;
        private final LinearLayout itemLayout;

        AddressViewHolder(View view) {
            nameView = view.findViewById(R.id.tv_goods_name);
            phoneView = view.findViewById(R.id.tv_goods_phone);
            qqView = view.findViewById(R.id.tv_goods_qq);
            selectView = view.findViewById(R.id.select_set);
            itemLayout = view.findViewById(R.id.linear_address_item);
            checkImage = view.findViewById(R.id.iv_checkbutton);
            addressLayout = view.findViewById(R.id.rela_address);
            changeLayout = view.findViewById(R.id.goods_change);
            deleteLayout = view.findViewById(R.id.goods_deleted);
            addressView = view.findViewById(R.id.tv_addrs);
        }
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        this.listener = listener;
    }


    public interface OnGoodsClickListener {
        void onItemClick(View view, int id);

        void onLinearItem(int id, String name, String phone, String address);
    }

}
