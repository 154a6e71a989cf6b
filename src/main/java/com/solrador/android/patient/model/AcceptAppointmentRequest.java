/*
 * Request body for accepting a call, carrying call_id, a latitude/longitude pair as strings and a
 * connection type, with api_version inherited from BaseRequest. Callers either pass all four
 * values to the constructor or go through create(context), whose Builder fills connection_type
 * from NetworkUtils at construction and lets callId and location be chained before build.
 */
package com.solrador.android.patient.model;

import android.content.Context;

import com.solrador.android.patient.misc.NetworkUtils;

public class AcceptAppointmentRequest extends BaseRequest {
    String latitude;
    String longitude;
    int call_id;
    String connection_type;

    public AcceptAppointmentRequest() {
    }

    public AcceptAppointmentRequest(String latitude, String longitude, int call_id, String connection_type) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.call_id = call_id;
        this.connection_type = connection_type;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private AcceptAppointmentRequest mRequest;

        public Builder(Context context)  {
            mRequest = new AcceptAppointmentRequest();
            mRequest.connection_type = NetworkUtils.getNetworkType(context);
        }

        /**
         * Returns the same instance the builder has been changing, so a setter called after build
         * still changes that request.
         */
        public AcceptAppointmentRequest build() {
            return mRequest;
        }

        public Builder callId(int callId) {
            mRequest.call_id = callId;
            return this;
        }

        public Builder location(String latitude, String longitude) {
            mRequest.latitude = latitude;
            mRequest.longitude = longitude;
            return this;
        }
    }
}
