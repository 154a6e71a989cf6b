/*
 * Follows the lactation screens one after another, each built from the intent the application
 * started last, and checks both the landing's links and the answers sent with the appointment
 * request. next() reads started activities from the application, so each screen is opened from
 * whichever screen started it. After the intake screens, the request is saved directly through
 * MemberApi with a held slot, and the questionnaire is read back from the backend's scheduled
 * appointments.
 */
package com.solrador.android.patient.flow.legacy.lactation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.SignedInBackend;
import com.solrador.android.patient.flow.SignedInTest;
import com.solrador.android.patient.flow.shared.medicine.MedicationsActivity;
import com.solrador.android.patient.flow.visitation.intake.PurposeOfVisitActivity;
import com.solrador.android.patient.misc.MedicationFrequencyView;
import com.solrador.android.patient.flow.visitation.intake.SelectSymptomsConditionsActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleAppointmentActivity;
import com.solrador.android.patient.flow.visitation.scheduled.ScheduleLCAppointmentActivity;
import com.solrador.android.patient.flow.visitation.scheduled.SchedulePsychologistAppointmentActivity;
import com.solrador.android.patient.model.CallSegment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The lactation landing's links, and the lactation intake from the purpose of the visit to the
 * appointment request: each answer is read back by its screen and sent in the questionnaire.
 */
public class LactationIntakeTest extends SignedInTest {
    private SignedInBackend backend;

    @Before
    public void signIn() throws Throwable {
        backend = new SignedInBackend().signIn();
    }

    /** Opens the screen the app started last, checking it is the expected one. */
    static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // Started activities are read from the application rather than from a single screen, so
        // this works whichever screen started the next one.
        SignedInBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the started intent passes along the extras the previous screen put in it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Throws a ClassCastException if the id does not belong to a RadioButton.
     */
    static void choose(Activity screen, int option) {
        ((RadioButton) screen.findViewById(option)).setChecked(true);
    }

    @Test
    public void landingLinksOpenTheLactationAndDoctorScreens() throws Throwable {
        LCLandingActivity landing = Robolectric.buildActivity(LCLandingActivity.class, new Intent()).setup().get();
        landing.findViewById(R.id.continueButton).performClick();
        // Continue starts the lactation scheduling screen through the application, while the other
        // two links are read from the landing's own shadow.
        next(ScheduleLCAppointmentActivity.class);
        landing.findViewById(R.id.scheduleText).performClick();
        assertEquals(ScheduleAppointmentActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.findViewById(R.id.findAnExpertText).performClick();
        assertEquals(SchedulePsychologistAppointmentActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void answersReachTheAppointmentRequest() throws Throwable {
        PatientPreferences prefs = PatientPreferences.create(RuntimeEnvironment.getApplication());
        // The flow saved here is what the screens after the purpose screen follow, starting with
        // the baby's age.
        prefs.setCurrentFlow(FlowHelper.Flow.LC_LOGGED_IN, MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(), "token"));
        PurposeOfVisitActivity purpose = Robolectric.buildActivity(PurposeOfVisitActivity.class, new Intent()).setup().get();
        ((EditText) purpose.findViewById(R.id.message)).setText("Latching hurts");
        // Menu item 1 moves each screen on to the next one.
        shadowOf(purpose).clickMenuItem(1);

        // Checking an option on its own starts the next screen; no menu click is made between
        // these steps.
        choose(next(BabyAgeActivity.class), R.id.month2Option);
        choose(next(DeliveryWeekActivity.class), R.id.week38Option);
        choose(next(FedChildrenActivity.class), R.id.child1RadioButton);
        choose(next(BreastfeedingActivity.class), R.id.weeksOption);
        MedicationsActivity meds = next(MedicationsActivity.class);
        // The test fills the first two medication rows, so at least two must already be there.
        LinearLayout rows = meds.findViewById(R.id.med_freq_list_wrapper);
        ((MedicationFrequencyView) rows.getChildAt(0)).getMedicationTextView().setText("Ibuprofen");
        ((MedicationFrequencyView) rows.getChildAt(1)).getMedicationTextView().setText("Vitamin D");
        shadowOf(meds).clickMenuItem(1);
        // Pumping is skipped: nothing is chosen, so the request sends no answer for it.
        shadowOf(next(PumpingActivity.class)).clickMenuItem(1);
        // Moving on from the first symptoms screen starts a second one, and it is that second
        // screen's step id that is sent with the request.
        shadowOf(next(SelectSymptomsConditionsActivity.class)).clickMenuItem(1);
        SelectSymptomsConditionsActivity symptoms = next(SelectSymptomsConditionsActivity.class);
        shadowOf(symptoms).clickMenuItem(1);

        // The appointment request as the confirmation screen sends it, on a slot held with a free visit.
        backend.call("members.apply_coupon", "coupon_code", "FREEVISIT");
        // The first key of available_slots is an appointment time in text form, and the first
        // entry under it is the provider id. The query is made again for each value.
        String slot = backend.call("members.lc.get_all_available_appointments").get("available_slots").fieldNames().next();
        int time = Integer.parseInt(slot), lc = backend.call("members.lc.get_all_available_appointments").get("available_slots").get(slot).get(0).asInt();
        JsonNode hold = backend.call("members.lc.hold_appointment", "lc_id", lc, "appointment_time", time);
        // The provider, hold and segment are stored in preferences before saveLcAppointment is
        // called.
        prefs.setSelectedProvider(lc);
        prefs.setAppointmentHoldId(hold.get("appointment_hold_id").asLong());
        prefs.setSelectedPsychSegment(new Gson().fromJson("{segment_id:5,segment_length:1800}", CallSegment.class));
        // The callback does nothing; the outcome is checked by polling the backend instead.
        MemberApi.create(symptoms).saveLcAppointment(symptoms, null, null, time, symptoms.getStepId(), new ApiCallback<Object>() {
            @Override public void onSuccess(Object call) {
            }

            @Override protected void onError(Throwable error) {
            }
        });
        JsonNode q = backend.await(a -> a.get("lactation_appointments").size() > 0, "members.get_scheduled_appointments")
                .get("lactation_appointments").get(0).get("pre_call_questionnaire");
        assertEquals("Latching hurts", q.get("purpose").asText());
        // Each answer is compared with its model constant's value, so the check does not depend on
        // the numbers themselves.
        assertEquals(com.solrador.android.patient.model.BabyAge.MONTH_2.value().intValue(), q.get("baby_age").asInt());
        assertEquals(com.solrador.android.patient.model.DeliveryWeek.WEEK_38.value().intValue(), q.get("gestation").asInt());
        assertEquals(com.solrador.android.patient.model.FedChildren.CHILD_1.value().intValue(), q.get("breastfeed_history").asInt());
        assertEquals(com.solrador.android.patient.model.Breastfeeding.WEEKS.value().intValue(), q.get("breastfeed_length").asInt());
        assertTrue(q.get("breast_pump").isNull());
        // Index 1 holds the second row's medication, so the rows keep their order in the request.
        assertEquals("Vitamin D", q.get("medications").get(1).get("name").asText());
    }
}
