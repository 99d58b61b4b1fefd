/*
 * Shows a bottom-anchored dialog listing five languages, marks the one matching the current
 * resource locale with a visible arrow, and reports a different choice to a listener. The caller
 * constructs it, calls builder() to inflate and size the layout, optionally registers a listener,
 * then calls show(). show() refreshes the arrows from the locale on every call, so the marker
 * follows locale changes between shows. Clicking a row dismisses the dialog and, if that language
 * is not already active, passes one of the LANGUAGE_ string constants to the listener.
 */
package com.brinelio.hotelmobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;

import java.util.Locale;

public class LanguageSettingDialog implements View.OnClickListener {
    /**
     * Keys passed to OnLanguageChangeListener.onLanguageChanged to say which row was picked; they
     * are plain identifiers, not locale tags.
     */
    public static final String LANGUAGE_SIMPLIFIED = "simplified_chinese";
    public static final String LANGUAGE_TRADITIONAL = "traditional_chinese";
    public static final String LANGUAGE_ENGLISH = "english";
    public static final String LANGUAGE_JAPANESE = "japanese";
    public static final String LANGUAGE_KOREAN = "korean";

    private Context context;
    private Dialog dialog;
    /**
     * Default display captured once in the constructor; builder() reads its width to size the
     * dialog.
     */
    private Display display;
    private LinearLayout mSimplifyLinear;
    private ImageView mSimplifyArrowIv;
    private LinearLayout mTraditionalLinear;
    private ImageView mTraditionalArrowIv;
    private LinearLayout mEnglishLinear;
    private ImageView mEnglishArrowIv;
    private LinearLayout mJapaneseLinear;
    private ImageView mJapaneseArrowIv;
    private LinearLayout mKoreanLinear;
    private ImageView mKoreanArrowIv;
    private OnLanguageChangeListener onLanguageChangeListener;

