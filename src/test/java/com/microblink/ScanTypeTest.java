/*
 * Checks that ScanType.match compares names without regard to case, and returns DEFAULT for an
 * unknown name or for null.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScanTypeTest {

    @Test
    public void matchesNamesIgnoringCaseAndFallsBackToDefault() {
        assertEquals(ScanType.USER_DEVICE, ScanType.match("UserDevice"));
        assertEquals(ScanType.VIDEO_DEVICE, ScanType.match("videodevice"));
        assertEquals(ScanType.DEFAULT, ScanType.match("tablet"));
        assertEquals(ScanType.DEFAULT, ScanType.match(null));
    }
}
