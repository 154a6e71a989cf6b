/*
 * Builds and shows ActionDialog popups with a title, a message, an optional extra link and one or
 * two buttons. Both full overloads normalise the title, log it with the message, fill the views
 * and wire listeners, then show the dialog and return it. showDialog uses plain
 * dismiss-then-callback listeners. showDialogWithActions also tracks the dialog's event when shown
 * and passes the event name and button title to its listeners. positionDialog adjusts a dialog's
 * window placement separately.
 */
package com.solrador.android.patient.misc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionDialog;
import com.solrador.android.patient.widget.ActionCallback;
import com.solrador.android.patient.widget.helper.TextViewHelper;
import com.google.api.client.repackaged.com.google.common.base.Strings;

import org.apache.commons.lang.WordUtils;

import java.util.Locale;

public class DialogHelper {

    public static Dialog showDialog(BaseActivity activity, String title,
                                         CharSequence message, String positiveActionTitle,
                                         String negativeActionTitle,
                                         ActionCallback positiveActionCallback,
                                         ActionCallback negativeActionCallback,
                                         boolean cancelable, String actionName) {
        // The short overload passes null for the extra link title and callback, so no extra link
        // is shown.
        return showDialog(activity, title, message, positiveActionTitle, negativeActionTitle,
                positiveActionCallback, negativeActionCallback, cancelable, actionName,
                null, null);
    }

