/*
 * Empty marker type with no methods; TutorialStepFragment requires its host activity to implement
 * it.
 */
package com.solrador.android.patient.flow.onboarding;

public interface TutorialActionListener {
}
