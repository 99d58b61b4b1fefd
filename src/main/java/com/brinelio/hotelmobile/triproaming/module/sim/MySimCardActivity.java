/*
 * Shows the user's SIM cards and lets them add a card, tag it, make it the default or remove it.
 * The card list arrives as a serialized intent extra. bindView then shows either an empty state
 * with a purchase link or a swipeable list fed to MySimCardAdapter. A card is added through a
 * reusable input dialog, where the number can be typed or filled in from a camera scan returned in
 * onActivityResult. Each change request goes to SimModel, and each success calls
 * loadMySimCardData, which replaces mSimCardData and runs bindView again.
 */
package com.brinelio.hotelmobile.triproaming.module.sim;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.bean.MySimCardsBean;
import com.brinelio.hotelmobile.triproaming.bean.SimCardBean;
import com.brinelio.hotelmobile.triproaming.bean.SimTagList;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.SelectedTagActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.SimCardUpdateDialog;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.module.qrcode.CaptureActivity;
import com.brinelio.hotelmobile.triproaming.module.webview.WebViewActivity;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;
import com.brinelio.hotelmobile.triproaming.utils.RegexUtils;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.List;

/**
 * The activity is itself the listener for view clicks, title bar icons, the add-card dialog,
 * adapter row callbacks and the swipe menu, so all of those events arrive at methods of this
 * class.
 */
public class MySimCardActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TitleBarItemClickListener, ActionDialog.EditDialogListener, MySimCardAdapter.MySimCardItemListener, SwipeMenuCreator, OnItemMenuClickListener {

    /**
     * Sent to CaptureActivity both as the request code and as the "type" extra, and matched again
     * in onActivityResult to pick up the scanned number.
     */
    public static final int REQUESTCODE_SCAN_CODE = 7;
    private LinearLayout mNoCardLinear;
    private ImageView mCardTopIv;
    private TextView mBuyCardTitleTv;
    private TextView mBuyCardDescTv;
    private LinearLayout mCardsLinear;
    private SwipeRecyclerView mCardsRecyclerView;
    private SelectedTagActionDialog mSelectTagDialog;
    /**
     * Filled by loadSimTagList and stays null if that request fails or has not finished; editTag
     * ignores taps while it is null or empty.
     */
    private List<String> mSimTagList;
    /**
     * Built on first use and kept for later opens; onActivityResult and bindSimCard check it for
     * null because it may never have been created.
     */
    private ActionDialog mAddCardDialog;
    private RxPermissions mPermissions;
    /**
     * Starts as the intent extra and is replaced by each successful reload.
     */
    private MySimCardsBean mSimCardData;
    /**
     * Created on the first bind that has cards and reused afterwards, so later reloads only swap
     * its data.
     */
    private MySimCardAdapter mAdapter;

    @Override
    protected int getLayoutRid() {
        // The intent extra is read here because bindView, which runs from initView, needs this
        // field already filled in.
        mSimCardData = (MySimCardsBean) getIntent().getSerializableExtra("data");
        return R.layout.activity_my_simcard;
    }

    @Override
    protected void initView() {
        mNoCardLinear = (LinearLayout) findViewById(R.id.mysim_nocard_linear);
        mCardTopIv = (ImageView) findViewById(R.id.mysim_banner_iv);
        findViewById(R.id.mysim_add_card_tv).setOnClickListener(this);
        mBuyCardTitleTv = (TextView) findViewById(R.id.mysim_buy_title_tv);
        mBuyCardDescTv = (TextView) findViewById(R.id.mysim_buy_desc_tv);
        mCardsLinear = (LinearLayout) findViewById(R.id.mysim_cards_linear);
        findViewById(R.id.mysim_help_center_tv).setOnClickListener(this);
        initRecyclerView();
        bindView();
    }

