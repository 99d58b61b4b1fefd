// Stand-in for the Youdao translation SDK (not served): what a Translator translates from and to.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.app.Language;

public class TranslateParameters {
    private final String mSource;
    private final Language mFrom;
    private final Language mTo;

    private TranslateParameters(Builder builder) {
        mSource = builder.mSource;
        mFrom = builder.mFrom;
        mTo = builder.mTo;
    }

    /** The calling app's name, as given to the builder. */
    public String getSource() {
        return mSource;
    }

    public Language getFrom() {
        return mFrom;
    }

    public Language getTo() {
        return mTo;
    }

    public static class Builder {
        private String mSource;
        private Language mFrom;
        private Language mTo;

        public Builder source(String source) {
            mSource = source;
            return this;
        }

        public Builder from(Language from) {
            mFrom = from;
            return this;
        }

        public Builder to(Language to) {
            mTo = to;
            return this;
        }

        public TranslateParameters build() {
            return new TranslateParameters(this);
        }
    }
}
