// Stand-in for Crashlytics core's Report (a crash report on disk awaiting upload; Fabric/Crashlytics
// is not served): the members that the project's FileReport implements.
package com.crashlytics.android.core;

import java.io.File;
import java.util.Map;

interface Report {
    String getFileName();

    String getIdentifier();

    File getFile();

    File[] getFiles();

    Map<String, String> getCustomHeaders();

    void remove();
}
