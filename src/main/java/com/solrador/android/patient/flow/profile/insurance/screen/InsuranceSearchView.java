/*
 * Runs the insurance step: a prompt layer that, on yes or search, gives way to a search layer
 * whose text box filters a list of payers. inflateLayout binds the view fields and wires the
 * buttons, so it must run before setPayerData, showPrompt, updateTitle or showSelectedPayer touch
 * those views. The mode value picks the page title and the names passed to the host's logAction.
 * Each user choice goes back through the host: a picked payer to onPayerSelected, skip choices to
 * setSkipVisible. isSearchShown reports which layer is visible, and showSearch and showPrompt
 * switch it.
 */
package com.solrador.android.patient.flow.profile.insurance.screen;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.PayerAdapter;
import com.solrador.android.patient.api.ServerRequests;
import com.solrador.android.patient.base.BaseInsuranceView;
import com.solrador.android.patient.flow.profile.insurance.contract.InsuranceScreenHost;
import com.solrador.android.patient.model.CallSegment;
import com.solrador.android.patient.model.Payer;

public class InsuranceSearchView extends BaseInsuranceView {
    /**
     * Receives every user choice and log call; inflateLayout calls it unconditionally, so it must
     * be non-null.
     */
    private InsuranceScreenHost listener;
    /**
     * Takes 1, 2 or 3 in the shown switches; 1 skips the search log in showSearch and the error
     * text in inflateLayout, 2 and 3 set their own titles, and any other value logs like 1.
     */
    private int mode;
    /**
     * May be null; when present it supplies the error message and the price on the later button,
     * and when absent both keep their layout text.
     */
    private CallSegment callSegment;

    private View promptLayer;
    private View searchLayer;
    private EditText searchInput;
    ListView resultsList;
    private TextView errorText;
    private View skipLayer;
    private TextView titleText;

    private View yesNoLayer;
    View rootView;

    public InsuranceSearchView(Activity activity, int mode, InsuranceScreenHost listener, CallSegment callSegment) {
        super(activity);
        this.listener = listener;
        this.mode = mode;
        this.callSegment = callSegment;
    }

