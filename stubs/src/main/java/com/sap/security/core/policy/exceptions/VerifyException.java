// Stand-in for the server's WS-Security service (outside code): a received message does not
// satisfy the policy (signature invalid, part not signed, wrong signer, cannot be decrypted).
package com.sap.security.core.policy.exceptions;

public class VerifyException extends ProcessException {

    private static final long serialVersionUID = 1L;

    public VerifyException(String key, String text, Throwable cause) {
        super(key, text, cause);
    }
}
