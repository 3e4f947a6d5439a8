/*
 * Stand-in for the maker's e-mail library (not to be had): something that sends a feedback mail.
 */
package com.lorvonia.mobile.email;

import android.content.Context;

import java.io.IOException;

public interface MailService {

	/**
	 * Returns once the mail is taken; throws when it is not.
	 */
	void sendEmail(FeedbackMailMessage message, Context context) throws IOException;
}
