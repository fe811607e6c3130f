/*
 * Reports a missing upload key. The key is both a message argument and stored for callers.
 */
package com.sap.aii.upload.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

public class NotFoundException extends BaseException {
    private static final long serialVersionUID = 42L;

    private static final String MSG_PREFIX = "com.sap.aii.upload.api.rb_NotFoundException.";

    private UploadKey key;

    public UploadKey getKey() {
        return key;
    }

    public NotFoundException(UploadKey key) {
        super(new BabelMessage(MSG_PREFIX + "NOT_FOUND", key));
        this.key = key;
    }
}
