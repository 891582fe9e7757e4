package com.microblink.internal;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * A utility to easily parse CSV content from various sources.
 *
 * @noinspection unused
 */
public final class CsvReader {

    /**
     * Settings are copied into the parser when parse is called, so changing them later does not
     * affect a parser already created.
     */
    private char fieldSeparator = ',';
    private char textDelimiter = '"';
    private boolean containsHeader = false;
    private boolean skipEmptyRows = true;
    private boolean errorOnDifferentFieldCount = false;

    /**
     * Sets the field separator. By default, this is a comma ',' character.
     */
    public void fieldSeparator(char fieldSeparator) {
        this.fieldSeparator = fieldSeparator;
    }

    /**
     * Sets the text delimiter used to escape values containing field separators. By default, this is a quote '"' character.
     */
    public void textDelimiter(char textDelimiter) {
        this.textDelimiter = textDelimiter;
    }

    /**
     * Sets whether the CSV data contains a header (first row). By default, containsHeader is <code>false</code>.
     * <br>
     * If set, the first row will be used for available column names.
     */
    public void containsHeader(boolean containsHeader) {
        this.containsHeader = containsHeader;
    }

    /**
     * Sets whether the parser should skip rows that are entirely empty. By default, skipEmptyRows is <code>true</code>.
     */
    public void skipEmptyRows(boolean skipEmptyRows) {
        this.skipEmptyRows = skipEmptyRows;
    }

    /**
     * Specifies if a parsing error should be thrown when a row does not have the same amount of fields as the previous row.
     */
    public void errorForDifferentFieldCount(boolean errorOnDifferentFieldCount) {
        this.errorOnDifferentFieldCount = errorOnDifferentFieldCount;
    }

    /**
     * Reads an InputStream providing CSV content. See {@link #read(Reader)} for details.
     *
     * @param in         The InputStream containing CSV data.
     * @param encoding   The encoding used to decode the InputStream.
     * @return The parsed CSV container or <code>null</code> if the CSV data was empty.
     * @throws IOException If parsing failed.
     */
    @NonNull
    public CsvContainer read(@NonNull final InputStream in, @NonNull final Charset encoding) throws IOException {
        // try-with-resources closes the reader, and closing an InputStreamReader also closes the
        // given stream.
        try (Reader reader = new InputStreamReader(in, encoding)) {
            return read(reader);
        }
    }

    /**
     * Reads a Reader providing CSV content.
     * <br><br>
     * By default, the CSV file is expected to have no header. Specify the
     * {@link #containsHeader(boolean)} option to set it to <code>true</code>
     * to return column names in the returned container.
     *
     * @param reader The Reader providing CSV content.
     * @return The parsed CSV container or <code>null</code> if the CSV data was empty.
     * @throws IOException If parsing failed.
     */
    @NonNull
    public CsvContainer read(@NonNull final Reader reader) throws IOException {
        // All rows are read into memory before anything is returned.
        final var parser = parse(reader);

        final var rows = new ArrayList<CsvRow>();
        CsvRow row;
        while ((row = parser.nextRow()) != null) {
            rows.add(row);
        }

        // Empty input returns null, despite the NonNull annotation, so callers must check for
        // null.
        if (rows.isEmpty()) {
            return null;
        }

        // Headers are taken from the parser only after every row has been read, and only when
        // containsHeader is set. Otherwise the container gets a null header.
        final var header = containsHeader ? parser.headers() : null;
        return new CsvContainer(header, rows);
    }

    /**
     * Parses an InputStream providing CSV content. See {@link #parse(Reader)} for details.
     *
     * @param in         The InputStream containing CSV data.
     * @param encoding   The encoding used to decode the InputStream.
     * @return The parser.
     */
    @NonNull
    public CsvParser parse(@NonNull final InputStream in, @NonNull final Charset encoding) {
        // Nothing is closed here. The caller owns the stream, and it must stay open while rows are
        // pulled from the returned parser.
        return parse(new InputStreamReader(in, encoding));
    }

    /**
     * Parses a Reader providing CSV content.
     *
     * @param reader The Reader providing CSV content.
     * @return The parser.
     */
    @NonNull
    public CsvParser parse(@NonNull final Reader reader) {
        return new CsvParser(reader, fieldSeparator, textDelimiter, containsHeader, skipEmptyRows, errorOnDifferentFieldCount);
    }
}
