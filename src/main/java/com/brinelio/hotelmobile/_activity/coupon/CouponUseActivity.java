/*
 * Shows one purchased coupon and lets the user redeem it in one of three ways: by showing a QR
 * code built from its verification code, by typing a code that is posted to the server, or by
 * reading a text reply. Launch data arrives either as a product id, which triggers a server query
 * before anything is drawn, or as a serialized coupon bean, which initCouponData and its init
 * helpers draw at once. While the activity is resumed, a Timer sends MSG_PRODUCT_REFRESH to a
 * handler every second, and each tick runs the info query again. handleRequestCouponInfo compares
 * the new reply remark with the held one, raises unread and red-point events when it changed, and
 * replaces mCouponInfo. On finish, the latest mCouponInfo is posted over EventBus so other screens
 * can update.
 */
package com.brinelio.hotelmobile._activity.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._event.CouponEvent;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile._utils.QRCodeUtil;
import com.brinelio.hotelmobile.bean.CouponBusinessCallBean;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.triproaming.utils.HandlerUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.utils.SystemUtil;
import com.brinelio.hotelmobile.utils.WebViewUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券使用页面 (二维码核销、输码核销)
 */
public class CouponUseActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Coupon currently on screen. It is set from the bundle or from a query result and overwritten
     * by every successful refresh, so click handlers and finish() read the newest copy. It stays
     * null until data arrives, which is why initCouponData and sendUsedMsg check it first.
     */
    private HomePageCouponBean mCouponInfo;

    // 基础数据
    private RoundedImageView mCouponImg;
    private TextView mCouponName;
    private TextView mCouponEffectTime;// 有效期
    private TextView mCouponDesc;// 名称
    private TextView mCouponAmount;// 数量

    // 核销具体信息
    private LinearLayout mCouponQrcodeLy, mCouponCodeLy;

    private ImageView mCouponQrcode, mCouponQrcodeBg;
    private TextView mCouponVcode, mCouponReplyDesc;

    private EditText mCodeInput;
    private TextView mCodeConfirm;

    private WebView mNeedToKnow, mWebView;
    private LinearLayout mCouponReplyInfoLy;
    private TextView mCouponReplyName, mCouponReplyTime;
    private View mLine1;

    // 订单信息
    private LinearLayout mCouponOrderInfoLy, mCouponOrderNumLy, mCouponOrderDateLy, mCouponOrderPerLy, mCouponOrderCountLy, mCouponOrderPayLy, mCouponOrderPayTypeLy;
    private TextView mCouponOrderNum, mCouponOrderDate, mCouponOrderPer, mCouponOrderCount, mCouponOrderPay, mCouponOrderPayType;
    private View mLine2;

    // 用户备注
    private LinearLayout mCouponRemarkLy;
    private TextView mCouponRemark;
    private View mLine3;

    // 拨打电话
    private TextView mCallBusiness;
    private Dialog mEmergencyCallDialog;
    private View mEmergencyDialogView;

    /**
     * Contacts for the call dialog. It is assigned only when the coupon has a non-empty contact
     * list, which is also the only case where the call button is visible.
     */
    private List<CouponBusinessCallBean> mCouponCallLists;

    /**
     * Kept so initCodeInputView can detach the previous watcher before attaching a new one. When
     * the screen was opened by id, initCodeInputView runs again on every refresh, and without the
     * removal the watchers would pile up.
     */
    private TextWatcher mCodeWatcher;

    private TextView mCouponDetail;

    /**
     * Bundle key for a serialized HomePageCouponBean. It is read only when the "isFromId" extra is
     * empty.
     */
    public static final String KEY_BUNDLE_COUPON_USE = "coupon_use";// 优惠券对象
    /**
     * Latest result of the info query. It is compared with mCouponInfo before it replaces it.
     */
    private HomePageCouponBean mRequestCouponInfo;// 请求核销查询
    /**
     * Id read from the "isFromId" extra. A non-empty value means the screen was opened by id, so
     * every refresh redraws the whole screen from the query result, and polling can start before
     * any coupon is loaded.
     */
    private String mProductId;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity. A null bundle
     * starts the screen without extras, and initIntentData then returns without drawing anything.
     */
    public static void startCouponUseActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, CouponUseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null)
            intent.putExtras(bundle);// 存放数据
        context.startActivity(intent);
    }

    /**
     * Adds the title bar setup on top of the base class's view setup. The content views themselves
     * are looked up in initUI from onCreate.
     */
    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initIntentData, because drawing the bean, or handling a query
        // result, writes into the views that initUI looks up.
        super.onCreate(savedInstanceState);
        initUI();// 初始化 UI
        initIntentData();
    }

    //定时
    private int mDelay = 300;
    /**
     * Timer delay and period in milliseconds. The first refresh fires 300 ms after startTimer and
     * then repeats every 1000 ms.
     */
    private int mPeriod = 1000;
    /**
     * stopTimer sets both timer fields to null because a cancelled Timer or TimerTask cannot be
     * scheduled again. startTimer then builds fresh ones.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * 初始化 UI
     */
    private void initUI() {
        // Each cast assumes the layout returned by getLayoutId declares that id with the matching
        // widget type.
        mCouponImg = (RoundedImageView) findViewById(R.id.activity_coupon_usable_business_img);
        mCouponName = (TextView) findViewById(R.id.activity_coupon_usable_business_name);
        mCouponEffectTime = (TextView) findViewById(R.id.activity_coupon_usable_effect_time);
        mCouponDesc = (TextView) findViewById(R.id.activity_coupon_usable_desc);
        mCouponAmount = (TextView) findViewById(R.id.activity_coupon_usable_count);

        mCouponQrcodeLy = (LinearLayout) findViewById(R.id.activity_use_coupon_type_qrcode_ly);
        mCouponQrcode = (ImageView) findViewById(R.id.activity_use_coupon_qrcode);
        mCouponQrcodeBg = (ImageView) findViewById(R.id.activity_use_coupon_qrcode_bg);
        mCouponVcode = (TextView) findViewById(R.id.activity_use_coupon_vcode);

        mCouponReplyDesc = (TextView) findViewById(R.id.activity_use_coupon_type_reply);
        mCouponCodeLy = (LinearLayout) findViewById(R.id.activity_use_coupon_code_ly);
        mCodeInput = (EditText) findViewById(R.id.activity_use_coupon_code_input);
        mCodeConfirm = (TextView) findViewById(R.id.activity_use_coupon_code_confirm);

        mNeedToKnow = (WebView) findViewById(R.id.activity_use_coupon_need_to_know);
        mCouponReplyInfoLy = (LinearLayout) findViewById(R.id.activity_use_coupon_webview_ly);
        mWebView = (WebView) findViewById(R.id.activity_use_coupon_webview);
        mCouponReplyName = (TextView) findViewById(R.id.activity_use_coupon_reply_name);
        mCouponReplyTime = (TextView) findViewById(R.id.activity_use_coupon_reply_time);
        mLine1 = findViewById(R.id.activity_use_coupon_line1);

        mWebView.getSettings();

        // 订单信息
        mCouponOrderInfoLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_info_ly);
        mCouponOrderNumLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_num_ly);
        mCouponOrderNum = (TextView) findViewById(R.id.activity_use_coupon_order_num);
        mCouponOrderDateLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_date_ly);
        mCouponOrderDate = (TextView) findViewById(R.id.activity_use_coupon_order_date);
        mCouponOrderPerLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_per_ly);
        mCouponOrderPer = (TextView) findViewById(R.id.activity_use_coupon_order_per);
        mCouponOrderCountLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_count_ly);
        mCouponOrderCount = (TextView) findViewById(R.id.activity_use_coupon_order_count);
        mCouponOrderPayLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_pay_ly);
        mCouponOrderPay = (TextView) findViewById(R.id.activity_use_coupon_order_pay);
        mCouponOrderPayTypeLy = (LinearLayout) findViewById(R.id.activity_use_coupon_order_pay_type_ly);
        mCouponOrderPayType = (TextView) findViewById(R.id.activity_use_coupon_order_pay_type);
        mLine2 = findViewById(R.id.activity_use_coupon_line2);

        // 用户备注
        mCouponRemarkLy = (LinearLayout) findViewById(R.id.activity_use_coupon_state_desc_ly);
        mCouponRemark = (TextView) findViewById(R.id.activity_use_coupon_state_desc);
        mLine3 = findViewById(R.id.activity_use_coupon_line3);

        mCallBusiness = (TextView) findViewById(R.id.activity_use_coupon_call_business);

        // 查看详情
        mCouponDetail = (TextView) findViewById(R.id.activity_use_coupon_check_detail);

        // Only these three views are wired to this activity's onClick, which routes them by view
        // id.
        mCodeConfirm.setOnClickListener(this);
        mCallBusiness.setOnClickListener(this);
        mCouponDetail.setOnClickListener(this);
    }

    /**
     * 初始化 数据 (业务详情列表 跳转 || 业务详情页面 跳转  分开处理)
     */
    private void initIntentData() {
        // An id extra takes priority over a bean. With a non-empty "isFromId" the screen stays
        // blank until requestCouponInfo returns; otherwise the serialized bean is drawn at once. A
        // missing or empty bundle leaves mCouponInfo null and mProductId unset, so onResume does
        // not start polling either.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();// 拿到传过来的数据
            if (bundle == null || bundle.isEmpty())
                return;// 验空

            // 业务详情列表跳过来
            mProductId = bundle.getString("isFromId", "");
            if (!StringUtil.isEmpty(mProductId)) {
                requestCouponInfo();
            } else {
                // 业务详情页面 跳转过来
                mCouponInfo = (HomePageCouponBean) bundle.getSerializable(KEY_BUNDLE_COUPON_USE);
                initCouponData();
            }
        }
    }

    /**
     * 初始化数据 显示
     */
    private void initCouponData() {
        // Every helper called after this guard reads mCouponInfo without its own null check.
        if (mCouponInfo == null)
            return;

        initBaseData();// 基础数据
        initCheckData();// 核销具体信息
        // The notice WebView is shown only when the notice string is non-empty; otherwise it is
        // removed from layout.
        if (!StringUtil.isEmpty(mCouponInfo.getNotice())) {
            // 注意事项
            WebViewUtil.loadDataWithUtf8(mNeedToKnow, mCouponInfo.getNotice());
            mNeedToKnow.setVisibility(View.VISIBLE);
        } else {
            mNeedToKnow.setVisibility(View.GONE);
        }

        // handleRequestCouponInfo reuses the same helper to redraw refreshed replies.
        initWebViewData(mCouponInfo.getShremark(), mCouponInfo.getReply_name(), mCouponInfo.getCheck_time());// 业务详情信息
        initOrderData();
        initRemarkData();
        initCallBusinessData();
    }

    /**
     * 紧急呼叫拨打电话 Dialog
     */

    private final float DIALOG_WIDTH = 0.82f;//对话框宽

    private void initEmergencyCallDialog(List<CouponBusinessCallBean> contacts) {
        // The dialog and its inflated view are built only once and then reused; each later opening
        // only rebinds the rows.
        if (mEmergencyCallDialog == null) {
            // 获取视图
            mEmergencyDialogView = LayoutInflater.from(context).inflate(R.layout.popup_emergency_call, null);
            // 加载布局
            mEmergencyCallDialog = new Dialog(context, R.style.ActionDialogStyle);// 主题样式
            mEmergencyCallDialog.setContentView(mEmergencyDialogView);// 设置视图

            // 设置宽度
            Window dialogWindow = mEmergencyCallDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is a fraction of Constants.screenWidth. For example, 1080 px × 0.82 =
            // 885.6, which the int cast truncates to 885.
            lp.width = (int) (Constants.screenWidth * DIALOG_WIDTH);
            dialogWindow.setAttributes(lp);
        }

        // Rows are rebound before show(), so the dialog always lists the contacts passed in for
        // this opening.
        initEmergencyCallView(contacts);// 初始化 数据
        mEmergencyCallDialog.show();
    }

    /**
     * 初始化紧急拨打电话数据
     */
    private void initEmergencyCallView(List<CouponBusinessCallBean> contacts) {
        // Reuses the existing row views instead of clearing the container, and gives each bound
        // row a new EmergencyCallListener tied to its contact, so a reused row calls the contact
        // it now shows.
        LinearLayout emergencyItemLinear = (LinearLayout) mEmergencyDialogView.findViewById(R.id.emergency_item_linear);
        LayoutInflater inflater = LayoutInflater.from(context);
        int nCount = emergencyItemLinear.getChildCount();
        int nViewCount = contacts.size();
        // With fewer rows than contacts, the existing rows are rebound and new rows are inflated
        // and appended for the rest. For example, 1 row and 3 contacts rebinds row 0 and adds rows
        // 1 and 2.
        if (nCount < nViewCount) {
            for (int i = 0; i < nViewCount; i++) {
                View chlidViewRoot = null;
                if (i < nCount) {
                    chlidViewRoot = (View) emergencyItemLinear.getChildAt(i);
                } else {
                    // Inflated with the container as parent but not attached, so the container's
                    // layout params apply; addView then appends it at the end.
                    chlidViewRoot = inflater.inflate(R.layout.item_emergency_call, emergencyItemLinear, false);
                    emergencyItemLinear.addView(chlidViewRoot);
                }
                TextView tv1 = (TextView) chlidViewRoot.findViewById(R.id.emergency_name_tv);
                TextView tv2 = (TextView) chlidViewRoot.findViewById(R.id.emergency_num_tv);
                CouponBusinessCallBean item = contacts.get(i);
                tv1.setText(item.getDesc());
                tv2.setText(item.getText());

                // 按钮监听事件
                chlidViewRoot.setOnClickListener(new EmergencyCallListener(item));
            }
        } else {
            for (int i = 0; i < nCount; i++) {
                View chlidViewRoot = null;
                // This branch also covers equal counts, which rebinds every row and removes none.
                // Example with 5 rows and 2 contacts: rows 0 and 1 are rebound, then on passes 2,
                // 3 and 4 the child at index 2 is removed each time as the later rows shift down,
                // leaving 2 rows.
                if (i < nViewCount) {
                    chlidViewRoot = (View) emergencyItemLinear.getChildAt(i);
                    TextView tv1 = (TextView) chlidViewRoot.findViewById(R.id.emergency_name_tv);
                    TextView tv2 = (TextView) chlidViewRoot.findViewById(R.id.emergency_num_tv);
                    CouponBusinessCallBean item = contacts.get(i);
                    tv1.setText(item.getDesc());
                    tv2.setText(item.getText());

                    // 按钮监听事件
                    chlidViewRoot.setOnClickListener(new EmergencyCallListener(item));
                } else {
                    // 多余的子项依次从末尾删除
                    emergencyItemLinear.removeViewAt(nViewCount);
                }
            }
        }
    }

    /**
     * 初始化业务紧急呼叫电话数据
     */
    private void initCallBusinessData() {
        // A null or empty contact list hides the call button, which is the only way to open the
        // dialog. A click therefore reaches initEmergencyCallDialog only after mCouponCallLists
        // has been assigned a non-empty list.
        if (mCouponInfo.getContact() == null || mCouponInfo.getContact().isEmpty()) {
            mCallBusiness.setVisibility(View.GONE);
        } else {
            // 设置可点击
            mCouponCallLists = mCouponInfo.getContact();
            mCallBusiness.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化 用户备注
     */
    private void initRemarkData() {
        // The remark row and its divider mLine3 are shown or hidden together.
        if (!StringUtil.isEmpty(mCouponInfo.getUser_remark())) {
            mCouponRemark.setText(mCouponInfo.getUser_remark());
            mCouponRemarkLy.setVisibility(View.VISIBLE);
            mLine3.setVisibility(View.VISIBLE);
        } else {
            mCouponRemarkLy.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 订单信息
     */
    private void initOrderData() {
        // 订单编号
        setOrderData(mCouponInfo.getOrder_no(), mCouponOrderNum, mCouponOrderNumLy);
        // 购买时间
        setOrderData(mCouponInfo.getBuy_time(), mCouponOrderDate, mCouponOrderDateLy);
        // 价格
        setOrderData(mCouponInfo.getPrice(), mCouponOrderPer, mCouponOrderPerLy);
        // 数量
        setOrderData(mCouponInfo.getNum(), mCouponOrderCount, mCouponOrderCountLy);
        // 订单总额
        setOrderData(mCouponInfo.getTotal(), mCouponOrderPay, mCouponOrderPayLy);
        // 支付方式
        setOrderData(mCouponInfo.getPayment_name(), mCouponOrderPayType, mCouponOrderPayTypeLy);
    }

    /**
     * 设置 业务订单信息
     */
    private void setOrderData(String orderInfo, TextView tv, LinearLayout ll) {
        // Each order row is visible only for a non-empty value. On an empty value the row is
        // hidden and its previous text is kept but not drawn.
        if (!StringUtil.isEmpty(orderInfo)) {
            tv.setText(orderInfo);
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * 只回复 文本内容
     */
    private void initWebViewData(String reply, String name, String time) {
        // The reply block (name, time, HTML body and divider mLine1) appears only when the reply
        // text is non-empty. Name and time are set exactly as given, even when empty.
        if (!StringUtil.isEmpty(reply)) {
            WebViewUtil.loadDataWithUtf8(mWebView, reply);
            mCouponReplyName.setText(name);
            mCouponReplyTime.setText(time);
            mCouponReplyInfoLy.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
        } else {
            mCouponReplyInfoLy.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化基础数据
     */
    private void initBaseData() {
        // An empty business name, product name or validity clears the text instead of keeping an
        // earlier value. This matters because the method runs again on each refresh when the
        // screen was opened by id.
        ImageLoaderUtil.displayImg(mCouponInfo.getThumb(), mCouponImg);// 商家图标
        if (!StringUtil.isEmpty(mCouponInfo.getBusinessName())) {
            mCouponName.setText(mCouponInfo.getBusinessName());// 商家名称
        } else {
            mCouponName.setText("");
        }
        if (!StringUtil.isEmpty(mCouponInfo.getPname())) {
            mCouponDesc.setText(mCouponInfo.getPname());// 商品名称
        } else {
            mCouponDesc.setText("");
        }
        if (!StringUtil.isEmpty(mCouponInfo.getEffect_time())) {
            mCouponEffectTime.setText(mCouponInfo.getEffect_time());// 有效期
        } else {
            mCouponEffectTime.setText("");
        }

        // The quantity is shown with an X prefix, so num "2" is displayed as "X2".
        mCouponAmount.setText("X" + mCouponInfo.getNum());// 数量
    }

    /**
     * 初始化 核销具体信息
     */
    private void initCheckData() {
        // check_type decides which of the three redemption sections is visible: "1" is QR, "2" is
        // a typed code, "3" is a text reply. Any other value changes the visibility of none of
        // them.
        if ("1".equals(mCouponInfo.getCheck_type())) {
            // 二维码核销
            if (!StringUtil.isEmpty(mCouponInfo.getVcode())) {
                mCouponVcode.setText(mCouponInfo.getVcode());
            } else {
                mCouponVcode.setText("");
            }

            initQrCodeView();
            mCouponQrcodeLy.setVisibility(View.VISIBLE);
            mCouponCodeLy.setVisibility(View.GONE);
            mCouponReplyDesc.setVisibility(View.GONE);
        } else if ("2".equals(mCouponInfo.getCheck_type())) {
            // 输码核销
            initCodeInputView();
            mCouponQrcodeLy.setVisibility(View.GONE);
            mCouponCodeLy.setVisibility(View.VISIBLE);
            mCouponReplyDesc.setVisibility(View.GONE);
        } else if ("3".equals(mCouponInfo.getCheck_type())) {
            // 文字回复
            if (!StringUtil.isEmpty(mCouponInfo.getShremark())) {
                // For text-reply coupons, the label depends on whether a reply (shremark) has
                // already arrived.
                mCouponReplyDesc.setText(getString(R.string.coupon_use_qrcode_type_reply));
            } else {
                mCouponReplyDesc.setText(getString(R.string.coupon_use_qrcode_type_submit));
            }

            mCouponQrcodeLy.setVisibility(View.GONE);
            mCouponCodeLy.setVisibility(View.GONE);
            mCouponReplyDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输码核销
     */
    private void initCodeInputView() {
        // Status "20" and status "3" both lock the field and the button. The field shows a date
        // followed by a tip string: the expiry date with the undate tip for "20", the check time
        // with the used tip for "3". Any other status leaves the field editable.
        if ("20".equals(mCouponInfo.getStatus())) {
            mCodeInput.setText(mCouponInfo.getUnDate() + getString(R.string.coupon_use_tip_undate));
            mCodeInput.setTextColor(getResources().getColor(R.color.common_color_gray_text_c6));
            mCodeInput.setEnabled(false);// 设置不可点击
            mCodeConfirm.setEnabled(false);// 设置不可点击 (灰色底框 100%)
            mCodeConfirm.setText(getString(R.string.coupon_use_tip_undate));
            mCodeConfirm.setBackground(getResources().getDrawable(R.drawable.common_shape_fill_blue_corner_unable));
        } else if ("3".equals(mCouponInfo.getStatus())) {
            mCodeInput.setText(mCouponInfo.getCheck_time() + getString(R.string.coupon_use_tip_use));
            mCodeInput.setTextColor(getResources().getColor(R.color.common_color_gray_text_c6));
            mCodeInput.setEnabled(false);// 设置不可点击
            mCodeConfirm.setEnabled(false);// 设置不可点击 (灰色底框 100%)
            mCodeConfirm.setText(getString(R.string.coupon_use_tip_use));
            mCodeConfirm.setBackground(getResources().getDrawable(R.drawable.common_shape_fill_blue_corner_unable));
        } else {
            mCodeInput.setHint(getString(R.string.coupon_use_qrcode_type_code_et_hint));
            mCodeInput.setEnabled(true);// 设置可点击
            // The confirm button starts disabled; the watcher below, also run at once on the text
            // already typed, enables it while the trimmed input is non-empty.
            mCodeConfirm.setEnabled(false);// 设置不可点击 (灰色底框 50%)
            mCodeConfirm.setText(getString(R.string.coupon_use_qrcode_type_code_confirm));
            mCodeConfirm.setBackground(getResources().getDrawable(R.drawable.common_shape_fill_blue_corner_unable));

            // 一输入文本就验证按钮
            mCodeInput.removeTextChangedListener(mCodeWatcher);
            mCodeInput.addTextChangedListener(mCodeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // 监听优惠券键入数据是否发生变化
                @Override
                public void afterTextChanged(Editable editable) {
                    if (!StringUtil.isEmpty(mCodeInput.getText().toString().trim())) {
                        mCodeConfirm.setEnabled(true);
                        mCodeConfirm.setBackground(getResources().getDrawable(R.drawable.common_selector_fill_blue_corner));
                    } else {
                        mCodeConfirm.setEnabled(false);
                        mCodeConfirm.setBackground(getResources().getDrawable(R.drawable.common_shape_fill_blue_corner_unable));
                    }
                }
            });
            mCodeWatcher.afterTextChanged(mCodeInput.getText());
        }
    }

    /**
     * 二维码核销
     */
    private void initQrCodeView() {
        /**二维码生成**/
        Bitmap bitmap = null;
        // The QR bitmap is 200 dp converted to pixels, with the login_bg_logo drawable passed as
        // the third argument. An empty vcode still produces a code, built from a fixed literal. If
        // createQRImage returns null, the previously shown image stays.
        if (!StringUtil.isEmpty(mCouponInfo.getVcode())) {
            bitmap = QRCodeUtil.createQRImage(mCouponInfo.getVcode(),
                    DisplayUtil.dip2px(context, 200),
                    BitmapFactory.decodeResource(getResources(), R.drawable.login_bg_logo));
        } else {
            bitmap = QRCodeUtil.createQRImage("000",
                    DisplayUtil.dip2px(context, 200),
                    BitmapFactory.decodeResource(getResources(), R.drawable.login_bg_logo));
        }

        if (bitmap != null) {
            mCouponQrcode.setImageBitmap(bitmap);
        }

        /**状态**/
        // 过期
        if ("20".equals(mCouponInfo.getStatus())) {
            // Overlay badge on the QR code: the expired image for status "20", the used image for
            // "3", and hidden for anything else.
            mCouponQrcodeBg.setImageResource(R.drawable.coupon_qrcode_undate);
            mCouponQrcodeBg.setVisibility(View.VISIBLE);
        } else if ("3".equals(mCouponInfo.getStatus())) {// 使用
            mCouponQrcodeBg.setImageResource(R.drawable.coupon_qrcode_used);
            mCouponQrcodeBg.setVisibility(View.VISIBLE);
        } else {
            mCouponQrcodeBg.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 TitleBar
     */
    private void initTitleBar() {
        // The back drawable is shown on the left, and the right action is made non-clickable.
        setActionbarTitle(getResources().getString(R.string.coupon_use_title_desc));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

    /**
     * Api3 优惠券核销查询 (二维码核销、输码核销)
     */
    private void requestCouponInfo() {
        // Queries by mProductId when the screen was opened by id, otherwise by the held coupon's
        // id. This is the call that the refresh timer repeats every second.
        RequestParams params = new RequestParams();
        if (!StringUtil.isEmpty(mProductId)) {
            params.put("id", mProductId);
        } else {
            params.put("id", mCouponInfo.getId());
        }

        HotelClient.post("https://api.coupon-service.example/mine/coupon_order_info", params, new HttpResponseListener<HomePageCouponBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<HomePageCouponBean> baseResponseBean) {
                // Stored first so that handleRequestCouponInfo can compare it with the coupon
                // still on screen.
                mRequestCouponInfo = baseResponseBean.getDataObj(HomePageCouponBean.class);// 初始化请求优惠券对象

                // 业务列表跳入核销
                if (!StringUtil.isEmpty(mProductId)) {
                    // When the screen was opened by id, the result becomes mCouponInfo and the
                    // whole screen is redrawn before the comparison. Old and new remarks are then
                    // identical, so this path raises no unread or red-point event.
                    mCouponInfo = mRequestCouponInfo;
                    initCouponData();
                }
                handleRequestCouponInfo();// 处理请求核销数据
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            }

            @Override
            public void onFailed(int statusCode, String message) {
            }
        });
    }

    /**
     * Api3 输码核销确认 (输码核销)
     */
    private void requestCouponCode(String code) {
        // The network check comes first. The progress dialog opened by handleSubmitClick is closed
        // on this path and in the callbacks below.
        if (!NetHelper.isNetworkAvailable(context)) {
            closeProgressDialog();
            SnackbarUtil.showNetError(context, mCouponImg);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("id", mCouponInfo.getId());
        params.put("code", code);

        HotelClient.post("https://api.coupon-service.example/mine/check_code", params, new HttpResponseListener<HomePageCouponBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<HomePageCouponBean> baseResponseBean) {
                if (baseResponseBean == null)
                    return;

                // Status 1 means the code was accepted: the field shows the server's info text,
                // and the field and button are locked just as for a used coupon. Any other status
                // shows the info text in a Snackbar and leaves the field editable for another try.
                if (baseResponseBean.getStatus() == 1) {
                    mCodeInput.setText(baseResponseBean.getInfo());
                    mCodeInput.setTextColor(getResources().getColor(R.color.common_color_gray_text_c6));
                    mCodeInput.setEnabled(false);// 设置不可点击
                    mCodeConfirm.setEnabled(false);// 设置不可点击 (灰色底框 100%)
                    mCodeConfirm.setText(getString(R.string.coupon_use_tip_use));
                    mCodeConfirm.setBackground(getResources().getDrawable(R.drawable.common_shape_fill_blue_corner_unable));
                } else {
                    SnackbarUtil.show(context, mCouponImg, baseResponseBean.getInfo());
                }

                closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                closeProgressDialog();
                SnackbarUtil.showServerError(context, mCouponImg);
            }

            @Override
            public void onFailed(int statusCode, String message) {
                closeProgressDialog();
                SnackbarUtil.show(context, mCouponImg, message);
            }
        });
    }

    /**
     * 发送优惠券状态更新事件
     */
    private void sendUsedMsg() {
        // The event carries the id, the reply text and the current status. isRead is set to "1"
        // only when a reply exists and is otherwise left unassigned.
        if (mCouponInfo == null)
            return;

        CouponEvent eventMsg = new CouponEvent();
        eventMsg.type = "coupon_detail";
        eventMsg.id = mCouponInfo.getId();
        eventMsg.content = mCouponInfo.getShremark();

        // 已读
        if (!StringUtil.isEmpty(mCouponInfo.getShremark())) {
            eventMsg.isRead = "1";
        }

        // 核销状态
        eventMsg.status = mCouponInfo.getStatus();

        EventBus.getDefault().post(eventMsg);
    }

    /**
     * Message code for one refresh tick; each tick causes one info query.
     */
    public static final int MSG_PRODUCT_REFRESH = 1003;// 核销信息刷新

    /**
     * Only MSG_PRODUCT_REFRESH is acted on; any other code falls through the switch unhandled.
     */
    private HandlerUtil.MessageListener mListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PRODUCT_REFRESH:// 核销信息刷新
                    requestCouponInfo();// Api3 二维码核销刷新
                    break;
            }
        }
    };
    private HandlerUtil.StaticHandler mHandler = new HandlerUtil.StaticHandler(mListener);

    /**
     * Called from TimerTask.run on the Timer's thread; it passes the tick to mHandler, whose
     * listener then calls requestCouponInfo.
     */
    public void sendMessage(int what) {
        if (mHandler != null)
            mHandler.sendEmptyMessage(what);
    }

    /**
     * 处理请求核销数据 (更新显示...)
     */
    private void handleRequestCouponInfo() {
        // Runs after every successful query, including the first one when the screen was opened by
        // id.
        if (mRequestCouponInfo == null)
            return;

        // 二维码核销 已使用
        if ("1".equals(mRequestCouponInfo.getCheck_type()) && "3".equals(mRequestCouponInfo.getStatus())) {
            mCouponQrcodeBg.setImageResource(R.drawable.coupon_qrcode_used);
            mCouponQrcodeBg.setVisibility(View.VISIBLE);

            // 刷新处理
            stopTimer();
        }

        // A red point is raised when the new remark is non-empty and either the old one was empty
        // or the two differ. Examples: old "" and new "ok" notifies; old "ok" and new "ok" does
        // not; old "ok" and new "done" notifies.
        if (!StringUtil.isEmpty(mRequestCouponInfo.getShremark())) {

            // 之前为空之后有数据，或之前的核销备注有变动
            if (StringUtil.isEmpty(mCouponInfo.getShremark()) && !StringUtil.isEmpty(mRequestCouponInfo.getShremark())
                    || !StringUtil.isEmpty(mCouponInfo.getShremark()) && !mCouponInfo.getShremark().equals(mRequestCouponInfo.getShremark())) {
                // 更新未读数量
                CouponEvent.changUnreadCount(context);

                // 显示红点通知
                CouponEvent redPoint = new CouponEvent();
                redPoint.type = "coupon_red_point";
                EventBus.getDefault().post(redPoint);
            }
        }

        // The reply block is redrawn from the new data, then the new object replaces mCouponInfo,
        // so the next poll compares against it.
        initWebViewData(mRequestCouponInfo.getShremark(), mRequestCouponInfo.getReply_name(), mRequestCouponInfo.getCheck_time());
        mCouponInfo = mRequestCouponInfo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_use_coupon_call_business:
                // 业务紧急呼叫电话
                initEmergencyCallDialog(mCouponCallLists);
                break;

            case R.id.activity_use_coupon_check_detail:
                // 查看详情
                if (mCouponInfo != null && !StringUtil.isEmpty(mCouponInfo.getProductid())) {
                    CouponDetailActivity.startCouponDetailActivity(context, mCouponInfo.getProductid());
                }
                break;

            case R.id.activity_use_coupon_code_confirm:
                // 输码使用确认
                handleSubmitClick();
                break;
        }
    }

    /**
     * 处理提交点击
     */
    private void handleSubmitClick() {
        // Uses the same trimmed non-empty check as the watcher, so a code made only of spaces is
        // never sent, and the trimmed text is what gets posted.
        if (!StringUtil.isEmpty(mCodeInput.getText().toString().trim())) {
            // 隐藏软键盘
            SystemUtil.hiddenInput(context, mCodeInput);

            // 显示 Loading
            showProgressDialog(getString(R.string.common_toast_submitting));

            // 提交
            requestCouponCode(mCodeInput.getText().toString().trim());
        }
    }

    /**
     * 紧急呼叫的按钮监听
     */
    private class EmergencyCallListener implements View.OnClickListener {
        private CouponBusinessCallBean phoneItem;// item数据

        /**
         * Each row gets its own listener bound to the contact it displays.
         */
        public EmergencyCallListener(CouponBusinessCallBean item) {
            this.phoneItem = item;
        }

        @Override
        public void onClick(View v) {
            // Only contacts of type "tel" place a call, but every click dismisses the dialog.
            // getType must not return null here, because equals is called on it.
            if (phoneItem.getType().equals("tel")) {
                startCallPhone(phoneItem.getText());
            }

            // 隐藏 Dialog
            if (mEmergencyCallDialog != null && mEmergencyCallDialog.isShowing()) {
                mEmergencyCallDialog.dismiss();
            }
        }

        private void startCallPhone(String text) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + text);
            intent.setData(data);
            // ACTION_CALL dials straight away. Without the CALL_PHONE permission the method
            // returns silently; no permission request is made here.
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When opened by id, the first onResume runs before the asynchronous query returns, so
        // mCouponInfo is still null and polling starts on the product id instead.
        if (mCouponInfo != null || !StringUtil.isEmpty(mProductId)) {
            // 开启定时刷新
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        // Stopping on pause limits polling to the time the screen is in front; onResume then
        // creates a fresh timer.
        super.onPause();

        // 关闭定时刷新
        stopTimer();
    }

    /**
     * startTimer must not run twice without stopTimer in between, because Timer.schedule rejects a
     * task that is already scheduled. The onResume and onPause pair keeps to this rule.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendMessage(MSG_PRODUCT_REFRESH);// 二维码核销刷新
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, mDelay, mPeriod);
        }
    }

    /**
     * Does nothing when both fields are already null. It is called from onPause, and from
     * handleRequestCouponInfo once a used QR coupon is seen.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is hidden, stopped and detached from its parent before destroy() is called
        // on it.
        if (mWebView != null) {
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.setVisibility(View.GONE);
            mWebView.stopLoading();
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    @Override
    public void finish() {
        // The event is sent after super.finish() from whatever mCouponInfo holds last, so a status
        // picked up by a refresh is included.
        super.finish();

        // 发送返回刷新数据
        sendUsedMsg();
    }
}
