/*
 * Backend stand-in, part 4 of 4: a Pusher-protocol websocket endpoint (ws://localhost:PORT/app/KEY) on the
 * Java-WebSocket server the Pusher client ships; presence channels need /pusher/auth/'s signature. Call
 * events go to "presence-member-<member id>".
 */
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class PusherEndpoint extends WebSocketServer implements Rpc.Events {
  static final String KEY = "stand-in-pusher-key", SECRET = "stand-in-pusher-secret";
  private static final ObjectMapper JSON = new ObjectMapper();
  private final Map<WebSocket, Set<String>> channels = new ConcurrentHashMap<>();

  PusherEndpoint() {
    super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
  }

  static String channel(int memberId) {
    return "presence-member-" + memberId;
  }

  static String sign(String text) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(SECRET.getBytes("UTF-8"), "HmacSHA256"));
      StringBuilder hex = new StringBuilder();
      for (byte x : mac.doFinal(text.getBytes("UTF-8"))) hex.append(String.format("%02x", x));
      return KEY + ":" + hex;
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static String socketId(WebSocket ws) {
    return Math.abs(System.identityHashCode(ws)) + "." + ws.getRemoteSocketAddress().getPort();
  }

  private static void send(WebSocket ws, String event, String channel, Object data) {
    try {
      Map<String, Object> frame = Store.m("event", event);
      if (channel != null) frame.put("channel", channel);
      frame.put("data", data instanceof String ? data : JSON.writeValueAsString(data));
      ws.send(JSON.writeValueAsString(frame));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  @Override public void onOpen(WebSocket ws, ClientHandshake handshake) {
    if (!handshake.getResourceDescriptor().startsWith("/app/" + KEY)) {
      send(ws, "pusher:error", null, Store.m("code", 4001, "message", "App key not in use"));
      ws.close(4001, "App key not in use");
      return;
    }
    channels.put(ws, ConcurrentHashMap.newKeySet());
    send(ws, "pusher:connection_established", null, Store.m("socket_id", socketId(ws), "activity_timeout", 120));
  }

  @Override public void onMessage(WebSocket ws, String message) {
    try {
      Map<?, ?> frame = JSON.readValue(message, Map.class);
      Object raw = frame.get("data");
      Map<?, ?> data = raw instanceof String ? JSON.readValue((String) raw, Map.class) : raw == null ? new HashMap<>() : (Map<?, ?>) raw;
      String event = String.valueOf(frame.get("event")), channel = (String) data.get("channel");
      if (event.equals("pusher:ping")) send(ws, "pusher:pong", null, "{}");
      else if (event.equals("pusher:unsubscribe")) channels.get(ws).remove(channel);
      else if (event.equals("pusher:subscribe")) {
        String channelData = (String) data.get("channel_data");
        boolean isPrivate = channel.startsWith("private-") || channel.startsWith("presence-");
        String signed = socketId(ws) + ":" + channel + (channelData == null ? "" : ":" + channelData);
        if (isPrivate && !sign(signed).equals(data.get("auth"))) {
          send(ws, "pusher:error", null, Store.m("code", 4009, "message", "Invalid signature for " + channel));
          return;
        }
        channels.get(ws).add(channel);
        Object reply = "{}";
        if (channel.startsWith("presence-")) {
          Map<?, ?> member = JSON.readValue(channelData, Map.class);
          String id = String.valueOf(member.get("user_id"));
          // The presence reply lists only the subscribing member, with count 1, and no
          // pusher_internal:member_added or member_removed events reach other subscribers; Pusher
          // lists every member already on the channel and announces joins and leaves.
          reply = Store.m("presence", Store.m("ids", Collections.singletonList(id),
              "hash", Collections.singletonMap(id, member.get("user_info")), "count", 1));
        }
        send(ws, "pusher_internal:subscription_succeeded", channel, reply);
      }
    } catch (Exception e) {
      send(ws, "pusher:error", null, Store.m("code", 4200, "message", String.valueOf(e)));
    }
  }

  /** Delivers an event to every socket subscribed to the member's channel. */
  @Override public void send(int memberId, String event, Store.J data) {
    for (Map.Entry<WebSocket, Set<String>> e : channels.entrySet())
      if (e.getValue().contains(channel(memberId)) && e.getKey().isOpen()) send(e.getKey(), event, channel(memberId), data);
  }

  @Override public void onClose(WebSocket ws, int code, String reason, boolean remote) {
    channels.remove(ws);
  }

  @Override public void onError(WebSocket ws, Exception e) {
    if (ws != null) channels.remove(ws);
  }
}
