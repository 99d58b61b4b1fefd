/*
 * Shows a list of system messages that is fetched once when the view is set up, and reacts to chat
 * events posted on EventBus. initView builds the RecyclerView and adapter, starts the request and
 * registers with the bus; onDestroy unregisters. A successful reply replaces the adapter's data,
 * while failures only show a snackbar. Event types 12 and 7 close the progress dialog; type 7 with
 * one specific id is also passed to EventHandleUtils as a "guide_service" banner event.
 */
package com.brinelio.hotelmobile._activity.servicewindow;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile._event.HXEvent;
import com.brinelio.hotelmobile.adapter.SystemMessageAdapter;
import com.brinelio.hotelmobile.bean.SystemMessageBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.SnackbarUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息
 */

public class SystemMessageActivity extends BaseActionBarActivity {

    private RecyclerView mRecyclerView;
    private SystemMessageAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(R.string.str_system_message);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SystemMessageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // Posts with no parameters; the progress dialog opened inside is closed by every callback.
        loadSystemMessage();
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void loadSystemMessage() {
        showProgressDialog(getString(R.string.str_loadding));
        HotelClient.post("http://api3.app.example/Chat/sys_msg_list", null, new HttpResponseListener<SystemMessageBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                SnackbarUtil.showNetError(SystemMessageActivity.this, mRecyclerView);
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<SystemMessageBean> bean) {
                closeProgressDialog();
                List<SystemMessageBean> dataList = bean.getDataList(SystemMessageBean.class);
                // Each successful reply replaces the shown messages with the parsed list instead
                // of appending to it.
                mAdapter.changeDataSource(dataList);
            }

            @Override
            public void onFailed(int statusCode, String errorMsg) {
                closeProgressDialog();
                SnackbarUtil.show(SystemMessageActivity.this, mRecyclerView, getString(R.string.str_tips_title), errorMsg);
            }
        });
    }

    /**
     * MAIN thread mode runs the dialog and toast calls on the UI thread, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHXEventListener(HXEvent event) {
        switch (event.type) {
            case 12:
                closeProgressDialog();
                // For this event type the id field carries the text shown in the toast, and an
                // empty id shows nothing.
                if (!TextUtils.isEmpty(event.id)) {
                    showToast(event.id);
                }
                break;
            case 7:
                closeProgressDialog();
                if (!TextUtils.isEmpty(event.id)) {
                    // Only this id starts the guide handler; any other type-7 id just closes the
                    // dialog.
                    if ("system_message_guide_im_login".equals(event.id)) {
                        BannerEvent bannerEvent = new BannerEvent();
                        bannerEvent.sourceId = "system_message_guide_im_login";
                        EventHandleUtils.handleEvent(this, "guide_service", bannerEvent);
                    }
                }

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 12 opens the dialog, and it is closed again when
        // onHXEventListener receives a type 7 or 12 event.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    showProgressDialog(R.string.str_config_im_setting);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
