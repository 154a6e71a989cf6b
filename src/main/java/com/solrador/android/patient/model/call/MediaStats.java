/*
 * Holds one snapshot of audio or video transport statistics, built step by step. create(type)
 * returns a Builder wrapping a new instance, its chained setters write the package-private fields
 * directly, and Builder.create() hands back that same instance. Any field not set stays 0.
 */
package com.solrador.android.patient.model.call;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stores media stats
 */
public class MediaStats {

    public static final int VIDEO = 17;
    public static final int AUDIO = 18;

    @IntDef({AUDIO, VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    /**
     * IntDef with SOURCE retention only checks at compile time, so any int can still arrive here.
     */
    @Type
    private int mMediaType;

    int mLoss; // interval
    int mTotalLoss;
    long mQueueDelay;
    long mRtt;
    long mCpu; // for videoSource only
    long mBitrate;

    MediaStats(@Type int type) {
        mMediaType = type;
    }

    public static Builder create(@Type int type) {
        return new Builder(type);
    }

    public int getLoss() {
        return mLoss;
    }

    public int getTotalLoss() {
        return mTotalLoss;
    }

    public long getQueueDelay() {
        return mQueueDelay;
    }

    public long getRtt() {
        return mRtt;
    }

    /**
     * CPU % utilisation
     * Valid for {@link #VIDEO}
     */
    public long getCpuUtil() {
        return mCpu;
    }

    public long getBitrate() {
        return mBitrate;
    }


    /**
     *
     * @return {@link #AUDIO} or  {@link #VIDEO}
     */
    public int getStatType() {
        return mMediaType;
    }

    @Override
    public String toString() {
        // Any type other than AUDIO is labelled [V]. For example, mBitrate 250000 prints
        // 250000*8/1000 = 2000 kbps, and long division truncates, so 124 prints 0. Video adds CPU
        // and queue delay, while audio adds RTT instead.
        String type = mMediaType == AUDIO ? "[A]" : "[V]";
        type += " kbps = " + mBitrate * 8L / 1000L + ", #Loss=" + mTotalLoss;
        if (mMediaType == VIDEO) {
           type += " %CPU =" + mCpu + " QDL = " + mQueueDelay;
        } else {
            type += " RTT = " + mRtt;
        }
        return type;
    }

    public static class Builder {

        private MediaStats mInstance;

        Builder(@Type int mediaType) {
            mInstance = new MediaStats(mediaType);
        }


        public Builder bitrate(long newBitrate) {
            mInstance.mBitrate = newBitrate;
            return this;
        }


        public Builder cpuUtilization(long newCpu) {
            mInstance.mCpu = newCpu;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so builder calls made afterwards
         * still change the returned stats.
         */
        public MediaStats create() {
            return mInstance;
        }

        public Builder loss(int loss, int totalLoss) {
            mInstance.mLoss = loss;
            mInstance.mTotalLoss = totalLoss;
            return this;
        }

        public Builder queueDelay(long newQd) {
            mInstance.mQueueDelay = newQd;
            return this;
        }

        public Builder tripTime(long newRtt) {
            mInstance.mRtt = newRtt;
            return this;
        }
    }
}
