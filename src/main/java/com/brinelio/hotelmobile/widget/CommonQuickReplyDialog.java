/*
 * Shows a bottom-anchored dialog that lists ScheduleListItemBean entries through a
 * TripFavListAdapter and passes each item tap to an OnContentClickListener. The constructor only
 * stores the list; builder() creates the Dialog and the adapter from it. setCancelable uses the
 * dialog directly, so it needs builder to have run first, while show and dismiss do nothing until
 * then. The window spans the full width and is 266 dp tall.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.adapter.TripFavListAdapter;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.utils.DisplayUtil;

import java.util.List;

/**
 * 快速回复内容
 *
 */
public class CommonQuickReplyDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private Display display;
    private View mTripDialogView;
    private TextView mTripDialogAdd;
    private TripFavListAdapter mAdapter;
    private ListView mTripDialogContent;
    private OnContentClickListener mListener;
    private List<ScheduleListItemBean> mList;

    /**
     * Keeps the list reference as given; the adapter that renders it is only created in builder.
     */
    public CommonQuickReplyDialog(Context context, List<ScheduleListItemBean> list) {
        this.context = context;
        this.mList = list;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public CommonQuickReplyDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(context, R.style.LanguageSettingDialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // 获取自定义Dialog布局中的控件
        mTripDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_add_fav, null);
        mTripDialogContent = mTripDialogView.findViewById(R.id.add_trip_dialog_list);
        mAdapter = new TripFavListAdapter(context,mList);
        mTripDialogContent.setAdapter(mAdapter);
        // Passes the tapped bean and position through to mListener, which is read at tap time, so
        // the listener may be set after builder; taps with no listener set are ignored.
        mAdapter.setOnListItemClickListener(new TripFavListAdapter.OnListItemClickListener() {

            @Override
            public void OnItemClick(ScheduleListItemBean mScheduleListBean, int position) {
                if (mListener != null){
                    mListener.onItemClick(mScheduleListBean, position);
                }
            }
        });
        // 将布局设置给Dialog
        dialog.setContentView(mTripDialogView);
        // Set after setContentView: the width matches the parent and the height is 266 dp
        // converted to pixels for this context.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context,266));

        return this;
    }

    public CommonQuickReplyDialog setCancelable(boolean isCanCancel) {
        dialog.setCancelable(isCanCancel);
        return this;
    }


    public boolean isShowing() {
        return dialog!=null && dialog.isShowing() ? true : false;
    }

    public void show() {
        if (dialog !=null && !dialog.isShowing()){
            dialog.show();
        }
    }

    public void dismiss(){
        // Goes through isShowing, so it does nothing before builder or when the dialog is already
        // hidden.
        if (isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    public interface OnContentClickListener {
        void onItemClick(ScheduleListItemBean mScheduleListBean, int position);
    }

    /**
     * 设置列表item点击事件
     * @param listener
     */
    public void setOnContentClickListener(OnContentClickListener listener) {
        mListener = listener;
    }
}
