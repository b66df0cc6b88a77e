/*
 * Every constructor adds one more InputFilter after the filters already set, such as maxLength
 * from XML, so those filters are kept rather than replaced. The added filter walks the incoming
 * text one code point at a time, drops the ones isEmoji matches and rebuilds the rest. When
 * nothing matched it returns null, so the text goes in unchanged and keeps its spans.
 */
package jobnew.jqdiy.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that does not take emoji: emoji in typed or pasted text are dropped, the rest of
 * the text is kept. Filters set in XML (e.g. maxLength) stay in force.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        // Once super(...) has run, getFilters() holds any filters from XML attributes. Copying
        // them into an array one longer keeps them all and leaves the last slot for the emoji
        // filter.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean found = false;
                // The result can never be longer than end - start, since characters are only
                // removed, so that capacity is always enough.
                StringBuilder kept = new StringBuilder(end - start);
                int i = start;
                while (i < end) {
                    // Stepping by code point keeps a surrogate pair together. For example, U+1F600
                    // is two chars, charCount gives 2, and both are dropped together. Checking
                    // single chars would never reach the cp >= 0x1F000 range.
                    int cp = Character.codePointAt(source, i);
                    int len = Character.charCount(cp);
                    if (isEmoji(cp)) {
                        found = true;
                    } else {
                        kept.append(source, i, i + len);
                    }
                    i += len;
                }
                // null keeps the input as it is; a string replaces it.
                return found ? kept.toString() : null;
            }
        };
        setFilters(filters);
    }

    /**
     * Whole Unicode blocks are matched, so any arrow, dingbat or enclosed digit is dropped, even
     * one that is not drawn as an emoji. The joiner, keycap and variation selectors are matched
     * too, so a sequence built from them leaves no stray parts behind.
     */
    private static boolean isEmoji(int cp) {
        return cp >= 0x1F000                          // emoji and pictographs beyond the BMP
                || (cp >= 0x2190 && cp <= 0x21FF)     // arrows
                || (cp >= 0x2300 && cp <= 0x23FF)     // technical symbols (watch, hourglass...)
                || (cp >= 0x2460 && cp <= 0x24FF)     // enclosed alphanumerics
                || (cp >= 0x25A0 && cp <= 0x27BF)     // shapes, miscellaneous symbols, dingbats
                || (cp >= 0x2900 && cp <= 0x297F)     // supplemental arrows
                || (cp >= 0x2B00 && cp <= 0x2BFF)     // miscellaneous symbols and arrows
                || cp == 0x200D || cp == 0x20E3       // joiner, keycap
                || (cp >= 0xFE00 && cp <= 0xFE0F)     // variation selectors
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x2122 || cp == 0x3030 || cp == 0x303D
                || cp == 0x3297 || cp == 0x3299;
    }
}
