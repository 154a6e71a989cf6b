/*
 * A card view that inflates the info-card layout into itself and fills in its title, subtitle and
 * optional note.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;

/**
 * A white card with a title, subtitle and note.
 */
public class InfoCardView extends FrameLayout {
  private final TextView titleView;
  private final TextView subtitleView;
  private final TextView noteView;

  public InfoCardView(Activity context) {
    this(context, null /** attrs */);
  }

  public InfoCardView(Activity context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
    // which is what lets the findViewById calls below find them.
    inflater.inflate(R.layout.info_card_view, this, true);

    titleView = (TextView) findViewById(R.id.info_card_title);
    subtitleView = (TextView) findViewById(R.id.info_card_subtitle);
    noteView = (TextView) findViewById(R.id.info_card_note);
  }

  public void bind(String title, String subtitle, String note) {
    titleView.setText(title);
    subtitleView.setText(subtitle);
    // A null or empty note changes neither the note's text nor its visibility; a non-empty note is
    // made visible and shown.
    if (!com.google.api.client.util.Strings.isNullOrEmpty(note)) {
      noteView.setVisibility(VISIBLE);
      noteView.setText(note);
    }
  }
}
