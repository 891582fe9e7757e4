/*
 * Manages the merchant list. It fetches the list text and its last-modified date from a merchant
 * service, caches that date in shared preferences, schedules a periodic worker, and parses CSV
 * merchant text. Parsing yields the raw fields of every row kept for a country, plus a map from
 * lookup name to merchant. Its static helpers place the merchant file in a fixed directory under
 * the app's internal files dir.
 */
package com.microblink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.microblink.core.Retailer;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.CsvParser;
import com.microblink.internal.CsvReader;
import com.microblink.internal.CsvRow;
import com.microblink.internal.Storage;
import com.microblink.internal.country.Country;
import com.microblink.internal.services.merchants.MerchantService;
import com.microblink.internal.services.merchants.MerchantServiceImpl;
import com.microblink.logcat.LogcatManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class MerchantRepository {
	public static final String ASSETS_PATH = "microblink/merchant-names-all.alp";
	public static final String FILE_NAME = "merchant-names-all.alp";

	private static final String SHARED_PREFERENCES = "com.microblink.MERCHANTS";

	private static final String LAST_MODIFIED = "LAST_MODIFIED";
	private static final String COUNTRY_KEY = "Country";
	/**
	 * Rows with an empty or missing Country column are treated as this country.
	 */
	private static final String US = Country.UNITED_STATES.isoCode();
	private static final String CA = "CA";
	private static final String MERCHANT_NAME_KEY = "Merchant Name";
	private static final String BANNER_ID_KEY = "Banner ID";
	private static final String FUEL_BANNER_ID_KEY = "banner_if_fuel_found";
	private static final String CHANNEL_KEY = "Channel";
	private static final String LOGO_TEXT_MERCHANT_NAME_KEY = "Logo-Text_Merchant_Name";

	private static final String INTERNAL_DIRECTORY = "/microblink/internal/merchants/";
	private static final String CALL_MERCHANT_JOB = "CALL_MERCHANT";

	@NonNull
	private final Context context;
	@NonNull
	private final MerchantService service;

	public static File directory(@NonNull Context context) {
		return new File(context.getFilesDir(), INTERNAL_DIRECTORY);
	}

	/**
	 * Builds the same path as directory() with FILE_NAME appended, so the file always lies inside
	 * that directory.
	 */
	public static File file(@NonNull Context context) {
		return new File(context.getFilesDir(), INTERNAL_DIRECTORY + FILE_NAME);
	}

	@NonNull
	private static SharedPreferences sharedPreferences(@NonNull Context context) {
		return Storage.get(context, SHARED_PREFERENCES);
	}

	@SuppressWarnings("WeakerAccess")
	public MerchantRepository(@NonNull Context context) {
		// Keeps the application context, so the repository does not hold on to a shorter-lived
		// context such as an activity.
		this.context = context.getApplicationContext();
		service = new MerchantServiceImpl();
	}

	/**
	 * Schedules CSVMerchantWorker every 8 hours, and only while a network is connected. The unique
	 * job name with CANCEL_AND_REENQUEUE means a repeat call replaces the existing schedule
	 * instead of adding a second one.
	 */
	public static void callMerchants(@NonNull final Context context) {
		final Constraints constraints = new Constraints.Builder()
			.setRequiredNetworkType(NetworkType.CONNECTED)
			.build();

		final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CSVMerchantWorker.class, 8, TimeUnit.HOURS)
			.setConstraints(constraints)
			.build();

		WorkManager.getInstance(context).enqueueUniquePeriodicWork(CALL_MERCHANT_JOB, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE, request);
	}

	@Nullable
	public Date lastModified() {
		return service.lastModified();
	}

	@Nullable
	public Date cachedLastModified() {
		try {
			// -1 marks that no date is stored. In that case, or when reading fails, the method
			// returns null.
			final long value = sharedPreferences(context).getLong(LAST_MODIFIED, -1);

			if (value != -1) {
				return new Date(value);
			}
		} catch (Exception error) {
			LogcatManager.event().exception(() -> error);
		}

		return null;
	}

	public void clearLastModified() {
		try {
			sharedPreferences(context).edit().remove(LAST_MODIFIED).apply();
		} catch (Exception error) {
			LogcatManager.event().exception(() -> error);
		}
	}

	@SuppressLint("ApplySharedPref")
	@WorkerThread
	public void cacheLastModified(long value) {
		try {
			// Uses commit rather than apply, so the value is written before the method returns.
			// That blocking write is why the method is meant for a worker thread.
			sharedPreferences(context).edit().putLong(LAST_MODIFIED, value).commit();
		} catch (Exception error) {
			LogcatManager.event().exception(() -> error);
		}
	}

	@Nullable
	public String merchants() {
		return service.merchants();
	}

	@Nullable
	public Pair<List<List<String>>, Map<String, CsvMerchant>> csv(@NonNull String country, @NonNull String content) {
		try {
			final CsvReader reader = new CsvReader();
			// The first line is taken as a header, so the fields below are looked up by column
			// name.
			reader.containsHeader(true);

			@SuppressWarnings("deprecation") final CsvParser parser = reader.parse(new ByteArrayInputStream(content.getBytes()), StandardCharsets.UTF_8);
			final List<List<String>> rows = new ArrayList<>();
			final Map<String, CsvMerchant> merchants = new HashMap<>();

			CsvRow row;

			while ((row = parser.nextRow()) != null) {
				final String rowCountry = !StringUtils.isNullOrEmpty(row.field(COUNTRY_KEY)) ? row.field(COUNTRY_KEY) : US;
				final boolean matchesCountry = country.equalsIgnoreCase(rowCountry);
				// US and CA accept each other's rows. For example, with country "ca" a row marked
				// "US" fails matchesCountry but passes matchesCanadaUs, so it is kept.
				final boolean matchesCanadaUs = (US.equalsIgnoreCase(rowCountry) && CA.equalsIgnoreCase(country))
					|| (CA.equalsIgnoreCase(rowCountry) && US.equalsIgnoreCase(country));

				if (matchesCountry || matchesCanadaUs) {
					// Every kept row with at least one field has all its fields copied into rows
					// in column order. This happens even if the row is later skipped for the map.
					final int length = row.fieldCount();

					if (length > 0) {
						final List<String> fields = new ArrayList<>();

						for (int i = 0; i < length; i++) {
							fields.add(row.field(i));
						}

						rows.add(fields);
					}

					// The map key is the Logo-Text_Merchant_Name column when that is non-empty,
					// otherwise Merchant Name. The stored name always comes from Merchant Name.
					String lookupName = row.field(MERCHANT_NAME_KEY);
					final String logoTextMerchantName = row.field(LOGO_TEXT_MERCHANT_NAME_KEY);

					if (!StringUtils.isNullOrEmpty(logoTextMerchantName)) {
						lookupName = logoTextMerchantName;
					}

					String name = row.field(MERCHANT_NAME_KEY);

					// Skip rows without both a lookup name and a merchant name
					if (StringUtils.isNullOrEmpty(lookupName) || StringUtils.isNullOrEmpty(name)) {
						continue;
					}

					// Override merchants only if they match country
					if (merchants.containsKey(lookupName) && !matchesCountry) {
						continue;
					}

					try {
						final String bannerIdField = row.field(BANNER_ID_KEY);
						final String channel = row.field(CHANNEL_KEY);
						final String fuelBannerId = row.field(FUEL_BANNER_ID_KEY);
						// Falls back to the unknown retailer's banner id when the column is empty
						// or not an integer. For example, "12a" throws, is logged, and keeps the
						// fallback.
						int bannerId = Retailer.UNKNOWN.bannerId();

						if (!StringUtils.isNullOrEmpty(bannerIdField)) {
							try {
								bannerId = Integer.parseInt(bannerIdField);
							} catch (Throwable t) {
								LogcatManager.event().exception(() -> t);
							}
						}

						merchants.put(
							lookupName,
							new CsvMerchant(
								bannerId,
								name,
								channel,
								fuelBannerId
							)
						);
					} catch (Exception error) {
						LogcatManager.event().exception(() -> error);
					}
				}
			}

			parser.close();

			// When reading or parsing throws anywhere, the error is logged and null is returned
			// instead of a pair.
			return new Pair<>(rows, merchants);
		} catch (Exception error) {
			LogcatManager.event().exception(() -> error);
		}

		return null;
	}
}
