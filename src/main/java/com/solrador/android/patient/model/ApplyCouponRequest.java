/*
 * Request carrying a single coupon_code to apply, plus the inherited api_version.
 */
package com.solrador.android.patient.model;

public class ApplyCouponRequest extends BaseRequest {
    private String coupon_code;

    public ApplyCouponRequest() {
    }

    public ApplyCouponRequest(String coupon_code) {
        this.coupon_code = coupon_code;
    }
}
