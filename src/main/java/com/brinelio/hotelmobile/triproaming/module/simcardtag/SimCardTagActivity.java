/*
 * Shows a grid of SIM tag numbers loaded from the server above an edit box, and binds the chosen
 * tag to the SIM id passed in the launching intent. Tapping a grid item fills the edit box, and
 * every edit, typed or set by a tap, runs afterTextChanged, which toggles the commit button and
 * moves the adapter's highlight to the matching tag. Commit trims the text and sends the bind
 * request; on success a SimEvent is posted on the default EventBus and the screen finishes.
 */
package com.brinelio.hotelmobile.triproaming.module.simcardtag;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.SimTagList;
import com.brinelio.hotelmobile.triproaming.event.SimEvent;
import com.brinelio.hotelmobile.triproaming.model.SimModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: SIM设备编号绑定成功，显示sim卡标签编号页面
 */
public class SimCardTagActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , TextWatcher, View.OnClickListener {

    private EditText mSimTagEt;
    private TextView mCommitTv;
    /**
     * Holds the tag strings and the selected tag; both grid taps and edits in the box write its
     * selection.
     */
    private SimTagAdapter mAdapter;

    @Override
    protected void initView() {

        //进入标签编辑后，隐藏返回键
        setBackIconVisible(false);

        initActionBar(getString(R.string.str_bind_card_success));

        initGridView();

        String tips = getString(R.string.str_simtag_tips);
        SpannableString tipsSS = new SpannableString(tips);
        // Colours only the first character of the tips text red (span 0 to 1), so the tips string
        // must have at least one character.
        tipsSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red_f9))
                , 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tipsTv = findViewById(R.id.simtag_tips_tv);
        tipsTv.setText(tipsSS);

        mSimTagEt = findViewById(R.id.simtag_tag_et);
        // Registered after the grid adapter exists, so every later edit can update the highlight.
        mSimTagEt.addTextChangedListener(this);
        mCommitTv = findViewById(R.id.simtag_commit_tv);
        mCommitTv.setOnClickListener(this);
    }

    private void initGridView() {
        GridView tagGv = findViewById(R.id.simtag_tag_gv);
        // false selects the item_sim_tag layout rather than the smaller dialog layout.
        mAdapter = new SimTagAdapter(this, false);
        tagGv.setAdapter(mAdapter);

        tagGv.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        getSimTagList();
    }

    @Override
    protected void deattachPresenter() {

    }

    @Override
    protected int getLayoutRid() {
        return R.layout.activity_simcard_tag;
    }

    private void getSimTagList(){
        SimModel.simTag(this, new MyObserver<SimTagList>(this, true) {
            @Override
            public void onSuccess(int code, String msg, SimTagList data) {
                // A null body leaves the grid empty with no message; failures and errors only show
                // a toast.
                if (data != null){
                    mAdapter.changeDataSource(data.getList());
                }
            }

            @Override
            public void onFail(int code, String msg, SimTagList data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = mAdapter.getItem(position);
        // setText fires afterTextChanged, which already sets this same string as the selection;
        // the cursor is then moved to the end of the text.
        mSimTagEt.setText(item);
        mSimTagEt.setSelection(item.length());
        mAdapter.setSelectItem(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Empty override with no super call, so the system back key does nothing here; the screen
     * finishes itself only after a successful bind.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text, spaces included, enables commit; bindSimTag trims, so an entry of
        // only spaces enables the button but then gets the please-input toast.
        if (s.length() > 0){
            mSimTagEt.setBackgroundResource(R.drawable.shape_bluestroke_corner5_bg);
            mCommitTv.setEnabled(true);
        }else {
            mSimTagEt.setBackgroundResource(R.drawable.shape_graystroke_corner5_bg);
            mCommitTv.setEnabled(false);
        }
        if (mAdapter != null){
            // The adapter highlights by exact equality, so typed text "A1 " with a trailing space
            // highlights no tag "A1".
            mAdapter.setSelectItem(s.toString());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.simtag_commit_tv:
                bindSimTag();
                break;
            default:
                break;
        }
    }

    private void bindSimTag(){
        String simTag = mSimTagEt.getText().toString().trim();
        // The SIM id is read from the "data" string extra at commit time and passed on even if it
        // is null.
        String simId = getIntent().getStringExtra("data");
        if (TextUtils.isEmpty(simTag)){
            showToast(R.string.str_pls_input_simcard_tag);
            return;
        }
        SimModel.bindSimTag(this, simTag, simId, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                showToast(msg);
                EventBus.getDefault().post(new SimEvent("bind_tag_success"));
                finish();
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errMsg) {
                showToast(errMsg);
            }
        });
    }
}
