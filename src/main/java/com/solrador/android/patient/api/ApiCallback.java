package com.solrador.android.patient.api;

import android.app.Activity;
import android.content.Context;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.widget.ActionCallback;
import com.googlecode.jsonrpc4j.JsonRpcClientException;

/*
* This class requires the service being called, on completion, to either pass the object
* representing the server response to the onSuccess callback, or call deliverError() if the
* supplied object is a throwable that represents the error message.
* */

public abstract class ApiCallback<T> {

    public abstract void onSuccess(T payload);

    @SuppressWarnings("UnusedDeclaration")
    protected abstract void onError(Throwable error);

    /**
     * A Context that is not an Activity always receives the payload; a finishing Activity never
     * does.
     */
    public void deliverSuccess(Context context, Object payload) {
        if (!(context instanceof Activity) || !((Activity)context).isFinishing()) {
            onSuccess((T) payload);
        }
    }

    @SuppressWarnings("ObjectEquality")
    public void deliverError(Context context, Throwable error) {
        // context must be an Activity here, or this cast throws ClassCastException.
        if (((Activity)context).isFinishing()) {
            return;
        }
        // onError runs before the dialog check, so subclasses see every error, even when no dialog
        // follows.
        onError(error);

        // If no dialog is requested, return after running the callback.
        if (com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(getOkText(error))) {
            return;
        }

        String message;
        // For RPC errors, the text after the first colon and the space after it is shown. For
        // example, "Error: Card declined" becomes "Card declined".
        if (error instanceof JsonRpcClientException) {
            message = error.getMessage();
            if (message.indexOf(":") != -1)
                message = message.substring(message.indexOf(":")+2, message.length());
        } else {
            message = "There was a problem with your request. Please try again later.";
        }

        // context must also be a BaseActivity for this cast.
        DialogHelper.showDialogWithActions((BaseActivity)context, "OOPS!", message, getOkText(error),
                getSecondaryText(), getPrimaryStyle(), getSecondaryStyle(), false, null);
    }

    /**
     * ApiClient and deliverError pass this value to the same check, so the dialog and the
     * analytics event stay in step.
     */
    protected String getOkText(Throwable t) { return getErrorMessage(t); }

    /** The same setting under the name many callers override: null or empty shows no dialog. */
    protected String getErrorMessage(Throwable t) { return "OK"; }

    protected String getSecondaryText() { return null; }

    protected ActionCallback getPrimaryStyle() { return null; }

    protected ActionCallback getSecondaryStyle() { return null; }
}
