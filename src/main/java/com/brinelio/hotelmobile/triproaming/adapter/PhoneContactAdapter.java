/*
 * Binds a list of PhoneContact rows to item_phone_contact views, reading the contact's public
 * fields directly. A tap leaves the adapter only through PhoneContactListener, and each row and
 * its call icon share one listener built at bind time.
 */
package com.brinelio.hotelmobile.triproaming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.PhoneContact;

import java.util.List;

/**
 * 通话记录列表适配器. A row shows the name (the number when there is none), the number and the
 * call time; missed calls (type 3) show their name in red. Tapping a row calls its number back
 * through PhoneContactListener.
 */
public class PhoneContactAdapter extends RecyclerView.Adapter<PhoneContactAdapter.PhoneContactVH> {

    /**
     * CallLog.Calls.MISSED_TYPE
     */
    private static final int TYPE_MISSED = 3;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<PhoneContact> mDataList;
    private PhoneContactListener mListener;

    public PhoneContactAdapter(Context context, PhoneContactListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 更新数据, null for an empty list
     */
    public void changeDataSource(List<PhoneContact> dataList) {
        // The caller's list is kept as given, not copied, so later changes to it show only after
        // the adapter is notified again.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhoneContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_phone_contact, parent, false);
        return new PhoneContactVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhoneContactVH holder, int position) {
        // mDataList cannot be null here: getItemCount answers 0 for a null list, so no row is ever
        // bound.
        final PhoneContact contact = mDataList.get(position);
        // Both a null name and an empty one fall back to the number, e.g. name "" with mobile
        // "555" shows "555".
        holder.nameTv.setText(TextUtils.isEmpty(contact.name) ? contact.mobile : contact.name);
        // Every type other than 3 gets the black colour, which also resets a reused holder that
        // last showed a missed call.
        holder.nameTv.setTextColor(mContext.getResources().getColor(
                contact.type == TYPE_MISSED ? R.color.common_red_f9 : R.color.common_black_22));
        holder.mobileTv.setText(contact.mobile);
        // A null date shows empty text, so a reused holder does not keep the previous row's date.
        holder.dateTv.setText(contact.date == null ? "" : contact.date);
        // A new listener on each bind captures this row's contact, so a recycled holder calls the
        // right number.
        View.OnClickListener callListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or an empty number, the tap does nothing.
                if (mListener != null && !TextUtils.isEmpty(contact.mobile)) {
                    mListener.onCallPhone(contact.mobile);
                }
            }
        };
        holder.itemView.setOnClickListener(callListener);
        holder.callIv.setOnClickListener(callListener);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, and not on every bind.
     */
    static class PhoneContactVH extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView mobileTv;
        TextView dateTv;
        View callIv;

        PhoneContactVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_phone_contact_name_tv);
            mobileTv = itemView.findViewById(R.id.item_phone_contact_mobile_tv);
            dateTv = itemView.findViewById(R.id.item_phone_contact_date_tv);
            callIv = itemView.findViewById(R.id.item_phone_contact_call_iv);
        }
    }

    public interface PhoneContactListener {
        /**
         * 拨打电话
         */
        void onCallPhone(String mobile);
    }
}