    /**
     * If Strings.isNullOrEmpty(negativeActionTitle) holds, only the single button shows, with the positive title.
     * Otherwise both buttons show and the single one is hidden. Both listeners dismiss first and
     * skip a null callback.
     */
    public static Dialog showDialog(BaseActivity activity, String title,
                                     CharSequence message, String positiveActionTitle,
                                     String negativeActionTitle,
                                     ActionCallback positiveActionCallback,
                                     ActionCallback negativeActionCallback,
                                     boolean cancelable, String actionName,
                                     String extraInfoLinkTitle,
                                     ActionCallback extraInfoLinkCallback) {
        // Lower-casing with Locale.US and then capitalising each word turns "CANCELED" into
        // "Canceled" and "VIDEO VISIT" into "Video Visit". A null title throws here.
        title = WordUtils.capitalize(title.toLowerCase(Locale.US));

        // The log line carries the normalised title, because the reassignment above runs first.
        LogFile.appendLogAsync(activity,
                "Showing dialog with title \"" + title + "\" and message \"" + message + "\"");

        final ActionDialog dialog = new ActionDialog(activity);
        // The extra link view is made visible and wired only when Strings.isNullOrEmpty(extraInfoLinkTitle) is
        // false.
        if (!Strings.isNullOrEmpty(extraInfoLinkTitle)) {
            dialog.getExtraLinkView().setVisibility(View.VISIBLE);
            dialog.getExtraLinkView().setText(extraInfoLinkTitle);
            dialog.getExtraLinkView().setOnClickListener(
                    DialogActionClickListener.create(dialog, extraInfoLinkCallback));
        }
        dialog.getTitleView().setText(title);
        dialog.getMessageView().setText(message);
        // The link colour only has an effect when the message carries link spans.
        dialog.getMessageView().setLinkTextColor(activity.getResources().getColor(R.color.LightBlueBackground));
        if (message instanceof Spanned) {
            // LinkMovementMethod lets taps on link spans open them, while plain strings skip it
            // and keep the default text behaviour.
            dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextViewHelper.applyStyle(dialog.getMessageView());
        View.OnClickListener positiveActionListener = DismissCallbackClickListener.create(dialog, positiveActionCallback);
        View.OnClickListener negativeActionListener = SimpleDismissClickListener.create(dialog, negativeActionCallback);

        if (Strings.isNullOrEmpty(negativeActionTitle)) {
            // Only show the single button with the positive action title
            dialog.getPositiveButton().setVisibility(View.GONE);
            dialog.getNegativeButton().setVisibility(View.GONE);
            // The single button reuses the positive listener, so tapping it dismisses the dialog
            // and runs the positive callback.
            dialog.getSingleButton().setText(positiveActionTitle);
            dialog.getSingleButton().setOnClickListener(positiveActionListener);
        } else {
            dialog.getSingleButton().setVisibility(View.GONE);
            dialog.getNegativeButton().setText(negativeActionTitle);
            dialog.getPositiveButton().setText(positiveActionTitle);

            dialog.getNegativeButton().setOnClickListener(negativeActionListener);
            dialog.getPositiveButton().setOnClickListener(positiveActionListener);
        }

        // When cancelable is false, the back key and outside taps do not close the dialog, so only
        // a button can close it.
        dialog.setCancelable(cancelable);
        // show() runs last, after every view and listener is in place.
        dialog.show();

        return dialog;
    }

    /**
     * Sets the window's y offset to minus 5% of the display height in pixels and sets horizontal
     * centring. On a 1920-pixel-tall display, y becomes -96. The dialog's window must already
     * exist.
     */
    public static void positionDialog(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        // The cast truncates before the negation, so a 1910-pixel height gives 95.5, then 95, then
        // -95.
        params.y = -(int) (size.y * 0.05);
        // Assigning gravity replaces any earlier gravity flags instead of adding to them.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }

    public static Dialog showDialogWithActions(BaseActivity activity, String title, CharSequence message,
                                                   String acceptActionTitle, String dismissActionTitle,
                                                   ActionCallback acceptActionCallback,
                                                   ActionCallback dismissActionCallback,
                                                   boolean cancelable, String eventName) {
        // As with showDialog, the short form passes nulls for the extra link title and callback.
        return showDialogWithActions(activity, title, message, acceptActionTitle, dismissActionTitle,
                acceptActionCallback, dismissActionCallback, cancelable, eventName, null, null);
    }

    public static Dialog showDialogWithActions(BaseActivity activity, String title, CharSequence message,
                                                   String acceptActionTitle, String dismissActionTitle,
                                                   ActionCallback acceptActionCallback,
                                                   ActionCallback dismissActionCallback,
                                                   boolean cancelable, String eventName,
                                                   String extraInfoLinkTitle,
                                                   ActionCallback extraInfoLinkCallback) {
        title = WordUtils.capitalize(title.toLowerCase(Locale.US));

        LogFile.appendLogAsync(activity,
                "Showing dialog with title \"" + title + "\" and message \"" + message + "\"");

        // The event is tracked once each time the dialog is shown, with null properties. A tap on
        // the extra link sends eventName plus " Action" through TrackedActionClickListener.
        AnalyticsUtils.trackEvent(activity.mixpanel, eventName, null);

        final ActionDialog dialog = new ActionDialog(activity);

        // Uses the same condition as in showDialog, but here the link listener also tracks
        // analytics.
        if (!Strings.isNullOrEmpty(extraInfoLinkTitle)) {
            dialog.getExtraLinkView().setVisibility(View.VISIBLE);
            dialog.getExtraLinkView().setText(extraInfoLinkTitle);
            // The link title doubles as the tracked action label.
            dialog.getExtraLinkView().setOnClickListener(TrackedActionClickListener.create(
                    dialog, activity, eventName, extraInfoLinkTitle,
                    extraInfoLinkCallback));
        }

        dialog.getTitleView().setText(title);
        dialog.getMessageView().setText(message);
        dialog.getMessageView().setLinkTextColor(activity.getResources().getColor(R.color.LightBlueBackground));
        if (message instanceof Spanned) {
            dialog.getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextViewHelper.applyStyle(dialog.getMessageView());
        // Each button listener gets the dialog, the activity, the event name and that button's own
        // title.
        View.OnClickListener acceptActionListener =
                ServiceabilityClickListener.create(dialog, activity, eventName, acceptActionTitle, acceptActionCallback);
        View.OnClickListener dismissActionListener =
                ViewClickListener.create(dialog, activity, eventName, dismissActionTitle, dismissActionCallback);

        // If Strings.isNullOrEmpty(dismissActionTitle) holds, only the single button shows, with the accept title.
        if (Strings.isNullOrEmpty(dismissActionTitle)) {
            // Only show the single button with the accept action title
            dialog.getPositiveButton().setVisibility(View.GONE);
            dialog.getNegativeButton().setVisibility(View.GONE);
            dialog.getSingleButton().setText(acceptActionTitle);
            // The single button takes the accept listener, so a one-button dialog acts on the
            // accept title when tapped.
            dialog.getSingleButton().setOnClickListener(acceptActionListener);
        } else {
            // With a dismiss title, the single button is hidden and the two-button pair carries
            // the accept and dismiss titles.
            dialog.getSingleButton().setVisibility(View.GONE);
            dialog.getNegativeButton().setText(dismissActionTitle);
            dialog.getPositiveButton().setText(acceptActionTitle);

            dialog.getNegativeButton().setOnClickListener(dismissActionListener);
            dialog.getPositiveButton().setOnClickListener(acceptActionListener);
        }

        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }

    /**
     * Backs both buttons of showDialogWithActions: dismisses, tracks eventName plus
     * " Action" with the button title as the action property (a null name is sent as null), then
     * runs the callback if one was given.
     */
    static void handleDialogActionClick(ActionDialog dialog, BaseActivity activity, String eventName,
                                        String label, ActionCallback callback, View view) {
        // Tracking happens before the callback, so the event is recorded even if the callback
        // throws.
        dialog.dismiss();
        AnalyticsUtils.trackEvent(activity.mixpanel,
                eventName != null ? eventName + " Action" : null,
                AnalyticsUtils.actionProperty(label));
        if (callback != null) {
            callback.onAction();
        }
    }

}
