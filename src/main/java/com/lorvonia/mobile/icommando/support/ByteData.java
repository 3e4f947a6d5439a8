/*
 * Holds a byte buffer and how many of its leading bytes are valid; data can be longer than
 * dataLength.
 */
package com.lorvonia.mobile.icommando.support;

public class ByteData {
    public byte[] data;
    public int dataLength;
}
