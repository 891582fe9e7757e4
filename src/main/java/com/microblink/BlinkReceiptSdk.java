package com.microblink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.microblink.camera.hardware.DeviceManager;
import com.microblink.core.AccessToken;
import com.microblink.core.AccessTokenManager;
import com.microblink.core.ActivationManager;
import com.microblink.core.BlinkReceiptCoreSdk;
import com.microblink.core.InitializeCallback;
import com.microblink.core.License;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.DeviceInformation;
import com.microblink.core.internal.Devices;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.LicenseResponse;
import com.microblink.core.internal.Processor;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TasksCompat;
import com.microblink.core.internal.services.LicenseServiceImpl;
import com.microblink.internal.Camera;
import com.microblink.internal.DeviceConfiguration;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.ScanRepository;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.ScanSettingRepository;
import com.microblink.logcat.LogcatManager;
import com.microblink.recognizer.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Allows controlling SDK initialization.
 */
@Keep
public final class BlinkReceiptSdk {
    /**
     * Min sdk version for on device ocr.
     */
    public static final int onDeviceMinSdkVersion = 23;

    private static final String WEB_API_KEY_PROPERTY = "com.microblink.WebApiKey";
    private static final String DEVICE_OCR_KEY_PROPERTY = "com.microblink.OnDeviceOcr";
    private static final String LICENSEE_NAME_KEY_PROPERTY = "com.microblink.LicenseeName";
    private static final String GOOGLE_API_KEY_PROPERTY = "com.microblink.GooglePlacesKey";
    private static final String YELP_API_KEY_PROPERTY = "com.microblink.YelpKey";
    private static final String FRAME_RESULTS_KEY_PROPERTY = "com.microblink.FrameResults";

    /**
     * initialize turns on-device OCR off below this score: 34.9 gives off, 35.0 gives on when the
     * API level is 23 or higher.
     */
    private static final int POWER_INDEX = 35;
    /**
     * Written inside synchronized initialize and read through synchronized initialized().
     */
    private static volatile boolean sdkInitialized = false;
    private static String licenseKey;

    @Nullable private static String webApiKey;
    private static String licenseeName;
    @Nullable private static String googleApiKey;
    @Nullable private static String yelpApiKey;
    @Nullable private static String productIntelligenceKey;

    private static boolean frameResults = false;
    /**
     * -1 means not measured or failed to measure; it is below POWER_INDEX, so on-device OCR stays
     * off.
     */
    private static float cpuPowerIndex = -1.0f;

    /**
     * Defaults to true on API 23 and higher; the manifest and initialize may change it.
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M) private static boolean onDeviceOcr =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    @Nullable private static String clientUserId;

    @NonNull private static ScanType scanType = ScanType.DEFAULT;

    /**
     * Only the application context is handed to the repository, hence the suppression.
     */
    @SuppressLint("StaticFieldLeak") @Nullable private static ScanRepository scanRepository;
    /**
     * NONE placeholders stay until initialize with a license key replaces them; terminate before
     * that calls destroy on NONE.
     */
    @NonNull private static Sdk sdk = Sdk.NONE;
    @NonNull private static Camera camera = Camera.NONE;
    private static DeviceInformation deviceInformation;

    static {
        // Loading is attempted once, when the class is first used; initialize checks the outcome
        // with isNativeLibraryLoaded.
        NativeLibraryLoader.loadNativeLibrary();
    }

