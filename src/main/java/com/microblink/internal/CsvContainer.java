package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Holds a CSV header and its parsed rows, keeping both lists as given by the caller. rows() hands
 * out a read-only view, and headers() returns the header list itself.
 */
public final class CsvContainer {

    @NonNull
    private final List<String> header;

    @NonNull
    private final List<CsvRow> rows;

    public CsvContainer(@NonNull List<String> header,
                        @NonNull List<CsvRow> rows) {
        this.header = header;
        this.rows = rows;
    }
    public int rowCount() {
        return rows.size();
    }

    @NonNull
    public List<String> headers() {
        return header;
    }

    @Nullable
    public CsvRow row(int position) {
        // position must lie in 0..rowCount()-1; List.get throws IndexOutOfBoundsException outside
        // that range.
        return rows.get(position);
    }

    @NonNull
    public List<CsvRow> rows() {
        // The view reflects later changes to the underlying list but rejects changes made through
        // it.
        return Collections.unmodifiableList(rows);
    }
}
