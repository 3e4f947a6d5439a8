/*
 * Opens game resource files either from the app's assets or from a resource folder on the SD card,
 * decrypting files whose extension is listed as encrypted before handing them out. Streams come
 * from getFileInputStream and raw bytes from getByteData. Both loaders fill one ByteData buffer
 * owned by the instance, so each load overwrites the bytes a previous call returned. SD card
 * access needs the two-argument constructor, which sets the directory and the cipher key.
 */
package com.lorvonia.mobile.icommando.support;

import com.lorvonia.mobile.crypto.AesAlgorithm;
import com.lorvonia.mobile.crypto.CryptoException;
import com.lorvonia.mobile.icommando.ICommandoApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;

public class FileManager {

    /**
     * Extensions, with the leading dot, of SD card files stored encrypted; the match against
     * extension() is case-sensitive.
     */
    public static LinkedList<String> encryptedResourceTypes = new LinkedList<String>();
    /**
     * Capacity in bytes of the shared read buffer, which is allocated once on the first load.
     */
    private static final int MAX_ATLAS_SIZE = 1028000;

    static {
        encryptedResourceTypes.add(".png");
        encryptedResourceTypes.add(".jpg");
    }

    public FileManager() {

    }

    public FileManager(File sdCardDirectory) {
        icommandoSDCardDir = ICommandoApplication.getResourceDir();
        this.sdCardDirectory = new File(sdCardDirectory, icommandoSDCardDir);
        encAlg.setKey(encryptionKey);
    }
    public File sdCardDirectory;
    private String icommandoSDCardDir;
    private String encryptionKey = "YOUR_AES_KEY_16B";
    private AesAlgorithm encAlg = new AesAlgorithm();
    /**
     * Created lazily by loadFromFile or loadFromAssets and reused by both for every later load.
     */
    private ByteData content;

    public File getFile(String filename, boolean readFromSDCard) {
        if (readFromSDCard) {
            return new File(sdCardDirectory, filename);
        } else {
            return new File(filename);
        }
    }

    /**
     * With readFromSDCard the name is resolved under sdCardDirectory and decrypted if needed;
     * otherwise it is an asset path. Any failure is rethrown as IllegalStateException.
     */
    public InputStream getFileInputStream(String filename, boolean readFromSDCard) {
        try {
            return readFromSDCard ? decryptStream(new File(sdCardDirectory, filename)) : Registry.getAssetManager().open(filename);
        } catch (Exception e) {
            throw new IllegalStateException("Could not create FileInputStream.", e);
        }
    }

    // Only image resources are stored encrypted; other files are streamed directly.
    private InputStream decryptStream(File source) throws CryptoException, IOException {
        InputStream stream;
        if (encryptedResourceTypes.contains(extension(source))) {
            ByteData content = loadFromFile(source);
            // Only the first dataLength bytes belong to this file, because the rest of the buffer
            // may hold bytes from an earlier load, so they are cut off before decrypting.
            stream = new ByteArrayInputStream(encAlg.decrypt(Arrays.copyOf(content.data, content.dataLength)));
        } else {
            stream = new FileInputStream(source);
        }
        return stream;
    }

    private ByteData loadFromFile(File source) throws IOException {
        if (content == null) {
            content = new ByteData();
            content.data = new byte[MAX_ATLAS_SIZE];
        }        
        content.dataLength = (int) source.length();
        FileInputStream fis = null;
        try {
        	fis = new FileInputStream(source);
        	fis.read(content.data);
        } finally {
        	if (fis != null) {
        		fis.close();
        	}
        }
        return content;
    }

    private ByteData loadFromAssets(String source) throws IOException {
        if (content == null) {
            content = new ByteData();
            content.data = new byte[MAX_ATLAS_SIZE];
        }
        InputStream fis = null;
        try {
        	fis = Registry.getAssetManager().open(source);
        	// Reads until the end of the asset or until the buffer is full.
        	content.dataLength = 0;
        	int n;
        	// Each read asks only for the space left in the buffer; after 4096 bytes of a
        	// 1028000-byte buffer it asks for at most 1023904. The loop ends at end of stream
        	// (-1), or when a read returns 0 because the buffer is full.
        	while ((n = fis.read(content.data, content.dataLength, content.data.length - content.dataLength)) > 0) {
        		content.dataLength += n;
        	}
        } finally {
        	if (fis != null) {
        		fis.close();
        	}
        }
        return content;
    }

    private static String extension(File f) {
        int idx = f.getName().lastIndexOf(".");
        // Returns the text from the last dot, so "atlas.png" gives ".png", and a name with no dot
        // gives "".
        return idx > -1 ? f.getName().substring(idx) : "";
    }

    /**
     * On the SD card path only encrypted types are loaded, and any other extension returns null.
     * Asset files are returned as stored, without decryption.
     */
    public ByteData getByteData(String fileName, boolean readFromSDCard) {        
        try {
            File file = new File(sdCardDirectory, fileName);
            ByteData content = null;
            if (readFromSDCard) {
                if (encryptedResourceTypes.contains(extension(file))) { 
                        content = loadFromFile(file);
                        byte[] plain = encAlg.decrypt(Arrays.copyOf(content.data, content.dataLength));
                        // The plaintext is copied back into the shared buffer, so the returned
                        // ByteData stays valid only until the next load on this instance.
                        System.arraycopy(plain, 0, content.data, 0, plain.length);
                        content.dataLength = plain.length;
                }
            } else {
                content = loadFromAssets(fileName);
            }
            return content;
        } catch (Exception e) {
            throw new IllegalStateException("Could not create FileInputStream.", e);
        }
    }
}
