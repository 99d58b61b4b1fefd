/*
 * Offers account deletion behind a confirmation dialog. A tap on the delete row opens the dialog,
 * and confirming sends the deletion request through UserModel. On success the user is logged out
 * locally, a toast is shown and the screen closes. On a failure or an error, only the returned
 * message is toasted and the user stays logged in.
 */
package com.brinelio.hotelmobile.triproaming.module.setting;

import android.view.View;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.model.UserManager;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;

public class AccountManagmentActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_account_management));
        findViewById(R.id.account_delete_account_tv).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the delete-account row is registered with this listener, so any other id falls
        // through unhandled.
        switch (v.getId()) {
            case R.id.account_delete_account_tv:
                showDeleteAccountDialog();
                break;
        }
    }


    private void showDeleteAccountDialog() {
        showActionDialog(getString(R.string.str_delete_account), getString(R.string.str_delete_account_tips),
                getString(R.string.str_bt_confirm), getString(R.string.cancel), new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPostiveBtnClick() {
                        // The deletion runs only after the user confirms in the dialog.
                        UserModel.deleteAccount(AccountManagmentActivity.this, new MyObserver<Object>(AccountManagmentActivity.this, true) {
                            @Override
                            public void onSuccess(int code, String message, Object body) {
                                // The local logout happens only after the server has confirmed the
                                // deletion, and before the screen is finished.
                                UserManager.getInstance().logout(true);
                                showToast(getString(R.string.str_delete_account_success));
                                finish();
                            }

                            @Override
                            public void onFail(int code, String message, Object body) {
                                // A rejected request leaves the session and this screen as they
                                // were, showing only the server message.
                                showToast(message);
                            }

                            @Override
                            public void onError(Throwable e, String message) {
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onNegativeBtnClick() {

                    }
                }, true);

    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_account_management;
    }
}
