package com.solrador.android.patient.misc;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Find all email addresses on the device and provide them for auto-complete.
 */
public class EmailAutoCompleter {
  private Activity activity;
  private AutoCompleteTextView emailField;

  /**
   * Instantiates a new Email auto-complete for field.
   *
   * @param activity the activity
   * @param emailField  the text field
   */
  private EmailAutoCompleter(Activity activity, AutoCompleteTextView emailField) {
    this.activity = activity;
    this.emailField = emailField;
  }

  /**
   * Using the Account Manager list as a source for adapter.
   *
   * @param activity the activity
   * @param emailField the text field
   */
  public static void populateEmailSuggestions(Activity activity, AutoCompleteTextView emailField) {
    // The instance only carries the activity and field into showSuggestions.
    EmailAutoCompleter populateEmailAdapter = new EmailAutoCompleter(activity, emailField);
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    // Every account on the device is read. Only names that match the email pattern are kept.
    Account[] accounts = AccountManager.get(activity).getAccounts();
    final List<String> possibleEmails = new ArrayList<String>();
    for (Account account : accounts) {
      if (emailPattern.matcher(account.name).matches()) {
        // Removes duplicates while keeping first-seen order. An address held by two account types
        // appears once.
        if (!possibleEmails.contains(account.name)) {
          possibleEmails.add(account.name);
        }
      }
    }

    // An empty list still sets an adapter, which then offers no suggestions.
    populateEmailAdapter.showSuggestions(possibleEmails);
  }

  /**
   * Sets the suggestions for the email auto-complete field.
   *
   * @param emails Possible email addresses to suggest.
   */
  private void showSuggestions(List<String> emails) {
    ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(activity,
            android.R.layout.simple_dropdown_item_1line, emails);

    emailField.setAdapter(adapter);
  }
}
