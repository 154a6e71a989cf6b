/*
 * Declares a Binder-style remote interface, as it extends IInterface, taking fullscreen, playback,
 * player-state and playlist listeners, a Configuration, key events, Bundles, string ids and id
 * lists with int arguments, and returning ints, booleans, a Bundle and an IObjectWrapper;
 * overloads share one-letter names and differ only by parameter types.
 */
package com.google.android.youtube.player.internal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IInterface;
import android.view.KeyEvent;

import java.util.List;

public interface f extends IInterface {
   void a();

   void a(int value);

   void a(Configuration configuration);

   void a(IOnFullscreenListener listener);

   void a(IPlaybackEventListener listener);

   void a(IPlayerStateChangeListener listener);

   void a(IPlaylistEventListener listener);

   void a(String id);

   void a(String id, int value);

   void a(String id, int first, int second);

   /**
    * The List is raw, so the compiler does not check the element type of the ids passed here.
    */
   void a(List ids, int first, int second);

   void a(boolean enabled);

   boolean a(int keyCode, KeyEvent event);

   boolean a(Bundle bundle);

   void b();

   void b(int value);

   void b(String id, int value);

   void b(String id, int first, int second);

   void b(List ids, int first, int second);

   void b(boolean enabled);

   boolean b(int keyCode, KeyEvent event);

   void c(int value);

   void c(boolean enabled);

   boolean c();

   void d(int value);

   void d(boolean enabled);

   boolean d();

   void e(boolean enabled);

   boolean e();

   void f();

   void g();

   int h();

   int i();

   int j();

   void k();

   void l();

   void m();

   void n();

   void o();

   void p();

   void q();

   Bundle r();

   IObjectWrapper s();
}
