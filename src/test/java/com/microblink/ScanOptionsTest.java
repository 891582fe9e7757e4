/*
 * Checks three things about ScanOptions. Edge and logo detection follow the SDK-wide on-device OCR
 * switch. The country code falls back to US. A built instance keeps its values through a Parcel
 * write and read. The switch is global state, so its value is captured when the test instance is
 * built and put back after each test.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanOptionsTest {

    /**
     * Read when the instance is built, before any test flips the switch; JUnit 4 builds a new
     * instance for each test method, so restore puts back the value seen just before that test
     * ran.
     */
    private final boolean onDeviceOcr = BlinkReceiptSdk.onDeviceOcr();

    @After
    public void restore() {
        BlinkReceiptSdk.onDeviceOcr(onDeviceOcr);
    }

    @Test
    public void edgesAndLogoAreDetectedOnlyWithOnDeviceOcr() {
        ScanOptions withLogo = ScanOptions.newBuilder().logoDetection(true).build();
        ScanOptions plain = ScanOptions.newBuilder().build();

        // Both options objects were built before this call, so these assertions show that
        // detectEdges and detectLogo read the switch when queried, not when the options were
        // built.
        BlinkReceiptSdk.onDeviceOcr(true);
        assertTrue(withLogo.detectEdges());
        assertTrue(withLogo.detectLogo());
        assertFalse(plain.detectLogo());

        BlinkReceiptSdk.onDeviceOcr(false);
        assertFalse(withLogo.detectEdges());
        assertFalse(withLogo.detectLogo());
    }

    @Test
    public void countryDefaultsToTheUnitedStates() {
        assertEquals("US", ScanOptions.newBuilder().build().countryCode());
        // An empty code counts as unset and yields the same US default as never calling
        // countryCode.
        assertEquals("US", ScanOptions.newBuilder().countryCode("").build().countryCode());
        assertEquals("AU", ScanOptions.newBuilder().countryCode("AU").build().countryCode());
    }

    @Test
    public void survivesAParcel() {
        ScanOptions options = ScanOptions.newBuilder()
                .countryCode("CA")
                .detectDuplicates(true)
                .returnSubProducts(true)
                .filterSensitiveData(true)
                .edgeDetectionConfiguration(EdgeDetectionConfiguration.newBuilder().frameFrequency(3).build())
                .build();
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Rewinds to the start of the written data; without it createFromParcel would begin
        // reading at the end of what writeToParcel wrote.
        parcel.setDataPosition(0);
        ScanOptions read = ScanOptions.CREATOR.createFromParcel(parcel);

        assertEquals("CA", read.countryCode());
        assertTrue(read.detectDuplicates());
        assertTrue(read.returnSubProducts());
        assertTrue(read.filterSensitiveData());
        // validatePromotions was never set on the builder, so the false read back is its default
        // carried through the parcel.
        assertFalse(read.validatePromotions());
        assertEquals(3, read.edgeDetectionConfiguration().frameFrequency());
    }
}
