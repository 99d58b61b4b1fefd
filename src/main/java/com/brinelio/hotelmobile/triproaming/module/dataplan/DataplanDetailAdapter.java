/*
 * Lists country cards in rows of three and, when a card is tapped, inserts one panel item after
 * that card's row showing the country's data plans; tapping the same card again removes the panel.
 * Cards and the panel share mDataList and are told apart by isShowingDataPlan, and the panel is
 * added to and removed from the very list passed to changeDataSource. mShowDetailItem tracks the
 * open panel and mShowingMoreList the panels expanded past three plans. Purchase taps go to the
 * OnDataPlanListener first and fall back to an EventBus SimEvent.
 */
package com.brinelio.hotelmobile.triproaming.module.dataplan;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;
import com.brinelio.hotelmobile.triproaming.event.SimEvent;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataplanDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int TYPE_CARD = 7;
    public static int TYPE_PANEL = 8;
    /**
     * Changing this value moves the panel insertion points and the collapsed plan count together.
     */
    private final int DEFAULT_SHOW_ITEM_SIZE = 3;//每行国家数及默认显示的流量套餐数

    private List<CountryDataPlanBean> mDataList;
    /**
     * Panels whose whole plan list is shown. Membership is checked with contains, so it follows
     * CountryDataPlanBean's equals, and the list is cleared whenever the data is replaced.
     */
    private List<CountryDataPlanBean> mShowingMoreList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private OnDataPlanListener onDataPlanListener;

    private RequestManager mGlide;
    /**
     * The panel currently in the list, or null. Its districtId decides which card is highlighted
     * and which card closes it.
     */
    private CountryDataPlanBean mShowDetailItem;
    /**
     * Position of the previously tapped card, used together with the current tap to pick where
     * rebinding starts after the panel moves.
     */
    private int mTempClickPosition;

    private boolean mIsContainSimCard;
    /**
     * The panel always sits after at least one card and never at index 0, so this view is always a
     * card.
     */
    private View mFirstItemView;

    public DataplanDetailAdapter(Context mContext, RequestManager glide, boolean isContainSimCard) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mGlide = glide;
        this.mIsContainSimCard = isContainSimCard;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CARD) {
            return new CardVH(mInflater.inflate(R.layout.item_area_case, parent, false));
        }
        return new PanelVH(mInflater.inflate(R.layout.item_dataplan_panel, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).isShowingDataPlan() ? TYPE_PANEL : TYPE_CARD;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountryDataPlanBean item = mDataList.get(position);

        if (getItemViewType(position) == TYPE_CARD) {
            CardVH cardVH = (CardVH) holder;
            // The panel copy keeps its card's districtId, so this highlights the card whose panel
            // is open.
            if (mShowDetailItem != null && item.getDistrictId() == mShowDetailItem.getDistrictId()) {
                cardVH.countryLinear.setBackgroundResource(R.mipmap.home_area_select);
            } else {
                cardVH.countryLinear.setBackgroundResource(R.mipmap.home_area_unselect);
            }

            ImageLoaderUtils.loadImage(mGlide, item.getIcon(), cardVH.countryIv);
            cardVH.countryTv.setText(item.getDistrictName());
            if (position == 0) {
                mFirstItemView = holder.itemView;
            }

            // The listener captures the position at bind time. Each list change below is therefore
            // followed by a range change that rebinds later items, which refreshes their captured
            // positions and their highlights.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountryDataPlanBean countryDataPlanBean = mDataList.get(position);
                    // The panel's current index, or -1 when no panel is open.
                    int curLoc = mDataList.indexOf(mShowDetailItem);
                    // Gives the panel's row in the same numbering used when it was inserted. A
                    // panel at 6 is row 6/3 = 2. A panel appended after a short last row, at 5 in
                    // a five-card list, is row 1+1 = 2, which matches the newRow computed for card
                    // 4.
                    int curRowOff = curLoc % DEFAULT_SHOW_ITEM_SIZE == 0 ? 0 : 1;
                    int curRow = curLoc / DEFAULT_SHOW_ITEM_SIZE + curRowOff;

                    if (mShowDetailItem != null && countryDataPlanBean.getDistrictId() == mShowDetailItem.getDistrictId()) {
                        mShowDetailItem = null;
                        // A panel is never at index 0, so curLoc > 0 means one was found.
                        if (curLoc > 0) {
                            mDataList.remove(curLoc);
                            notifyItemRemoved(curLoc);
                            // Rebinding starts at the earlier of the previous and current taps, so
                            // both highlights and all shifted positions are refreshed.
                            int startChangePosition = Math.min(mTempClickPosition, position);
                            notifyItemRangeChanged(startChangePosition, mDataList.size() - startChangePosition);
                        }
                    } else {
                        // The panel is a new copy with the showing flag set; the card itself stays
                        // in the list unchanged.
                        mShowDetailItem = createShowingDataPlan(countryDataPlanBean);
                        // Cards after an open panel sit one place later, so one is taken off to
                        // get the card's index among cards alone.
                        int relativePosition = (curLoc > 0 && position > curLoc) ? position - 1 : position;
                        // The panel goes at the start of the next row. Tapping card 4 with no
                        // panel open gives row 4/3+1 = 2 and index 6, or the list end if fewer
                        // items exist.
                        int newRow = relativePosition / DEFAULT_SHOW_ITEM_SIZE + 1;
                        int newPosition = newRow * DEFAULT_SHOW_ITEM_SIZE;
                        if (newPosition >= mDataList.size()) {
                            newPosition = mDataList.size();
                        }

                        if (curLoc < 0) {
                            mDataList.add(newPosition, mShowDetailItem);
                            notifyItemInserted(newPosition);
                            notifyItemRangeChanged(position, mDataList.size() - position);
                        } else {
                            // newPosition was computed in card-only indexes, so it stays valid
                            // once the old panel is gone. The second clamp accounts for the list
                            // being one shorter.
                            mDataList.remove(curLoc);
                            if (newPosition > mDataList.size()) {
                                newPosition = mDataList.size();
                            }
                            mDataList.add(newPosition, mShowDetailItem);
                            // Same row means the panel lands back at its old index (a panel at 6
                            // with card 5 tapped gives newRow 2 = curRow), so its content is
                            // refreshed in place instead of reported as a move.
                            if (newRow == curRow) {
                                notifyItemRangeChanged(0, mDataList.size());
                            } else {
                                notifyItemRemoved(curLoc);
                                notifyItemInserted(newPosition);
                                // Rebinding starts two places before the earlier tap, floored at 0
                                // for the start index.
                                int startChangPosition = Math.min(mTempClickPosition, position) - DEFAULT_SHOW_ITEM_SIZE + 1;
                                notifyItemRangeChanged(startChangPosition > 0 ? startChangPosition : 0, mDataList.size() - startChangPosition);
                            }
                        }
                    }
                    // Kept for the next tap's rebind range.
                    mTempClickPosition = position;
                }
            });
        } else {
            PanelVH panelVH = (PanelVH) holder;
            panelVH.instructionsTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The analytics event is logged only when a listener is set.
                    if (onDataPlanListener != null) {
                        MobClickUtils.onEventType("E0205", item.getDistrictName());
                        onDataPlanListener.onInstructionClick();
                    }
                }
            });
            // Null or empty supported districts hide the section.
            if (!TextUtils.isEmpty(item.getSupportDistrict())) {
                panelVH.supportAreaFrame.setVisibility(View.VISIBLE);
                panelVH.supportAreaTv.setContent(item.getSupportDistrict());
                panelVH.supportAreaFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        panelVH.supportAreaTv.setCurrStatus(null);
                    }
                });
            } else {
                panelVH.supportAreaFrame.setVisibility(View.GONE);
            }

            List<CountryDataPlanBean.DataPlanBean> plans = item.getSimplanlist();
            bindDataPlanItemView(item, panelVH, plans);
            bindDataPlanMoreView(item, panelVH, plans, position);
        }
    }

    /**
     * Panels in mShowingMoreList show every plan; others show at most three, so five plans
     * collapsed show three. A null or empty list just clears the container.
     */
    private void bindDataPlanItemView(CountryDataPlanBean contryDataPlan, PanelVH holder, List<CountryDataPlanBean.DataPlanBean> mData) {
        if (mData != null && mData.size() > 0) {
            int allDataPlanNum = mData.size();
            if (mShowingMoreList.contains(contryDataPlan)) {
                bindDataPlanItem(contryDataPlan, holder.dataplanLinear, mData, allDataPlanNum);
            } else {
                bindDataPlanItem(contryDataPlan, holder.dataplanLinear, mData, allDataPlanNum > DEFAULT_SHOW_ITEM_SIZE ? DEFAULT_SHOW_ITEM_SIZE : allDataPlanNum);
            }
        } else {
            holder.dataplanLinear.removeAllViews();
        }
    }

    private void bindDataPlanItem(CountryDataPlanBean contryDataPlan, LinearLayout container, List<CountryDataPlanBean.DataPlanBean> mData, int bindItemNum) {
        // Clearing first keeps a recycled panel from stacking rows left over from an earlier bind.
        container.removeAllViews();
        for (int i = 0; i < bindItemNum; i++) {
            CountryDataPlanBean.DataPlanBean item = mData.get(i);
            // Writing the country's icon, name and id onto each plan lets the item handed to the
            // listener or posted in the SimEvent carry its district.
            item.setIcon(contryDataPlan.getIcon());
            item.setDisctrictName(contryDataPlan.getDistrictName());
            item.setDistrictId(contryDataPlan.getDistrictId());

            View itemView = mInflater.inflate(R.layout.item_homepage_dataplan, container, false);
            TextView nameTv = (TextView) itemView.findViewById(R.id.item_dataplan_name_tv);
            TextView priceTv = (TextView) itemView.findViewById(R.id.item_dataplan_price_tv);
            TextView originPriceTv = (TextView) itemView.findViewById(R.id.item_dataplan_origin_price_tv);
            originPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            Button purchaseBtn = (Button) itemView.findViewById(R.id.item_dataplan_purchase_tv);
            if (mIsContainSimCard) {
                purchaseBtn.setText(R.string.str_imm_buy);
            } else {
                purchaseBtn.setText(R.string.str_imm_recharge);
            }

            // The old price shows only when it differs from the price (ignoring case) and its
            // extracted number is not 0. For example, price "30" with pre-price "45" shows both,
            // and a pre-price equal to the price hides it.
            if (!item.getPrice().equalsIgnoreCase(item.getPrePrice()) && !isFreePrice(item.getPrePrice())) {
                originPriceTv.setText(item.getPrePrice());
                originPriceTv.setVisibility(View.VISIBLE);
            } else {
                originPriceTv.setVisibility(View.GONE);
            }
            nameTv.setText(item.getSpecName() + " | " + item.getDays() + item.getDaysText());
            priceTv.setText(item.getPrice());
            container.addView(itemView);

            purchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener returning true handles the purchase itself. With no listener, or
                    // a false return, a SimEvent keyed by mode is posted with the plan, and in SIM
                    // card mode an analytics event is also logged.
                    if (onDataPlanListener == null || !onDataPlanListener.onPurchaseClick(item)) {
                        String key = mIsContainSimCard ? "simcard_dataplan_purchase" : "dataplan_purchase";
                        SimEvent event = new SimEvent(key);
                        event.setDataPlan(item);
                        EventBus.getDefault().post(event);

                        if (mIsContainSimCard){
                            MobClickUtils.onEventType("E0209", "立即购卡", item.getDisctrictName() + ": " + item.getDays() + item.getDaysText()+item.getSpecName());
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the number that RegexUtils.getNumber extracts with 0, so "0.00" counts as free. Any
     * exception during extraction or parsing makes the price count as not free, which leaves the
     * old price visible.
     */
    private boolean isFreePrice(String price) {
        try {
            return Float.valueOf(RegexUtils.getNumber(price)) == 0.0f;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets the footer below the plans: "fold" when expanded, "more" when collapsed with over three
     * plans, and hidden otherwise. Each tap toggles this panel in mShowingMoreList and rebinds
     * only this position.
     */
    private void bindDataPlanMoreView(CountryDataPlanBean contryDataPlan, PanelVH holder, List<CountryDataPlanBean.DataPlanBean> mData, int position) {
        if (mData != null && mData.size() > 0) {
            if (mShowingMoreList.contains(contryDataPlan)) {
                holder.moreTv.setVisibility(View.VISIBLE);
                Drawable icon_fold = mContext.getResources().getDrawable(R.mipmap.home_icon_fold);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // intrinsic size is set first.
                icon_fold.setBounds(0, 0, icon_fold.getIntrinsicWidth(), icon_fold.getIntrinsicHeight());
                holder.moreTv.setCompoundDrawables(null, null, icon_fold, null);
                holder.moreTv.setText(R.string.str_folded);
                holder.moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShowingMoreList.remove(contryDataPlan);
                        notifyItemChanged(position);
                    }
                });
            } else if (mData.size() > DEFAULT_SHOW_ITEM_SIZE) {
                holder.moreTv.setVisibility(View.VISIBLE);
                Drawable icon_fold = mContext.getResources().getDrawable(R.mipmap.home_icon_more);
                icon_fold.setBounds(0, 0, icon_fold.getIntrinsicWidth(), icon_fold.getIntrinsicHeight());
                holder.moreTv.setCompoundDrawables(null, null, icon_fold, null);
                if (TriproamingApplication.getInstance().isEnglishLanguage()){
                    // The English text is fixed and leaves out the count.
                    holder.moreTv.setText("For more packages");
                }else{
                    // The count is the number of hidden plans, so 5 plans give 2.
                    String str = mContext.getResources().getString(R.string.str_watch_other_more, mData.size() - DEFAULT_SHOW_ITEM_SIZE);
                    holder.moreTv.setText(str);
                }

                holder.moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobClickUtils.onEventType("E0207", contryDataPlan.getDistrictName());
                        mShowingMoreList.add(contryDataPlan);
                        notifyItemChanged(position);
                    }
                });
            } else {
                holder.moreTv.setVisibility(View.GONE);
            }
        } else {
            holder.moreTv.setVisibility(View.GONE);
        }
    }

    /**
     * The card last bound at position 0, or null after changeDataSource until that card is bound
     * again.
     */
    public View getFirstItemView() {
        return mFirstItemView;
    }

    /**
     * Copies only the fields the panel renders, plus the showing flag that getItemViewType checks.
     */
    private CountryDataPlanBean createShowingDataPlan(CountryDataPlanBean countryDataPlan) {
        CountryDataPlanBean showDataPlan = new CountryDataPlanBean();
        showDataPlan.setDistrictId(countryDataPlan.getDistrictId());
        showDataPlan.setSupportDistrict(countryDataPlan.getSupportDistrict());
        showDataPlan.setDistrictName(countryDataPlan.getDistrictName());
        showDataPlan.setIcon(countryDataPlan.getIcon());
        showDataPlan.setShowingDataPlan(true);
        showDataPlan.setSimplanlist(countryDataPlan.getSimplanlist());
        return showDataPlan;
    }

    @Override
    public int getItemCount() {
        // Zero until changeDataSource is first called.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Keeps a reference to newDatas, which later panel inserts and removals modify in place.
     */
    public void changeDataSource(List<CountryDataPlanBean> newDatas) {
        mFirstItemView = null;
        mDataList = newDatas;
        resetItemState();
        notifyDataSetChanged();
    }

    /**
     * Without this reset, a stale mShowDetailItem would still highlight its district's card in the
     * new list.
     */
    private void resetItemState() {
        mTempClickPosition = 0;
        mShowDetailItem = null;
        mShowingMoreList.clear();
    }

    public OnDataPlanListener getOnDataPlanListener() {
        return onDataPlanListener;
    }

    public void setOnDataPlanListener(OnDataPlanListener onDataPlanListener) {
        this.onDataPlanListener = onDataPlanListener;
    }

    /**
     * Returning true from onPurchaseClick stops the default SimEvent from being posted.
     */
    public interface OnDataPlanListener {
        void onInstructionClick();

        boolean onPurchaseClick(CountryDataPlanBean.DataPlanBean item);
    }

    private class CardVH extends RecyclerView.ViewHolder {
        private LinearLayout countryLinear;
        private ImageView countryIv;
        private TextView countryTv;

        public CardVH(View view) {
            super(view);
            countryLinear = (LinearLayout) view.findViewById(R.id.item_country_linear);
            countryIv = (ImageView) view.findViewById(R.id.item_country_iv);
            countryTv = (TextView) view.findViewById(R.id.item_country_tv);
        }
    }

    private class PanelVH extends RecyclerView.ViewHolder {
        private LinearLayout dataplanLinear;
        private TextView moreTv;
        private TextView instructionsTv;
        private FrameLayout supportAreaFrame;
        private ExpandableTextView supportAreaTv;

        public PanelVH(View itemView) {
            super(itemView);
            dataplanLinear = (LinearLayout) itemView.findViewById(R.id.item_dataplan_linear);
            instructionsTv = (TextView) itemView.findViewById(R.id.item_dataplan_instructions_tv);
            supportAreaFrame = (FrameLayout) itemView.findViewById(R.id.item_dataplan_support_area_frame);
            supportAreaTv = (ExpandableTextView) itemView.findViewById(R.id.item_dataplan_support_area_tv);
            moreTv = (TextView) itemView.findViewById(R.id.item_dataplan_more_tv);
            TextView containCardTips=(TextView) itemView.findViewById(R.id.item_dataplan_containcard_tips);
            // Set once when the holder is created; this works because mIsContainSimCard is
            // assigned only in the constructor.
            if (!mIsContainSimCard) {
                containCardTips.setVisibility(View.GONE);
            }
        }
    }
}
