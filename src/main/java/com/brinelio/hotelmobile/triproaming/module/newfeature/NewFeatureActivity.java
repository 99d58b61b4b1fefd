/*
 * Runs a first-launch style pager of feature pages with a line indicator, and on the last page
 * swaps the indicator for a button that stores the current version code in preferences under
 * "newfeature_version", opens MainActivity and finishes. onCreate sets the transparent status bar
 * before the content view, then builds the pager, adapter and indicator. The activity registers
 * itself as the pager's page-change listener, so onPageSelected alone switches the indicator and
 * the next button. Leaving through Back takes two presses within 1800 ms.
 */
package com.brinelio.hotelmobile.triproaming.module.newfeature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.commons.views.CustomLineIndicator;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.utils.AppUtils;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.triproaming.utils.DeviceUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

public class NewFeatureActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private NewFeatureAdapter mAdapter;
    private CustomLineIndicator mIndicator;
    private Button mNextBtn;
    private long mExitTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and setContentView, so the layout is
        // built under the fullscreen, light-status-bar settings.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfeature);

        initViewPager();

        mNextBtn = (Button) findViewById(R.id.newfeature_next_btn);
        mNextBtn.setOnClickListener(this);
    }

    public void initStatusBar() {
        // Only on API 21 and above; older devices keep their default status bar. LAYOUT_FULLSCREEN
        // lets content draw under the transparent bar, and LIGHT_STATUS_BAR asks for dark status
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DeviceUtils.setMIUIStatusDarkModeTextColor(this);
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.newfeature_vp);
        mAdapter = new NewFeatureAdapter(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        // 指示器
        mIndicator = (CustomLineIndicator) findViewById(R.id.newfeature_indicator);
        mIndicator.setSelectedColor(getResources().getColor(R.color.common_blue));
        mIndicator.setUnselectedColor(Color.parseColor("#FFC5E3FE"));
        // Line and gap sizes are given in dp and converted to pixels, e.g. 16 dp becomes 32 px at
        // density 2; the line height is passed without conversion.
        mIndicator.setLineWidth(DensityUtil.dip2px(this, 16));
        mIndicator.setGapWidth(DensityUtil.dip2px(this, 8));
        mIndicator.setLineHeight(2f);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.newfeature_next_btn:
                // 保存当前版本号
                PreferencesUtils.putInt(this, "newfeature_version", AppUtils.getVerCode(this));
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // The last index is count - 1, so with the adapter's four pages only position 3 shows the
        // button. Before any page change, visibility comes from the layout, since this runs only
        // as a page-change callback.
        if (mAdapter.getCount() - 1 == position) {
            // 最后一页时显示下一步按钮，隐藏指示器
            mIndicator.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.VISIBLE);
        } else {
            // 其他页显示指示器
            mIndicator.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first Back always shows the toast and records the
            // time; a second Back within 1800 ms goes to the default handling, which closes the
            // activity. E.g. presses at t and t+1000 ms exit, while t and t+2000 ms only show the
            // toast again.
            if( System.currentTimeMillis() - mExitTime > 1800) {
                Toast.makeText(this, R.string.str_press_again_exit, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
