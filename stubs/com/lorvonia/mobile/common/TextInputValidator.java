/*
 * Stand-in for the maker's common library (not to be had): checks what the player types.
 */
package com.lorvonia.mobile.common;

import android.util.Patterns;

public class TextInputValidator {

	/**
	 * True for a well-formed e-mail address (name@domain.tld), false for anything else.
	 */
	public static boolean validateEmailAddress(String emailAddress) {
		return emailAddress != null && Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
	}
}
