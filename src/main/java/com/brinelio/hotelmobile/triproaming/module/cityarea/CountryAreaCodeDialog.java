/*
 * Shows a full-screen dialog, anchored at the bottom, where the user picks a country calling code
 * by scrolling, tapping a side letter index or typing a search. builder() must run before show().
 * It creates the dialog and wires the views in initView, then starts an asynchronous load. On
 * success, the load builds the displayed list: at most one hot entry first, then the named normal
 * entries sorted by country name or full pinyin. It also attaches the section headers. Typing,
 * clearing or side-bar touches switch the adapter and header decoration between that full list and
 * a filtered copy. A picked entry goes to the listener before the dialog closes.
 */
package com.brinelio.hotelmobile.triproaming.module.cityarea;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.bean.CountryCodeListBean;
import com.brinelio.hotelmobile.triproaming.commons.views.SideIndexBar;
import com.brinelio.hotelmobile.triproaming.model.CommonModel;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.MobClickUtilsOld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 国家区号选择器
 */
public class CountryAreaCodeDialog implements SideIndexBar.OnIndexTouchedChangedListener, TextWatcher, View.OnClickListener, CountryAreaAdapter.OnAreaSelectedListener {
    private Context mContext;
    /**
     * Read once in the constructor; builder() copies its width and height onto the dialog window.
     */
    private Display display;
    private Dialog dialog;
    //选择区号回调接口
    private OnAreaCodeSelectedListener onAreaCodeSelectedListener;

    /**
     * Full displayed list built by bindCountryAreaData; stays null until the first successful load
     * and is restored when the search text is cleared.
     */
    private List<CountryCodeListBean.CountryAreaBean> mDataList;
    /**
     * The raw response is kept so its hot list can be handed back to the adapter when the search
     * is cleared.
     */
    private CountryCodeListBean mResultListBean;
    private RecyclerView mRecyclerView;
    private CountryAreaAdapter mAdapter;
    // 搜索栏
    private EditText mSearchEt;
    private ImageView mDeleteIv;
    private TextView mCancelTv;

    //右边sideBar
    private SideIndexBar mSideIndexBar;
    /**
     * Null until data has loaded; afterTextChanged checks it so typing early only toggles icons.
     */
    private SectionItemDecoration mSectionDecoration;

    /**
     * Only stores the context and the default display; no dialog exists until builder() runs.
     */
    public CountryAreaCodeDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    /**
     * Returns this so calls can chain, e.g. new CountryAreaCodeDialog(ctx).builder().show().
     */
    public CountryAreaCodeDialog builder() {
        // 获取Dialog布局
        dialog = new Dialog(mContext, R.style.BottomSelectTagDialogStyle);

        // 获取自定义Dialog布局中的控件
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_select_city_area, null);

        initView(view);

        //将布局设置给Dialog
        dialog.setContentView(view);
        // Width and height are set to the full display size, so the bottom-anchored dialog covers
        // the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置Dialog宽度
        lp.width = display.getWidth();
        // 设置Dialog高度
        lp.height = display.getHeight() * 1;
        window.setAttributes(lp);

