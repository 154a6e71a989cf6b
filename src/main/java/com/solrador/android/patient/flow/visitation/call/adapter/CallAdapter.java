/*
 * Declares an empty abstract type; CallInfoView keeps one through setAdapter.
 */
package com.solrador.android.patient.flow.visitation.call.adapter;

public abstract class CallAdapter {
}
