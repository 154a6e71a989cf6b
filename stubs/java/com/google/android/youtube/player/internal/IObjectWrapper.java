// Stand-in for the YouTube Android Player API's internal object wrapper, the handle a remote player
// passes back across the binder (the API jar is not served). The project's player interface f only
// returns it from s(); no member is used.
package com.google.android.youtube.player.internal;

public interface IObjectWrapper {
}
