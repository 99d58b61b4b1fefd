// Stand-in for the chat SDK's UI kit (not served): turns the emoticon codes of a chat text into
// emoji. The stand-in's codes are a small table of bracketed words ("[smile]", "[heart]", ...);
// every other text is kept as it is.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class EaseSmileUtils {

    private static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    static {
        EMOTICONS.put("[smile]", "\uD83D\uDE0A");
        EMOTICONS.put("[laugh]", "\uD83D\uDE04");
        EMOTICONS.put("[wink]", "\uD83D\uDE09");
        EMOTICONS.put("[cry]", "\uD83D\uDE22");
        EMOTICONS.put("[angry]", "\uD83D\uDE20");
        EMOTICONS.put("[surprised]", "\uD83D\uDE2E");
        EMOTICONS.put("[heart]", "\u2764");
        EMOTICONS.put("[thumbsup]", "\uD83D\uDC4D");
        EMOTICONS.put("[ok]", "\uD83D\uDC4C");
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        for (Map.Entry<String, String> emoticon : EMOTICONS.entrySet()) {
            String code = emoticon.getKey();
            int start = builder.toString().indexOf(code);
            while (start >= 0) {
                builder.replace(start, start + code.length(), emoticon.getValue());
                start = builder.toString().indexOf(code, start + emoticon.getValue().length());
            }
        }
        return builder;
    }
}
