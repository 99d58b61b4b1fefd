/*
 * Runs a welcome screen where the user picks the app language and a service period of 1 to 30 days
 * before going on to the main screen. initView wires the three language buttons, the plus, minus
 * and finish buttons, and marks a language from the system locale. It then clicks Simplified
 * Chinese in code. Each language click saves the choice, switches the app locale and rewrites the
 * visible texts through bindViewText, which also refreshes the clear-data date tip. The day count
 * in mBookDays drives both that tip and the clear time stored on finishing, after which
 * MainActivity starts and this screen closes.
 */
package com.brinelio.hotelmobile.triproaming.module.welcome;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.TriproamingApplication;
import com.brinelio.hotelmobile.triproaming.base.BaseActivity;
import com.brinelio.hotelmobile.triproaming.bean.CommonConfigBean;
import com.brinelio.hotelmobile.triproaming.event.UserStateEvent;
import com.brinelio.hotelmobile.triproaming.module.main.MainActivity;
import com.brinelio.hotelmobile.triproaming.utils.AppLanguageUtils;
import com.brinelio.hotelmobile.triproaming.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 欢迎页面
 */
public class HotelWelComeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mLanguageTv;              //语言设置标题：请选择语言
    private TextView mSimplifyTv;              //简体中文
    private TextView mTradictionalTv;          //繁体中文
    private TextView mEnglishTv;               //英文
    private TextView mDaysTv;                  //服务期显示天数
    private TextView mServiceDaysTv;           //服务期显示：服务期
    private TextView mClearDataTipsTv;         //根据服务期更新该提示
    private TextView mWelcomeFinishTv;         //设置完成按钮
    /**
     * Service period in days, kept between 1 and 30 by the plus and minus handlers; it is added to
     * today's date both for the tip and for the stored clear time.
     */
    private int mBookDays = 1;                 //默认一天
    /**
     * Formats dates as year.month.day with dots; it is created in initView and must exist before
     * changeServiceDays first runs.
     */
    private SimpleDateFormat mDateFormat;      //格式化日期
    @Override
    protected int getLayoutRid() {
        return R.layout.activity_hotel_welcome;
    }

    @Override
    protected void deattachPresenter() {
    }

    @Override
    protected void initView() {
        // Allows up to 100 characters in the inherited title view before the title is set.
        mTitleTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        initActionBar(getString(R.string.str_welcome_user_service));
        setBackIconVisible(false);
        mLanguageTv = findViewById(R.id.welcome_language_tv);
        mSimplifyTv = findViewById(R.id.welcome_language_simplify_tv);
        mSimplifyTv.setOnClickListener(this);
        mTradictionalTv = findViewById(R.id.welcome_language_traditional_tv);
        mTradictionalTv.setOnClickListener(this);
        mEnglishTv = findViewById(R.id.welcome_language_english_tv);
        mEnglishTv.setOnClickListener(this);
        mDaysTv = findViewById(R.id.welcome_days_tv);
        findViewById(R.id.welcome_add_tv).setOnClickListener(this);
        findViewById(R.id.welcome_reduce_tv).setOnClickListener(this);
        mServiceDaysTv = findViewById(R.id.welcome_service_days_tv);
        mClearDataTipsTv = findViewById(R.id.welcome_clear_tips_tv);
        mWelcomeFinishTv = findViewById(R.id.welcome_finish_tv);
        mWelcomeFinishTv.setOnClickListener(this);
        mDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Sets only the selected states here, without saving a language or changing the locale.
        initLanguageState();
        // Fills the tip for the default of one day before any button is pressed.
        changeServiceDays();
        //默认选中简体
        mSimplifyTv.performClick();
    }

    @Override
    protected void initData() {

    }

    /**
     * 根据系统语言初始化语言选中状态
     */
    private void initLanguageState(){
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // zh-TW, zh-HK and zh-MO count as Traditional. English is
        // matched by language alone. Everything else falls back to Simplified.
        if ("zh".equalsIgnoreCase(language)&&
                ("TW".equalsIgnoreCase(country)||"HK"
                        .equalsIgnoreCase(country)||"MO".equalsIgnoreCase(country))){
            mSimplifyTv.setSelected(false);
            mTradictionalTv.setSelected(true);
            mEnglishTv.setSelected(false);
        }else if ("en".equalsIgnoreCase(language)){
            mSimplifyTv.setSelected(false);
            mTradictionalTv.setSelected(false);
            mEnglishTv.setSelected(true);
        }else {
            mSimplifyTv.setSelected(true);
            mTradictionalTv.setSelected(false);
            mEnglishTv.setSelected(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.welcome_language_simplify_tv:         //简体中文
                // Clicking the language that is already selected does nothing, so the locale is
                // not applied again and nothing is saved; this also makes the initial programmatic
                // click return early when initLanguageState already selected Simplified.
                if (v.isSelected()){
                    return;
                }
                mSimplifyTv.setSelected(true);
                mTradictionalTv.setSelected(false);
                mEnglishTv.setSelected(false);
                changeLanguage("simplified_chinese");
                break;
            case R.id.welcome_language_traditional_tv:      //繁體中文
                if (v.isSelected()){
                    return;
                }
                mSimplifyTv.setSelected(false);
                mTradictionalTv.setSelected(true);
                mEnglishTv.setSelected(false);
                changeLanguage("traditional_chinese");
                break;
            case R.id.welcome_language_english_tv:          //English
                if (v.isSelected()){
                    return;
                }
                mSimplifyTv.setSelected(false);
                mTradictionalTv.setSelected(false);
                mEnglishTv.setSelected(true);
                changeLanguage("english");
                break;
            case R.id.welcome_add_tv:               //+
                // Upper bound 30: at 30 the click is ignored and the number and tip stay as they
                // are.
                if (mBookDays<30) {
                    ++mBookDays;
                    mDaysTv.setText(String.valueOf(mBookDays));
                    changeServiceDays();
                }
                break;
            case R.id.welcome_reduce_tv:            //-
                // Lower bound 1: at 1 the count stays 1, but the number and tip below are still
                // rewritten.
                if (mBookDays>1) {
                    --mBookDays;
                }
                mDaysTv.setText(String.valueOf(mBookDays));
                changeServiceDays();
                break;
            case R.id.welcome_finish_tv:            //完成
                finishSetting();

                break;

        }
    }

    private void finishSetting(){
        // The clear time counts from this moment, not from when the screen opened: with mBookDays
        // 3 it is now plus three calendar days, stored in milliseconds under "clear_data_time".
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH,mBookDays);
        //设置开始清除的时间
        PreferencesUtils.putLong(this, "clear_data_time", calendar.getTimeInMillis());
        CommonConfigBean config = TriproamingApplication.getInstance().getCommonConfig();
        // The config may be absent; when present, its update time is reset to 0.
        if (config!=null){
            config.setUpdateTime(0);
        }
        // Announces a language change so subscribers can react to the locale picked here.
        EventBus.getDefault().post(new UserStateEvent("change_language"));
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK brings MainActivity forward and removes activities above an
        // existing instance; finish then drops this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * 根据服务期显示
     */
    private void changeServiceDays(){

        Calendar calendar = Calendar.getInstance();//获取当前日期
        // Example: with mBookDays 7 the tip shows the date seven days after today, as
        // year.month.day, inside the str_clear_data_tips format.
        calendar.add(Calendar.DAY_OF_MONTH,mBookDays);
        String time = mDateFormat.format(calendar.getTime());

        mClearDataTipsTv.setText(String.format(getString(R.string.str_clear_data_tips), time));
    }

    /**
     * 切换显示语言
     * @param language  目标语言
     */
    private void changeLanguage(String language){
        //1. 记录选择的语言
        PreferencesUtils.putString(this, "language", language);
        //2. 修改APP 语言
        AppLanguageUtils.changeAppLanguage(this, language);
        // Views already on screen keep the strings they were given, so they are reloaded after the
        // locale change.
        bindViewText();
    }

    /**
     * 切换语言之后刷新界面显示
     */
    private void bindViewText(){
        // Re-reads the title, heading, period label, finish text and clear tip from resources in
        // the newly set locale.
        initActionBar(getString(R.string.str_welcome_user_service));
        mLanguageTv.setText(R.string.str_pls_selected_your_language);
        mServiceDaysTv.setText(R.string.str_service_days);
        mWelcomeFinishTv.setText(R.string.str_finish);
        changeServiceDays();
    }

    @Override
    public void onBackPressed() {
        //禁止返回
    }
}
