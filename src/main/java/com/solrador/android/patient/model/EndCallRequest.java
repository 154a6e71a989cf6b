/*
 * EndCallRequest holds the values reported when a call ends, set once through the full
 * constructor. The class has no getters or setters.
 */
package com.solrador.android.patient.model;

public class EndCallRequest extends BaseRequest {

    private int call_id;
    private long duration;
    private long start_time;
    private long end_time;
    private int segment_count;
    private CallEndStatus end_status;

    public EndCallRequest() {
    }

    /**
     * Each argument is stored unchanged. callId lands in call_id, and duration is not derived from
     * start_time and end_time.
     */
    public EndCallRequest(int callId, long duration, long start_time, long end_time,
                          int segment_count, CallEndStatus end_status) {
        this.call_id = callId;
        this.duration = duration;
        this.start_time = start_time;
        this.end_time = end_time;
        this.segment_count = segment_count;
        this.end_status = end_status;
    }
}
