/*
 * An InputFilter that removes emoji characters from text as it is typed or pasted. It copies only
 * when an emoji is actually present, and returns null otherwise, which tells Android to accept the
 * text unchanged.
 */
package jobnew.jqdiy.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (characters outside the basic plane, and the symbol and
 * dingbat blocks) from typed or pasted text.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // kept stays null until the first emoji character; at that point it is seeded with
        // everything before that character, and each later non-emoji character is appended.
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isEmojiPart(c)) {
                if (kept == null) {
                    // For "ab☀c", the emoji at index 2 seeds kept with "ab", and "c" is appended
                    // later, giving "abc".
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        // The returned String carries no spans from the source, so styling of pasted text is
        // dropped whenever something was removed.
        return kept == null ? null : kept.toString();
    }

    private static boolean isEmojiPart(char c) {
        // Both halves of a surrogate pair fail this test, so an emoji outside the basic plane is
        // removed whole, along with any other character outside that plane.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)   // misc symbols, dingbats
                || (c >= 0x2B00 && c <= 0x2BFF)   // arrows and stars
                || c == 0x200D                    // zero-width joiner of emoji sequences
                || (c >= 0xFE00 && c <= 0xFE0F)   // variation selectors
                || c == 0x20E3;                   // keycap
    }
}