    /**
     * Both synchronous and asynchronous errors are logged and never rethrown.
     */
    static void deletePastDaysToStore(@NonNull Context context, int daysToStore) {
        try {
            createScanRepositoryIfNeeded(context);
            Objects.requireNonNull(scanRepository)
                .deletePastDaysToStore(ExecutorSupplier.getInstance().io(), daysToStore)
                .addOnFailureListener(e -> {
                    try {
                        LogcatManager.event().exception(() -> e);
                    } catch (Exception ignored) { }
                });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }


    /**
     * Boolean flags present in the manifest always overwrite the current values. String keys only
     * fill fields that are still null, so values set in code before initialize take priority.
     * Entries of the wrong type are ignored.
     */
    private static void metaFromManifest(@NonNull Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager()
                .getApplicationInfo(Objects.requireNonNull(BlinkReceiptCoreSdk.packageName(context)),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        if (info == null || info.metaData == null) {
            LogcatManager.event().debug(() -> "unable to find application info or meta data");
            return;
        }

        Object frames = info.metaData.get(FRAME_RESULTS_KEY_PROPERTY);
        if (frames instanceof Boolean)
            frameResults = (Boolean) frames;


        Object deviceOcr = info.metaData.get(DEVICE_OCR_KEY_PROPERTY);
        // initialize recomputes onDeviceOcr from the power index once the native library is
        // loaded, replacing this manifest value.
        if (deviceOcr instanceof Boolean)
            onDeviceOcr = (Boolean) deviceOcr;

        Object license = null;
        if (licenseKey == null) {
            license = info.metaData.get("com.microblink.LicenseKey");
            if (license instanceof String)
                licenseKey = (String) license;
        }

        Object webApi = null;
        if (webApiKey == null) {
            webApi = info.metaData.get(WEB_API_KEY_PROPERTY);
            if (webApi instanceof String)
                webApiKey = (String) webApi;
        }

        Object licenseName = null;
        if (licenseeName == null) {
            licenseName = info.metaData.get(LICENSEE_NAME_KEY_PROPERTY);
            if (licenseName instanceof String)
                licenseeName = (String) licenseName;
        }

        Object googlePlaces = null;
        if (googleApiKey == null) {
            googlePlaces = info.metaData.get(GOOGLE_API_KEY_PROPERTY);
            if (googlePlaces instanceof String)
                googleApiKey = (String) googlePlaces;
        }


        Object yelpData = null;
        if (yelpApiKey == null) {
            yelpData = info.metaData.get(YELP_API_KEY_PROPERTY);
            if (yelpData instanceof String)
                yelpApiKey = (String) yelpData;
        }

        Object productIntelligenceData = null;
        if (productIntelligenceKey == null) {
            productIntelligenceData = info.metaData.get("com.microblink.ProductIntelligence");
            if (productIntelligenceData instanceof String)
                productIntelligenceKey = (String) productIntelligenceData;
        }

        Object clientUserIdFromMeta = null;
        if (clientUserId == null) {
            clientUserIdFromMeta = info.metaData.get("com.microblink.ClientUserId");
            if (clientUserIdFromMeta instanceof String)
                clientUserId = (String) clientUserIdFromMeta;
        }
    }

    /**
     * Requires the core SDK to have an application context; otherwise requireNonNull throws.
     */
    private static void callMerchants() {
        @NonNull Context context = Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext());
        MerchantRepository.callMerchants(context);
    }

    /**
     * Obtains an access token when none is stored, then retries pending frame uploads and refreshes the scan type.
     */
    private static Task<List<Object>> callLicenseService() {
        @NonNull final Context context = Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext());
        // With a stored token, the network license check is skipped and only the follow-up tasks
        // run.
        if (AccessTokenManager.getInstance(context)
            .hasAccessToken()) {
            return Tasks.whenAllComplete(
                callRetryFrames(),
                callScanType()
            ).addOnFailureListener(e -> LogcatManager.event().exception(() -> e))
                .continueWith(task -> Collections.emptyList());
        }
        // The license request runs on the io executor, off the caller's thread.
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance()
            .io(), () -> {
            DeviceInformation deviceInfo = deviceInformation(context);
            License license = License.newBuilder().name(packageName(context))
                .token(licenseKey())
                .type(Build.MODEL)
                .idfv(Devices.idfv(context))
                .os("Android " + Build.VERSION.RELEASE)
                .sdkVersion(versionName(context))
                .deviceModel(deviceInfo.getDeviceModel())
                .deviceName(deviceInfo.getDeviceName())
                .manufacturer(deviceInfo.getManufacturer())
                .androidRelease(deviceInfo.getAndroidRelease())
                .apiLevel(deviceInfo.getApiLevel())
                .autofocusSupported(deviceInfo.isAutofocusSupported())
                .cameraHasFlash(deviceInfo.isCameraHasFlash())
                .screenWidth(deviceInfo.getScreenWidth())
                .screenHeight(deviceInfo.getScreenHeight())
                .processorABI(DeviceManager.getProcessorABI())
                .maxCPUFrequency(DeviceManager.getMaxCPUFrequency())
                .numberOfCores(DeviceManager.getNumberOfCores())
                .cpuPowerIndex(cpuPowerIndex())
                .build();
            LicenseResponse checkLicense = new LicenseServiceImpl().checkLicense(license);
            boolean success = checkLicense.success();
            String accessToken = checkLicense.token();
            // The token is saved only on success with a non-empty value; otherwise none is stored
            // and the next call checks the license again.
            if (success && !StringUtils.isNullOrEmpty(accessToken)) {
                AccessTokenManager.getInstance(context)
                    .currentAccessToken(new AccessToken(checkLicense.id(), accessToken));
            }
            return Collections.emptyList();
        }).addOnFailureListener(e -> LogcatManager.event().exception(() -> e))
            .continueWithTask(task -> Tasks.whenAllComplete(
                callRetryFrames(),
                callScanType()
            ).addOnFailureListener(e -> LogcatManager.event().exception(() -> e))
                .continueWith(task2 -> Collections.emptyList()));
    }

    /**
     * whenAllComplete succeeds even if single uploads fail. A failed task is returned only when
     * setup itself throws; an empty retry list gives an already completed task.
     */
    private static Task<?> callRetryFrames() {
        try {
            FrameUploadRepository frameUploadRepository = new FrameUploadRepository(Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext()));
            @Nullable List<? extends Task<?>> tasks = frameUploadRepository.retry();
            if (!CollectionUtils.isNullOrEmpty(tasks)) {
                return Tasks.whenAllComplete(tasks)
                    .addOnFailureListener(e -> {
                        try {
                            LogcatManager.event().exception(() -> e);
                        } catch (Exception ignored) { }
                    });
            } else
                return Tasks.forResult(Collections.emptyList());
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return Tasks.forException(e);
        }
    }


    /**
     * If the request fails, the scan type falls back to DEFAULT. If setup throws, a successful
     * task is returned and the scan type is left unchanged.
     */
    private static Task<?> callScanType() {
        try {
            ScanSettingRepository scanSettingRepository = new ScanSettingRepository(
                Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext()),
                BlinkReceiptSdk.sdk()
            );
            return scanSettingRepository.scanType()
                .addOnSuccessListener(new ScanTypeOnSuccess())
                .addOnFailureListener(e -> {
                    LogcatManager.event().exception(() -> e);
                    BlinkReceiptSdk.scanType(ScanType.DEFAULT);
                });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return Tasks.forResult(Collections.emptyList());
        }
    }


    /**
     * The {@link Camera} to use in the SDK.
     * @return {@link Camera} to use in the SDK.
     */
    @NonNull
    static Camera camera() {
        return camera;
    }

    /**
     * Whether or not the use of OCR Corrections for Receipt scan is enabled.
     * @return whether or not the use of OCR Corrections for Receipt scan is enabled.
     */
    static boolean ocrCorrections() {
        // Always false regardless of any frame setting.
        return false;
    }

    /**
     * Releases the native SDK, after which initialized() reports false. Errors while releasing
     * are ignored.
     */
    public static void terminate() {
        sdkInitialized = false;
        // Throwable is caught so errors raised while destroying the native SDK do not escape.
        try {
            sdk.destroy();
        } catch (Throwable ignored) { }
    }

    /**
     * The days the device stores the scan prior to deleting.
     * @param daysToStore days before the scan is deleted.
     * @param context context of the application.
     */
    public static void daysToStoreScan(@NonNull Context context, int daysToStore) {
        // Runs asynchronously; the stored result is logged on success and errors are only logged.
        try {
            createScanRepositoryIfNeeded(context);
            Objects.requireNonNull(scanRepository)
                .daysToStore(daysToStore)
                .addOnSuccessListener(success -> {
                    try {
                        LogcatManager.event().debug(() -> "Days to Store " + success);
                    } catch (Exception e) {
                        LogcatManager.event().debug(e::toString);
                    }
                })
                .addOnFailureListener(e -> LogcatManager.event().exception(()->e));
        } catch (Exception e) {
            LogcatManager.event().exception(()->e);
        }
    }

    /**
     * The days the device stores the scan prior to deleting.
     * @param context context of the application.
     */
    @Nullable
    public static Integer daysToStoreScan(@NonNull Context context) {
       // Unlike the setter, exceptions from repository creation or lookup reach the caller.
       createScanRepositoryIfNeeded(context);
        return Objects.requireNonNull(scanRepository)
            .daysToStore();
    }

    private static void createScanRepositoryIfNeeded(@NonNull Context context) {
        if (scanRepository == null)
            scanRepository = new ScanRepository(Objects.requireNonNull(context).getApplicationContext());
    }

    private static void deleteScansForPastDays() {
        try {
            Integer daysToStoreScan = BlinkReceiptSdk.daysToStoreScan(Objects.requireNonNull(BlinkReceiptCoreSdk
                .applicationContext()));
            // Null or -1 skip deletion; any other value is passed on as the number of days to
            // keep.
            if (daysToStoreScan != null && daysToStoreScan != -1)
                deletePastDaysToStore(BlinkReceiptCoreSdk.applicationContext(), daysToStoreScan);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    /**
     * Whether frame results are returned.
     * @param frameResults set true to return frame results.
     */
    public static void frameResults(boolean frameResults) {
        BlinkReceiptSdk.frameResults = frameResults;
    }

    /**
     * Whether frame results are returned.
     */
    public static boolean frameResults() {
        return frameResults;
    }

    /**
     * Whether or not to use the native on device OCR library.
     * @return true to use the native on device OCR library.
     */
    public static boolean onDeviceOcr() {
        return onDeviceOcr;
    }

    /**
     * Whether or not to use the native on device OCR library.
     * @param onDeviceOcr set true to use the native on device OCR library.
     */
    public static void onDeviceOcr(boolean onDeviceOcr) {
        BlinkReceiptSdk.onDeviceOcr = onDeviceOcr;
    }

    @NonNull
    static Sdk sdk() {
        return sdk;
    }

    /**
     * Whether or not the SDK was successfully initialized.
     * @return true if the SDK was successfully initialized.
     */
    public static synchronized boolean initialized() {
        return sdkInitialized;
    }

    /**
     * The ScanType enum value to scan. The scan type may be updated from the server.
     * The default value is {@link ScanType#DEFAULT DEFAULT}.
     *
     * @param scanType the type of scan.
     */
    public static synchronized void scanType(@NonNull ScanType scanType) {
        // The setter is synchronized but the getter is not.
        BlinkReceiptSdk.scanType = scanType;
    }

    /**
     * The ScanType enum value to scan. The scan type may be updated from the server.
     * The default value is {@link ScanType#DEFAULT DEFAULT}.
     * @return the type of scan.
     */
    @NonNull
    public static ScanType scanType() {
        return scanType;
    }

    /**
     * Overall power index score of the device. A score of less than 35 will
     * force device OCR off.
     * @return the cpuPowerIndex of the device.
     */
    public static float cpuPowerIndex() {
        return cpuPowerIndex;
    }

    /**
     * License key for your application.
     * @return The license key.
     */
    @Nullable
    public static String licenseKey() {
        return licenseKey;
    }

    /**
     * BlinkReceipt Web Api Key
     * @param webApiKey BlinkReceipt Web Api Key as a string.
     */
    public static void webApiKey(@NonNull String webApiKey) {
        BlinkReceiptSdk.webApiKey = webApiKey;
    }

    /**
     * BlinkReceipt Web Api Key
     * @return the web api key.
     */
    @Nullable
    public static String webApiKey() {
        return webApiKey;
    }

    /**
     * Licensee name.
     * @return Licensee name.
     */
    @Nullable
    public static String licenseeName() {
        return licenseeName;
    }

    /**
     * A way to link BlinkReceipt accounts to clients.
     * @param clientUserId client user id.
     */
    public static void clientUserId(@NonNull String clientUserId) {
        BlinkReceiptSdk.clientUserId = clientUserId;
    }

    /**
     * A way to link BlinkReceipt accounts to clients.
     * @return client user id.
     */
    @Nullable
    public static String clientUserId() {
        return clientUserId;
    }

    /**
     * Google Places API Key.
     * @param googleApiKey google places api key.
     */
    public static void googleApiKey(@NonNull String googleApiKey) {
        BlinkReceiptSdk.googleApiKey = googleApiKey;
    }

    /**
     * Google Places API Key.
     * @return google places api key.
     */
    @Nullable
    public static String googleApiKey() {
        return googleApiKey;
    }

    /**
     * Yelp API Key.
     * @param yelpApiKey yelp api key.
     */
    public static void yelpApiKey(@NonNull String yelpApiKey) {
        BlinkReceiptSdk.yelpApiKey = yelpApiKey;
    }

    /**
     * Yelp API Key.
     * @return yelp api key.
     */
    @Nullable
    public static String yelpApiKey() {
        return yelpApiKey;
    }

    /**
     * Product Intelligence Key.
     * @param productIntelligenceKey product intelligence key.
     */
    public static void productIntelligenceKey(@NonNull String productIntelligenceKey) {
        BlinkReceiptSdk.productIntelligenceKey = productIntelligenceKey;
    }

    /**
     * Product Intelligence Key.
     * @return product intelligence key.
     */
    @Nullable
    public static String productIntelligenceKey() {
        return productIntelligenceKey;
    }

    /**
     * Get the SDK version name.
     * @param context the context of the application.
     */
    @NonNull
    public static String versionName(@NonNull Context context) {
        // Returns an empty string, never null, when the resource lookup fails.
        try {
            return context.getString(R.string.recognizer_app_version_name);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return "";
        }
    }

    /**
     * Get the SDK version code.
     * @param context the context of the application.
     */
    @NonNull
    public static String versionCode(@NonNull Context context) {
        try {
            return context.getString(R.string.recognizer_app_version_code);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return "";
        }
    }

    /**
     * Get the package name of the application.
     * @param context the context of the application.
     */
    @NonNull
    public static String packageName(@NonNull Context context) {
        return BlinkReceiptCoreSdk.packageName(context.getApplicationContext());
    }

    /**
     * Initializing the SDK with the license key from the manifest and a logging callback.
     * @param context Android app context.
     */
    public static synchronized void initialize(@NonNull final Context context) {
        // This callback only logs; callers needing the outcome should pass their own callback.
        initialize(context, new InitializeCallback() {
            @Override
            public void onComplete() {
                LogcatManager.event().debug(() -> "sdk initialized from context!");
            }

            @Override
            public void onException(@NonNull final Throwable exception) {
                try {
                    LogcatManager.event().debug(() -> "sdk initialized failed from context: " + exception);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Initializing the SDK with the license key from the manifest.
     * @param context Android app context.
     * @param initializeCallback callback for success or failure for initialization of BlinkReceiptSdk.
     */
    public static synchronized void initialize(@NonNull Context context, @NonNull final InitializeCallback initializeCallback) {
        // The manifest is read first so its license key can be used. setup runs before the key
        // check so it still happens when no key is found.
        metaFromManifest(context);
        DeviceConfiguration.setup(context);
        // A missing or empty key fails without touching the native SDK or any network work.
        if (StringUtils.isNullOrEmpty(licenseKey)) {
            sdkInitialized = false;
            initializeCallback.onException(new SdkNotInitializedException("license key not found in your manifest!"));
            return;
        }
        initialize(context, licenseKey, initializeCallback);
    }

    /**
     * Initializing the SDK with the given license key.
     * @param context Android app context.
     * @param licenseKey {@link String} license key.
     * @param initializeCallback callback for success or failure for initialization of the SDK.
     */
    public static synchronized void initialize(@NonNull Context context,
                                               @NonNull String licenseKey,
                                               @NonNull final InitializeCallback initializeCallback) {
        // The core SDK must be initialized first; the applicationContext() calls below are wrapped
        // in requireNonNull.
        BlinkReceiptCoreSdk.initialize(
            Objects.requireNonNull(context).getApplicationContext()
        );
        DeviceConfiguration.setup(context);

        // camera and sdk are replaced on every call, even when the key is then rejected.
        camera = Camera.Companion.create(Processor.DEVICE);

        sdk = Sdk.Companion.create(Processor.DEVICE);

        // Stored before validation, so licenseKey() returns exactly what was passed, even when it
        // is empty.
        BlinkReceiptSdk.licenseKey = licenseKey;

        if (StringUtils.isNullOrEmpty(licenseKey)) {
            sdkInitialized = false;
            initializeCallback.onException(new InvalidLicenceException("license key can not be null or empty!"));
            return;
        }

        // Without the native library the callback gets the failure, but merchant, license and
        // cleanup work still runs. cpuPowerIndex and onDeviceOcr keep their earlier values, and
        // onComplete is never called.
        if (!NativeLibraryLoader.isNativeLibraryLoaded()) {
            sdkInitialized = false;
            Error nativeLibraryLoadError = NativeLibraryLoader.nativeLibraryLoadError();
            String errorMessage =
                nativeLibraryLoadError == null ? "Native library not loaded!!!" : nativeLibraryLoadError.toString();
            initializeCallback.onException(new SdkNotInitializedException(errorMessage));
            callMerchants();
            callLicenseService();
            deleteScansForPastDays();
            return;
        }
        try {
            // On failure the index falls back to -1, which forces on-device OCR off below.
            cpuPowerIndex = sdk.cpuPowerIndex();
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            cpuPowerIndex = -1.00f;
        }
        deleteScansForPastDays();
        // Overrides the manifest and setter values whenever the native library loaded. For
        // example, API 23 with index 40 gives true, while index 30, or API 22, gives false.
        onDeviceOcr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cpuPowerIndex >= POWER_INDEX;
        if (sdkInitialized) {
            AccessTokenManager.getInstance(Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext()))
                .loadAccessToken();
            final String errorMessage = sdk.initialize(
                Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext()),
                licenseKey,
                licenseeName()
            );
            // On this path a null or empty message means success and sdkInitialized stays true;
            // any other text marks the SDK uninitialized.
            if (StringUtils.isNullOrEmpty(errorMessage)) {
                //using already unlocked sdk
                callMerchants();
                callLicenseService().addOnSuccessListener(new OnSuccessListener<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> objects) {
                        initializeCallback.onComplete();
                    }
                });
            } else {
                sdkInitialized = false;
                initializeCallback.onException(new SdkNotInitializedException(errorMessage));
                LogcatManager.event().debug(() -> errorMessage);
                callMerchants();
                callLicenseService();
            }
        } else {
            AccessTokenManager.getInstance(Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext()))
                .loadAccessToken();

            final String errorMessage = sdk.initialize(
                BlinkReceiptCoreSdk.applicationContext(),
                licenseKey,licenseeName());
            // First-time path: only a null message counts as success. An empty message is still a
            // failure and is reported with a generic text, unlike the branch above, where empty
            // means success.
            if (errorMessage != null) {
                sdkInitialized = false;
                final String valueToUse = StringUtils.isNullOrEmpty(errorMessage)
                    ? "unable to unlock the sdk (unknown)."
                    : errorMessage;
                initializeCallback.onException(new SdkNotInitializedException(valueToUse));
                LogcatManager.event().debug(() -> valueToUse);
                callMerchants();
                callLicenseService();
            } else {
                // Set before the asynchronous work, so initialized() reports true before
                // onComplete is delivered.
                sdkInitialized = true;
                loadPvpActivations(context);
                callMerchants();
                // onComplete fires only after the license service task finishes; since that task
                // always succeeds, license or upload errors don't hold it back.
                callLicenseService().addOnSuccessListener(new OnSuccessListener<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> objects) {
                        initializeCallback.onComplete();
                    }
                }).addOnFailureListener(e -> LogcatManager.event().exception(() -> e));
            }
        }
    }

    /**
     * The activation cache is filled on the io executor; failures are only logged.
     */
    static void loadPvpActivations(@NonNull Context context) {
        try {
            TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance()
                .io(), () -> {
                ActivationManager.getInstance(context)
                    .cache();
                return null;
            }).addOnFailureListener(e -> LogcatManager.event().exception(() -> e));
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    @NonNull
    static DeviceInformation deviceInformation(@NonNull Context context) {
        // Built once and reused; contexts passed on later calls are ignored.
        if (deviceInformation == null) {
            deviceInformation = new DeviceInformation(context.getApplicationContext());
        }
        return deviceInformation;
    }

    /**
     * Always false.
     */
    static boolean reserveMemoryOnStart() {
        return false;
    }

    static boolean releaseMemoryOnTerminate() {
        return false;
    }

    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private BlinkReceiptSdk() {
        throw new InstantiationError("BlinkReceiptSdk constructor can't be called!");
    }
}
