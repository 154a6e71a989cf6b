// Stand-in for MultiStateToggleButton (org.honorato.multistatetogglebutton, not served): one
// button a value, the texts taken from android:entries; a click or setValue selects that button
// alone and tells the listener. getValue is -1 while nothing is selected.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class MultiStateToggleButton extends ToggleButton {
    private int value = -1;

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        if (texts != null) {
            for (int i = 0; i < texts.length; i++) {
                final int position = i;
                Button button = new Button(context);
                button.setText(texts[i]);
                button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setValue(position);
                    }
                });
                addView(button);
            }
        }
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == value);
        }
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
