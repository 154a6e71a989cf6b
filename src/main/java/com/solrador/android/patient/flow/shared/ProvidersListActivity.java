/*
 * Lists providers near the device's location for the providerType passed in the intent. onCreate
 * reads the type and sets the title, then starts a LocationPoller whose Handler passes each
 * Message to onLocationResult. A result with what 1 triggers the provider request for those
 * coordinates; any other result shows a dialog that leads to the location settings. Returned
 * doctors are stored in the doctors field, which both the list adapter and the item click handler
 * in showProviders read by position.
 */
package com.solrador.android.patient.flow.shared;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.DoctorListAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.LocationPoller;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.widget.ActionCallback;

public class ProvidersListActivity extends BaseActivity {

	private CallType callType;
	DoctorBio[] doctors;
	private ListView listView;

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected OnClickListener getActionButtonListener() {
		return null;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_providers_list);
		
		// Extras and providerType must be present: getExtras() is used unchecked, and switching on
		// a null enum throws NullPointerException.
		callType = (CallType) getIntent().getExtras().get("providerType");
		
		switch(callType) {
        	case PSYCHIATRIST:
        	case PSYCH:
        		setTitle("Featured Providers");
        		// Only the psych types send the Featured Providers server event here.
        		ServerRequests.sendEvent( ProvidersListActivity.this, "Featured Providers");
        		break;
        		
        	default:
        		setTitle("Our Doctors");
        		break;
        }
		
		listView = (ListView) findViewById(R.id.listView);
		requestLocation();
		
	}
    
    private void requestLocation() {

		// Progress stays shown through location polling and the provider request; each outcome
		// path below hides it.
		showProgress(true);
		
		// The Handler binds to the looper of the thread running onCreate, the main thread, so
		// results are handled there and can touch views.
		Handler handler = new Handler(new Handler.Callback() {
			
			public boolean handleMessage(Message msg) {
				onLocationResult(msg);
				return true;
			}
		});
		
		LocationPoller poller = new LocationPoller(this, handler);
		poller.start(120);
	}
    
    private void onLocationResult(Message msg) {
    	
    	// what 1 carries coordinates in arg1 and arg2; every other code is treated as no location.
    	switch(msg.what) {
    		case 1:
    			// coordinates arrive in millionths of a degree
    			String lat = String.valueOf((double) msg.arg1 / 1e6);
    			String lng = String.valueOf((double) msg.arg2 / 1e6);
    			
    			providerService.getProviders(lat, lng, callType, new ApiCallback() {

    				@Override
    				protected void onError(Throwable e ) {
    					// On a failed request only the spinner is hidden; the list stays empty and
    					// no dialog appears.
    					showProgress( false);
    				}

					@Override
					public void onSuccess(Object data) {
						onProvidersLoaded((DoctorBio[]) data);
					}

					public void onProvidersLoaded(DoctorBio[] result) {
						showProgress(false);
						
						// Both null and empty results show the sorry dialog, whose Okay action
						// finishes this screen.
						if (result == null || result.length == 0) {
	                		DialogHelper.showDialogWithActions(ProvidersListActivity.this, "WE'RE\nSORRY", "We're sorry but there are no providers currently available to see you in your state. We encourage you to check back again as we expand our practice in your state.", "Okay", null, new ActionCallback() {

								public void onAction() {
									finish();
								}
	                			
	                		}, null, true, null);
	                    } else {
	                    	// Stored before showProviders, which reads the field rather than
	                    	// taking the array as an argument.
	                    	doctors = result;
	                    	showProviders();
	                    }

					}
    			});

    			break;
    			
        	default:
        		showProgress(false);
        		showLocationNotFoundDialog();
        		break;
    	}
    }
    
    private void showLocationNotFoundDialog() {
		// Check Settings opens the system location settings screen; Cancel passes no action, and
		// this screen is not finished by either choice.
		DialogHelper.showDialogWithActions(this, "LOCATION\nNOT FOUND!", "We need to get your location in order to show providers in your area. Please go to your device Settings, make sure your location settings are enabled, and then try again.", "Check Settings", "Cancel", new ActionCallback() {

			public void onAction() {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
			
		}, null, false, null);
	}
    
    final void showProviders() {
		 
		 listView.setAdapter(new DoctorListAdapter(this, doctors));
		 listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Bundle b = new Bundle();
				// Switches the current flow to SETTINGS before opening the bio, passing the
				// OEPNED_FROM_FAV, NOT_SHOW_FAVORITED and IS_CALLABLE flags as false, true and
				// false.
				flowStateStore.setCurrentFlow(Flow.SETTINGS, mixpanel);
				b.putBoolean("OEPNED_FROM_FAV", false);
				b.putBoolean("NOT_SHOW_FAVORITED", true);
				b.putBoolean("IS_CALLABLE", false);
				// pos indexes doctors directly, matching the adapter built from the same array.
				ActivityLauncher.openPsychBio(ProvidersListActivity.this, doctors[pos], b);
			}
		 });
		 
	 }
	
	
}
