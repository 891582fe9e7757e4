// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.os.Build;

/**
 * The processor the app runs on, as Android reports it (Build.SUPPORTED_ABIS), never the machine's.
 */
public enum Processor {
    DEVICE;

    /** Whether the preferred ABI is x86 or x86_64. */
    public boolean x86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }
}
