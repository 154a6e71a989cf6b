/*
 * Fetches the member's call history, merges its doctor, psych and lc call arrays into one list,
 * sorts it, and shows it in a sticky-header list backed by VisitHistoryAdapter. The loading
 * indicator goes on before the request and off in both the error and success callbacks. The sorted
 * calls list is shared by the adapter and the item click listener, so a row's position picks the
 * same call that is shown. Tapping a row opens the visit details for that call.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.VisitHistoryAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.GetCallHistoryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class VisitNotesListActivity extends BaseActivity {
    StickyListHeadersListView notesList;
    VisitHistoryAdapter adapter;
    /**
     * Rebuilt on each successful response; the adapter shows this list and the click listener
     * indexes into it by position, so both must use the same instance.
     */
    ArrayList<Call> calls;
    /**
     * Sort name for calls whose custodial member name is null; empty when the store has no full
     * name, so the comparator never compares against null.
     */
    String defaultName;


    @Override protected String getTitleText() { return getTitle().toString();}
    @Override protected boolean showsBackButton() {return true;}
    @Override protected View.OnClickListener getNavigationListener() {return null;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_notes_list);
        this.defaultName = flowStateStore.getFullName();
        if (this.defaultName == null) {
            this.defaultName = "";
        }
        notesList = (StickyListHeadersListView) findViewById(R.id.notesList);
        showLoading(true);

        memberApi.getCallHistory(new ApiCallback<GetCallHistoryResponse>() {
            @Override
            protected void onError(Throwable throwable) {
                showLoading(false);
            }

            @Override
            public void onSuccess(GetCallHistoryResponse response) {
                showLoading(false);
                // Before sorting the order is doctor, then psych, then lc calls; a null array is
                // skipped rather than added.
                calls = new ArrayList<Call>();
                if (response.getDoctor_calls() != null)
                    calls.addAll(Arrays.asList(response.getDoctor_calls()));
                if (response.getPsych_calls() != null)
                    calls.addAll(Arrays.asList(response.getPsych_calls()));
                if (response.getLc_calls() != null)
                    calls.addAll(Arrays.asList(response.getLc_calls()));

                // Groups by member name in ascending, case-sensitive String order, and within one
                // name puts the newest first: for times 100 and 200, compare returns 200 - 100 =
                // 100, so the call at 200 sorts first.
                Collections.sort(calls, new Comparator<Call>() {
                    @Override
                    public int compare(Call call, Call call2) {
                        String name1 = call.getCustodialMemberName() == null ? VisitNotesListActivity.this.defaultName : call.getCustodialMemberName();
                        String name2 = call2.getCustodialMemberName() == null ? VisitNotesListActivity.this.defaultName : call2.getCustodialMemberName();
                        if (name1.equals(name2)) {
                            return call2.getVisitHistoryTime() - call.getVisitHistoryTime();
                        } else {
                            return name1.compareTo(name2);
                        }
                    }
                });

                // The empty-state view is visible only when the merged list has no calls;
                // otherwise it is removed from layout.
                findViewById(R.id.noPastVisits).setVisibility(response == null || calls.size() == 0 ? View.VISIBLE : View.GONE);
                adapter = new VisitHistoryAdapter(VisitNotesListActivity.this, calls);
                notesList.setAdapter(adapter);
                notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        // The chosen call is both stored in the static currentCall and passed to
                        // the launcher.
                        VisitDetailsActivity.currentCall = calls.get(position);
                        ActivityLauncher.openVisitDetails(VisitNotesListActivity.this, calls.get(position));
                    }
                });
            }
        });
    }
}
