// Stand-in for the Youdao translation SDK (not served): there is no translation service behind it.
// lookup() translates word by word with the small English <-> Chinese table in words.tsv (beside
// this class, read from the class path): at each place in the text the longest entry that matches
// is replaced (English case-insensitively and only as whole words), and everything the table does
// not hold stays as it is. Any other pair of languages (or an unknown one) gives the text back
// unchanged. The answer comes at once, on the calling thread; empty text is an error
// (TranslateErrorCode.INPUT_EMPTY).
package com.youdao.sdk.ydonlinetranslate;

import android.text.TextUtils;

import com.youdao.sdk.app.Language;
import com.youdao.sdk.ydtranslate.Translate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Translator {
    private static final String WORDS_FILE = "words.tsv";

    /** English (lower case) to Chinese, and Chinese to English; loaded on first use. */
    private static Map<String, String> sEnToZh;
    private static Map<String, String> sZhToEn;

    private final TranslateParameters mParameters;

    private Translator(TranslateParameters parameters) {
        mParameters = parameters;
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator(parameters);
    }

    public void lookup(String input, TranslateListener listener) {
        if (TextUtils.isEmpty(input)) {
            listener.onError(TranslateErrorCode.INPUT_EMPTY);
            return;
        }
        String result = translate(input, mParameters.getFrom(), mParameters.getTo());
        listener.onResult(new Translate(Collections.singletonList(result)), input);
    }

    static String translate(String text, Language from, Language to) {
        loadWords();
        if (from == Language.CHINESE && to == Language.ENGLISH) {
            return replaceWords(text, sZhToEn, false, true);
        }
        if (from == Language.ENGLISH && to == Language.CHINESE) {
            return replaceWords(text, sEnToZh, true, false);
        }
        return text;
    }

    /**
     * englishKeys: keys are English (matched in lower case, as whole words). englishOut: the
     * translations are English words, kept apart by a space. Otherwise (Chinese out) the spaces
     * between two translated words are left out.
     */
    private static String replaceWords(String text, Map<String, String> table, boolean englishKeys,
                                       boolean englishOut) {
        int longest = 0;
        for (String key : table.keySet()) {
            longest = Math.max(longest, key.length());
        }
        String source = englishKeys ? text.toLowerCase(Locale.ROOT) : text;
        StringBuilder out = new StringBuilder();
        StringBuilder pendingSpace = new StringBuilder();
        boolean lastTranslated = false;
        int i = 0;
        while (i < text.length()) {
            String match = null;
            for (int len = Math.min(longest, text.length() - i); len > 0 && match == null; len--) {
                String key = source.substring(i, i + len);
                if (table.containsKey(key) && (!englishKeys || isWholeWord(source, i, i + len))) {
                    match = key;
                }
            }
            char c = text.charAt(i);
            if (match == null && Character.isWhitespace(c)) {
                pendingSpace.append(c);
                i++;
                continue;
            }
            if (match != null) {
                // Two translated Chinese words need no space between them.
                if (!(lastTranslated && !englishOut && pendingSpace.length() > 0)) {
                    out.append(pendingSpace);
                }
                pendingSpace.setLength(0);
                if (englishOut && out.length() > 0 && Character.isLetterOrDigit(out.charAt(out.length() - 1))) {
                    out.append(' ');
                }
                out.append(table.get(match));
                i += match.length();
                lastTranslated = true;
            } else {
                out.append(pendingSpace);
                pendingSpace.setLength(0);
                if (englishOut && lastTranslated && Character.isLetterOrDigit(c)) {
                    out.append(' ');
                }
                out.append(c);
                i++;
                lastTranslated = false;
            }
        }
        out.append(pendingSpace);
        return out.toString();
    }

    private static boolean isWholeWord(String text, int start, int end) {
        return (start == 0 || !isLatinLetter(text.charAt(start - 1)))
                && (end == text.length() || !isLatinLetter(text.charAt(end)));
    }

    private static boolean isLatinLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /** Reads words.tsv: one "english<TAB>chinese" pair a line; blank lines and "#" lines skipped. */
    private static synchronized void loadWords() {
        if (sEnToZh != null) {
            return;
        }
        Map<String, String> enToZh = new HashMap<>();
        Map<String, String> zhToEn = new HashMap<>();
        InputStream in = Translator.class.getResourceAsStream(WORDS_FILE);
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] pair = line.split("\t");
                    if (pair.length < 2) {
                        continue;
                    }
                    String english = pair[0].trim();
                    String chinese = pair[1].trim();
                    if (!enToZh.containsKey(english.toLowerCase(Locale.ROOT))) {
                        enToZh.put(english.toLowerCase(Locale.ROOT), chinese);
                    }
                    if (!zhToEn.containsKey(chinese)) {
                        zhToEn.put(chinese, english);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        sEnToZh = enToZh;
        sZhToEn = zhToEn;
    }
}
