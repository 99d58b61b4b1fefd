/*
 * Extends BaseObserver with a loading dialog, a network check and a forced logout. onSubscribe
 * keeps the Disposable and, when dialogs are enabled, shows either an offline toast or the dialog.
 * onError and onComplete dispose the subscription and hide the dialog before delegating. A 401
 * code logs the user out before the response reaches onSuccess or onFail.
 */
package com.brinelio.hotelmobile.triproaming.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.commons.views.LoadingDialog;
import com.brinelio.hotelmobile.triproaming.model.UserManager;

import io.reactivex.disposables.Disposable;

public abstract class MyObserver<T> extends BaseObserver<T> {

    private Disposable d;
    private Context mContext;
    private LoadingDialog mLoadingDialog;
    /**
     * True through the one-argument constructor; when false, neither the toast nor the dialog is
     * shown.
     */
    private boolean mShowDialog;

    public MyObserver(Context context) {
        this(context, true);
    }

    public MyObserver(Context context, Boolean showDialog) {
        this.mContext = context;
        this.mShowDialog = showDialog;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.d = d;
        // Offline with dialogs on gives only a toast and no dialog; the subscription is not
        // disposed here.
        if(!isConnected(mContext) && mShowDialog) {
            Toast.makeText(mContext, R.string.str_network_unavailable, Toast.LENGTH_SHORT).show();
        } else if(mShowDialog) {
            // Created on first use, and again after hideDialog has cleared it.
            if(mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
            }
            mLoadingDialog.showDialog();
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // The logout runs first, then super.onNext passes the same response on; 401 is not 1, so
        // it reaches onFail.
        if(response.getCode() == STATUS_LOGIN_INVALIDATE) {
            UserManager.getInstance().logout(true); // 用户登录失效，需要强制退出
        }

        super.onNext(response);
    }

    @Override
    public void onError(Throwable e) {
        // d is set in onSubscribe, which RxJava calls before onError or onComplete.
        if(!d.isDisposed()) {
            d.dispose();
        }
        hideDialog();
        super.onError(e);

    }

    @Override
    public void onComplete() {
        if(!d.isDisposed() ) {
            d.dispose();
        }
        hideDialog();
        super.onComplete();
    }

    /**
     * 隐藏进度条
     */
    public void hideDialog() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();

        }
        // Cleared even when no dialog existed, so the next showing builds a new LoadingDialog.
        mLoadingDialog = null;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network gives false; otherwise the result is that network's isAvailable flag.
        if (info == null) {
            return false;
        } else {
            return info.isAvailable();
        }
    }
}
