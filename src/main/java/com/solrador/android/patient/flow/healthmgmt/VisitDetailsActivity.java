/*
 * Shows the details of one past visit, read from the static currentCall: date, time, duration,
 * provider, notes, photo, attached documents, favorite state and, when the pre-call questionnaire
 * is version 3, the patient's answers. onCreate binds the views, stops with an error dialog if no
 * call was set, and fills the fields directly. It then starts two asynchronous requests, provider
 * bio and all documents, whose callbacks load the photo and add one row per matching document. The
 * favorite button asks for confirmation before calling addFavorite or removeFavorite, and their
 * callbacks update isFavorite through setFavoriteState. onDestroy empties and removes the
 * temporary directory whose path onCreate builds.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.DocumentItemView;
import com.solrador.android.patient.misc.LoginHelper;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.misc.SymptomCatalog;
import com.solrador.android.patient.model.AppointmentOrigin;
import com.solrador.android.patient.model.BabyAge;
import com.solrador.android.patient.model.Breastfeeding;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DeliveryWeek;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.FedChildren;
import com.solrador.android.patient.model.AllDocuments;
import com.solrador.android.patient.model.MemberDocument;
import com.solrador.android.patient.model.Pumping;
import com.solrador.android.patient.model.StartedWhen;
import com.solrador.android.patient.widget.ActionCallback;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VisitDetailsActivity extends BaseActivity {

	/**
	 * Static so a caller can set the visit before starting this activity. Callbacks and click
	 * handlers read it later, so it must stay set while the screen is open.
	 */
	public static Call currentCall;
	private TextView providerNameView;
	private TextView specialtyView;
	private TextView notesView;
	ImageView doctorPhoto;
	private TextView patientNameView;
	private TextView dateView;
	private TextView timeView;
	private TextView durationView;
	private Button favoriteButton;
	private Button scheduleButton;
	private LinearLayout documentsContainer;
	/**
	 * Current favorite state. It is written only through setFavoriteState, which keeps the button
	 * label in step with it.
	 */
	boolean isFavorite;
	
	/**
	 * Folder under the external storage root that is handed to each document row. onDestroy
	 * deletes its files and then the folder itself.
	 */
	private File tempDir;


	/**
	 * adds the document row views
	 * @param docs - list of documents
	 */
	private void addDocumentViews(List<MemberDocument> docs) {
		// An empty list adds no rows and leaves the container's visibility as it was.
		if (!docs.isEmpty()) {
			documentsContainer.setVisibility(View.VISIBLE);
			for (MemberDocument memberDocument : docs) {
				// One row per document. It is added to the container before being bound to this
				// visit's session, temp folder, tracker and screen label.
				DocumentItemView itemView = new DocumentItemView(this);
				documentsContainer.addView(itemView);
				itemView.bind(this, memberDocument, session, tempDir, tracker, "MY VISIT HISTORY");
			}
		}

	}

	/**
	 * Called by setFavoriteState after every change, so the label always reflects isFavorite.
	 */
	public void updateFavoriteButton() {
		if (isFavorite)
			favoriteButton.setText("Remove from Favorites");
		else
			favoriteButton.setText("Add to Favorites");
	}

	/**
	 * Identifies the provider by id and call type. Only a successful response clears the state and
	 * shows the toast; an error leaves the state and label unchanged.
	 */
	final void removeFavorite() {
		AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("UNFAVORITE"));
		api.removeFavoriteProvider(currentCall.getProviderId(), currentCall.getCallType(), new ApiCallback<Boolean>(){
			@Override
			public void onError(Throwable t) {
			}
			@Override
			public void onSuccess(Boolean resp) {
				setFavoriteState(false);
				Toast.makeText(VisitDetailsActivity.this, "Doctor removed from favorites", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends the whole call. On error the state is set back to false, so the button again reads
	 * "Add to Favorites".
	 */
	final void addFavorite() {
		AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("FAVORITE"));
		api.addFavoriteProvider(currentCall, new ApiCallback<Boolean>() {
			@Override
			public void onError(Throwable e) {
				setFavoriteState(false);
			}
			@Override
			public void onSuccess(Boolean resp) {
				setFavoriteState(true);
				Toast.makeText(VisitDetailsActivity.this, "Doctor added to favorites", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The only writer of isFavorite. It is used once at startup with the call's own flag and
	 * afterwards by the favorite callbacks.
	 */
	private void setFavoriteState(boolean isFavorite) {
		this.isFavorite = isFavorite;
		updateFavoriteButton();
	}

	/**
	 * Bundled fallback photo, used when the bio response is null or the request fails.
	 */
	final void setDefaultDoctorImage() {
		Picasso.with(this)
				.load(R.drawable.doc)
				.into(doctorPhoto);
	}

	/**
	 * Builds the comma-separated label list for one system key. Answers come from the call's
	 * review of systems; positions and labels come from the catalog entry's "allVisible" array and
	 * "conditions" map. For each position, the answer at that index counts when it is non-null and
	 * not the text "null", and the matching label is then appended with ", ". Example: allVisible
	 * {0, 2} with answers ["yes", null, "yes"] gives label0 + ", " + label2 + ", ". With no
	 * answers the result is "". Callers strip the final separator.
	 */
	private String buildConditionsString(String system) {
		Map<String, List<String>> symptoms = currentCall.getReview_of_systems();
		String body = "";

		// review of systems may be null
		List<String> resp = null;
		if (symptoms!=null) {
			resp = symptoms.get(system);
		}
		// The catalog entry for a system is a map whose "allVisible" array holds indexes into the
		// patient's answer list.
		int[] allVisible = (int[])((Map)SymptomCatalog.symptomCategories.get(system)).get("allVisible");
		Map conditionsMap = (Map)((Map)SymptomCatalog.symptomCategories.get(system)).get("conditions");

		for (int i = 0; i < allVisible.length; i++) {
			boolean hasCondition = resp!=null && resp.get(allVisible[i])!=null && !resp.get(allVisible[i]).equals("null");
			if (hasCondition) {
				// The label is looked up in the same entry's conditions map, keyed by the answer
				// index.
				body += (String)((Map)((Map)SymptomCatalog.symptomCategories.get(system)).get("conditions")).get(allVisible[i]) + ", ";
			}
		}
		return body;
	}

	/**
	 * A null or empty value gives "None". Otherwise the value is mapped through StartedWhen to its
	 * hrv text.
	 */
	private String formatStartedWhen(String length) {
		String startedWhenText = "None";
		if (!Strings.isNullOrEmpty(length)) {
			startedWhenText = StartedWhen.fromValue(length).hrv();
		}
		return startedWhenText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_visit_details);

		patientNameView = (TextView) findViewById(R.id.patient_name);
		dateView = (TextView) findViewById(R.id.date);
		timeView = (TextView) findViewById(R.id.time);
		durationView = (TextView) findViewById(R.id.duration);
		providerNameView = (TextView) findViewById(R.id.doctor_name);
		specialtyView = (TextView) findViewById(R.id.specialty);
		notesView = (TextView) findViewById(R.id.notes);
		doctorPhoto = (ImageView) findViewById(R.id.doctor_image);
		favoriteButton = (Button) findViewById(R.id.favorite_button);
		scheduleButton = (Button)findViewById(R.id.schedule_visit);
		documentsContainer = (LinearLayout)findViewById(R.id.documents_container);


		// Records this screen as the origin of any appointment flow that starts from it.
		flowStateStore.setAppointmentOrigin(AppointmentOrigin.VISIT_DETAILS.value());


		// The path is set before the null-call check, so onDestroy still has a folder to work on
		// when the activity finishes early.
		String extstoragedir = Environment.getExternalStorageDirectory().toString();
		tempDir = new File(extstoragedir+"/dod-uploads");

		// Dims a pressed button to 20% opacity on down and restores full opacity on up or cancel.
		// It returns false so the event is not consumed and the click listeners still fire.
		OnTouchListener scheduleButtonOnTouch = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent m) {
				switch (m.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setAlpha(Float.valueOf(0.2f));
						break;
					case MotionEvent.ACTION_UP:
						v.setAlpha(Float.valueOf(1.0f));
					case MotionEvent.ACTION_CANCEL:
						v.setAlpha(Float.valueOf(1.0f));
						break;
					default: break;
				}
				return false;
			}
		};

		scheduleButton.setOnTouchListener(scheduleButtonOnTouch);
		favoriteButton.setOnTouchListener(scheduleButtonOnTouch);

		// Every step below dereferences currentCall. With no call, the exception is logged, a
		// dialog whose only button finishes the activity is shown, and the return skips all
		// binding.
		if (currentCall==null) {
			// we have a problem -- no call details to show here - show error dialog and finish()
			Crashlytics.logException(new Exception("call object was null in visit details activity "));
			DialogHelper.showDialogWithActions(this,
					"WE'RE\nSORRY!",
					"We were not able to load the visit details. Please try again later.",
					"Okay",
					null,
					new ActionCallback() {
						@Override
						public void onAction() {
							finish();
						}
					},
					null,
					false,
					null);
			return;
		}

		dateView.setText(com.solrador.android.patient.misc.DateUtils.formatLongDate(currentCall.getVisitHistoryTime()));
		timeView.setText(com.solrador.android.patient.misc.DateUtils.formatTimeWithSeconds(currentCall.getVisitHistoryTime()));
		// The duration is split into whole minutes and remaining seconds, for example 125 becomes
		// "2 min, 5 sec".
		durationView.setText(currentCall.getDuration()/60 + " min, " + currentCall.getDuration()%60 + " sec");
		providerNameView.setText(currentCall.getProviderName());
		// Patient instructions are shown only once the chart is signed; until then a placeholder
		// message is shown.
		if (currentCall.isChart_signed()) {
			notesView.setText(currentCall.getPatient_instructions());
		} else {
			notesView.setText("The doctor has not finished entering notes from your call yet. This is typically done within 24 hours. Check back soon.");
		}

		// Uses the custodial member name when the call has one, otherwise the full name stored in
		// flow state.
		if (Strings.isNullOrEmpty(currentCall.getCustodialMemberName())) {
			patientNameView.setText(flowStateStore.getFullName());
		} else {
			patientNameView.setText(currentCall.getCustodialMemberName());
		}
		// Loads the photo asynchronously. The bio's relative picture URL is prefixed with the
		// build's base URL and drawn through RoundedTransformation(200, 0). A null bio or an error
		// falls back to the bundled image.
		api.getProviderBio(currentCall.getProviderId(), currentCall.getCallType(), new ApiCallback<DoctorBio>() {
			@Override
			public void onSuccess(DoctorBio docresp) {
				if (docresp==null) setDefaultDoctorImage();
				else {
					String photoUrl = BuildProperties.getBaseUrl() + docresp.getPic_url();
					RoundedTransformation transform = new RoundedTransformation(200, 0);
					Picasso.with(VisitDetailsActivity.this)
							.load(photoUrl)
							.transform(transform)
							.into(doctorPhoto);
				}
			}
			@Override
			protected void onError(Throwable t) {
				setDefaultDoctorImage();
			}
			@Override
			protected String getOkText(Throwable t) {
				return null;
			}
		});

		// Fetches every document and keeps only those whose call id and whose server call type,
		// mapped through CallType, both match this visit. An error adds no rows.
		api.getAllDocuments(new ApiCallback<AllDocuments>() {
			@Override
			public void onSuccess(AllDocuments documents) {
				List<MemberDocument> documentList = new ArrayList<MemberDocument>();
				for (MemberDocument document : documents.getDocuments()) {
					if (document.getCall_id() == currentCall.getCall_id()
							&& currentCall.getCallType()==CallType.fromServerClassName(document.getCall_type())) {
						documentList.add(document);
					}
				}
				addDocumentViews(documentList);
			}
			@Override
			protected String getOkText(Throwable t) {
				return null;
			}

			@Override
			protected void onError(Throwable t) {
			}
		});

		// Sets the initial label from the call's own flag, before the click listener is attached.
		setFavoriteState(currentCall.getIsProviderFavorite());

		//if the doctor is available by appointment, then show the scheduling button and set the listener
		if (currentCall.isDoctor_available_by_appointment()) {
			scheduleButton.setVisibility(View.VISIBLE);
			scheduleButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					AnalyticsUtils.trackEvent(tracker, getScreenName(), AnalyticsUtils.actionProperty("SCHEDULE"));
					// Hands the provider's id, call type, name and psychiatrist flag to
					// LoginHelper to continue toward scheduling.
					LoginHelper.completeLogin(currentCall.getProviderId(), currentCall.getCallType(), currentCall.getProviderName(), currentCall.isIs_psychiatrist(), VisitDetailsActivity.this,
							flowStateStore, tracker);
				}
			});
		}

		//set the doctor or therapist text
		switch (currentCall.getCallType()) {
			case LC:
				specialtyView.setText("Lactation Consultant");
				break;
			// Both psych call types choose their label from the psychiatrist flag. Any other type
			// shows "Medical Doctor".
			case PSYCH:
			case PSYCHIATRIST:
				if (currentCall.isIs_psychiatrist()) {
					specialtyView.setText("Psychiatrist");
				} else {
					specialtyView.setText("Psychologist");
				}
				break;
			default:
				specialtyView.setText("Medical Doctor");
		}

		favoriteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches only open a confirmation dialog. The API call runs from the dialog
				// action, and the label changes only when its callback arrives.
				if (isFavorite) {
					DialogHelper.showDialogWithActions(VisitDetailsActivity.this,
							"ARE YOU\nSURE?",
							"Are you sure you want to remove this doctor from your favorites?",
							"Remove",
							"Cancel",
							new ActionCallback() {
								@Override
								public void onAction() {
									removeFavorite();
								}
							},
							null,
							true,
							null);
				} else {
					DialogHelper.showDialogWithActions(VisitDetailsActivity.this,
							"ADD TO\nFAVORITES?",
							"Do you want to add this doctor to your favorites?",
							"Add",
							"Cancel",
							new ActionCallback() {
								@Override
								public void onAction() {
									addFavorite();
								}
							},
							null,
							true,
							null);
				}
			}
		});

		//check the pre_call_questionnaire version and show the questionnaire history accordingly
		Map preCallQuestionnaire = currentCall.getPre_call_questionnaire();
		// The question history is shown only when the "version" entry is the Integer 3; any other
		// version hides it.
		if (3 == ((Integer) preCallQuestionnaire.get("version")).intValue()) {
			findViewById(R.id.question_history).setVisibility(View.VISIBLE);

			//visit reason
			String visitReasonText = (String) preCallQuestionnaire.get("purpose");
			// "purpose" is preferred and "primary_reason" is the fallback. "None" is shown when
			// both are empty.
			if (Strings.isNullOrEmpty(visitReasonText)) {
				visitReasonText = (String) preCallQuestionnaire.get("primary_reason");
			}
			TextView visitReason = (TextView) findViewById(R.id.visit_reason);
			if (Strings.isNullOrEmpty(visitReasonText)) {
				visitReasonText = "None";
			}
			visitReason.setText(visitReasonText);

			//medications
			List<Map<String,String>> medications = (List<Map<String,String>>) preCallQuestionnaire.get("medications");
			String medicationText = "None";
			// Each medication becomes one line, "name, started-when", and trim drops the last
			// newline. Example: one entry named Ibuprofen with an empty length gives "Ibuprofen,
			// None".
			if (medications != null && medications.size()!=0) {
				medicationText = "";
				for (Map<String,String> medication : medications) {
					String name = medication.get("name");
					String length = medication.get("length");
					medicationText += name + ", " + formatStartedWhen(length) +  "\n";
				}
				medicationText = medicationText.trim();
			}
			TextView medicationsView = (TextView) findViewById(R.id.medications);
			medicationsView.setText(medicationText);

			//allergies
			List<String> allergies = (List<String>) preCallQuestionnaire.get("allergies");
			String allergiesText = "None";
			// One allergy per line. A missing or empty list shows "None".
			if (allergies!=null && allergies.size()!=0) {
				allergiesText = "";
				for (String allergy : allergies) {
					allergiesText += allergy + "\n";
				}
				allergiesText = allergiesText.trim();
			}
			TextView allergiesView = (TextView) findViewById(R.id.allergies);
			allergiesView.setText(allergiesText);

			//started when -- only shown in md case
			if (currentCall.getCallType()== CallType.MD) {
				// Uses the same StartedWhen mapping as medication lengths, so an empty value also
				// shows "None".
				String startedWhen = (String) preCallQuestionnaire.get("symptom_time");
				String startedWhenText = formatStartedWhen(startedWhen);
				TextView startedWhenView = (TextView) findViewById(R.id.started_when);
				startedWhenView.setText(startedWhenText);
			} else {
				findViewById(R.id.started_when).setVisibility(View.GONE);
				findViewById(R.id.started_when_container).setVisibility(View.GONE);
			}

			//LC only items
			if (currentCall.getCallType()== CallType.LC) {

				//hide allergies
				findViewById(R.id.allergies).setVisibility(View.GONE);
				findViewById(R.id.allergies_container).setVisibility(View.GONE);

				//baby age
				findViewById(R.id.baby_age_container).setVisibility(View.VISIBLE);
				findViewById(R.id.baby_age).setVisibility(View.VISIBLE);
				BabyAge babyAge = BabyAge.fromValue((Integer) preCallQuestionnaire.get("baby_age"));
				String babyAgeText = "None";
				if (babyAge!=null) {
					babyAgeText = babyAge.hrv();
				}
				TextView babyAgeView = (TextView) findViewById(R.id.baby_age);
				babyAgeView.setText(babyAgeText);

				//gestation
				findViewById(R.id.pregnancy_container).setVisibility(View.VISIBLE);
				DeliveryWeek deliveryWeek = DeliveryWeek.fromValue((Integer) preCallQuestionnaire.get("gestation"));
				String deliveryWeekText = "None";
				if (deliveryWeek != null) {
					deliveryWeekText = deliveryWeek.hrv();
				}
				TextView deliveryWeekView = (TextView) findViewById(R.id.gestation);
				deliveryWeekView.setText(deliveryWeekText);
				findViewById(R.id.gestation).setVisibility(View.VISIBLE);

				//breastfeed history
				findViewById(R.id.breastfed_container).setVisibility(View.VISIBLE);
				FedChildren fedChildren = FedChildren.fromValue((Integer) preCallQuestionnaire.get("breastfeed_history"));
				String fedChildrenText = "None";
				if (fedChildren != null) {
					fedChildrenText = fedChildren.hrv();
				}
				TextView fedChildrenView = (TextView) findViewById(R.id.breastfed);
				fedChildrenView.setText(fedChildrenText);
				findViewById(R.id.breastfed).setVisibility(View.VISIBLE);

				//breastfeed length
				findViewById(R.id.breastfeed_length_container).setVisibility(View.VISIBLE);
				Breastfeeding breastfeeding = Breastfeeding.fromValue((Integer) preCallQuestionnaire.get("breastfeed_length"));
				String breastfeedingText = "None";
				if (breastfeeding != null) {
					breastfeedingText = breastfeeding.hrv();
				}
				TextView breastfeedingView = (TextView) findViewById(R.id.breastfeed_length);
				breastfeedingView.setText(breastfeedingText);
				findViewById(R.id.breastfeed_length).setVisibility(View.VISIBLE);

				//pumping
				findViewById(R.id.pumping_container).setVisibility(View.VISIBLE);
				Pumping pumping = Pumping.fromValue((Integer) preCallQuestionnaire.get("breast_pump"));
				String pumpingText = "None";
				if (pumping!=null) {
					pumpingText = pumping.hrv();
				}
				TextView pumpingView = (TextView) findViewById(R.id.pumping);
				pumpingView.setText(pumpingText);
				findViewById(R.id.pumping).setVisibility(View.VISIBLE);
			}

			//symptoms
			String conditions = "";
			// Psych call types combine three catalog systems and every other type combines seven.
			// Each contributes "label, " pieces.
			switch (currentCall.getCallType()) {
				case PSYCH:
				case PSYCHIATRIST:
					conditions += buildConditionsString("general_psych");
					conditions += buildConditionsString("habit_change");
					conditions += buildConditionsString("relationship_issues");
					break;
				default:
					conditions += buildConditionsString("general");
					conditions += buildConditionsString("head_neck");
					conditions += buildConditionsString("chest");
					conditions += buildConditionsString("gastrointestinal");
					conditions += buildConditionsString("genitourinary");
					conditions += buildConditionsString("musculoskeletal");
					conditions += buildConditionsString("skin");
					break;
			}
			String symptomsText = "None";
			if (!Strings.isNullOrEmpty(conditions)) {
				// Drops the trailing ", ", for example "Fever, Cough, " becomes "Fever, Cough".
				symptomsText = conditions.substring(0, conditions.length() - 2);
			}
			TextView symptomsView = (TextView) findViewById(R.id.symptoms);
			symptomsView.setText(symptomsText);

			//medical history
			String medicalHistory = "";
			// Lactation calls draw only on "related_problems" and retitle the header. Other types
			// add the free-text "other_problems" entries from review of systems, each followed by
			// ", ", so the same trailing strip applies.
			switch (currentCall.getCallType()) {
				case LC:
					medicalHistory += buildConditionsString("related_problems");

					TextView medicalHistoryHeader = (TextView) findViewById(R.id.medical_history_header);
					medicalHistoryHeader.setText("MEDICAL HISTORY");
					break;
				default:
					medicalHistory += buildConditionsString("common_medical_problems");
					Map reviewOfSystems = currentCall.getReview_of_systems();
					List<String> otherProblemsList = reviewOfSystems != null ? (List<String>) reviewOfSystems.get("other_problems") : null;
					String otherProblems = "";
					if (otherProblemsList != null) {
						for (String problem : otherProblemsList) {
							otherProblems = otherProblems + problem + ", ";
						}
					}
					medicalHistory += otherProblems;
					break;
			}
			String medicalHistoryText = "None";
			if (!Strings.isNullOrEmpty(medicalHistory)) {
				medicalHistoryText = medicalHistory.substring(0, medicalHistory.length() - 2);
			}
			TextView medicalHistoryView = (TextView) findViewById(R.id.medical_history);
			medicalHistoryView.setText(medicalHistoryText);

		} else {

			findViewById(R.id.question_history).setVisibility(View.GONE);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Files are deleted first because File.delete on a directory succeeds only once it is
		// empty. Only direct children are removed.
		if (tempDir.isDirectory()) {
			String[] children = tempDir.list();
			for (int i = 0; i < children.length; i++) {
				new File(tempDir, children[i]).delete();
			}
		}

		tempDir.delete();

	}


	@Override
	protected View.OnClickListener createBackListener() {
		// The back control simply finishes this activity.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VisitDetailsActivity.this.finish();
			}
		};
	}

	@Override
	protected String getDoneLabel() {
		return "Done";
	}

	@Override
	protected String getActivityTitle() {
		return getTitle().toString();
	}

	@Override
	protected boolean allowsBackNavigation() {
		return false;
	}

	@Override
	protected boolean isCloseable() {
		return true;
	}
}
