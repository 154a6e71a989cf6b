/*
 * Pairs a message with an integer result code, where RESULT_SUCCESS is 0 and RESULT_ERROR is 1.
 */
package com.solrador.android.patient.model.call;

public class ConnectionResult {

    private String mMessage;
    private int mResult;

    public static int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    public ConnectionResult(String message, int result) {
        mMessage = message;
        mResult = result;
    }

    /**
     * Returns the stored message whatever the result code is.
     */
    public String getErrorMessage() {
        return mMessage;
    }

    public int getResult() {
        return mResult;
    }
}
