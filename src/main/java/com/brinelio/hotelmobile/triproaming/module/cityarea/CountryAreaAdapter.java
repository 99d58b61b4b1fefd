/*
 * Feeds a RecyclerView with country dialing codes: when the hot list is non-empty, position 0 is a
 * row of tappable chips, and every other row shows one area entry's name and "+prefix".
 * changeDataSource swaps both lists and redraws everything. The row count follows the area list
 * alone. Taps on a chip or a row go to the OnAreaSelectedListener, if one is set. scrollToSection
 * uses the LinearLayoutManager given to the constructor to jump to the first row whose section
 * starts with the same character.
 */
package com.brinelio.hotelmobile.triproaming.module.cityarea;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.commons.views.FlowLayout;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.List;

/**
 * 国家区号适配器
 */
public class CountryAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the difference between these keys matters, since onCreateViewHolder builds an area row
     * for every type other than TYPE_HOT.
     */
    private final int TYPE_HOT = 7;
    private final int TYPE_AREA = 8;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept so scrollToSection can put a row at the top; when null, section jumps do nothing.
     */
    private LinearLayoutManager mLayoutManager;
    private List<CountryCodeListBean.CountryAreaBean> mHotList;// 热门城市区号
    private List<CountryCodeListBean.CountryAreaBean> mAreaList;// 地区区号
    private OnAreaSelectedListener onAreaSelectedListener;

    public CountryAreaAdapter(Context context, LinearLayoutManager layoutManager) {
        this.mContext = context;
        this.mLayoutManager = layoutManager;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 是否存在热门城市
     */
    private boolean hasHotArea(){
        // Both null and empty mean no chip row, so either one keeps position 0 an ordinary area
        // row.
        return mHotList != null && mHotList.size() > 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HOT){
            View view = mInflater.inflate(R.layout.item_hot_area_code, parent, false);
            return new HotAreaVH(view);
        }else {
            View view = mInflater.inflate(R.layout.item_city_area_code, parent, false);
            return new AreaItemVH(view);
        }
    }

    @Override
    public int getItemViewType(int position){
        // The chip row only ever takes position 0 and adds nothing to getItemCount, so it takes
        // the place of the area list's first entry.
        if (hasHotArea() && position == 0){
            return TYPE_HOT;
        }
        return TYPE_AREA;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AreaItemVH){
            // The adapter position indexes mAreaList with no offset; with a chip row present,
            // index 0 is never bound here, and row 1 shows mAreaList.get(1).
            CountryCodeListBean.CountryAreaBean item = mAreaList.get(position);
            AreaItemVH itemVH = (AreaItemVH) holder;
            itemVH.cityNameTv.setText(item.getCountry());
            itemVH.cityCodeTv.setText("+" + item.getPrefix());
            // Set again on every bind so a recycled view reports the item it now shows; taps are
            // ignored while no listener is set.
            itemVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAreaSelectedListener != null){
                        onAreaSelectedListener.onAreaSelected(item);
                    }
                }
            });
        }else {
            // 加载热门城市
            bindHotAreaItem(((HotAreaVH) holder).flowLayout, mHotList);
        }
    }

    /**
     * 绑定热门城市区域
     */
    private void bindHotAreaItem(FlowLayout flowLayout, List<CountryCodeListBean.CountryAreaBean> hot){
        // 先移除所有view再添加
        flowLayout.removeAllViews();
        // Clearing first matters because the same holder is rebound on each notifyDataSetChanged,
        // and chips would otherwise pile up. Chip height 32dp and side padding 12dp are converted
        // to pixels for the screen density.
        int height = DensityUtil.dip2px(mContext, 32);
        int padding = DensityUtil.dip2px(mContext, 12);

        for (CountryCodeListBean.CountryAreaBean hotItem : hot){
            TextView textView = new TextView(mContext);
            // Name and prefix are joined by a plus with no space, so prefix 44 ends the label with
            // "+44".
            textView.setText(hotItem.getCountry() + "+" + hotItem.getPrefix());
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(14);
            textView.setTextColor(mContext.getResources().getColor(R.color.common_black_22));
            textView.setBackgroundResource(R.drawable.shape_grayf2_corner40);
            textView.setPadding(padding, 0, padding, 0);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            textView.setLayoutParams(layoutParams);
            flowLayout.addView(textView);
            // 热门区号点击事件
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAreaSelectedListener != null){
                        onAreaSelectedListener.onAreaSelected(hotItem);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null area list shows nothing at all, not even the chip row.
        return mAreaList == null ? 0 : mAreaList.size();
    }

    /**
     * 更新数据源
     */
    public void changeDataSource(List<CountryCodeListBean.CountryAreaBean> hotList,
                                 List<CountryCodeListBean.CountryAreaBean> areaList){
        // Both lists are kept by reference, so later changes the caller makes show up on the next
        // bind.
        this.mHotList = hotList;
        this.mAreaList = areaList;
        notifyDataSetChanged();
    }

    /**
     * 切换到对应区域
     */
    public void scrollToSection(String section){
        if (mAreaList == null || mAreaList.isEmpty()){
            return;
        }
        if (TextUtils.isEmpty(section)){
            return;
        }
        // The star entry of the index bar means the top of the list; any other entry is matched on
        // its first character only.
        if ("✰".equals(section)){// 滚到顶部
            if (mLayoutManager != null){
                mLayoutManager.scrollToPositionWithOffset(0 ,0);
            }
            return;
        }

        for (int i = 0; i < mAreaList.size(); i++) {
            // Stops at the first match, so rows of one section are expected to sit together. For
            // example, "B" scrolls to the first row whose section starts with "B", and offset 0
            // puts it at the top edge. If nothing matches, the list does not move.
            if (TextUtils.equals(section.substring(0,1),
                    mAreaList.get(i).getSection(mContext).substring(0, 1))){
                if (mLayoutManager != null){
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    public OnAreaSelectedListener getOnAreaSelectedListener() {
        return onAreaSelectedListener;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener onAreaSelectedListener) {
        this.onAreaSelectedListener = onAreaSelectedListener;
    }

    /**
     * 区号选中监听
     */
    public interface OnAreaSelectedListener{
        void onAreaSelected(CountryCodeListBean.CountryAreaBean areaBean);
    }

    /**
     * 地区条目布局
     */
    class AreaItemVH extends RecyclerView.ViewHolder{
        TextView cityNameTv, cityCodeTv;

        public AreaItemVH(View itemView) {
            super(itemView);
            cityNameTv = itemView.findViewById(R.id.item_cityarea_name_tv);
            cityCodeTv = itemView.findViewById(R.id.item_cityarea_code_tv);
        }
    }

    /**
     * 热门城市布局
     */
    class HotAreaVH extends RecyclerView.ViewHolder{
        private FlowLayout flowLayout;

        public HotAreaVH(View itemView) {
            super(itemView);
            flowLayout = itemView.findViewById(R.id.hotarea_container_fl);
        }
    }

}
