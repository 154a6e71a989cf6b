/*
 * Lists the member's conversations. It merges the medical questions and psych chats from the async
 * message inbox into one array and sorts it with the most recently active conversation first. Each
 * successful load also stores the summed unread count in preferences, feeds the adapter, and
 * switches between the list and an empty-state panel. Loads run on every onResume and from
 * loadData. Tapping a row opens that conversation's thread by id and question type.
 */
package com.solrador.android.patient.flow.healthmgmt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrador.android.patient.R;
import com.solrador.android.patient.adapter.QuestionListAdapter;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.ActivityLauncher;
import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.ConsultFlows;
import com.solrador.android.patient.model.AsyncMessages;
import com.solrador.android.patient.model.MedicalQuestion;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.ArrayUtils;

public class MedicalQuestionsListActivity extends BaseActivity {
    /**
     * Replaced as a whole by each load; the item click listener reads this field, so taps always
     * index into the latest array.
     */
    MedicalQuestion[] questions;
    QuestionListAdapter questionsAdapter;
    ListView questionList;

    @Override
    protected View.OnClickListener getActionListener() {
        // The toolbar button gets its click handler directly in onCreate instead.
        return null;
    }

    @Override
    protected boolean hasActionButton() {
        return true;
    }

    final void openMessages() {
        ConsultFlows.startAskQuestionFlow(this, preferences, mixpanel, "MESSAGES");
    }

    private void loadQuestions() {

        if (questionsAdapter == null) {
            showProgress(true);
        }
        memberApi.getAsyncMessageInbox(new ApiCallback<AsyncMessages>() {

            @Override
            public void onSuccess(AsyncMessages messages) {
                MedicalQuestionsListActivity.this.showProgress(false);
                // addAll joins the medical questions first and the psych chats after them into one
                // new array, which is sorted next.
                questions = (MedicalQuestion[]) ArrayUtils.addAll(messages.getMedical_questions(), messages.getPsych_chats());

                // Newest conversations first
                Arrays.sort(questions, new Comparator<MedicalQuestion>() {
                    public int compareByLatestSent(MedicalQuestion a, MedicalQuestion b)
                    {
                        // Sorts in descending order of sent_at. If a was sent at 100 and b at 250,
                        // the result 150 is positive, so b sorts ahead of a. Every question's
                        // latest message is read here, so it must be non-null.
                        return b.getLatest_message().getSent_at() - a.getLatest_message().getSent_at();
                    }

                    @Override
                    public int compare(MedicalQuestion a, MedicalQuestion b)
                    {

                        return compareByLatestSent(a, b);
                    }
                });

                // Example: three conversations with 2, 0 and 3 unread messages store a total of 5.
                int unread = 0;
                for (MedicalQuestion question : questions) {
                    unread += question.getUnread_messages();
                }

                preferences.setTotalUnreadMessages(unread);
                // The adapter and the click listener are set up on the first successful load only;
                // later loads just hand the adapter the new array.
                if (questionsAdapter == null) {
                    questionsAdapter = new QuestionListAdapter(MedicalQuestionsListActivity.this, questions);
                    questionList.setAdapter(questionsAdapter);
                    questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The viewed response event fires only when the tapped conversation
                            // still has unread messages.
                            if (questions[i].getUnread_messages() > 0) {
                                AnalyticsUtils.trackEvent(mixpanel, "viewed response", null);
                            }

                            ActivityLauncher.openMedicalQuestionMessages(MedicalQuestionsListActivity.this, questions[i].getId(), questions[i].getQuestionType());
                        }
                    });
                } else {
                    questionsAdapter.setQuestions(questions);
                }

                // With zero conversations the empty panel shows and the message action hides;
                // otherwise it is the reverse.
                findViewById(R.id.empty_container).setVisibility(questions.length == 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.message_action).setVisibility(questions.length == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            protected void onError(Throwable error) {
                MedicalQuestionsListActivity.this.showProgress(false);
            }
        });
    }


    @Override
    protected void loadData() {
        loadQuestions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_messages_list);
        questionList = (ListView) findViewById(R.id.question_list);

        // The toolbar action button and the message_action view both start the ask-question flow
        // with the MESSAGES source.
        View actionButton = findViewById(R.id.toolbar_action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessages();
            }
        });

        TextView label = (TextView) findViewById(R.id.empty_label);
        label.setText("Conversations with our support\nteam will appear here.");

        View messageAction = findViewById(R.id.message_action);
        messageAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessages();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return so that unread counts and ordering stay current.
        loadQuestions();
    }
}
