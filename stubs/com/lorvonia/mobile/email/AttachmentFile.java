/*
 * Stand-in for the maker's e-mail library (not to be had): an attachment read from a file.
 */
package com.lorvonia.mobile.email;

import java.io.File;

public class AttachmentFile implements Attachement {

	private final File file;

	public AttachmentFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
