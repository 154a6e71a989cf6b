/*
 * Builds a Pusher client for the member's presence channel from the stored session, and lets
 * callers connect, bind events and disconnect. create reads the session once, so its cookie, CSRF
 * token and member id stay fixed for this instance.
 */
package com.solrador.android.patient.misc;

import android.content.Context;

import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.util.HttpAuthorizer;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The member's Pusher presence channel, "presence-member-" plus the member id. The server
 * authorizes the subscription with the member's session cookie and pushes call events on it.
 */
public class PusherPresence {
    private final Pusher pusher;
    private final String channelName;
    private PresenceChannel channel;

    private PusherPresence(Pusher pusher, String channelName) {
        this.pusher = pusher;
        this.channelName = channelName;
    }

    public static PusherPresence create(Context context) {
        SessionManager session = SessionManager.create(context);
        // Pusher posts to this endpoint when subscribing to a presence channel; the headers below
        // go with that request so the server sees the logged-in session.
        HttpAuthorizer authorizer = new HttpAuthorizer(BuildProperties.getBaseUrl() + "/pusher/auth/");
        Map<String, String> headers = new HashMap<>();
        // For example, token abc and session xyz give the header csrftoken=abc; sessionid=xyz.
        headers.put("Cookie", "csrftoken=" + session.getCsrfToken() + "; sessionid=" + session.getSessionId());
        headers.put("X-CSRFToken", session.getCsrfToken());
        authorizer.setHeaders(headers);
        // Host, port and key come from BuildProperties; setEncrypted(false) makes the client open
        // a plain WebSocket on the port given by setWsPort.
        PusherOptions options = new PusherOptions()
                .setHost(BuildProperties.getPusherHost())
                .setWsPort(BuildProperties.getPusherPort())
                .setEncrypted(false)
                .setAuthorizer(authorizer);
        return new PusherPresence(new Pusher(BuildProperties.getPusherKey(), options),
                "presence-member-" + session.getMemberId());
    }

    public void connect() {
        pusher.connect();
    }

    /**
     * The first bind subscribes to the channel with the listener; later binds add events to it.
     */
    public void bind(String eventName, PresenceChannelEventListener listener) {
        // channel stays null until the first bind, so that bind's event and listener are the ones
        // passed to subscribePresence.
        if (channel == null) {
            channel = pusher.subscribePresence(channelName, listener, eventName);
        } else {
            channel.bind(eventName, listener);
        }
    }

    public void disconnect() {
        // Disconnecting leaves channel set, so a later bind adds to the old channel object rather
        // than subscribing anew.
        pusher.disconnect();
    }
}
