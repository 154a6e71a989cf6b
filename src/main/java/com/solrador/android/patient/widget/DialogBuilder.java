/*
 * Fluent builder for ActionDialog. Setters store the title, message, button labels, callbacks,
 * cancelable flag and an analytics label. build() lowercases and capitalizes the title, logs the
 * dialog, tracks an event, fills and shows the dialog created in the constructor, then returns it.
 * The package-private click listeners call back into onPrimaryClick, onSecondaryClick or
 * onTertiaryClick. Each of these dismisses the dialog, tracks an "<label> Action" event and runs
 * the matching callback.
 */
package com.solrador.android.patient.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.LogFile;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Locale;

public class DialogBuilder {
    Context context;
    MixpanelAPI mixpanel;

    String title;
    CharSequence message;
    String primaryButtonText;
    String secondaryButtonText;
    String tertiaryButtonText;
    String actionLabel;

    ActionCallback primaryCallback;
    ActionCallback secondaryCallback;
    ActionCallback tertiaryCallback;

    ActionDialog dialog;
    boolean cancelable;

    /**
     * Reached through ActionDialog.createBuilder. The dialog exists from here on, and cancelable
     * defaults to true unless setCancelable changes it.
     */
    DialogBuilder(Context _context, String _title) {
        context = _context;
        title = _title;
        dialog = new ActionDialog(_context);
        cancelable = true;
    }

    public DialogBuilder setMixpanel(MixpanelAPI _mixpanel) {
        mixpanel = _mixpanel;
        return this;
    }

    public DialogBuilder setMessage(CharSequence _message) {
        message = _message;
        return this;
    }

    public DialogBuilder setActionLabel(String _actionLabel) {
        actionLabel = _actionLabel;
        return this;
    }

    public DialogBuilder setPrimaryButton(String buttonText, ActionCallback callback) {
        primaryButtonText = buttonText;
        primaryCallback = callback;
        return this;
    }

    public DialogBuilder setSecondaryButton(String buttonText, ActionCallback callback) {
        secondaryButtonText = buttonText;
        secondaryCallback = callback;
        return this;
    }

    public DialogBuilder setCancelable(boolean _cancelable) {
        cancelable = _cancelable;
        return this;
    }

    public ActionDialog build() {
        // title must be non-null. It is lowercased under Locale.US, then each whitespace-separated
        // word gets a capital letter. Example: "PAYMENT FAILED" becomes "Payment Failed".
        title = org.apache.commons.lang.WordUtils.capitalize(title.toLowerCase(Locale.US));
        LogFile.appendLogAsync(context, "Showing dialog with title \"" + title + "\" and message \"" + message + "\"");
        // The open event uses actionLabel as its name and is tracked only when a MixpanelAPI was
        // supplied.
        if (this.mixpanel != null) {
            AnalyticsUtils.trackEvent(this.mixpanel, this.actionLabel, null);
        }

        // The extra link is made visible only when tertiaryButtonText is non-empty. Otherwise it
        // keeps the visibility set in the layout.
        if (!TextUtils.isEmpty(tertiaryButtonText)) {
            dialog.getExtraLinkView().setVisibility(View.VISIBLE);
            dialog.getExtraLinkView().setText(tertiaryButtonText);
            dialog.getExtraLinkView().setOnClickListener(TertiaryClickListener.create(this));
        }

        dialog.getTitleView().setText(title);
        dialog.getMessageView().setText(message);
        dialog.getMessageView().setLinkTextColor(context.getResources().getColor(R.color.dialoglink));
        // LinkMovementMethod is set only for Spanned messages so that their link spans respond to
        // taps. Plain strings keep the default.
        if (message instanceof Spanned) {
            dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        }

        View.OnClickListener onPrimaryClicked = PrimaryClickListener.create(this);
        View.OnClickListener onSecondaryClicked = SecondaryClickListener.create(this);
        // A null or empty secondary label gives a one-button dialog that shows the primary label
        // on the single button. Otherwise the single button is hidden, the primary label goes on
        // the yes button and the secondary label on the no button.
        if (TextUtils.isEmpty(secondaryButtonText)) {
            dialog.getPositiveButton().setVisibility(View.GONE);
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.getSingleButton().setText(primaryButtonText);

            dialog.getSingleButton().setOnClickListener(onPrimaryClicked);
        } else {
            dialog.getSingleButton().setVisibility(View.GONE);

            dialog.getNegativeButton().setText(secondaryButtonText);
            dialog.getPositiveButton().setText(primaryButtonText);

            dialog.getNegativeButton().setOnClickListener(onSecondaryClicked);
            dialog.getPositiveButton().setOnClickListener(onPrimaryClicked);
        }

        dialog.setCancelable(cancelable);

        // Shown here, before returning. ActionDialog.show catches failures, so the dialog is
        // returned even when it never appeared.
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses first, then tracks the event, then runs the callback. Example: actionLabel "Cancel
     * Visit" tracks "Cancel Visit Action" with the primary label as the action property. A null
     * actionLabel passes a null event name.
     */
    void onPrimaryClick(View view) {
        dialog.dismiss();
        if (this.mixpanel != null) AnalyticsUtils.trackEvent(this.mixpanel, (this.actionLabel != null ? this.actionLabel + " Action" : null), AnalyticsUtils.actionProperty(this.primaryButtonText));
        if (this.primaryCallback != null) this.primaryCallback.onAction();
    }

    /**
     * Same order as onPrimaryClick, but it reports secondaryButtonText and runs secondaryCallback.
     */
    void onSecondaryClick(View view) {
        dialog.dismiss();
        if (this.mixpanel != null) AnalyticsUtils.trackEvent(this.mixpanel, (this.actionLabel != null ? this.actionLabel + " Action" : null), AnalyticsUtils.actionProperty(this.secondaryButtonText));
        if (this.secondaryCallback != null) this.secondaryCallback.onAction();
    }

    /**
     * Same order again for the extra link, reporting tertiaryButtonText and running
     * tertiaryCallback when one is set.
     */
    void onTertiaryClick(View view) {
        dialog.dismiss();
        if (this.mixpanel != null) AnalyticsUtils.trackEvent(this.mixpanel, (this.actionLabel != null ? this.actionLabel + " Action" : null), AnalyticsUtils.actionProperty(this.tertiaryButtonText));
        if (this.tertiaryCallback != null) this.tertiaryCallback.onAction();
    }

}
