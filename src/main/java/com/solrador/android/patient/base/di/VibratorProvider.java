/*
 * Dagger factory for Vibrator: each get asks AndroidModule.provideVibrator, which casts the
 * application's vibrator system service. If the module returns null, checkNotNull throws with the
 * shown message.
 */
package com.solrador.android.patient.base.di;

import android.os.Vibrator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Asks AndroidModule for the vibrator service on every get().
 */
public final class VibratorProvider implements Factory<Vibrator> {
    private final AndroidModule module;

    public VibratorProvider(AndroidModule module) {
        this.module = module;
    }

    public static Factory<Vibrator> create(AndroidModule module) {
        return new VibratorProvider(module);
    }

    @Override
    public Vibrator get() {
        return Preconditions.checkNotNull(module.provideVibrator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
