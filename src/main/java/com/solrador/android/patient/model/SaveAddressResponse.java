/*
 * Holds the id assigned to a saved member address, read through its one getter.
 */
package com.solrador.android.patient.model;

public class SaveAddressResponse {
    private int member_address_id;

    public SaveAddressResponse() {
    }
    
    public int getMember_address_id(){
    	return member_address_id;
    }
}
