/*
 * Works one character at a time: ASCII is copied, and anything else is encoded as two GB2312 bytes
 * whose combined code is looked up in a table of run start codes. The table is built once, in the
 * singleton's private constructor. The lookup scans from the last start downward, so a character
 * gets the letter of the highest start code not above its own.
 */
package com.dalteza.view.sort;

import java.io.UnsupportedEncodingException;

/**
 * Spells Chinese text in pinyin initials for A-Z sorting: each common Chinese character (GB2312
 * level 1, which that code page orders by pinyin) becomes the lower-case first letter of its
 * reading; letters, digits and other characters are kept as they are.
 */
public class CharacterParser {

    private static final String CHARSET = "GB2312";

    /** First character of each initial in the GB2312 pinyin order (no words start with i, u, v). */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * INITIALS.charAt(i) is the letter for the run that begins at starts[i], so this string and
     * FIRST_CHARS must keep the same length and order.
     */
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    /** Code of the last level-1 character (座); level 2 is ordered by radical, not reading. */
    private static final int LEVEL1_END = 0xD7F9;

    private static CharacterParser instance;

    private final int[] starts = new int[FIRST_CHARS.length()];

    private CharacterParser() {
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            starts[i] = gbCode(FIRST_CHARS.charAt(i));
        }
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The text with each common Chinese character replaced by its pinyin initial. */
    public String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Characters below 0x80 (ASCII letters, digits, punctuation) are copied without any
            // encoding round trip.
            out.append(c < 0x80 ? c : initialOf(c));
        }
        return out.toString();
    }

    private char initialOf(char c) {
        int code = gbCode(c);
        // Codes before the first run, codes past level 1, and -1 for a character with no two-byte
        // code all come back unchanged.
        if (code < starts[0] || code > LEVEL1_END) {
            return c;
        }
        for (int i = starts.length - 1; i >= 0; i--) {
            if (code >= starts[i]) {
                return INITIALS.charAt(i);
            }
        }
        return c;
    }

    /** Two-byte GB2312 code of the character, or -1 when it has none. */
    private static int gbCode(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes(CHARSET);
            if (bytes.length != 2) {
                return -1;
            }
            // Lead byte high, trail byte low; masking with 0xff stops the signed bytes from
            // sign-extending.
            return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }
}
