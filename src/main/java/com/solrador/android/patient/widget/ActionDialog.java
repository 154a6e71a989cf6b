/*
 * Dialog without a title bar and with a transparent window background, whose content is inflated
 * from dialog_layout and sized from the screen's pixel dimensions. The constructor looks up the
 * title, message, extra link and three button views once. DialogBuilder then fills them in through
 * the getters and calls show. show logs any exception to Crashlytics instead of letting it
 * propagate.
 */
package com.solrador.android.patient.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrador.android.patient.R;

public class ActionDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private TextView extraLinkView;
    private Button singleButton;
    private Button negativeButton;
    private Button positiveButton;

    public ActionDialog(Context context) {
        super(context);
        configureLayout(context);
    }

    /**
     * The returned builder already holds a new ActionDialog, because DialogBuilder's constructor
     * creates one.
     */
    public static DialogBuilder createBuilder(Activity context, String title) {
        return new DialogBuilder(context, title);
    }

    /**
     * Runs from the constructor, so every view field is set before a builder reads it through a
     * getter.
     */
    private void configureLayout(Context context) {
        double borderRatio = 0.4;

        // requestWindowFeature must come before setContentView further down, or Android throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Raw display size in pixels, used for the margins, the minimum height and the window size
        // below.
        int screenHeight = display.getHeight();
        int screenWidth = display.getWidth();

        LinearLayout dialogContent = (LinearLayout)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Each side margin is 40% of screen width. Example: a 1080 px wide screen gives 432 px on
        // the left and 432 px on the right.
        params.setMargins((int) (screenWidth * borderRatio), 0, (int) (screenWidth * borderRatio), 0);
        dialogContent.setLayoutParams(params);

        // On a 1920 px tall screen the content is at least 1152 px high.
        double height = screenHeight * 0.6;
        dialogContent.setMinimumHeight((int) height);

        this.titleView = (TextView) dialogContent.findViewById(R.id.dialogTitleText);
        this.messageView = (TextView) dialogContent.findViewById(R.id.dialogMessageText);
        this.extraLinkView = (TextView) dialogContent.findViewById(R.id.dialogExtraLink);

        this.negativeButton = (Button) dialogContent.findViewById(R.id.dialogNoButton);
        this.positiveButton = (Button) dialogContent.findViewById(R.id.dialogYesButton);
        this.singleButton = (Button) dialogContent.findViewById(R.id.dialogSingleButton);

        setContentView(dialogContent);
        // The window is fixed at 85% by 70% of the screen. Example: 1080×1920 gives 918×1344 px.
        getWindow().setLayout((int)(screenWidth * 0.85), (int) (screenHeight * 0.7));
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getSingleButton() {
        return singleButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public TextView getExtraLinkView() {
        return extraLinkView;
    }

    /**
     * Any exception from showing, such as BadTokenException for a finished activity, goes to
     * Crashlytics.logException instead of propagating. build() still returns the dialog.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
