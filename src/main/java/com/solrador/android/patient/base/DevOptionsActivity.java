/*
 * Developer screen with one button per DodEnv value. Confirming a button's dialog stores that
 * environment's name under API_ENDPOINT_KEY and applies it to BuildProperties, and confirming
 * reset runs the shared reset action. The text view shows BuildProperties' base URL and is
 * refreshed after each change and on resume. onCreate sets the static store so the static
 * resetToDefaults can clear the key.
 */
package com.solrador.android.patient.base;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.config.BuildProperties.DodEnv;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.PreferenceStore;

import javax.inject.Inject;

/**
 * Developer options: picks the server environment, which is stored under "api_endpoint_key" and
 * restored by BlankActivity at the next start, or resets it to the build's default.
 */
public class DevOptionsActivity extends BaseActivity {
    static final String API_ENDPOINT_KEY = "api_endpoint_key";

    /** The store resetToDefaults clears; the injected store is built on the application context. */
    private static PreferenceStore store;

    @Inject PreferenceStore preferences;

    private TextView currentEnvText;

    /**
     * Receives the environment chosen in the confirmation dialog.
     */
    public interface EnvSelectionListener {
        void switchEnv(DodEnv env);

        /** Forgets the stored choice and goes back to the default environment. */
        static void resetToDefaults() {
            if (store != null) {
                store.putString(API_ENDPOINT_KEY, null);
            }
            BuildProperties.setEnv(DodEnv.fromString(null));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_options);
        ((DoDApplication) getApplicationContext()).getAppComponent().inject(this);
        // Copied to the static field so resetToDefaults, which has no instance, writes to this
        // same store.
        store = preferences;

        currentEnvText = (TextView) findViewById(R.id.dev_current_env);
        LinearLayout envList = (LinearLayout) findViewById(R.id.dev_env_list);
        // Each button's listener captures its own env, so confirming switches to the environment
        // named on that button.
        for (DodEnv env : DodEnv.values()) {
            Button button = new Button(this);
            button.setText(env.name());
            button.setOnClickListener(v -> DialogHelper.showDialogWithActions(this, "SWITCH\nSERVER",
                    getString(R.string.dev_switch_env_message, env.name()), "Switch", "Cancel",
                    DevEnvSelectAction.create(this::switchEnv, env), null, true, null));
            envList.addView(button);
        }
        // After the reset action, the shown URL is refreshed so it reflects the restored
        // environment.
        findViewById(R.id.dev_reset).setOnClickListener(v -> DialogHelper.showDialogWithActions(this, "RESET",
                getString(R.string.dev_reset_message), "Reset", "Cancel",
                () -> { DevOptionsResetAction.getInstance().onAction(); showCurrentEnv(); }, null, true, null));
        showCurrentEnv();
    }

    void switchEnv(DodEnv env) {
        // The name is stored before the environment is applied, so the choice is kept for the next
        // start as well as taking effect now.
        preferences.putString(API_ENDPOINT_KEY, env.name());
        BuildProperties.setEnv(env);
        showCurrentEnv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCurrentEnv();
    }

    private void showCurrentEnv() {
        // Shows the base URL of the current environment, not the environment's name.
        currentEnvText.setText(BuildProperties.getBaseUrl());
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.dev_options_title);
    }

    @Override
    protected boolean usesBackButton() {
        // Turns on the up arrow through BaseActivity's up-button hooks.
        return true;
    }
}
