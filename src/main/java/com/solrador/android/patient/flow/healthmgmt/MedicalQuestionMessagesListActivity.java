/*
 * Shows one question thread and lets the member reply to it. onCreate reads QUESTION_ID and
 * QUESTION_TYPE from the intent extras, which must be present. loadQuestion then fetches the
 * thread and showMessages hands it to a QuestionThreadAdapter. markQuestionAsRead is sent from
 * loadData and from every onResume. A successful reply is appended to the existing adapter without
 * a reload. The toolbar action schedules a visit only for PSYCH threads that have a matched
 * psychologist, and it has no listener until the thread has loaded.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.QuestionThreadAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConsultFlows;
import com.solrador.android.patient.model.MedicalQuestion;
import com.solrador.android.patient.model.MedicalQuestionMessage;
import com.solrador.android.patient.model.QuestionType;

import org.apache.commons.lang.ArrayUtils;

import com.google.api.client.repackaged.com.google.common.base.Strings;

public class MedicalQuestionMessagesListActivity extends BaseActivity {
    private ListView messageList;
    TextView sendButton;
    int questionId;
    QuestionType questionType;
    QuestionThreadAdapter messagesAdapter;
    MedicalQuestion currentQuestion;

    @Override
    protected View.OnClickListener getActionListener() {
        // Null until loadQuestion succeeds; the invalidateOptionsMenu call there rebuilds the menu
        // once currentQuestion is set.
        if (currentQuestion == null) {
            return null;
        }
        // A psychologist id of zero or less means no match. Example: a PSYCH thread with matched
        // id 7 gets a listener that starts a psych call with 7, while a medical thread gets null.
        if (questionType == QuestionType.PSYCH && currentQuestion.getMatched_psychologist_id() > 0) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scheduleVisit();
                }
            };
        }

        return null;
    }

    final void scheduleVisit() {
        // Returns quietly when no thread has loaded yet, since the psychologist id is read from
        // currentQuestion.
        if (currentQuestion == null) {
            return;
        }

        AnalyticsUtils.trackEvent(mixpanel, "MESSAGE ACTION", AnalyticsUtils.actionProperty("Schedule"));
        ConsultFlows.startPsychCall(this, memberApi, preferences, mixpanel, currentQuestion.getMatched_psychologist_id());
    }

    @Override
    protected String getActionLabel() {
        return "Schedule a Visit";
    }

    @Override
    protected boolean hasActionButton() {
        return true;
    }

    private void loadQuestion() {
        // The spinner appears only on the first load; later reloads replace the contents while the
        // current list stays visible.
        if (messagesAdapter == null) {
            showProgress(true);
        }
        memberApi.getQuestionThread(questionId, questionType, new ApiCallback<MedicalQuestion>() {
            @Override
            public void onSuccess(MedicalQuestion question) {
                showProgress(false);
                // Must be set before showMessages, which reads it, and before the menu is rebuilt.
                currentQuestion = question;
                invalidateOptionsMenu();
                showMessages();
            }

            @Override
            protected void onError(Throwable error) {
                showProgress(false);
            }
        });
    }

    final void showMessages() {
        // Reverses the message array of the loaded question in place, so the adapter receives it
        // in the opposite order to the one the server returned; currentQuestion must be non-null
        // here.
        ArrayUtils.reverse(currentQuestion.getMessages());

        // The adapter is built once and then reused; later loads only swap in the new question.
        if (messagesAdapter == null) {
            messagesAdapter = new QuestionThreadAdapter(this, currentQuestion, session.getMemberId(), mixpanel, preferences, memberApi);
            messageList.setAdapter(messagesAdapter);
        } else {
            messagesAdapter.setQuestion(currentQuestion);
        }
    }

    private void refreshQuestion() {
        // Sent without waiting: success and failure are both ignored, and getErrorMessage supplies
        // null instead of any message text.
        memberApi.markQuestionAsRead(questionId, questionType, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {

            }

            @Override
            protected void onError(Throwable error) {

            }

            @Override
            protected String getErrorMessage(Throwable error) {
                return null;
            }
        });
    }

    @Override
    protected void loadData() {
        // Fetches the thread and marks it read as two separate requests; neither waits for the
        // other.
        loadQuestion();
        refreshQuestion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_thread);
        messageList = (ListView) findViewById(R.id.message_list);
        sendButton = (TextView) findViewById(R.id.send_button);

        // getExtras() and the QuestionType cast assume that the launching intent supplied both
        // extras, as an int and a QuestionType.
        questionId = getIntent().getExtras().getInt("QUESTION_ID");
        questionType = (QuestionType) getIntent().getExtras().get("QUESTION_TYPE");

        final TextView inputView = (TextView) findViewById(R.id.message_text);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Gray marks an empty box and the primary color marks text ready to send; only the
                // color changes, and the button stays clickable.
                if (inputView.getText().length() == 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.textPrimary));
                }
            }
        });

        loadQuestion();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String text = inputView.getText().toString();

                // Only null or zero-length text is skipped, so text made only of spaces is still
                // sent.
                if (Strings.isNullOrEmpty(text)) {
                    return;
                }

                MedicalQuestionMessagesListActivity.this.showProgress(true);
                memberApi.replyToQuestion(questionId, text, questionType, new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean sent) {
                        MedicalQuestionMessagesListActivity.this.showProgress(false);
                        AnalyticsUtils.trackEvent(mixpanel, "MESSAGE SENT", AnalyticsUtils.keyValueProperty("TYPE", questionType == QuestionType.PSYCH ? "Psychology" : "Medical"));
                        // The local copy is stamped with the current time in whole seconds; for
                        // example, 1,700,000,000,123 ms becomes 1,700,000,000. Null is passed for
                        // the last two arguments.
                        MedicalQuestionMessage message = new MedicalQuestionMessage(
                                text, session.getMemberId(),
                                preferences.getFullName(),
                                (int) (System.currentTimeMillis() / 1000), null, null);
                        // If the thread never loaded there is no adapter to append to, so the
                        // whole thread is fetched instead.
                        if (messagesAdapter != null) {
                            messagesAdapter.addMessage(message);
                        } else {
                            loadQuestion();
                        }
                        // The box is cleared only after a success, so a failed send leaves the
                        // text in place for another try.
                        inputView.setText(null);
                    }

                    @Override
                    protected void onError(Throwable error) {
                        MedicalQuestionMessagesListActivity.this.showProgress(false);
                    }
                });
            }
        });

        // Recorded once per creation, tagged Psychology for PSYCH threads and Medical for any
        // other type.
        AnalyticsUtils.trackEvent(mixpanel, "MESSAGE", AnalyticsUtils.keyValueProperty("TYPE", questionType == QuestionType.PSYCH ? "Psychology" : "Medical"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the thread read again each time the screen returns to the foreground.
        refreshQuestion();
    }
}
