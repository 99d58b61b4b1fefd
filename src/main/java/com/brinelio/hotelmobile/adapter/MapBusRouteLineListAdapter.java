/*
 * Lists Baidu map mass-transit route options, one row per MassTransitRouteLine, each showing a
 * readable duration, a distance and a chain of vehicle names such as "B1 > T". getView builds the
 * chain from the route's getNewSteps() step lists through getDesc. getDesc turns each train,
 * coach, bus or plane step into "name > " and any other step into an empty string, and getView
 * then cuts the trailing separator. isSameCity is fixed at construction and decides whether only
 * the first step of each step list is used, or every step. A row tap reports its position and the
 * built description to the registered listener.
 */
package com.brinelio.hotelmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.List;

/**
 * 适配器
 * 显示所有公交路线列表
 */
public class MapBusRouteLineListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; a null list counts as zero rows.
     */
    private List<MassTransitRouteLine> mBusLineInfos;
    private MapBusRouteLineListAdapter.OnBusLineItemClickListener mListener;
    /**
     * Set only in the constructor; it picks which steps feed each row's description in getView.
     */
    private boolean isSameCity = false;

    public MapBusRouteLineListAdapter(Context mContext, List<MassTransitRouteLine> mListGroupInfos, boolean isSameCity) {
        this.mContext = mContext;
        this.mBusLineInfos = mListGroupInfos;
        this.isSameCity = isSameCity;
    }

    //组件布局
    public class ItemHolder{
        public TextView mItemDesc;
        public TextView mItemDuration;
        public TextView mItemDistance;
        public RelativeLayout mItem;

    }

    @Override
    public int getCount() {
        return (mBusLineInfos == null) ? 0 : mBusLineInfos.size();
    }

    @Override
    public MassTransitRouteLine getItem(int position) {
        return mBusLineInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MapBusRouteLineListAdapter.ItemHolder holder;
        MassTransitRouteLine item = getItem(position);
        if(convertView == null) {
            //加载布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bus_route_line_list, null);

            holder = new MapBusRouteLineListAdapter.ItemHolder();
            holder.mItemDesc = (TextView) convertView.findViewById(R.id.item_bus_route_line_desc);
            holder.mItemDuration = (TextView) convertView.findViewById(R.id.item_bus_route_line_duration);
            holder.mItemDistance = (TextView) convertView.findViewById(R.id.item_bus_route_line_distance);
            holder.mItem = (RelativeLayout) convertView.findViewById(R.id.item_bus_route_line_list_item);
            convertView.setTag(holder);
        } else {
            holder = (MapBusRouteLineListAdapter.ItemHolder) convertView.getTag();
        }

        //计算距离及需要时间转化为可读模式
        String route_duration = CalculateUtil.getDurationBySeconds(item.getDuration());
        String route_distance = CalculateUtil.getDistanceByM(item.getDistance());

        String desc = "";
        StringBuilder sb = new StringBuilder();
        List<List<MassTransitRouteLine.TransitStep>> newSteps = item.getNewSteps();

        // Same-city takes only the first step of each sub-list. For example, steps [[B1, B2], [T]]
        // give "B1 > T > " here, and "B1 > B2 > T > " in the branch below.
        if(isSameCity) {
            for(int i = 0; i < newSteps.size(); i++) {
                List<MassTransitRouteLine.TransitStep> newSteps1 = newSteps.get(i);
                sb.append(getDesc(newSteps1.get(0)));
            }
        } else {
            for(int i = 0; i < newSteps.size(); i++) {
                List<MassTransitRouteLine.TransitStep> newSteps1 = newSteps.get(i);
                for(int j = 0; j < newSteps1.size(); j++) {
                    sb.append(getDesc(newSteps1.get(j)));
                }
            }
        }

        desc = sb.toString();

        // Cuts from the last ">" onward, so "B1 > T > " becomes "B1 > T " with a trailing space.
        // When no vehicle step added a name, desc is empty and is left as it is.
        if(desc.contains(">")) {
            desc = desc.substring(0, desc.lastIndexOf(">"));
        }
        holder.mItemDesc.setText(desc + "");
        holder.mItemDuration.setText("" + route_duration);
        holder.mItemDistance.setText("" + route_distance);
        // Copied into a final local so the anonymous handler can capture the text built for this
        // row.
        final String finalDesc = desc;
        // Replaced on each bind, so a recycled row reports its current position. mListener is read
        // at tap time, so a listener set later still takes effect.
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null) {
                    mListener.OnItemClick(position, finalDesc);
                }
            }
        });
        return convertView;
    }

    //路线列表项点击监听器
    public interface OnBusLineItemClickListener{
        void OnItemClick(int position, String desc);
    }
    //设置列表项点击监听器
    public void setOnBusLineItemClickListener(MapBusRouteLineListAdapter.OnBusLineItemClickListener mListener) {
        this.mListener = mListener;
    }


    //组装方案描述
    private String getDesc(MassTransitRouteLine.TransitStep newStep) {

        // Returns "" for any step type other than train, coach, bus or plane. Those four types add
        // nothing when their name is empty. Each name ends with " > " so getView can simply join
        // the results and trim the last separator.
        String desc = "";
        StringBuilder sb = new StringBuilder();
        MassTransitRouteLine.TransitStep.StepVehicleInfoType vehileType = newStep.getVehileType();
        if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
            if(!StringUtil.isEmpty(newStep.getTrainInfo().getName())) {
                sb.append(newStep.getTrainInfo().getName() + " > ");
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_COACH) {
            if(!StringUtil.isEmpty(newStep.getCoachInfo().getName())) {
                sb.append(newStep.getCoachInfo().getName() + " > ");
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
            if(!StringUtil.isEmpty(newStep.getBusInfo().getName())) {
                sb.append(newStep.getBusInfo().getName() + " > ");
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_PLANE) {
            if(!StringUtil.isEmpty(newStep.getPlaneInfo().getName())) {
                sb.append(newStep.getPlaneInfo().getName() + " > ");
            }
        } else {
            return desc;
        }
        desc = sb.toString();
        return desc;
    }
}
