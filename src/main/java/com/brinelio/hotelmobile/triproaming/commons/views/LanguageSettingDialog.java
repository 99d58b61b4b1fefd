/*
 * Shows a dialog offering three interface languages (simplified Chinese, traditional Chinese and
 * English) and reports a choice to a listener as a tag string. builder() creates the dialog and
 * wires the close view and the three options, and it must precede setCancelable. Each show()
 * re-reads the current resources locale to mark exactly one option as selected. Picking an option
 * closes the dialog and calls the listener only when the chosen language differs from the current
 * locale.
 */
package com.brinelio.hotelmobile.triproaming.commons.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.Locale;

public class LanguageSettingDialog implements View.OnClickListener {

    private Dialog dialog;
    private Display display;
    private Context context;
    private TextView mSimplifyTv, mTraditionalTv, mEnglishTv;

    private OnLanguageChangeListener onLanguageChangeListener;

    /**
     * Receives "simplified_chinese", "traditional_chinese" or "english"; it is not called when the
     * tapped language matches the current locale.
     */
    public interface OnLanguageChangeListener {
        void onLanguageChanged(String tag);
    }

    public LanguageSettingDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressLint("InflateParams")
    public LanguageSettingDialog builder() {
        // dialog
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // view
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_language_setting, null);
        // close
        layout.findViewById(R.id.dialog_language_close_iv).setOnClickListener(this);
        mSimplifyTv = layout.findViewById(R.id.dialog_language_simplify_tv);
        mSimplifyTv.setOnClickListener(this);
        mTraditionalTv = layout.findViewById(R.id.dialog_language_traditional_tv);
        mTraditionalTv.setOnClickListener(this);
        mEnglishTv = layout.findViewById(R.id.dialog_language_english_tv);
        mEnglishTv.setOnClickListener(this);
        // set view
        dialog.setContentView(layout);
        // set width
        layout.setMinimumWidth((int) (display.getWidth() * 0.89));
        // set margin bottom
        ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The params exist only after setContentView attaches the layout, and the cast assumes
        // they are margin params, used for a 12dp bottom margin. The minimum width set just before
        // is 89% of the display, for example 961 pixels on a 1080-pixel-wide display (961.2,
        // truncated).
        lps.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12));
        layout.setLayoutParams(lps);
        return this;
    }

    private Locale getLanguageSetting() {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Reads the locale from this context's resources configuration at call time.
        return configuration.locale;
    }

    private void initLanguageSetting() {
        Locale locale = getLanguageSetting();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // zh with a TW, HK or MO country marks traditional, and any en locale marks English.
        // Everything else, including zh_CN, plain zh and other languages, falls back to
        // simplified, so exactly one option is selected.
        if ("zh".equalsIgnoreCase(language) && ("TW".equalsIgnoreCase(country)
                || "HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country))) {
            mSimplifyTv.setSelected(false);
            mTraditionalTv.setSelected(true);
            mEnglishTv.setSelected(false);
        } else if ("en".equalsIgnoreCase(language)) {
            mSimplifyTv.setSelected(false);
            mTraditionalTv.setSelected(false);
            mEnglishTv.setSelected(true);
        } else {
            mSimplifyTv.setSelected(true);
            mTraditionalTv.setSelected(false);
            mEnglishTv.setSelected(false);
        }
    }

    public LanguageSettingDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * show dialog
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            // The selection is refreshed on each show, so it follows locale changes made while the
            // dialog was closed.
            initLanguageSetting();
            dialog.show();
        }
    }

    /**
     * dismiss dialog
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_language_close_iv:
                this.dismiss();
                break;
            case R.id.dialog_language_simplify_tv://简体中文
                dismiss();
                if (onLanguageChangeListener != null) {
                    Locale locale = getLanguageSetting();
                    // Locale.SIMPLIFIED_CHINESE is zh_CN, and equals() compares language, country
                    // and variant. So only an exact zh_CN locale suppresses the callback; plain zh
                    // still triggers it.
                    if (!Locale.SIMPLIFIED_CHINESE.equals(locale)) {
                        onLanguageChangeListener.onLanguageChanged("simplified_chinese");
                    }
                }
                break;
            case R.id.dialog_language_traditional_tv://繁体中文
                dismiss();
                if (onLanguageChangeListener != null) {
                    Locale locale = getLanguageSetting();
                    // Likewise, only zh_TW matches Locale.TRADITIONAL_CHINESE. With zh_HK, the
                    // traditional option shows as selected, yet tapping it still fires the
                    // callback.
                    if (!Locale.TRADITIONAL_CHINESE.equals(locale)) {
                        onLanguageChangeListener.onLanguageChanged("traditional_chinese");
                    }
                }
                break;
            case R.id.dialog_language_english_tv:
                dismiss();
                if (onLanguageChangeListener != null) {
                    Locale locale = getLanguageSetting();
                    String language = locale.getLanguage();
                    // English compares the language only, so en_US and en_GB both count as already
                    // English.
                    if (!"en".equalsIgnoreCase(language)) {
                        onLanguageChangeListener.onLanguageChanged("english");
                    }
                }
                break;
        }
    }

    public void setOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
        this.onLanguageChangeListener = onLanguageChangeListener;
    }
}
