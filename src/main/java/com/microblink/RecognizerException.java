package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Object containing details about the exception that occurred during recognition process.
 *
 */
public class RecognizerException extends RuntimeException {
    /**
     * The results field is not transient, so it takes part in serialization.
     */
    static final long serialVersionUID = 1L;

    /**
     * Only the message-and-results constructor sets this. Every other constructor leaves it null.
     */
    private RecognizerResult results;

    /**
     * Constructs a {@link RecognizerException} with <tt>null</tt> as its error detail message.
     */
    public RecognizerException() {
        super();
    }

    /**
     * Constructs a {@link RecognizerException} with the specified detail message.
     *
     * @param message The detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method)
     */
    public RecognizerException(@NonNull String message) {
        super(message);
    }

    /**
     * This attaches the recognizer results available when the error occurred, so callers can read
     * them through getResults.
     */
    public RecognizerException(@NonNull String message, @NonNull RecognizerResult results) {
        super(message);
        this.results = results;
    }

    /**
     * Constructs a new {@link RecognizerException} with the specified detail message and
     * cause.
     *
     * <p> Note that the detail message associated with {@code cause} is
     * <i>not</i> automatically incorporated into this exception's detail
     * message.
     *
     * @param message The detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method)
     * @param cause   The cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A <tt>null</tt>
     *                value is permitted, and indicates that the cause
     *                is nonexistent or unknown.)
     */
    public RecognizerException(@NonNull String message, @NonNull Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a {@link RecognizerException} with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of {@code cause}).
     * 
     * @param  cause the cause (which is saved for later retrieval by {@link #getCause()} method). 
     *         (A <tt>null</tt> value is permitted, and indicates that the cause is nonexistent or unknown.)
     * 
     */
    public RecognizerException(@NonNull Throwable cause) {
        super(cause);
    }

    /**
     * Returns the recognizer results attached to this exception.
     *
     * @return {@link RecognizerResult} passed when the exception was created, or <tt>null</tt> if none was given.
     */
    @Nullable
    public RecognizerResult getResults() {
        return results;
    }
}
