// Stand-in for the Youdao translation SDK (not served): finds a Language by the name shown for it.
package com.youdao.sdk.app;

public class LanguageUtils {

    /** The language shown as name (e.g. "中文", "英语", "English"), or null for an unknown name. */
    public static Language getLangByName(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        for (Language language : Language.values()) {
            if (language.isNamed(trimmed)) {
                return language;
            }
        }
        return null;
    }
}
