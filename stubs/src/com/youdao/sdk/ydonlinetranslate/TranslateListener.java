// Stand-in for the Youdao translation SDK (not served): told the result of Translator.lookup.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.Translate;

public interface TranslateListener {
    /** input is the text that was looked up. */
    void onResult(Translate result, String input);

    void onError(TranslateErrorCode error);
}