    /**
     * Only stores the context and display; no dialog exists until builder() runs, so setCancelable
     * needs builder() first, while isShowing, show and dismiss simply do nothing before it.
     */
    public LanguageSettingDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Creates the dialog, routes every row's clicks to this object and sizes the content;
     * returning this allows chaining such as new LanguageSettingDialog(ctx).builder().show().
     */
    public LanguageSettingDialog builder() {
        dialog = new Dialog(context, R.style.LanguageSettingDialogStyle);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        View view = LayoutInflater.from(context).inflate(R.layout.hotel_dialog_language_setting, null);
        // Each language has a row container that receives clicks and an arrow image that
        // initLanguageSetting toggles to mark the active language.
        mSimplifyLinear = (LinearLayout) view.findViewById(R.id.language_simplify_ll);
        mSimplifyArrowIv = (ImageView) view.findViewById(R.id.language_simplify_arrow_iv);
        mSimplifyLinear.setOnClickListener(this);
        mTraditionalLinear = (LinearLayout) view.findViewById(R.id.language_traditional_ll);
        mTraditionalArrowIv = (ImageView) view.findViewById(R.id.language_traditional_arrow_iv);
        mTraditionalLinear.setOnClickListener(this);
        mEnglishLinear = (LinearLayout) view.findViewById(R.id.language_english_ll);
        mEnglishArrowIv = (ImageView) view.findViewById(R.id.language_english_arrow_iv);
        mEnglishLinear.setOnClickListener(this);
        mJapaneseLinear = (LinearLayout) view.findViewById(R.id.language_japanese_ll);
        mJapaneseArrowIv = (ImageView) view.findViewById(R.id.language_japanese_arrow_iv);
        mJapaneseLinear.setOnClickListener(this);
        mKoreanLinear = (LinearLayout) view.findViewById(R.id.language_korean_ll);
        mKoreanArrowIv = (ImageView) view.findViewById(R.id.language_korean_arrow_iv);
        mKoreanLinear.setOnClickListener(this);

        // The view was inflated without a parent, so it gets layout params only once
        // setContentView attaches it; the sizing below must follow this call.
        dialog.setContentView(view);

        // Minimum width is 94% of the display width, truncated to whole pixels: on a
        // 1080-pixel-wide display this gives 1015.
        view.setMinimumWidth((int) (display.getWidth() * 0.94));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Leaves a 12 dp gap, converted to pixels, between the content and the bottom of the
        // window.
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(context, 12f));
        view.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Reads the locale from the context's current resource configuration; both the arrow marking
     * and the click checks compare against this value.
     */
    private Locale getLanguageSetting() {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * 初始化
     */
    private void initLanguageSetting() {
        // Exactly one arrow ends up visible. Traditional Chinese matches only by full Locale
        // equality, while English, Japanese and Korean match on the language code alone, ignoring
        // country; any other locale, for example French, falls to the last branch and marks
        // Simplified Chinese.
        Locale locale = getLanguageSetting();
        if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            mSimplifyArrowIv.setVisibility(View.INVISIBLE);
            mEnglishArrowIv.setVisibility(View.INVISIBLE);
            mJapaneseArrowIv.setVisibility(View.INVISIBLE);
            mKoreanArrowIv.setVisibility(View.INVISIBLE);
            mTraditionalArrowIv.setVisibility(View.VISIBLE);
        } else if ("en".equalsIgnoreCase(locale.getLanguage())) {
            mSimplifyArrowIv.setVisibility(View.INVISIBLE);
            mTraditionalArrowIv.setVisibility(View.INVISIBLE);
            mJapaneseArrowIv.setVisibility(View.INVISIBLE);
            mKoreanArrowIv.setVisibility(View.INVISIBLE);
            mEnglishArrowIv.setVisibility(View.VISIBLE);
        } else if ("ja".equalsIgnoreCase(locale.getLanguage())) {
            mSimplifyArrowIv.setVisibility(View.INVISIBLE);
            mTraditionalArrowIv.setVisibility(View.INVISIBLE);
            mEnglishArrowIv.setVisibility(View.INVISIBLE);
            mKoreanArrowIv.setVisibility(View.INVISIBLE);
            mJapaneseArrowIv.setVisibility(View.VISIBLE);
        } else if ("ko".equalsIgnoreCase(locale.getLanguage())) {
            mSimplifyArrowIv.setVisibility(View.INVISIBLE);
            mTraditionalArrowIv.setVisibility(View.INVISIBLE);
            mEnglishArrowIv.setVisibility(View.INVISIBLE);
            mJapaneseArrowIv.setVisibility(View.INVISIBLE);
            mKoreanArrowIv.setVisibility(View.VISIBLE);
        } else {
            mSimplifyArrowIv.setVisibility(View.VISIBLE);
            mTraditionalArrowIv.setVisibility(View.INVISIBLE);
            mJapaneseArrowIv.setVisibility(View.INVISIBLE);
            mEnglishArrowIv.setVisibility(View.INVISIBLE);
            mKoreanArrowIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the dialog directly, so builder() must have run first.
     */
    public LanguageSettingDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing before builder() or while already showing; otherwise recomputes the arrows
     * before showing, so each show reflects the locale at that moment.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            initLanguageSetting();
            dialog.show();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.language_simplify_ll:
                // Dismissing before notifying means the listener runs with the dialog already
                // closed. The listener fires only when the picked language differs from the
                // current one: this row compares the whole locale with Locale.SIMPLIFIED_CHINESE,
                // so picking it while the locale is zh_TW sends LANGUAGE_SIMPLIFIED.
                dismiss();
                if (onLanguageChangeListener != null && !Locale.SIMPLIFIED_CHINESE.equals(getLanguageSetting())) {
                    onLanguageChangeListener.onLanguageChanged(LANGUAGE_SIMPLIFIED);
                }
                break;
            case R.id.language_traditional_ll:
                dismiss();
                if (onLanguageChangeListener != null && !Locale.TRADITIONAL_CHINESE.equals(getLanguageSetting())) {
                    onLanguageChangeListener.onLanguageChanged(LANGUAGE_TRADITIONAL);
                }
                break;
            case R.id.language_english_ll:
                dismiss();
                // English, Japanese and Korean compare only the language code, so with either
                // en_GB or en_US active, picking English sends nothing.
                if (onLanguageChangeListener != null && !"en".equalsIgnoreCase(getLanguageSetting().getLanguage())) {
                    onLanguageChangeListener.onLanguageChanged(LANGUAGE_ENGLISH);
                }
                break;
            case R.id.language_japanese_ll:
                dismiss();
                if (onLanguageChangeListener != null && !"ja".equalsIgnoreCase(getLanguageSetting().getLanguage())) {
                    onLanguageChangeListener.onLanguageChanged(LANGUAGE_JAPANESE);
                }
                break;
            case R.id.language_korean_ll:
                dismiss();
                if (onLanguageChangeListener != null && !"ko".equalsIgnoreCase(getLanguageSetting().getLanguage())) {
                    onLanguageChangeListener.onLanguageChanged(LANGUAGE_KOREAN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives one of the LANGUAGE_ constants; onClick calls it at most once per click, after
     * dismissal.
     */
    public interface OnLanguageChangeListener {
        void onLanguageChanged(String language);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications, since every call site
     * checks for null.
     */
    public void setOnLanguageChangeListener(OnLanguageChangeListener onLanguageChangeListener) {
        this.onLanguageChangeListener = onLanguageChangeListener;
    }
}
