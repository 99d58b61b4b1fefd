/*
 * Maps the stored language key to a Locale and applies it to a Context. On Android N and later,
 * attachBaseContext builds a new configuration context; on older versions it falls back to
 * changeAppLanguage, which rewrites the given context's own Resources in place. Both go through
 * getLocaleByLanguage. That method falls back to the device locale read from the system Resources,
 * so an unknown key follows the phone's language rather than a switch made inside the app.
 */
package com.brinelio.hotelmobile.triproaming.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 多语言切换工具类
 * The language keys are the values stored under the "language" preference: "english",
 * "simplified_chinese" and "traditional_chinese".
 */
public class AppLanguageUtils {

    public static final String ENGLISH = "english";
    public static final String SIMPLIFIED_CHINESE = "simplified_chinese";
    public static final String TRADITIONAL_CHINESE = "traditional_chinese";

    /**
     * 语言key对应的Locale; an unknown or empty key keeps the system locale.
     */
    public static Locale getLocaleByLanguage(String language) {
        if (ENGLISH.equals(language)) {
            return Locale.ENGLISH;
        } else if (SIMPLIFIED_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (TRADITIONAL_CHINESE.equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        // Keys are compared case-sensitively, so "English", "" or null land here; getSystemLocale
        // never uses its context argument, so null can be passed.
        return getSystemLocale(null);
    }

    /**
     * 获取系统语言（不受应用内切换语言的影响）
     */
    public static Locale getSystemLocale(Context context) {
        // Resources.getSystem() carries the device configuration, which updateConfiguration calls
        // on the app's own Resources do not change.
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = configuration.getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
            return Locale.getDefault();
        }
        return configuration.locale;
    }

    /**
     * Activity.attachBaseContext 中调用，返回使用指定语言的Context
     */
    public static Context attachBaseContext(Context context, String language) {
        Locale locale = getLocaleByLanguage(language);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Copying the current configuration keeps every other setting; the original context is
            // left as it was, and only the returned one shows the new language.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
            return context.createConfigurationContext(configuration);
        } else {
            changeAppLanguage(context, language);
            return context;
        }
    }

    /**
     * 修改当前Context（及其Resources）的语言，之后通过它取到的字符串即为新语言
     */
    @SuppressWarnings("deprecation")
    public static void changeAppLanguage(Context context, String language) {
        Locale locale = getLocaleByLanguage(language);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        resources.updateConfiguration(configuration, dm);
    }
}
