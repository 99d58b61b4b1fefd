// Stand-in for the Youdao translation SDK (not served): why a lookup gave no result. The stand-in
// fails only on empty text.
package com.youdao.sdk.ydonlinetranslate;

public enum TranslateErrorCode {
    /** The text to translate was null or empty. */
    INPUT_EMPTY
}
