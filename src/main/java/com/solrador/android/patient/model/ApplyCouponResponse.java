/*
 * Outcome of applying a coupon: the resulting Coupon and a success message string.
 */
package com.solrador.android.patient.model;

public class ApplyCouponResponse {
    private Coupon coupon;
    private String success_message;

    public Coupon getCoupon() {
        return coupon;
    }

    public String getSuccess_message() {
        return success_message;
    }
}
