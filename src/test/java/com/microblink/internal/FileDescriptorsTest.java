/*
 * Opens a real file and a file that does not exist through FileDescriptorsKt.toFileDescriptor, in
 * read-only mode and with LogEvent.NONE. The test expects a descriptor for the first and null for
 * the second, with no exception in either case.
 */
package com.microblink.internal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.ParcelFileDescriptor;

import com.microblink.logcat.LogEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileDescriptorsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensAFileReadOnlyAndTurnsAFailureIntoNull() throws Exception {
        File pdf = folder.newFile("receipt.pdf");
        // The try-with-resources closes the descriptor, so the temporary folder can be removed
        // after the test.
        try (ParcelFileDescriptor descriptor = FileDescriptorsKt.toFileDescriptor(
                pdf, ParcelFileDescriptor.MODE_READ_ONLY, LogEvent.NONE)) {
            assertNotNull(descriptor);
        }
        // The missing file has to come back as null rather than throw, or the test fails here.
        assertNull(FileDescriptorsKt.toFileDescriptor(
                new File(folder.getRoot(), "missing.pdf"), ParcelFileDescriptor.MODE_READ_ONLY, LogEvent.NONE));
    }
}
