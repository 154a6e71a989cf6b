package com.solrador.android.patient.model;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Every document of the member, as members.get_all_documents_for_member returns them (a JSON
 * array).
 */
public class AllDocuments {

    private final MemberDocument[] documents;

    @JsonCreator
    public AllDocuments(MemberDocument[] documents) {
        this.documents = documents;
    }

    public MemberDocument[] getDocuments() {
        return documents;
    }
}
