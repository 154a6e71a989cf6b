/*
 * ViewPager that moves forward on its own every 10 seconds. A self-reposting Ticker sends message
 * 4 through a Handler, whose callback calls advancePage. A finger press pauses the cycle and
 * lifting the finger restarts it. A page listener counts every page selected and the ones reached
 * while the finger was moving. maxPage, the highest position selected so far, decides where the
 * next automatic move lands.
 */
package com.solrador.android.patient.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TimedViewPager extends ViewPager {
    private Handler handler;
    private Ticker ticker;

    /**
     * Set by MOVE and cleared by UP in onTouchEvent, and read by onPageSelected.
     */
    boolean userTouching;
    int pagesViewed;
    int pagesScrolled;
    /**
     * The next automatic page is maxPage + 1, not current + 1. Example: after selections of 3 and
     * then 1, maxPage stays 3, so the next tick goes to page 4.
     */
    int maxPage;

    public TimedViewPager(Context context) {
        super(context);
        initialize();
    }

    public TimedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        userTouching = false;
        pagesViewed = 0;
        pagesScrolled = 0;

        // Handler(Callback) binds to the looper of the constructing thread, so ticks run where the
        // view was built.
        handler = new Handler(PagerMessageCallback.create(this));
        ticker = new Ticker(handler);

        // Posted through handler, the same one that pause and resume post and remove through.
        handler.postDelayed(ticker, 10000);
        maxPage = 0;

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each onPageSelected(position) call counts as viewed. It counts as scrolled only if a MOVE
                // came after the last UP.
                pagesViewed++;
                if (userTouching) {
                    pagesScrolled++;
                }

                if (maxPage < position) {
                    maxPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });
    }

    /**
     * Only message code 4, the code Ticker sends, is handled, and only when an adapter is set.
     * Otherwise the method returns false. Example without wrapping: getCount() 5 and maxPage 2
     * move to page 3.
     */
    boolean advancePage(Message msg) {
        boolean handled = false;

        if (msg.what == 4) {
            if (getAdapter() != null) {
                // At the end it wraps to position 1, not 0. Example: when getCount() returns 5 and
                // maxPage is 4, maxPage becomes 1.
                if (maxPage + 1 == getAdapter().getCount()) {
                    maxPage = 1;
                    setCurrentItem(1, true);
                } else {
                    maxPage++;
                    setCurrentItem(maxPage, true);
                }

                handled = true;
            }
        }

        return handled;
    }

    public void resumeAutoScroll() {
        // pauseAutoScroll removes every pending post of the ticker, so calling it before this
        // keeps a single 10-second cycle.
        handler.postDelayed(ticker, 10000);
    }

    public void pauseAutoScroll() {
        handler.removeCallbacks(ticker);
    }

    public int getPagesScrolled() {
        return pagesScrolled;
    }

    public int getPagesViewed() {
        return pagesViewed;
    }

    /**
     * Each run sends message 4 and then reposts itself 10 seconds later, so once posted it loops
     * until removeCallbacks removes it.
     */
    static class Ticker implements Runnable {
        private Handler handler;

        public Ticker(Handler _handler) {
            handler = _handler;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(4);
            handler.postDelayed(this, 10000);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting DOWN, UP and MOVE sends those events to this view's onTouchEvent rather
        // than to child views. Other actions are left to ViewPager.
        boolean result = (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                || (ev.getActionMasked() == MotionEvent.ACTION_UP)
                || (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
                || super.onInterceptTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);

        // DOWN stops the ticker, so no automatic move happens during a drag. UP clears
        // userTouching and restarts the 10-second wait. MOVE marks the touch as a scroll for
        // onPageSelected.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(ticker);
                break;

            case MotionEvent.ACTION_UP:
                userTouching = false;
                handler.postDelayed(ticker, 10000);
                break;

            case MotionEvent.ACTION_MOVE:
                userTouching = true;
                break;
        }

        return result;
    }

}
