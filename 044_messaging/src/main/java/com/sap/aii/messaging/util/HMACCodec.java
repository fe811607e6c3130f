/*
 * Computes an HMAC-style keyed digest with the given MessageDigest algorithm. The key is placed in
 * a 64-byte zero-padded block and XORed with the inner pad, then hashed together with the message.
 * A fresh block XORed with the outer pad is then hashed with that inner digest.
 */
package com.sap.aii.messaging.util;

import java.security.MessageDigest;

public class HMACCodec
{
    private static final byte IPAD = 0x36;
    private static final byte OPAD = 0x5C;

    public static byte[] digest(
        String algo, byte[] pass, byte[] b)
        throws java.security.NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance(algo);

        // A key longer than one 64-byte block is first reduced to its 16-byte MD5 digest, whatever
        // algorithm was requested, so that it fits the block.
        if (pass.length > 64) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(pass);
            pass = md5.digest();
        }

        byte[] b1 = new byte[64];
        System.arraycopy(pass, 0, b1, 0, pass.length);

        for (int i = 0; i < 64; i++)
            b1[i] = (byte)(b1[i] ^ IPAD);

        md.update(b1);
        md.update(b);

        byte[] b1dig = md.digest();
        md.reset();

        byte[] b2 = new byte[64];
        System.arraycopy(pass, 0, b2, 0, pass.length);

        for (int i = 0; i < 64; i++)
            b2[i] = (byte)(b2[i] ^ OPAD);

        md.update(b2);
        md.update(b1dig);

        byte[] b2dig = md.digest();

        return b2dig;
    }

    public static byte[] digest(
        String algo, String pass, byte[] b)
        throws java.security.NoSuchAlgorithmException
    {
        // The String key is converted with the platform default charset, so a non-ASCII password
        // can yield different key bytes on different systems.
        return digest(algo, pass.getBytes(), b);
    }
}
