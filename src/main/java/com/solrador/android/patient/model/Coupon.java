/*
 * Read-only coupon result: a discount string and whether it grants a free call credit.
 */
package com.solrador.android.patient.model;

public class Coupon {
    private String discount;
    private boolean free_call_credit;

    public String getDiscount() {
        return discount;
    }

    public boolean isFree_call_credit() {
        return free_call_credit;
    }
}
