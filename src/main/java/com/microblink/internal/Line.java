/*
 * A growable buffer of string fields plus a line count. add() appends and doubles the array when
 * it is full, fields() returns a copy cut to the number added, and clear() rewinds both counters
 * but keeps the array.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class Line {

    private String[] fields;

    private int linePosition;

    private int lines;

    Line(int size) {
        this.fields = new String[size];
    }

    Line clear() {
        linePosition = 0;
        lines = 1;
        return this;
    }

    void add(@NonNull String value) {
        if (linePosition == fields.length) {
            fields = Arrays.copyOf(fields, fields.length * 2);
        }
        fields[linePosition++] = value;
    }

    String[] fields() {
        return Arrays.copyOf(fields, linePosition);
    }

    int lines() {
        return lines;
    }

    void lines(int lines) {
        this.lines = lines;
    }

}
