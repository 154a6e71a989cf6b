/*
 * Holds one list row's label, checked state and sticky-header id, plus the catalog category key
 * and display title it was built from.
 */
package com.solrador.android.patient.flow.visitation.intake;

class ConditionItem {
    public String label;
    public boolean checked;
    public long headerId;
    public String categoryKey;
    public String categoryTitle;

    final SelectSymptomsConditionsActivity activity;

    ConditionItem(SelectSymptomsConditionsActivity activity) {
        this.activity = activity;
    }
}
