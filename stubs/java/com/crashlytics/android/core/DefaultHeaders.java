// Stand-in for Crashlytics core's upload headers (Fabric/Crashlytics is not served): the headers sent
// with a report whose file is empty, i.e. an invalid session file.
package com.crashlytics.android.core;

import java.util.Collections;
import java.util.Map;

final class DefaultHeaders {
    static final Map<String, String> HEADERS = Collections.singletonMap("X-CRASHLYTICS-INVALID-SESSION", "1");

    private DefaultHeaders() {
    }
}
