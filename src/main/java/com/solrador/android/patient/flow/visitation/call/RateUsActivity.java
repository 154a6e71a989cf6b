/*
 * Shows the post-visit rating screen. It reads the call id, call type and a free-visits flag from
 * the launching intent, loads the call and then the provider's bio to fill in the name and photo,
 * and lets the user rate with a star bar plus optional text. Each rating change brings up a
 * message matched to the score after a short delay. Submitting sends the survey, logs an analytics
 * event and moves on to home and a finished screen. The toolbar action depends on both the loaded
 * call and the rating, so it has no listener until the call has arrived.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.EditTextHelper;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.SaveMemberSurveyResponse;
import com.google.api.client.repackaged.com.google.common.base.Strings;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class RateUsActivity extends BaseActivity {

    private int callId;
    /**
     * Read from the intent in onCreate; it drives the button label and both service calls, while
     * createActionListener uses the loaded call's own type instead.
     */
    CallType callType;
    private boolean showFreeVisits;

    TextView providerNameView;
    ImageView doctorPhotoView;
    String providerName;

    /**
     * Set only by the getCallStatus success callback.
     */
    Call call;
    TextView titleTextView;
    TextView messageTextView;
    EditText feedbackEditText;
    private Button submitButton;

    RatingBar ratingBar;

    @Override
    protected String getButtonLabel() {
        // With no call type there is no label. For PSYCHIATRIST and PSYCH the label reads Skip
        // only when there is neither a rating nor feedback text: rating 0 with empty text gives
        // Skip, and rating 0 with some text gives Submit. Other types always read Submit.
        if (callType != null) {
            switch (callType) {
                case PSYCHIATRIST:
                case PSYCH:
                    return ((ratingBar.getRating() > 0.0F) || !Strings.isNullOrEmpty(feedbackEditText.getText().toString())) ? "Submit" : "Skip";
                default:
                    return "Submit";
            }
        } else {
            return null;
        }
    }

    @Override
    protected View.OnClickListener createActionListener() {
        // Stays null until the call has loaded. For types other than PSYCHIATRIST and PSYCH it also
        // stays null while the rating is zero.
        View.OnClickListener actionListener = null;
        if (call != null) {
            switch (call.getCallType()) {
                case PSYCHIATRIST:
                case PSYCH:
                    // For PSYCHIATRIST and PSYCH the listener is fixed when this method runs. It
                    // submits, or otherwise opens home with the stack cleared without sending anything.
                    if ((ratingBar.getRating() > 0.0F) || !Strings.isNullOrEmpty(feedbackEditText.getText().toString())) {
                        actionListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitRating();
                            }
                        };
                    } else {
                        actionListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityLauncher.openHomeCleared(RateUsActivity.this);
                            }
                        };
                    }

                    break;
                default:
                    if (ratingBar.getRating() > 0.0F) {
                        actionListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitRating();
                            }
                        };
                    }

                    break;
            }
        }

        return actionListener;
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        // The intent must carry extras; a missing callId reads as 0 and a missing callType as
        // null.
        callId = getIntent().getExtras().getInt("callId");
        callType = (CallType) getIntent().getExtras().get("callType");
        showFreeVisits = getIntent().getExtras().getBoolean("showFreeVisits", false);

        String providerType;
        // Any type other than MD, PSYCHIATRIST or PSYCH, including a null callType, is worded as a
        // lactation consultant; the two psych types pick their word from the psychiatry flag.
        if (callType == CallType.MD) {
            providerType = "doctor";
        } else if (callType == CallType.PSYCHIATRIST || callType == CallType.PSYCH) {
            providerType = appFlags.isPsychiatryEnabled() ? "psychiatrist" : "psychologist";
        } else {
            providerType = "lactation consultant";
        }

        ((TextView)findViewById(R.id.title)).setText("Rate your " + providerType + " for this visit");
        ratingBar = (RatingBar)findViewById(R.id.rating);
        titleTextView = (TextView)findViewById(R.id.rating_positive_title);
        messageTextView = (TextView)findViewById(R.id.rating_positive_message);
        submitButton = (Button)findViewById(R.id.btn_bottom);
        feedbackEditText = (EditText)findViewById(R.id.feedback);
        providerNameView = (TextView)findViewById(R.id.provider_name);
        doctorPhotoView = (ImageView) findViewById(R.id.provider_photo);

        EditTextHelper.attach(this, feedbackEditText);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(final RatingBar ratingBar, float v, boolean b)
            {
                // Bands by star value: below 3 (e.g. 2.5) gets the apology, 3 up to but not
                // including 4 (e.g. 3.5) gets the neutral thanks, and 4 or more gets the
                // favorite-provider message.
                if (v < 3) {
                    titleTextView.setText("Thanks for your feedback");
                    messageTextView.setText("Sorry to hear your experience wasn't great. Let us know what we can do better.");
                } else if (v < 4) {
                    titleTextView.setText("Thanks!");
                    messageTextView.setText("We love feedback, so let us know what would make your next visit great.");
                } else {
                    titleTextView.setText("Great!");
                    // providerName is set only once the call loads, so a rating made before then
                    // uses a generic wording that is replaced when the call loads.
                    messageTextView.setText("We've added "+(providerName != null ? providerName : "your provider")+" to your list of favorite providers");
                }

                // After 800 ms the options menu is re-created so the action reflects the new
                // rating, and the star area is replaced by the message and the bottom button; each
                // change posts its own delayed run, so quick successive changes each fire.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        invalidateOptionsMenu();

                        findViewById(R.id.ratingBackground).setVisibility(View.GONE);
                        findViewById(R.id.ratingPositiveContent).setVisibility(View.VISIBLE);
                        findViewById(R.id.bottomContainer).setVisibility(View.VISIBLE);
                    }
                }, 800);
            }
        });

        // The bottom button submits directly, regardless of what the toolbar action currently
        // does.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRating();
            }
        });

        // Loading stays on until the call status request either succeeds or fails.
        setLoading(true);
        visitService.getCallStatus(callId, callType, new ApiCallback<Call>() {
            @Override
            public void onSuccess(final Call result) {
                setLoading(false);
                call = result;

                // Re-creates the options menu now that call is set, because createActionListener
                // returned null before this point.
                invalidateOptionsMenu();

                providerName = result.getProviderName();
                providerNameView.setText(providerName);
                // Rewrites the favorite message with the real name if the user had already rated 4
                // or more before the call loaded.
                if (ratingBar.getRating() >= 4 && providerName != null) {
                    messageTextView.setText("We've added "+providerName+" to your list of favorite providers");
                }

                // The bio lookup waits for the call because it needs the call's provider id and
                // type; an error or a null bio falls back to the default photo.
                visitService.getProviderBio(result.getProviderId(), result.getCallType(), new ApiCallback<DoctorBio>()
                {
                    @Override
                    protected void onError(Throwable t) {
                        loadDoctorPhoto();
                    }

                    @Override
                    protected String getErrorMessage(Throwable t) {
                        return null;
                    }

                    @Override
                    public void onSuccess(DoctorBio result)
                    {
                        if (result == null) {
                            loadDoctorPhoto();
                        } else {
                            // The bio's picture path is appended to the configured base URL, and
                            // the image is drawn rounded into the photo view.
                            String url = BuildProperties.getBaseUrl() + result.getPic_url();
                            RoundedTransformation roundedTransformation = new RoundedTransformation(200, 0);
                            Picasso.with(RateUsActivity.this).load(url).transform(roundedTransformation).into(doctorPhotoView);
                        }
                    }
                });
            }

            @Override
            protected void onError(Throwable t) {
                setLoading(false);
            }

            @Override
            protected String getErrorMessage(Throwable t) {
                return null;
            }
        });
    }

    final void loadDoctorPhoto() {
        // Posting through runOnUiThread lets both the error callback and the null-result callback
        // use this method, whatever thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Picasso.with(RateUsActivity.this).load(R.drawable.doc_default).into(doctorPhotoView);
            }
        });
    }

    final void submitRating() {
        hideKeyboard();
        // A zero rating stops submission with a prompt and sends nothing; this also covers the
        // bottom button, which is always wired to this method.
        if (ratingBar.getRating() == 0.0F) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please rate your doctor");
            builder.setPositiveButton("OK", null);
            builder.show();
        } else {
            setLoading(true);
            // The rating is truncated to an int, so 4.5 stars is sent as 4; the feedback text is
            // sent as typed, including when it is empty.
            visitService.savePostCallSurvey(callId, callType, (int)ratingBar.getRating(), feedbackEditText.getText().toString(), false, new ApiCallback<SaveMemberSurveyResponse>() {
                @Override
                public void onSuccess(final SaveMemberSurveyResponse result) {
                    // If the activity is already finishing, the result is dropped before any view
                    // or navigation work is done.
                    if (isFinishing()) {
                        return;
                    }

                    setLoading(false);

                    // Analytics records the float rating as text, e.g. 5.0 becomes "5.0", and
                    // records whether any feedback was typed as True or False; ACTION DONE is
                    // added after that.
                    JSONObject params = AnalyticsUtils.keyValueProperties("Rating", String.valueOf(ratingBar.getRating()), "Feedback", !Strings.isNullOrEmpty(feedbackEditText.getText().toString()) ? "True" : "False");

                    try {
                        params.put("ACTION", "DONE");
                    } catch (JSONException ignored) {
                    }

                    AnalyticsUtils.trackEvent(tracker, getScreenName(), params);

                    boolean showShareDialog = false;

                    // The share dialog is requested only for an exact 5-star rating, and only
                    // while the rate-on-Play-Store flag reports that it has not been shown.
                    if (ratingBar.getRating() == 5.0F && !appFlags.isRateOnPlayStoreShown()) {
                        showShareDialog = true;
                    }

                    // Home is launched with the stack cleared before the finished screen, so the
                    // finished screen is started last, and this activity then ends itself.
                    ActivityLauncher.openHomeCleared(RateUsActivity.this);

                    ActivityLauncher.openFinished(RateUsActivity.this, callType, showShareDialog);
                    finish();
                }

                @Override
                public void onError(Throwable t) {
                    setLoading(false);
                }
            });
        }
    }
}
