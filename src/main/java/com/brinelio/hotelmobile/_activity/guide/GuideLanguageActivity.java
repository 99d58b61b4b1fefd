/*
 * First guide step: the user taps one of five language labels, then next applies the matching
 * Locale to the app resources, saves a language key in shared preferences and opens the
 * input-method step. mSelectedView tracks the choice, and the chosen label is disabled to mark it.
 * The static HasChangeLanguage records whether the locale actually changed. GuideRegisterActivity
 * reads and clears that flag later to decide whether to restart MainActivity.
 */
package com.brinelio.hotelmobile._activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;

import java.util.Locale;

public class GuideLanguageActivity extends Activity implements View.OnClickListener {

    /**
     * Static and shared across screens: it is rewritten on every successful next press, and
     * GuideRegisterActivity reads it and resets it to false.
     */
    public static boolean HasChangeLanguage;
    private TextView mTdChineseTv;
    private TextView mChineseTv;
    private TextView mEnglishTv;
    private TextView mJapaneseTv;
    private TextView mKoreanTv;
    /**
     * Null until the first label tap; while it is null, changeLange returns at once and nothing is
     * saved.
     */
    private View mSelectedView;
    private Button mNextBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_language);
        initView();
    }

    private void initView() {
        mChineseTv = (TextView) findViewById(R.id.gl_chinese_tv);
        mTdChineseTv = (TextView) findViewById(R.id.gl_tdchinese_tv);
        mEnglishTv = (TextView) findViewById(R.id.gl_english_tv);
        mJapaneseTv = (TextView) findViewById(R.id.gl_japanese_tv);
        mKoreanTv = (TextView) findViewById(R.id.gl_korean_tv);
        mNextBtn = (Button) findViewById(R.id.gl_next_btn);

        mChineseTv.setOnClickListener(this);
        mTdChineseTv.setOnClickListener(this);
        mEnglishTv.setOnClickListener(this);
        mJapaneseTv.setOnClickListener(this);
        mKoreanTv.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
    }

    /**
     * Empty on purpose, so the back key does nothing on the first step and the user cannot leave
     * the guide from here.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gl_chinese_tv:
            case R.id.gl_tdchinese_tv:
            case R.id.gl_english_tv:
            case R.id.gl_japanese_tv:
            case R.id.gl_korean_tv:
                changeTvState(v);
                break;
            case R.id.gl_next_btn:
                changeLange();
                break;
        }
    }

    private void changeLange() {
        if (mSelectedView == null) {
            return;
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        String language = null;
        Locale language_locale = null;
        int id = mSelectedView.getId();
        // Each label id maps to a preference string and a Locale; for example, the Japanese label
        // stores "japanese" and uses Locale.JAPAN. Only these five ids ever reach mSelectedView,
        // so the default branch leaves both values null only in theory.
        switch (id) {
            case R.id.gl_chinese_tv:
                language = "simplified_chinese";
                language_locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case R.id.gl_tdchinese_tv:
                language = "traditional_chinese";
                language_locale = Locale.TRADITIONAL_CHINESE;
                break;
            case R.id.gl_english_tv:
                language = "english";
                language_locale = Locale.ENGLISH;
                break;
            case R.id.gl_japanese_tv:
                language = "japanese";
                language_locale = Locale.JAPAN;
                break;
            case R.id.gl_korean_tv:
                language = "korean";
                language_locale = Locale.KOREA;
                break;
            default:
        }
        // The key is saved even when the chosen locale equals the current one.
        SharedPreferencesUtils.saveString(this, "language", language);

        if (language_locale != null) {
            // The comparison is exact equality, so Locale.ENGLISH, which has no country, differs
            // from a current en_US locale and counts as a change.
            if (!language_locale.equals(configuration.locale)) {
                HasChangeLanguage = true;
                configuration.setLocale(language_locale);
                // This updates the process resources; screens that already exist keep their old
                // text, which is why the flag is needed to rebuild MainActivity later.
                resources.updateConfiguration(configuration, displayMetrics);
            } else {
                HasChangeLanguage = false;
            }
        } else {
            HasChangeLanguage = false;
        }

        startActivity(new Intent(this, GuideInputMethodActivity.class));
        finish();
        overridePendingTransition(R.anim.guide_in_from_right, R.anim.out_to_left);
    }

    /**
     * change user select view state
     *
     * @param v
     */
    private void changeTvState(View v) {
        // The earlier choice is re-enabled first, so only one label is disabled at a time.
        if (mSelectedView != null) {
            mSelectedView.setEnabled(true);
        }
        mSelectedView = v;
        mSelectedView.setEnabled(false);
        // The next button is switched on by the first selection, so next cannot run with nothing
        // chosen.
        if (!mNextBtn.isEnabled()) mNextBtn.setEnabled(true);
    }
}
