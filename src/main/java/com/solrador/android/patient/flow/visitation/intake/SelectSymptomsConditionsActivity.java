/*
 * Lets the patient tick symptoms or medical conditions during visit intake, then saves the picks
 * into the flow state store. The SELECTOR_TYPE extra and the current flow decide which catalog
 * categories are listed; each category becomes a run of ConditionItem rows under one sticky
 * header, and stored selections pre-check the rows. Taps toggle items in the shared conditionItems
 * list that ConditionAdapter renders. saveSelections turns the checked rows back into per-category
 * code arrays and writes them to the review-of-systems slot for the flow, and navigateNext saves
 * before routing onward.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.misc.SymptomCatalog;
import com.solrador.android.patient.widget.ActionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SelectSymptomsConditionsActivity extends FlowProgressActivity {
    /**
     * Review-of-systems map read from the store for the current flow in onCreate; it may be null
     * until saveSelections creates one. It maps each category key to its codes, plus a "version"
     * entry.
     */
    private Map selections;
    private StickyListHeadersListView listView;
    private TextView descriptionView;
    /**
     * Rows in display order; ConditionAdapter reads this list directly by position, so it is
     * filled before the adapter is set.
     */
    ArrayList conditionItems;
    ConditionAdapter adapter;
    /**
     * Comes from the extra set by createIntent: "symptoms" lists symptom categories, and any other
     * value lists condition categories.
     */
    private String selectorType;

    @Override
    protected boolean shouldShowProgress() {
        return true;
    }

    @Override
    protected int getCurrentStepIndex() {
        // Progress uses the purpose-of-visit step's index, so this screen shows the same step as
        // that one.
        return flowSteps.indexOf(PurposeOfVisitActivity.class.getSimpleName());
    }

    @Override
    protected String getActionBarTitle() {
        return getTitle().toString();
    }

    /**
     * Back saves the current picks before closing, so toggles are kept even when the patient never
     * presses next.
     */
    public void onBackPressed(){
        saveSelections();
        finish();
    }

    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptoms_conditions);

        descriptionView = (TextView) this.findViewById(R.id.description);

        conditionItems = new ArrayList();
        listView = (StickyListHeadersListView) findViewById(R.id.listview);

        // Loaded before the addCategory calls below, because addCategory reads it to pre-check
        // rows.
        switch (flowStateStore.getCurrentFlow()) {
            case PSYCH:
            case PSYCH_LOGGED_IN:
                selections = flowStateStore.getReviewOfSystemsPsych(getPatient());
                break;
            case LC:
            case LC_LOGGED_IN:
                selections = flowStateStore.getReviewOfSystemsLc(getPatient());
                break;
            default:
                selections = flowStateStore.getReviewOfSystems(getPatient());
                break;
        }


        // Requires the intent to carry extras, as createIntent supplies.
        selectorType = getIntent().getExtras().getString("SELECTOR_TYPE");
        if ("symptoms".equals(selectorType)) {

            setTitle("SYMPTOMS");

            switch (flowStateStore.getCurrentFlow()) {

                case PSYCH:
                case PSYCH_LOGGED_IN:
                    // Each category gets its own header id, in display order, so each one has a
                    // separate sticky header.
                    addCategory("general_psych", 1);
                    addCategory("habit_change", 2);
                    addCategory("relationship_issues", 3);
                    descriptionView.setText(Html.fromHtml(getResources().getString(R.string.symptoms_psych)));
                    break;

                case LC:
                case LC_LOGGED_IN:
                    addCategory("breast", 1);
                    addCategory("nipples", 2);
                    addCategory("baby", 3);
                    descriptionView.setText(Html.fromHtml(getResources().getString(R.string.symptoms_lc)));

                    break;

                default:
                    addCategory("general", 1);
                    addCategory("head_neck", 2);
                    addCategory("chest", 3);
                    addCategory("gastrointestinal", 4);
                    addCategory("genitourinary", 5);
                    addCategory("musculoskeletal", 6);
                    addCategory("skin", 7);
                    descriptionView.setText(Html.fromHtml(getResources().getString(R.string.symptoms_default)));
                    break;
            }

        } else {

            switch (flowStateStore.getCurrentFlow()) {
                case LC:
                case LC_LOGGED_IN:
                    addCategory("related_problems", 1);
                    descriptionView.setText(Html.fromHtml(getResources().getString(R.string.conditions_lc)));
                    setTitle("MEDICAL HISTORY");
                    break;
                default:
                    // This single category still goes through addCategory, which also appends the
                    // Other row for this key.
                    addCategory("common_medical_problems", 8);
                    descriptionView.setText(Html.fromHtml(getResources().getString(R.string.conditions_default)));
                    setTitle("MEDICAL CONDITIONS");
                    break;
            }


        }

        // Created only after every category has been added; the activity serves as both the owner
        // and the Context.
        adapter = new ConditionAdapter(this, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Flipping the flag in place is enough, because the adapter reads conditionItems
                // on each bind; notifyDataSetChanged triggers that redraw.
                if (view != null) {
                    ConditionItem item = (ConditionItem) conditionItems.get(position);
                    item.checked = !item.checked;
                    invalidateOptionsMenu();
                    adapter.notifyDataSetChanged();

                    // Tapping Other under common medical problems saves first, so the current
                    // picks survive while the other-conditions screen is open; on return, onResume
                    // sets Other from the stored list.
                    if(item.label.equalsIgnoreCase("Other") && "common_medical_problems".equals(item.categoryKey)) {
                        saveSelections();
                        AnalyticsUtils.trackEvent(analyticsScreen, getEventName(), AnalyticsUtils.actionProperty("Other"));
                        ActivityLauncher.openOtherConditions(SelectSymptomsConditionsActivity.this);
                    }
                }
            }
        });


    }

    protected void onResume() {

        super.onResume();
        // re-check "Other" against the stored other conditions

        for (Object object : conditionItems) {
            ConditionItem item = (ConditionItem) object;
            if (item.categoryKey.equals("common_medical_problems") && item.label.equalsIgnoreCase("Other")) {
                // The row's state comes only from whether the stored other-conditions list is
                // non-empty, which overrides the tap made before leaving. For example, ticking
                // Other and coming back with nothing entered leaves it unchecked.
                List othersAfter = flowStateStore.getConditions(getPatient());
                Boolean othersAfterExists;
                if (othersAfter != null && othersAfter.size() > 0)  {
                    othersAfterExists = true;
                } else {
                    othersAfterExists = false;
                }

                item.checked = othersAfterExists;
                adapter.notifyDataSetChanged();
                invalidateOptionsMenu();
            }
        }
    }



    @Override
    protected boolean showsNextButton() {
        return true;
    }

    @Override
    protected View.OnClickListener getNextClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        };
    }

    @Override
    protected String getNextButtonText() {
        // Reads next when any row is checked and skip when none are.
        return hasSelectedConditions() ? getResources().getString(R.string.btn_next) : getResources().getString(R.string.btn_skip);
    }

    final void onContinueClicked() {
        navigateNext();
    }

    final void saveSelections() {

        if (selections == null) {
            selections = new HashMap();
        }

        // Stamped on every save, next to the category arrays.
        selections.put("version", 3);

        // Only the categories this screen listed are overwritten. Entries already in the map for
        // other categories, such as symptoms when conditions are being edited, are kept.
        if ("symptoms".equals(selectorType)) {

            switch (flowStateStore.getCurrentFlow()) {

                case PSYCH:
                case PSYCH_LOGGED_IN:
                    selections.put("general_psych", getSelectedCodes("general_psych"));
                    selections.put("habit_change", getSelectedCodes("habit_change"));
                    selections.put("relationship_issues", getSelectedCodes("relationship_issues"));
                    break;

                case LC:
                case LC_LOGGED_IN:
                    selections.put("breast", getSelectedCodes("breast"));
                    selections.put("nipples", getSelectedCodes("nipples"));
                    selections.put("baby", getSelectedCodes("baby"));
                    break;

                default:
                    selections.put("general", getSelectedCodes("general"));
                    selections.put("head_neck", getSelectedCodes("head_neck"));
                    selections.put("chest", getSelectedCodes("chest"));
                    selections.put("gastrointestinal", getSelectedCodes("gastrointestinal"));
                    selections.put("genitourinary", getSelectedCodes("genitourinary"));
                    selections.put("musculoskeletal", getSelectedCodes("musculoskeletal"));
                    selections.put("skin", getSelectedCodes("skin"));
                    break;
            }

        } else {

            switch (flowStateStore.getCurrentFlow()) {
                case LC:
                case LC_LOGGED_IN:
                    selections.put("related_problems", getSelectedCodes("related_problems"));
                    break;

                default:
                    selections.put("common_medical_problems", getSelectedCodes("common_medical_problems"));
                    break;
            }
        }

        // Writes back to the same store slot that onCreate read from, chosen by flow.
        switch (flowStateStore.getCurrentFlow()) {

            case PSYCH:
            case PSYCH_LOGGED_IN:
                flowStateStore.setReviewOfSystemsPsych(selections, getPatient());
                break;

            case LC:
            case LC_LOGGED_IN:
                flowStateStore.setReviewOfSystemsLc(selections, getPatient());
                break;

            default:
                flowStateStore.setReviewOfSystems(selections, getPatient());
                break;
        }

        // analytics
        int count = 0;
        // Counts non-empty codes across every String[] value in the map, including categories
        // saved by the other selector; the version entry and any other non-array value are
        // skipped.
        for (Object key : selections.keySet()) {
            Object value = selections.get(key); // String[]

            if (value instanceof String[]) {

                String [] codes = (String[]) value;

                for (String code : codes) {
                    // a non-empty code marks a selected condition
                    if(!com.google.api.client.repackaged.com.google.common.base.Strings.isNullOrEmpty(code))
                        count++;
                }
            }
        } // for
        // Analytics gets the count as text, or Skip when it is zero; for example, two checked rows
        // give "2".
        String conditionCount = "Skip";
        if (count > 0){
            conditionCount = count + "";
        }

        AnalyticsUtils.trackEvent(analyticsScreen, getEventName(), AnalyticsUtils.actionProperty(conditionCount));
    }

    /**
     * Saves first, then routes by flow and selector. The default flow goes from symptoms to
     * conditions to the account-status step, LC goes from conditions to symptoms to that step,
     * psych symptoms lead to medications, and psych conditions may show the assessment dialog.
     */
    private void navigateNext() {

        saveSelections();

        if ("symptoms".equals(selectorType)) {

            switch (flowStateStore.getCurrentFlow()) {

                case PSYCH:
                case PSYCH_LOGGED_IN:
                    ActivityLauncher.openMedications(this);
                    break;

                case LC:
                case LC_LOGGED_IN:
                    goToNextStep();
                    break;

                default:
                    ActivityLauncher.openSymptomsConditions(this, "conditions");
                    break;
            }

        } else {

            switch (flowStateStore.getCurrentFlow()) {

                case PSYCH:
                case PSYCH_LOGGED_IN:
                    // A two-action dialog: Continue opens the first psych exercise, and Skip goes
                    // on to the account-status step.
                    if (flowStateStore.isShowPsychAssessment()) {
                        // The message's last word depends on the visit type.
                        String message = "Next, we recommend that you take a few minutes to complete two quick exercises.\n\nAnswering these questions now will maximize your time with the " + (flowStateStore.isPsychVisitType() ? "psychiatrist." : "psychologist.");
                        DialogHelper.showDialogWithActions(this, "MAXIMIZE\nYOUR TIME", message, "Continue", "Skip",
                                new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        ActivityLauncher.openPsychExercise(SelectSymptomsConditionsActivity.this, 0);
                                    }
                                },
                                new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        goToNextStep();
                                    }
                                }, true, "Screening Test Modal 1");

                    } else {
                        goToNextStep();
                    }
                    break;

                case LC:
                case LC_LOGGED_IN:
                    ActivityLauncher.openSymptomsConditions(this, "symptoms");
                    break;

                default:
                    goToNextStep();
                    break;
            }
        }
    }

    final void goToNextStep() {
       // Deciding the next screen is left to ActivityLauncher, which is given the session manager
       // and the flow state store.
       ActivityLauncher.handleAccountStatus(SelectSymptomsConditionsActivity.this, sessionManager, flowStateStore);
    }

    /**
     * Stops at the first checked row; an empty list gives false.
     */
    private boolean hasSelectedConditions() {
        for (Object object : conditionItems) {
            if (((ConditionItem)object).checked) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the intent this activity expects, with selectorType stored under the SELECTOR_TYPE
     * extra that onCreate reads.
     */
    public static Intent createIntent(Context context, String selectorType) {
        Intent intent = new Intent(context, SelectSymptomsConditionsActivity.class);
        intent.putExtra("SELECTOR_TYPE", selectorType);
        return intent;
    }

    /**
     * Adds one row for each index in the catalog's allVisible array, in that order, and takes each
     * label from the category's conditions map at that index. A row starts checked when the stored
     * entry at that index is present and is not the text "null".
     */
    private void addCategory(String name, int headerId) {

        List sections = null;
        if (selections != null) {
            sections = (List) selections.get(name);
        }
        int[] visible = (int[]) ((Map) SymptomCatalog.symptomCategories.get(name)).get("allVisible");
        Object conditionMap = ((Map) SymptomCatalog.symptomCategories.get(name)).get("conditions");

        Map conditionNames = (Map) conditionMap;

        for (int index : visible) {

            boolean visibleBool;

            if (sections != null && sections.get(index) != null && ! ((String) sections.get(index)).equals("null")) {
                visibleBool = true;
            } else {
                visibleBool = false;
            }

            // The header title is the same for every row of a category, so all rows added by one
            // call share one headerId and one categoryTitle.
            String sectionName = (String) conditionNames.get(index);
            String headerName = (String) ((Map) SymptomCatalog.symptomCategories.get(name)).get("categoryName");
            addConditionItem(sectionName, name, headerName, visibleBool, headerId);
        }



        // "Other" is always listed for common medical problems, checked when other conditions are stored
        if ("common_medical_problems".equals(name)) {

            String other = "Other";
            List othersExist = flowStateStore.getConditions(getPatient());
            boolean othersExistBool;
            if (othersExist != null && othersExist.size() > 0) {
                othersExistBool = true;
            } else {
                othersExistBool = false;
            }

            String headerName = (String) ((Map) SymptomCatalog.symptomCategories.get(name)).get("categoryName");
            addConditionItem(other, name, headerName, othersExistBool, headerId);


        }
    }

    /**
     * Builds a ConditionItem from the given values and appends it, so the order of calls is the
     * list's display order.
     */
    private void addConditionItem(String label, String categoryKey, String categoryTitle, boolean isChecked, long headerId) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(label);

        ConditionItem item = new ConditionItem(this);
        item.label = label;
        item.categoryKey = categoryKey;
        item.categoryTitle = categoryTitle;
        item.checked = isChecked;
        item.headerId = headerId;

        conditionItems.add(item);
    }

    /**
     * Returns an array as long as the category's conditions map, with "M" at the catalog key of
     * each checked row whose label matches a condition name and null everywhere else. For example,
     * with four conditions and rows at keys 0 and 2 checked, the result is {"M", null, "M", null}.
     * Keys are used as array indexes, so they must run from 0 to size minus 1.
     */
    private String[] getSelectedCodes(String sysName) {
        Map conditionNames = (Map) ((Map) SymptomCatalog.symptomCategories.get(sysName)).get("conditions");
        String[] result = new String[conditionNames.size()];
        Iterator iter = conditionItems.iterator();

        while (iter.hasNext()) {
            ConditionItem item = (ConditionItem) iter.next();

            if (item.categoryKey.equals(sysName) && item.checked) {
                Iterator map = conditionNames.entrySet().iterator();

                while (map.hasNext()) {
                    Map.Entry e = (Map.Entry)map.next();
                    Object value = e.getValue();
                    // Every entry whose name equals the label is marked, so if a category repeats
                    // a name, each matching key gets "M".
                    if (item.label.equals(value)) {
                        int key = (Integer)e.getKey();

                        String finalValue = item.checked ? "M" : null;
                        result[key] = finalValue;
                    }
                }
            }
        }

        return result;
    }
}