    /**
     * Builds a fresh adapter and applies the query already typed, so the list matches it at once;
     * it then refilters on each text change, and item clicks go to onPayerItemClick with this
     * adapter.
     */
    private void populatePayers(Payer[] payers) {
        final PayerAdapter adapter = new PayerAdapter(payers, listener.getAnalytics(), getContext());
        resultsList.setAdapter(adapter);
        adapter.getFilter().filter(searchInput.getText());

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A non-empty query hides the search hint and lets the list show the empty view
                // when nothing matches; clearing the query brings the hint back and drops the
                // empty view, so a blank list shows nothing extra.
                if (charSequence.length() > 0) {
                    rootView.findViewById(R.id.view_input_search).setVisibility(View.GONE);
                    resultsList.setEmptyView(rootView.findViewById(R.id.view_input_empty));
                } else {
                    rootView.findViewById(R.id.view_input_search).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.view_input_empty).setVisibility(View.GONE);
                    resultsList.setEmptyView(null);
                }

                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onPayerItemClick(adapter, adapterView, view, i, l);
            }
        });
    }

    /**
     * Mode 1 is not logged here, but the yes event is sent in every mode; touch-mode focus is
     * enabled before focus is requested, and only then is the host asked to open the keyboard on
     * the field.
     */
    private void showSearch() {
        if (mode != 1) {
            listener.logAction(getScreenActionForState(), "SEARCH");
        }
        ServerRequests.sendEvent(getContext(), "HEALTH INSURANCE ACTION YES");

        promptLayer.setVisibility(View.GONE);
        searchLayer.setVisibility(View.VISIBLE);

        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        listener.showInputManagerSoft(searchInput);
    }

    /**
     * Names passed as the first argument of logAction for user actions; an unknown mode falls back
     * to the mode 1 name.
     */
    private String getScreenActionForState() {
        switch (mode) {
            case 1:
                return "HEALTH INSURANCE LIST ACTION";
            case 3:
                return "FIX INSURANCE LIST ACTION";
            case 2:
                return "ADD MISSING INSURANCE ACTION";
        }
        return "HEALTH INSURANCE LIST ACTION";
    }

    private String getScreenForState() {
        switch (mode) {
            case 1:
                return "HEALTH INSURANCE INSURANCE";
            case 2:
                return "ADD MISSING INSURANCE";
            case 3:
                return "FIX INSURANCE";
        }
        return "HEALTH INSURANCE INSURANCE";
    }

    @Override
    protected void inflateLayout() {
        // Binds the view fields the other methods read; mode 1 keeps the layout's own title.
        rootView = inflate(getContext(), R.layout.layout_insurance, (ViewGroup) getParent());
        TextView laterButton = (TextView) rootView.findViewById(R.id.button_insurance_skip);

        skipLayer = rootView.findViewById(R.id.view_skip_help);
        promptLayer = rootView.findViewById(R.id.view_prompt);
        searchLayer = rootView.findViewById(R.id.view_search);
        searchInput = (EditText) rootView.findViewById(R.id.edit_insurance_search);
        resultsList = (ListView) rootView.findViewById(R.id.payer_list);
        errorText = (TextView) rootView.findViewById(R.id.text_insurance_error);
        titleText = (TextView) rootView.findViewById(R.id.text_page_title);

        if (mode == 2) {
            titleText.setText(R.string.screen_title_missing_insurance);
        } else if (mode == 3) {
            titleText.setText(R.string.screen_title_fix_insurance);
        }

        if (mode != 1 && callSegment != null) {
            errorText.setText(callSegment.getInsurance_error());
        }

        if (callSegment != null) {
            laterButton.setText(getContext().getString(R.string.button_later_message, callSegment.getDisplay_price()));
        }

        rootView.findViewById(R.id.button_insurance_yes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onYesClick(view);
            }
        });

        rootView.findViewById(R.id.button_insurance_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClick(view);
            }
        });

        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onLaterClick(view);
            }
        });

        yesNoLayer = rootView.findViewById(R.id.view_yes_no);

        yesNoLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onNoInsuranceClick(view);
            }
        });
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onClearTouch(v, event);
            }
        });

        // Logged after the listeners are set, with a null action to mark the screen view itself.
        listener.logAction(getScreenForState(), null);
    }

    /**
     * A tap on the yes/no layer counts as a skip and asks the host to hide its skip option,
     * whereas onLaterClick asks for it to be shown.
     */
    void onNoInsuranceClick(View view) {
        listener.logAction(getScreenActionForState(), "SKIP");
        listener.setSkipVisible(false);
    }

    void onPayerItemClick(PayerAdapter adapter, AdapterView<?> adapterView, View view, int position, long id) {
        // A position equal to payers.length, one past the last payer (5 when there are five
        // payers), is taken as the skip row and handled like onNoInsuranceClick; any lower
        // position picks that payer.
        if (position == adapter.payers.length) {
            this.listener.logAction(getScreenActionForState(), "SKIP");
            this.listener.setSkipVisible(false);
        } else {
            this.listener.onPayerSelected(adapter.payers[position]);
        }
    }

    /**
     * Both help layers are hidden whichever title is chosen.
     */
    public void updateTitle(boolean searching) {
        skipLayer.setVisibility(View.GONE);
        yesNoLayer.setVisibility(View.GONE);

        titleText.setText(searching ? R.string.empty_search_message : R.string.title_choose_insurance);
    }

    // Clears the search text when the touch is released over the right-hand compound drawable.
    boolean onClearTouch(View view, MotionEvent motionEvent) {
        final int DRAWABLE_RIGHT = 2;

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The field must have a right drawable, since its bounds are read without a check.
            // Worked case: a right edge of 1000 and a drawable 48 wide give 1000 - 48 - 35 = 917,
            // so a release at raw x 917 or more clears the text and consumes the touch; anything
            // else returns false and the field handles the touch normally.
            if (motionEvent.getRawX() >= (searchInput.getRight() - searchInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() - 35)) {
                searchInput.setText("");
                return true;
            }
        }
        return false;
    }

    public void showPrompt() {
        promptLayer.setVisibility(View.VISIBLE);
        searchLayer.setVisibility(View.GONE);
    }

    void onLaterClick(View view) {
        listener.logAction(getScreenActionForState(), "SKIP");
        listener.setSkipVisible(true);
    }

    /**
     * True whenever the prompt layer is gone, which showSearch sets and showPrompt undoes.
     */
    public boolean isSearchShown() {
        return promptLayer.getVisibility() == View.GONE;
    }

    void onSearchClick(View view) {
        showSearch();
    }

    void onYesClick(View view) {
        showSearch();
    }

    /**
     * inflateLayout must have run first, since the list and the text field used here are bound
     * there.
     */
    public void setPayerData(Payer[] payerData) {
        populatePayers(payerData);
    }

    /**
     * Opens the search layer with the stored payer's name as the query, so the list shows that
     * payer. With no stored payer the query stays as it is.
     */
    public void showSelectedPayer(Payer payer) {
        showSearch();
        if (payer != null) {
            searchInput.setText(payer.getName());
        }
    }
}
