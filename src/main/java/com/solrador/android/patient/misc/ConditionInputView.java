/*
 * Compound view that inflates the condition input layout into itself and exposes the EditText
 * found there, so callers read or set the entered condition through getConditionTextView.
 */
package com.solrador.android.patient.misc;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.solrador.android.patient.R;

public class ConditionInputView extends FrameLayout {
    private final EditText conditionEditText;

    public ConditionInputView(Activity context) {
        this(context, null);
    }

    public ConditionInputView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the layout's root to this frame, which is what lets findViewById
        // on the next line find the field.
        inflater.inflate(R.layout.condition_input_view, this, true);
        conditionEditText = (EditText)findViewById(R.id.condition_value);
    }

    public EditText getConditionTextView() {
        return conditionEditText;
    }
}
