/*
 * Compound view that inflates the allergy input layout into itself and exposes the EditText found
 * there, so callers read or set the entered allergy through getAllergyTextView.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solrador.android.patient.R;

public class AllergyInputView extends FrameLayout {
    private final EditText allergyEditText;

    public AllergyInputView(Activity context) {
        this(context, null);
    }

    public AllergyInputView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the layout's root to this frame, which is what lets findViewById
        // on the next line find the field.
        inflater.inflate(R.layout.allergy_input_view, this, true);
        allergyEditText = (EditText)findViewById(R.id.allergy_value);
    }

    public EditText getAllergyTextView() {
        return allergyEditText;
    }
}
