/*
 * Completion hook that TermsFetcher calls once fetched terms are stored.
 */
package com.solrador.android.patient.misc;

public interface TermsCallback {
	public void onComplete();
}
