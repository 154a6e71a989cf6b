package com.solrador.android.patient.flow.visitation.call;

class IncallActivity$3 implements Runnable {

    final IncallActivity activity;

    IncallActivity$3(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * UI tick, skipped while the activity is finishing. Title and subtitle always show the same
     * text.
     */
    public void run() {
        if (!activity.isFinishing()) {
            IncallActivity.access$5400(activity);
            IncallActivity.access$5500(activity);
            if (activity.reconnectTime > 0L)
                activity.handleReconnect();
            String text = "00:00";
            if (activity.remainingSeconds > 0) {
                // Minutes are not padded but seconds are: 125 gives "2:05", and 3725 gives
                // "62:05". Zero or negative values show "00:00".
                text = String.format("%d:%02d", activity.remainingSeconds / 60, activity.remainingSeconds % 60);
            }
            activity.titleView.setText(text);
            activity.subtitleView.setText(text);
        }
    }
}
