/*
 * Handler.Callback that passes every message to TimedViewPager.advancePage, whose return value
 * tells the Handler whether the message was consumed.
 */
package com.solrador.android.patient.widget;

import android.os.Handler;
import android.os.Message;

final class PagerMessageCallback implements Handler.Callback {
    private final TimedViewPager pager;

    private PagerMessageCallback(TimedViewPager _pager) {
        pager = _pager;
    }

    public boolean handleMessage(Message m) {
        return pager.advancePage(m);
    }

    public static Handler.Callback create(TimedViewPager _pager) {
        return new PagerMessageCallback(_pager);
    }
}