    /**
     * Sets up a vertical list where each row gets a right-side swipe menu built by onCreateMenu,
     * and menu taps are routed to onItemClick.
     */
    private void initRecyclerView(){
        mCardsRecyclerView = (SwipeRecyclerView) findViewById(R.id.mysim_cards_recyclerview);
        mCardsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCardsRecyclerView.setSwipeMenuCreator(this);
        mCardsRecyclerView.setOnItemMenuClickListener(this);
        // A transparent divider is used only as spacing: 12dp between rows in both directions,
        // converted to pixels for the current screen density.
        int color = getResources().getColor(R.color.transparent);
        int dividerHeight = DensityUtil.dip2px(this,12);
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(color,dividerHeight,dividerHeight);
        mCardsRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Picks the screen state from mSimCardData; it is called once from initView and again after
     * every successful reload.
     */
    private void bindView(){
        // With no data at all, both containers keep whatever visibility the layout gives them and
        // no title bar is set.
        if (mSimCardData == null){
            return;
        }
        List<SimCardBean> simCards = mSimCardData.cards;
        // A null list and an empty list both lead to the empty state. That state sets a title bar
        // with no add icon, so adding a card is then only possible through the add-card text view.
        if (simCards == null || simCards.size() == 0){
            initActionBar(getString(R.string.str_my_sim_card));
            mNoCardLinear.setVisibility(View.VISIBLE);
            mCardsLinear.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage("drawable://2131558519",mCardTopIv);
            final MySimCardsBean.Link link = mSimCardData.buy_link;
            // The purchase block gets its texts only when a buy link exists, and becomes clickable
            // only when that link has a non-empty URL.
            if (link != null){
                mBuyCardTitleTv.setText(link.title);
                mBuyCardDescTv.setText(link.desc);
                if (!TextUtils.isEmpty(link.url)){
                    findViewById(R.id.mysim_buy_linear).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobClickUtilsOld.onEvent("A020502");
                            Intent intent = new Intent(MySimCardActivity.this,WebViewActivity.class);
                            intent.putExtra("url", link.url);
                            startActivity(intent);
                        }
                    });
                }
            }
        }else {
            // Pads the right title icon by 10dp on each side before the add icon is set;
            // initActionBar passes this activity as the handler for taps on that icon.
            int padding = DensityUtil.dip2px(this,10);
            mTitleBarRightIv.setPadding(padding,padding,padding,padding);
            initActionBar(getString(R.string.str_my_sim_card), R.mipmap.network_icon_add,this);
            mNoCardLinear.setVisibility(View.GONE);
            mCardsLinear.setVisibility(View.VISIBLE);
            // Creating the adapter only once keeps the same adapter attached to the RecyclerView
            // across reloads.
            if (mAdapter == null) {
                mAdapter = new MySimCardAdapter(this);
                mAdapter.setMySimCardItemListener(this);
                mCardsRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.changeDataSource(mSimCardData.cards);
        }
    }

    @Override
    protected void initData() {
        loadSimTagList();
    }

    /**
     * Fetches the tag names offered in the tag dialog; a failure shows a toast and leaves
     * mSimTagList as it was.
     */
    private void loadSimTagList(){
        SimModel.simTag(this,new MyObserver<SimTagList>(this,false) {
            @Override
            public void onSuccess(int code, String msg, SimTagList t) {
                if (t!= null) {
                    mSimTagList = t.getList();
                }
            }

            @Override
            public void onFail(int code, String msg, SimTagList t) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Replaces the card data and rebuilds the screen. A null result keeps the previous data, and a
     * failure only shows the message.
     */
    private void loadMySimCardData(){
        SimModel.mySimCards(this,new MyObserver<MySimCardsBean>(this) {
            @Override
            public void onSuccess(int code, String msg, MySimCardsBean t) {
                if (t != null){
                    mSimCardData = t;
                    bindView();
                }
            }

            @Override
            public void onFail(int code, String msg, MySimCardsBean t) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.mysim_add_card_tv:
                MobClickUtilsOld.onEvent("A020501");
                showAddCardDialog();
                break;
            case R.id.mysim_help_center_tv:
                //进入帮助中心.
                MobClickUtilsOld.onEvent("A020511");
                // The help page opens only when the application already holds a common config;
                // otherwise the tap does nothing beyond recording the event.
                CommonConfigBean commonConfig = TriproamingApplication.getInstance().getCommonConfig();
                if (commonConfig != null) {
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", commonConfig.getSim_help());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reuses one dialog but resets its title, empty input, number keyboard and scan icon on every
     * open, so text left from an earlier use is cleared.
     */
    private void showAddCardDialog() {
        if (mAddCardDialog == null) {
            mAddCardDialog = new ActionDialog(this).builder();
        }
        mAddCardDialog.setTitle(getString(R.string.str_add_gobal_sim_card));
        mAddCardDialog.setInputEdit(null, getString(R.string.str_input_gobal_sim_card), this);
        mAddCardDialog.setNumberEditType();
        mAddCardDialog.setDialogRightImage(R.mipmap.titlebar_icon_scan_w, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissions == null) {
                    mPermissions = new RxPermissions(MySimCardActivity.this);
                }
                // The camera permission is requested on every tap of the scan icon. If it is
                // granted, CaptureActivity opens for a result; if it is refused, only a toast is
                // shown.
                mPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                Intent intent = new Intent(MySimCardActivity.this, CaptureActivity.class);
                                intent.putExtra("type", REQUESTCODE_SCAN_CODE);
                                startActivityForResult(intent, REQUESTCODE_SCAN_CODE);
                            } else {
                                showToast(R.string.str_no_camera_permission);
                            }
                        });
            }
        });
        mAddCardDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUESTCODE_SCAN_CODE:
                    // The scanned value from the "data" extra goes back into the dialog's input
                    // with the same hint and listener, so the user can still confirm or edit it.
                    if (data != null && mAddCardDialog != null){
                        String simCardSn = data.getStringExtra("data");
                        mAddCardDialog.setInputEdit(simCardSn, getString(R.string.str_input_gobal_sim_card), this);
                    }
                    break;
            }
        }
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    public void onTitleBarLeftTvClick(TextView leftTv) {

    }

    @Override
    public void onTitleBarRightClick(View rightIcon) {
        MobClickUtilsOld.onEvent("A020503");
        showAddCardDialog();
    }

    @Override
    public void onTitleBarSecRightClick(View secondRightIcon) {

    }

    /**
     * Checks the typed card number before anything is sent. Fewer than 10 characters is rejected.
     * A numeric value of 10 to 12 characters closes the dialog and offers the free update or the
     * guide. Anything else of 10 characters or more is sent for binding. For example, "1234567890"
     * leads to the update choice, while a 14-digit number leads to bindSimCard.
     */
    @Override
    public void onPostiveBtnClick(final ActionDialog actionDialog, final String inputText) {
        if (TextUtils.isEmpty(inputText) || inputText.length() < 10) {
            showToast(R.string.str_input_correct_sim_code);
        } else {
            if (RegexUtils.isNumeric(inputText) && inputText.length() >= 10 && inputText.length() <= 12) {
                actionDialog.dismiss();
                showActionDialog(getString(R.string.str_tips_title),getString(R.string.str_simcard_expire),
                        getString(R.string.str_free_update),getString(R.string.str_ask_guide), new ActionDialog.ActionDialogListener() {
                            @Override
                            public void onPostiveBtnClick() {
                                // The number the user typed is passed to the update dialog as the
                                // card number.
                                showSimCardUpdateDialog(inputText);
                            }

                            @Override
                            public void onNegativeBtnClick() {
                                // The guide choice only starts MainActivity; the typed number is
                                // not used.
                                Intent intent = new Intent(MySimCardActivity.this,MainActivity.class);
                                startActivity(intent);
                            }
                        }, true);
            } else {
                bindSimCard(inputText);
            }
        }
    }

    /**
     * Sends the card number to SimModel. On success it closes the add dialog if it is still
     * showing, then reloads the list so the new card appears.
     */
    private void bindSimCard(String simCardSn) {
        SimModel.bindSimCard(this, simCardSn, new MyObserver<Object>(this,true) {
            @Override
            public void onSuccess(int code, String msg, Object t) {
                if (mAddCardDialog != null && mAddCardDialog.isShowing()){
                    mAddCardDialog.dismiss();
                }
                showToast(msg);
                loadMySimCardData();
            }

            @Override
            public void onFail(int code, String msg, Object t) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Builds a new update dialog on every call, with the number as it was entered.
     */
    private void showSimCardUpdateDialog(String cardSn){
        SimCardUpdateDialog simCardUpdateDialog = new SimCardUpdateDialog(this,cardSn);
        simCardUpdateDialog.builder().show();
    }

    @Override
    public void onNegativeBtnClick(String inputText) {

    }

    @Override
    public void setDefault(final SimCardBean cardData) {
        MobClickUtilsOld.onEvent("A020504");
        // The default card is identified to SimModel by both its SIM number and its channel id; on
        // success the list is reloaded so the tick mark moves.
        SimModel.simCardSetDefault(this,cardData.getSim_number(), cardData.getChannel_id(), new MyObserver<Object>(this,true) {
            @Override
            public void onSuccess(int code, String msg, Object t) {
                showToast(msg);
                loadMySimCardData();
            }

            @Override
            public void onFail(int code, String msg, Object t) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void editTag(SimCardBean cardData) {
        // Tag editing is offered only after the tag list has loaded with at least one entry.
        if (mSimTagList != null && !mSimTagList.isEmpty()){
            MobClickUtilsOld.onEvent("A020506");
            showSelectSimTagDialog(cardData);
        }
    }

    @Override
    public void copy(SimCardBean cardData) {

    }

    @Override
    public void simRoamingManager(SimCardBean cardData) {

    }

    /**
     * Opens the tag dialog prefilled with the card's current name; confirming sends the new tag
     * for that card.
     */
    private void showSelectSimTagDialog(SimCardBean simCard){
        // The tag list is handed to the dialog only when the dialog is first built, so a list
        // loaded later is not passed on to an existing dialog.
        if (mSelectTagDialog == null) {
            mSelectTagDialog = new SelectedTagActionDialog(this).builder();
            mSelectTagDialog.setTitle(getString(R.string.str_edit_simcard_tag)).setSelectTagItemList(mSimTagList);
        }
        String hint = getString(R.string.str_sim_tag_hint);
        mSelectTagDialog.setInputEdit(simCard.getName(), hint, new SelectedTagActionDialog.EditDialogListener() {
            @Override
            public void onPostiveBtnClick(String inputText) {
                // The hint string doubles as the warning shown when the confirmed text is empty,
                // and the dialog stays open in that case.
                if (TextUtils.isEmpty(inputText)){
                    showToast(hint);
                    return;
                }
                editSimCardTag(simCard,inputText);
            }

            @Override
            public void onNegativeBtnClick(String editText) {

            }
        });
        mSelectTagDialog.show();
    }

    private void editSimCardTag(SimCardBean cardData, String tag) {
        // The tag is tied to the card by its SIM number; on success the list is reloaded so the
        // row shows the new name.
        SimModel.bindSimTag(this, tag, cardData.getSim_number(), new MyObserver<Object>(this,true) {
            @Override
            public void onSuccess(int code, String msg, Object t) {
                showToast(msg);
                loadMySimCardData();
            }

            @Override
            public void onFail(int code, String msg, Object t) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Adds a single delete item to the right menu of every row, whatever the view type. It is
        // 66dp wide and as tall as the row.
        int width = DensityUtil.dip2px(this,66);
        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackground(R.drawable.shape_redf9_cornerright_bg)
                .setImage(R.mipmap.network_icon_delete)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int position) {
        // The swipe menu is closed first so the row is back in place under the confirmation
        // dialog.
        menuBridge.closeMenu();
        // The card is looked up by the position reported by the menu, before the dialog appears,
        // and the same object is used if the user confirms.
        final SimCardBean simCard = mAdapter.getItem(position);
        showActionDialog(getString(R.string.str_tips_title),getString(R.string.str_confirm_delete_simcard),
                getString(R.string.str_bt_confirm),getString(R.string.cancel), new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPostiveBtnClick() {
                        unbindSimCard(simCard);
                    }

                    @Override
                    public void onNegativeBtnClick() {

                    }
                }, true);

    }

    private void unbindSimCard(SimCardBean simCard) {
        // Unbinds the card by its SIM number and reloads the list on success. If that removes the
        // last card, bindView shows the empty state.
        SimModel.unBindSimCard(this, simCard.getSim_number(), new MyObserver<Object>(this,true) {
            @Override
            public void onSuccess(int code, String msg, Object t) {
                showToast(msg);
                loadMySimCardData();
            }

            @Override
            public void onFail(int code, String msg, Object t) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }
}
