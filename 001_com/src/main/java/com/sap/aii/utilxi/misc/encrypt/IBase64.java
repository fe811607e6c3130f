package com.sap.aii.utilxi.misc.encrypt;

/**
 * Base64 encoding used by {@link Base64Encryptor} to store encrypted bytes as text.
 */
public interface IBase64 {

    /**
     * @param bytes the bytes
     * @return their Base64 text
     */
    String encode(byte[] bytes);

    /**
     * @param text a Base64 text
     * @return the bytes it stands for
     */
    byte[] decode(String text);
}
