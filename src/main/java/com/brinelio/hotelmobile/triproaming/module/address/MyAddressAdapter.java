/*
 * Binds AddressBean rows to item_my_address views for the address list and forwards taps on a
 * row's edit icon to an OnMyAddressListener. BaseRecyclerViewAdapter handles data storage and item
 * lookup and supplies the inflater, and it passes each row's item to this onBindViewHolder.
 * MyAddressActivity registers itself as the listener.
 */
package com.brinelio.hotelmobile.triproaming.module.address;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

public class MyAddressAdapter extends BaseRecyclerViewAdapter<AddressBean, MyAddressAdapter.ViewHolder> {

    private OnMyAddressListener onMyAddressListener;
    public MyAddressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final AddressBean item, int position) {
        holder.nameTv.setText(item.getConsignee());
        // The mobile number passes through StringUtil.encryptPhone before display, and the
        // postcode follows it on the same line.
        holder.infoTv.setText(StringUtil.encryptPhone(item.getMobile()) + " " + item.getPostcode());
        holder.addressTv.setText(item.getDistrict() + " " + item.getAddress());
        // A new listener is set on every bind so that the captured item matches the row's current
        // data after the view is recycled. If no listener is registered, the tap does nothing.
        holder.editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onMyAddressListener!=null){
                    onMyAddressListener.onMyAddressEdit(item);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_my_address, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView editIv;
        private TextView nameTv,infoTv,addressTv;
        public ViewHolder(View itemView) {
            super(itemView);
            editIv = (ImageView) itemView.findViewById(R.id.item_address_edit_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_address_receiver_tv);
            infoTv = (TextView) itemView.findViewById(R.id.item_address_info_tv);
            addressTv = (TextView) itemView.findViewById(R.id.item_address_address_tv);
        }
    }

    public OnMyAddressListener getOnMyAddressListener() {
        return onMyAddressListener;
    }

    public void setOnMyAddressListener(OnMyAddressListener listener) {
        this.onMyAddressListener = listener;
    }

    /**
     * Callback for the edit icon; it receives the AddressBean that was bound to the tapped row.
     */
    public interface OnMyAddressListener {
        void onMyAddressEdit(AddressBean addressBean);
    }
}
