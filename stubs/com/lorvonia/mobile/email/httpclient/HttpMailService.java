/*
 * Stand-in for the maker's e-mail library (not to be had): sends a feedback mail to the mail server
 * as one multipart HTTP post, a text part per field and a file part per attachment. The server's
 * base address is the "icommando.server" system property (the game's one server setting); here it
 * is the stand-in server, stubs/server/StandInServer.
 */
package com.lorvonia.mobile.email.httpclient;

import android.content.Context;

import com.lorvonia.mobile.email.Attachement;
import com.lorvonia.mobile.email.FeedbackMailMessage;
import com.lorvonia.mobile.email.MailService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpMailService implements MailService {

	public static final int METHOD_SEND_FEEDBACK_MAIL = 1;

	private static final String SERVER_PROPERTY = "icommando.server";
	private static final String DEFAULT_SERVER = "https://feedback-mail.example";
	private static final String FEEDBACK_MAIL_PATH = "/mail/feedback";

	/**
	 * The method names the kind of mail; the feedback mail is the only kind callers send.
	 */
	public HttpMailService(int method) {
	}

	public void sendEmail(FeedbackMailMessage message, Context context) throws IOException {
		ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
		MultipartEntityBuilder entity = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, String> field : message.getFields().entrySet()) {
			entity.addTextBody(field.getKey(), field.getValue() == null ? "" : field.getValue(), text);
		}
		for (Attachement attachment : message.getAttachments()) {
			entity.addBinaryBody("attachment", attachment.getFile(), ContentType.APPLICATION_OCTET_STREAM,
					attachment.getFile().getName());
		}
		HttpPost post = new HttpPost(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + FEEDBACK_MAIL_PATH);
		post.setEntity(entity.build());

		// The legacy client, as the game's own code uses: Android's built-in org.apache.http classes
		// clash with the newer builder's TLS set-up.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			EntityUtils.consume(response.getEntity());
			if (status != 200) {
				throw new IOException("The mail server refused the mail: " + response.getStatusLine());
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
