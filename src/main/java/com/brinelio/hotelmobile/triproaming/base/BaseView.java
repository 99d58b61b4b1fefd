/*
 * Operations a presenter may call on its screen: context, loading indicator, toasts and a liveness
 * check.
 */
package com.brinelio.hotelmobile.triproaming.base;

import android.content.Context;

public interface BaseView{

    Context getContext();

    void showLoading();

    void dismissLoading();

    void showToast(String message);

    void showToast(int resId);

    boolean isActive();
}
