package com.solrador.android.patient.flow;

import android.content.Context;

import io.branch.referral.network.BranchRemoteInterface;
import io.branch.referral.network.StandInRemoteInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** In every test and the start command, Branch sends its requests to the backend stand-in (robolectric.properties names it). */
@Implements(BranchRemoteInterface.class)
public class ShadowBranchRemoteInterface {
    @Implementation
    public static BranchRemoteInterface getDefaultBranchRemoteInterface(Context context) {
        return new StandInRemoteInterface();
    }
}
