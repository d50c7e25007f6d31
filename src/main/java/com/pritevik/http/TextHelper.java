package com.pritevik.http;

import com.ibm.icu.util.ULocale;
import com.ibm.icu.text.Transliterator;

import java.util.Locale;

/**
 * Puts Chinese text into the script of the device's language: traditional characters for
 * Taiwan, Hong Kong and Macao and for the Hant script, simplified ones otherwise. Text that is
 * already in that script is left as it is.
 */
public class TextHelper {
    private static Transliterator toTraditional;
    private static Transliterator toSimplified;

    public static synchronized String convert(String text) {
        // Adding likely subtags gives zh-TW, zh-HK and zh-MO the Hant script, and plain zh Hans,
        // so only the script needs checking.
        ULocale locale = ULocale.addLikelySubtags(ULocale.forLocale(Locale.getDefault()));
        if ("Hant".equals(locale.getScript())) {
            // Built on first use and kept; the method is synchronized because the instances are
            // shared.
            if (toTraditional == null) {
                toTraditional = Transliterator.getInstance("Hans-Hant");
            }
            return toTraditional.transliterate(text);
        }
        if (toSimplified == null) {
            toSimplified = Transliterator.getInstance("Hant-Hans");
        }
        return toSimplified.transliterate(text);
    }
}
