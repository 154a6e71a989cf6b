/*
 * Builds the inbox of medical questions, one row per MedicalQuestion. Each row shows the
 * counterpart's photo and name, an unread badge, and a preview and relative time taken from the
 * question's latest message. The question type decides whose data is shown: PSYCH questions use
 * the matched psychologist's fields, and all others use the matched care team person's.
 * setQuestions swaps the whole array and triggers a redraw, and getView then reads from the
 * current array. Each question needs a non-null latest message, because its body, sender and time
 * are read unconditionally.
 */
package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.misc.RoundedTransformation;
import com.solrador.android.patient.model.MedicalQuestion;
import com.solrador.android.patient.model.MedicalQuestionMessage;
import com.solrador.android.patient.model.QuestionType;
import com.squareup.picasso.Picasso;

public class QuestionListAdapter extends BaseAdapter {
	
	private final Context context;
	/**
	 * Not final because setQuestions replaces it.
	 */
	private MedicalQuestion[] questions;
	private final LayoutInflater inflater;
	
	public QuestionListAdapter(final Context context, final MedicalQuestion[] questions) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questions = questions;
	}
	
	/**
	 * A null or empty path gives the generic doctor drawable, unrounded; otherwise the path is
	 * joined to the base URL and the image is rounded.
	 */
	private void loadPicture(final ImageView view, final String url) {
		if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(url)) {
			Picasso.with(this.context).load(R.drawable.doctor_generic).into(view);
		} else {
			final String fullUrl = BuildProperties.getBaseUrl() + url;
			final RoundedTransformation transformation = new RoundedTransformation(200, 0);
			Picasso.with(this.context).load(fullUrl).transform(transformation).into(view);
		}
	}
	
	/**
	 * Substitutes "Awaiting reply" for a null or empty value; getView uses it for the name line.
	 */
	private void setPreviewText(final TextView view, final String value) {
		if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(value)) {
			view.setText("Awaiting reply");
		} else {
			view.setText(value);
		}
	}
	
	public void setQuestions(final MedicalQuestion[] questions) {
		this.questions = questions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.questions.length;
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
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_question_list, parent, false);
		}
		
		final ImageView picture = (ImageView) convertView.findViewById(R.id.photo);
		final TextView name = (TextView) convertView.findViewById(R.id.name);
		final TextView preview = (TextView) convertView.findViewById(R.id.preview);
		final TextView time = (TextView) convertView.findViewById(R.id.time);
		final TextView badge = (TextView) convertView.findViewById(R.id.badge);
		
		// The badge shows the unread count only when it is positive; otherwise it is hidden, so a
		// recycled row does not keep an old count.
		if (this.questions[position].getUnread_messages() > 0) {
			badge.setVisibility(View.VISIBLE);
			badge.setText(String.valueOf(this.questions[position].getUnread_messages()));
		} else {
			badge.setVisibility(View.GONE);
		}
		
		final MedicalQuestion question = this.questions[position];
		final MedicalQuestionMessage latest_message = question.getLatest_message();
		
		if (question.getQuestionType() == QuestionType.PSYCH) {
			
			loadPicture(picture, question.getMatched_psychologist_pic_url());
			
			// A resolved question with no matched psychologist shows the creator's name; an
			// unresolved one without a match shows "Awaiting reply".
			if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(question.getMatched_psychologist_name()) && question.isIs_resolved()) {
				setPreviewText(name, question.getCreator_name());
			} else {
				setPreviewText(name, question.getMatched_psychologist_name());
			}
			
		} else {
			
			loadPicture(picture, question.getMatched_care_team_person_pic_url());
			
			String name_value = question.getMatched_care_team_person_name();
			// Care-team questions use the same fallback, but take the latest message's sender name
			// instead of the creator's.
			if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(name_value) && question.isIs_resolved()) {
				name_value = latest_message.getSender_name();
			}
			setPreviewText(name, name_value);
		}
		
		// Prefixes "Me: " when the question's creator sent the latest message; for example,
		// creator 7 and sender 7 give "Me: hello".
		if (question.getCreator_id() == latest_message.getSender_id()) {
			preview.setText("Me: " + latest_message.getBody());
		} else {
			preview.setText(latest_message.getBody());
		}
		
		time.setText(DateUtils.formatRelativeTime(latest_message.getSent_at()));
		
		return convertView;
	}
}
