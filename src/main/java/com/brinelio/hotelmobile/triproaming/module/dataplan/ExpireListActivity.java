/*
 * Shows the SIM cards passed in the "data" extra together with their plans, under the expire/used
 * title. initView gives the list to bindExpireList, which inflates one card per SIM into a
 * LinearLayout and fills it with one row per plan through bindDataPlanItem. Each card's charge
 * button opens QuickRechargeActivity for that SIM. The views are built once in initView, with no
 * adapter and no refresh afterward.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplan;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.DataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.SimDataPlanResultBean;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.module.quickrecharge.QuickRechargeActivity;

import java.util.ArrayList;
import java.util.List;

public class ExpireListActivity extends BaseActivity {
    @Override
    protected int getLayoutRid() {
        return R.layout.activity_expire_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ArrayList<SimDataPlanResultBean.SimDataPlanBean> mDataList = getIntent().getParcelableArrayListExtra("data");
        initActionBar(getString(R.string.str_expire_used_dataplan));
        setTitleBarDividerVisible(false);
        LinearLayout expire_container_linear = (LinearLayout) findViewById(R.id.expire_container_linear);

        bindExpireList(expire_container_linear, mDataList);
    }

    @Override
    protected void deattachPresenter() {

    }

    private void bindExpireList(LinearLayout expireLinear, ArrayList<SimDataPlanResultBean.SimDataPlanBean> expireList) {
        // A missing extra leaves the container empty.
        if (expireList == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (final SimDataPlanResultBean.SimDataPlanBean item : expireList) {
            // SIMs without plans get no card, so bindDataPlanItem never receives a null or empty
            // list.
            if (item.getPlan() == null || item.getPlan().isEmpty()) {
                continue;
            }
            View itemView = inflater.inflate(R.layout.item_simcard, expireLinear, false);
            TextView simnumTv = (TextView) itemView.findViewById(R.id.item_simcard_num_tv);
            TextView chargeBtn = (TextView) itemView.findViewById(R.id.item_simcard_charge_btn);
            TextView expireInfoTv = (TextView) itemView.findViewById(R.id.item_simcard_info_tv);
            LinearLayout dataplanContainer = (LinearLayout) itemView.findViewById(R.id.item_simcard_dataplan_linear);

            chargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chargeIntent = new Intent(ExpireListActivity.this, QuickRechargeActivity.class);
                    // The recharge screen receives only the SIM number, under the key "data".
                    chargeIntent.putExtra("data", item.getSim_number());

                    startActivity(chargeIntent);
                }
            });

            simnumTv.setText(item.getSim_number());
            expireInfoTv.setText(R.string.str_expire_used_dataplan);
            bindDataPlanItem(inflater, dataplanContainer, item.getPlan());
            expireLinear.addView(itemView);
        }
    }

    /**
     * Adds one row per plan showing its flag, full name, expiry end and status text. Every status
     * label gets the same gray text and outline whatever the status.
     */
    private void bindDataPlanItem(LayoutInflater inflater, LinearLayout container, List<DataPlanBean> mData) {
        for (DataPlanBean item : mData) {
            View itemView = inflater.inflate(R.layout.item_dataplan_expire, container, false);
            ImageView flagIv = (ImageView) itemView.findViewById(R.id.item_dataplan_flag_iv);
            TextView nameTv = (TextView) itemView.findViewById(R.id.item_dataplan_name_tv);
            TextView activeTimeTv = (TextView) itemView.findViewById(R.id.item_dataplan_active_tv);
            TextView statusTv = (TextView) itemView.findViewById(R.id.item_dataplan_status_tv);
            ImageView overdueIv = (ImageView) itemView.findViewById(R.id.item_expire_iv);
            int drawableResId=R.mipmap.cards_icon_overdue;
            // The English UI gets the English badge image.
            if (TriproamingApplication.getInstance().isEnglishLanguage()){
                drawableResId=R.mipmap.cards_icon_overdue_en;
            }
            overdueIv.setImageResource(drawableResId);

            ImageLoaderUtils.loadImage(this, item.getIcon(), flagIv);
            nameTv.setText(item.getFullName());
            activeTimeTv.setText(item.getExpire_end());
            // Only status 3 shows the badge.
            overdueIv.setVisibility(item.getStatus() == 3 ? View.VISIBLE : View.GONE);
            statusTv.setText(item.getStatusText());
            statusTv.setTextColor(getResources().getColor(R.color.common_gray_a6));
            statusTv.setBackgroundResource(R.drawable.shape_graystroke_corner5_bg);

            container.addView(itemView);
        }
    }
}
