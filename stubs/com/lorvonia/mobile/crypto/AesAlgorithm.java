/*
 * Replacement for the maker's crypto library (not to be had). FileManager uses it to open the
 * encrypted images of the downloaded missions; this replacement decodes nothing: decrypt always
 * throws, so those missions stop at their images.
 */
package com.lorvonia.mobile.crypto;

public class AesAlgorithm {

	public void setKey(String key) {
	}

	/**
	 * Always throws: the replacement holds no decoder for the hidden resources.
	 */
	public byte[] decrypt(byte[] data) throws CryptoException {
		throw new CryptoException("No decoder in this build: encrypted resources cannot be read");
	}
}
