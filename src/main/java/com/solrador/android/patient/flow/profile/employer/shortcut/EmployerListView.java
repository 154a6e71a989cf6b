/*
 * Builds the list screen of employer logo cards, a search field and a search button once it is
 * attached to a window. Each card carries its Employer as the view tag. The click adapters send
 * card taps to the listener's onEmployerSelected and search taps to its onSearch.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrador.android.patient.R;
import com.solrador.android.patient.config.BuildProperties;
import com.solrador.android.patient.model.Employer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EmployerListView extends View {

    private EligibilityActionListener listener;

    /**
     * Raw list that addEmployerCards iterates as Employer objects; an empty list gives a screen
     * with no cards.
     */
    private List employers;

    private LinearLayout employerContainer;

    public EmployerListView(Context context, EligibilityActionListener listener,
                            List employers) {
        super(context);
        this.listener = listener;
        this.employers = employers;
    }

    private void addEmployerCards() {
        // Inflates into the parent container, so the view must already have a parent; the cards go
        // into employer_container inside that layout.
        View contents = inflate(getContext(), R.layout.view_eligibility_list, (ViewGroup) getParent());
        employerContainer = (LinearLayout) contents.findViewById(R.id.employer_container);

        // Set up search action and listeners
        View search = contents.findViewById(R.id.search_textview);
        search.setOnClickListener(ListSearchClickListener.create(this));
        View searchButton = contents.findViewById(R.id.search_button);
        searchButton.setOnClickListener(ListSearchButtonClickListener.create(this));

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (Employer employer : (List<Employer>) employers) {
            // With attachToRoot false the row still gets the container's layout params; the
            // addView call below attaches it.
            View row = layoutInflater.inflate(R.layout.view_employer_row, employerContainer, false);
            ImageView logo = (ImageView) row.findViewById(R.id.employer_logo);

            // Each logo path is appended to the base URL and loaded asynchronously into the row's
            // image view.
            Picasso.with(getContext())
                    .load(BuildProperties.getBaseUrl() + employer.logo)
                    .into(logo);
            employerContainer.addView(row);

            // onEmployerCardClick relies on this tag to know which employer was tapped.
            row.setTag(employer);
            row.setOnClickListener(createCardClickListener());
        }
    }

    private OnClickListener createCardClickListener() {
        return EmployerClickListener.create(this);
    }

    void onEmployerCardClick(View view) {
        Employer employer = (Employer) view.getTag();
        listener.onEmployerSelected(employer);
    }

    void onSearchClick(View view) {
        listener.onSearch();
    }

    void onSearchButtonClick(View view) {
        listener.onSearch();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so coming back to this view rebuilds the cards in its new parent.
        addEmployerCards();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
