/*
 * Provider card shown during a call. It inflates view_video_provider and fills in the provider
 * name with optional credentials, a job title chosen by call type and an animated indicator. The
 * avatar is loaded with Picasso, and the view itself is the Target, so the bitmap arrives in
 * onBitmapLoaded and is wrapped in a CircleBitmapDrawable. A tap on the card reaches
 * CallListener.onProviderClicked.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.flow.visitation.call.listener.CallListener;
import com.solrador.android.patient.util.BoldSpanUtils;
import com.solrador.android.patient.widget.CircleBitmapDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ProviderCardView extends CallBaseView implements Target {
    private ImageView avatarView;
    private CallDetails details;
    public ProviderCardView(Context context, CallListener listener, CallDetails details) {
        super(context, listener);
        this.details = details;
    }

    @Override
    protected void initView() {
        View rootView = inflate(this.getContext(), R.layout.view_video_provider, (ViewGroup) this.getRootView());
        TextView name = (TextView) rootView.findViewById(R.id.name);

        // Empty or null credentials show only the name. Otherwise, for example, credentials PhD
        // become the string ", PhD" and are combined with the name by concatBold.
        if (TextUtils.isEmpty(details.credentials)){
            name.setText(details.providerName);
        } else {
            name.setText(BoldSpanUtils.concatBold(", " + details.credentials, details.providerName, true));
        }

        avatarView = (ImageView) rootView.findViewById(R.id.avatar);

        // Converts 126 dp to pixels for the screen density; at density 2.0 this gives 252 pixels.
        // The Math.max of two equal values is simply 126.
        int avatarSize = 126;
        int pixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(avatarSize, avatarSize), getResources().getDisplayMetrics());
        rootView.findViewById(R.id.card_view).setOnClickListener(ProviderCardClickListener.create(this));

        // With no avatar URL, a bundled icon is centered inside the square. Otherwise the URL is
        // appended to the base URL and center-cropped. Both cases are resized to the same square.
        // Picasso keeps only a weak reference to a Target, and this view stays referenced by its
        // layout.
        if (TextUtils.isEmpty(details.avatarUrl)) {
            Picasso.with(this.getContext()).load(R.drawable.icon_member_outpatient).centerInside().resize(pixelSize, pixelSize).into(this);
        } else {
            Picasso.with(this.getContext()).load(BuildProperties.getBaseUrl() + details.avatarUrl).centerCrop().resize(pixelSize, pixelSize).into(this);
        }

        TextView job = (TextView) rootView.findViewById(R.id.job);

        String title;
        // Every case uses one format string with a different word. PSYCH gives psychologist,
        // PSYCHIATRIST gives psychiatrist, and any other type gives doctor.
        switch (details.callType) {
            case PSYCH:
                title = this.getContext().getString(R.string.video_provider_card_action_psych, "psychologist");
                break;
            case PSYCHIATRIST:
                title = this.getContext().getString(R.string.video_provider_card_action_psych, "psychiatrist");
                break;
            default:
                title = this.getContext().getString(R.string.video_provider_card_action_psych, "doctor");
                break;
        }

        job.setText(title);
        ImageView typingIndicator = (ImageView) rootView.findViewById(R.id.indicator);
        // The background must be set before the cast, and anim_loading must inflate to an
        // AnimationDrawable for it to succeed.
        typingIndicator.setBackgroundResource(R.drawable.anim_loading);
        ((AnimationDrawable)typingIndicator.getBackground()).start();
    }

    void onCardClicked(View view) {
        listener.onProviderClicked();
    }


    /**
     * Picasso delivers this on the main thread after decoding and resizing; avatarView was
     * assigned in initView before the load began.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        CircleBitmapDrawable drawable = new CircleBitmapDrawable(bitmap);
        avatarView.setImageDrawable(drawable);
    }

    /**
     * A failed load leaves the avatar as it was, since no error image is set.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
