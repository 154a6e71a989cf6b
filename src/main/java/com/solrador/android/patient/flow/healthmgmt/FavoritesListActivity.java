/*
 * Lists the user's favorite providers and routes a tap to a bio page, a see-now flow or an
 * unavailable notice. The "showDuringScheduling" extra switches to scheduling mode. In that mode
 * only callable providers are kept, a button to pick a patient is shown, and with no callable
 * providers the activity goes straight to patient selection and finishes. The list is fetched
 * again on every onResume, and the filtered array is stored so that click positions map onto it.
 */
package com.solrador.android.patient.flow.healthmgmt;

import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.widget.ActionCallback;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.FavoriteDoctorAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.AppointmentOrigin;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.FavoriteDoctor;
import com.solrador.android.patient.widget.ActionDialog;

import java.util.Vector;

public class FavoritesListActivity extends BaseActivity {
    /**
     * Stays false when the intent carries no extras.
     */
    boolean showDuringScheduling;
    
    ListView listView;
    FavoriteDoctorAdapter adapter;
    FavoriteDoctor[] doctors;
    /**
     * Built in onCreate and used only to check serviceability before the see-now flow.
     */
    AppointmentScheduler mdNowHelper;
    
    /**
     * Keeps callable providers in their original order; for example, A (callable), B (not
     * callable) and C (callable) give [A, C]. A null input returns null.
     */
    private FavoriteDoctor[] filterCallable(FavoriteDoctor[] docs) {
        if(docs == null) return null;
        Vector<FavoriteDoctor> v = new Vector<FavoriteDoctor>(docs.length);
        
        for(int i = 0; i < docs.length; ++i)
        {
            if(docs[i].isCallable()) v.add(docs[i]);
        }
        
        FavoriteDoctor[] callableDocs = new FavoriteDoctor[v.size()];
        v.copyInto(callableDocs);
        return callableDocs;
    }
    
    /**
     * Starts patient selection and records the scheduling flow with the current screen.
     */
    final void openSelectPatient() {
        Intent intent = new Intent(this, SelectPatientActivity.class);
        
        startActivity(intent);
        flowStateStore.setCurrentFlow(Flow.SCHEDULE_APPOINTMENT_LOGGED_IN, screen);
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoriteslist);
        
        if(getIntent().getExtras() != null) {
            showDuringScheduling = getIntent().getExtras().getBoolean("showDuringScheduling");
        }
        
        listView = (ListView)findViewById(R.id.favoritesList);
        mdNowHelper = new AppointmentScheduler(this, api, session, flowStateStore);
        // Records favorites as the appointment origin each time the activity is created.
        flowStateStore.setAppointmentOrigin(AppointmentOrigin.FAVORITES.value());
    }

    /**
     * Loading in onResume refreshes the list each time the screen comes back, and each load builds
     * a new adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        showLoading(true);
        
        api.getFavoriteProviders(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                onDoctorsLoaded((FavoriteDoctor[])obj);
            }
            
            @Override
            protected void onError(Throwable ex) {
                showLoading(false);
            }
                
            public void onDoctorsLoaded(FavoriteDoctor[] doctors)
            {
                showLoading(false);
                
                if(showDuringScheduling)
                {
                    doctors = filterCallable(doctors);
                }
                
                // In scheduling mode with no callable provider, the user skips the list and goes
                // to patient selection, and this screen closes.
                if(showDuringScheduling && (doctors == null || doctors.length == 0)) {
                    openSelectPatient();
                    
                    finish();
                }
                else {
                    
                    // The header and the see-now button are shown only in scheduling mode.
                    if(showDuringScheduling) {
                        View headerView = findViewById(R.id.header);
                        
                        headerView.setVisibility(View.VISIBLE);
                        
                        Button seeMDNowButton = (Button)findViewById(R.id.seeMDNow);
                        seeMDNowButton.setVisibility(View.VISIBLE);
                        seeMDNowButton.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View arg0)
                            {
                                openSelectPatient();
                            }
                        });
                    }
                    
                    View noFavsView = findViewById(R.id.nofavs);
                    
                    noFavsView.setVisibility(doctors == null || doctors.length == 0 ? View.VISIBLE : View.GONE);
                    
                    adapter = new FavoriteDoctorAdapter(FavoritesListActivity.this, doctors);
                    listView.setAdapter(adapter);
                    
                    // Stores the array shown by the adapter, filtered when in scheduling mode,
                    // because the click handler indexes this field.
                    FavoritesListActivity.this.doctors = doctors;
                    
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView agv, View view, final int i, long l)
                        {
                            final FavoriteDoctor d = FavoritesListActivity.this.doctors[i];
                            
                            // A bio takes precedence. It opens even for a callable provider and
                            // carries the callable and by-appointment flags in the bundle.
                            if(d.getBio() != null) {
                                Bundle bundle = new Bundle();
                                
                                bundle.putBoolean("OEPNED_FROM_FAV", true);
                                bundle.putBoolean("IS_CALLABLE", d.isCallable());
                                bundle.putBoolean("IS_AVAILABLE_BY_APPOINTMENT", d.isAvailable_by_appointment());
                                bundle.putBoolean("NOT_SHOW_FAVORITED", true);
                                
                                ActivityLauncher.openPsychBio(FavoritesListActivity.this, d.getBio(), bundle);
                            }
                            else if(FavoritesListActivity.this.doctors[i].isCallable())
                            {
                                DialogHelper.showDialogWithActions(FavoritesListActivity.this, "SEE YOUR\nMD NOW?", "Your Doctor is available to see you right now.", "See MD Now", "Close", new ActionCallback()
                                {
                                    @Override
                                    public void onAction()
                                    {
                                        // Only after the serviceability check reports finished
                                        // does it start patient selection, record the chosen
                                        // provider and set the see-now flow.
                                        mdNowHelper.checkServiceability(new ProceedCallback() {
                                            @Override
                                            public void onFinished() {
                                                Intent intent = new Intent(FavoritesListActivity.this, SelectPatientActivity.class);
                                                FavoritesListActivity.this.startActivity(intent);
                                                
                                                FavoritesListActivity.this.flowStateStore.setSelectedProvider(FavoritesListActivity.this.doctors[i].getProviderId());
                                                FavoritesListActivity.this.flowStateStore.setCurrentFlow(Flow.SEE_MD_NOW_LOGGED_IN, FavoritesListActivity.this.screen);
                                            }
                                        }, true, false, false, CallType.MD);
                                    }
                                }, null, true, null);
                            }
                            else
                            {
                                // Neither a bio nor callable: shows a single-button dialog with
                                // nothing to run.
                                DialogHelper.showDialogWithActions(FavoritesListActivity.this, "DOCTOR\nNOT\nAVAILABLE", "Your favorite MD is unavailable to see you now.", "Close", null, null, null, true, null);
                            }
                        }
                        
                    });
                }
            }
        });
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    /**
     * Returns null, so this screen offers no upload action.
     */
    @Override
    protected View.OnClickListener getUploadClickListener() {
        return null;
    }
}
