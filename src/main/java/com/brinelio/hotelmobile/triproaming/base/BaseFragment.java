/*
 * Base for screens that inflate a layout, set up views, then load data, all driven by the fragment
 * lifecycle: onCreateView inflates getLayoutRid, onViewCreated runs initView, onActivityCreated
 * runs initData, and onDestroyView calls deattachPresenter. It implements BaseView so presenters
 * can show toasts and a loading dialog and check isActive through it, and it reports page start
 * and end to MobclickAgent on resume and pause. One loading dialog and one action dialog are
 * created lazily and then reused. Each UI helper returns without effect while no activity is
 * attached.
 */
package com.brinelio.hotelmobile.triproaming.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.commons.views.LoadingDialog;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends RxFragment implements BaseView {
    /**
     * Shared by all three dialog helpers; each call resets the title, the message or input, the
     * buttons and cancelable on this same instance before showing it.
     */
    protected ActionDialog mActionDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * Simple class name, used as the page name for the analytics calls; it is set in
     * onViewCreated, which runs before onResume.
     */
    private String mFragmentName;

    //布局
    protected abstract int getLayoutRid();

    //view初始化
    protected abstract void initView(View rootView);

    //数据初始化（e.g,网络请求）
    protected abstract void initData();

    //解除与Presenter的绑定
    protected abstract void deattachPresenter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRid(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentName = getClass().getSimpleName();
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initView, so subclasses can write loaded data into views created there.
        initData();
    }

    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pager-managed fragments skip page tracking here; start and end stay paired because
        // onPause checks the same flag.
        if (!isPagerFragment()) {
            MobclickAgent.onPageStart(mFragmentName);
        }
    }

    // 是否是viewpager管理的Fragment
    protected boolean isPagerFragment() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isPagerFragment()) {
            MobclickAgent.onPageEnd(mFragmentName);
        }
    }

    public void showLongToast(String text) {
        if (getActivity() == null) return;
        // The application context keeps the toast from referencing the activity.
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public void showLoadingDialog() {
        if (getActivity() == null) return;

        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        if (getActivity() == null) return;

        if (mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
        }
    }

    public void showLoadingLottieView() {
        if (getActivity() == null) return;

        // The animated loading view belongs to the host activity; with any other kind of host this
        // does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingLottieView();
        }
    }


    public void dismissLoadingLottieView() {
        if (getActivity() == null) return;

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingLottieView();
        }
    }

    public void showActionDialog(String title, CharSequence content, String positiveText, String negText, ActionDialog.ActionDialogListener buttonClickListener, boolean cancelable) {
        if (getActivity() == null) return;

        if (mActionDialog == null) {
            mActionDialog = new ActionDialog(getActivity()).builder();
        }
        mActionDialog.setTitle(title);
        mActionDialog.setMsg(content, buttonClickListener);
        mActionDialog.setDialogButton(positiveText, negText);
        mActionDialog.setCancelable(cancelable);
        mActionDialog.show();
    }

    public void showActionDialog(@Nullable String title, @Nullable String content, @Nullable String actionText, ActionDialog.ActionDialogListener buttonListener, boolean cancelable) {
        if (getActivity() == null) return;

        if (mActionDialog == null) {
            mActionDialog = new ActionDialog(getActivity()).builder();
        }
        mActionDialog.setTitle(title);
        mActionDialog.setMsg(content, buttonListener);
        // Passes null as the negative text, unlike the two-button variant above.
        mActionDialog.setDialogButton(actionText, null);
        mActionDialog.setCancelable(cancelable);
        mActionDialog.show();
    }

    public ActionDialog showEditActionDialog(String title, String editHint, String editText, String positiveText, String negText, ActionDialog.EditDialogListener editDialogListener, boolean cancelable) {
        // Returns null when detached, so callers must check before using the dialog.
        if (getActivity() == null) return null;

        if (mActionDialog == null) {
            mActionDialog = new ActionDialog(getActivity()).builder();
        }
        mActionDialog.setTitle(title);
        mActionDialog.setInputEdit(editHint, editText, editDialogListener);
        mActionDialog.setDialogButton(positiveText, negText);
        mActionDialog.setCancelable(cancelable);
        mActionDialog.show();
        return mActionDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released with the view rather than with the fragment, since a fragment
        // on the back stack can outlive its view.
        deattachPresenter();
    }

    @Override
    public Context getContext() {
        // Returns the host activity, so this is null whenever the fragment is detached.
        return getActivity();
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
    public void showToast(String msgString) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity().getApplicationContext(), msgString, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msgId) {
        if (getActivity() == null) return;
        Toast.makeText(getActivity().getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isActive() {
        // Presenters read this through BasePresenter.isAttachView to decide whether the view may
        // still be used.
        return getActivity() != null && isAdded();
    }

    public void closeKeyBoard() {
        if (getActivity() == null) return;

        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view holds focus and has a window token, which
        // hideSoftInputFromWindow needs.
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
