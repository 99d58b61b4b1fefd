/*
 * A base fragment whose onCreateView inflates getLayoutId() and passes the root to initView, but
 * only when a subclass returns a nonzero id; otherwise Fragment's own onCreateView runs. The
 * context field is set in onAttach and is what the toasts and the analytics call use, so those
 * must run only while the fragment is attached. The progress view returned by DialogUtils is kept
 * in mProgressView and passed back on each show, and closeProgressDialog closes the same view.
 */
package com.brinelio.hotelmobile._fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brinelio.hotelmobile.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The hotel part's base fragment: a fragment that gives its layout (getLayoutId) has it inflated and set up in
 * initView; the others make their own view. Also a progress dialog, toasts and the analytics click events.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until onAttach, and both addClickedEvent and showToast dereference it.
     */
    protected Context context;

    private View mProgressView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With the default 0 no layout is inflated and initView is never called; subclasses that
        // override onCreateView themselves skip this path entirely.
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView(View rootView) {
    }

    public void addClickedEvent(String key) {
        MobclickAgent.onEvent(context, key);
    }

    public void showToast(int message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(int message) {
        // When the fragment has no activity, nothing is shown and mProgressView keeps its previous
        // value.
        if (getActivity() != null) {
            mProgressView = DialogUtils.showProgressDialog(getActivity(), message, mProgressView);
        }
    }

    public void showProgressDialog(String message) {
        if (getActivity() != null) {
            mProgressView = DialogUtils.showProgressDialog(getActivity(), message, mProgressView);
        }
    }

    public void closeProgressDialog() {
        // Closes whatever view the last show returned.
        DialogUtils.closeProgressDialog(mProgressView);
    }
}
