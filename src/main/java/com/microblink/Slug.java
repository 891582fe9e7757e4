/*
 * Wraps one promotion slug string so it can be listed in ScanOptions and passed through a Parcel.
 * The value travels as a single string, so the reading and writing sides must stay matched.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The settings to configure promotion slugs.
 *
 * @see ScanOptions.Builder#promotionSlugs(java.util.List)
 */
public final class Slug implements Parcelable {

    public Slug(@NonNull String slug) {
        this.slug = slug;
    }

    /**
     * Set once by either constructor; no other code writes it.
     */
    private String slug;

    /**
     * Reads the single string that writeToParcel writes.
     */
    protected Slug(Parcel in) {
        slug = in.readString();
    }

    public static final Creator<Slug> CREATOR = new Creator<Slug>() {
        @Override
        public Slug createFromParcel(Parcel in) {
            return new Slug(in);
        }

        @Override
        public Slug[] newArray(int size) {
            return new Slug[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slug);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public String slug() { return slug; }

    @Override
    public String toString() {
        return "Slug{" +
                "slug='" + slug + '\'' +
                '}';
    }
}
