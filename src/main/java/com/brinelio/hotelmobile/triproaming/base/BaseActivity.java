/*
 * Base for the app's screens. It wraps each subclass layout in a shared frame that holds an
 * optional title bar, a content container and a Lottie loading overlay, and it supplies the toast,
 * dialog and keyboard helpers behind BaseView. Before any view exists, attachBaseContext settles
 * the app language and applies it to the context. onCreate then prepares the status bar, inflates
 * the frame, inserts the title bar and adds the layout from getLayoutRid, and only after that
 * calls initView and initData. The loading, action and options dialogs are each created on first
 * use and then reused.
 */
package com.brinelio.hotelmobile.triproaming.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.LoadingDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.CommonBottomTextSelectDialog;
import com.brinelio.hotelmobile.triproaming.commons.widget.bottomselectdialog.SelectTagBean;
import com.brinelio.hotelmobile.triproaming.utils.AppLanguageUtils;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.DeviceUtils;
import com.brinelio.hotelmobile.triproaming.utils.LogUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import java.util.List;
import java.util.Locale;

/**
 * Subclasses must supply the layout id, the two init hooks and deattachPresenter, which onDestroy
 * calls after super.onDestroy.
 */
public abstract class BaseActivity extends RxFragmentActivity implements BaseView {

    /**
     * Holds the subclass layout; bindContainerView appends into it.
     */
    protected LinearLayout mContainerView;

    /**
     * Root of the inflated title bar. It stays null when hasTitleBar returns false, so
     * initActionBar, showTitleBar and hideTitleBar then do nothing.
     */
    protected View mTitleBar;

    protected RelativeLayout mTitleBarView;

    protected TextView mTitleTv;

    protected ImageView mBackIv;

    protected TextView mTitleBarLeftTv;

    protected View mTitleBarRightView;

    protected TextView mTitleBarRightTv;

    protected ImageView mTitleBarRightIv;

    protected View mTitleBarSecRightView;

    protected TextView mTitleBarSecRightTv;

    protected ImageView mTitleBarSecRighIv;

    protected View mDividerView;


    /**
     * The overlay and its animation come from the base layout. They are toggled by
     * showLoadingLottieView and dismissLoadingLottieView, apart from mLoadingDialog.
     */
    private RelativeLayout mLoadingLottieRelative;

    private LottieAnimationView mLoadingLottieView;

    protected LoadingDialog mLoadingDialog;

    /**
     * One instance is shared by both showActionDialog overloads and showEditActionDialog, so each
     * call reconfigures whatever the previous call set up.
     */
    protected ActionDialog mActionDialog;

