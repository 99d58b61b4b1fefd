/*
 * Binds each SimCardBean to a row that shows its recent plan, tag name, default marker and a
 * masked or full SIM number, with buttons for copying, recharge and tag editing. Set-default and
 * tag edits are passed to the MySimCardItemListener set by the owning screen. Recharge and row
 * taps open WebViewActivity directly with URLs taken from the bean. The show/hide toggle keeps its
 * state in the bean's isVisibleAll field and redraws the whole list.
 */
package com.brinelio.hotelmobile.triproaming.module.sim;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseRecyclerViewAdapter;
import com.brinelio.hotelmobile.triproaming.bean.SimCardBean;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;

public class MySimCardAdapter extends BaseRecyclerViewAdapter<SimCardBean, MySimCardAdapter.ViewHolder> {

    /**
     * Stays null until setMySimCardItemListener is called; the default and tag taps check for
     * null, so they do nothing without a listener.
     */
    private MySimCardItemListener simCardItemListener;

    public MySimCardAdapter(Context context) {
        super(context);
    }

    /**
     * Every click listener is set again on each bind, so a recycled holder always acts on the item
     * it currently shows.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final SimCardBean item, int position) {
        if (!TextUtils.isEmpty(item.getRecent_plan())) {
            holder.cardPackageNameTv.setText(mContext.getString(R.string.str_recent_charge_package) + item.getRecent_plan());
        } else {
            holder.cardPackageNameTv.setText(R.string.str_no_recent_charge_package);
        }

        if (TextUtils.isEmpty(item.getName())) {
            holder.ownerTv.setText(R.string.str_unset_tag);
        } else {
            holder.ownerTv.setText(item.getName());
        }

        // Only the exact string "1" marks the default card. Its click listener is cleared so that
        // a recycled holder cannot keep a handler from an earlier non-default card.
        if ("1".equals(item.getIs_default())) {
            holder.defaultSimCardIv.setImageResource(R.mipmap.network_icon_tick_press);
            holder.defaultSimCardLinear.setOnClickListener(null);
        } else {
            //不是默认卡.
            holder.defaultSimCardIv.setImageResource(R.mipmap.network_icon_tick_default);
            holder.defaultSimCardLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (simCardItemListener != null) {
                        simCardItemListener.setDefault(item);
                    }
                }
            });
        }
        String simNum = item.getSim_number();
        if (item.isVisibleAll) {
            holder.simCardNumTv.setText(item.getSim_number());
            holder.visibleIv.setImageResource(R.mipmap.network_icon_hide);
        } else {
            holder.visibleIv.setImageResource(R.mipmap.network_icon_show);
            // Numbers longer than 8 characters keep their first 4 and last 4 characters with
            // "****" between them. For example, "8986012345678901" becomes "8986****8901". Shorter
            // or null numbers are shown unmasked.
            if (simNum != null && simNum.length() > 8) {
                simNum = simNum.substring(0, 4) + "****" + simNum.substring(simNum.length() - 4);
                holder.simCardNumTv.setText(simNum);
            } else {
                holder.simCardNumTv.setText(item.getSim_number());
            }
        }

        holder.visibleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isVisibleAll) {
                    MobClickUtilsOld.onEvent("A020509");
                } else {
                    MobClickUtilsOld.onEvent("A020510");
                }
                // The flag lives on the bean itself, so the choice follows the item rather than
                // the row view. notifyDataSetChanged then rebinds every row so the text and icon
                // update.
                item.isVisibleAll = !item.isVisibleAll;
                MySimCardAdapter.this.notifyDataSetChanged();
            }
        });

        holder.editTagIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simCardItemListener != null) {
                    simCardItemListener.editTag(item);
                }
            }
        });

        holder.rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recharge does nothing when the bean has no charge URL.
                if (!TextUtils.isEmpty(item.getCharge_url())){
                    MobClickUtilsOld.onEvent("A020505");
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url",item.getCharge_url());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.copyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickUtilsOld.onEvent("A020508");
                // The success toast is shown before the number is copied to the clipboard.
                Toast.makeText(mContext, R.string.str_copy_success, Toast.LENGTH_SHORT).show();
                ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(item.getSim_number());
            }
        });

        // A tap anywhere else on the row opens the management URL without checking whether it is
        // empty.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobClickUtilsOld.onEvent("A020507");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url",item.getManagement_url());
                mContext.startActivity(intent);
            }
        });
    }

    public void setMySimCardItemListener(MySimCardItemListener listener) {
        this.simCardItemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the RecyclerView sizes and places the
        // row itself.
        return new ViewHolder(mInflater.inflate(R.layout.item_my_simcard, parent, false));
    }

    /**
     * Holds the row's views once, looked up by id, so each bind reuses them instead of searching
     * the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout defaultSimCardLinear;
        private ImageView defaultSimCardIv;
        private TextView cardPackageNameTv;
        private TextView simCardNumTv;
        private TextView ownerTv;
        private ImageView visibleIv;
        private ImageView editTagIv;
        private TextView rechargeTv;
        private ImageView copyIv;

        public ViewHolder(View itemView) {
            super(itemView);
            defaultSimCardLinear = itemView.findViewById(R.id.item_simcard_default_linear);
            defaultSimCardIv = itemView.findViewById(R.id.item_simcard_default_iv);
            cardPackageNameTv = itemView.findViewById(R.id.item_simcard_package_tv);
            simCardNumTv = itemView.findViewById(R.id.item_simcard_num_tv);
            ownerTv = itemView.findViewById(R.id.item_simcard_owner_tv);
            editTagIv = itemView.findViewById(R.id.item_simcard_edit_iv);
            rechargeTv = itemView.findViewById(R.id.item_simcard_recharge_tv);
            copyIv = itemView.findViewById(R.id.item_cardnum_copy_iv);
            visibleIv = itemView.findViewById(R.id.item_cardnum_visible_iv);
        }
    }

    /**
     * The owning screen implements this interface; the adapter calls only setDefault and editTag
     * on it.
     */
    public interface MySimCardItemListener{
        //设置默认卡
        void setDefault(SimCardBean cardData);
        //编辑标签
        void editTag(SimCardBean cardData);
        void copy(SimCardBean cardData);
        void simRoamingManager(SimCardBean cardData);
    }
}
