/*
 * Gets the advertising ID and a limit-tracking flag from the Google Play services identifier
 * service. It binds with a ServiceBinderWaiter, blocks until the binder arrives, makes two remote
 * calls through an AdvertisingIdProxy and returns an AdvertisingIdInfo.
 */
package com.appsflyer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;

public final class AdvertisingIdFetcher {

    public static AdvertisingIdInfo fetchAdvertisingInfo(Context context) throws Exception {
        // Refused on the main thread because takeBinder blocks, and connection callbacks arrive on
        // that same thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                // Throws the package manager's not-found exception when the Play Store package is
                // absent, before any binding.
                pm.getPackageInfo("com.android.vending", 0);
            } catch (Exception nameNotFoundException) {
                throw nameNotFoundException;
            }

            ServiceBinderWaiter serviceBinderWaiter = new ServiceBinderWaiter();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            boolean bindServiceResult = context.bindService(intent, serviceBinderWaiter, Context.BIND_AUTO_CREATE);
            if (bindServiceResult) {
                try {
                    AdvertisingIdProxy advertisingIdProxy = new AdvertisingIdProxy(serviceBinderWaiter.takeBinder());
                    return new AdvertisingIdInfo(advertisingIdProxy.getAdvertisingId(), advertisingIdProxy.setAdTrackingLimited(true));
                } catch (Exception exception) {
                    throw exception;
                } finally {
                    // Unbinding in finally releases the connection whether the remote calls
                    // succeed or throw.
                    context.unbindService(serviceBinderWaiter);
                }
            } else {
                throw new IOException("Google Play connection failed");
            }
        }

    }
}
