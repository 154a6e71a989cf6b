/*
 * LocationServiceability describes what a location supports: a serviceability array, a location
 * string, a queue name, and call segments for on-demand, scheduled, psychologist, psychiatrist and
 * lactation care. Getters return the stored references, not copies, so callers that change an
 * array change this object. Only the lactation and psychologist segment arrays can be replaced
 * afterwards.
 */
package com.solrador.android.patient.model;

public class LocationServiceability {

    /**
     * Boxed Integer elements are used, so any entry may be null and unboxing one would throw.
     */
    private Integer[] location_is_serviceable;
    private String location_string;
    private String queue;
    private CallSegment on_demand_segment;
    private CallSegment scheduled_segment;
    private CallSegment[] psychologist_segments;
    private CallSegment[] psychiatrist_segments;
    private CallSegment[] lactation_segments;

    public CallSegment[] getLactation_segments() {
        return lactation_segments;
    }

    public Integer[] getLocation_is_serviceable() {
        return location_is_serviceable;
    }

    public String getLocation_string() {
        return location_string;
    }

    public CallSegment getOn_demand_segment() {
        return on_demand_segment;
    }

    public CallSegment[] getPsychiatrist_segments() {
        return psychiatrist_segments;
    }

    public CallSegment[] getPsychologist_segments() {
        return psychologist_segments;
    }

    public String getQueue() {
        return queue;
    }

    public CallSegment getScheduled_segment() {
        return scheduled_segment;
    }

    /**
     * This setter and the psychologist one replace the whole array reference. Other fields have no
     * setters.
     */
    public void setLactation_segments(CallSegment[] lactation_segments) {
        this.lactation_segments = lactation_segments;
    }

    public void setPsychologist_segments(CallSegment[] psychologist_segments) {
        this.psychologist_segments = psychologist_segments;
    }
}