    /**
     * Built once by showOptionsDialog; only the listener passed on that first call is ever
     * attached.
     */
    private CommonBottomTextSelectDialog mOptionsDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored "language" preference, or a language taken from the system locale when none
        // is stored, is resolved before the context is wrapped. This activity's resources
        // therefore load in that language from the start.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase,
                initSystemLanguage(newBase, PreferencesUtils.getString(newBase, "language"))));
    }

    /**
     * 初始化系统语言
     */
    private String initSystemLanguage(Context context, String language) {
        // Only an empty or missing preference triggers detection; a stored value passes through
        // unchanged. Example: a zh_HK system locale gives "traditional_chinese", zh_CN gives
        // "simplified_chinese" and fr_FR gives "english".
        if (TextUtils.isEmpty(language)) {
            Locale locale = AppLanguageUtils.getSystemLocale(context);
            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                String country = locale.getCountry();
                if ("TW".equalsIgnoreCase(country) ||  "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
                    language = "traditional_chinese";
                } else {
                    language = "simplified_chinese";
                }
            } else {
                language = "english";
            }
        }
        // Each attach also pushes the resolved value to the application singleton, even when it
        // came from preferences.
        TriproamingApplication.getInstance().setLanguage(language);
        return language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.log("current activity ---------   " + this.getClass().getSimpleName());
        // Window flags are set before super.onCreate and setContentView run.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mContainerView = (LinearLayout) findViewById(R.id.base_container);
        // Looks up the overlay views in activity_base, so it must follow setContentView.
        initLoadingLottieView();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The title bar is inserted before the subclass layout is added, so findViewById in
        // initView can reach views from both.
        if (hasTitleBar()) {
            bindTitleBar(layoutInflater);
        }
        bindContainerView(layoutInflater, getLayoutRid());

        // Both hooks run after every view is bound, and initView runs before initData.
        initView();
        initData();
    }

    private void initLoadingLottieView() {
        mLoadingLottieRelative = (RelativeLayout) findViewById(R.id.base_loading_rl);
        mLoadingLottieView = (LottieAnimationView) findViewById(R.id.base_loading_lottie);
    }

    public void showLoadingLottieView() {
        if (mLoadingLottieRelative != null) {
            mLoadingLottieRelative.setVisibility(View.VISIBLE);
        }
        // The isAnimating check stops repeated show calls from restarting the animation.
        // Dismissing pauses the animation, and only onDestroy cancels it.
        if (mLoadingLottieView != null && !mLoadingLottieView.isAnimating()) {
            mLoadingLottieView.playAnimation();
        }
    }

    public void dismissLoadingLottieView() {
        if (mLoadingLottieRelative != null) {
            mLoadingLottieRelative.setVisibility(View.GONE);
        }
        if (mLoadingLottieView != null && mLoadingLottieView.isAnimating()) {
            mLoadingLottieView.pauseAnimation();
        }
    }

    private void bindTitleBar(LayoutInflater layoutInflater) {
        LinearLayout parentLinear = (LinearLayout) findViewById(R.id.base_parent_linear);
        // The bar is inflated without being attached, then added at index 0 so it sits above every
        // other child of base_parent_linear.
        mTitleBar = layoutInflater.inflate(R.layout.layout_titlebar, parentLinear, false);
        parentLinear.addView(mTitleBar, 0);
        mTitleBarView = (RelativeLayout) findViewById(R.id.titlebar_container);
        mTitleTv = (TextView) findViewById(R.id.titlebar_title_tv);
        mBackIv = (ImageView) findViewById(R.id.titlebar_back_iv);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackIvClick();
            }
        });
        mTitleBarLeftTv = (TextView) findViewById(R.id.titlebar_left_tv);
        mTitleBarRightView = findViewById(R.id.titlebar_right_view);
        mTitleBarRightTv = (TextView) findViewById(R.id.titlebar_right_tv);
        mTitleBarRightIv = (ImageView) findViewById(R.id.titlebar_right_iv);
        mTitleBarSecRightView = findViewById(R.id.titlebar_second_right_view);
        mTitleBarSecRightTv = (TextView) findViewById(R.id.titlebar_second_right_tv);
        mTitleBarSecRighIv = (ImageView) findViewById(R.id.titlebar_second_right_iv);
        mDividerView = findViewById(R.id.titlebar_divider);
        //android 4.4 状态栏处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // initStatusBar only draws content under the status bar from Lollipop on. Below that,
            // the bar is shortened by the status bar height and its padding cleared; for example,
            // a 70px title bar with a 20px status bar dimension becomes 50px tall.
            int realHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height) - getResources().getDimensionPixelSize(R.dimen.statusbar_height);
            mTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realHeight));
            mTitleBarView.setPadding(0, 0, 0, 0);
        }
    }

    protected void bindContainerView(LayoutInflater layoutInflater, int layoutRid) {
        // The container is passed as parent with attachToRoot false, so the layout's root params
        // resolve as LinearLayout params; addView then appends the layout. Subclasses can override
        // this to insert content differently.
        View containerView = layoutInflater.inflate(layoutRid, mContainerView, false);
        mContainerView.addView(containerView);
    }


    public void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //全透明实现
            DeviceUtils.setMIUIStatusDarkModeTextColor(this);
            Window window = getWindow();
            // LAYOUT_FULLSCREEN and LAYOUT_STABLE let content draw behind the transparent status
            // bar, and LIGHT_STATUS_BAR asks for dark status icons, which the platform honours
            // from API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("HotelWelComeActivity".equalsIgnoreCase(this.getClass().getSimpleName())) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result whose "action" extra equals "show_coupon_tips" opens the new-user greeting
        // dialog; any other result, or a null intent, is ignored.
        if (data != null) {
            /* 显示新用户优惠券弹窗*/
            boolean isDisplayAlterWindow = "show_coupon_tips".equals(data.getStringExtra("action"));
            if (isDisplayAlterWindow) {
                // Uses the single-button overload with a null listener and cancelable set to true,
                // so the dialog only informs.
                String message = getString(R.string.str_new_user_greeting_content);
                // 显示新用户弹窗
                showActionDialog(getString(R.string.str_new_user_welcome_title), message,
                        getString(R.string.str_new_user_confirm), null, true);
            }
        }
    }

    protected abstract int getLayoutRid();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Override to return false for screens without a title bar; mTitleBar then stays null.
     */
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * 是否是主线程
     */
    public boolean isMainThread() {
        // Compares this thread's Looper with the main one. A thread without a Looper gets null, so
        // the result is false.
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public void setBackIconVisible(boolean visible) {
        if (mBackIv != null) {
            mBackIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    public void setTitleBarDividerVisible(boolean visible) {
        if (mDividerView != null) {
            mDividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置导航栏标题
     *
     * @param title 导航栏标题
     */
    public void initActionBar(String title) {
        // The overloads below all forward to the seven-argument form, passing null for absent text
        // and -1 for absent icons, which the checks there treat as not set.
        initActionBar(title, null, null, -1, null, -1, null);
    }

    public void initActionBar(String title, String rightStr,
                              TitleBarItemClickListener titlebarListener) {
        initActionBar(title, null, rightStr, -1, null, -1, titlebarListener);
    }

    public void initActionBar(String title, int rightIconRid,
                              TitleBarItemClickListener titlebarListener) {
        initActionBar(title, null, null, rightIconRid, null, -1, titlebarListener);
    }

    public void initActionBar(String title, String rightStr, int rightIconRid,
                              TitleBarItemClickListener titlebarListener) {
        // This overload puts rightIconRid in the second right slot, not the first. The icon
        // therefore shows in mTitleBarSecRightView and its clicks reach onTitleBarSecRightClick.
        initActionBar(title, null, rightStr, -1, null, rightIconRid, titlebarListener);
    }

    public void initActionBar(String title, int rightIconRid, String secRightStr,
                              TitleBarItemClickListener titlebarListener) {
        initActionBar(title, null, null, rightIconRid, secRightStr, -1, titlebarListener);
    }

    public void initActionBar(String title, String rightStr, String secRightStr,
                              TitleBarItemClickListener titlebarListener) {
        initActionBar(title, null, rightStr, -1, secRightStr, -1, titlebarListener);
    }

    public void initActionBar(String title, int rightIconRid, int secRightIconRid,
                              TitleBarItemClickListener titlebarListener) {
        initActionBar(title, null, null, rightIconRid, null, secRightIconRid, titlebarListener);
    }

    public void initActionBarWithLeftStr(String title, String leftStr, String rightStr,
                                         TitleBarItemClickListener titlebarListener) {
        initActionBar(title, leftStr, rightStr, -1, null, -1, titlebarListener);
    }

    public void initActionBarWithLeftStr(String title, String leftStr, int rightIconRid,
                                         TitleBarItemClickListener titlebarListener) {
        initActionBar(title, leftStr, null, rightIconRid, null, -1, titlebarListener);
    }

    /**
     * 设置导航栏标题
     *
     * @param title 导航栏标题
     */
    public void initActionBar(String title, String leftStr, String rightStr, int rightIconRid, String secRightStr, int secRightIconRid, final TitleBarItemClickListener titlebarListener) {
        // Returns with no effect when hasTitleBar was false, because the title bar views were
        // never bound.
        if (mTitleBar == null) {
            return;
        }
        mTitleTv.setText(title);
        // The left text shows only for a non-empty leftStr, and a click hands the TextView itself
        // to the listener. For this and every other slot, a null listener leaves the view
        // clickable but does nothing.
        if (!TextUtils.isEmpty(leftStr)) {
            mTitleBarLeftTv.setVisibility(View.VISIBLE);
            mTitleBarLeftTv.setText(leftStr);
            mTitleBarLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titlebarListener != null) {
                        titlebarListener.onTitleBarLeftTvClick(mTitleBarLeftTv);
                    }
                }
            });
        } else {
            mTitleBarLeftTv.setVisibility(View.GONE);
        }

        // A slot is hidden only when its text is empty and its icon id is not positive; otherwise
        // the container shows, along with whichever of text and icon is set. The inner text and
        // icon views are never hidden here, so any an earlier call made visible stay visible.
        // Clicks are taken on the whole container, and that container view is what reaches the
        // listener.
        if (TextUtils.isEmpty(rightStr) && rightIconRid <= 0) {
            mTitleBarRightView.setVisibility(View.GONE);
        } else {
            mTitleBarRightView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(rightStr)) {
                mTitleBarRightTv.setVisibility(View.VISIBLE);
                mTitleBarRightTv.setText(rightStr);
            }
            if (rightIconRid > 0) {
                mTitleBarRightIv.setVisibility(View.VISIBLE);
                mTitleBarRightIv.setImageResource(rightIconRid);
            }
            mTitleBarRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titlebarListener != null) {
                        titlebarListener.onTitleBarRightClick(v);
                    }
                }
            });

        }
        // The second right slot follows the same rules and sends its clicks to
        // onTitleBarSecRightClick.
        if (TextUtils.isEmpty(secRightStr) && secRightIconRid <= 0) {
            mTitleBarSecRightView.setVisibility(View.GONE);
        } else {
            mTitleBarSecRightView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(secRightStr)) {
                mTitleBarSecRightTv.setVisibility(View.VISIBLE);
                mTitleBarSecRightTv.setText(secRightStr);
            }
            if (secRightIconRid > 0) {
                mTitleBarSecRighIv.setVisibility(View.VISIBLE);
                mTitleBarSecRighIv.setImageResource(secRightIconRid);
            }
            mTitleBarSecRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titlebarListener != null) {
                        titlebarListener.onTitleBarSecRightClick(v);
                    }
                }
            });

        }
    }

    public void showBackButton() {
        if (mBackIv != null) {
            mBackIv.setVisibility(View.VISIBLE);
        }
        if (mTitleBarLeftTv != null) {
            // The left text's padding shrinks while the back icon shows: 2dp left and 6dp right
            // here, against 14dp and 8dp in hideBackButton.
            int paddingLeft = DensityUtil.dip2px(this, 2);
            int paddingRight = DensityUtil.dip2px(this, 6);
            mTitleBarLeftTv.setPadding(paddingLeft, 0, paddingRight, 0);
        }

    }

    public void hideBackButton() {
        if (mBackIv != null) {
            mBackIv.setVisibility(View.GONE);
        }
        if (mTitleBarLeftTv != null) {
            int paddingLeft = DensityUtil.dip2px(this, 14);
            int paddingRight = DensityUtil.dip2px(this, 8);
            mTitleBarLeftTv.setPadding(paddingLeft, 0, paddingRight, 0);
        }
    }

    public void setShareBtnVisible(boolean visible, View.OnClickListener listener) {
        if (visible) {
            // Needs a bound title bar, since the fields are used without null checks. Here the
            // listener goes on the icon rather than the container, and the image becomes the share
            // icon. Hiding hides the container and so any right text inside it.
            mTitleBarRightView.setVisibility(View.VISIBLE);
            mTitleBarRightIv.setImageResource(R.mipmap.share_icon);
            mTitleBarRightIv.setVisibility(View.VISIBLE);
            mTitleBarRightIv.setOnClickListener(listener);
        } else {
            mTitleBarRightView.setVisibility(View.GONE);
            mTitleBarRightIv.setVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    protected abstract void deattachPresenter();

    @Override
    protected void onDestroy() {
        // The Lottie animation is cancelled before super.onDestroy, and the presenter is detached
        // only after it.
        if (mLoadingLottieView != null) {
            mLoadingLottieView.cancelAnimation();
        }
        super.onDestroy();
        deattachPresenter();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        // Reports inactive as soon as finish has been called, not only after destruction.
        return !this.isFinishing();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void showLoadingDialog() {
        // The dialog is created on first use and reused after that.
        if (isFinishing()) {
            return;  // Activity正在结束时不显示dialog
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(BaseActivity.this);
        }
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        // While the activity is finishing, dismissal is skipped as well.
        if (!isFinishing() && mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
        }
    }

    /**
     * Callbacks for the slots set up by initActionBar. Whatever the parameter names say, the right
     * and second right callbacks receive the clicked container view.
     */
    public interface TitleBarItemClickListener {
        public void onTitleBarLeftTvClick(TextView titleBarLeftTv);

        public void onTitleBarRightClick(View titleBarRightTv);

        public void onTitleBarSecRightClick(View titleBarRightTv);
    }

    /**
     * Default back-icon handling; subclasses can override it to intercept the click.
     */
    protected void onBackIvClick() {
        onBackPressed();
    }

    /**
     * Override to return false to stop dispatchTouchEvent from hiding the keyboard on outside
     * taps.
     */
    public boolean hideKeyboardTouchOutside() {
        return true;
    }

    public void showActionDialog(String title, String message, String positiveText, String negativeText, ActionDialog.ActionDialogListener actionDialogListener, boolean canceledOnTouchOutside) {
        if (mActionDialog == null) {
            mActionDialog = new ActionDialog(this).builder();
        }
        // Title, message, buttons and cancelable are set afresh on the shared instance at every
        // call.
        mActionDialog.setTitle(title);
        mActionDialog.setMsg(message, actionDialogListener);
        mActionDialog.setDialogButton(positiveText, negativeText);
        mActionDialog.setCancelable(canceledOnTouchOutside);
        mActionDialog.show();
    }

    public void showActionDialog(String title, String message, String buttonText, ActionDialog.ActionDialogListener actionDialogListener, boolean canceledOnTouchOutside) {
        if (mActionDialog == null) {
            mActionDialog = new ActionDialog(this).builder();
        }
        mActionDialog.setTitle(title);
        mActionDialog.setMsg(message, actionDialogListener);
        mActionDialog.setDialogButton(buttonText, null);  // 单按钮
        mActionDialog.setCancelable(canceledOnTouchOutside);
        mActionDialog.show();
    }

    public void showEditActionDialog(String title, String text, String hint, int maxTextLength,
                                     String positive, String negative,
                                     ActionDialog.EditDialogListener actionDialogListener,
                                     boolean canceledOnTouchOutside) {
        // The edit variant configures the same shared instance as the message dialogs, adding an
        // input field capped at maxTextLength.
        if (mActionDialog == null) {
            mActionDialog = new ActionDialog(this).builder();
        }

        mActionDialog.setTitle(title);
        mActionDialog.setInputEdit(text, hint, actionDialogListener);
        mActionDialog.setEditMaxLength(maxTextLength);
        mActionDialog.setDialogButton(positive, negative);
        mActionDialog.setCancelable(canceledOnTouchOutside);
        mActionDialog.show();
    }

    public CommonBottomTextSelectDialog showOptionsDialog(List<SelectTagBean> options, String selected, String title, int sourceType, CommonBottomTextSelectDialog.OnItemClickListener listener) {
        // The listener is attached only when the dialog is first created, so listeners passed on
        // later calls are ignored; title and data refresh on every call. The shared instance is
        // returned so callers can adjust it.
        if (mOptionsDialog == null) {
            mOptionsDialog = new CommonBottomTextSelectDialog(this, null).builder();
            mOptionsDialog.setOnItemClickListener(listener);
        }
        mOptionsDialog.setTitle(title);
        mOptionsDialog.changeDataSource(sourceType, options, selected);
        mOptionsDialog.show();
        return mOptionsDialog;
    }

    protected void closeKeyBoard() {
        if (isFinishing()) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports active and the focused
        // view has a window token; nothing happens while the activity is finishing.
        if (manager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     *
     * @param event 触摸手机控件事件对象
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected, and the event always goes on to super, so the tap still
        // reaches its target after the keyboard closes.
        if (hideKeyboardTouchOutside() && event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 根据事件类型隐藏输入法
     *
     * @param v     EditText
     * @param event 触摸手机控件事件对象
     * @return 隐藏true，显示false
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // With no focus, or focus on something other than an EditText, the result is false. Bounds
        // from getLocationInWindow are compared with strict inequalities against the event's
        // window coordinates. Example: an EditText at (20, 300) sized 200x50 spans x 20..220 and y
        // 300..350. A tap at (100, 320) keeps the keyboard, while one at (100, 400), or exactly on
        // x = 20, hides it.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * @param token 当前焦点控件的窗口令牌
     */
    private void hideKeyboard(IBinder token) {
        // A null token skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
