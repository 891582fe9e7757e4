/*
 * Holds a nullable list of files that can travel through an Android Parcel. The list is written
 * with writeList and read back with readList. Equality and hashing follow the list contents.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Media implements Parcelable {
	@Nullable
	private final List<File> items;

	public Media(@Nullable List<File> items) {
		this.items = items;
	}

	/**
	 * Always starts from a new empty ArrayList before reading, so items() on an object rebuilt
	 * from a parcel is never null.
	 */
	protected Media(@NonNull Parcel parcel) {
		items = new ArrayList<>();
		parcel.readList(items, File.class.getClassLoader());
	}

	@Nullable
	public List<File> items() {
		return items;
	}

	public static final Creator<Media> CREATOR = new Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel parcel) {
			return new Media(parcel);
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(@NonNull Parcel parcel, int flags) {
		parcel.writeList(items);
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) return true;
		if (object == null || getClass() != object.getClass()) return false;

		Media otherMedia = (Media) object;

		// Two instances match when both lists are null, or when the lists hold equal files in the
		// same order.
		return items != null ? items.equals(otherMedia.items) : otherMedia.items == null;
	}

	@Override
	public int hashCode() {
		return items != null ? items.hashCode() : 0;
	}

	@NonNull
	@Override
	public String toString() {
		return "Media{" +
			"items=" + items +
			'}';
	}
}
