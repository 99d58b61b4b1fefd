// Stand-in for the Youdao translation SDK (not served): the result of a lookup, handed to
// TranslateListener.onResult.
package com.youdao.sdk.ydtranslate;

import java.util.ArrayList;
import java.util.List;

public class Translate {
    private final List<String> mTranslations;

    public Translate(List<String> translations) {
        mTranslations = new ArrayList<>(translations);
    }

    /** The translated text(s); the stand-in gives one. */
    public List<String> getTranslations() {
        return mTranslations;
    }
}
