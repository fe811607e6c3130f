package com.sap.aii.af.sdk.xi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HMAC with a 64-byte block: digest((key ^ ipad) + data), then digest((key ^ opad) + inner
 * digest).
 */
public class HMACCodec {

    private static final byte IPAD = 0x36;
    private static final byte OPAD = 0x5c;

    /**
     * Computes HMAC digest of specified object.
     * 
     * @param algo
     *            name of the algorithm required for the digest
     * @param pass
     *            key used for the HMAC
     * @param b
     *            byte array that represents the object to be digested
     * @return byte array containing the HMAC digest of the
     *         specified object
     * @exception
     *                NoSuchAlgorithmException when the provider for the
     *                algorithm cannot be found.
     */
    public static byte[] digest(String algo, byte[] pass, byte[] b)
            throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algo);
        // Keys longer than one 64-byte block are first reduced with MD5 to 16 bytes, whatever the
        // main algorithm.
        if (pass.length > 64) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(pass);
            pass = md5.digest();
        }
        //compute (pass ^ 0x36) + b
        byte[] b1 = new byte[64];
        // Shorter keys are zero-padded to 64 bytes; bytes past the key length stay 0 before the
        // XOR.
        System.arraycopy(pass, 0, b1, 0, pass.length);
        for (int i = 0; i < 64; i++) {
            b1[i] ^= IPAD;
        }
        md.update(b1);
        md.update(b);
        byte[] b1dig = md.digest();

        // Resets so the outer digest starts fresh rather than continuing the inner one.
        md.reset();
        //compute (pass ^ 0x5c) + b1dig
        byte[] b2 = new byte[64];
        System.arraycopy(pass, 0, b2, 0, pass.length);
        for (int i = 0; i < 64; i++) {
            b2[i] ^= OPAD;
        }
        md.update(b2);
        md.update(b1dig);
        return md.digest();
    }

    /**
     * Computes HMAC digest of specified object.
     * 
     * @param algo
     *            name of the algorithm required for the digest
     * @param pass
     *            key used for the HMAC
     * @param b
     *            byte array that represents the object to be digested
     * @return byte array containing the HMAC digest of the
     *         specified object
     * @exception
     *                NoSuchAlgorithmException when the provider for the
     *                algorithm cannot be found.
     */
    public static byte[] digest(String algo, String pass, byte[] b)
            throws NoSuchAlgorithmException {
        // Uses the platform default charset, so the same password can give different keys on
        // differently configured systems.
        return digest(algo, pass.getBytes(), b);
    }
}
