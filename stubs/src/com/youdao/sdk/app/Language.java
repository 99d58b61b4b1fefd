// Stand-in for the Youdao translation SDK (not served): the languages the app offers, each with
// its language code and the names it may be shown under (Chinese, traditional Chinese, English).
package com.youdao.sdk.app;

public enum Language {
    CHINESE("zh-CHS", "中文", "汉语", "简体中文", "Chinese"),
    ENGLISH("en", "英文", "英语", "英語", "English"),
    JAPANESE("ja", "日文", "日语", "日語", "Japanese"),
    KOREAN("ko", "韩文", "韩语", "韓文", "韓語", "Korean"),
    FRENCH("fr", "法文", "法语", "法語", "French");

    private final String mCode;
    private final String[] mNames;

    Language(String code, String... names) {
        mCode = code;
        mNames = names;
    }

    public String getCode() {
        return mCode;
    }

    /** The first name, e.g. "中文". */
    public String getName() {
        return mNames[0];
    }

    boolean isNamed(String name) {
        for (String n : mNames) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
