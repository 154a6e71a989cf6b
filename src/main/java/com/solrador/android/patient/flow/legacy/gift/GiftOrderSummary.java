package com.solrador.android.patient.flow.legacy.gift;

/**
 * What a gift order buys, as shown on the order preview: one video visit for the recipient.
 */
public class GiftOrderSummary {
    public String getSummary() {
        return "1 doctor visit by video, sent as a gift";
    }
}
