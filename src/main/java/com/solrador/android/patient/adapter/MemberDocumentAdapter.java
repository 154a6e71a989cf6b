package com.solrador.android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.misc.DateUtils;
import com.solrador.android.patient.model.MemberDocument;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MemberDocumentAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private final LayoutInflater inflater;
	private final Context context;

	private MemberDocument[] documents;
	private String defaultName;

	public MemberDocumentAdapter(Context context, MemberDocument[] documents, String defaultName) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.documents = documents;
		this.defaultName = defaultName;
	}

	/**
	 * Falls back to defaultName when the check on the custodial member name passes. Otherwise it
	 * uses that name.
	 */
	private String getHeaderName(int position) {
		MemberDocument d = documents[position];

		if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(d.getCustodial_member_name()))
			return defaultName;
		else
			return d.getCustodial_member_name();
	}

	/**
	 * Replaces the whole array and redraws the list and its headers.
	 */
	public void setDocuments(MemberDocument[] documents) {
		this.documents = documents;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return documents.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MemberDocument.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = inflater.inflate(R.layout.list_member_document, parent, false);

		TextView documentTypeText = (TextView) v.findViewById(R.id.document_type_text);
		TextView uploadDatetimeText = (TextView) v.findViewById(R.id.upload_datetime_text);
		View photo = v.findViewById(R.id.document_icon);

		MemberDocument d = documents[position];

		documentTypeText.setText(d.getTitle());

		View v2 = v.findViewById(R.id.now_icon);

		// Each branch sets the alpha of all three views and the visibility of now_icon, because
		// recycled rows keep the last state. Uploading rows are dimmed to 0.6.
		if (d.isIs_uploading()) {
			uploadDatetimeText.setText("Uploading...");
			v2.setVisibility(View.GONE);

			documentTypeText.setAlpha(0.6f);
			uploadDatetimeText.setAlpha(0.6f);
			photo.setAlpha(0.6f);
		} else {
			uploadDatetimeText.setText(DateUtils.formatShortDate(d.getUpload_datetime()));
			v2.setVisibility(View.VISIBLE);

			int[] attributes = new int[] { android.R.attr.selectableItemBackground };
			context.obtainStyledAttributes(attributes).recycle();

			documentTypeText.setAlpha(1.0f);
			uploadDatetimeText.setAlpha(1.0f);
			photo.setAlpha(1.0f);
		}

		// Both branches set the indicator, since a recycled row may show the wrong read state.
		if (d.isIs_read()) {
			v.findViewById(R.id.unread_indicator).setVisibility(View.GONE);
		} else {
			v.findViewById(R.id.unread_indicator).setVisibility(View.VISIBLE);
		}

		return v;
	}

	@Override
	public View getHeaderView(int position, View v, ViewGroup parent) {
		DocumentHeaderHolder holder;

		if (v == null) {
			holder = new DocumentHeaderHolder();

			// Reuses the call header layout and expects it to contain R.id.title.
			v = inflater.inflate(R.layout.list_call_header, parent, false);

			holder.title = (TextView) v.findViewById(R.id.title);

			v.setTag(holder);
		} else {
			holder = (DocumentHeaderHolder) v.getTag();
		}

		holder.title.setText(getHeaderName(position));

		return v;
	}

	@Override
	public long getHeaderId(int position) {
		// Documents with the same header name share an id, so adjacent ones are grouped under one
		// header.
		return getHeaderName(position).hashCode();
	}

	class DocumentHeaderHolder {
		TextView title;
	}
}
