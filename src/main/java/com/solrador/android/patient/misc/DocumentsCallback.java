package com.solrador.android.patient.misc;

import com.solrador.android.patient.model.AllDocuments;

/**
 * Receives the member's documents once AnalyticsTracker.attachLoadCallback has loaded them.
 */
public interface DocumentsCallback {
    void onDocumentsLoaded(AllDocuments documents);
}