        // Must follow initView, because the load callback writes to mRecyclerView and mAdapter,
        // which initView creates.
        initData();
        return this;
    }

    protected void initView(View inflate) {
        // The side bar receives this view and uses it to show the letter being touched.
        TextView letterTv = (TextView) inflate.findViewById(R.id.cityarea_overlay_tv);
        //anywhere_layout
        inflate.findViewById(R.id.dialog_area_frame).setOnClickListener(this);
        // 搜索
        mSearchEt = (EditText) inflate.findViewById(R.id.cityarea_search_et);
        mSearchEt.addTextChangedListener(this);
        mDeleteIv = (ImageView) inflate.findViewById(R.id.cityarea_search_delete_iv);
        mDeleteIv.setOnClickListener(this);
        mCancelTv = (TextView) inflate.findViewById(R.id.cityarea_cancel_tv);
        mCancelTv.setOnClickListener(this);
        //右边索引
        mSideIndexBar = (SideIndexBar) inflate.findViewById(R.id.cityarea_sidebar);
        mSideIndexBar.setOnIndexChangedListener(this);
        mSideIndexBar.setOverlayTextView(letterTv);

        inflate.findViewById(R.id.cityarea_close_iv).setOnClickListener(this);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.cityarea_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CountryAreaAdapter(mContext, layoutManager);
        mAdapter.setOnAreaSelectedListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void initData() {
        loadCountryAreaCode();
    }


    /**
     * 获取国家地区代码
     */
    private void loadCountryAreaCode() {
        // A success with null data leaves the list empty. Failures and errors only show their
        // message as a toast.
        CommonModel.getCountryAreaCode(mContext, new MyObserver<CountryCodeListBean>(mContext, false) {
            @Override
            public void onSuccess(int code, String msg, CountryCodeListBean data) {
                if (data != null) {
                    bindCountryAreaData(data);
                }
            }

            @Override
            public void onFail(int code, String msg, CountryCodeListBean data) {
                showToast(msg);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Null messages are skipped so no empty toast appears.
     */
    public void showToast(String msg) {
        if (msg != null) Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 绑定地区代码数据
     */
    private void bindCountryAreaData(CountryCodeListBean data) {
        // Example in English mode: hot [A, B] and normal [China, "" , Japan] give mDataList
        // [A(hot), China, Japan]. B is not in the merged list, though the full hot list still goes
        // to the adapter.
        mResultListBean = data;
        mDataList = new ArrayList<>();
        if (mResultListBean.getHot() != null && mResultListBean.getHot().size() > 0) {
            CountryCodeListBean.CountryAreaBean countryAreaBean = mResultListBean.getHot().get(0);
            // The flag lets filterCityList leave this entry out of search results.
            countryAreaBean.setHot(true); //热门只放第一个
            mDataList.add(countryAreaBean);
        }
        if (mResultListBean.getNormal() != null) {

            // Entries with a null or empty country are removed from the response's own normal list
            // through the iterator. Removing inside a for-each loop would throw
            // ConcurrentModificationException.
            Iterator<CountryCodeListBean.CountryAreaBean> iterator = mResultListBean.getNormal().iterator();
            while (iterator.hasNext()) {
                CountryCodeListBean.CountryAreaBean bean = iterator.next();
                if (TextUtils.isEmpty(bean.getCountry())) {
                    iterator.remove();
                }
            }
            // The sort key depends on the app language at load time: English compares country
            // names, otherwise full pinyin, both case-insensitive.
            Collections.sort(mResultListBean.getNormal(), new Comparator<CountryCodeListBean.CountryAreaBean>() {
                @Override
                public int compare(CountryCodeListBean.CountryAreaBean t1, CountryCodeListBean.CountryAreaBean t2) {
                    if (TriproamingApplication.getInstance().isEnglishLanguage()) {
                        return t1.getCountry().compareToIgnoreCase(t2.getCountry());
                    } else {
                        return t1.getPinyin_all().compareToIgnoreCase(t2.getPinyin_all()); //忽略大小写排列
                    }

                }
            });
            mDataList.addAll(mResultListBean.getNormal());
        }
        // The decoration is given the same list the adapter shows, so header positions line up
        // with rows.
        mSectionDecoration = new SectionItemDecoration(mContext, mDataList);
        mRecyclerView.addItemDecoration(mSectionDecoration);
        mAdapter.changeDataSource(mResultListBean.getHot(), mDataList);
    }


    /**
     * False before builder() has created the dialog.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing if builder() was never called or the dialog is already visible.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Records an event carrying the touched letter, then asks the adapter to scroll to that
     * section.
     */
    @Override
    public void onIndexChanged(String index, int position) {
        MobClickUtilsOld.onEvent("A040102", index);
        mAdapter.scrollToSection(index);
    }

    /**
     * Required by TextWatcher; all search handling happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Non-empty text hides the side bar, shows the delete icon and swaps in the filtered list with
     * no hot list. Empty text restores the full list and the hot list. The decoration and adapter
     * always receive the same list so headers match rows.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            mSideIndexBar.setVisibility(View.GONE);
            if (mSectionDecoration != null) {
                List<CountryCodeListBean.CountryAreaBean> filterList = filterCityList(editable.toString());
                mSectionDecoration.setData(filterList);
                mAdapter.changeDataSource(null, filterList);
            }

            mDeleteIv.setVisibility(View.VISIBLE);
        } else {
            mSideIndexBar.setVisibility(View.VISIBLE);
            if (mSectionDecoration != null) {
                mSectionDecoration.setData(mDataList);
                mAdapter.changeDataSource(mResultListBean.getHot(), mDataList);
            }
            mDeleteIv.setVisibility(View.GONE);
        }
    }

    // 模糊查询
    private List<CountryCodeListBean.CountryAreaBean> filterCityList(String keyword) {
        List<CountryCodeListBean.CountryAreaBean> fitterList = new ArrayList<>();
        for (CountryCodeListBean.CountryAreaBean city : mDataList) {
            if (city.isHot()) continue;
            String keywordStr = keyword.toUpperCase();
            if (city.getPinyin_all().toUpperCase().contains(keywordStr) || city.getCountry().toUpperCase().contains(keywordStr) || city.getPrefix().contains(keywordStr))
                fitterList.add(city);
        }
        return fitterList;
    }

    public OnAreaCodeSelectedListener getOnAreaCodeSelectedListener() {
        return onAreaCodeSelectedListener;
    }

    public void setOnAreaCodeSelectedListener(OnAreaCodeSelectedListener onAreaCodeSelectedListener) {
        this.onAreaCodeSelectedListener = onAreaCodeSelectedListener;
    }

    /**
     * Delete and cancel both clear the text, which fires afterTextChanged and restores the full
     * list. Close and the outer frame dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cityarea_search_delete_iv:
            case R.id.cityarea_cancel_tv:
                mSearchEt.setText(null);
                break;
            case R.id.cityarea_close_iv:
            case R.id.dialog_area_frame:

                dismiss();
                break;

        }
    }

    /**
     * The listener is notified before the dialog closes; with no listener the dialog simply
     * closes.
     */
    @Override
    public void onAreaSelected(CountryCodeListBean.CountryAreaBean bean) {
        if (onAreaCodeSelectedListener != null) {
            onAreaCodeSelectedListener.onAreaCodeSelected(bean);
        }
        dismiss();
    }


    /**
     * 国家区号选择回调
     */
    public interface OnAreaCodeSelectedListener {
        void onAreaCodeSelected(CountryCodeListBean.CountryAreaBean countryAreaBean);
    }
}
