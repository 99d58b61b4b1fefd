/*
 * Shows a bottom-anchored dialog in which a ViewPager backed by CityPageAdapter steps through
 * province, city and area pages, with a row of three tabs above it. The constructor only stores
 * the context and the nested map. builder() must run before any other method, because it creates
 * the dialog, finds the tab views and wires the pager. The adapter reports partial picks through
 * onProvinceCityItemClick, which fills in the tab labels. It reports the final choice through
 * onProvinceCitySelected, which passes it to the registered listener and then closes the dialog.
 * Page changes move the coloured bar under the tab for the visible page.
 */
package com.brinelio.hotelmobile.triproaming.commons.widget.citydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.R;

import java.util.Map;

/**
 * Description: 省市区对话框
 */
public class ProvinceCityDialog
        implements View.OnClickListener, CityPageAdapter.ProvinceCityListener, ViewPager.OnPageChangeListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private ViewPager mViewPager;
    private CityPageAdapter mCityPageAdater;
    private View mDialogView;
    /**
     * Nested map handed unchanged to CityPageAdapter; this class never reads it itself.
     */
    private Map<String, Map<String, String>> mProvinceCityMap;
    /**
     * Tab containers for pages 0, 1 and 2. They get this class as click listener only once a
     * selection is reported or set, so they do not react to taps straight after builder().
     */
    private LinearLayout mProvinceTab, mCityTab, mAreaTab;
    private TextView mProvinceTabTv, mCityTabTv;
    /**
     * Underline bars; onPageSelected shows the one for the current page and hides the other two.
     */
    private View mProvinceColorBar, mCityColorBar, mAreaColorBar;
    /**
     * May be null; onProvinceCitySelected checks it before use.
     */
    private ProvinceCityListener citySelectListener;

    public ProvinceCityDialog(Context context, Map<String, Map<String, String>> provinceCityMap) {
        this.context = context;
        this.mProvinceCityMap = provinceCityMap;
        // The display is read once here; builder() later uses its width as the dialog's minimum
        // width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns this so calls can chain builder() and show(). Calling it again creates a fresh
     * dialog and fresh views that replace the earlier ones.
     */
    public ProvinceCityDialog builder() {
        dialog = new Dialog(context, R.style.BottomSelectTagDialogStyle);
        // Anchors the dialog window to the bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_provice_city, null);

        mDialogView.findViewById(R.id.dialog_close_iv).setOnClickListener(this);
        initProvinceCityTab(mDialogView);
        mViewPager = (ViewPager) mDialogView.findViewById(R.id.dialog_city_vp);

        mCityPageAdater = new CityPageAdapter(context, mViewPager, mProvinceCityMap);
        // The adapter reports taps back through this class, and page changes drive the colour bars
        // via onPageSelected.
        mCityPageAdater.setProvinceCityListener(this);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mCityPageAdater);

        dialog.setContentView(mDialogView);

        // A minimum width equal to the display width makes the content span the full screen width.
        mDialogView.setMinimumWidth(display.getWidth());

        return this;
    }

    private void initProvinceCityTab(View view) {
        mProvinceTab = (LinearLayout) view.findViewById(R.id.dialog_province_tab);
        mProvinceTabTv = (TextView) view.findViewById(R.id.dialog_province_tv);
        mProvinceColorBar = view.findViewById(R.id.dialog_province_colorbar);

        mCityTab = (LinearLayout) view.findViewById(R.id.dialog_city_tab);
        mCityTabTv = (TextView) view.findViewById(R.id.dialog_city_tv);
        mCityColorBar = view.findViewById(R.id.dialog_city_colorbar);

        mAreaTab = (LinearLayout) view.findViewById(R.id.dialog_area_tab);
        mAreaColorBar = view.findViewById(R.id.dialog_area_colorbar);
    }

    /**
     * Also false before builder(), so dismiss() does nothing in that case.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Does nothing before builder() or while already visible, so repeated calls do not re-show
        // the dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()){
            dialog.dismiss();
        }
    }

    public ProvinceCityListener getCitySelectListener() {
        return citySelectListener;
    }

    public void setCitySelectListener(ProvinceCityListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    @Override
    public void onClick(View v) {
        // Each tab jumps to its page only if the adapter currently has that many pages. For
        // example, the area tab needs getCount() of at least 3, so a tap never targets a page that
        // does not exist yet.
        switch (v.getId()) {
            case R.id.dialog_close_iv://关闭
                dismiss();
                break;
            case R.id.dialog_province_tab://省
                if (mCityPageAdater.getCount() > 0) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.dialog_city_tab://市
                if (mCityPageAdater.getCount() > 1) {
                    mViewPager.setCurrentItem(1);
                }
                break;
            case R.id.dialog_area_tab://区
                if (mCityPageAdater.getCount() > 2) {
                    mViewPager.setCurrentItem(2);
                }
                break;
        }
    }

    @Override
    public void onProvinceCityItemClick(String province, String city) {
        // Province chosen, city not yet: the province tab shows the name in normal weight without
        // its bar. The city tab becomes the highlighted one, with the str_pls_choose prompt in
        // bold and its bar shown, and the area tab is hidden. An empty province matches neither
        // branch and changes nothing.
        if (!TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {//省
            mProvinceTab.setVisibility(View.VISIBLE);
            mProvinceTab.setOnClickListener(this);
            mProvinceTabTv.setText(province);
            mProvinceTabTv.setTypeface(Typeface.DEFAULT);
            mProvinceColorBar.setVisibility(View.GONE);

            mCityTab.setVisibility(View.VISIBLE);
            mCityTab.setOnClickListener(this);
            mCityTabTv.setText(context.getString(R.string.str_pls_choose));
            mCityTabTv.setTypeface(Typeface.DEFAULT_BOLD);
            mCityColorBar.setVisibility(View.VISIBLE);
            mAreaTab.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {//市
            mProvinceTab.setVisibility(View.VISIBLE);
            mProvinceTab.setOnClickListener(this);
            mProvinceTabTv.setText(province);
            mProvinceTabTv.setTypeface(Typeface.DEFAULT);
            mProvinceColorBar.setVisibility(View.GONE);

            mCityTab.setVisibility(View.VISIBLE);
            mCityTab.setOnClickListener(this);
            mCityTabTv.setText(city);
            mCityTabTv.setTypeface(Typeface.DEFAULT);
            mCityColorBar.setVisibility(View.GONE);
            mAreaTab.setVisibility(View.VISIBLE);
            mAreaTab.setOnClickListener(this);
        }
    }

    /**
     * Restores the tab row for an existing selection, for example before show(). It uses views
     * found in builder(), so it must be called after builder(). Unlike onProvinceCityItemClick, it
     * leaves the colour bars other than the province and city ones as they are.
     */
    public void setSelectedArea(String province, String city, String area) {
        mProvinceTab.setVisibility(View.VISIBLE);
        mProvinceTab.setOnClickListener(this);
        mProvinceTabTv.setText(province);
        mProvinceTabTv.setTypeface(Typeface.DEFAULT);
        mProvinceColorBar.setVisibility(View.GONE);

        mCityTab.setVisibility(View.VISIBLE);
        mCityTab.setOnClickListener(this);
        mCityTabTv.setText(city);
        mCityTabTv.setTypeface(Typeface.DEFAULT);
        mCityColorBar.setVisibility(View.GONE);

        mAreaTab.setVisibility(View.VISIBLE);
        mAreaTab.setOnClickListener(this);

    }

    @Override
    public void onProvinceCitySelected(String province, String city, String area) {
        if (citySelectListener != null){
            citySelectListener.onProvinceCitySelect(province, city, area);
        }
        dismiss();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0, 1 and 2 map to the province, city and area tabs; any other position leaves
        // the bars untouched.
        switch (position) {
            case 0:
                mProvinceColorBar.setVisibility(View.VISIBLE);
                mCityColorBar.setVisibility(View.GONE);
                mAreaColorBar.setVisibility(View.GONE);
                break;
            case 1:
                mProvinceColorBar.setVisibility(View.GONE);
                mCityColorBar.setVisibility(View.VISIBLE);
                mAreaColorBar.setVisibility(View.GONE);
                break;
            case 2:
                mProvinceColorBar.setVisibility(View.GONE);
                mCityColorBar.setVisibility(View.GONE);
                mAreaColorBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Receives the final choice, with the values passed through unchanged from the adapter
     * callback.
     */
    public interface ProvinceCityListener {
        void onProvinceCitySelect(String province, String city, String area);
    }
}
