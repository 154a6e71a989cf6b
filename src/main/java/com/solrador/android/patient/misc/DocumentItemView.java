/*
 * List row that inflates the document item layout and shows a document title. Once bound, a click
 * opens that document through DocumentOpener, using the session, files directory, analytics
 * instance and flow name captured in bind.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.model.MemberDocument;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.File;

public class DocumentItemView extends FrameLayout {
	private final TextView titleView;

	public DocumentItemView(Activity context) {
		this(context, null);
	}

	public DocumentItemView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.document_item_view, this, true);
		titleView = (TextView)findViewById(R.id.title_text);
	}

	/**
	 * The row has no click handler until bind is called. Binding again replaces both the title and
	 * the listener, so a reused row opens the document it was last bound to.
	 */
	public void bind(final Context context, final MemberDocument document, final SessionManager sessionManager, final File filesDir, final MixpanelAPI mixpanel, final String flowName) {
		titleView.setText(document.getTitle());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DocumentOpener.openDocument(context, document, sessionManager, filesDir, mixpanel, flowName);
			}
		});
	}
}
