/*
 * Lists the user's saved addresses and is the starting point for adding, editing and deleting
 * them. initData fetches the list into MyAddressAdapter. The add button and each row's edit icon
 * start AddAddressActivity for a result under REQUESTCODE_REFRESH, passing the chosen AddressBean
 * as the "data" extra when editing, and a RESULT_OK reply triggers a fresh fetch. Swiping a row
 * reveals a delete item that asks for confirmation before the delete call, and a successful delete
 * also reloads the list.
 */
package com.brinelio.hotelmobile.triproaming.module.address;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.base.BaseListBean;
import com.brinelio.hotelmobile.triproaming.bean.AddressBean;
import com.brinelio.hotelmobile.triproaming.commons.views.ActionDialog;
import com.brinelio.hotelmobile.triproaming.model.UserModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

/**
 * 地址列表
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener,
        MyAddressAdapter.OnMyAddressListener, SwipeMenuCreator, OnItemMenuClickListener {
    /**
     * One request code serves both the add and the edit launches, so onActivityResult handles both
     * with the same reload.
     */
    public static int REQUESTCODE_REFRESH = 77;
    private MyAddressAdapter mAdapter;

    @Override
    protected void initView() {
        initActionBar(getString(R.string.str_my_address));
        initRecyclerView();
        findViewById(R.id.myaddress_add_btn).setOnClickListener(this);
    }

    private void initRecyclerView() {
        SwipeRecyclerView recyclerview = (SwipeRecyclerView) findViewById(R.id.myaddress_recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself supplies the swipe menu and handles its clicks through the
        // SwipeMenuCreator and OnItemMenuClickListener interfaces.
        recyclerview.setSwipeMenuCreator(this);
        recyclerview.setOnItemMenuClickListener(this);
        // 分割线
        int size = DensityUtil.dip2px(this, 12);
        // The transparent 12dp dividers show only as gaps between rows.
        recyclerview.addItemDecoration(new DefaultItemDecoration(
                getResources().getColor(R.color.transparent), size, size));
        mAdapter = new MyAddressAdapter(this);
        mAdapter.setOnMyAddressListener(this);
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_my_address;
    }

    @Override
    protected void initData() {
        loadMyAddressList();
    }

    private void loadMyAddressList() {
        UserModel.getAddressList(this, new MyObserver<BaseListBean<AddressBean>>(this) {
            @Override
            public void onSuccess(int code, String message, BaseListBean<AddressBean> data) {
                // On a null payload or list the adapter keeps the rows it already shows.
                if (data != null && data.getList() != null) {
                    mAdapter.changeDataSource(data.getList());
                }
            }

            @Override
            public void onFail(int code, String message, BaseListBean<AddressBean> data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myaddress_add_btn:
                startActivityForResult(new Intent(this, AddAddressActivity.class), REQUESTCODE_REFRESH);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the form with back returns RESULT_CANCELED, so the list is not reloaded then.
        if (requestCode == REQUESTCODE_REFRESH && resultCode == RESULT_OK) {
            loadMyAddressList();
        }
    }

    @Override
    public void onMyAddressEdit(AddressBean addressBean) {
        if (addressBean != null) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("data", addressBean);
            startActivityForResult(intent, REQUESTCODE_REFRESH);
        }
    }

    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        // Each row gets one right-side delete item 66dp wide that fills the row height; viewType
        // is not used.
        int width = DensityUtil.dip2px(this, 66);
        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackground(R.drawable.shape_redf9_cornerright_bg)
                .setImage(R.mipmap.network_icon_delete)
                .setWidth(width).setHeight(RecyclerView.LayoutParams.MATCH_PARENT);
        swipeRightMenu.addMenuItem(deleteItem);
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int i) {
        // Closes the swipe menu before the dialog appears. The item is captured as final so the
        // confirm callback deletes the row that was swiped.
        menuBridge.closeMenu();
        final AddressBean addressBean = mAdapter.getItem(i);
        showActionDialog(getString(R.string.str_tips_title), getString(R.string.str_confirm_delete_address),
                getString(R.string.str_bt_confirm), getString(R.string.cancel), new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onPostiveBtnClick() {
                        deleteAddress(addressBean);
                    }

                    @Override
                    public void onNegativeBtnClick() {

                    }
                }, true);
    }

    /**
     * 删除地址
     */
    private void deleteAddress(AddressBean address) {
        // The id is sent as a string. On success the whole list is fetched again instead of
        // removing the row locally, so the screen matches the server's list.
        UserModel.deleteAddress(this, String.valueOf(address.getAddressId()), new MyObserver<Object>(this) {
            @Override
            public void onSuccess(int code, String message, Object data) {
                showToast(message);
                loadMyAddressList();
            }

            @Override
            public void onFail(int code, String message, Object data) {
                showToast(message);
            }

            @Override
            public void onError(Throwable e, String message) {
                showToast(message);
            }
        });
    }

}
