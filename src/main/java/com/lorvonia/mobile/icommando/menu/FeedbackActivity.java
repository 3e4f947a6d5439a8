package com.lorvonia.mobile.icommando.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lorvonia.mobile.common.TextInputValidator;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.menu.feedback.EmailProvider;

/**
 * Activity that allows the user to send a feedback message to the developers.
 */
public class FeedbackActivity extends BaseActivity {

    /**
     * Default request
     */
    private static final int DEFAULT_REQUEST_CODE = 1;

    /**
     * Default text in the user message
     */
    private static final String DEFAULT_MESSAGE = "Type your message here.";

    /**
     * Default feedback message subject
     */
    private static final String FEEDBACK_MESSAGE_DEFAULT_SUBJECT = "iCommando Feedback Message";

    /**
     * The email provider.
     */
    private EmailProvider emailProvider;

    /**
     * Edit text for the user email address
     */
    private EditText etEmailAddress;
    /**
     * Edit text for the user message.
     */
    private EditText etMessage;

    /**
     * Validity indicator for the user email.
     */
    private ImageView ivEmailAlert;
    /**
     * Check to see if the email address entered by the user is ok
     */
    private boolean isEmailAddressOK = false;

    /**
     * The button that allows the user to send the feedback message.
     */
    private ImageButton ibSendFeedbackBtn;

    /**
     * Order matters: views are looked up first, the send button starts disabled because no valid
     * email is known yet, and the alert is evaluated last so a prefilled stored address can enable
     * the button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_screen);

        // // Load Resources
        loadResources();
        // // End of loading resources

        // // Configure the sendFeedbackButton
        buildSendFeedbackButton();
        // // End of configuring sendFeedbackButton

        // // Configure the user message
        buildMessageTextInput();
        // // End of configuring user message
        // // Configure Email Address
        buildEmailAddressTextInput();
        // // End of configuring the user email address
        // // Configure Email Alert
        buildEmailAlert();
        // // End of configuring the email alert.
    }

    /**
     * Method used to load resources.
     */
    private void loadResources() {
        etEmailAddress = (EditText) findViewById(R.id.edit_text_email);
        etMessage = (EditText) findViewById(R.id.edit_text_message);
        ivEmailAlert = (ImageView) findViewById(R.id.email_alert);
        ibSendFeedbackBtn = (ImageButton) findViewById(R.id.send_feedback_btn);
    }


    /**
     * The stored address is set before the watcher is attached, so that setText does not trigger
     * validation; buildEmailAlert runs it afterwards.
     */
    private void buildEmailAddressTextInput() {
        // Get the user email from the storage
        emailProvider = new EmailProvider(getApplicationContext());
        if (emailProvider.isEmailStored()) {
            etEmailAddress.setText(emailProvider.getEmail());
        }
        // // End of setting the email address text.

        // Add TextWatcher
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEmailAlertDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // // End of adding text watcher
    }


    /**
     * Each edit of the message re-checks whether sending is allowed.
     */
    private void buildMessageTextInput(){
        // // -- Multiline EditText
        // Add text watcher
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSendFeedbackButtonAvailability();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // // ----- End of Multiline EditText
    }

    private void buildEmailAlert() {
        setEmailAlertDrawable();
    }

    /**
     * Re-validates on every edit and refreshes both the flag and the send button, so the button
     * never lags behind the address.
     */
    private void setEmailAlertDrawable() {
        String emailAddress = etEmailAddress.getText().toString();

        // An empty address is rejected before it reaches the validator.
        if (!emailAddress.equals("") && TextInputValidator.validateEmailAddress(emailAddress)) {
            isEmailAddressOK = true;
            setSendFeedbackButtonAvailability();
            ivEmailAlert.setBackgroundDrawable(getResources().getDrawable(R.drawable.sf_correct_email_address));
        }
        else {
            isEmailAddressOK = false;
            setSendFeedbackButtonAvailability();
            ivEmailAlert.setBackgroundDrawable(getResources().getDrawable(R.drawable.sf_wrong_email_address));
        }
    }

    private void buildSendFeedbackButton() {
        setSendFeedbackButtonAvailability();

        // // Add an event listener.
        ibSendFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateLastLeaveEvent(5);
                ICommandoApplication.getMenuSounds().playButtonClickSound();
                // If the email address was not stored, store it or maybe it changed
                if(!emailProvider.isEmailStored() || ! etEmailAddress.getText().toString().equals(emailProvider.getEmail())){
                    emailProvider.setEmail(etEmailAddress.getText().toString());
                }
                // // End of storing email address
                sendFeedbackEmail();
            }
        });
        // // End eventlistener
    }

    /**
     * Enabled only with a non-empty message that is not the placeholder text and a valid email
     * address.
     */
    private void setSendFeedbackButtonAvailability(){
        if (!etMessage.getText().toString().equals("") && !etMessage.getText().toString().equals(DEFAULT_MESSAGE) && isEmailAddressOK) {
            ibSendFeedbackBtn.setEnabled(true);
        } else {
            ibSendFeedbackBtn.setEnabled(false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Navigation music resumes every time this screen comes to the front.
        ICommandoApplication.getBackgroundAudioPlaybackService().resume(R.raw.navigationmusic);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Launch activity to send the feedback email.
     */
    private void sendFeedbackEmail() {
        String emailAddress = etEmailAddress.getText().toString();
        String emailSubject = FEEDBACK_MESSAGE_DEFAULT_SUBJECT;
        String emailMessage = etMessage.getText().toString();
        // An attachment is always requested, and the email address doubles as the user name.
        boolean addAttachment = true;
        String userName = emailAddress;

        Intent sendFeedbackDialogIntent = new Intent(this, FeedbackDialogActivity.class);
        sendFeedbackDialogIntent.putExtra(FeedbackDialogActivity.INTENT_EMAIL_SUBJECT, emailSubject);
        sendFeedbackDialogIntent.putExtra(FeedbackDialogActivity.INTENT_EMAIL_BODY, emailMessage);
        sendFeedbackDialogIntent.putExtra(FeedbackDialogActivity.INTENT_EMAIL_ATTACHMENT, addAttachment);
        sendFeedbackDialogIntent.putExtra(FeedbackDialogActivity.INTENT_EMAIL_ADDRESS, emailAddress);
        sendFeedbackDialogIntent.putExtra(FeedbackDialogActivity.INTENT_EMAIL_USER_NAME, userName);

        // The dialog's result arrives in onActivityResult with this request code.
        startActivityForResult(sendFeedbackDialogIntent, DEFAULT_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Resetting to the placeholder fires the message watcher, which disables the send
            // button until new text is typed.
            etMessage.setText(DEFAULT_MESSAGE);
        }
    }
}
