/*
 * Shows the logged-in user's SIM cards with their data plans, and lets the user add a card,
 * recharge it, start a plan early or end the running one. loadMySimDataPlanList fetches the list
 * through SimModel on resume, when the fragment is shown again, on pull-to-refresh and after each
 * successful change. A non-empty result is drawn by bindSimDataPlanList and bindDataPlanItem
 * inside mContainerFrame; an empty result swaps in the add-card form from bindAddCardView. Start
 * and end actions go through DataPlanChangeListener and, where needed, a confirm dialog whose
 * confirm button stays locked by a countdown that onShow starts and onDismiss stops.
 */
package com.brinelio.hotelmobile.triproaming.module.simcard;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseFragment;
import com.brinelio.hotelmobile.triproaming.bean.DataPlanBean;
import com.brinelio.hotelmobile.triproaming.bean.SimDataPlanResultBean;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.imageloader.ImageLoaderUtils;
import com.brinelio.hotelmobile.triproaming.model.DataPlanModel;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.module.dataplan.ExpireListActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.quickrecharge.QuickRechargeActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.network.RxHelper;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SimCardFragment extends BaseFragment implements View.OnClickListener, TextWatcher, SwipeRefreshLayout.OnRefreshListener
                                                            , DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * Top-bar add icon; it is shown only while the card list is not empty and opens the add-card
     * dialog.
     */
    private ImageView mAddSimIv;
    /**
     * Holds either the swipe-refresh card list or the empty add-card form, never both, since each
     * bind method clears it before inflating its own layout.
     */
    private FrameLayout mContainerFrame;
    /**
     * Input field and clear icon of the empty add-card form; they stay null until bindAddCardView
     * has run once.
     */
    private EditText mAddCardEt;
    private ImageView mClearIv;

    /**
     * Set only when the card list is bound, so refresh callbacks have nothing to stop while the
     * empty form is shown.
     */
    private SwipeRefreshLayout mRefreshLayout;
    private LayoutInflater mInflater;

    /**
     * Add-card dialog opened from the top icon; kept so a successful add, or a scan started from
     * the dialog, can dismiss it.
     */
    private ActionDialog mAddSimCardDialog;

    /**
     * Request code for a scan started from the empty form; its result fills mAddCardEt. It is also
     * sent as the "type" extra for both kinds of scan.
     */
    private final int REQUESTCODE_SCAN_CODE = 7;
    /**
     * Request code for a scan started from the add-card dialog; its result closes the dialog and
     * reloads the list.
     */
    private final int REQUESTCODE_DIALOG_SCAN_CODE = 8;
    private final int DEFAULT_SHOW_DATAPLAN_SIZE = 3;   //默认显示的流量包个数

    /**
     * Countdown subscription of the confirm dialog, disposed in onDismiss.
     */
    private Disposable mDisposable;
    /**
     * Becomes true after the first successful load, so onResume shows the loading indicator only
     * until then.
     */
    private boolean mHasInit;

    @Override
    protected int getLayoutRid() {
        return R.layout.fragment_simcard;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        mInflater = LayoutInflater.from(getActivity());
        mAddSimIv = view.findViewById(R.id.simcard_add_iv);
        mAddSimIv.setOnClickListener(this);
        mContainerFrame = view.findViewById(R.id.simcard_container_frame);
        // Runs before any content is bound, so both the list and the empty form start below the
        // status bar.
        initSimCardPadding(view);
        // Used for the camera permission requests made before each scan.
        mRxPermission = new RxPermissions(this);
    }

    private void initSimCardPadding(View view){
        // Top padding equals the status bar height, which keeps the content from drawing under the
        // status bar.
        view.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getActivity()), 0, 0);
    }

    @Override
    protected void deattachPresenter() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is false while the fragment is hidden, so a hidden fragment skips the
        // network call here; onHiddenChanged loads once it is shown again.
        if(isVisible()){
            loadMySimDataPlanList(!mHasInit);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads without the loading indicator each time the fragment is shown again.
        if(!hidden){
            loadMySimDataPlanList(false);
        }
    }

    private void loadMySimDataPlanList(boolean isShowLoading) {
        // When no user is logged in nothing is requested, and whatever the container shows stays
        // as it is.
        if(UserManager.getInstance().isLogin()){
            SimModel.getSimDataPlanList(getActivity(), new MyObserver<SimDataPlanResultBean>(getActivity(), isShowLoading) {
                @Override
                public void onSuccess(int code, String msg, SimDataPlanResultBean data) {
                    LogUtils.log(data);
                    stopRefresh();
                    mHasInit = true;
                    // A null result, a null list or an empty list all lead to the add-card form;
                    // only a non-empty list shows the cards.
                    if(data != null && data.getList() != null && !data.getList().isEmpty()){
                        mAddSimIv.setVisibility(View.VISIBLE);
                        bindSimDataPlanList(data.getList(), data.getOverlist());
                    }else{
                        mAddSimIv.setVisibility(View.GONE);
                        bindAddCardView();
                    }

                }

                @Override
                public void onFail(int code, String msg, SimDataPlanResultBean data) {
                    stopRefresh();
                    showToast(msg);
                }

                @Override
                public void onError(Throwable error, String msg) {
                    stopRefresh();
                    showToast(msg);
                }

                // Ends the pull-to-refresh spinner on every outcome. The checks cover the state
                // before any list was bound and a load not started by a swipe.
                private void stopRefresh() {
                    if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Builds the card list from dataList and the expired-plan entry from overList. The card views
     * are rebuilt on every call, while the refresh layout is created once and then reused.
     */
    private void bindSimDataPlanList(ArrayList<SimDataPlanResultBean.SimDataPlanBean> dataList, ArrayList<SimDataPlanResultBean.SimDataPlanBean> overList) {
        mRefreshLayout = mContainerFrame.findViewById(R.id.simcard_item_refreshview);
        // If the lookup fails, the container holds the empty form or nothing yet, so it is cleared
        // before the list layout is inflated and the refresh listener is attached once.
        if(mRefreshLayout == null){
            mContainerFrame.removeAllViews();
            mRefreshLayout = (SwipeRefreshLayout) mInflater.inflate(R.layout.layout_simcard_container, mContainerFrame, false);
            mContainerFrame.addView(mRefreshLayout);
            mRefreshLayout.setOnRefreshListener(this);
        }
        TextView expireTv = mRefreshLayout.findViewById(R.id.simcard_expire_dataplan_tv);
        RelativeLayout expireRl = mRefreshLayout.findViewById(R.id.simcard_expire_dataplan_rl);

        if(overList == null || overList.isEmpty()){
            expireRl.setVisibility(View.GONE);
        }else{
            expireRl.setVisibility(View.VISIBLE);
            // The badge counts plans, not cards: two expired entries holding 2 and 1 plans produce
            // "(3)". If every entry has a null or empty plan list, the count is 0 and the row is
            // hidden.
            int count = 0;
            for (SimDataPlanResultBean.SimDataPlanBean temp : overList){
                if(temp.getPlan() != null){
                    count += temp.getPlan().size();
                }
            }
            if(count > 0){
                expireRl.setVisibility(View.VISIBLE);
                expireTv.setText(getString(R.string.str_expire_used_dataplan) + "（"+ count + "）");
                // The whole overList is passed on, so the expired-list screen gets the entries
                // grouped by card.
                expireTv.setOnClickListener(new ExpireListListener(overList));
            }else{
                expireRl.setVisibility(View.GONE);
            }
        }

        LinearLayout cardsContainer = mRefreshLayout.findViewById(R.id.simcard_cards_linear);
        // Card views from an earlier load are dropped here, so a reload never shows a card twice.
        cardsContainer.removeAllViews();
        for (final SimDataPlanResultBean.SimDataPlanBean item : dataList) {
            View view = mInflater.inflate(R.layout.item_simcard, cardsContainer, false);
            TextView simNumTv = view.findViewById(R.id.item_simcard_num_tv);
            TextView rechargeBtn = view.findViewById(R.id.item_simcard_charge_btn);
            TextView chargeInfo = view.findViewById(R.id.item_simcard_info_tv);
            LinearLayout dataPlanContainer = view.findViewById(R.id.item_simcard_dataplan_linear);
            TextView dataPlanMore = view.findViewById(R.id.item_dataplan_more_tv);

            rechargeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event with the card's number, then opens quick recharge
                    // with that number in the "data" extra.
                    MobClickUtils.onEventType("E0914", item.getSim_number());


                    Intent intent = new Intent(getActivity(), QuickRechargeActivity.class);
                    intent.putExtra("data", item.getSim_number());
                    startActivity(intent);
                }
            });

            final List<DataPlanBean> dataPlanList = item.getPlan();
            simNumTv.setText(item.getSim_number());
            String usingDataPlanStr = null;
            if(dataPlanList == null || dataPlanList.isEmpty()){
                chargeInfo.setText(R.string.str_no_dataplan);
                dataPlanMore.setVisibility(View.GONE);
            }else{
                chargeInfo.setText(R.string.str_recent_charge_dataplan);

                // Takes the full name of the plan with status 2. If several plans have that
                // status, the last one in the list wins; if none has it, the value stays null,
                // which later decides whether starting a plan needs confirmation.
                for (DataPlanBean temp : dataPlanList){
                    if(temp.getStatus() == 2){
                        usingDataPlanStr = temp.getFullName();
                    }
                }

                // Only the first DEFAULT_SHOW_DATAPLAN_SIZE plans are drawn at first. With 5
                // plans, items 0 to 2 are bound and the "more" text mentions the remaining 2.
                if(dataPlanList.size() > DEFAULT_SHOW_DATAPLAN_SIZE){
                    bindDataPlanItem(dataPlanContainer, item.getPlan().subList(0, DEFAULT_SHOW_DATAPLAN_SIZE), usingDataPlanStr, true);
                    dataPlanMore.setVisibility(View.VISIBLE);
                    // The English text carries no count; the other branch formats the number of
                    // hidden plans into the string resource.
                    if(TriproamingApplication.getInstance().isEnglishLanguage()){
                        dataPlanMore.setText("For more packages");
                    }else{
                        dataPlanMore.setText(getString(R.string.str_more_dataplan, dataPlanList.size() - DEFAULT_SHOW_DATAPLAN_SIZE));
                    }

                    final String finalUsingDataPlanStr = usingDataPlanStr;
                    dataPlanMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "more" link hides itself and appends the rest of the list to the
                            // same container. These items pass isDefaultShow false, so none of
                            // them gets the hidden-button case reserved for the first default
                            // item.
                            v.setVisibility(View.GONE);
                            MobClickUtils.onEventType("E0910", item.getSim_number());
                            bindDataPlanItem(dataPlanContainer, dataPlanList.subList(DEFAULT_SHOW_DATAPLAN_SIZE, dataPlanList.size()), finalUsingDataPlanStr, false);
                        }
                    });
                }else{
                    dataPlanMore.setVisibility(View.GONE);
                    bindDataPlanItem(dataPlanContainer, dataPlanList, usingDataPlanStr, true);
                }
            }
            cardsContainer.addView(view);
        }
    }

    /**
     * Shows the add-card form. If the form is already present it is left untouched, so typed text
     * and listeners survive repeated empty loads.
     */
    private void bindAddCardView() {
        if(mContainerFrame.findViewById(R.id.simcard_empty_linear) != null){
            return;
        }

        mContainerFrame.removeAllViews();
        // Inflating with attachToRoot true returns the container itself, so the lookups below
        // search the freshly added form inside it.
        View view = mInflater.inflate(R.layout.layout_simcard_empty, mContainerFrame, true);
        mAddCardEt = view.findViewById(R.id.simcard_input_et);
        mAddCardEt.addTextChangedListener(this);
        view.findViewById(R.id.simcard_input_scan_iv).setOnClickListener(this);
        mClearIv = view.findViewById(R.id.simcard_input_clear_iv);
        mClearIv.setOnClickListener(this);

        view.findViewById(R.id.simcard_add_btn).setOnClickListener(this);
    }

    /**
     * Click handler for the expired-plan count. It keeps the list it was built with, so a later
     * reload that binds a new handler does not change what an old one sends.
     */
    private class ExpireListListener implements View.OnClickListener{

        ArrayList<SimDataPlanResultBean.SimDataPlanBean> dataList;

        ExpireListListener(ArrayList<SimDataPlanResultBean.SimDataPlanBean> dataList){
            this.dataList = dataList;
        }

        @Override
        public void onClick(View v) {
            // Logs an analytics event, then passes the list as a parcelable array under "data".
            MobClickUtils.onEventType("E0913");
            Intent intent = new Intent(getActivity(), ExpireListActivity.class);
            intent.putParcelableArrayListExtra("data", dataList);
            startActivity(intent);
        }
    }

    /**
     * Inflates one row per plan into dataplanContainer and appends it to the rows already there.
     * usingDataPlamStr is the name of the running plan or null, and isDefaultShow marks the first
     * batch of rows.
     */
    private void bindDataPlanItem(LinearLayout dataplanContainer, List<DataPlanBean> datalist, String usingDataPlamStr, boolean isDefaultShow) {

        for(int index = 0; index < datalist.size(); index++){
            final DataPlanBean item = datalist.get(index);
            View view = mInflater.inflate(R.layout.item_simcard_dataplan, dataplanContainer, false);

            ImageView flagIv = view.findViewById(R.id.item_dataplan_flag_iv);
            TextView nameTv = view.findViewById(R.id.item_dataplan_name_tv);
            TextView activeTv = view.findViewById(R.id.item_dataplan_active_tv);
            TextView statusTv = view.findViewById(R.id.item_dataplan_status_tv);

            TextView operationTv = view.findViewById(R.id.item_dataplan_func_btn);
            TextView useTv = view.findViewById(R.id.item_dataplan_use_tv);
            ProgressBar useTime = view.findViewById(R.id.item_dataplan_use_pb);
            TextView expireTimeTv = view.findViewById(R.id.item_dataplan_expire_time_tv);

            View dividerView = view.findViewById(R.id.item_dataplan_divider);
            RelativeLayout detailRl = view.findViewById(R.id.item_dataplan_detail_rl);

            TextView aheadTv = view.findViewById(R.id.item_dataplan_usagedelay_tv);

            ImageLoaderUtils.loadImage(this, item.getIcon(), flagIv);
            nameTv.setText(item.getFullName());

            statusTv.setText(item.getStatusText());
            // Status 2 gets the red style, the usage percentage and progress bar from getRatio,
            // the expiry time, and a terminate button.
            if(item.getStatus() == 2){
                statusTv.setTextColor(getResources().getColor(R.color.common_red_f9));
                statusTv.setBackgroundResource(R.drawable.shape_redstroke_corner6_bg);

                activeTv.setText(item.getActiveAt());

                operationTv.setText(R.string.str_terminate_use);
                operationTv.setBackgroundResource(R.drawable.shape_redf9_corner6);

                aheadTv.setVisibility(View.VISIBLE);
                useTv.setVisibility(View.VISIBLE);
                useTv.setText(getString(R.string.str_usage_progress, item.getRatio()));

                operationTv.setOnClickListener(new DataPlanChangeListener(item, DataPlanChangeListener.TYPE_TERMINATE, usingDataPlamStr));

                useTime.setVisibility(View.VISIBLE);
                useTime.setProgress(item.getRatio());
                expireTimeTv.setVisibility(View.VISIBLE);
                expireTimeTv.setText(item.getExpireAt());
            }else if(item.getStatus() == 1){
                statusTv.setTextColor(getResources().getColor(R.color.common_blue));
                statusTv.setBackgroundResource(R.drawable.shape_bluestroke_corner6_bg);

                activeTv.setText(item.getEndAt());
                // When no plan is running, the first plan of the initial batch shows neither
                // button nor divider. Every other status-1 row gets a button to start that plan.
                if(index == 0 && usingDataPlamStr == null && isDefaultShow){
                    operationTv.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                }else{
                    operationTv.setText(R.string.str_first_use);
                    operationTv.setBackgroundResource(R.drawable.shape_blue_corner6_bg);

                    operationTv.setOnClickListener(new DataPlanChangeListener(item, DataPlanChangeListener.TYPE_USE, usingDataPlamStr));
                }

                aheadTv.setVisibility(View.GONE);
                useTv.setVisibility(View.GONE);
                useTime.setVisibility(View.GONE);
                expireTimeTv.setVisibility(View.GONE);
            }else {
                dividerView.setVisibility(View.GONE);
                detailRl.setVisibility(View.GONE);
            }

            dataplanContainer.addView(view);
        }

    }

    /**
     * Click handler for a plan row's action button. It stores the plan, the action type and the
     * running plan's name as they were when the row was bound.
     */
    private class DataPlanChangeListener implements View.OnClickListener{

        private DataPlanBean dataPlan;
        static final int TYPE_USE = 7;
        static final int TYPE_TERMINATE = 8;
        private int type;
        private String usingDataPlanStr;

        DataPlanChangeListener(DataPlanBean item, int type, String usingDataPlanStr){
            this.dataPlan = item;
            this.type = type;
            this.usingDataPlanStr = usingDataPlanStr;
        }

        @Override
        public void onClick(View v) {

            if(type == TYPE_USE){
                // Logs an analytics event with the card number, district, days and spec of the
                // plan.
                MobClickUtils.onEventType("E0911", dataPlan.getSimNumber() + ": " + dataPlan.getDistrictName() + ": " + dataPlan.getDays() + dataPlan.getSpec());
                // With no running plan, the plan starts at once; otherwise the user must confirm
                // first, and the dialog names both plans.
                if(usingDataPlanStr == null){
                    preferOrTerminateDataplan(true, dataPlan);
                }else{
                    showConfirmDialog(dataPlan, true, usingDataPlanStr);
                }
            }else if(type == TYPE_TERMINATE){
                MobClickUtils.onEventType("E0912", dataPlan.getSimNumber() + ": " + dataPlan.getDistrictName() + ": " + dataPlan.getDays() + dataPlan.getSpec());
                // Ending a plan always asks for confirmation.
                showConfirmDialog(dataPlan, false, usingDataPlanStr);
            }
        }
    }

    /**
     * Shared click handler for the top add icon, the empty-form controls and the dialog's scan
     * image, which is registered with this fragment as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.simcard_add_btn:
                // The form's typed value is trimmed, and isFirst is true so the result is logged
                // under this form's event.
                addSimCard(mAddCardEt.getText().toString().trim(), true);
                break;
            case R.id.simcard_add_iv:
                showAddSimDialog();
                break;
            case R.id.simcard_input_clear_iv:
                // Clearing the text makes afterTextChanged hide this same clear icon.
                mAddCardEt.setText(null);
                break;
            case R.id.simcard_input_scan_iv:

                MobClickUtils.onEventType("E0902");

                // The camera is opened only after the permission is granted; a refusal just shows
                // a toast.
                mRxPermission.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                    intent.putExtra("type", REQUESTCODE_SCAN_CODE);
                                    startActivityForResult(intent, REQUESTCODE_SCAN_CODE);
                                }else{
                                    showToast(R.string.str_no_camera_permission);
                                }
                            }
                        });
                break;

            // This case handles the scan image set on the add-card dialog in showAddSimDialog.
            case R.id.alertdialog_edit_delete_iv:
                MobClickUtils.onEventType("E0905");
                mRxPermission.request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                    intent.putExtra("type", REQUESTCODE_SCAN_CODE);
                                    // The "auto_add" extra and the separate request code send the
                                    // result to the dialog branch of onActivityResult, which
                                    // closes the dialog and reloads without calling addSimCard
                                    // itself.
                                    intent.putExtra("auto_add", true);
                                    startActivityForResult(intent, REQUESTCODE_DIALOG_SCAN_CODE);
                                }else{
                                    showToast(R.string.str_no_camera_permission);
                                }
                            }
                        });
                break;
        }
    }

    private RxPermissions mRxPermission;

    /**
     * Opens the add-card text dialog. Its confirm button calls addSimCard with isFirst false;
     * cancel does nothing.
     */
    private void showAddSimDialog() {

        MobClickUtils.onEventType("E0904");
        String title = getString(R.string.str_add_gobal_sim_card);
        String hint = getString(R.string.str_input_gobal_sim_card);
        String leftButton = getString(R.string.str_bt_cancel);
        String rightButton = getString(R.string.str_add);

        mAddSimCardDialog = showEditActionDialog(title, null, hint, rightButton, leftButton, new ActionDialog.EditDialogListener() {
            @Override
            public void onPostiveBtnClick(ActionDialog dialog, String ordernum) {
                addSimCard(ordernum, false);
            }

            @Override
            public void onNegativeBtnClick(String ordernum) {

            }
        }, false);

        // Hooks the scan image to this fragment's onClick, which runs the dialog's scan branch.
        mAddSimCardDialog.setDialogRightImage(R.mipmap.network_icon_scan, 3, this);
    }

    /**
     * Sends the card number to SimModel. isFirst only chooses which analytics event records the
     * success or failure.
     */
    private void addSimCard(final String ordernum, final boolean isFirst) {
        SimModel.addSimCard((BaseActivity) getActivity(), ordernum, new MyObserver<Object>(getActivity()) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(isFirst){
                    MobClickUtils.onEventType("E0903", "添加成功", ordernum);
                }else{
                    MobClickUtils.onEventType("E0906", "添加成功", ordernum);
                }
                // The dialog is null when the add was started from the empty form, so this only
                // closes the dialog when it exists.
                if(mAddSimCardDialog != null){
                    mAddSimCardDialog.dismiss();
                }
                showToast(msg);
                // Reloads with the loading indicator. A non-empty result then replaces the empty
                // form with the card list.
                loadMySimDataPlanList(true);
            }

            @Override
            public void onFail(int code, String msg, Object data) {

                if(isFirst){
                    MobClickUtils.onEventType("E0903", "添加失败", ordernum);
                }else{
                    MobClickUtils.onEventType("E0906", "添加失败", ordernum);
                }
                showToast(msg);
            }

            // Transport errors show only the message; unlike onFail, no analytics event is logged.
            @Override
            public void onError(Throwable error, String msg) {
                showToast(msg);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans and results without data are ignored.
        if(resultCode == Activity.RESULT_OK && data != null){
            if(requestCode == REQUESTCODE_SCAN_CODE){
                String orderCode = data.getStringExtra("data");
                // mAddCardEt is set here because this request code is only used from the empty
                // form's scan icon, which exists only after bindAddCardView.
                mAddCardEt.setText(orderCode);
            }else if(requestCode == REQUESTCODE_DIALOG_SCAN_CODE){

                //添加成功后的回调
                if(mAddSimCardDialog != null){
                    mAddSimCardDialog.dismiss();
                }

                loadMySimDataPlanList(true);
            }
        }
    }

    /**
     * Builds the confirm dialog on the shared mActionDialog and reuses it across calls. The text
     * names the plan to start and the running plan, or only the plan to end, and is read as HTML.
     */
    private void showConfirmDialog(final DataPlanBean dataPlan, final boolean isUseDataPlan, String usingDataplanStr) {

        String title = getString(isUseDataPlan ? R.string.str_first_use :R.string.str_terminate_use);
        String content = isUseDataPlan ? getResources().getString(R.string.str_use_first, dataPlan.getFullName(), usingDataplanStr, dataPlan.getFullName()) :
                getResources().getString(R.string.str_terminate_use_tips, dataPlan.getFullName());

        String rightButton = getString(R.string.ssdk_oks_confirm);
        String leftButton = getString(R.string.str_consider);

        if(mActionDialog == null){
            mActionDialog = new ActionDialog(getActivity()).builder();
        }

        mActionDialog.setTitle(title);
        mActionDialog.setMsg(Html.fromHtml(content), new ActionDialog.ActionDialogListener() {
            @Override
            public void onPostiveBtnClick() {
                // The action runs only from the confirm button, which the countdown in onShow
                // keeps disabled for the first seconds.
                preferOrTerminateDataplan(isUseDataPlan, dataPlan);
            }

            @Override
            public void onNegativeBtnClick() {

            }
        });

        mActionDialog.setDialogButton(rightButton, leftButton);
        // Not cancelable, so only the two buttons close the dialog.
        mActionDialog.setCancelable(false);

        // Must be set before show() so the countdown starts on this showing; the dismiss listener
        // stops it.
        mActionDialog.getDialog().setOnShowListener(this);
        mActionDialog.getDialog().setOnDismissListener(this);
        mActionDialog.show();
    }

    /**
     * Starts or ends the plan named by getOutTradeOrderno; both calls share one observer.
     */
    private void preferOrTerminateDataplan(final boolean isUseDataPlan, DataPlanBean dataPlan) {

        MyObserver myObserver = new MyObserver<Object>(getActivity()) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                // On success the list reloads with the loading indicator so the new plan states
                // appear.
                loadMySimDataPlanList(true);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable error, String msg) {
                showToast(msg);
            }
        };

        if(isUseDataPlan){
            DataPlanModel.useDataPlan(this, dataPlan.getOutTradeOrderno(), myObserver);
        }else{
            DataPlanModel.terminateDataPlan(this, dataPlan.getOutTradeOrderno(), myObserver);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon is visible only while the field has text.
        mClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads without the loading indicator; the spinner is stopped by the
        // load's callbacks.
        loadMySimDataPlanList(false);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // keep the confirm button disabled for a 3 second countdown
        mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .compose(RxHelper.observableIO2Main(this)).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks that arrive after the dialog has closed change nothing.
                        if(!mActionDialog.isShowing()) return;
                        // Ticks 0, 1, 2 give 3, 2, 1 seconds, which keep the button disabled and
                        // gray with the count. Tick 3 gives 0, which enables it in red with the
                        // normal confirm text.
                        long seconds = 3 - aLong;
                        if (seconds > 0) {
                            mActionDialog.confirmBtn.setEnabled(false);
                            mActionDialog.confirmBtn.setTextColor(getResources().getColor(R.color.common_gray_99));
                            mActionDialog.confirmBtn.setText(getString(R.string.str_timer_count, seconds));
                        } else {
                            mActionDialog.confirmBtn.setEnabled(true);
                            mActionDialog.confirmBtn.setTextColor(getResources().getColor(R.color.common_red_f9));
                            mActionDialog.confirmBtn.setText(R.string.str_bt_confirm);
                        }

                        LogUtils.log("timer -------------- " + aLong);
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stopping the timer on dismiss keeps it from running after the dialog closes, so the next
        // showing starts its own countdown from 3.
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }
}
