package com.solrador.android.patient.misc;

/**
 * Facts about the device the app runs on.
 */
public class SystemUtils {

    /**
     * The VM's os.arch, e.g. "x86" on an emulator image or "aarch64" on most phones.
     */
    public static String getOsArch() {
        return System.getProperty("os.arch");
    }
}
