/*
 * Parses CSV by pulling characters one at a time from the Reader. readFields turns the next line
 * into fields with a quoted/unquoted state machine. nextRow skips empty rows, takes the first row
 * as the header when asked, and checks widths against the first row. close() closes the Reader the
 * parser was given, and its position state has no synchronization.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads CSV rows one at a time. A field enclosed in the text delimiter may hold separators and line
 * breaks, and a doubled delimiter inside it stands for one. Rows end at \n, \r\n or \r.
 */
public final class CsvParser implements Closeable {

    private static final int END = -1;

    @NonNull
    private final Reader reader;
    private final char fieldSeparator;
    private final char textDelimiter;
    private final boolean containsHeader;
    private final boolean skipEmptyRows;
    private final boolean errorOnDifferentFieldCount;

    @Nullable
    private List<String> headers;
    @Nullable
    private Map<String, Integer> headerMap;
    private int firstFieldCount = -1;
    /**
     * END - 1 (-2) marks an empty pushback slot, since -1 means end of data and every character
     * read is 0 or above.
     */
    private int pushedBack = END - 1;

    public CsvParser(@NonNull Reader reader, char fieldSeparator, char textDelimiter,
                     boolean containsHeader, boolean skipEmptyRows,
                     boolean errorOnDifferentFieldCount) {
        this.reader = reader;
        this.fieldSeparator = fieldSeparator;
        this.textDelimiter = textDelimiter;
        this.containsHeader = containsHeader;
        this.skipEmptyRows = skipEmptyRows;
        this.errorOnDifferentFieldCount = errorOnDifferentFieldCount;
    }

    /**
     * @return the column names of the first row, or null when the data has no header or none was
     * read yet.
     */
    @Nullable
    public List<String> headers() {
        return headers;
    }

    /**
     * @return the next row, or null at the end of the data.
     * @throws IOException when reading fails, or a row's field count differs from the first row's
     * while that is an error.
     */
    @Nullable
    public CsvRow nextRow() throws IOException {
        while (true) {
            final List<String> fields = readFields();
            if (fields == null) {
                return null;
            }
            // An empty line parses to exactly one empty field, e.g. a bare \n gives [""], which is
            // how empty rows are recognised; a line holding only a separator such as "," gives two
            // fields and is kept.
            if (skipEmptyRows && fields.size() == 1 && fields.get(0).isEmpty()) {
                continue;
            }
            if (containsHeader && headers == null) {
                headers = Collections.unmodifiableList(fields);
                headerMap = new HashMap<>();
                for (int i = 0; i < fields.size(); i++) {
                    // putIfAbsent keeps the first position of a repeated column name, so with
                    // headers a,b,a the name a maps to 0.
                    headerMap.putIfAbsent(fields.get(i), i);
                }
                firstFieldCount = fields.size();
                continue;
            }
            // Without a header, the first data row sets the width that later rows are checked
            // against.
            if (firstFieldCount < 0) {
                firstFieldCount = fields.size();
            } else if (errorOnDifferentFieldCount && fields.size() != firstFieldCount) {
                throw new IOException("row has " + fields.size() + " fields, expected " + firstFieldCount);
            }
            return new CsvRow(headerMap, fields);
        }
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    /**
     * @return the fields of the next line, or null at the end of the data.
     */
    @Nullable
    private List<String> readFields() throws IOException {
        int c = read();
        if (c == END) {
            return null;
        }
        final List<String> fields = new ArrayList<>();
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        while (true) {
            if (quoted) {
                // Data ending inside an open quote still yields the field read so far instead of
                // failing.
                if (c == END) {
                    fields.add(field.toString());
                    return fields;
                }
                if (c == textDelimiter) {
                    final int next = read();
                    // Inside quotes a doubled delimiter gives one literal delimiter: with
                    // delimiter ", the input "a""b" reads as a"b.
                    if (next == textDelimiter) {
                        field.append(textDelimiter);
                    } else {
                        quoted = false;
                        // The character after the closing delimiter is handled as unquoted input,
                        // so "ab"c reads as abc, and a separator there ends the field.
                        c = next;
                        continue;
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == END || c == '\n' || c == '\r') {
                if (c == '\r') {
                    // For \r\n the \n is consumed here; any other character after \r is put back
                    // so the next row starts with it.
                    final int next = read();
                    if (next != '\n') {
                        pushedBack = next;
                    }
                }
                fields.add(field.toString());
                return fields;
            } else if (c == fieldSeparator) {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == textDelimiter && field.length() == 0) {
                quoted = true;
            } else {
                field.append((char) c);
            }
            c = read();
        }
    }

    private int read() throws IOException {
        if (pushedBack != END - 1) {
            final int c = pushedBack;
            pushedBack = END - 1;
            return c;
        }
        return reader.read();
    }
}
