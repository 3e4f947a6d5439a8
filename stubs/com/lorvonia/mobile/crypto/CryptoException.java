/*
 * Replacement for the maker's crypto library (not to be had): the error AesAlgorithm throws.
 */
package com.lorvonia.mobile.crypto;

public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}
}
