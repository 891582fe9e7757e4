/*
 * Collects characters into a growable char array and returns them as a String, then keeps the same
 * array for building the next string.
 */
package com.microblink.internal;

import java.util.Arrays;

final class ReusableStringBuilder {
    private static final String EMPTY = "";
    private char[] buf;
    private int pos;

    ReusableStringBuilder(int initialSize) {
        buf = new char[initialSize];
    }

    public void append(char c) {
        if (pos == buf.length) {
            buf = Arrays.copyOf(buf, buf.length * 2);
        }
        buf[pos++] = c;
    }

    public void append(char[] chars, int start, int len) {
        if (pos + len > buf.length) {
            int newSize = buf.length * 2;
            // Doubles until the whole run fits, e.g. length 8, pos 6, len 20 grows 8 to 16 to 32.
            while (pos + len > newSize) {
                newSize = newSize * 2;
            }
            buf = Arrays.copyOf(buf, newSize);
        }

        System.arraycopy(chars, start, buf, pos, len);
        pos += len;
    }

    public boolean hasContent() {
        return pos > 0;
    }

    public String toStringAndReset() {
        if (pos > 0) {
            String s = new String(buf, 0, pos);
            // Only the count is cleared, so the enlarged array is kept for the next string.
            pos = 0;
            return s;
        }

        return EMPTY;
    }
}
