/*
 * Wraps one MediaStats snapshot with a flag marking whether it is a local report.
 */
package com.solrador.android.patient.model.call;

public class StatsReportEvent {

    private boolean mIsLocalReport;
    private MediaStats mMediaStats;

    public StatsReportEvent(boolean isLocalReport, MediaStats mediaStats) {
        mIsLocalReport = isLocalReport;
        mMediaStats = mediaStats;
    }

    public MediaStats getMediaStats() {
        return mMediaStats;
    }

    public boolean isLocalReport() {
        return mIsLocalReport;
    }
}
