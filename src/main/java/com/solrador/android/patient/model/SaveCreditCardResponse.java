/*
 * Holds the two ids returned after saving a card: the payment method id and the address id.
 */
package com.solrador.android.patient.model;

public class SaveCreditCardResponse {
    int member_payment_method_id;
    int member_address_id;

    public int getMember_address_id() {
        return member_address_id;
    }

    public int getMember_payment_method_id() {
        return member_payment_method_id;
    }
}
