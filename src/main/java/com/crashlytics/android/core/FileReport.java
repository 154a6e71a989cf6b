/*
 * Wraps one report file as a Report: the name and identifier come from the file name, the file
 * list holds only that file, and removal deletes it from disk.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileReport implements Report {
    private final Map<String, String> customHeaders;

    private final File file;
    private final File[] files;

    public FileReport(File file) {
        this(file, Collections.emptyMap());
    }

    public FileReport(File file, Map<String, String> customHeaders) {
        this.file = file;
        this.files = new File[] {file};
        this.customHeaders = new HashMap<String, String>(customHeaders);
        // An empty file gets the default headers added on top of the caller's copy; File.length
        // also returns 0 when the file is missing.
        if (this.file.length() == 0) {
            this.customHeaders.putAll(DefaultHeaders.HEADERS);
        }
    }

    @Override
    public String getFileName() {
        return getFile().getName();
    }

    @Override
    public String getIdentifier() {
        String fileName = getFileName();
        // The name must contain a dot, or lastIndexOf gives -1 and substring throws; abc.cls
        // yields abc.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    @Override public File getFile() {
        return file;
    }
    @Override public File[] getFiles() {
        return files;
    }

    @Override public Map<String, String> getCustomHeaders() {
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public void remove() {
        Fabric.getLogger().d("CrashlyticsCore", "Removing report at " + file.getPath());
        file.delete();
    }
}
