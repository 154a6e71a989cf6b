/*
 * MedicalQuestion holds a message thread: subject, creator, care-team and psychologist matches,
 * messages and an unread count. The name getters capitalize on read. getQuestionType turns the
 * psych-chat flag into a QuestionType. setMessages is the only mutator.
 */
package com.solrador.android.patient.model;

import org.apache.commons.lang.WordUtils;

public class MedicalQuestion {
    /**
     * Package-private fields can be set directly by other classes in this package, without any
     * setter.
     */
    boolean is_psych_chat;
    boolean is_resolved;
    private String subject;
    private int id;
    private int creator_id;
    private String creator_name;
    MedicalQuestionMessage latest_message;
    int matched_care_team_person_id;
    String matched_care_team_person_name;
    String matched_care_team_person_pic_url;
    int matched_psychologist_at;
    int matched_psychologist_id;
    String matched_psychologist_name;
    String matched_psychologist_pic_url;
    private MedicalQuestionMessage[] messages;
    private int unread_messages;

    /**
     * It is private and read only by getQuestionType.
     */
    private boolean isIs_psych_chat() {
        return is_psych_chat;
    }

    public int getCreator_id() {
        return creator_id;
    }

    /**
     * Name getters pass the stored field through WordUtils.capitalize. Pic URLs and the other fields return as
     * stored.
     */
    public String getCreator_name() {
        return WordUtils.capitalize(this.creator_name);
    }

    public int getId() {
        return id;
    }

    public MedicalQuestionMessage getLatest_message() {
        return latest_message;
    }

    public int getMatched_care_team_person_id() {
        return matched_care_team_person_id;
    }

    public String getMatched_care_team_person_name() {
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word and
        // leaves the other letters alone, so "ab cd" becomes "Ab Cd". A null name returns null.
        return WordUtils.capitalize(this.matched_care_team_person_name);
    }

    public String getMatched_care_team_person_pic_url() {
        return matched_care_team_person_pic_url;
    }

    public int getMatched_psychologist_at() {
        return matched_psychologist_at;
    }

    public int getMatched_psychologist_id() {
        return matched_psychologist_id;
    }

    public String getMatched_psychologist_name() {
        return WordUtils.capitalize(this.matched_psychologist_name);
    }

    public String getMatched_psychologist_pic_url() {
        return matched_psychologist_pic_url;
    }

    public MedicalQuestionMessage[] getMessages() {
        return messages;
    }

    public QuestionType getQuestionType() {
        // true maps to QuestionType.PSYCH. false, which includes an unset flag, maps to
        // QuestionType.MD.
        return isIs_psych_chat() ? QuestionType.PSYCH : QuestionType.MD;
    }

    public String getSubject() {
        return subject;
    }

    public int getUnread_messages() {
        return unread_messages;
    }

    public boolean isIs_resolved() {
        return is_resolved;
    }

    /**
     * Only the messages array is replaced. latest_message and unread_messages keep their previous
     * values.
     */
    public void setMessages(MedicalQuestionMessage[] messages) {
        this.messages = messages;
    }
}
