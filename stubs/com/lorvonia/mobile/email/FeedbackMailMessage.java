/*
 * Stand-in for the maker's e-mail library (not to be had): a feedback mail as its callers fill it
 * (FeedbackMailComposer, CheckDemoCodeActivity), handed to a MailService for sending.
 */
package com.lorvonia.mobile.email;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackMailMessage {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private List<Attachement> attachments = new ArrayList<Attachement>();

	public void setFrom(String from) {
		fields.put("from", from);
	}

	public void setSubject(String subject) {
		fields.put("subject", subject);
	}

	public void setBody(String body) {
		fields.put("body", body);
	}

	public void setPhoneOs(String phoneOs) {
		fields.put("phoneOs", phoneOs);
	}

	public void setPhoneType(String phoneType) {
		fields.put("phoneType", phoneType);
	}

	public void setPhoneLocale(String phoneLocale) {
		fields.put("phoneLocale", phoneLocale);
	}

	public void setPhoneUser(String phoneUser) {
		fields.put("phoneUser", phoneUser);
	}

	public void setPhoneNetwork(String phoneNetwork) {
		fields.put("phoneNetwork", phoneNetwork);
	}

	public void setAttachments(List<Attachement> attachments) {
		this.attachments = attachments;
	}

	/**
	 * The fields set so far, by name, in the order they were first set.
	 */
	public Map<String, String> getFields() {
		return fields;
	}

	public List<Attachement> getAttachments() {
		return attachments;
	}
}
