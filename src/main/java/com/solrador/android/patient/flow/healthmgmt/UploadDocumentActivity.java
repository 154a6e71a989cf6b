/*
 * Asks for a document name and the member the document belongs to, then returns both to the
 * calling activity instead of uploading anything. The radio group starts with the member's own
 * option. Custodial child accounts are fetched in onCreate, and populateChildren appends a divider
 * and a radio button for each one. The Submit action runs submitDocument. It maps the checked
 * radio back to a child and finishes with RESULT_OK and the extras DOCUMENT_NAME, CHILD_ID and
 * CHILD_NAME.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.model.ChildResult;

public class UploadDocumentActivity extends BaseActivity {
    private TextView nameInput;
    private RadioGroup childGroup;
    private RadioButton selfRadio;
    /**
     * Set from the custodial accounts response and null until it arrives; its order matches the
     * radio buttons added after the self option.
     */
    ChildResult[] children;

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    final void submitDocument() {
        // The name is passed on exactly as typed, empty or not.
        String name = nameInput.getText().toString();
        // indexOfChild counts dividers too, and gives -1 when no button is checked.
        int radioIndex = childGroup.indexOfChild(findViewById(childGroup.getCheckedRadioButtonId()));
        // Stays 0 when the member picks their own option.
        int childId = 0;
        String childName = "";
        hideKeyboard();

        if (radioIndex <= 0) { // Self Selected, or nothing selected
            childName = preferences.getFullName();
        } else {
            // Each child adds a divider and a radio button after the self option
            int childIndex = (radioIndex - 2) / 2;
            // Example: the self radio sits at 0, the first child's radio at 2 and the second
            // child's at 4, so index 4 gives (4 - 2) / 2 = 1, the second child.
            childId = children[childIndex].getMember_id();
            childName = children[childIndex].getMember_name();
        }

        Intent intent = new Intent();
        intent.putExtra("DOCUMENT_NAME", name);
        intent.putExtra("CHILD_ID", childId);
        intent.putExtra("CHILD_NAME", childName);
        // The caller reads the choice from these extras, and the activity closes right after.
        setResult(RESULT_OK, intent);
        finish();
    }

    final void populateChildren() {
        // A null response adds nothing, which leaves only the self option.
        if (children != null) {
            for (ChildResult child : children) {
                View divider = getLayoutInflater().inflate(R.layout.divider, null);
                // Each divider is full width and 2 pixels tall.
                divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                childGroup.addView(divider);

                RadioButton radio = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
                radio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                radio.setText(child.getMember_name());
                childGroup.addView(radio);
            }
        }

        // Self is checked after the children are added, which makes it the default choice.
        selfRadio.setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_document);
        nameInput = (TextView) findViewById(R.id.document_name);
        childGroup = (RadioGroup) findViewById(R.id.members);

        // The self radio is added first so that it always sits at index 0 of the group.
        selfRadio = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
        selfRadio.setText(preferences.getFullName());
        selfRadio.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        childGroup.addView(selfRadio);

        // Progress is hidden on success and in deliverError; onError is left empty.
        showProgress(true);
        memberApi.getCustodialAccounts(new ApiCallback<ChildResult[]>() {
            @Override
            public void onSuccess(ChildResult[] children) {
                showProgress(false);
                // Stored before populateChildren so that submitDocument can map radio positions to
                // these entries.
                UploadDocumentActivity.this.children = children;
                populateChildren();
            }

            @Override
            public void deliverError(Context context, Throwable error) {
                showProgress(false);
            }

            @Override
            protected void onError(Throwable error) {
            }
        });
    }

    @Override
    protected View.OnClickListener getActionListener() {
        // Returns a new listener on each call; it submits whatever name is typed and whichever
        // radio is checked at the time of the tap.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDocument();
            }
        };
    }

    @Override
    protected String getActionLabel() {
        return "Submit";
    }

    @Override
    protected boolean hasActionButton() {
        return true;
    }
}
