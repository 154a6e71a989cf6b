package com.solrador.android.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrador.android.patient.config.BuildProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the backend stand-in on loopback,
 * points the app's server setting at it, launches the manifest's launcher activity as a tap would,
 * follows the screens it opens and prints the one it reaches with the text it shows. Branch's requests go to
 * the stand-in too (robolectric.properties installs it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.StandInServer server = new backend.StandInServer();
        server.start(0);
        System.setProperty(BuildProperties.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty(BuildProperties.PUSHER_PORT_PROPERTY, String.valueOf(server.pusherPort()));
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            next.setComponent(app.getPackageManager().resolveActivity(next, 0).getComponentInfo().getComponentName());
            Activity screen = null;
            while (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Opened " + screen.getClass().getSimpleName());
                next = shadowOf(screen).getNextStartedActivity();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
