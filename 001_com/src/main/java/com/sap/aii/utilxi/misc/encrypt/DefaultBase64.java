package com.sap.aii.utilxi.misc.encrypt;

import com.sap.aii.utilxi.base64.api.Base64;

/**
 * The default {@link IBase64}, using {@link Base64}.
 */
public final class DefaultBase64 implements IBase64 {

    /**
     * One stateless instance is shared, and the private constructor keeps it the only one.
     */
    private static final DefaultBase64 INSTANCE = new DefaultBase64();

    private DefaultBase64() {
    }

    /**
     * @return the shared instance
     */
    public static IBase64 instance() {
        return INSTANCE;
    }

    public String encode(byte[] bytes) {
        return Base64.encode(bytes);
    }

    public byte[] decode(String text) {
        return Base64.decode(text);
    }
}
