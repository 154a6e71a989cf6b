/*
 * Displays one question's message thread and, for PSYCH questions, mixes system announcement rows
 * in among the messages. Row positions are mapped to message indexes using hasMatchedPsychologist
 * and matchedIndex. setQuestion computes these, getCount and getView both depend on them, and the
 * constructor calls setQuestion before the list draws. Provider rows can offer a button that runs
 * AppointmentScheduler's serviceability check and then either starts a psych call or begins the
 * see-a-doctor flow. Linked names open the matched psychologist's bio through the member API.
 */
package com.solrador.android.patient.adapter;

import com.solrador.android.patient.misc.schedule.ProceedCallback;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.FlowHelper;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConsultFlows;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.ImageCodec;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.DoctorBio;
import com.solrador.android.patient.model.MedicalQuestion;
import com.solrador.android.patient.model.MedicalQuestionMessage;
import com.solrador.android.patient.model.QuestionType;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang.ArrayUtils;

public class QuestionThreadAdapter extends BaseAdapter {
	
	/**
	 * Compared with each message's sender id to choose between the user layout and the provider
	 * layout.
	 */
	private final int userId;
	final BaseActivity activity;
	final com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel;
	private final LayoutInflater inflater;
	MedicalQuestion question;
	private final PatientPreferences preferences;
	private final MemberApi flow;
	/**
	 * Set only in setQuestion, and only when a psychologist is matched; matchedIndex is the row
	 * position of the "matched" announcement.
	 */
	private boolean hasMatchedPsychologist;
	private int matchedIndex;
	
	public QuestionThreadAdapter(final BaseActivity activity, final MedicalQuestion question, final int userId, final com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel, final PatientPreferences preferences, final MemberApi flow) {
		this.activity = activity;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userId = userId;
		this.mixpanel = mixpanel;
		this.preferences = preferences;
		this.flow = flow;
		this.setQuestion(question);
	}
	
	/**
	 * Tracks a Schedule action and starts a psych call with the matched psychologist; it does
	 * nothing when no question is set.
	 */
	final void scheduleAppointment() {
		if(this.question != null){
			AnalyticsUtils.trackEvent(mixpanel, "MESSAGE ACTION", AnalyticsUtils.actionProperty("Schedule"));
			ConsultFlows.startPsychCall(this.activity, this.flow, this.preferences, this.mixpanel, this.question.getMatched_psychologist_id());
		}
	}
	
