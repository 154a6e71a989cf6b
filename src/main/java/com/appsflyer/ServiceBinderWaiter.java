/*
 * Passes the binder delivered by onServiceConnected to a thread blocked in takeBinder, through a
 * one-slot blocking queue.
 */
package com.appsflyer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class ServiceBinderWaiter implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
    boolean connected = false;

    ServiceBinderWaiter() {
    }

    // The binder can be taken only once per connection.
    public IBinder takeBinder() throws InterruptedException {
        // The flag records that takeBinder has already run, so a second call throws instead of
        // waiting on an emptied queue.
        if (this.connected) {
            throw new IllegalStateException();
        } else {
            this.connected = true;
            return (IBinder)this.binders.take();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // put blocks while the single slot is still full, which happens if a second connection
            // arrives before the first binder is taken.
            this.binders.put(service);
        } catch (InterruptedException ignored) {
            ;
        }

    }
}
