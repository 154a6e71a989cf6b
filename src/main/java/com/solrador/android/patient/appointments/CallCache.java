/*
 * Holds the current list of calls behind an AtomicReference. setCalls swaps in a new list, while
 * clear, replaceCall and removeCall edit the held list in place, matching entries by call id.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class CallCache {
    private AtomicReference<List<Call>> calls;

    public CallCache() {
        calls = new AtomicReference<>(new ArrayList<>());
    }

    final List<Call> getCalls() {
        return calls.get();
    }

    public void clear() {
        // Empties the list object itself, so a list earlier passed to setCalls is emptied as well.
        calls.get().clear();
    }

    public void replaceCall(Call call) {
        for(Call c:calls.get()) {
            // Only the first entry with the same id is touched, and returning right after the edit
            // stops the loop from going on over the changed list. A replaced call moves to the
            // end; if no id matches, nothing changes.
            if(c.getCall_id()==call.getCall_id()) {
                calls.get().remove(c);
                calls.get().add(call);
                return;
            }
        }
    }

    public void setCalls(List<Call> newCalls) {
        calls.getAndSet(newCalls);
    }

    public void removeCall(Call call) {
        for(Call c:calls.get()) {
            if(c.getCall_id()==call.getCall_id()) {
                calls.get().remove(c);
                return;
            }
        }
    }
}
