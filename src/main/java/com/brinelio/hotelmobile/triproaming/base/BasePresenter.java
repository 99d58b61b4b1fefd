/*
 * Presenter base that holds its view weakly; getView returns the view only while it is still
 * referenced and reports isActive, and null otherwise.
 */
package com.brinelio.hotelmobile.triproaming.base;

import java.lang.ref.WeakReference;

public class BasePresenter<T extends BaseView> {
    protected WeakReference<T> mView;

    public BasePresenter(T view) {
        this.mView = new WeakReference(view);
    }

    public void onDeattachView() {
        if (mView != null) {
            T view = mView.get();
            // After this, isAttachView stays false and getView returns null.
            mView.clear();
            mView = null;
        }
    }

    public boolean isAttachView() {
        return mView != null && mView.get() != null && mView.get().isActive();
    }

    public T getView() {
        if (isAttachView()) {
            return mView.get();
        }
        return null;
    }
}
