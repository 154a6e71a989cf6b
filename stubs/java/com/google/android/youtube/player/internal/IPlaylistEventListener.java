// Stand-in for the YouTube Android Player API's internal binder playlist event listener (the API jar is not
// served). The project's player interface f takes it only as a parameter type; no member is used.
package com.google.android.youtube.player.internal;

public interface IPlaylistEventListener {
}
