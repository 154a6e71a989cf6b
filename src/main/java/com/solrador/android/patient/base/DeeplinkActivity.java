/*
 * Deep-link screen that fetches the member's potential employers on an I/O thread while the
 * loading dialog shows. Back on the main thread, it starts either Home alone or Home with the
 * employer shortcut above it, then finishes itself. The subscription is disposed in onDestroy.
 */
package com.solrador.android.patient.base;

import android.content.Intent;
import android.os.Bundle;

import com.solrador.android.patient.appointments.api.EligibilityRepository;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Deep-link entry to the employer shortcut: loads the member's potential employers and opens Home
 * with the employer shortcut on top of it. Without employers, or on an error, it opens Home.
 */
public class DeeplinkActivity extends BaseActivity {
    @Inject EligibilityRepository apiService;

    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DoDApplication) getApplicationContext()).getAppComponent().inject(this);

        // Hidden again in both launchEmployerStack and onError before any activity starts.
        showProgress(true);
        // Relies on the injection just above, because apiService is null until then.
        subscription = apiService.getPotentialEmployers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeeplinkListConsumer.create(this), DeeplinkErrorConsumer.create(this));
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a result that arrives after destruction from reaching this activity.
        if (subscription != null) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    void launchEmployerStack(List employers) {
        showProgress(false);
        Intent home = new Intent(this, HomeActivity.class);
        if (employers == null || employers.isEmpty()) {
            startActivity(home);
        } else {
            Intent shortcut = new Intent(this, EmployerShortcutActivity.class);
            // Copied into an ArrayList because putExtra takes a Serializable, which a plain List
            // is not.
            shortcut.putExtra("employer_list_key", new ArrayList<>(employers));
            // Started together as one stack, so going back from the shortcut lands on Home.
            startActivities(new Intent[] {home, shortcut});
        }
        // Finished so that going back never returns to this loading screen.
        finish();
    }

    void onError(Throwable error) {
        showProgress(false);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
