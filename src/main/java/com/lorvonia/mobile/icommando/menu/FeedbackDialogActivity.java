/*
 * Shows a fullscreen popup that sends a feedback mail in the background as soon as the activity is
 * created. onCreate reads the address, subject, body, attachment flag and user name from the
 * intent extras and passes them to a SendEmailTask. That task composes the mail, optionally
 * attaches a file and sends it over HTTP off the UI thread. It reports its stages as progress
 * updates, and only the success, failure and cancel stages change the popup: they replace the
 * "sending" text and reveal the OK button, which closes the activity with RESULT_OK.
 */
package com.lorvonia.mobile.icommando.menu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvonia.mobile.email.FeedbackMailMessage;
import com.lorvonia.mobile.email.MailService;
import com.lorvonia.mobile.email.httpclient.HttpMailService;
import com.lorvonia.mobile.icommando.ICommandoApplication;
import com.lorvonia.mobile.icommando.R;
import com.lorvonia.mobile.icommando.menu.feedback.FeedbackMailComposer;

public class FeedbackDialogActivity extends BaseActivity {

	/**
	 * Extra keys that the starting intent must supply; the attachment key holds a boolean and the
	 * others hold strings.
	 */
	public static final String INTENT_EMAIL_ADDRESS = "EmailAddress";
	public static final String INTENT_EMAIL_USER_NAME = "UserName";
	public static final String INTENT_EMAIL_SUBJECT = "EmailSubject";
	public static final String INTENT_EMAIL_BODY = "EmailBody";
	public static final String INTENT_EMAIL_ATTACHMENT = "EmailAttachment";

	private static final String MESSAGE_SENT = "Feedback has been sent.";
	private static final String MESSAGE_SENT_FAILED = "Failed to send Feedback. Please check your internet connection, make sure your SDCARD is not mounted and try again!";
	private static final String MESSAGE_SENDING = "Sending Feedback...";

	private static final String YES = "yes";
	private static final String NO = "no";

	/**
	 * Progress codes sent from the background task to onProgressUpdate; they only need to be
	 * distinct, and the composing, attaching, sending and starting codes are reported but leave
	 * the dialog unchanged.
	 */
	private static final int TYPE_COMPOSING = 0;
	private static final int TYPE_SUCCESS = 1;
	private static final int TYPE_EXCEPTION = 2;
	private static final int TYPE_INTERRUPTION = 4;
	private static final int TYPE_ATTACHING = 5;
	private static final int TYPE_SENDING = 6;
	private static final int TYPE_STARTING = 7;
	private ImageButton dialogButton;
	private TextView dialogText;
	/**
	 * Created together with the activity; an AsyncTask can be executed only once, so each activity
	 * instance sends one mail.
	 */
	private SendEmailTask sendEmailTask = new SendEmailTask();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feedback_popup);

		dialogText = (TextView) findViewById(R.id.feedbackDialogText);
		dialogButton = (ImageButton) findViewById(R.id.feedbackDialogOKBtn);

		// Hides and disables the OK button until the task reports an outcome, so the user cannot
		// leave while the mail is being sent.
		setDialog(MESSAGE_SENDING, false);

		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ICommandoApplication.getMenuSounds().playButtonClickSound();
				setResult(RESULT_OK);
				finish();

			}
		});

		String address = getIntent().getExtras()
				.getString(INTENT_EMAIL_ADDRESS);
		String subject = getIntent().getExtras()
				.getString(INTENT_EMAIL_SUBJECT);
		String body = getIntent().getExtras().getString(INTENT_EMAIL_BODY);
		boolean attachFile = getIntent().getExtras().getBoolean(
				INTENT_EMAIL_ATTACHMENT);

		String userName = getIntent().getExtras().getString(
				INTENT_EMAIL_USER_NAME);
		// The array order fixes the indices that doInBackground reads: 0 address, 1 subject, 2
		// body, 3 the "yes"/"no" attachment flag, 4 user name; the boolean is sent as a string
		// because the task takes only String parameters.
		sendEmailTask.execute(address, subject, body, (attachFile) ? YES : NO,
				userName);

	}

	private void setDialog(String message, boolean isButtonEnabled) {
		dialogText.setText(message);
		if (isButtonEnabled) {
			dialogButton.setVisibility(View.VISIBLE);
			dialogButton.setEnabled(true);
		} else {
			dialogButton.setVisibility(View.INVISIBLE);
			dialogButton.setEnabled(false);
		}
	}

	private class SendEmailTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			try {

				FeedbackMailComposer feedbackMailComposer = new FeedbackMailComposer();
				publishProgress(TYPE_COMPOSING);
				// composeMail takes the body first, then the address, subject and user name, so
				// the params are reordered here.
				FeedbackMailMessage feedbackMailMessage = feedbackMailComposer
						.composeMail(FeedbackDialogActivity.this, params[2],
								params[0], params[1], params[4]);

				if (params[3].equals(YES)) {
					publishProgress(TYPE_ATTACHING);
					feedbackMailComposer.addAttachment(feedbackMailMessage);
				}

				publishProgress(TYPE_SENDING);
				MailService feedbackHttpMailService = new HttpMailService(
						HttpMailService.METHOD_SEND_FEEDBACK_MAIL);
				feedbackHttpMailService.sendEmail(feedbackMailMessage,
						getApplicationContext());
				publishProgress(TYPE_SUCCESS);

			} catch (Exception e) {
				publishProgress(TYPE_EXCEPTION);
				Log.e("Email", "Could not send mail message: ", e);
			}

			// The result is not used; the outcome reaches the UI only through progress updates.
			return null;
		}

		@Override
		protected void onCancelled() {
			publishProgress(TYPE_INTERRUPTION);
		}

		@Override
		protected void onPreExecute() {
			publishProgress(TYPE_STARTING);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Success and failure codes are ignored once the task is cancelled, while the
			// interruption code always shows the failure text; each of the three outcomes enables
			// the button.
			switch (values[0]) {
			case TYPE_SUCCESS:
				if (!isCancelled()) {
					setDialog(MESSAGE_SENT, true);
				}
				break;
			case TYPE_EXCEPTION:
				if (!isCancelled()) {
					setDialog(MESSAGE_SENT_FAILED, true);
				}
				break;
			case TYPE_INTERRUPTION:
				setDialog(MESSAGE_SENT_FAILED, true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ICommandoApplication.getBackgroundAudioPlaybackService().resume(
				R.raw.navigationmusic);
	}
}
