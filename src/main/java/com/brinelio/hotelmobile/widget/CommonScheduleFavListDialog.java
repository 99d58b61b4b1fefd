/*
 * Shows a bottom-anchored dialog listing the given schedule items through TripFavListAdapter and
 * reports which one the user taps. builder() creates the dialog, list and adapter from the list
 * passed to the constructor, so it must run before show() or setCancelable(). Item taps arrive
 * from the adapter and are forwarded with their position to OnContentClickListener.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.adapter.TripFavListAdapter;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * show a list dialog --- used for choose trip list dialog
 */
public class CommonScheduleFavListDialog implements View.OnClickListener {


    private Context context;
    private Dialog dialog;
    private View mTripDialogView;
    private TripFavListAdapter mAdapter;
    private Display display;
    private ListView mTripDialogContent;
    private TextView mTripDialogAdd;
    private OnContentClickListener mListener;

    private List<ScheduleListItemBean> mTripFavLists = new ArrayList<>();


    /**
     * The list replaces the empty default and is only read when builder() creates the adapter.
     */
    public CommonScheduleFavListDialog(Context context,List<ScheduleListItemBean> list) {
        this.context = context;
        this.mTripFavLists = list;
        // 获取屏幕宽、高用
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonScheduleFavListDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.LanguageSettingDialogStyle);

        dialog.getWindow().setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置

        mTripDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_add_fav, null);
        mTripDialogContent = mTripDialogView.findViewById(R.id.add_trip_dialog_list);

        mAdapter = new TripFavListAdapter(context, mTripFavLists);
        mTripDialogContent.setAdapter(mAdapter);

        // The adapter callback reads mListener at tap time, so the listener may be set before or
        // after builder(); taps are dropped while none is set.
        mAdapter.setOnListItemClickListener(new TripFavListAdapter.OnListItemClickListener() {
            @Override
            public void OnItemClick(ScheduleListItemBean bean, int position) {
                if (mListener != null) {
                    mListener.onItemClick(bean, position);
                }
            }
        });

        // 定义Dialog布局和参数
        dialog.setContentView(mTripDialogView);

        // 调整dialog背景大小
        mTripDialogView.setMinimumWidth(display.getWidth());

        // More than five items caps the window height at 266 dp, while five or fewer wrap their
        // content; a null or empty list leaves the window layout as the dialog style sets it.
        if (mTripFavLists != null && !mTripFavLists.isEmpty()) {
            if (mTripFavLists.size() > 5) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 266));
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        return this;
    }

    /**
     * Needs builder() first, since it acts on the dialog created there.
     */
    public CommonScheduleFavListDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public boolean isShowing() {
        return !(dialog == null || !dialog.isShowing());
    }

    public void show() {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (this.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.mListener = listener;
    }

    public interface OnContentClickListener {
        void onItemClick(ScheduleListItemBean bean, int pos);
    }
}
