/*
 * Stand-in for the maker's e-mail library (not to be had): a file sent along with a mail.
 */
package com.lorvonia.mobile.email;

import java.io.File;

public interface Attachement {

	File getFile();
}
