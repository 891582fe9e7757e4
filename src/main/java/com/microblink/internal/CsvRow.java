/*
 * Wraps one row's field list with the header map that every row from the same parser shares, so a
 * name lookup goes through the map to a position and then into the list.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * One parsed CSV row; fields are found by position or, when the data has a header, by column name.
 */
public final class CsvRow {

    @Nullable
    private final Map<String, Integer> headerMap;

    @NonNull
    private final List<String> fields;

    CsvRow(@Nullable Map<String, Integer> headerMap, @NonNull List<String> fields) {
        this.headerMap = headerMap;
        this.fields = fields;
    }

    /**
     * @return the field in the named column, or null when there is no such column or this row is
     * shorter.
     */
    @Nullable
    public String field(@NonNull String name) {
        final Integer position = headerMap != null ? headerMap.get(name) : null;
        // The bounds check turns a short row into null: with header a,b,c and row [x,y],
        // field("c") finds position 2 and returns null.
        return position != null && position < fields.size() ? fields.get(position) : null;
    }

    /**
     * @throws IndexOutOfBoundsException when the row has no field at that position.
     */
    @NonNull
    public String field(int index) {
        return fields.get(index);
    }

    public int fieldCount() {
        return fields.size();
    }

    @NonNull
    @Override
    public String toString() {
        return "CsvRow{" +
                "fields=" + fields +
                '}';
    }
}
