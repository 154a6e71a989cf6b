/*
 * Defines string names for call events and a base event class holding one such name. Subclasses
 * pass a name up through the constructor, and getEventName returns it unchanged. The nested
 * StringDef annotations group the constants so lint can check which names each subclass
 * constructor accepts.
 */
package com.solrador.android.patient.model.call;

import android.support.annotation.StringDef;

/**
 * Base class for call events
 */
public class CallEvent {

    protected String mEventName;

    /**
     * The Audio set includes every video added, removed, enabled and disabled name as well as the
     * audio ones. StringDef only guides lint at annotated parameters and does not limit values at
     * runtime.
     */
    @StringDef({   AUDIO_ADDED, AUDIO_REMOVED,
            VIDEO_ADDED, VIDEO_REMOVED,

            AUDIO_ENABLED, VIDEO_ENABLED,
            AUDIO_DISABLED, VIDEO_DISABLED
    })


    public @interface Audio {
    }

    @StringDef({   VIDEO_ADDED, VIDEO_REMOVED,

            VIDEO_ENABLED,
            VIDEO_DISABLED

    })


    public @interface Video {
    }


    @StringDef({   REMOTE_FRAME_RECEIVED

    })


    public @interface Stats {
    }

    /**
     * ConnectionEvent restricts its event name to this pair.
     */
    @StringDef({  USER_CONNECTED ,
            USER_DISCONNECTED
    })


    public @interface UserConnect {
    }

    public static final String AUDIO_ADDED = "audio_added";
    public static final String VIDEO_ADDED = "video_added";
    public static final String AUDIO_REMOVED = "audio_removed";
    public static final String VIDEO_REMOVED = "video_removed";

    public static final String AUDIO_ENABLED = "audio_enabled";

    public static final String VIDEO_ENABLED = "video_enabled";

    public static final String AUDIO_DISABLED = "audio_disabled";

    public static final String VIDEO_DISABLED = "video_disabled";

    public static final String REMOTE_FRAME_RECEIVED = "screen_captured_received";

    /**
     * Neither stats name below belongs to any StringDef set above.
     */
    public static final String AUDIO_STATS_RECEIVED = "audio_stats_received";

    public static final String VIDEO_STATS_RECEIVED = "video_stats_received";

    public static final String USER_CONNECTED = "user_connected_key";

    public static final String USER_DISCONNECTED = "user_disconnected_key";

    public CallEvent(String event) {
        mEventName = event;
    }
    public String getEventName() {
        return mEventName;
    }
}
