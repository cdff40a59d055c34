/*
 * Runs a feedback form: the user picks a category from a spinner, enters an email and a message,
 * and the form posts them to the REST API. On start it fetches the form definition and fills the
 * spinner from the options of the field named "category". The spinner listener keeps
 * selectedCategory in step with the chosen option's value. The send button checks its inputs in a
 * fixed order, disables itself and calls sendFeedback. On an "ok" status, sendFeedback's callback
 * closes the screen; on other outcomes it enables the button again so the user can retry. A 401
 * from either request shows the session-expired dialog.
 */
package com.renvaria.android.sfband.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.model.FeedbackCategoriesModel;
import com.renvaria.android.sfband.model.FeedbackPayload;
import com.renvaria.android.sfband.model.Field;
import com.renvaria.android.sfband.model.Option;
import com.renvaria.android.sfband.ui.adapters.FeedbackCategoriesAdapter;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveFeedbackActivity extends CloveBaseActivity {


    private static final String TAG = "LeaveFeedbackActivity";
    private EditText feedbackEdit, emailEdit;
    private TextView emailDesc;
    private Button sendButton;
    private TextView feedbackTitle, emailTitle, subjectTitle, toolbarTitle;
    private Spinner categorySpinner;
    /**
     * Options of the "category" field from the server; null until loadFeedbackCategories succeeds,
     * which the spinner listener checks for.
     */
    private List<Option> categories;
    /**
     * Holds this activity for use as a Context inside the anonymous callbacks; set in onCreate.
     */
    private LeaveFeedbackActivity activity;
    /**
     * Message text captured in the send click handler just before validation; sendFeedback sends
     * this captured copy, while the email is read live from its field.
     */
    private String feedbackText;
    /**
     * Value of the picked category option; it stays empty if nothing was chosen, and sendFeedback
     * then falls back to "GENERAL".
     */
    private String selectedCategory = "";
    private InputMethodManager inputMethodManager;

    private void setFonts() {
        feedbackEdit.setTypeface(FontUtils.getInputTypeface(this));
        emailEdit.setTypeface(FontUtils.getInputTypeface(this));
        feedbackTitle.setTypeface(FontUtils.getTitleTypeface(this));
        emailTitle.setTypeface(FontUtils.getTitleTypeface(this));
        emailDesc.setTypeface(FontUtils.getInputTypeface(this));
        subjectTitle.setTypeface(FontUtils.getTitleTypeface(this));

    }


    /**
     * Builds the payload and posts it asynchronously. The caller has already disabled the send
     * button, so every outcome that keeps the screen open turns it back on.
     */
    private void sendFeedback() {

        FeedbackPayload feedbackPayload = new FeedbackPayload();
        // A null or empty selection becomes "GENERAL", so a payload always carries a category.
        feedbackPayload.setCategory(CloveUtils.isNullOrEmpty(selectedCategory) ? "GENERAL" : selectedCategory);
        feedbackPayload.setEmailId(emailEdit.getText().toString());
        feedbackPayload.setMessage(feedbackText);

        Call<ApiResponse<JsonObject>> feedbackResponseCall = ApiUtils.getInstance().getRestApi().postFeedback(feedbackPayload);
        feedbackResponseCall.enqueue(new retrofit2.Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {

                LogHelper.logInfo("response", response.toString());
                // Success needs an HTTP 2xx, a body, and a status equal to "ok" in any letter
                // case. The server's message is then shown, both fields are cleared and the screen
                // finishes.
                if (response.isSuccessful() && response.body() != null && response.body().status.equalsIgnoreCase("ok")) {
                    makeToast(activity, response.body().message, Toast.LENGTH_LONG).show();
                    feedbackEdit.setText("");
                    emailEdit.setText("");
                    finish();
                } else if (response.code() == 401) {
                    sendButton.setEnabled(true);
                    CloveUtils.showSessionExpiredDialog(LeaveFeedbackActivity.this);
                } else {
                    sendButton.setEnabled(true);
                    makeToast(activity, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                sendButton.setEnabled(true);
                makeToast(activity, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Fetches the feedback form definition and feeds the spinner; it runs once from onCreate, and
     * only when the network is available.
     */
    public void loadFeedbackCategories() {
        Call<FeedbackCategoriesModel> feedbackCategoriesModelCall = ApiUtils.getInstance().getRestApi().getFeedbackCategories();
        feedbackCategoriesModelCall.enqueue(new retrofit2.Callback<FeedbackCategoriesModel>() {
            @Override
            public void onResponse(Call<FeedbackCategoriesModel> call, Response<FeedbackCategoriesModel> response) {

                LogHelper.logInfo("response", response.toString());

                if (response.isSuccessful() && response.body() != null && response.body().getStatus().equalsIgnoreCase("ok")) {
                    List<Field> fields = response.body().getData().getFields();

                    // Scans every field whose name is "category", ignoring case. If several match,
                    // the last one wins, since categories and the adapter are replaced each time.
                    // If none matches, the spinner stays empty and selectedCategory stays empty.
                    for (int i = 0; i < fields.size(); i++) {
                        if (fields.get(i).getName().equalsIgnoreCase("category")) {
                            categories = fields.get(i).getOptions();


                            FeedbackCategoriesAdapter feedbackCategoriesAdapter = new FeedbackCategoriesAdapter(LeaveFeedbackActivity.this, R.layout.item_feedback_categories, categories);
                            categorySpinner.setAdapter(feedbackCategoriesAdapter);


                        }
                    }

                } else if (response.code() == 401) {
                    CloveUtils.showSessionExpiredDialog(LeaveFeedbackActivity.this);
                } else {
                    Toast.makeText(LeaveFeedbackActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FeedbackCategoriesModel> call, Throwable t) {
                // A failed categories request is reported to the user as a connectivity problem.
                makeToast(activity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }

        });


    }

    public void backClicked(View view) {
        onBackPressed();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_feedback);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(getResources().getColor(R.color.ColorPrimaryDarkBlue));
        setToolbarTitle(R.string.help_feedback);
        toolbarTitle.setTypeface(FontUtils.getTitleTypeface(this));
        activity = this;


        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        categorySpinner = (Spinner) findViewById(R.id.spinner);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        emailEdit = (EditText) findViewById(R.id.email_id);
        emailDesc = (TextView) findViewById(R.id.email_desc);
        sendButton = (Button) findViewById(R.id.send);
        subjectTitle = (TextView) findViewById(R.id.subject_title);
        emailTitle = (TextView) findViewById(R.id.email_title);
        feedbackTitle = (TextView) findViewById(R.id.feedback_title);
        ArrayAdapter<Option> diAdapter = new ArrayAdapter<Option>(
                this, android.R.layout.simple_spinner_item, categories);
        diAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        setFonts();


        // The spinner position indexes straight into categories, which the adapter was built from,
        // so positions line up one to one.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (categories != null) {
                    selectedCategory = categories.get(position).getValue();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The checks run in order: email present, email valid, message present, message
                // long enough, then network. The first failure shows a toast, forces the keyboard
                // open and focuses the field at fault.
                feedbackText = feedbackEdit.getText().toString();
                if (CloveUtils.isNullOrEmpty(emailEdit.getText().toString())) {
                    makeToast(activity, R.string.string_empty_email, Toast.LENGTH_SHORT).show();
                    inputMethodManager.toggleSoftInputFromWindow(emailEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    emailEdit.requestFocus();
                } else if (CloveUtils.isValidEmail(emailEdit.getText().toString())) {

                    if (feedbackText.isEmpty()) {
                        makeToast(activity, getResources().getString(R.string.string_enter_feedback), Toast.LENGTH_SHORT).show();
                        inputMethodManager.toggleSoftInputFromWindow(feedbackEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                        feedbackEdit.requestFocus();
                    } else {

                        // Spaces are removed only to test for content: the message needs at least
                        // 4 characters, and at least one of them must not be a space. Example:
                        // four spaces pass the length test but strip to length 0 and are rejected;
                        // "abc" has length 3 and is rejected.
                        String feedback = feedbackText.replaceAll(" ", "");

                        if (feedbackText.length() < 4 || feedback.length() < 1) {
                            makeToast(activity, getResources().getString(R.string.string_enter_min_feedback), Toast.LENGTH_SHORT).show();
                            inputMethodManager.toggleSoftInputFromWindow(feedbackEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                            feedbackEdit.requestFocus();
                        } else {

                            if (CloveUtils.isNetworkAvailable(activity)) {
                                // The button is disabled before the request so repeated taps
                                // cannot send twice; sendFeedback's callbacks enable it again on
                                // every failure.
                                sendButton.setEnabled(false);
                                sendFeedback();
                            } else {
                                makeToast(activity, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } else {

                    makeToast(activity, getResources().getString(R.string.string_valid_email), Toast.LENGTH_SHORT).show();
                    inputMethodManager.toggleSoftInputFromWindow(emailEdit.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                    emailEdit.requestFocus();
                }

            }
        });


        // Categories load only when online at start. Offline, the spinner stays empty and any
        // later send uses "GENERAL".
        if (CloveUtils.isNetworkAvailable(activity)) {
            loadFeedbackCategories();
        } else {
            makeToast(activity, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }


    }

}