	/**
	 * A null or empty path gives the generic drawable; otherwise the image comes from the base URL
	 * plus the path and is rounded.
	 */
	private void loadPicture(final ImageView view, final String url) {
		if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(url)) {
			Picasso.with(this.activity).load(R.drawable.doctor_generic).into(view);
		} else {
			final String fullUrl = BuildProperties.getBaseUrl() + url;
			final RoundedTransformation transformation = new RoundedTransformation(200, 0);
			Picasso.with(this.activity).load(fullUrl).transform(transformation).into(view);
		}
	}
	
	/**
	 * Makes only the link part clickable and blue. The span range is measured from the end of raw:
	 * for example, before "abc ", link "x" and after "." give a raw length of 6, so the span
	 * starts at 6-2=4 and ends at 6-1=5. LinkMovementMethod must be set, or the ClickableSpan
	 * receives no taps.
	 */
	private void setLinkedText(final TextView view, final String before, final String link, final String after, final QuestionThreadAdapter.ActionCallback callback) {
		final String raw = before + link + after;
		final SpannableString text = new SpannableString(Html.fromHtml(raw));
		
		text.setSpan(new ClickableSpan() {
			@Override
			public void onClick(final View widget) {
				callback.onAction();
			}

			@Override
			public void updateDrawState(final TextPaint ds) {
				// Removes the default underline, so the link stands out by color alone.
				ds.setUnderlineText(false);
			}
		}, raw.length() - (link + after).length(), raw.length() - after.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.blue)), raw.length() - (link + after).length(), raw.length() - after.length(), 0);
		
		view.setText(text);
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	final void openPsychologistBio() {
		// Skipped when no psychologist is matched (id 0). The progress indicator is shown before
		// the request and hidden on both success and error.
		if (this.question.getMatched_psychologist_id() != 0) {
			
			AnalyticsUtils.trackEvent(mixpanel, "MESSAGE ACTION", AnalyticsUtils.actionProperty("Bio"));
			
			this.activity.showProgress(true);
			this.activity.memberApi.getProviderBio(this.question.getMatched_psychologist_id(), CallType.PSYCH, new ApiCallback() {
				@Override
				public void onSuccess(final Object response) {
					openBio((DoctorBio) response);
				}

				@Override
				protected void onError(final Throwable throwable) {
					activity.showProgress(false);
				}

				private void openBio(final DoctorBio response) {
					activity.showProgress(false);
					final Bundle args = new Bundle();
					args.putBoolean("OEPNED_FROM_FAV", true);
					args.putBoolean("NOT_SHOW_FAVORITED", true);
					ActivityLauncher.openPsychBio(activity, response, args);
				}
			});
		}
	}
	
	public void setQuestion(final MedicalQuestion question) {
		this.question = question;
		if (question.getMatched_psychologist_id() > 0) {
			this.hasMatchedPsychologist = true;
			for (int i = 0; i < question.getMessages().length; i++) {
				// Walks the messages in order and stops at the first one sent after the match
				// time, leaving matchedIndex two past the last earlier message. For example,
				// messages at 10, 20 and 30 with a match at 25 give matchedIndex 3, so the rows
				// are msg0, intro, msg1, match announcement, msg2. The walk relies on the messages
				// being sorted by send time.
				if (question.getMessages()[i].getSent_at() <= question.getMatched_psychologist_at()) {
					this.matchedIndex = i + 2;
				} else {
					break;
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	public void addMessage(final MedicalQuestionMessage message) {
		// ArrayUtils.add returns a new array with the message at the end, and that array is stored
		// back on the question. The row mapping is left unchanged, so the new message adds one row
		// at the bottom.
		this.question.setMessages((MedicalQuestionMessage[]) ArrayUtils.add(this.question.getMessages(), message));
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// PSYCH threads add one row for the intro announcement and one more once a psychologist is
		// matched; for example, 3 messages with a match give 5 rows. Other types show only
		// messages.
		if (this.question.getQuestionType() == QuestionType.PSYCH) {
			if (this.hasMatchedPsychologist) {
				return this.question.getMessages().length + 2;
			} else {
				return this.question.getMessages().length + 1;
			}
		} else {
			return this.question.getMessages().length;
		}
	}
	

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// In PSYCH threads, position 1 is the intro announcement and matchedIndex is the match
		// announcement.
		if (this.question.getQuestionType() == QuestionType.PSYCH && (position == 1 || this.hasMatchedPsychologist && position == this.matchedIndex)) {
			
			// A fresh view is inflated on every call instead of reusing convertView, because a row
			// may need any of three layouts.
			convertView = this.inflater.inflate(R.layout.item_question_announcement, parent, false);
			
			final TextView content = (TextView) convertView.findViewById(R.id.content);
			
			if (position == 1) {
				
				setLinkedText(content, "Thanks for your question! Our psychologists usually answer questions within 24 hours. For a faster response, please ", "contact support", ".", new QuestionThreadAdapter.ActionCallback() {
					@Override
					public void onAction() {
						AnalyticsUtils.trackEvent(mixpanel, "MESSAGE ACTION", AnalyticsUtils.actionProperty("Support"));
						ActivityLauncher.openHelp(activity);
					}
				});
				
			} else { // hasMatchedPsychologist && position == matchedIndex
				
				// The psychologist's name is the link text, and tapping it opens their bio.
				setLinkedText(content, "Your question has been matched with ", this.question.getMatched_psychologist_name(), ". Tap their name to view their bio and availability. Respond below to message them directly, or ask a new question to be matched again.", new QuestionThreadAdapter.ActionCallback() {
					@Override
					public void onAction() {
						openPsychologistBio();
					}
				});
			}
			
		} else {
			
			final MedicalQuestionMessage message;
			// Maps a row back to a message. Row 0 uses the same index, rows between the intro and
			// the match announcement subtract 1, and rows after the match announcement subtract 2.
			// In the example above, row 2 is message 1 and row 4 is message 2.
			if (this.question.getQuestionType() == QuestionType.PSYCH && position > 1) {
				if (this.hasMatchedPsychologist && position > this.matchedIndex) {
					message = this.question.getMessages()[position - 2];
				} else {
					message = this.question.getMessages()[position - 1];
				}
			} else {
				message = this.question.getMessages()[position];
			}
			
			final boolean isUser = message.getSender_id() == this.userId;
			convertView = this.inflater.inflate(isUser ? R.layout.item_question_thread_user : R.layout.item_question_thread_provider, parent, false);
			
			final TextView bodyView = (TextView) convertView.findViewById(R.id.body);
			final TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			final View pictureGroup = convertView.findViewById(R.id.pictureGroup);
			
			if (!isUser) {
				final ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
				// The psychologist's photo is used only when the sender's name equals the matched
				// psychologist's name; every other provider message uses the care team person's
				// photo.
				if (this.question.getQuestionType() == QuestionType.PSYCH && message.getSender_name().equals(this.question.getMatched_psychologist_name())) {
					loadPicture(photo, this.question.getMatched_psychologist_pic_url());
				} else {
					loadPicture(photo, this.question.getMatched_care_team_person_pic_url());
				}
				
				// PSYCH questions and other types keep the call to action in different views and
				// buttons within the provider layout.
				final View seeProvider;
				if (this.question.getQuestionType() == QuestionType.PSYCH) {
					seeProvider = convertView.findViewById(R.id.seeProvider);
				} else {
					seeProvider = convertView.findViewById(R.id.progressState);
				}
				// Without the flag, the action view keeps the visibility it has in the freshly
				// inflated layout.
				if (message.isInclude_see_provider()) {
					seeProvider.setVisibility(View.VISIBLE);
					
					final View seeProviderButton;
					
					if (this.question.getQuestionType() == QuestionType.PSYCH) {
						seeProviderButton = convertView.findViewById(R.id.scheduleButton);
					} else {
						seeProviderButton = convertView.findViewById(R.id.seeProviderButton);
					}
					
					seeProviderButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// The scheduler is built on each click from the activity's API, login
							// state and preferences, and it is handed the callback below along
							// with the fetch type.
							final AppointmentScheduler scheduler = new AppointmentScheduler(
									activity,
									activity.memberApi,
									activity.loginState,
									activity.preferences);
							final ProceedCallback callback = new ProceedCallback() {
								@Override
								public void onFinished() {
									// PSYCH questions go to scheduleAppointment. Other questions
									// track "See MD Now", open patient selection (or the
									// cobranding screen when a popup logo is set), and record the
									// current flow according to login state.
									if(question.getQuestionType() == QuestionType.PSYCH){
										scheduleAppointment();
									}else{
										AnalyticsUtils.trackEvent(mixpanel, "MESSAGE ACTION", AnalyticsUtils.actionProperty("See MD Now"));
										if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(activity.preferences.getCobrandingLogoPopup())) {
											final Intent selectActivity = new Intent(activity, SelectPatientActivity.class);
											activity.startActivity(selectActivity);
										} else {
											ActivityLauncher.openCobranding(activity, false);
										}
										if(activity.loginState.isLoggedIn())
											activity.preferences.setCurrentFlow(FlowHelper.Flow.SEE_MD_NOW_LOGGED_IN, activity.mixpanel);
										else
											activity.preferences.setCurrentFlow(FlowHelper.Flow.SEE_MD_NOW, activity.mixpanel);
									}
									
								}
							};
							final CallType fetchType;
							// Only MD questions fetch as CallType.MD; every other type uses
							// CallType.PSYCH.
							if (question.getQuestionType() == QuestionType.MD) {
								fetchType = CallType.MD;
							} else {
								fetchType = CallType.PSYCH;
							}
							scheduler.checkServiceability(
									callback,
									true,
									true, 
									true,
									fetchType);
						}
					});
				}
			}
			
			// An attached picture arrives as a base64 string and is decoded into a bitmap; when
			// there is none, the picture group is hidden.
			if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(message.getEncoded_picture())) {
				pictureGroup.setVisibility(View.GONE);
			} else {
				pictureGroup.setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(new BitmapDrawable(this.activity.getResources(), ImageCodec.decodeBase64Bitmap(message.getEncoded_picture())));
			}
			bodyView.setText(message.getBody());
			
			final String relativeTime = DateUtils.formatRelativeTime(message.getSent_at());
			// User rows show only the relative time. Provider rows add "by" and the sender's name
			// in bold, and the name links to the bio when the sender is the matched psychologist
			// on a PSYCH question.
			if (isUser) {
				subtitle.setText(relativeTime);
			} else {
				if (this.question.getQuestionType() == QuestionType.PSYCH) {
					if (message.getSender_name().equals(this.question.getMatched_psychologist_name())) {
						// An empty after string makes the link span run to the end of the text.
						setLinkedText(subtitle, relativeTime + " by ", message.getSender_name(), "", new QuestionThreadAdapter.ActionCallback() {
							@Override
							public void onAction() {
								openPsychologistBio();
							}
						});
					} else {
						subtitle.setText(Html.fromHtml(relativeTime + " by <b>" + message.getSender_name() + "</b>"));
					}
				} else {
					subtitle.setText(Html.fromHtml(relativeTime + " by <b>" + message.getSender_name() + "</b>"));
				}
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Run when the linked part of a view set by setLinkedText is tapped.
	 */
	public interface ActionCallback {
		void onAction();
	}
}
