/*
 * Adds a favourite psychologist on the server, then builds the bio screen from the server's own
 * favourites entry. It converts that entry with the app's JsonModule mapper and marks the screen
 * as opened from favourites. unfavorite() is called directly, and the test waits until the
 * server's favourites list is empty.
 */
package com.solrador.android.patient.flow.shared.informational;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.solrador.android.patient.di.JsonModule;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.model.DoctorBio;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Removing a favourite psychologist from the bio screen removes it on the server (the removal goes
 * by the provider's own type, not always as a doctor).
 */
public class PsychBioActivityTest extends SignedInTest {
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
    }

    @Test
    public void removingAFavouritePsychologist() throws Throwable {
        backend.call("members.add_favorite_psychologist", "psychologist_id", 201);
        // Converting the server's bio with the app's mapper gives the screen the same DoctorBio
        // shape it receives in use.
        DoctorBio bio = new JsonModule().getMapper().treeToValue(backend.call("members.get_favorite_providers").get(0).get("bio"), DoctorBio.class);
        // The extra keys are the ones the screen reads, spelled exactly as it spells them.
        Intent intent = new Intent().putExtra("doctorBio", bio).putExtra("OEPNED_FROM_FAV", true);
        PsychBioActivity activity = Robolectric.buildActivity(PsychBioActivity.class, intent).setup().get();

        activity.unfavorite();

        // The removal is asynchronous, so await polls until the list is empty.
        assertEquals(0, backend.await(f -> f.size() == 0, "members.get_favorite_providers").size());
    }
}
