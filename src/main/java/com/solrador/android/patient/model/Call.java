/*
 * Holds one visit between a patient and a provider and carries it between Android components as a
 * Parcelable. The call type is not stored. getCallType works it out from which provider id is
 * positive, and the provider accessors switch on that result to pick among the doctor,
 * psychologist and lc fields. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Only those fields survive a round trip; the rest, such as
 * appointment_status, seconds_remaining, the three maps, the wait time values and the paid
 * extension flag, come back as defaults.
 */
package com.solrador.android.patient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class Call implements Parcelable {

    private int call_id;
    private int abort_time_limit;
    private String ap_notes;
    private String so_notes;
    private String doctor_name;
    private int creation_time;
    private int duration;
    private int end_status;
    private int start_time;

    private String scope_id;
    private int provider_addlive_user_id;
    private boolean doctor_is_favorite;
    private boolean psychologist_is_favorite;
    private boolean lc_is_favorite;

    private int segment_length;
    private String patient_instructions;

    /**
     * Raw Map with no type parameters, so callers must cast its keys and values; it is not written
     * to the parcel and is null after unparceling.
     */
    private Map review_of_systems;

    private String psychologist_name;
    private String lc_name;
    private int doctor_id;
    private int psychologist_id;
    private int lc_id;



    private boolean is_psychiatrist;

    private boolean doctor_available_by_appointment;

    /**
     * Only read through getRemainingSeconds; no method in this class assigns it.
     */
    private int seconds_remaining;
    private String provider_pic_url;

    /**
     * Int value behind AppointmentStatus; it is not parceled, so an unparceled Call holds 0 here.
     */
    private int appointment_status;
    private int appointment_time;
    private int appointment_segment_length;
    private int end_time;
    private boolean free_cancellation;
    private String wait_time_display;
    private int wait_time_estimate;
    private boolean chart_signed;
    private String custodial_member_name;
    private boolean is_transferable;

    private Map pre_call_questionnaire;
    private Map feedback;

    private CallSegment segment;

    private String provider_addlive_video_sink_id;
    /**
     * Seconds after which the provider counts as having missed the call; the appointment
     * constructor derives it from the segment length and testCall fixes it at 1800.
     */
    private int provider_missed_call_seconds;

    private DoctorBio provider_bio;

    /**
     * Gates getPaidExtensionRequestActive; it is not parceled, so it reads false after
     * unparceling.
     */
    private boolean paid_extension_request_active;
    public Call() {
    }

    /**
     * Builds an appointment record. Only PSYCH and MD store the name and id; for any other
     * CallType, name, doctorId and isPsychiatrist are dropped, and a null type throws
     * NullPointerException at the switch. Because getCallType is worked out from the ids, a PSYCH
     * call built with doctorId 0 later reads as MD.
     */
    public Call(int status, int time, int length, String name, boolean isPsychiatrist, int callId, boolean transferable, CallType type, int doctorId, boolean free_cancellation, DoctorBio bio, String imageIUrl) {
        appointment_status = status;
        appointment_time = time;
        appointment_segment_length = length;
        provider_bio = bio;
        call_id = callId;
        this.provider_pic_url = imageIUrl;
        this.free_cancellation = free_cancellation;
        // Example: a 1800-second segment gives a threshold of 2700 seconds.
        provider_missed_call_seconds = length + 15*60; //Give the provider 15 minutes before we consider them missed.
        switch(type) {
            case PSYCH:
                // is_psychiatrist only has an effect together with a positive psychologist_id,
                // where it splits PSYCHIATRIST from PSYCH.
                is_psychiatrist = isPsychiatrist;
                psychologist_name = name;
                psychologist_id = doctorId;
                break;
            case MD:
                doctor_name = name;
                doctor_id = doctorId;
                break;
        }
        is_transferable = transferable;
    }

    /**
     * Each field must be read with the same type and in the same position as writeToParcel writes
     * it; adding or moving one field on either side shifts every later read.
     */
    protected Call(Parcel in) {
        creation_time = in.readInt();
        doctor_name = in.readString();
        duration = in.readInt();
        ap_notes = in.readString();
        so_notes = in.readString();
        call_id = in.readInt();
        end_status = in.readInt();
        abort_time_limit = in.readInt();
        start_time = in.readInt();
        scope_id = in.readString();
        segment_length = in.readInt();
        doctor_id = in.readInt();
        end_time = in.readInt();

        doctor_is_favorite = in.readByte() != 0;
        psychologist_is_favorite = in.readByte() != 0;
        lc_is_favorite = in.readByte() != 0;

        patient_instructions = in.readString();
        appointment_segment_length = in.readInt();
        appointment_time = in.readInt();
        psychologist_id = in.readInt();
        lc_id = in.readInt();
        psychologist_name = in.readString();
        lc_name = in.readString();
        custodial_member_name = in.readString();
        chart_signed = in.readByte() != 0;
        free_cancellation = in.readByte() != 0;
        // Pairs with writeValue, which also records a null segment, so a Call without a segment
        // comes back with null here.
        segment = (CallSegment) in.readValue(CallSegment.class.getClassLoader());
        doctor_available_by_appointment = in.readByte() != 0;
        is_psychiatrist = in.readByte() != 0;
        is_transferable = in.readByte() != 0;
        // Pairs with writeParcelable, which records the class name so the DoctorBio CREATOR can be
        // found; a null bio comes back as null.
        provider_bio = in.readParcelable(DoctorBio.class.getClassLoader());

        provider_pic_url = in.readString();
        provider_missed_call_seconds = in.readInt();

    }

    /**
     * Example: testCall(5, name, true) leaves every provider id at 0, so getCallType returns MD
     * and getProviderName returns name.
     */
    public static Call testCall(int call_id, String name, boolean free_cancellation) {
        Call call = new Call();
        call.call_id = call_id;
        call.doctor_name = name;
        call.free_cancellation = free_cancellation;
        call.provider_missed_call_seconds = 30*60;
        return call;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(creation_time);
        dest.writeString(doctor_name);
        dest.writeInt(duration);
        dest.writeString(ap_notes);
        dest.writeString(so_notes);
        dest.writeInt(call_id);
        dest.writeInt(end_status);
        dest.writeInt(abort_time_limit);
        dest.writeInt(start_time);
        dest.writeString(scope_id);
        dest.writeInt(segment_length);
        dest.writeInt(doctor_id);
        dest.writeInt(end_time);

        dest.writeByte((byte) (doctor_is_favorite ? 1 : 0));
        dest.writeByte((byte) (psychologist_is_favorite ? 1 : 0));
        dest.writeByte((byte) (lc_is_favorite ? 1 : 0));
        dest.writeString(patient_instructions);
        dest.writeInt(appointment_segment_length);
        dest.writeInt(appointment_time);
        dest.writeInt(psychologist_id);
        dest.writeInt(lc_id);
        dest.writeString(psychologist_name);
        dest.writeString(lc_name);
        dest.writeString(custodial_member_name);
        dest.writeByte((byte) (chart_signed ? 1 : 0));
        dest.writeByte((byte) (free_cancellation ? 1 : 0));
        dest.writeValue(segment);
        dest.writeByte((byte) (doctor_available_by_appointment ? 1 : 0));
        dest.writeByte((byte) (is_psychiatrist ? 1 : 0));
        dest.writeByte((byte) (is_transferable ? 1 : 0));
        dest.writeParcelable(provider_bio, 0);
        dest.writeString(provider_pic_url);
        dest.writeInt(provider_missed_call_seconds);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Call objects from a
     * parcel.
     */
    public static final Creator CREATOR = new Creator() {
            @Override
            public Call createFromParcel(Parcel in) {
                return new Call(in);
            }

            @Override
            public Call[] newArray(int size) {
                return new Call[size];
            }
        };

    //Appointment accessors
    public AppointmentStatus getAppointmentStatus() {return AppointmentStatus.fromValue(appointment_status);}
    /**
     * Stores the enum's int value; a null status throws NullPointerException.
     */
    public void updateAppointmentStatus(AppointmentStatus newStatus) {appointment_status = newStatus.value();}
    public int getAppointment_segment_length() {return appointment_segment_length;}
    public int getAppointment_time() {return appointment_time;}

    //Getters
    public int getAbort_time_limit() {
        return abort_time_limit;
    }
    public String getAp_notes() {return ap_notes;}
    public String getSo_notes() {
        return so_notes;
    }
    public  boolean isChart_signed() {return chart_signed;}
    public String getCustodialMemberName() {return custodial_member_name;}
    public Map getPre_call_questionnaire() {return pre_call_questionnaire;}
    public Map getFeedback() {return feedback;}
    public int getCall_id() {
        return call_id;
    }
    public int getCreation_time() {
        return creation_time;
    }
    public int getDuration() {return duration;}
    public CallEndStatus getEndStatus() {
        return CallEndStatus.fromValue(end_status);
    }
    public int getEnd_time() {return end_time;}
    public int getStart_time() {
        return start_time;
    }

    //Provider Accessors


    public String getProviderName() {
        // PSYCHIATRIST and PSYCH share the psychologist fields, and MD falls to the default
        // branch.
        switch(getCallType()) {
            case PSYCHIATRIST:
            case PSYCH:
                return psychologist_name;
            case LC:
                return lc_name;
            default:
                return doctor_name;
        }
    }



    /**
     * Uses the same branch choice as getProviderName, so the id and the name always come from the
     * same provider slot.
     */
    public int getProviderId() {
        switch(getCallType()) {
            case PSYCHIATRIST:
            case PSYCH:
                return psychologist_id;
            case LC:
                return lc_id;
            default:
                return doctor_id;
        }
    }


    public boolean getIsProviderFavorite() {
        switch(getCallType()) {
            case PSYCHIATRIST:
            case PSYCH:
                return psychologist_is_favorite;
            case LC:
                return lc_is_favorite;
            default:
                return doctor_is_favorite;
        }
    }

    public boolean isDoctor_available_by_appointment() {return doctor_available_by_appointment;}
    public boolean isDoctorFavorite() {return doctor_is_favorite;}
    public boolean isFree_cancellation() {return free_cancellation;}
    public boolean isIs_psychiatrist() {return is_psychiatrist;}
    public  boolean isIs_transferable() {return is_transferable;}
    public int getRemainingSeconds() {
        return seconds_remaining;
    }
    public int getSegment_length() {return segment_length;}

    public String getPatient_instructions() {return patient_instructions;}

    public String getProviderPicUrl() {
        return provider_pic_url;
    }
    public String getScope_id() {
        return scope_id;
    }

    public String getSinkId() {
        return provider_addlive_video_sink_id;
    }

    public int getProvider_addlive_user_id() {
        return provider_addlive_user_id;
    }

    /**
     * Returns the segment only while the paid extension flag is set; otherwise it returns null,
     * even when a segment exists.
     */
    public CallSegment getPaidExtensionRequestActive() {
        return paid_extension_request_active ? segment : null;
    }

    public int getProviderMissedCallThreshold() {return provider_missed_call_seconds;}

    public DoctorBio getProviderBio() {return provider_bio;}

    /**
     * psychologist_id is checked before lc_id, so a call with psychologist_id 7 and lc_id 3 is
     * PSYCH or PSYCHIATRIST, never LC. MD is the fallback when neither id is positive.
     */
    public CallType getCallType() {
        CallType callType;
        if (psychologist_id > 0) {
            if (is_psychiatrist) {
                callType = CallType.PSYCHIATRIST;
            } else {
              callType = CallType.PSYCH;
            }
        } else if (lc_id > 0) {
            callType =  CallType.LC;
        } else {
            callType = CallType.MD;
        }
        return callType;
    }

    public int getVisitHistoryTime() {
        // A start_time of 0 falls back to the creation time. Example: start 0 and creation 1000
        // gives 1000, while start 1200 gives 1200.
        return start_time == 0 ? creation_time : start_time;
    }

    /**
     * A zero or negative appointment_time means the call is not an appointment.
     */
    public boolean isAppointment() {return appointment_time > 0;}


    public int getWait_time_estimate() {
        return wait_time_estimate;
    }

    public String getWait_time_display() {return wait_time_display;}

    public Map getReview_of_systems() {return review_of_systems;}
    public CallSegment getSegment() {return segment;}
}
